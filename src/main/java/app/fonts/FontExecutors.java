/*
 * Runs font work off the main thread. createExecutor builds a pool of one thread that runs at a
 * given process priority. execute runs a Callable there and posts its result to a Consumer on the
 * main looper, while submitWithTimeout instead blocks the caller for a bounded time.
 */
package app.fonts;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import androidx.core.util.Consumer;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

abstract class FontExecutors {
    /**
     * A core size of 0 with a maximum of 1 and an unbounded queue means tasks run one at a time on
     * a single thread, which exits after being idle for timeoutMillis. timeoutMillis must be above
     * 0, because allowCoreThreadTimeOut rejects a keep-alive of zero.
     */
    static ThreadPoolExecutor createExecutor(String name, int priority, int timeoutMillis) {
        ThreadFactory factory = new PriorityThreadFactory(name, priority);
        ThreadPoolExecutor executor = new ThreadPoolExecutor(
                0, 1, timeoutMillis, TimeUnit.MILLISECONDS,
                new LinkedBlockingDeque<Runnable>(), factory);
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    static void execute(Executor executor, Callable callable, Consumer callback) {
        // A new main-looper Handler per call means the Consumer always runs on the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(new CallbackRunnable(handler, callable, callback));
    }

    // A timeout is reported to the caller as an InterruptedException.
    @SuppressWarnings("unchecked")
    static Object submitWithTimeout(ExecutorService executor, Callable callable, int timeoutMillis)
            throws InterruptedException {
        // A timeout does not cancel the future, so the callable may keep running after the caller
        // has received the exception. A failure inside the callable surfaces as a RuntimeException
        // wrapping the ExecutionException.
        Future future = executor.submit(callable);
        try {
            return future.get(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (ExecutionException e) {
            throw new RuntimeException(e);
        } catch (InterruptedException e) {
            throw e;
        } catch (TimeoutException e) {
            throw new InterruptedException("timeout");
        }
    }

    private static class PriorityThreadFactory implements ThreadFactory {
        private String threadName;
        private int priority;

        PriorityThreadFactory(String name, int priority) {
            threadName = name;
            this.priority = priority;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            return new PriorityThread(runnable, threadName, priority);
        }

        private static class PriorityThread extends Thread {
            private final int priority;

            PriorityThread(Runnable runnable, String name, int priority) {
                super(runnable, name);
                this.priority = priority;
            }

            /**
             * Process.setThreadPriority acts on the calling thread, so it has to run here on the
             * new thread itself rather than in the factory.
             */
            @Override
            public void run() {
                Process.setThreadPriority(priority);
                super.run();
            }
        }
    }

    private static class CallbackRunnable implements Runnable {
        private Callable callable;
        private Consumer callback;
        private Handler handler;

        CallbackRunnable(Handler handler, Callable callable, Consumer callback) {
            this.callable = callable;
            this.callback = callback;
            this.handler = handler;
        }

        @Override
        public void run() {
            // Stays null if the callable throws, so the consumer has to accept null.
            Object result = null;
            try {
                result = callable.call();
            } catch (Exception e) {
                // A failed call is delivered as a null result.
            }
            Consumer cb = callback;
            Object value = result;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    cb.accept(value);
                }
            });
        }
    }
}
