// Stand-in for the outside start-up library that BaseApplication.onCreate initialises first
// (which library it is can't be told from the code). It has nothing to set up here.
package startup;

import android.app.Application;

public final class AppInitializer {

    private AppInitializer() {
    }

    public static void init(Application application) {
    }
}
