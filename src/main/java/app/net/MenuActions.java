package app.net;

import java.util.List;

public interface MenuActions {
    j2.a_2 createNextAction();
    j2.a_2 createCloseAction();
    j2.a_2 createPrevAction();
    j2.a_2 createFilterAction( model.SearchQuery q);
    j2.a_2 createReloadAction();
    j2.a_2 createJumpAction( int i);
    j2.a_2 createSelectAction( model.BookList b);
    j2.a_2 createBatchAction( List items);
    j2.a_2 createExportAction( model.Shelf s);
    j2.a_2 createSortAction( model.ListItem item);
    void dismiss();
}
