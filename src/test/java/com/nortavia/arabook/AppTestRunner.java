package com.nortavia.arabook;

import androidx.appcompat.app.AppCompatDelegate;

import java.lang.reflect.Method;
import java.util.Collection;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric as the app's host, starting it as a device does: the manifest's content providers
 * (Firebase's init provider) are installed before BaseApplication.onCreate. Robolectric has the
 * switch but leaves it off unless asked.
 */
public class AppTestRunner extends RobolectricTestRunner {
  public AppTestRunner(Class<?> testClass) throws InitializationError {
    super(testClass);
  }

  @Override
  protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
    Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
    environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
    // AppCompat keeps each live activity in a static set that outlives the test that made it; a night-mode
    // change (at the app's start, or from the settings screen) would recreate activities the host has torn down.
    ((Collection<?>) ReflectionHelpers.getStaticField(sandbox.bootstrappedClass(AppCompatDelegate.class), "sActivityDelegates")).clear();
    super.beforeTest(sandbox, method, bootstrappedMethod);
  }
}
