/*
 * Supplies PageNoteUseCase for injection. get resolves an ActionContext and then a DataActions
 * from the two providers, and provideFirst passes them to ComponentFactory.createFirstComponent.
 * Every get builds a fresh object; wrapping this provider with DoubleCheck.of makes later calls
 * share the first one.
 */
package binding;

import app.action.ActionContext;
import dagger.internal.Preconditions;
import app.inject3.ScopedProvider;
import app.net.DataActions;
import usecase.PageNoteUseCase;

import javax.inject.Provider;

public final class FirstComponentProvider implements ScopedProvider {

    private final ComponentFactory factory;

    private final Provider firstDependency;
    private final Provider secondDependency;


    public FirstComponentProvider(ComponentFactory factory, Provider firstDependency, Provider secondDependency) {
        this.factory = factory;
        this.firstDependency = firstDependency;
        this.secondDependency = secondDependency;
    }

    public static FirstComponentProvider create(ComponentFactory factory, Provider firstDependency, Provider secondDependency) {
        return new FirstComponentProvider(factory, firstDependency, secondDependency);
    }

    /**
     * Throws NullPointerException when the factory returns null, because checkNotNullFromProvides
     * rejects null results.
     */
    public static PageNoteUseCase provideFirst(ComponentFactory factory, ActionContext context, DataActions dataActions) {
        return (PageNoteUseCase) Preconditions.checkNotNullFromProvides(factory.createFirstComponent(context, dataActions));
    }

    @Override
    public PageNoteUseCase get() {
        return provideFirst(factory, (ActionContext) firstDependency.get(), (DataActions) secondDependency.get());
    }
}
