package app.inject3;

import dagger.internal.Preconditions;

/** A {@link ScopedProvider} implementation that simply returns the instance it is constructed with. */
public final class InstanceFactory implements ScopedProvider {

    /** Returns a provider of the given non-null instance. */
    public static ScopedProvider of(Object instance) {
        // Rejecting null here means every instance built through of() returns a non-null value
        // from get().
        return new InstanceFactory(Preconditions.checkNotNull(instance, "instance cannot be null"));
    }

    private final Object value;

    private InstanceFactory(Object value) {
        this.value = value;
    }

    @Override
    public Object get() {
        return value;
    }

    private static final InstanceFactory NULL_INSTANCE =
            new InstanceFactory(null);
}
