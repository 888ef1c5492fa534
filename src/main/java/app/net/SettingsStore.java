package app.net;

public interface SettingsStore {
    h5.j_2 mapSearch(model.SearchRequest r);
    void setKeyword( String k);
    void setEnabled( boolean b);
    void setFilePath( String p);
    String getKeyword();
    h5.j_2 mapPage( model.Tag tag);
    h5.j_2 observeState();
}
