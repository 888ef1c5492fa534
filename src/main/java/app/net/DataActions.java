package app.net;

public interface DataActions {
    app.base.ActionResult createTimeoutAction( long ms);
    app.base.ActionResult createDelayAction( long ms);
    app.base.ActionResult createUpdateAction( app.image.TextItem t);
    app.base.ActionResult createAddAction( app.image.BitmapItem b);
    app.base.ActionResult createRemoveAction( app.image.TimedBitmap t);
}
