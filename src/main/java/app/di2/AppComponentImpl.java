/*
 * Wires the object graph for the application and for each screen it can inject.
 * AppComponentImpl.factory() returns a ComponentFactory, whose create rejects a null application
 * and builds the component; the constructor then runs initialize, which assigns the shared
 * providers in dependency order. Injecting the application installs a dispatching injector keyed
 * by activity class. Each activity's factory builds a per-screen subcomponent that fills the
 * common base-activity fields from the shared providers and adds that screen's own use cases and
 * view-model factories. The content screen's subcomponent adds seven fragment factories to its
 * dispatch map, and those fragments use its main view-model factory alongside their own.
 */
package app.di2;

import androidx.lifecycle.ViewModelProvider;
import dagger.android.DaggerApplication_MembersInjector;
import app.di.DatabaseProvider;
import app.di.PrefsProvider;
import app.di.CacheProvider;
import app.di.ApiServiceProvider;
import app.di.ProfileProvider;
import app.di.SettingsProvider;
import app.di.ConfigProvider;
import app.ui.BaseActivityInjector;
import app.ui.BaseFragmentInjector;
import app.download.DownloadManager;
import app.download.DownloadManagerFactory;
import app.di3.AppProvidersModule;
import app.di3.DataStoreProvider;
import app.di3.LoaderProvider;
import app.di3.CoordinatorProvider;
import app.di3.GatewayProvider;
import app.contentdi.FilterDialogFragmentSubcomponent;
import app.contentdi.LibraryFilterFragmentSubcomponent;
import app.contentdi.LibraryFragmentSubcomponent;
import app.contentdi.LibraryListFragmentSubcomponent;
import app.contentdi.PurchaseBooksFragmentSubcomponent;
import app.contentdi.SeriesFilterFragmentSubcomponent;
import app.contentdi.WebViewFragmentSubcomponent;
import app.contentui.ContentActivity_MembersInjector;
import app.injection.AppModule;
import app.injection.LocalStoreHolderFactory;
import app.injection.RepoBindingFactory;
import app.injection.StoreBindingFactory;
import app.injection.ReaderFactory;
import app.injection.ListenerFactory;
import app.injection.ClientFactory;
import app.injection.SessionFactory;
import app.injection.LocalStoreFactory;
import app.injection.StoreFactory;
import app.injection.SettingsFactory;
import app.injection.AppInfoFactory;
import app.injection.NetworkInfoFactory;
import app.injection.CacheFactory;
import app.injection.DownloaderFactory;
import app.injection.ViewHolderFactory;
import app.di.AppSettingActivitySubcomponent;
import app.di.BookDetailActivitySubcomponent;
import app.di.ContentActivitySubcomponent;
import app.di.HomeActivitySubcomponent;
import app.di.LibrarySettingActivitySubcomponent;
import app.di.LoginActivitySubcomponent;
import app.di.MyBookAddActivitySubcomponent;
import app.injection.NetworkModule;
import app.injection.ManagerFactory;
import app.injection.ConfigFactory;
import app.injection.UrlFactory;
import app.di.RecentReadBookActivitySubcomponent;
import app.di.ReviewActivitySubcomponent;
import app.di.SplashActivitySubcomponent;
import app.di.ViewerActivitySubcomponent;
import app.di.ViewerBookmarkActivitySubcomponent;
import app.di.ViewerSettingActivitySubcomponent;
import app.di.ViewerTocActivitySubcomponent;
import app.libraryfilter.LibraryFilterViewModel;
import app.viewmodel5.ReaderViewModel;
import app.di5.OptionsProvider;
import app.homeui.LoginActivity_MembersInjector;
import app.inject3.DoubleCheck;
import app.inject3.InstanceFactory;
import app.inject3.MapBuilder;
import dagger.internal.Preconditions;
import app.library.LibraryFilterFragment;
import app.library.LibraryFilterInjector;
import app.library.LibraryFragment;
import app.library.LibraryListFragment;
import app.library.SeriesFilterFragment;
import app.library.SeriesFilterInjector;
import app.librarydi.LibraryModule;
import app.librarydi.LibraryModule_BookInfoUseCaseFactory;
import app.librarydi.LibraryModule_BookListUseCaseFactory;
import app.librarydi.LibraryModule_BookSyncUseCaseFactory;
import app.librarydi.LibraryModule_DeleteBookUseCaseFactory;
import app.librarydi.LibraryModule_DownloadUseCaseFactory;
import app.librarydi.LibraryModule_FileUseCaseFactory;
import app.librarydi.LibraryModule_FilterOptionUseCaseFactory;
import app.librarydi.LibraryModule_ReadingProgressUseCaseFactory;
import app.librarydi.LibraryModule_ShelfOptionUseCaseFactory;
import app.librarydi.LibraryModule_SortOptionUseCaseFactory;
import app.librarydi.LibraryModule_ViewModelFactoryFactory;
import app.librarydi.LibraryModule_ViewTypeUseCaseFactory;
import app.injection2.ObjectFactory;
import app.injection2.ClientProvider;
import app.injection2.ComponentProvider;
import app.viewmodel.ItemListViewModel;
import app.factory.SeriesRepositoryFactory;
import app.factory.ShelfRepositoryFactory;
import app.factory.ReaderUseCaseFactory;
import app.factory.ApiServiceFactory;
import app.factory.ApiClientFactory;
import app.librarysettingdi.LibrarySettingModule;
import app.librarysettingdi.LibrarySettingModule_LibraryAddUseCaseFactory;
import app.librarysettingdi.LibrarySettingModule_LibraryDeleteUseCaseFactory;
import app.librarysettingdi.LibrarySettingModule_LibraryListUseCaseFactory;
import app.librarysettingdi.LibrarySettingModule_LibrarySelectUseCaseFactory;
import app.librarysettingdi.LibrarySettingModule_LibraryUpdateUseCaseFactory;
import app.librarysettingdi.LibrarySettingModule_ViewModelFactoryFactory;
import app.viewmodel2.ReadingViewModel;
import app.inject2.RepositoryModule;
import app.inject2.ApiDataSourceFactory;
import javax.inject.Provider;
import purchase.FilterDialogFragment;
import purchase.FilterDialogInjector;
import purchase.PurchaseBooksFragment;
import purchase.PurchaseBooksInjector;
import app.search.SearchViewModel;
import app.di4.ReaderModule;
import app.di4.ReaderPresenterFactory;
import app.di4.ReaderRepositoryFactory;
import app.di4.ReaderViewModelFactoryProvider;
import usecase.PageNoteUseCase;
import usecase.LoadNotesUseCase;
import usecase.EpubRepository;
import usecase.CreateNoteUseCase;
import viewmodel.RecentReadViewModel;
import app.inject.HelperFactoryProvider;
import app.inject.FactoryProvider;
import app.seriesfilter.SeriesFilterViewModel;
import viewmodel.LibrarySettingViewModel;
import app.settings.SettingsViewModel;
import app.settingui.AppSettingActivity_MembersInjector;
import app.settingui.LibrarySettingActivity_MembersInjector;
import startup.SplashViewModel;
import app.di.factory.ControllerProvider;
import app.di.factory.ItemStoreProvider;
import app.di.factory.ListStoreProvider;
import app.splashui.SplashActivity_MembersInjector;
import app.session.PreferenceStore;
import app.session.BookDatabase;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import analytics.AnalyticsLogger;
import app.injector.BookDetailActivityInjector;
import app.injector.RecentReadBookActivityInjector;
import app.injector.ViewerActivityInjector;
import binding.FirstComponentProvider;
import binding.FourthComponentProvider;
import binding.SecondComponentProvider;
import binding.ThirdComponentProvider;
import app.viewmodel3.MainViewModel;
import app.viewmodel4.LibraryViewModel;
import app.reader.viewmodel.SignInViewModel;
import app.webcontentdi.WebContentModule;
import app.webcontentdi.WebContentModule_ViewModelFactoryFactory;
import app.webcontentdi.WebContentModule_WebContentUseCaseFactory;
import app.webview.WebViewFragment;
import app.webview.ViewModelInjector;
import com.nortavia.arabook.BaseApplication;
import com.nortavia.arabook.ApplicationInjector;
import com.nortavia.arabook.ui.BookDetailActivity;
import com.nortavia.arabook.ui.MyBookAddActivity;
import com.nortavia.arabook.ui.RecentReadBookActivity;
import com.nortavia.arabook.ui.ViewerActivity;
import com.nortavia.arabook.ui.ViewerBookmarkActivity;
import com.nortavia.arabook.ui.ViewerSettingActivity;
import com.nortavia.arabook.ui.ViewerTocActivity;
import com.nortavia.arabook.ui.content.ContentActivity;
import com.nortavia.arabook.ui.home.HomeActivity;
import com.nortavia.arabook.ui.home.LoginActivity;
import com.nortavia.arabook.ui.review.ReviewActivity;
import com.nortavia.arabook.ui.setting.AppSettingActivity;
import com.nortavia.arabook.ui.setting.LibrarySettingActivity;
import com.nortavia.arabook.ui.splash.SplashActivity;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import java.util.Collections;
import java.util.Map;

/**
 * Root component that holds the application and one provider field per shared binding. All of
 * these fields are set once by initialize inside the constructor and only read afterwards. The
 * nested subcomponents are inner classes, so they reach these fields directly instead of receiving
 * them as arguments.
 */
public final class AppComponentImpl implements AppComponent {
    /**
     * Kept as the plain object, in addition to its providers, because fragment injection passes it
     * straight to BaseFragmentInjector.setApplication.
     */
    private final BaseApplication application;

    /**
     * First of fourteen activity-factory providers. Each get() returns a new subcomponent factory,
     * and getMapOfClassOfAndAndroidInjectorFactoryOf keys these providers by activity class.
     */
    private Provider splashFactoryProvider;
    private Provider homeFactoryProvider;
    private Provider loginFactoryProvider;
    private Provider contentFactoryProvider;
    private Provider bookDetailFactoryProvider;
    private Provider recentReadFactoryProvider;
    private Provider appSettingFactoryProvider;
    private Provider viewerSettingFactoryProvider;
    private Provider librarySettingFactoryProvider;
    private Provider reviewFactoryProvider;
    private Provider viewerFactoryProvider;
    private Provider viewerBookmarkFactoryProvider;
    private Provider viewerTocFactoryProvider;
    private Provider myBookAddFactoryProvider;
    /**
     * Wraps the application handed to the component. bookManagerProvider is built from this
     * provider directly, while the other app-level bindings that need the application take
     * applicationProvider.
     */
    private Provider applicationInstanceProvider;
    private Provider applicationProvider;
    /**
     * Subcomponents read these providers through raw Provider.get() followed by a cast to the type
     * each setter expects. If a binding's object is not of that type, injection fails with
     * ClassCastException at that moment, not when the graph is built.
     */
    private Provider preferenceStoreProvider;
    private Provider settingStoreProvider;
    private Provider trackerProvider;
    private Provider stateHolderProvider;
    private Provider dispatcherProvider;
    private Provider storageProvider;
    private Provider httpClientProvider;
    private Provider serviceBuilderProvider;
    private Provider apiServiceProvider;
    private Provider remoteRepositoryProvider;
    private Provider localRepositoryProvider;
    private Provider bookRepositoryProvider;
    private Provider bookDatabaseProvider;
    private Provider libraryRepositoryProvider;
    private Provider readingRepositoryProvider;
    private Provider settingRepositoryProvider;
    private Provider storeRepositoryProvider;
    private Provider contentRepositoryProvider;
    private Provider detailRepositoryProvider;
    private Provider bookManagerProvider;
    private Provider viewerRepositoryProvider;

    /**
     * Private, so callers go through ComponentFactory.create. initialize must finish here, before
     * any inject call reads the provider fields; otherwise those reads would see null.
     */
    private AppComponentImpl(AppModule appModule, NetworkModule networkModule, BaseApplication application) {
        this.application = application;
        initialize(appModule, networkModule, application);
    }

    /**
     * Each call returns a new ComponentFactory. Every create on it builds a separate component
     * with its own provider fields, so shared bindings are shared only within one component.
     */
    public static AppComponent.Factory factory() {
        return new ComponentFactory();
    }

    /**
     * Builds a new DispatchingAndroidInjector on every call, from a freshly built activity map and
     * an empty string-keyed map. Only the fourteen activity classes in that map have a factory
     * here; an object of any other class gets no subcomponent from this injector.
     */
    private DispatchingAndroidInjector getDispatchingAndroidInjectorOfObject() {
        return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    /**
     * Order matters. Each DoubleCheck.of line passes provider fields by their current value, so a
     * field must be assigned before any later line that names it. Moving storageProvider below
     * httpClientProvider, for example, would hand ConfigFactory a null provider. The
     * activity-factory providers depend on nothing, so their place at the top is free.
     */
    private void initialize(AppModule appModule, NetworkModule networkModule, BaseApplication application) {
        // No reuse here: each get() constructs a new SplashSubcomponentFactory. Those factories
        // have no fields, so separate instances behave the same.
        splashFactoryProvider = new Provider() {
            @Override
            public SplashActivitySubcomponent.Factory get() {
                return new SplashSubcomponentFactory();
            }
        };
        homeFactoryProvider = new Provider() {
            @Override
            public HomeActivitySubcomponent.Factory get() {
                return new HomeSubcomponentFactory();
            }
        };
        loginFactoryProvider = new Provider() {
            @Override
            public LoginActivitySubcomponent.Factory get() {
                return new LoginSubcomponentFactory();
            }
        };
        contentFactoryProvider = new Provider() {
            @Override
            public ContentActivitySubcomponent.Factory get() {
                return new ContentSubcomponentFactory();
            }
        };
        bookDetailFactoryProvider = new Provider() {
            @Override
            public BookDetailActivitySubcomponent.Factory get() {
                return new BookDetailSubcomponentFactory();
            }
        };
        recentReadFactoryProvider = new Provider() {
            @Override
            public RecentReadBookActivitySubcomponent.Factory get() {
                return new RecentReadBookSubcomponentFactory();
            }
        };
        appSettingFactoryProvider = new Provider() {
            @Override
            public AppSettingActivitySubcomponent.Factory get() {
                return new AppSettingSubcomponentFactory();
            }
        };
        viewerSettingFactoryProvider = new Provider() {
            @Override
            public ViewerSettingActivitySubcomponent.Factory get() {
                return new ViewerSettingSubcomponentFactory();
            }
        };
        librarySettingFactoryProvider = new Provider() {
            @Override
            public LibrarySettingActivitySubcomponent.Factory get() {
                return new LibrarySettingSubcomponentFactory();
            }
        };
        reviewFactoryProvider = new Provider() {
            @Override
            public ReviewActivitySubcomponent.Factory get() {
                return new ReviewSubcomponentFactory();
            }
        };
        viewerFactoryProvider = new Provider() {
            @Override
            public ViewerActivitySubcomponent.Factory get() {
                return new ViewerSubcomponentFactory();
            }
        };
        viewerBookmarkFactoryProvider = new Provider() {
            @Override
            public ViewerBookmarkActivitySubcomponent.Factory get() {
                return new ViewerBookmarkSubcomponentFactory();
            }
        };
        viewerTocFactoryProvider = new Provider() {
            @Override
            public ViewerTocActivitySubcomponent.Factory get() {
                return new ViewerTocSubcomponentFactory();
            }
        };
        myBookAddFactoryProvider = new Provider() {
            @Override
            public MyBookAddActivitySubcomponent.Factory get() {
                return new MyBookAddSubcomponentFactory();
            }
        };
        // InstanceFactory.of wraps the given application, which ComponentFactory has already
        // checked for null.
        applicationInstanceProvider = InstanceFactory.of(application);
        // Wrapped once more in DoubleCheck. Every dependent that names applicationProvider
        // receives this same wrapper object.
        applicationProvider = DoubleCheck.of(applicationInstanceProvider);
        // Built by SessionFactory from appModule and the application. It feeds trackerProvider,
        // bookManagerProvider and the session setter of every activity and of four of the seven
        // fragments.
        preferenceStoreProvider = DoubleCheck.of(SessionFactory.create(appModule, applicationProvider));
        // Built by SettingsFactory. The injectors cast its object to BookDatabase, and
        // DownloadManagerFactory also consumes this provider.
        settingStoreProvider = DoubleCheck.of(SettingsFactory.create(appModule, applicationProvider));
        // Takes both the application and preferenceStoreProvider, so it must stay below the
        // preference store assignment. Injectors cast its object to AnalyticsLogger.
        trackerProvider = DoubleCheck.of(DownloaderFactory.create(appModule, applicationProvider, preferenceStoreProvider));
        // Injectors cast its object to BaseApplication.ResourceHelper. The app-setting and library
        // view-model factories also take this provider.
        stateHolderProvider = DoubleCheck.of(AppInfoFactory.create(appModule, applicationProvider));
        // ReaderFactory needs only appModule. This provider is an argument to most of the use-case
        // factories in the subcomponents and to the viewer's four providers.
        dispatcherProvider = DoubleCheck.of(ReaderFactory.create(appModule));
        // Root of the network chain. ConfigFactory, ManagerFactory, RepoBindingFactory and the
        // setting repository factory all take this provider.
        storageProvider = DoubleCheck.of(NetworkInfoFactory.create(appModule, applicationProvider));
        // The three network lines form a chain. The object from ConfigFactory feeds UrlFactory,
        // and that result plus storageProvider feeds ManagerFactory.
        httpClientProvider = DoubleCheck.of(ConfigFactory.create(networkModule, storageProvider));
        serviceBuilderProvider = DoubleCheck.of(UrlFactory.create(networkModule, httpClientProvider));
        // apiServiceProvider feeds six repository providers below: remote, book, setting, store,
        // content and detail. None of them can move above this line.
        apiServiceProvider = DoubleCheck.of(ManagerFactory.create(networkModule, storageProvider, serviceBuilderProvider));
        // The remote repository and the local one on the next line are consumed together by the
        // splash version-check and init use cases and by the app-setting logout use case.
        remoteRepositoryProvider = DoubleCheck.of(StoreFactory.create(appModule, apiServiceProvider));
        localRepositoryProvider = DoubleCheck.of(ClientFactory.create(appModule, applicationProvider));
        // Needs both the API service and storage. It is the book repository used by the content,
        // login, splash, web-content and purchase-list use cases.
        bookRepositoryProvider = DoubleCheck.of(RepoBindingFactory.create(appModule, apiServiceProvider, storageProvider));
        // Built from the application alone. Three providers take it: the library, reading and
        // viewer repositories.
        bookDatabaseProvider = DoubleCheck.of(LocalStoreHolderFactory.create(appModule, applicationProvider));
        libraryRepositoryProvider = DoubleCheck.of(ListenerFactory.create(appModule, bookDatabaseProvider));
        readingRepositoryProvider = DoubleCheck.of(LocalStoreFactory.create(appModule, bookDatabaseProvider));
        // The class name is written in full because the file also refers to RepositoryFactory
        // classes in other packages. Arguments follow the order storage, then API service.
        settingRepositoryProvider = DoubleCheck.of(app.injection.RepositoryFactory.create(appModule, storageProvider, apiServiceProvider));
        storeRepositoryProvider = DoubleCheck.of(CacheFactory.create(appModule, apiServiceProvider));
        contentRepositoryProvider = DoubleCheck.of(StoreBindingFactory.create(appModule, apiServiceProvider));
        detailRepositoryProvider = DoubleCheck.of(app.injection.PresenterFactory.create(appModule, apiServiceProvider));
        // Uses applicationInstanceProvider rather than applicationProvider. It also needs the
        // setting and preference stores, which are assigned above. Its object reaches only the
        // book-detail activity and the purchase-books fragment.
        bookManagerProvider = DoubleCheck.of(DownloadManagerFactory.create(applicationInstanceProvider, settingStoreProvider, preferenceStoreProvider));
        // Needs the application and the book database. All four viewer providers are built from it
        // together with the dispatcher.
        viewerRepositoryProvider = DoubleCheck.of(ViewHolderFactory.create(appModule, applicationProvider, bookDatabaseProvider));
    }

    /**
     * Casts to BaseApplication, so passing any other object throws ClassCastException before any
     * field is set.
     */
    @Override
    public void inject(Object instance) {
        injectApplication((BaseApplication) instance);
    }

    /**
     * Typed entry point; it forwards to injectBaseApplication and ignores the returned instance.
     */
    public void injectApplication(BaseApplication app) {
        injectBaseApplication(app);
    }

    /**
     * Sets the dispatching injector first and then four fields. The setter names and the objects
     * they receive do not line up one to one, so go by the casts: the content manager gets the
     * settings-store object and the data manager gets the tracker.
     */
    private BaseApplication injectBaseApplication(BaseApplication instance) {
        // Hands the application the fourteen-entry dispatcher. Activities are later matched
        // against this dispatcher to find their subcomponent factory.
        DaggerApplication_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
        ApplicationInjector.setSettings(instance, (PreferenceStore) preferenceStoreProvider.get());
        ApplicationInjector.setContentManager(instance, (BookDatabase) settingStoreProvider.get());
        ApplicationInjector.setDataManager(instance, (AnalyticsLogger) trackerProvider.get());
        ApplicationInjector.setResourceHelper(instance, (BaseApplication.ResourceHelper) stateHolderProvider.get());
        return instance;
    }

    /**
     * Keys are activity classes and values are the factory providers. The argument 14 equals the
     * number of put calls. The fields are read at call time, so this must not run before
     * initialize, or every value would be null.
     */
    private Map getMapOfClassOfAndAndroidInjectorFactoryOf() {
        return MapBuilder.builder(14)
            .put(SplashActivity.class, splashFactoryProvider)
            .put(HomeActivity.class, homeFactoryProvider)
            .put(LoginActivity.class, loginFactoryProvider)
            .put(ContentActivity.class, contentFactoryProvider)
            .put(BookDetailActivity.class, bookDetailFactoryProvider)
            .put(RecentReadBookActivity.class, recentReadFactoryProvider)
            .put(AppSettingActivity.class, appSettingFactoryProvider)
            .put(ViewerSettingActivity.class, viewerSettingFactoryProvider)
            .put(LibrarySettingActivity.class, librarySettingFactoryProvider)
            .put(ReviewActivity.class, reviewFactoryProvider)
            .put(ViewerActivity.class, viewerFactoryProvider)
            .put(ViewerBookmarkActivity.class, viewerBookmarkFactoryProvider)
            .put(ViewerTocActivity.class, viewerTocFactoryProvider)
            .put(MyBookAddActivity.class, myBookAddFactoryProvider)
            .build();
    }

    /**
     * The only way shown to build the root component. It creates fresh AppModule and NetworkModule
     * instances on every call.
     */
    private static final class ComponentFactory implements AppComponent.Factory {
        @Override
        public AppComponent create(BaseApplication application) {
            // A null application throws NullPointerException here, instead of failing later inside
            // a binding that reads it.
            Preconditions.checkNotNull(application);
            return new AppComponentImpl(new AppModule(), new NetworkModule(), application);
        }
    }

    // =============== My Book Add =============================

    private final class MyBookAddSubcomponentImpl implements MyBookAddActivitySubcomponent {

        /**
         * Ignores the activity: this subcomponent has no per-screen bindings, only the shared
         * base-activity fields from the root.
         */
        private MyBookAddSubcomponentImpl(MyBookAddActivity seedInstance) {
        }

        /**
         * Sets the dispatching injector and then the four base-activity fields that every activity
         * in this component receives, in the same order. The returned instance is unused by
         * injectActivity.
         */
        private MyBookAddActivity injectMyBookAddActivity(MyBookAddActivity instance) {
            // Builds a new dispatcher from the fourteen-entry activity map. Fragment classes are
            // absent from this map, so a fragment resolved through this dispatcher would find no
            // factory.
            DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
            BaseActivityInjector.setSession(instance, (PreferenceStore) preferenceStoreProvider.get());
            BaseActivityInjector.setPrefs(instance, (BookDatabase) settingStoreProvider.get());
            BaseActivityInjector.setAppInfo(instance, (BaseApplication.ResourceHelper) stateHolderProvider.get());
            BaseActivityInjector.setConfig(instance, (AnalyticsLogger) trackerProvider.get());
            return instance;
        }

        /**
         * The untyped AndroidInjector entry point. It casts and then forwards to the typed method.
         */
        @Override
        public void inject(Object instance) {
            injectActivity((MyBookAddActivity) instance);
        }

        public void injectActivity(MyBookAddActivity arg0) {
            injectMyBookAddActivity(arg0);
        }
    }

    /**
     * create takes Object because it implements the untyped injector factory. An object of the
     * wrong class fails in the cast with ClassCastException; null passes the cast and is then
     * rejected by checkNotNull in build.
     */
    private final class MyBookAddSubcomponentFactory implements MyBookAddActivitySubcomponent.Factory {
        @Override
        public AndroidInjector create(Object m) {
            return build((MyBookAddActivity) m);
        }

        /**
         * Returns a new subcomponent per call, so nothing is shared between two activity instances
         * except what comes from the root providers.
         */
        public MyBookAddActivitySubcomponent build(MyBookAddActivity activity) {
            Preconditions.checkNotNull(activity);
            return new MyBookAddSubcomponentImpl(activity);
        }
    }

    // =============== Viewer Toc =============================

    private final class ViewerTocSubcomponentImpl implements ViewerTocActivitySubcomponent {

        /**
         * Like the my-book-add subcomponent, it keeps nothing from the activity it is built for.
         */
        private ViewerTocSubcomponentImpl(ViewerTocActivity seedInstance) {
        }

        /**
         * Injects only the dispatcher and the base-activity fields; this screen has no bindings of
         * its own.
         */
        private ViewerTocActivity injectViewerTocActivity(ViewerTocActivity instance) {
            DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
            BaseActivityInjector.setSession(instance, (PreferenceStore) preferenceStoreProvider.get());
            BaseActivityInjector.setPrefs(instance, (BookDatabase) settingStoreProvider.get());
            BaseActivityInjector.setAppInfo(instance, (BaseApplication.ResourceHelper) stateHolderProvider.get());
            BaseActivityInjector.setConfig(instance, (AnalyticsLogger) trackerProvider.get());
            return instance;
        }

        @Override
        public void inject(Object instance) {
            injectActivity((ViewerTocActivity) instance);
        }

        public void injectActivity(ViewerTocActivity arg0) {
            injectViewerTocActivity(arg0);
        }
    }

    private final class ViewerTocSubcomponentFactory implements ViewerTocActivitySubcomponent.Factory {
        @Override
        public AndroidInjector create(Object m) {
            return build((ViewerTocActivity) m);
        }

        /**
         * Null is rejected before construction; the activity itself is passed to the constructor
         * but not stored.
         */
        public ViewerTocActivitySubcomponent build(ViewerTocActivity activity) {
            Preconditions.checkNotNull(activity);
            return new ViewerTocSubcomponentImpl(activity);
        }
    }

    // =============== Viewer Bookmark =============================

    private final class ViewerBookmarkSubcomponentImpl implements ViewerBookmarkActivitySubcomponent {

        /**
         * Same shape as the table-of-contents subcomponent: no fields and no per-screen providers.
         */
        private ViewerBookmarkSubcomponentImpl(ViewerBookmarkActivity seedInstance) {
        }

        /**
         * Gets the base fields from the root providers, so every bookmark screen built by one
         * component reads the same provider wrappers.
         */
        private ViewerBookmarkActivity injectViewerBookmarkActivity(ViewerBookmarkActivity instance) {
            DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
            BaseActivityInjector.setSession(instance, (PreferenceStore) preferenceStoreProvider.get());
            BaseActivityInjector.setPrefs(instance, (BookDatabase) settingStoreProvider.get());
            BaseActivityInjector.setAppInfo(instance, (BaseApplication.ResourceHelper) stateHolderProvider.get());
            BaseActivityInjector.setConfig(instance, (AnalyticsLogger) trackerProvider.get());
            return instance;
        }

        @Override
        public void inject(Object instance) {
            injectActivity((ViewerBookmarkActivity) instance);
        }

        public void injectActivity(ViewerBookmarkActivity arg0) {
            injectViewerBookmarkActivity(arg0);
        }
    }

    private final class ViewerBookmarkSubcomponentFactory implements ViewerBookmarkActivitySubcomponent.Factory {
        @Override
        public AndroidInjector create(Object m) {
            return build((ViewerBookmarkActivity) m);
        }

        /**
         * Builds a fresh subcomponent for each activity handed in.
         */
        public ViewerBookmarkActivitySubcomponent build(ViewerBookmarkActivity activity) {
            Preconditions.checkNotNull(activity);
            return new ViewerBookmarkSubcomponentImpl(activity);
        }
    }

    // =============== Viewer =============================

    private final class ViewerSubcomponentImpl implements ViewerActivitySubcomponent {
        /**
         * Provider fields belong to this subcomponent, so every ViewerActivity subcomponent
         * creates its own set. Viewer screens built by separate create calls do not share these
         * wrappers.
         */
        private Provider annotationsProvider;
        private Provider progressProvider;
        private Provider readConfigProvider;
        private Provider bookmarksProvider;

        /**
         * Runs initialize right away, so all four providers are set before injectViewerActivity
         * can read them.
         */
        private ViewerSubcomponentImpl(binding.ComponentFactory viewerModule, ViewerActivity seedInstance) {
            initialize(viewerModule, seedInstance);
        }

        /**
         * All four providers take the same module instance, the shared dispatcher and the viewer
         * repository. None depends on another, so their order among themselves can change freely.
         */
        private void initialize(binding.ComponentFactory viewerModule, ViewerActivity seedInstance) {
            annotationsProvider = DoubleCheck.of(FirstComponentProvider.create(viewerModule, dispatcherProvider, viewerRepositoryProvider));
            progressProvider = DoubleCheck.of(SecondComponentProvider.create(viewerModule, dispatcherProvider, viewerRepositoryProvider));
            readConfigProvider = DoubleCheck.of(ThirdComponentProvider.create(viewerModule, dispatcherProvider, viewerRepositoryProvider));
            bookmarksProvider = DoubleCheck.of(FourthComponentProvider.create(viewerModule, dispatcherProvider, viewerRepositoryProvider));
        }

        /**
         * Adds four viewer fields after the base fields. The casts decide what each setter
         * receives: annotations gets a PageNoteUseCase, progress an EpubRepository, read config a
         * CreateNoteUseCase and bookmarks a LoadNotesUseCase.
         */
        private ViewerActivity injectViewerActivity(ViewerActivity instance) {
            DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
            BaseActivityInjector.setSession(instance, (PreferenceStore) preferenceStoreProvider.get());
            BaseActivityInjector.setPrefs(instance, (BookDatabase) settingStoreProvider.get());
            BaseActivityInjector.setAppInfo(instance, (BaseApplication.ResourceHelper) stateHolderProvider.get());
            BaseActivityInjector.setConfig(instance, (AnalyticsLogger) trackerProvider.get());
            ViewerActivityInjector.injectAnnotations(instance, (PageNoteUseCase) annotationsProvider.get());
            ViewerActivityInjector.injectProgress(instance, (EpubRepository) progressProvider.get());
            ViewerActivityInjector.injectReadConfig(instance, (CreateNoteUseCase) readConfigProvider.get());
            ViewerActivityInjector.injectBookmarks(instance, (LoadNotesUseCase) bookmarksProvider.get());
            return instance;
        }

        @Override
        public void inject(Object instance) {
            injectActivity((ViewerActivity) instance);
        }

        public void injectActivity(ViewerActivity arg0) {
            injectViewerActivity(arg0);
        }
    }

    private final class ViewerSubcomponentFactory implements ViewerActivitySubcomponent.Factory {
        @Override
        public AndroidInjector create(Object m) {
            return build((ViewerActivity) m);
        }

        public ViewerActivitySubcomponent build(ViewerActivity activity) {
            Preconditions.checkNotNull(activity);
            // Creates a new binding.ComponentFactory module per build, so the viewer providers of
            // different screens start from separate module objects.
            return new ViewerSubcomponentImpl(new binding.ComponentFactory(), activity);
        }
    }

    // =============== Review =============================

    private final class ReviewSubcomponentImpl implements ReviewActivitySubcomponent {

        /**
         * No per-screen state; only the shared base fields are injected.
         */
        private ReviewSubcomponentImpl(ReviewActivity seedInstance) {
        }

        /**
         * Injection consists of the dispatcher plus the four base fields, in the usual order.
         */
        private ReviewActivity injectReviewActivity(ReviewActivity instance) {
            DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
            BaseActivityInjector.setSession(instance, (PreferenceStore) preferenceStoreProvider.get());
            BaseActivityInjector.setPrefs(instance, (BookDatabase) settingStoreProvider.get());
            BaseActivityInjector.setAppInfo(instance, (BaseApplication.ResourceHelper) stateHolderProvider.get());
            BaseActivityInjector.setConfig(instance, (AnalyticsLogger) trackerProvider.get());
            return instance;
        }

        @Override
        public void inject(Object instance) {
            injectActivity((ReviewActivity) instance);
        }

        public void injectActivity(ReviewActivity arg0) {
            injectReviewActivity(arg0);
        }
    }

    private final class ReviewSubcomponentFactory implements ReviewActivitySubcomponent.Factory {
        @Override
        public AndroidInjector create(Object m) {
            return build((ReviewActivity) m);
        }

        /**
         * Null check first, then a new stateless subcomponent.
         */
        public ReviewActivitySubcomponent build(ReviewActivity activity) {
            Preconditions.checkNotNull(activity);
            return new ReviewSubcomponentImpl(activity);
        }
    }

    // =============== Library Setting =============================

    private final class LibrarySettingSubcomponentImpl implements LibrarySettingActivitySubcomponent {
        /**
         * Five use-case providers and one view-model factory provider. The factory provider is
         * built from the other five, so it is assigned last.
         */
        private Provider libraryListUseCaseProvider;
        private Provider libraryAddUseCaseProvider;
        private Provider librarySelectUseCaseProvider;
        private Provider libraryDeleteUseCaseProvider;
        private Provider libraryUpdateUseCaseProvider;
        private Provider viewModelFactoryProvider;

        private LibrarySettingSubcomponentImpl(LibrarySettingModule librarySettingModule, LibrarySettingActivity seedInstance) {
            initialize(librarySettingModule, seedInstance);
        }

        /**
         * Four of the five use cases take only the dispatcher and the reading repository; the
         * select use case also takes the setting and library repositories.
         */
        private void initialize(LibrarySettingModule librarySettingModule, LibrarySettingActivity seedInstance) {
            libraryListUseCaseProvider = DoubleCheck.of(LibrarySettingModule_LibraryListUseCaseFactory.create(librarySettingModule, dispatcherProvider, readingRepositoryProvider));
            libraryAddUseCaseProvider = DoubleCheck.of(LibrarySettingModule_LibraryAddUseCaseFactory.create(librarySettingModule, dispatcherProvider, readingRepositoryProvider));
            librarySelectUseCaseProvider = DoubleCheck.of(LibrarySettingModule_LibrarySelectUseCaseFactory.create(librarySettingModule, dispatcherProvider, settingRepositoryProvider, readingRepositoryProvider, libraryRepositoryProvider));
            libraryDeleteUseCaseProvider = DoubleCheck.of(LibrarySettingModule_LibraryDeleteUseCaseFactory.create(librarySettingModule, dispatcherProvider, readingRepositoryProvider));
            libraryUpdateUseCaseProvider = DoubleCheck.of(LibrarySettingModule_LibraryUpdateUseCaseFactory.create(librarySettingModule, dispatcherProvider, readingRepositoryProvider));
            // The create arguments are positional, so their order must match
            // LibrarySettingModule_ViewModelFactoryFactory.create. Swapping two of them would hand
            // the wrong use case to that slot.
            viewModelFactoryProvider = DoubleCheck.of(LibrarySettingModule_ViewModelFactoryFactory.create(librarySettingModule, libraryListUseCaseProvider, libraryAddUseCaseProvider, librarySelectUseCaseProvider, libraryDeleteUseCaseProvider, libraryUpdateUseCaseProvider));
        }

        private LibrarySettingActivity injectLibrarySettingActivity(LibrarySettingActivity instance) {
            DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
            BaseActivityInjector.setSession(instance, (PreferenceStore) preferenceStoreProvider.get());
            BaseActivityInjector.setPrefs(instance, (BookDatabase) settingStoreProvider.get());
            BaseActivityInjector.setAppInfo(instance, (BaseApplication.ResourceHelper) stateHolderProvider.get());
            BaseActivityInjector.setConfig(instance, (AnalyticsLogger) trackerProvider.get());
            // The map is built at injection time, so viewModelFactoryProvider.get() runs here, not
            // when the subcomponent is constructed.
            LibrarySettingActivity_MembersInjector.injectSettingsModelFactories(instance, getMapOfClassOfAndProviderOfViewModelProviderFactoryOf());
            return instance;
        }

        /**
         * One-entry immutable map keyed by LibrarySettingViewModel. The value is the factory
         * object returned by get(), not the provider.
         */
        private Map getMapOfClassOfAndProviderOfViewModelProviderFactoryOf() {
            return Collections.singletonMap(LibrarySettingViewModel.class, (ViewModelProvider.Factory) viewModelFactoryProvider.get());
        }

        @Override
        public void inject(Object instance) {
            injectActivity((LibrarySettingActivity) instance);
        }

        public void injectActivity(LibrarySettingActivity arg0) {
            injectLibrarySettingActivity(arg0);
        }
    }

    private final class LibrarySettingSubcomponentFactory implements LibrarySettingActivitySubcomponent.Factory {
        @Override
        public AndroidInjector create(Object m) {
            return build((LibrarySettingActivity) m);
        }

        public LibrarySettingActivitySubcomponent build(LibrarySettingActivity activity) {
            Preconditions.checkNotNull(activity);
            // Each build gets a fresh LibrarySettingModule, which is then used by all six
            // providers of that subcomponent.
            return new LibrarySettingSubcomponentImpl(new LibrarySettingModule(), activity);
        }
    }

    // =============== Viewer Setting =============================

    private final class ViewerSettingSubcomponentImpl implements ViewerSettingActivitySubcomponent {

        /**
         * Holds nothing; the viewer setting screen receives only base-activity fields.
         */
        private ViewerSettingSubcomponentImpl(ViewerSettingActivity seedInstance) {
        }

        /**
         * Same injection steps as the other field-less activities: dispatcher first, then session,
         * prefs, app info and config.
         */
        private ViewerSettingActivity injectViewerSettingActivity(ViewerSettingActivity instance) {
            DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
            BaseActivityInjector.setSession(instance, (PreferenceStore) preferenceStoreProvider.get());
            BaseActivityInjector.setPrefs(instance, (BookDatabase) settingStoreProvider.get());
            BaseActivityInjector.setAppInfo(instance, (BaseApplication.ResourceHelper) stateHolderProvider.get());
            BaseActivityInjector.setConfig(instance, (AnalyticsLogger) trackerProvider.get());
            return instance;
        }

        @Override
        public void inject(Object instance) {
            injectActivity((ViewerSettingActivity) instance);
        }

        public void injectActivity(ViewerSettingActivity arg0) {
            injectViewerSettingActivity(arg0);
        }
    }

    private final class ViewerSettingSubcomponentFactory implements ViewerSettingActivitySubcomponent.Factory {
        @Override
        public AndroidInjector create(Object m) {
            return build((ViewerSettingActivity) m);
        }

        /**
         * New subcomponent per activity; a null activity throws NullPointerException.
         */
        public ViewerSettingActivitySubcomponent build(ViewerSettingActivity activity) {
            Preconditions.checkNotNull(activity);
            return new ViewerSettingSubcomponentImpl(activity);
        }
    }

    // =============== App Setting =============================

    private final class AppSettingSubcomponentImpl implements AppSettingActivitySubcomponent {
        /**
         * Nine use-case providers feed one view-model factory provider.
         */
        private Provider themeUseCaseProvider;
        private Provider cacheUseCaseProvider;
        private Provider pushUseCaseProvider;
        private Provider screenLockUseCaseProvider;
        private Provider wifiOnlyUseCaseProvider;
        private Provider viewerOptionUseCaseProvider;
        private Provider downloadPathUseCaseProvider;
        private Provider fontUseCaseProvider;
        private Provider logoutUseCaseProvider;
        private Provider viewModelFactoryProvider;

        /**
         * Takes app.di.AppModule, which is a different class from the app.injection.AppModule
         * passed to the root initialize.
         */
        private AppSettingSubcomponentImpl(app.di.AppModule appSettingModule, AppSettingActivity seedInstance) {
            initialize(appSettingModule, seedInstance);
        }

        /**
         * Builds the use cases first and the factory last. The factory takes stateHolderProvider
         * and all nine use cases positionally, so the argument order must match
         * app.di.ViewModelFactoryProvider.create.
         */
        private void initialize(app.di.AppModule appSettingModule, AppSettingActivity seedInstance) {
            themeUseCaseProvider = DoubleCheck.of(app.di.RepositoryProvider.create(appSettingModule, settingRepositoryProvider));
            cacheUseCaseProvider = DoubleCheck.of(DatabaseProvider.create(appSettingModule, dispatcherProvider, settingRepositoryProvider));
            pushUseCaseProvider = DoubleCheck.of(ProfileProvider.create(appSettingModule, settingRepositoryProvider));
            screenLockUseCaseProvider = DoubleCheck.of(SettingsProvider.create(appSettingModule, settingRepositoryProvider));
            wifiOnlyUseCaseProvider = DoubleCheck.of(ConfigProvider.create(appSettingModule, settingRepositoryProvider));
            viewerOptionUseCaseProvider = DoubleCheck.of(app.di.SessionProvider.create(appSettingModule, settingRepositoryProvider));
            downloadPathUseCaseProvider = DoubleCheck.of(PrefsProvider.create(appSettingModule, dispatcherProvider, settingRepositoryProvider));
            // The font use case is the only one here that also takes the application provider.
            fontUseCaseProvider = DoubleCheck.of(CacheProvider.create(appSettingModule, settingRepositoryProvider, applicationProvider));
            // The logout use case uses the remote and local repositories, plus the dispatcher,
            // instead of the setting repository.
            logoutUseCaseProvider = DoubleCheck.of(ApiServiceProvider.create(appSettingModule, dispatcherProvider, remoteRepositoryProvider, localRepositoryProvider));
            viewModelFactoryProvider = DoubleCheck.of(app.di.ViewModelFactoryProvider.create(appSettingModule, stateHolderProvider, themeUseCaseProvider, cacheUseCaseProvider, pushUseCaseProvider, screenLockUseCaseProvider, wifiOnlyUseCaseProvider, viewerOptionUseCaseProvider, downloadPathUseCaseProvider, fontUseCaseProvider, logoutUseCaseProvider));
        }

        private AppSettingActivity injectAppSettingActivity(AppSettingActivity instance) {
            DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
            BaseActivityInjector.setSession(instance, (PreferenceStore) preferenceStoreProvider.get());
            BaseActivityInjector.setPrefs(instance, (BookDatabase) settingStoreProvider.get());
            BaseActivityInjector.setAppInfo(instance, (BaseApplication.ResourceHelper) stateHolderProvider.get());
            BaseActivityInjector.setConfig(instance, (AnalyticsLogger) trackerProvider.get());
            // Hands the activity a one-entry map, built at injection time, whose value comes from
            // the settings view-model factory.
            AppSettingActivity_MembersInjector.injectViewModelFactories(instance, getMapOfClassOfAndProviderOfViewModelProviderFactoryOf());
            return instance;
        }

        private Map getMapOfClassOfAndProviderOfViewModelProviderFactoryOf() {
            // Key is SettingsViewModel; the value is the factory object from get().
            return Collections.singletonMap(SettingsViewModel.class, (ViewModelProvider.Factory) viewModelFactoryProvider.get());
        }

        @Override
        public void inject(Object instance) {
            injectActivity((AppSettingActivity) instance);
        }

        public void injectActivity(AppSettingActivity arg0) {
            injectAppSettingActivity(arg0);
        }
    }

    private final class AppSettingSubcomponentFactory implements AppSettingActivitySubcomponent.Factory {
        @Override
        public AndroidInjector create(Object m) {
            return build((AppSettingActivity) m);
        }

        public AppSettingActivitySubcomponent build(AppSettingActivity activity) {
            Preconditions.checkNotNull(activity);
            // Builds a fresh app.di.AppModule per activity, not the root's module.
            return new AppSettingSubcomponentImpl(new app.di.AppModule(), activity);
        }
    }

    // =============== Recent Read Book =============================

    private final class RecentReadBookSubcomponentImpl implements RecentReadBookActivitySubcomponent {
        /**
         * One use case and the view-model factory built from it.
         */
        private Provider recentBooksUseCaseProvider;
        private Provider viewModelFactoryProvider;

        /**
         * The module type is app.inject.PresenterFactory, written in full because PresenterFactory
         * classes from app.injection and app.factory2 are also used in this file.
         */
        private RecentReadBookSubcomponentImpl(app.inject.PresenterFactory recentReadModule, RecentReadBookActivity seedInstance) {
            initialize(recentReadModule, seedInstance);
        }

        /**
         * The recent-books use case takes the dispatcher and the library repository. The factory
         * wraps that use case, so it must be assigned second.
         */
        private void initialize(app.inject.PresenterFactory recentReadModule, RecentReadBookActivity seedInstance) {
            recentBooksUseCaseProvider = DoubleCheck.of(HelperFactoryProvider.create(recentReadModule, dispatcherProvider, libraryRepositoryProvider));
            viewModelFactoryProvider = DoubleCheck.of(FactoryProvider.create(recentReadModule, recentBooksUseCaseProvider));
        }

        private RecentReadBookActivity injectRecentReadBookActivity(RecentReadBookActivity instance) {
            DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
            BaseActivityInjector.setSession(instance, (PreferenceStore) preferenceStoreProvider.get());
            BaseActivityInjector.setPrefs(instance, (BookDatabase) settingStoreProvider.get());
            BaseActivityInjector.setAppInfo(instance, (BaseApplication.ResourceHelper) stateHolderProvider.get());
            BaseActivityInjector.setConfig(instance, (AnalyticsLogger) trackerProvider.get());
            // The activity receives a one-entry map under the setter name injectBookMap.
            RecentReadBookActivityInjector.injectBookMap(instance, getMapOfClassOfAndProviderOfViewModelProviderFactoryOf());
            return instance;
        }

        private Map getMapOfClassOfAndProviderOfViewModelProviderFactoryOf() {
            // Key is RecentReadViewModel; get() on the factory provider runs each time this map is
            // built.
            return Collections.singletonMap(RecentReadViewModel.class, (ViewModelProvider.Factory) viewModelFactoryProvider.get());
        }

        @Override
        public void inject(Object instance) {
            injectActivity((RecentReadBookActivity) instance);
        }

        public void injectActivity(RecentReadBookActivity arg0) {
            injectRecentReadBookActivity(arg0);
        }
    }

    private final class RecentReadBookSubcomponentFactory implements RecentReadBookActivitySubcomponent.Factory {
        @Override
        public AndroidInjector create(Object m) {
            return build((RecentReadBookActivity) m);
        }

        public RecentReadBookActivitySubcomponent build(RecentReadBookActivity activity) {
            Preconditions.checkNotNull(activity);
            // A fresh PresenterFactory module per build.
            return new RecentReadBookSubcomponentImpl(new app.inject.PresenterFactory(), activity);
        }
    }

    // =============== Book Detail =============================

    private final class BookDetailSubcomponentImpl implements BookDetailActivitySubcomponent {

        /**
         * No per-screen providers; the only extra field reads a root provider.
         */
        private BookDetailSubcomponentImpl(BookDetailActivity seedInstance) {
        }

        /**
         * Base fields first, then the download manager, which is specific to this activity among
         * the activities.
         */
        private BookDetailActivity injectBookDetailActivity(BookDetailActivity instance) {
            DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
            BaseActivityInjector.setSession(instance, (PreferenceStore) preferenceStoreProvider.get());
            BaseActivityInjector.setPrefs(instance, (BookDatabase) settingStoreProvider.get());
            BaseActivityInjector.setAppInfo(instance, (BaseApplication.ResourceHelper) stateHolderProvider.get());
            BaseActivityInjector.setConfig(instance, (AnalyticsLogger) trackerProvider.get());
            // The object comes from the root-level bookManagerProvider, so every book-detail
            // screen in one component obtains it through the same provider wrapper.
            BookDetailActivityInjector.injectDetailHelper(instance, (DownloadManager) bookManagerProvider.get());
            return instance;
        }

        @Override
        public void inject(Object instance) {
            injectActivity((BookDetailActivity) instance);
        }

        public void injectActivity(BookDetailActivity arg0) {
            injectBookDetailActivity(arg0);
        }
    }

    private final class BookDetailSubcomponentFactory implements BookDetailActivitySubcomponent.Factory {
        @Override
        public AndroidInjector create(Object m) {
            return build((BookDetailActivity) m);
        }

        /**
         * Null check, then a new subcomponent.
         */
        public BookDetailActivitySubcomponent build(BookDetailActivity activity) {
            Preconditions.checkNotNull(activity);
            return new BookDetailSubcomponentImpl(activity);
        }
    }

    // =============== Content =============================

    private final class ContentSubcomponentImpl implements ContentActivitySubcomponent {
        /**
         * Seven fragment-factory providers for the fragments this screen hosts, then five use
         * cases and the main view-model factory built from them.
         */
        private Provider libraryFactoryProvider;
        private Provider libraryFilterFactoryProvider;
        private Provider libraryListFactoryProvider;
        private Provider seriesFilterFactoryProvider;
        private Provider purchaseBooksFactoryProvider;
        private Provider filterDialogFactoryProvider;
        private Provider webViewFactoryProvider;
        private Provider userUseCaseProvider;
        private Provider bookSyncUseCaseProvider;
        private Provider bookListUseCaseProvider;
        private Provider readingUseCaseProvider;
        private Provider logoutUseCaseProvider;
        private Provider mainViewModelFactoryProvider;

        /**
         * Runs initialize so that both the fragment factories and the main factory exist before
         * injection or fragment dispatch.
         */
        private ContentSubcomponentImpl(AppProvidersModule contentModule, ContentActivity seedInstance) {
            initialize(contentModule, seedInstance);
        }

        /**
         * Shadows the root method of the same name. An unqualified call inside this class resolves
         * here and dispatches over 21 classes, while the root version knows only 14.
         */
        private DispatchingAndroidInjector getDispatchingAndroidInjectorOfObject() {
            return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndAndroidInjectorFactoryOf(), Collections.emptyMap());
        }

        /**
         * The fragment-factory providers need nothing, so they come first. The five use cases use
         * only root providers. The main view-model factory takes all five and must come last.
         */
        private void initialize(AppProvidersModule contentModule, ContentActivity seedInstance) {
            // Each get() builds a new LibrarySubcomponentFactory. Because that factory is an inner
            // class of this subcomponent, every fragment subcomponent it builds reads this
            // screen's mainViewModelFactoryProvider.
            libraryFactoryProvider = new Provider() {
                @Override
                public LibraryFragmentSubcomponent.Factory get() {
                    return new LibrarySubcomponentFactory();
                }
            };
            libraryFilterFactoryProvider = new Provider() {
                @Override
                public LibraryFilterFragmentSubcomponent.Factory get() {
                    return new LibraryFilterSubcomponentFactory();
                }
            };
            libraryListFactoryProvider = new Provider() {
                @Override
                public LibraryListFragmentSubcomponent.Factory get() {
                    return new LibraryListSubcomponentFactory();
                }
            };
            seriesFilterFactoryProvider = new Provider() {
                @Override
                public SeriesFilterFragmentSubcomponent.Factory get() {
                    return new SeriesFilterSubcomponentFactory();
                }
            };
            purchaseBooksFactoryProvider = new Provider() {
                @Override
                public PurchaseBooksFragmentSubcomponent.Factory get() {
                    return new PurchaseBooksSubcomponentFactory();
                }
            };
            filterDialogFactoryProvider = new Provider() {
                @Override
                public FilterDialogFragmentSubcomponent.Factory get() {
                    return new FilterDialogSubcomponentFactory();
                }
            };
            webViewFactoryProvider = new Provider() {
                @Override
                public WebViewFragmentSubcomponent.Factory get() {
                    return new WebViewSubcomponentFactory();
                }
            };
            // The user use case takes only the book repository, with no dispatcher.
            userUseCaseProvider = DoubleCheck.of(GatewayProvider.create(contentModule, bookRepositoryProvider));
            // The sync and list use cases both take the dispatcher and the library repository.
            bookSyncUseCaseProvider = DoubleCheck.of(app.di3.RepositoryProvider.create(contentModule, dispatcherProvider, libraryRepositoryProvider));
            bookListUseCaseProvider = DoubleCheck.of(DataStoreProvider.create(contentModule, dispatcherProvider, libraryRepositoryProvider));
            // The reading use case uses the reading repository; the logout use case on the next
            // line uses the book repository.
            readingUseCaseProvider = DoubleCheck.of(CoordinatorProvider.create(contentModule, dispatcherProvider, readingRepositoryProvider));
            logoutUseCaseProvider = DoubleCheck.of(LoaderProvider.create(contentModule, dispatcherProvider, bookRepositoryProvider));
            // Positional arguments: user, sync, list, reading, logout. The order must match
            // app.di3.ViewModelFactoryProvider.create.
            mainViewModelFactoryProvider = DoubleCheck.of(app.di3.ViewModelFactoryProvider.create(contentModule, userUseCaseProvider, bookSyncUseCaseProvider, bookListUseCaseProvider, readingUseCaseProvider, logoutUseCaseProvider));
        }

        private ContentActivity injectContentActivity(ContentActivity instance) {
            // Resolves to this subcomponent's 21-entry injector, so fragments hosted in this
            // activity can be dispatched to the factories defined below.
            DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
            BaseActivityInjector.setSession(instance, (PreferenceStore) preferenceStoreProvider.get());
            BaseActivityInjector.setPrefs(instance, (BookDatabase) settingStoreProvider.get());
            BaseActivityInjector.setAppInfo(instance, (BaseApplication.ResourceHelper) stateHolderProvider.get());
            BaseActivityInjector.setConfig(instance, (AnalyticsLogger) trackerProvider.get());
            // The activity gets a map whose only key is MainViewModel.
            ContentActivity_MembersInjector.injectViewModelFactories(instance, getMapOfClassOfAndProviderOfViewModelProviderFactoryOf());
            return instance;
        }

        // The application's activity factories plus the fragments hosted by the content screen.
        private Map getMapOfClassOfAndAndroidInjectorFactoryOf() {
            // The argument 21 equals fourteen activity puts plus seven fragment puts. The activity
            // providers are the root fields, read through the enclosing instance.
            return MapBuilder.builder(21)
                .put(SplashActivity.class, splashFactoryProvider)
                .put(HomeActivity.class, homeFactoryProvider)
                .put(LoginActivity.class, loginFactoryProvider)
                .put(ContentActivity.class, contentFactoryProvider)
                .put(BookDetailActivity.class, bookDetailFactoryProvider)
                .put(RecentReadBookActivity.class, recentReadFactoryProvider)
                .put(AppSettingActivity.class, appSettingFactoryProvider)
                .put(ViewerSettingActivity.class, viewerSettingFactoryProvider)
                .put(LibrarySettingActivity.class, librarySettingFactoryProvider)
                .put(ReviewActivity.class, reviewFactoryProvider)
                .put(ViewerActivity.class, viewerFactoryProvider)
                .put(ViewerBookmarkActivity.class, viewerBookmarkFactoryProvider)
                .put(ViewerTocActivity.class, viewerTocFactoryProvider)
                .put(MyBookAddActivity.class, myBookAddFactoryProvider)
                .put(LibraryFragment.class, libraryFactoryProvider)
                .put(LibraryFilterFragment.class, libraryFilterFactoryProvider)
                .put(LibraryListFragment.class, libraryListFactoryProvider)
                .put(SeriesFilterFragment.class, seriesFilterFactoryProvider)
                .put(PurchaseBooksFragment.class, purchaseBooksFactoryProvider)
                .put(FilterDialogFragment.class, filterDialogFactoryProvider)
                .put(WebViewFragment.class, webViewFactoryProvider)
                .build();
        }

        /**
         * MainViewModel is the only key here. Each fragment map below adds it again next to the
         * fragment's own key.
         */
        private Map getMapOfClassOfAndProviderOfViewModelProviderFactoryOf() {
            return Collections.singletonMap(MainViewModel.class, (ViewModelProvider.Factory) mainViewModelFactoryProvider.get());
        }

        @Override
        public void inject(Object instance) {
            injectActivity((ContentActivity) instance);
        }

        public void injectActivity(ContentActivity arg0) {
            injectContentActivity(arg0);
        }

        // =============== Web View =============================

        private final class WebViewSubcomponentImpl implements WebViewFragmentSubcomponent {
            /**
             * Web-content use case and the factory built from it; WebContentModule is supplied by
             * the factory below.
             */
            private Provider webContentUseCaseProvider;
            private Provider viewModelFactoryProvider;

            private WebViewSubcomponentImpl(WebContentModule webContentModule, WebViewFragment seedInstance) {
                initialize(webContentModule, seedInstance);
            }

            /**
             * The use case takes the dispatcher and the content and book repositories. Its factory
             * is assigned after it because it reads that provider.
             */
            private void initialize(WebContentModule webContentModule, WebViewFragment seedInstance) {
                webContentUseCaseProvider = DoubleCheck.of(WebContentModule_WebContentUseCaseFactory.create(webContentModule, dispatcherProvider, contentRepositoryProvider, bookRepositoryProvider));
                viewModelFactoryProvider = DoubleCheck.of(WebContentModule_ViewModelFactoryFactory.create(webContentModule, webContentUseCaseProvider));
            }

            /**
             * Sets the dispatcher, then the application and the four base fields, then two
             * view-model maps.
             */
            private WebViewFragment injectWebViewFragment(WebViewFragment instance) {
                // Names ContentSubcomponentImpl.this explicitly so the enclosing screen's 21-entry
                // injector is used for this fragment's children.
                DaggerFragment_MembersInjector.injectAndroidInjector(instance, ContentSubcomponentImpl.this.getDispatchingAndroidInjectorOfObject());
                // Passes the plain application field rather than a provider.
                BaseFragmentInjector.setApplication(instance, application);
                BaseFragmentInjector.setSession(instance, (PreferenceStore) preferenceStoreProvider.get());
                BaseFragmentInjector.setPrefs(instance, (BookDatabase) settingStoreProvider.get());
                BaseFragmentInjector.setAppInfo(instance, (BaseApplication.ResourceHelper) stateHolderProvider.get());
                BaseFragmentInjector.setConfig(instance, (AnalyticsLogger) trackerProvider.get());
                // setExtras and setViewModelFactories each receive a separately built map. Both
                // maps are filled from the same two providers.
                BaseFragmentInjector.setExtras(instance, getMapOfClassOfAndProviderOfViewModelProviderFactoryOf());
                ViewModelInjector.setViewModelFactories(instance, getMapOfClassOfAndProviderOfViewModelProviderFactoryOf());
                return instance;
            }

            /**
             * Two entries: the screen's MainViewModel factory from the enclosing subcomponent, and
             * the SignInViewModel key mapped to this fragment's web-content factory.
             */
            private Map getMapOfClassOfAndProviderOfViewModelProviderFactoryOf() {
                return MapBuilder.builder(2)
                    .put(MainViewModel.class, (ViewModelProvider.Factory) mainViewModelFactoryProvider.get())
                    .put(SignInViewModel.class, (ViewModelProvider.Factory) viewModelFactoryProvider.get())
                    .build();
            }

            @Override
            public void inject(Object instance) {
                injectFragment((WebViewFragment) instance);
            }

            public void injectFragment(WebViewFragment arg0) {
                injectWebViewFragment(arg0);
            }
        }

        private final class WebViewSubcomponentFactory implements WebViewFragmentSubcomponent.Factory {
            @Override
            public AndroidInjector create(Object m) {
                return build((WebViewFragment) m);
            }

            public WebViewFragmentSubcomponent build(WebViewFragment fragment) {
                Preconditions.checkNotNull(fragment);
                // Builds a fresh WebContentModule per fragment.
                return new WebViewSubcomponentImpl(new WebContentModule(), fragment);
            }
        }

        // =============== Filter Dialog =============================

        private final class FilterDialogSubcomponentImpl implements FilterDialogFragmentSubcomponent {
            /**
             * Two option use cases and the view-model factory that combines them.
             */
            private Provider filterOptionUseCaseProvider;
            private Provider sortOptionUseCaseProvider;
            private Provider viewModelFactoryProvider;

            /**
             * The module class is app.di5.ComponentFactory, one of several ComponentFactory
             * classes referenced in this file.
             */
            private FilterDialogSubcomponentImpl(app.di5.ComponentFactory filterDialogModule, FilterDialogFragment seedInstance) {
                initialize(filterDialogModule, seedInstance);
            }

            /**
             * Both use cases take only the setting repository, so they can be assigned in either
             * order, but the factory must come after both.
             */
            private void initialize(app.di5.ComponentFactory filterDialogModule, FilterDialogFragment seedInstance) {
                filterOptionUseCaseProvider = DoubleCheck.of(app.di5.SessionProvider.create(filterDialogModule, settingRepositoryProvider));
                sortOptionUseCaseProvider = DoubleCheck.of(OptionsProvider.create(filterDialogModule, settingRepositoryProvider));
                viewModelFactoryProvider = DoubleCheck.of(app.di5.ViewModelFactoryProvider.create(filterDialogModule, filterOptionUseCaseProvider, sortOptionUseCaseProvider));
            }

            /**
             * Unlike the base fragments, only the dispatcher and the view-model map are injected;
             * no application, session, prefs, app-info or config fields are set.
             */
            private FilterDialogFragment injectFilterDialogFragment(FilterDialogFragment instance) {
                FilterDialogInjector.injectAndroidInjector(instance, ContentSubcomponentImpl.this.getDispatchingAndroidInjectorOfObject());
                FilterDialogInjector.injectInjectorMap(instance, getMapOfClassOfAndProviderOfViewModelProviderFactoryOf());
                return instance;
            }

            /**
             * The ReaderViewModel key is bound to the factory built from the filter and sort
             * option use cases, next to the screen's MainViewModel.
             */
            private Map getMapOfClassOfAndProviderOfViewModelProviderFactoryOf() {
                return MapBuilder.builder(2)
                    .put(MainViewModel.class, (ViewModelProvider.Factory) mainViewModelFactoryProvider.get())
                    .put(ReaderViewModel.class, (ViewModelProvider.Factory) viewModelFactoryProvider.get())
                    .build();
            }

            @Override
            public void inject(Object instance) {
                injectFragment((FilterDialogFragment) instance);
            }

            public void injectFragment(FilterDialogFragment arg0) {
                injectFilterDialogFragment(arg0);
            }
        }

        private final class FilterDialogSubcomponentFactory implements FilterDialogFragmentSubcomponent.Factory {
            @Override
            public AndroidInjector create(Object m) {
                return build((FilterDialogFragment) m);
            }

            public FilterDialogFragmentSubcomponent build(FilterDialogFragment fragment) {
                Preconditions.checkNotNull(fragment);
                // A fresh app.di5.ComponentFactory module per fragment.
                return new FilterDialogSubcomponentImpl(new app.di5.ComponentFactory(), fragment);
            }
        }

        // =============== Purchase Books =============================

        private final class PurchaseBooksSubcomponentImpl implements PurchaseBooksFragmentSubcomponent {
            /**
             * Two chains in one subcomponent: a purchase-list chain and a web-content chain, each
             * ending in its own view-model factory.
             */
            private Provider purchaseListUseCaseProvider;
            private Provider settingUseCaseProvider;
            private Provider viewModelFactoryProvider;
            private Provider webContentUseCaseProvider;
            private Provider webContentViewModelFactoryProvider;

            /**
             * Both modules are created fresh per fragment by the factory below.
             */
            private PurchaseBooksSubcomponentImpl(ReaderModule purchaseBooksModule, WebContentModule webContentModule, PurchaseBooksFragment seedInstance) {
                initialize(purchaseBooksModule, webContentModule, seedInstance);
            }

            /**
             * The purchase-list and setting use cases feed one factory, and the web-content use
             * case feeds the other. Each factory must follow the use cases it reads.
             */
            private void initialize(ReaderModule purchaseBooksModule, WebContentModule webContentModule, PurchaseBooksFragment seedInstance) {
                // The only consumer of detailRepositoryProvider in this file; it also takes the
                // book repository.
                purchaseListUseCaseProvider = DoubleCheck.of(ReaderPresenterFactory.create(purchaseBooksModule, dispatcherProvider, detailRepositoryProvider, bookRepositoryProvider));
                settingUseCaseProvider = DoubleCheck.of(ReaderRepositoryFactory.create(purchaseBooksModule, settingRepositoryProvider));
                viewModelFactoryProvider = DoubleCheck.of(ReaderViewModelFactoryProvider.create(purchaseBooksModule, purchaseListUseCaseProvider, settingUseCaseProvider));
                webContentUseCaseProvider = DoubleCheck.of(WebContentModule_WebContentUseCaseFactory.create(webContentModule, dispatcherProvider, contentRepositoryProvider, bookRepositoryProvider));
                webContentViewModelFactoryProvider = DoubleCheck.of(WebContentModule_ViewModelFactoryFactory.create(webContentModule, webContentUseCaseProvider));
            }

            /**
             * Gets the full base-fragment set plus the download manager, the same root binding the
             * book-detail activity receives.
             */
            private PurchaseBooksFragment injectPurchaseBooksFragment(PurchaseBooksFragment instance) {
                DaggerFragment_MembersInjector.injectAndroidInjector(instance, ContentSubcomponentImpl.this.getDispatchingAndroidInjectorOfObject());
                BaseFragmentInjector.setApplication(instance, application);
                BaseFragmentInjector.setSession(instance, (PreferenceStore) preferenceStoreProvider.get());
                BaseFragmentInjector.setPrefs(instance, (BookDatabase) settingStoreProvider.get());
                BaseFragmentInjector.setAppInfo(instance, (BaseApplication.ResourceHelper) stateHolderProvider.get());
                BaseFragmentInjector.setConfig(instance, (AnalyticsLogger) trackerProvider.get());
                // The extras map has three entries, built at injection time.
                BaseFragmentInjector.setExtras(instance, getMapOfClassOfAndProviderOfViewModelProviderFactoryOf());
                PurchaseBooksInjector.injectDownloadManager(instance, (DownloadManager) bookManagerProvider.get());
                return instance;
            }

            /**
             * Builder sized 3 for three puts. MainViewModel comes from the screen, SearchViewModel
             * from the purchase factory, and SignInViewModel from the web-content factory.
             */
            private Map getMapOfClassOfAndProviderOfViewModelProviderFactoryOf() {
                return MapBuilder.builder(3)
                    .put(MainViewModel.class, (ViewModelProvider.Factory) mainViewModelFactoryProvider.get())
                    .put(SearchViewModel.class, (ViewModelProvider.Factory) viewModelFactoryProvider.get())
                    .put(SignInViewModel.class, (ViewModelProvider.Factory) webContentViewModelFactoryProvider.get())
                    .build();
            }

            @Override
            public void inject(Object instance) {
                injectFragment((PurchaseBooksFragment) instance);
            }

            public void injectFragment(PurchaseBooksFragment arg0) {
                injectPurchaseBooksFragment(arg0);
            }
        }

        private final class PurchaseBooksSubcomponentFactory implements PurchaseBooksFragmentSubcomponent.Factory {
            @Override
            public AndroidInjector create(Object m) {
                return build((PurchaseBooksFragment) m);
            }

            public PurchaseBooksFragmentSubcomponent build(PurchaseBooksFragment fragment) {
                Preconditions.checkNotNull(fragment);
                // Two fresh modules per fragment, passed in the order the constructor declares
                // them.
                return new PurchaseBooksSubcomponentImpl(new ReaderModule(), new WebContentModule(), fragment);
            }
        }

        // =============== Series Filter =============================

        private final class SeriesFilterSubcomponentImpl implements SeriesFilterFragmentSubcomponent {
            /**
             * Two option use cases and their view-model factory, as in the filter dialog but from
             * different factory classes.
             */
            private Provider filterOptionUseCaseProvider;
            private Provider sortOptionUseCaseProvider;
            private Provider viewModelFactoryProvider;

            /**
             * The module is app.factory2.FactoryModule, not the app.factory.FactoryModule used by
             * the library list.
             */
            private SeriesFilterSubcomponentImpl(app.factory2.FactoryModule seriesFilterModule, SeriesFilterFragment seedInstance) {
                initialize(seriesFilterModule, seedInstance);
            }

            /**
             * Both use cases read the setting repository; the factory is assigned last.
             */
            private void initialize(app.factory2.FactoryModule seriesFilterModule, SeriesFilterFragment seedInstance) {
                filterOptionUseCaseProvider = DoubleCheck.of(app.factory2.RepositoryFactory.create(seriesFilterModule, settingRepositoryProvider));
                sortOptionUseCaseProvider = DoubleCheck.of(app.factory2.PresenterFactory.create(seriesFilterModule, settingRepositoryProvider));
                viewModelFactoryProvider = DoubleCheck.of(app.factory2.ViewModelFactoryProvider.create(seriesFilterModule, filterOptionUseCaseProvider, sortOptionUseCaseProvider));
            }

            /**
             * Only the dispatcher and view-model providers are set, through SeriesFilterInjector
             * rather than the base-fragment setters.
             */
            private SeriesFilterFragment injectSeriesFilterFragment(SeriesFilterFragment instance) {
                SeriesFilterInjector.setInjector(instance, ContentSubcomponentImpl.this.getDispatchingAndroidInjectorOfObject());
                SeriesFilterInjector.setViewModelProviders(instance, getMapOfClassOfAndProviderOfViewModelProviderFactoryOf());
                return instance;
            }

            /**
             * SeriesFilterViewModel maps to this fragment's factory and MainViewModel to the
             * screen's factory.
             */
            private Map getMapOfClassOfAndProviderOfViewModelProviderFactoryOf() {
                return MapBuilder.builder(2)
                    .put(MainViewModel.class, (ViewModelProvider.Factory) mainViewModelFactoryProvider.get())
                    .put(SeriesFilterViewModel.class, (ViewModelProvider.Factory) viewModelFactoryProvider.get())
                    .build();
            }

            @Override
            public void inject(Object instance) {
                injectFragment((SeriesFilterFragment) instance);
            }

            public void injectFragment(SeriesFilterFragment arg0) {
                injectSeriesFilterFragment(arg0);
            }
        }

        private final class SeriesFilterSubcomponentFactory implements SeriesFilterFragmentSubcomponent.Factory {
            @Override
            public AndroidInjector create(Object m) {
                return build((SeriesFilterFragment) m);
            }

            public SeriesFilterFragmentSubcomponent build(SeriesFilterFragment fragment) {
                Preconditions.checkNotNull(fragment);
                // Builds a fresh app.factory2.FactoryModule per fragment.
                return new SeriesFilterSubcomponentImpl(new app.factory2.FactoryModule(), fragment);
            }
        }

        // =============== Library List =============================

        private final class LibraryListSubcomponentImpl implements LibraryListFragmentSubcomponent {
            /**
             * Six use-case providers plus the list view-model factory.
             */
            private Provider viewTypeUseCaseProvider;
            private Provider bookListUseCaseProvider;
            private Provider bookSyncUseCaseProvider;
            private Provider downloadUseCaseProvider;
            private Provider deleteBookUseCaseProvider;
            private Provider sortOptionUseCaseProvider;
            private Provider viewModelFactoryProvider;

            /**
             * The module is app.factory.FactoryModule, shared by name with none of the other
             * fragments.
             */
            private LibraryListSubcomponentImpl(app.factory.FactoryModule libraryListModule, LibraryListFragment seedInstance) {
                initialize(libraryListModule, seedInstance);
            }

            /**
             * The view-type and sort-option use cases take only the setting repository. The other
             * four take the dispatcher and the library repository, and download also takes the
             * store repository.
             */
            private void initialize(app.factory.FactoryModule libraryListModule, LibraryListFragment seedInstance) {
                viewTypeUseCaseProvider = DoubleCheck.of(ApiClientFactory.create(libraryListModule, settingRepositoryProvider));
                bookListUseCaseProvider = DoubleCheck.of(SeriesRepositoryFactory.create(libraryListModule, dispatcherProvider, libraryRepositoryProvider));
                bookSyncUseCaseProvider = DoubleCheck.of(ShelfRepositoryFactory.create(libraryListModule, dispatcherProvider, libraryRepositoryProvider));
                downloadUseCaseProvider = DoubleCheck.of(ReaderUseCaseFactory.create(libraryListModule, dispatcherProvider, storeRepositoryProvider, libraryRepositoryProvider));
                deleteBookUseCaseProvider = DoubleCheck.of(app.factory.RepositoryFactory.create(libraryListModule, dispatcherProvider, libraryRepositoryProvider));
                sortOptionUseCaseProvider = DoubleCheck.of(ApiServiceFactory.create(libraryListModule, settingRepositoryProvider));
                // Positional arguments in the order view type, list, sync, download, delete, sort;
                // they must match app.factory.ViewModelFactoryProvider.create.
                viewModelFactoryProvider = DoubleCheck.of(app.factory.ViewModelFactoryProvider.create(libraryListModule, viewTypeUseCaseProvider, bookListUseCaseProvider, bookSyncUseCaseProvider, downloadUseCaseProvider, deleteBookUseCaseProvider, sortOptionUseCaseProvider));
            }

            /**
             * Full base-fragment injection, with the view-model map passed as extras.
             */
            private LibraryListFragment injectLibraryListFragment(LibraryListFragment instance) {
                DaggerFragment_MembersInjector.injectAndroidInjector(instance, ContentSubcomponentImpl.this.getDispatchingAndroidInjectorOfObject());
                BaseFragmentInjector.setApplication(instance, application);
                BaseFragmentInjector.setSession(instance, (PreferenceStore) preferenceStoreProvider.get());
                BaseFragmentInjector.setPrefs(instance, (BookDatabase) settingStoreProvider.get());
                BaseFragmentInjector.setAppInfo(instance, (BaseApplication.ResourceHelper) stateHolderProvider.get());
                BaseFragmentInjector.setConfig(instance, (AnalyticsLogger) trackerProvider.get());
                BaseFragmentInjector.setExtras(instance, getMapOfClassOfAndProviderOfViewModelProviderFactoryOf());
                return instance;
            }

            /**
             * ItemListViewModel maps to this fragment's factory next to MainViewModel.
             */
            private Map getMapOfClassOfAndProviderOfViewModelProviderFactoryOf() {
                return MapBuilder.builder(2)
                    .put(MainViewModel.class, (ViewModelProvider.Factory) mainViewModelFactoryProvider.get())
                    .put(ItemListViewModel.class, (ViewModelProvider.Factory) viewModelFactoryProvider.get())
                    .build();
            }

            @Override
            public void inject(Object instance) {
                injectFragment((LibraryListFragment) instance);
            }

            public void injectFragment(LibraryListFragment arg0) {
                injectLibraryListFragment(arg0);
            }
        }

        private final class LibraryListSubcomponentFactory implements LibraryListFragmentSubcomponent.Factory {
            @Override
            public AndroidInjector create(Object m) {
                return build((LibraryListFragment) m);
            }

            public LibraryListFragmentSubcomponent build(LibraryListFragment fragment) {
                Preconditions.checkNotNull(fragment);
                // A fresh module per fragment.
                return new LibraryListSubcomponentImpl(new app.factory.FactoryModule(), fragment);
            }
        }

        // =============== Library Filter =============================

        private final class LibraryFilterSubcomponentImpl implements LibraryFilterFragmentSubcomponent {
            /**
             * Filter and sort use cases and their factory for the library filter fragment.
             */
            private Provider filterOptionUseCaseProvider;
            private Provider sortOptionUseCaseProvider;
            private Provider viewModelFactoryProvider;

            /**
             * The module type is ObjectFactory, constructed in the factory below.
             */
            private LibraryFilterSubcomponentImpl(ObjectFactory libraryFilterModule, LibraryFilterFragment seedInstance) {
                initialize(libraryFilterModule, seedInstance);
            }

            /**
             * Both use cases read the setting repository, and the factory takes both, so it is
             * assigned third.
             */
            private void initialize(ObjectFactory libraryFilterModule, LibraryFilterFragment seedInstance) {
                filterOptionUseCaseProvider = DoubleCheck.of(ClientProvider.create(libraryFilterModule, settingRepositoryProvider));
                sortOptionUseCaseProvider = DoubleCheck.of(ComponentProvider.create(libraryFilterModule, settingRepositoryProvider));
                viewModelFactoryProvider = DoubleCheck.of(app.injection2.ViewModelFactoryProvider.create(libraryFilterModule, filterOptionUseCaseProvider, sortOptionUseCaseProvider));
            }

            /**
             * Like the series filter, only the dispatcher and view-model map are injected.
             */
            private LibraryFilterFragment injectLibraryFilterFragment(LibraryFilterFragment instance) {
                LibraryFilterInjector.setInjector(instance, ContentSubcomponentImpl.this.getDispatchingAndroidInjectorOfObject());
                LibraryFilterInjector.setViewModelProviders(instance, getMapOfClassOfAndProviderOfViewModelProviderFactoryOf());
                return instance;
            }

            /**
             * LibraryFilterViewModel maps to this fragment's factory next to MainViewModel.
             */
            private Map getMapOfClassOfAndProviderOfViewModelProviderFactoryOf() {
                return MapBuilder.builder(2)
                    .put(MainViewModel.class, (ViewModelProvider.Factory) mainViewModelFactoryProvider.get())
                    .put(LibraryFilterViewModel.class, (ViewModelProvider.Factory) viewModelFactoryProvider.get())
                    .build();
            }

            @Override
            public void inject(Object instance) {
                injectFragment((LibraryFilterFragment) instance);
            }

            public void injectFragment(LibraryFilterFragment arg0) {
                injectLibraryFilterFragment(arg0);
            }
        }

        private final class LibraryFilterSubcomponentFactory implements LibraryFilterFragmentSubcomponent.Factory {
            @Override
            public AndroidInjector create(Object m) {
                return build((LibraryFilterFragment) m);
            }

            public LibraryFilterFragmentSubcomponent build(LibraryFilterFragment fragment) {
                Preconditions.checkNotNull(fragment);
                // A fresh ObjectFactory per fragment.
                return new LibraryFilterSubcomponentImpl(new ObjectFactory(), fragment);
            }
        }

        // =============== Library =============================

        private final class LibrarySubcomponentImpl implements LibraryFragmentSubcomponent {
            /**
             * Eleven use cases, the library view-model factory, and a web-content pair like the
             * one in the purchase fragment.
             */
            private Provider bookListUseCaseProvider;
            private Provider viewTypeUseCaseProvider;
            private Provider bookSyncUseCaseProvider;
            private Provider downloadUseCaseProvider;
            private Provider readingProgressUseCaseProvider;
            private Provider sortOptionUseCaseProvider;
            private Provider filterOptionUseCaseProvider;
            private Provider fileUseCaseProvider;
            private Provider deleteBookUseCaseProvider;
            private Provider bookInfoUseCaseProvider;
            private Provider shelfOptionUseCaseProvider;
            private Provider viewModelFactoryProvider;
            private Provider webContentUseCaseProvider;
            private Provider webContentViewModelFactoryProvider;

            /**
             * Two modules, both created fresh per fragment by the factory below.
             */
            private LibrarySubcomponentImpl(LibraryModule libraryModule, WebContentModule webContentModule, LibraryFragment seedInstance) {
                initialize(libraryModule, webContentModule, seedInstance);
            }

            /**
             * The use cases read only root providers, so their relative order is free. The library
             * factory and the web-content factory must each follow what they read.
             */
            private void initialize(LibraryModule libraryModule, WebContentModule webContentModule, LibraryFragment seedInstance) {
                bookListUseCaseProvider = DoubleCheck.of(LibraryModule_BookListUseCaseFactory.create(libraryModule, dispatcherProvider, libraryRepositoryProvider));
                viewTypeUseCaseProvider = DoubleCheck.of(LibraryModule_ViewTypeUseCaseFactory.create(libraryModule, settingRepositoryProvider));
                bookSyncUseCaseProvider = DoubleCheck.of(LibraryModule_BookSyncUseCaseFactory.create(libraryModule, dispatcherProvider, libraryRepositoryProvider));
                downloadUseCaseProvider = DoubleCheck.of(LibraryModule_DownloadUseCaseFactory.create(libraryModule, dispatcherProvider, storeRepositoryProvider, libraryRepositoryProvider));
                // The only use case here that combines the library and reading repositories.
                readingProgressUseCaseProvider = DoubleCheck.of(LibraryModule_ReadingProgressUseCaseFactory.create(libraryModule, dispatcherProvider, libraryRepositoryProvider, readingRepositoryProvider));
                sortOptionUseCaseProvider = DoubleCheck.of(LibraryModule_SortOptionUseCaseFactory.create(libraryModule, settingRepositoryProvider));
                filterOptionUseCaseProvider = DoubleCheck.of(LibraryModule_FilterOptionUseCaseFactory.create(libraryModule, settingRepositoryProvider));
                // The file use case is built from the application alone.
                fileUseCaseProvider = DoubleCheck.of(LibraryModule_FileUseCaseFactory.create(libraryModule, applicationProvider));
                deleteBookUseCaseProvider = DoubleCheck.of(LibraryModule_DeleteBookUseCaseFactory.create(libraryModule, dispatcherProvider, libraryRepositoryProvider));
                bookInfoUseCaseProvider = DoubleCheck.of(LibraryModule_BookInfoUseCaseFactory.create(libraryModule, dispatcherProvider, libraryRepositoryProvider));
                shelfOptionUseCaseProvider = DoubleCheck.of(LibraryModule_ShelfOptionUseCaseFactory.create(libraryModule, settingRepositoryProvider));
                // Takes stateHolderProvider and the eleven use cases positionally. It must follow
                // all eleven assignments, or it would receive null providers.
                viewModelFactoryProvider = DoubleCheck.of(LibraryModule_ViewModelFactoryFactory.create(libraryModule, stateHolderProvider, bookListUseCaseProvider, viewTypeUseCaseProvider, bookSyncUseCaseProvider, downloadUseCaseProvider, readingProgressUseCaseProvider, sortOptionUseCaseProvider, filterOptionUseCaseProvider, fileUseCaseProvider, deleteBookUseCaseProvider, bookInfoUseCaseProvider, shelfOptionUseCaseProvider));
                // Same web-content binding as the web-view and purchase fragments, but this
                // fragment builds its own instance from its own WebContentModule.
                webContentUseCaseProvider = DoubleCheck.of(WebContentModule_WebContentUseCaseFactory.create(webContentModule, dispatcherProvider, contentRepositoryProvider, bookRepositoryProvider));
                webContentViewModelFactoryProvider = DoubleCheck.of(WebContentModule_ViewModelFactoryFactory.create(webContentModule, webContentUseCaseProvider));
            }

            /**
             * Base-fragment injection with a three-entry extras map.
             */
            private LibraryFragment injectLibraryFragment(LibraryFragment instance) {
                DaggerFragment_MembersInjector.injectAndroidInjector(instance, ContentSubcomponentImpl.this.getDispatchingAndroidInjectorOfObject());
                BaseFragmentInjector.setApplication(instance, application);
                BaseFragmentInjector.setSession(instance, (PreferenceStore) preferenceStoreProvider.get());
                BaseFragmentInjector.setPrefs(instance, (BookDatabase) settingStoreProvider.get());
                BaseFragmentInjector.setAppInfo(instance, (BaseApplication.ResourceHelper) stateHolderProvider.get());
                BaseFragmentInjector.setConfig(instance, (AnalyticsLogger) trackerProvider.get());
                BaseFragmentInjector.setExtras(instance, getMapOfClassOfAndProviderOfViewModelProviderFactoryOf());
                return instance;
            }

            /**
             * Three entries: MainViewModel from the screen, LibraryViewModel from this fragment's
             * library factory, and SignInViewModel from its web-content factory.
             */
            private Map getMapOfClassOfAndProviderOfViewModelProviderFactoryOf() {
                return MapBuilder.builder(3)
                    .put(MainViewModel.class, (ViewModelProvider.Factory) mainViewModelFactoryProvider.get())
                    .put(LibraryViewModel.class, (ViewModelProvider.Factory) viewModelFactoryProvider.get())
                    .put(SignInViewModel.class, (ViewModelProvider.Factory) webContentViewModelFactoryProvider.get())
                    .build();
            }

            @Override
            public void inject(Object instance) {
                injectFragment((LibraryFragment) instance);
            }

            public void injectFragment(LibraryFragment arg0) {
                injectLibraryFragment(arg0);
            }
        }

        private final class LibrarySubcomponentFactory implements LibraryFragmentSubcomponent.Factory {
            @Override
            public AndroidInjector create(Object m) {
                return build((LibraryFragment) m);
            }

            public LibraryFragmentSubcomponent build(LibraryFragment fragment) {
                Preconditions.checkNotNull(fragment);
                // Fresh LibraryModule and WebContentModule per fragment.
                return new LibrarySubcomponentImpl(new LibraryModule(), new WebContentModule(), fragment);
            }
        }
    }

    private final class ContentSubcomponentFactory implements ContentActivitySubcomponent.Factory {
        @Override
        public AndroidInjector create(Object m) {
            return build((ContentActivity) m);
        }

        /**
         * Rejects a null activity, then builds the content subcomponent.
         */
        public ContentActivitySubcomponent build(ContentActivity activity) {
            Preconditions.checkNotNull(activity);
            // A fresh AppProvidersModule per content activity; its fragment subcomponents run
            // inside this new instance.
            return new ContentSubcomponentImpl(new AppProvidersModule(), activity);
        }
    }

    // =============== Login =============================

    private final class LoginSubcomponentImpl implements LoginActivitySubcomponent {
        /**
         * Login and account use cases plus the factory built from them.
         */
        private Provider loginUseCaseProvider;
        private Provider accountUseCaseProvider;
        private Provider viewModelFactoryProvider;

        /**
         * The module type is RepositoryModule from app.inject2.
         */
        private LoginSubcomponentImpl(RepositoryModule loginModule, LoginActivity seedInstance) {
            initialize(loginModule, seedInstance);
        }

        /**
         * The login use case needs the dispatcher and the book and library repositories. The
         * account use case needs only the book repository. The factory follows both.
         */
        private void initialize(RepositoryModule loginModule, LoginActivity seedInstance) {
            loginUseCaseProvider = DoubleCheck.of(app.inject2.RepositoryFactory.create(loginModule, dispatcherProvider, bookRepositoryProvider, libraryRepositoryProvider));
            accountUseCaseProvider = DoubleCheck.of(ApiDataSourceFactory.create(loginModule, bookRepositoryProvider));
            viewModelFactoryProvider = DoubleCheck.of(app.inject2.ViewModelFactoryProvider.create(loginModule, loginUseCaseProvider, accountUseCaseProvider));
        }

        private LoginActivity injectLoginActivity(LoginActivity instance) {
            DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
            BaseActivityInjector.setSession(instance, (PreferenceStore) preferenceStoreProvider.get());
            BaseActivityInjector.setPrefs(instance, (BookDatabase) settingStoreProvider.get());
            BaseActivityInjector.setAppInfo(instance, (BaseApplication.ResourceHelper) stateHolderProvider.get());
            BaseActivityInjector.setConfig(instance, (AnalyticsLogger) trackerProvider.get());
            // Injects a one-entry map after the base fields.
            LoginActivity_MembersInjector.injectViewModelFactories(instance, getMapOfClassOfAndProviderOfViewModelProviderFactoryOf());
            return instance;
        }

        private Map getMapOfClassOfAndProviderOfViewModelProviderFactoryOf() {
            // Key is ReadingViewModel; the value comes from the login factory provider.
            return Collections.singletonMap(ReadingViewModel.class, (ViewModelProvider.Factory) viewModelFactoryProvider.get());
        }

        @Override
        public void inject(Object instance) {
            injectActivity((LoginActivity) instance);
        }

        public void injectActivity(LoginActivity arg0) {
            injectLoginActivity(arg0);
        }
    }

    private final class LoginSubcomponentFactory implements LoginActivitySubcomponent.Factory {
        @Override
        public AndroidInjector create(Object m) {
            return build((LoginActivity) m);
        }

        public LoginActivitySubcomponent build(LoginActivity activity) {
            Preconditions.checkNotNull(activity);
            // A fresh RepositoryModule per activity.
            return new LoginSubcomponentImpl(new RepositoryModule(), activity);
        }
    }

    // =============== Home =============================

    private final class HomeSubcomponentImpl implements HomeActivitySubcomponent {

        /**
         * No per-screen providers.
         */
        private HomeSubcomponentImpl(HomeActivity seedInstance) {
        }

        /**
         * Only the dispatcher and the four base fields are set.
         */
        private HomeActivity injectHomeActivity(HomeActivity instance) {
            DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
            BaseActivityInjector.setSession(instance, (PreferenceStore) preferenceStoreProvider.get());
            BaseActivityInjector.setPrefs(instance, (BookDatabase) settingStoreProvider.get());
            BaseActivityInjector.setAppInfo(instance, (BaseApplication.ResourceHelper) stateHolderProvider.get());
            BaseActivityInjector.setConfig(instance, (AnalyticsLogger) trackerProvider.get());
            return instance;
        }

        @Override
        public void inject(Object instance) {
            injectActivity((HomeActivity) instance);
        }

        public void injectActivity(HomeActivity arg0) {
            injectHomeActivity(arg0);
        }
    }

    private final class HomeSubcomponentFactory implements HomeActivitySubcomponent.Factory {
        @Override
        public AndroidInjector create(Object m) {
            return build((HomeActivity) m);
        }

        /**
         * Null check, then a new stateless subcomponent.
         */
        public HomeActivitySubcomponent build(HomeActivity activity) {
            Preconditions.checkNotNull(activity);
            return new HomeSubcomponentImpl(activity);
        }
    }

    // =============== Splash =============================

    private final class SplashSubcomponentImpl implements SplashActivitySubcomponent {
        /**
         * Three use cases for the splash screen and the factory built from them.
         */
        private Provider versionCheckUseCaseProvider;
        private Provider initUseCaseProvider;
        private Provider autoLoginUseCaseProvider;
        private Provider viewModelFactoryProvider;

        /**
         * The module is app.di.factory.ComponentFactory, created per build.
         */
        private SplashSubcomponentImpl(app.di.factory.ComponentFactory splashModule, SplashActivity seedInstance) {
            initialize(splashModule, seedInstance);
        }

        /**
         * The version-check and init use cases both take the dispatcher and the remote and local
         * repositories. Auto-login takes the dispatcher and the book repository. The factory is
         * assigned last.
         */
        private void initialize(app.di.factory.ComponentFactory splashModule, SplashActivity seedInstance) {
            versionCheckUseCaseProvider = DoubleCheck.of(ListStoreProvider.create(splashModule, dispatcherProvider, remoteRepositoryProvider, localRepositoryProvider));
            initUseCaseProvider = DoubleCheck.of(ItemStoreProvider.create(splashModule, dispatcherProvider, remoteRepositoryProvider, localRepositoryProvider));
            autoLoginUseCaseProvider = DoubleCheck.of(ControllerProvider.create(splashModule, dispatcherProvider, bookRepositoryProvider));
            // Positional arguments in the order version check, init, auto-login; they must match
            // app.di.factory.ViewModelFactoryProvider.create.
            viewModelFactoryProvider = DoubleCheck.of(app.di.factory.ViewModelFactoryProvider.create(splashModule, versionCheckUseCaseProvider, initUseCaseProvider, autoLoginUseCaseProvider));
        }

        private SplashActivity injectSplashActivity(SplashActivity instance) {
            DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
            BaseActivityInjector.setSession(instance, (PreferenceStore) preferenceStoreProvider.get());
            BaseActivityInjector.setPrefs(instance, (BookDatabase) settingStoreProvider.get());
            BaseActivityInjector.setAppInfo(instance, (BaseApplication.ResourceHelper) stateHolderProvider.get());
            BaseActivityInjector.setConfig(instance, (AnalyticsLogger) trackerProvider.get());
            // The activity's view-model map is built at this moment from the splash factory
            // provider.
            SplashActivity_MembersInjector.injectViewModelFactories(instance, getMapOfClassOfAndProviderOfViewModelProviderFactoryOf());
            return instance;
        }

        private Map getMapOfClassOfAndProviderOfViewModelProviderFactoryOf() {
            // Key is SplashViewModel; the value is the factory object returned by get().
            return Collections.singletonMap(SplashViewModel.class, (ViewModelProvider.Factory) viewModelFactoryProvider.get());
        }

        @Override
        public void inject(Object instance) {
            injectActivity((SplashActivity) instance);
        }

        public void injectActivity(SplashActivity arg0) {
            injectSplashActivity(arg0);
        }
    }

    private final class SplashSubcomponentFactory implements SplashActivitySubcomponent.Factory {
        @Override
        public AndroidInjector create(Object m) {
            return build((SplashActivity) m);
        }

        public SplashActivitySubcomponent build(SplashActivity activity) {
            Preconditions.checkNotNull(activity);
            // A fresh app.di.factory.ComponentFactory module per splash activity.
            return new SplashSubcomponentImpl(new app.di.factory.ComponentFactory(), activity);
        }
    }
}
