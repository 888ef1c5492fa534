/*
 * Static setters that write the four public dependency fields of a BaseApplication; each only
 * assigns, with no null check, so onCreate and the getters later read exactly the object that was
 * last set.
 */
package com.nortavia.arabook;

import analytics.AnalyticsLogger;

import app.session.BookDatabase;
import app.session.PreferenceStore;

public abstract class ApplicationInjector {

	public static void setDataManager(BaseApplication app, AnalyticsLogger dataManager) {
		app.dataManager = dataManager;
	}

	public static void setContentManager(BaseApplication baseApplication, BookDatabase contentManager) {
		baseApplication.contentManager = contentManager;
	}

	public static void setResourceHelper(BaseApplication baseApplication, BaseApplication.ResourceHelper resourceHelper) {
		baseApplication.resourceHelper = resourceHelper;
	}

	public static void setSettings(BaseApplication app, PreferenceStore settings) {
		app.settings = settings;
	}
}
