package t4;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs doInBackground off the main thread and hands its result to onPostExecute on the main
 * thread. Tasks started with parallel = false run one after another on one thread.
 */
public abstract class BackgroundTask<Params, Progress, Result> {
    private static final ExecutorService SERIAL = Executors.newSingleThreadExecutor(BackgroundTask::daemon);
    private static final ExecutorService POOL = Executors.newCachedThreadPool(BackgroundTask::daemon);

    private static Thread daemon(Runnable runnable) {
        Thread thread = new Thread(runnable, "BackgroundTask");
        thread.setDaemon(true);
        return thread;
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    @SafeVarargs
    public final void executeTask(boolean parallel, Params... params) {
        Executor executor = parallel ? POOL : SERIAL;
        executor.execute(() -> {
            Result result = doInBackground(params);
            new Handler(Looper.getMainLooper()).post(() -> onPostExecute(result));
        });
    }

    @SuppressWarnings("unchecked")
    public final void start(boolean parallel) {
        executeTask(parallel, (Params[]) null);
    }
}
