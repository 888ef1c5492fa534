/*
 * App settings screen bound to a SettingsViewModel through data binding. onCreate gets the view
 * model from the injected factory map, wires it into the binding, and observes the dark-mode
 * option and storage warnings so that the switch and toasts follow the model. Buttons open library
 * settings, the personal-book add screen, the store page, or a storage-setting dialog whose two
 * listeners call back into the view model. Each time the screen stops, config is asked to apply
 * the app settings.
 */
package com.nortavia.arabook.ui.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.nortavia.arabook.ui.MyBookAddActivity;

import app.binding.SettingsBinding;
import app.settings.SettingsViewModel;
import app.settings2.StorageSettingFragment;
import com.nortavia.arabook.R;
import res.ViewIds;
import app.ui.BaseActivity;
import app.ui.BaseDialogFragment;
import app.util.Navigator;

import java.util.Map;

public class AppSettingActivity extends BaseActivity implements View
                                                                .OnClickListener
{
    /**
     * Keyed by view model class; it must hold a ViewModelProvider.Factory for SettingsViewModel
     * before onCreate runs.
     */
    public Map viewModelFactories;

    private SettingsBinding binding;
    private SettingsViewModel viewModel;

    private void onCloseClick(View view) {
        finish();
    }

    private void showToast(String msg)
    {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    private void setSwitchChecked(Boolean option) {
        binding.darkModeSwitch.setChecked(option);
    }

    private void onNegativeChoice(
            final BaseDialogFragment dialog, final String key)
    {
        viewModel.refreshStorageState();
    }

    private void onPositiveChoice(BaseDialogFragment dialog, String key)
    {
        viewModel.selectInternalStorage();
    }

    @Override
    public void onClick(View view)
    {
        final int viewId = view.getId();

        if (viewId == ViewIds.btn_library_setting) {
            Navigator.startActivity2(this, LibrarySettingActivity.class);

        } else if (viewId == ViewIds.btn_my_book_add) {
            Intent intent = new Intent(this, MyBookAddActivity.class);
            // Started for a result with request code 40001.
            startActivityForResult(intent, 40001);

        } else if (viewId == ViewIds.btn_store) {
            Navigator.openUri(this, Uri.parse("https://play.google.com/store/apps/details?id=com.nortavia.arabook"));

        } else if (viewId == ViewIds.btn_storage_setting) {
            BaseDialogFragment dlg = StorageSettingFragment.newInstance(
                    StorageSettingFragment.TAG);
            // The dialog's close listener leads to selectInternalStorage and its result listener
            // leads to refreshStorageState.
            dlg.setCloseListener((d, key) -> onPositiveChoice(d, key));
            dlg.setResultListener((d, key) -> onNegativeChoice(d, key));
            showDialog(dlg);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_app_setting);
        // ViewModelProvider scopes the instance to this activity, so the same view model is
        // returned across configuration changes.
        viewModel = new ViewModelProvider(this,
                (ViewModelProvider.Factory) viewModelFactories.get(
                        SettingsViewModel.class)).get(
                SettingsViewModel.class);
        binding.setViewModel(viewModel);
        // The lifecycle owner lets LiveData used in the layout's binding expressions update the
        // views.
        binding.setLifecycleOwner(this);

        // Observed values arrive untyped and are cast to Boolean for the switch and to String for
        // the toast.
        viewModel.getFifthOption().observe(this,
                option -> setSwitchChecked((Boolean) option));

        viewModel.getStorageWarning().observe(this,
                message -> showToast((String) message));

        findViewSafe(ViewIds.btn_back).setOnClickListener(
                v -> onCloseClick(v));
        findViewSafe(ViewIds.btn_storage_setting).setOnClickListener(this);
        findViewSafe(ViewIds.btn_library_setting).setOnClickListener(this);
        findViewSafe(ViewIds.btn_my_book_add).setOnClickListener(this);
        findViewSafe(ViewIds.btn_store).setOnClickListener(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Runs on every stop, including when another screen opened from here comes to the front,
        // so the settings are applied whenever this screen is left.
        config.changeAppSetting();
    }
}
