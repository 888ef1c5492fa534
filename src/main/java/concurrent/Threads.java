package concurrent;

abstract class Threads {

    /**
     * Returns a new, unstarted {@link Thread} named after the runnable's class and the thread's
     * default name.
     *
     * @param task the runnable instance to which the thread will be assigned
     */
    public static Thread newNamedThread(Runnable task) {
        Thread thread = createThread(task);
        String name = runnableThreadName(task, thread);
        // A freshly created thread is never alive, so the name is always set here.
        if (!thread.isAlive()) {
            thread.setName(name);
        }
        return thread;
    }

    /**
     * Returns a new, unstarted {@link Thread} named after the given class and the thread's default
     * name.
     *
     * @param task the runnable instance to which the thread will be assigned
     * @param namingClass the class whose simple name is used in the thread name
     */
    public static Thread newNamedThreadFor(Runnable task, Class<?> namingClass) {
        Thread thread = createThread(task);
        String name = classThreadName(namingClass, thread);
        if (!thread.isAlive()) {
            thread.setName(name);
        }
        return thread;
    }

    private static String classThreadName(Class<?> nameClass, Thread thread) {
        // Example: class Worker with default name "Thread-3" gives "Worker: Thread-3"; anonymous
        // classes have an empty simple name, giving ": Thread-3".
        return String.format("%s: %s", nameClass.getSimpleName(), thread.getName());
    }

    private static String runnableThreadName(Runnable task, Thread thread) {
        // Uses the runtime class of the task, so subclasses are named after themselves.
        return classThreadName(task.getClass(), thread);
    }

    private static Thread createThread(Runnable task) {
        // Returned unstarted; callers decide when to start it.
        return new Thread(task);
    }
}
