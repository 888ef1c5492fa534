package concurrent;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class LimitedThreadPool extends ThreadPoolExecutor {

    /**
     * Constructs a thread pool with the given core and max thread count and a keep-alive time of
     * 120 seconds.
     *
     * @param myClass         the class whose simple name is used to name the threads
     * @param coreThreadCount the number of threads to keep active when no work is being done.
     * @param maxThreadCount  the maximum number of threads that should be used at any one time.
     */
    public LimitedThreadPool(Class<?> myClass, int coreThreadCount, int maxThreadCount) {
        // Example: new LimitedThreadPool(Foo.class, 2, 4) lets threads above the core count idle
        // 120 seconds before exiting.
        this(myClass, coreThreadCount, maxThreadCount, 120, TimeUnit.SECONDS);
    }

    /**
     * Constructs a thread pool with the given core and max thread count.
     *
     * @param myClass         the class whose simple name is used to name the threads
     * @param coreThreadCount the number of threads to keep active when no work is being done.
     * @param maxThreadCount  the maximum number of threads that should be used at any one time.
     * @param keepAliveTime   timeout for extra threads when no work is being done
     * @param unit            units for the keepAliveTime parameter
     */
    public LimitedThreadPool(
            Class<?> myClass,
            int coreThreadCount,
            int maxThreadCount,
            long keepAliveTime,
            TimeUnit unit
    ) {
        // ThreadPoolExecutor throws IllegalArgumentException if core is negative, max is not
        // positive, max is below core, or keep-alive is negative.
        super(
                coreThreadCount,
                maxThreadCount,
                keepAliveTime,
                unit,
                new TaskQueue(),
                new NamedThreadFactory(myClass)
        );
    }

    /**
     * Waits for the thread pool to become terminated, checking every 10 seconds. Stops waiting
     * when interrupted.
     */
    public void awaitTerminationForever() {
        // Checked first so an already terminated pool returns without waiting.
        boolean terminated = isTerminated();
        while (!terminated) {
            try {
                // Ten-second slices repeat until termination; there is no overall timeout.
                terminated = awaitTermination(10, TimeUnit.SECONDS);
            } catch (InterruptedException ex) {
                // An interrupt ends the wait early, so the caller can return before the pool has
                // terminated.
                break;
            }
        }
    }

    /**
     * Shuts down the thread pool and waits for it to terminate.
     *
     * @see #shutdown()
     * @see #awaitTerminationForever()
     */
    public void shutdownAndAwait() {
        // Must come first; without shutdown the pool never terminates and the wait would not end.
        shutdown();
        awaitTerminationForever();
    }

    private static class TaskQueue extends LinkedBlockingQueue<Runnable> {
    }
}
