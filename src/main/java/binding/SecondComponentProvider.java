/*
 * Supplies EpubRepository objects by calling ComponentFactory.createSecondComponent with an
 * ActionContext and a DataActions taken from the two wrapped providers. Both dependencies are
 * fetched again on every get, so each call builds a new repository unless this provider is wrapped
 * in DoubleCheck.of.
 */
package binding;

import app.action.ActionContext;
import dagger.internal.Preconditions;
import app.inject3.ScopedProvider;
import app.net.DataActions;
import usecase.EpubRepository;

import javax.inject.Provider;

public final class SecondComponentProvider implements ScopedProvider {


    private final ComponentFactory factory;

    private final Provider firstDependency;
    private final Provider secondDependency;

    public SecondComponentProvider(ComponentFactory factory, Provider firstDependency, Provider secondDependency) {
        this.factory = factory;
        this.firstDependency = firstDependency;
        this.secondDependency = secondDependency;
    }

    public static SecondComponentProvider create(ComponentFactory factory, Provider firstDependency, Provider secondDependency) {
        return new SecondComponentProvider(factory, firstDependency, secondDependency);
    }

    /**
     * Static, so a repository can be built from already-resolved arguments without a provider
     * instance; a null result becomes a NullPointerException.
     */
    public static EpubRepository provideSecond(ComponentFactory factory, ActionContext context, DataActions dataActions) {
        return (EpubRepository) Preconditions.checkNotNullFromProvides(factory.createSecondComponent(context, dataActions));
    }

    @Override
    public EpubRepository get() {
        return provideSecond(factory, (ActionContext) firstDependency.get(), (DataActions) secondDependency.get());
    }
}
