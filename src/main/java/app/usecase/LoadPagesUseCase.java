/*
 * Reads the current state from a StateSource and turns it into a batch action result. On success
 * the payload, cast to a List, is handed to MenuActions.createBatchAction. A failed state becomes
 * a new failed ActionResult carrying over the code and message. Any error in the stream becomes a
 * failed result with no code or message, so the returned Single reports failures as values rather
 * than as errors.
 */
package app.usecase;

import io.reactivex.Single;

import app.action.ActionContext;
import app.base.ActionResult;
import app.base.BaseAction;

import java.util.List;

import app.net.MenuActions;
import app.net.StateSource;

public class LoadPagesUseCase extends BaseAction {
  private StateSource store;
  private MenuActions mapper;

  public LoadPagesUseCase(ActionContext actionContext, StateSource loader, MenuActions actionFactory) {
    super(actionContext);
    this.store = loader;
    this.mapper = actionFactory;
  }

  private ActionResult mapResult(ActionResult result) {
    if (result.success) {
      return this.mapper.createBatchAction((List) result.data);
    }
    ActionResult failure = new ActionResult();
    failure.success = false;
    failure.code = result.code;
    failure.message = result.message;
    return failure;
  }

  private static ActionResult errorResult(Throwable t) {
    ActionResult result = new ActionResult();
    result.success = false;
    return result;
  }

  @Override
  protected Single buildRequest(Object given) { return buildResult((Void) given); }


  protected Single buildResult(Void given) {
    return this.store.getState()
        .map(stateResult -> mapResult((ActionResult) stateResult))
        .onErrorReturn(throwable -> errorResult((Throwable) throwable));
  }
}
