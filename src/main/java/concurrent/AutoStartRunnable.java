/*
 * A Runnable that owns its own named thread; start launches it once, and later calls do nothing.
 */
package concurrent;

public abstract class AutoStartRunnable implements Runnable {
    private final Thread thread = Threads.newNamedThread(this);

    protected AutoStartRunnable() {
    }

    public void start() {
        if (thread.getState() == Thread.State.NEW) {
            thread.start();
        }
    }
}
