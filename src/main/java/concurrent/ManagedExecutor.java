package concurrent;

import java.util.concurrent.Executor;

/**
 * An {@link Executor} implementation that uses a pool of named threads.
 */
public class ManagedExecutor implements Executor {

    private final LimitedThreadPool delegate;

    public ManagedExecutor(Class<?> poolClass, int threadCount) {
        // Core equal to max gives a fixed-size pool.
        this(poolClass, threadCount, threadCount);
    }

    public ManagedExecutor(Class<?> poolClass, int coreThreadCount, int maxThreadCount) {
        delegate = new LimitedThreadPool(
                poolClass,
                coreThreadCount, maxThreadCount
        );
    }

    /**
     * Initiates an orderly shutdown in which previously submitted tasks are executed, but no new
     * tasks will be accepted. Blocks until the thread pool is terminated or the waiting thread is
     * interrupted.
     */
    public void shutdownAndAwait() {
        // Blocks the caller until termination or an interrupt.
        delegate.shutdownAndAwait();
    }

    @Override
    public void execute(Runnable command) {
        delegate.execute(command);
    }
}
