/*
 * Turns a raw IBinder into an ICustomTabsService. A binder in the same process that already
 * implements the interface is returned directly, and any other binder is wrapped in a Proxy whose
 * asBinder hands the same binder back.
 */
package app.customtabs;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface ICustomTabsService extends IInterface {

    abstract class Stub extends Binder implements ICustomTabsService {

        // Returns the in-process implementation when there is one, otherwise a proxy for the remote binder.
        public static ICustomTabsService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // The local lookup succeeds only if the binder was registered under exactly this
            // descriptor string; otherwise a Proxy is built.
            IInterface local = binder.queryLocalInterface("android.support.customtabs.ICustomTabsService");
            if (local != null && local instanceof ICustomTabsService) {
                return (ICustomTabsService) local;
            }
            return new Proxy(binder);
        }

        private static class Proxy implements ICustomTabsService {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
