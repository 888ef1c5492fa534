/*
 * Declares the analytics events the app can record; each method stands for one user action, with
 * parameters for what was clicked, opened, created or changed.
 */
package analytics;

public interface AnalyticsLogger {

    void logout();

    void goOutLink();

    void changeAppSetting();

    void goSignUp();

    void createLibrary(String curLibTitle);

    void changeViewerSetting();

    void changeBookDownloadState(String downloadState, long ebookNo);

    void viewerClick(String toWhere);

    void openBook(String fromWhere, long ebookNo);

    void mainClick(String toWhere);

    void deleteBook(String where);
}
