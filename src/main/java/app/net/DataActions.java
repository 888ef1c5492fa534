/*
 * Declares note lookup, deletion, search, insertion and update operations, each returning an
 * app.base.ActionResult.
 */
package app.net;

public interface DataActions {
    app.base.ActionResult findNote( long id);
    app.base.ActionResult deleteNote( long id);
    app.base.ActionResult findNotes( app.image.TextItem t);
    app.base.ActionResult addNote( app.image.BitmapItem b);
    app.base.ActionResult updateNote( app.image.TimedBitmap t);
}
