/*
 * Declares menu commands for navigation, filtering, reloading, jumping, selection, batch, export
 * and sorting, each returning an app.base.ActionResult, plus a dismiss call that returns nothing.
 */
package app.net;

import java.util.List;

public interface MenuActions {
    app.base.ActionResult createNextAction();
    app.base.ActionResult createCloseAction();
    app.base.ActionResult createPrevAction();
    app.base.ActionResult createFilterAction( model.SearchQuery q);
    app.base.ActionResult createReloadAction();
    app.base.ActionResult createJumpAction( int i);
    app.base.ActionResult createSelectAction( model.BookList b);
    /**
     * items is a raw List, so its element type is not checked at compile time.
     */
    app.base.ActionResult createBatchAction( List items);
    app.base.ActionResult createExportAction( model.Shelf s);
    app.base.ActionResult createSortAction( model.ListItem item);
    void dismiss();
}
