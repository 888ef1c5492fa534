package app.rx.operators;

import app.rx.errors.FatalErrors;
import app.rx.flow.FlowSubscriber;
import app.rx.fusion.QueueSubscription;
import app.rx.helpers.SubscriptionHelpers;
import app.rx.plugins.ErrorHooks;
import app.rx.streams.StreamSubscriber;
import app.rx.streams.StreamSubscription;

/**
 * Same lifecycle rules as BaseSubscriber, but the downstream is a StreamSubscriber and this class
 * implements FlowSubscriber.
 */
public abstract class BaseConditionalSubscriber implements FlowSubscriber, QueueSubscription {
    protected final StreamSubscriber downstream;

    protected StreamSubscription upstream;

    protected QueueSubscription queue;

    protected boolean done;

    protected int sourceMode;

    public BaseConditionalSubscriber(StreamSubscriber downstream) {
        this.downstream = downstream;
    }

    @Override
    public void onComplete() {
        // The done flag makes terminal events once-only, so a later onComplete is dropped
        // silently.
        if (this.done) {
            return;
        }
        this.done = true;
        this.downstream.onComplete();
    }

    @Override
    public void onError(Throwable t) {
        // An error arriving after termination cannot go downstream, so it is passed to the error
        // hook instead.
        if (this.done) {
            ErrorHooks.onError(t);
            return;
        }
        this.done = true;
        this.downstream.onError(t);
    }

    @Override
    public final void onSubscribe(StreamSubscription s) {
        if (SubscriptionHelpers.validate(this.upstream, s)) {
            this.upstream = s;
            // The queue is set only when upstream supports it. clear and isEmpty dereference it
            // and throw otherwise.
            if (s instanceof QueueSubscription)
                this.queue = (QueueSubscription) s;
            // Returning false withholds onSubscribe from downstream. afterSubscribe runs only
            // after downstream has the subscription.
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
        FatalErrors.throwIfFatal(t);
        // Cancel upstream first so no items follow the error sent downstream.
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
        // Items are only polled from this side; offer always throws.
        throw new UnsupportedOperationException("Should not be called!");
    }
}
