/*
 * Assigns the given map to LibrarySettingActivity's viewModelFactories field, even though the
 * method's name says settings.
 */
package app.settingui;

import com.nortavia.arabook.ui.setting.LibrarySettingActivity;

import java.util.Map;

public abstract class LibrarySettingActivity_MembersInjector {
    /**
     * Stores the view-model factory map as is.
     */
    public static void injectSettingsModelFactories(LibrarySettingActivity activity, final Map viewModelFactories) {
        activity.viewModelFactories = viewModelFactories;
    }
}
