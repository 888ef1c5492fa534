/*
 * Supplies DownloadManager instances to the injection graph. It keeps providers for the
 * application, the book store and the preference store, and get() pulls one of each and constructs
 * a manager from them. Nothing is cached here, so repeated calls yield distinct managers, and each
 * one runs the constructor's clearAll again.
 */
package app.download;

import com.nortavia.arabook.BaseApplication;

import app.inject3.ScopedProvider;
import app.session.BookDatabase;
import app.session.PreferenceStore;

import javax.inject.Provider;

public final class DownloadManagerFactory implements ScopedProvider {
    private final Provider contextProvider;
    private final Provider storageProvider;
    private final Provider configProvider;

    public DownloadManagerFactory(Provider contextProvider, Provider storageProvider,
                          Provider configProvider) {
        this.contextProvider = contextProvider;
        this.storageProvider = storageProvider;
        this.configProvider = configProvider;
    }

    public static DownloadManagerFactory create(Provider contextProvider, Provider storageProvider,
                                        Provider configProvider) {
        return new DownloadManagerFactory(contextProvider, storageProvider, configProvider);
    }

    public static DownloadManager newDownloadManager(BaseApplication context,
                                                     BookDatabase storage, PreferenceStore config) {
        return new DownloadManager(context, storage, config);
    }

    @Override
    public DownloadManager get() {
        // Each cast throws ClassCastException if its provider yields an object of another type.
        return newDownloadManager((BaseApplication) contextProvider.get(),
                (BookDatabase) storageProvider.get(), (PreferenceStore) configProvider.get());
    }
}
