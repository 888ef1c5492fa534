package task;

/**
 * The engine's background task: runInBackground off the main thread, then onTaskFinished with its
 * result on the main thread.
 */
public abstract class BackgroundTask<Result> extends t4.BackgroundTask<Void, Void, Result> {

    protected abstract Result runInBackground(Void... params);

    protected void onTaskFinished(Result result) {
    }

    @Override
    protected final Result doInBackground(Void... params) {
        return runInBackground(params);
    }

    @Override
    protected final void onPostExecute(Result result) {
        onTaskFinished(result);
    }

    public final void execute(boolean parallel, Void... params) {
        executeTask(parallel, params);
    }
}
