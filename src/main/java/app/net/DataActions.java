package app.net;

public interface DataActions {
    j2.a_2 createTimeoutAction( long ms);
    j2.a_2 createDelayAction( long ms);
    j2.a_2 createUpdateAction( app.image.TextItem t);
    j2.a_2 createAddAction( app.image.BitmapItem b);
    j2.a_2 createRemoveAction( app.image.TimedBitmap t);
}
