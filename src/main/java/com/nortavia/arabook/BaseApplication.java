/*
 * Application root that builds its dependency component and, in onCreate, uses the injected
 * settings to set the night mode, fill process-wide static device and path fields, choose the
 * download directory and store a device id. The settings field must be non-null once
 * super.onCreate() returns, since it is read straight after. A push token is requested last and
 * saved later through onInstanceIdResult.
 */
package com.nortavia.arabook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import analytics.AnalyticsLogger;

import app.di2.AppComponentImpl;
import app.session.BookDatabase;
import app.session.PreferenceStore;
import app.util.AppUtils;
import app.util.FileUtils;
import app.util.HashUtils;
import app.util.Navigator;

import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import dagger.android.AndroidInjector;

import dagger.android.DaggerApplication;

import res.StringIds;

import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;

import metrics.AnalyticsSdk;

import util.DebugLog;

import startup.AppInitializer;

@SuppressLint("DefaultLocale")
public class BaseApplication extends DaggerApplication {

	static {
		// Runs once at class load; the fields declared below carry no initializers, so these
		// assignments are not overwritten.
		String release = Build.VERSION.RELEASE;
		osVersion = "Android " + release;
		deviceModel = Build.MODEL;
		releaseVersion = release;
	}

	public static String downloadDirectory;
	public static String localPath;
	public static String downloadPath;
	public static String appVersion = "1.3.12";

	public static String osVersion;
	public static String deviceModel;
	public static String releaseVersion;

	public static String networkType;

	public static String hashedMac;

	public PreferenceStore settings;
	public BookDatabase contentManager;
	public AnalyticsLogger dataManager;
	public ResourceHelper resourceHelper;

	/**
	 * Formats the wlan0 address as unpadded lowercase hex joined by colons: bytes 0x0A, 0xFF give
	 * "a:ff:", then the trailing colon is cut to "a:ff". A null or empty address gives "", and a
	 * missing wlan0 or any exception gives the fixed fallback.
	 */
	public static String getMacAddress() {
		try {
			List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface nif : all) {
				if (nif.getName().equalsIgnoreCase("wlan0")) {
					byte[] macBytes = nif.getHardwareAddress();
					if (macBytes == null) {
						return "";
					}

					StringBuilder res1 = new StringBuilder();
					for (byte b : macBytes) {
						res1.append(Integer.toHexString(b & 0xFF) + ":");
					}

					if (res1.length() > 0) {
						res1.deleteCharAt(res1.length() - 1);
					}

					return res1.toString();
				}
			}
		} catch (Exception ex) {
			new StringBuilder().append("getMacAddressNew exception = ").append(ex.getMessage());
			return "02:00:00:00:00:00";
		}
		// Placeholder address used when no wlan0 interface is found
		return "02:00:00:00:00:00";
	}

	/**
	 * Completion callback for the instance-id request made at the end of onCreate; a failed or
	 * empty result leaves the stored token unchanged.
	 */
	private void onInstanceIdResult(Task<InstanceIdResult> instanceIdResultTask) {
		if (instanceIdResultTask.isSuccessful() && instanceIdResultTask.getResult() != null) {
			settings.setFirebaseToken(instanceIdResultTask.getResult().getToken());
		}
	}

	@Override
	protected AndroidInjector<? extends DaggerApplication> applicationInjector() {
		return AppComponentImpl.factory().create(this);
	}

	/**
	 * Always clears the token and opens login; the toast appears only when a token was present
	 * beforehand.
	 */
	public void logout(Activity activity) {

		if (!TextUtils.isEmpty(getSettings().getPlMobileToken())) {
			Toast.makeText(getApplicationContext(), StringIds.logout_message, Toast.LENGTH_SHORT).show();
		}

		getSettings().setPlMobileToken(null);
		Navigator.openLogin(activity);
	}

	public AnalyticsLogger getDataManager() {
		return dataManager;
	}

	public BookDatabase getContentManager() {
		return contentManager;
	}

	/**
	 * Concatenates the MAC string and the upper-cased value, MD5-hashes the bytes and hex-encodes
	 * them via HashUtils.toHex; returns "" if MD5 is unavailable.
	 */
	public String getHashedDeviceId() {
		String androidId = Settings.Secure.ANDROID_ID.toUpperCase();
		String id = BaseApplication.getMacAddress() + androidId;
		if (id != null) {
			byte[] data = id.getBytes();
			try {
				MessageDigest messageDigest = MessageDigest.getInstance("MD5");
				messageDigest.reset();
				messageDigest.update(data);
				return HashUtils.toHex(messageDigest.digest());
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	public ResourceHelper getResourceHelper() {
		return resourceHelper;
	}

	public PreferenceStore getSettings() {
		return settings;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		AppInitializer.init(this);
		DebugLog.enabled = false;
		AppCompatDelegate.setDefaultNightMode(settings.isSettingUseDarkTheme()
				? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);

		hashedMac = HashUtils.hash(getMacAddress());
		networkType = AppUtils.isTablet(getApplicationContext()) ? "T" : "P";
		downloadPath = FileUtils.getExternalFilesDirOrLog(getApplicationContext(),
				"Download").getAbsolutePath();


		localPath = FileUtils.getExternalFilesDirOrLog(getApplicationContext(),
				"Local").getAbsolutePath();

		// Both internal paths are saved first, so the settings hold them even when the external
		// branch below later overrides the download directory.
		settings.setContentDownloadDirectory(downloadPath);
		settings.setLocalDirectory(localPath);

		// downloadDirectory is assigned only here, so it stays null when no secondary storage
		// exists, which the check below relies on.
		if (FileUtils.hasSecondaryStorage(getApplicationContext())) {
			downloadDirectory =
					FileUtils.getSecondaryStoragePath(getApplicationContext())
							+ "/Download";
		}

		// Example: with "storage_external" and a secondary root /x, downloads go to /x/Download
		// while the local directory keeps the internal path saved above; without that root the
		// stored choice itself is rewritten, not just the path.
		if (settings.getSettingStorage().equals("storage_external")) {
			if (downloadDirectory != null) {
				settings.setContentDownloadDirectory(downloadDirectory);
			} else {
				// No secondary storage available: fall back to internal storage
				settings.setStorageSetting("storage_inner");
				settings.setContentDownloadDirectory(downloadPath);
				settings.setLocalDirectory(localPath);
			}
		}

		// Only generated when missing, so the stored id stays the same across launches once
		// written.
		if (TextUtils.isEmpty(settings.getDeviceId())) {
			settings.setDeviceId(getHashedDeviceId());
		}

		FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(this::onInstanceIdResult);
		AnalyticsSdk.init(this, "YOUR_ANALYTICS_API_KEY");
	}

	/**
	 * Thin wrapper over Resources: color and drawable lookups go through ContextCompat with the
	 * caller's context, the rest use the Resources passed to the constructor.
	 */
	public static class ResourceHelper {

		private Resources resources;

		public ResourceHelper(Resources resources) {
			this.resources = resources;
		}

		public int getColor(Context context, int resId) {
			return ContextCompat.getColor(context, resId);
		}

		public Drawable getDrawable(Context context, int resId) {
			return ContextCompat.getDrawable(context, resId);
		}

		public int getInteger(int resourceId) {
			return resources.getInteger(resourceId);
		}

		public int getDimensionPixelSize(int resId) {
			return resources.getDimensionPixelSize(resId);
		}

		public String getString(int resourceId) {
			return resources.getString(resourceId);
		}
	}
}
