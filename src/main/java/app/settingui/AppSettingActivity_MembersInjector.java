/*
 * Assigns the given map to AppSettingActivity's viewModelFactories field, replacing whatever the
 * field held before.
 */
package app.settingui;

import com.nortavia.arabook.ui.setting.AppSettingActivity;

import java.util.Map;

public abstract class AppSettingActivity_MembersInjector {
    /**
     * Stores the view-model factory map as is.
     */
    public static void injectViewModelFactories(AppSettingActivity activity, final Map viewModelFactories) {
        activity.viewModelFactories = viewModelFactories;
    }
}
