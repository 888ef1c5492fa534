/*
 * Supplies CreateNoteUseCase objects. get resolves an ActionContext and a DataActions from its two
 * providers and passes them, with the factory, to provideThird. provideThird calls
 * ComponentFactory.createThirdComponent and rejects a null result.
 */
package binding;

import app.action.ActionContext;
import dagger.internal.Preconditions;
import app.inject3.ScopedProvider;
import app.net.DataActions;
import usecase.CreateNoteUseCase;

import javax.inject.Provider;

public final class ThirdComponentProvider implements ScopedProvider {


    private final ComponentFactory factory;
    private final Provider firstDependency;
    private final Provider secondDependency;

    public ThirdComponentProvider(ComponentFactory factory, Provider firstDependency, Provider secondDependency) {
        this.factory = factory;
        this.firstDependency = firstDependency;
        this.secondDependency = secondDependency;
    }

    public static ThirdComponentProvider create(ComponentFactory factory, Provider firstDependency, Provider secondDependency) {
        return new ThirdComponentProvider(factory, firstDependency, secondDependency);
    }

    public static CreateNoteUseCase provideThird(ComponentFactory factory, ActionContext context, DataActions dataActions) {
        return (CreateNoteUseCase) Preconditions.checkNotNullFromProvides(factory.createThirdComponent(context, dataActions));
    }

    @Override
    public CreateNoteUseCase get() {
        // Both dependencies are plain Provider types, so if they were wired in the wrong order the
        // casts fail with ClassCastException.
        return provideThird(factory, (ActionContext) firstDependency.get(), (DataActions) secondDependency.get());
    }

}
