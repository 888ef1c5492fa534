/*
 * Supplies LoadNotesUseCase objects. get asks firstDependency for an ActionContext and
 * secondDependency for a DataActions, then provideFourth has
 * ComponentFactory.createFourthComponent build a new instance from them on each call.
 */
package binding;

import app.action.ActionContext;
import dagger.internal.Preconditions;
import app.inject3.ScopedProvider;
import app.net.DataActions;
import usecase.LoadNotesUseCase;

import javax.inject.Provider;

public final class FourthComponentProvider implements ScopedProvider {

    private final ComponentFactory factory;
    /**
     * Must yield an ActionContext, and secondDependency a DataActions; get casts both results, so
     * a wrong type fails with ClassCastException.
     */
    private final Provider firstDependency;
    private final Provider secondDependency;

    public FourthComponentProvider(ComponentFactory factory, Provider firstDependency, Provider secondDependency) {
        this.factory = factory;
        this.firstDependency = firstDependency;
        this.secondDependency = secondDependency;
    }

    public static FourthComponentProvider create(ComponentFactory factory, Provider firstDependency, Provider secondDependency) {
        return new FourthComponentProvider(factory, firstDependency, secondDependency);
    }

    /**
     * A null from the factory is turned into a NullPointerException here.
     */
    public static LoadNotesUseCase provideFourth(ComponentFactory factory, ActionContext context, DataActions dataActions) {
        return (LoadNotesUseCase) Preconditions.checkNotNullFromProvides(factory.createFourthComponent(context, dataActions));
    }


    @Override
    public LoadNotesUseCase get() {
        return provideFourth(factory, (ActionContext)firstDependency.get(), (DataActions)secondDependency.get());
    }
}
