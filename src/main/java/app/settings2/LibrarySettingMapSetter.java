/*
 * Assigns the given map to a LibrarySettingActivity's viewModelFactories field, replacing its
 * previous value.
 */
package app.settings2;

import com.nortavia.arabook.ui.setting.LibrarySettingActivity;

import java.util.Map;

public abstract class LibrarySettingMapSetter {
    public static void setLibrarySettingMap(LibrarySettingActivity activity, Map map) {
        activity.viewModelFactories = map;
    }
}
