/*
 * ThreadFactory that names each thread after the owner class's simple name plus the default name,
 * such as "Foo: Thread-3".
 */
package concurrent;

import java.util.concurrent.ThreadFactory;

class NamedThreadFactory implements ThreadFactory {

    private final Class<?> ownerClass;

    public NamedThreadFactory(Class<?> ownerClass) {
        this.ownerClass = ownerClass;
    }

    @Override
    public Thread newThread(Runnable task) {
        return Threads.newNamedThreadFor(task, ownerClass);
    }
}
