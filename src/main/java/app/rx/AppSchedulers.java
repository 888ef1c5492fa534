/*
 * Holds the application's RxJava schedulers as static fields, creating them once when this class
 * is first loaded. The single, io, computation and newThread fields each get their scheduler from
 * a small supplier class whose call returns the DEFAULT of a matching holder class, and
 * RxJavaPlugins decides through its init hooks whether that supplier is actually called. The
 * shared field is the trampoline instance taken directly, with no plugin hook. Only io and
 * computation have public getters, and each one passes its field through the matching
 * RxJavaPlugins hook on every call.
 */
package app.rx;

import io.reactivex.Scheduler;
import io.reactivex.internal.schedulers.ComputationScheduler;
import io.reactivex.internal.schedulers.IoScheduler;
import io.reactivex.internal.schedulers.NewThreadScheduler;
import io.reactivex.internal.schedulers.SingleScheduler;
import io.reactivex.internal.schedulers.TrampolineScheduler;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.Callable;


public abstract class AppSchedulers {

    /**
     * Without an init handler installed in RxJavaPlugins, the supplier is called at once and its
     * holder's scheduler is stored here.
     */
    static final Scheduler single = RxJavaPlugins.initSingleScheduler(new SingleSupplier());

    static final Scheduler io = RxJavaPlugins.initIoScheduler(new IoSupplier());

    static final Scheduler computation = RxJavaPlugins.initComputationScheduler(new ComputationSupplier());

    static final Scheduler shared = TrampolineScheduler.instance();

    static final Scheduler newThread = RxJavaPlugins.initNewThreadScheduler(new NewThreadSupplier());

    public static Scheduler getIo() {
        // Callers receive io passed through RxJavaPlugins.onIoScheduler, not the field itself.
        return RxJavaPlugins.onIoScheduler(io);
    }

    public static Scheduler getComputation() {
        // The hook is applied on every call, so a handler installed later still changes what
        // callers receive.
        return RxJavaPlugins.onComputationScheduler(computation);
    }

    /**
     * The scheduler comes from IoHolder rather than being created here, so it is only built when
     * the plugin calls this supplier.
     */
    static final class IoSupplier implements Callable<Scheduler> {
        @Override
        public Scheduler call() {
            return IoHolder.DEFAULT;
        }
    }

    static final class SingleSupplier implements Callable<Scheduler> {
        @Override
        public Scheduler call() {
            return SingleHolder.DEFAULT;
        }
    }

    static final class NewThreadSupplier implements Callable<Scheduler> {
        @Override
        public Scheduler call() {
            return NewThreadHolder.DEFAULT;
        }
    }

    static final class ComputationSupplier implements Callable<Scheduler> {
        @Override
        public Scheduler call() {
            return ComputationHolder.DEFAULT;
        }
    }

    /**
     * DEFAULT is created when this class is first initialized, which happens on the first read,
     * from the supplier's call.
     */
    abstract static class IoHolder {
        static final Scheduler DEFAULT = new IoScheduler();
    }

    abstract static class ComputationHolder {
        static final Scheduler DEFAULT = new ComputationScheduler();
    }

    abstract static class NewThreadHolder {
        static final Scheduler DEFAULT = new NewThreadScheduler();
    }

    abstract static class SingleHolder {
        static final Scheduler DEFAULT = new SingleScheduler();
    }
}
