/*
 * Declares factory methods that each build an app.base.ActionResult from book, index, page, flag
 * or range input, plus a string validity check.
 */
package app.net;

public interface ActionFactory {
    app.base.ActionResult createSingleAction( model.BookSummary b);
    app.base.ActionResult createIndexAction( int i);
    app.base.ActionResult createPageAction( int i, String s);
    app.base.ActionResult createToggleAction( boolean b);
    app.base.ActionResult createRangeAction( model.BookSummary  s, model.BookSummary e);
    boolean isValid( String u);
}
