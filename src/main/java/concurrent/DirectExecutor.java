/*
 * Executor that runs each task synchronously on the calling thread.
 */
package concurrent;

import java.util.concurrent.Executor;

public class DirectExecutor implements Executor {

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
