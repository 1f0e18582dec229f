package com.facebook.react;

import android.app.Application;

import com.evlalin.R;
import com.facebook.react.shell.MainReactPackage;
import com.microsoft.codepush.react.CodePush;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The packages that React Native's autolinking finds in the app's node_modules.
 */
public class PackageList {
  private final ReactNativeHost reactNativeHost;

  public PackageList(ReactNativeHost reactNativeHost) {
    this.reactNativeHost = reactNativeHost;
  }

  public ArrayList<ReactPackage> getPackages() {
    Application application = reactNativeHost.getApplication();
    // CodePush keeps this instance; CodePush.getJSBundleFile() works only once it exists.
    return new ArrayList<>(Arrays.<ReactPackage>asList(
        new MainReactPackage(),
        new CodePush(application.getResources().getString(R.string.CodePushDeploymentKey),
            application.getApplicationContext(), false)));
  }
}
