/*
 * Base for a fusion-capable operator whose downstream is a ConditionalSubscriber; it serves as
 * that downstream's Subscription, forwarding request, cancel, clear and isEmpty to the upstream
 * and its queue. onSubscribe must run first, since those methods dereference the fields it sets.
 */
package app.rx.operators;

import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.fuseable.ConditionalSubscriber;
import io.reactivex.internal.fuseable.QueueSubscription;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.plugins.RxJavaPlugins;
import org.reactivestreams.Subscription;

public abstract class BaseSubscriber implements ConditionalSubscriber, QueueSubscription {
    protected final ConditionalSubscriber downstream;
    protected Subscription upstream;
    protected QueueSubscription queue;
    protected boolean done;
    protected int sourceMode;

    public BaseSubscriber(ConditionalSubscriber downstream) {
        this.downstream = downstream;
    }

    @Override
    public void onComplete() {
        if (this.done) {
            return;
        }
        this.done = true;
        this.downstream.onComplete();
    }

    @Override
    public void onError(Throwable t) {
        // A terminal event after done goes to RxJavaPlugins.onError instead of downstream, so
        // downstream sees at most one terminal signal; a late onComplete is just dropped.
        if (this.done) {
            RxJavaPlugins.onError(t);
            return;
        }
        this.done = true;
        this.downstream.onError(t);
    }

    @Override
    public final void onSubscribe(Subscription s) {
        if (SubscriptionHelper.validate(this.upstream, s)) {
            this.upstream = s;
            if (s instanceof QueueSubscription) {
                this.queue = (QueueSubscription) s;
            }
            // Returning false from shouldSubscribe withholds onSubscribe from downstream;
            // afterSubscribe runs only once downstream holds its Subscription.
            if (shouldSubscribe()) {
                this.downstream.onSubscribe(this);
                afterSubscribe();
            }
        }
    }

    @Override
    public void cancel() {
        this.upstream.cancel();
    }

    @Override
    public void clear() {
        this.queue.clear();
    }

    protected void afterSubscribe() {
    }

    protected boolean shouldSubscribe() {
        return true;
    }

    protected final void fail(Throwable t) {
        Exceptions.throwIfFatal(t);
        this.upstream.cancel();
        onError(t);
    }

    @Override
    public boolean isEmpty() {
        return this.queue.isEmpty();
    }

    @Override
    public void request(long n) {
        this.upstream.request(n);
    }

    @Override
    public final boolean offer(Object o) {
        // This class only drains the upstream queue, so offer always throws.
        throw new UnsupportedOperationException("Should not be called!");
    }
}
