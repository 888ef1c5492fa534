/*
 * Assigns the given map to an AppSettingActivity's viewModelFactories field, replacing its
 * previous value.
 */
package app.settings2;

import com.nortavia.arabook.ui.setting.AppSettingActivity;

import java.util.Map;

public abstract class AppSettingMapSetter {
    public static void setAppSettingMap(AppSettingActivity info, Map map) {
        info.viewModelFactories = map;
    }
}
