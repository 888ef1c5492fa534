/*
 * Base for a Flowable operator placed between an upstream Subscription and a downstream
 * Subscriber, handing itself downstream as the Subscription. onSubscribe stores the upstream and,
 * when it supports fusion, its queue, and later calls forward to them; done makes the first
 * terminal event final.
 */
package app.rx.operators;

import io.reactivex.exceptions.Exceptions;
import io.reactivex.FlowableSubscriber;
import io.reactivex.internal.fuseable.QueueSubscription;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.plugins.RxJavaPlugins;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * Same lifecycle rules as BaseSubscriber, but the downstream is a Subscriber and this class
 * implements FlowableSubscriber.
 */
public abstract class BaseConditionalSubscriber implements FlowableSubscriber, QueueSubscription {
    protected final Subscriber downstream;

    protected Subscription upstream;

    /**
     * Set only when upstream is a QueueSubscription; clear and isEmpty need it, so they are valid
     * only with a fusing upstream.
     */
    protected QueueSubscription queue;

    protected boolean done;

    protected int sourceMode;

    public BaseConditionalSubscriber(Subscriber downstream) {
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
        if (this.done) {
            RxJavaPlugins.onError(t);
            return;
        }
        this.done = true;
        this.downstream.onError(t);
    }

    @Override
    public final void onSubscribe(Subscription s) {
        // validate returns false when upstream is already set, cancelling the incoming
        // Subscription, so upstream is assigned once.
        if (SubscriptionHelper.validate(this.upstream, s)) {
            this.upstream = s;
            if (s instanceof QueueSubscription)
                this.queue = (QueueSubscription) s;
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

    /**
     * For exceptions from subclass code: fatal ones are rethrown, otherwise upstream is cancelled
     * first so it stops producing before the error goes downstream.
     */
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
        throw new UnsupportedOperationException("Should not be called!");
    }
}
