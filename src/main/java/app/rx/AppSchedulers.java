package app.rx;

import h5.i_2;

import java.util.concurrent.Callable;

import v5.m_2;
import v5.n_2;

/**
 * Each default scheduler lives in its own holder class. It is created only when that holder is
 * first loaded, which happens when its supplier's call runs.
 */
public abstract class AppSchedulers {

    static final i_2 single = z5.a_2.g(new SingleSupplier());

    static final i_2 io = z5.a_2.d(new IoSupplier());

    static final i_2 computation = z5.a_2.e(new ComputationSupplier());

    static final i_2 shared = n_2.f();

    static final i_2 newThread = z5.a_2.f(new NewThreadSupplier());

    public static i_2 getIo() {
        // Callers receive io passed through z5.a_2.p, not the field itself.
        return z5.a_2.p(io);
    }

    public static i_2 getComputation() {
        return z5.a_2.r(computation);
    }

    static final class IoSupplier implements Callable<i_2> {
        @Override
        public i_2 call() {
            return IoHolder.DEFAULT;
        }
    }

    static final class SingleSupplier implements Callable<i_2> {
        @Override
        public i_2 call() {
            return SingleHolder.DEFAULT;
        }
    }

    static final class NewThreadSupplier implements Callable<i_2> {
        @Override
        public i_2 call() {
            return NewThreadHolder.DEFAULT;
        }
    }

    static final class ComputationSupplier implements Callable<i_2> {
        @Override
        public i_2 call() {
            return ComputationHolder.DEFAULT;
        }
    }

    abstract static class IoHolder {
        static final i_2 DEFAULT = new v5.b_2();
    }

    abstract static class ComputationHolder {
        static final i_2 DEFAULT = new v5.d_2();
    }

    abstract static class NewThreadHolder {
        static final i_2 DEFAULT = new v5.e_2();
    }

    abstract static class SingleHolder {
        static final i_2 DEFAULT = new m_2();
    }
}
