/*
 * Sets up the React Native host: which native packages it registers, where the JS bundle comes
 * from, which engine runs it, and native library loading at process start. It also shares one
 * Facebook SDK CallbackManager through a static accessor. Broadcast receivers registered through
 * the application are made non-exported when both the device and the target SDK are Android 14 or
 * higher.
 */
package com.evlalin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.multidex.MultiDexApplication;

import com.facebook.CallbackManager;
import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.defaults.DefaultReactNativeHost;
import com.facebook.soloader.SoLoader;
import com.microsoft.codepush.react.CodePush;
import com.swmansion.reanimated.ReanimatedPackage;

import java.util.List;

public class MainApplication extends MultiDexApplication implements ReactApplication {

  /**
   * Created once when the class loads and shared by every caller of getCallbackManager.
   */
  private static CallbackManager mCallbackManager = CallbackManager.Factory.create();

  protected static CallbackManager getCallbackManager() {
    return mCallbackManager;
  }

  private final ReactNativeHost mReactNativeHost =
      new DefaultReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
          // With developer support off there is no packager connection or dev menu, and the bundle
          // comes from getJSBundleFile.
          return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
          @SuppressWarnings("UnnecessaryLocalVariable")
          List<ReactPackage> packages = new PackageList(this).getPackages();
          // Packages that cannot be autolinked are added manually here
          packages.add(new CustomShareImagePackage());
          packages.add(new ImageUtilPackage());
          packages.add(new ReanimatedPackage());
          return packages;
        }

      @Override
      protected String getJSMainModuleName() {
        return "index";
      }

      @Override
      protected boolean isNewArchEnabled() {
        return false;
      }

      @Override
      protected String getJSBundleFile() {
        // CodePush supplies the path of the installed update, or the bundled asset when there is
        // none.
        return CodePush.getJSBundleFile();
      }

      @Override
      protected Boolean isHermesEnabled() {
        return true;
      }
  };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Native libraries must be loadable before React Native starts.
    SoLoader.init(this, /* native exopackage */ false);
      // ReactNativeFlipper.initializeFlipper is a no-op in this build.
      ReactNativeFlipper.initializeFlipper(this, getReactNativeHost().getReactInstanceManager());
  }

  // Android 14+ requires an explicit export flag when targeting API 34; receivers are registered as not exported
  @Override
  public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
    // Both levels are checked; for example, a device on API 34 running an app that targets 33
    // takes the two-argument call below.
    int version = Build.VERSION.SDK_INT;
    int targetVersion = getApplicationInfo().targetSdkVersion;
    if (version >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
        && targetVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
      return super.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }
    return super.registerReceiver(receiver, filter);
  }
}
