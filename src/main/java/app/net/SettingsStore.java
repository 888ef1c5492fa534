/*
 * Holds keyword, enabled flag and file path, and maps search sorts and tags to raw RxJava Singles.
 */
package app.net;

public interface SettingsStore {
    io.reactivex.Single mapSearch(model.EpisodeSort r);
    void setKeyword( String k);
    void setEnabled( boolean b);
    void setFilePath( String p);
    String getKeyword();
    io.reactivex.Single mapPage( model.Tag tag);
    io.reactivex.Single observeState();
}
