/*
 * Checks how the running app is set up: its React host holds both the autolinked and the
 * hand-added packages, and the two custom packages report the module names JavaScript uses. It
 * also checks that the JS bundle resolves to the asset bundle, and that the exported flag
 * registerReceiver sets depends on the target SDK, read from Robolectric's record of registered
 * receivers.
 */
package com.evlalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {
  private final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();

  @Test
  public void startBuildsTheHostWithEveryPackage() throws Exception {
    ReactNativeHost host = app.getReactNativeHost();
    // onCreate hands the instance manager to the Flipper call, so it exists once the app started
    assertTrue(host.hasInstance());
    List<String> packages = new ArrayList<>();
    List<String> modules = new ArrayList<>();
    ReactApplicationContext context = new ReactApplicationContext(app);
    for (ReactPackage p : host.getReactInstanceManager().getPackages()) {
      packages.add(p.getClass().getSimpleName());
      if (p instanceof CustomShareImagePackage || p instanceof ImageUtilPackage) {
        modules.add(p.createNativeModules(context).get(0).getName());
      }
    }
    // containsAll rather than equals, so extra packages and their order don't fail the test.
    assertTrue(packages.toString(), packages.containsAll(List.of("MainReactPackage", "CodePush",
        "CustomShareImagePackage", "ImageUtilPackage", "ReanimatedPackage")));
    // Module names are compared in order, so CustomShareImagePackage must come before
    // ImageUtilPackage in the host's list.
    assertEquals(List.of("CustomShareImage", "ImageUtilModule"), modules);
    // getJSBundleFile isn't public on the host, so it is called by reflection; getDeclaredMethod
    // finds it only if the host's own class declares it.
    Method bundle = host.getClass().getDeclaredMethod("getJSBundleFile");
    bundle.setAccessible(true);
    assertEquals("assets://index.android.bundle", bundle.invoke(host));
  }

  @Test
  public void receiversAreNotExportedOnAndroid14() {
    List<Intent> received = new ArrayList<>();
    BroadcastReceiver receiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        received.add(intent);
      }
    };
    app.registerReceiver(receiver, new IntentFilter("com.evlalin.TEST"));
    // The call passes no flags, so this expects the app's registerReceiver to add
    // RECEIVER_NOT_EXPORTED by itself.
    assertEquals(Context.RECEIVER_NOT_EXPORTED, registeredFlags(receiver));
    // setPackage makes the broadcast explicit, so a receiver in the same app still gets it even
    // though it is not exported; idling the main looper delivers it.
    app.sendBroadcast(new Intent("com.evlalin.TEST").setPackage(app.getPackageName()));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1, received.size());
  }

  @Test
  public void receiversKeepTheDefaultBelowTarget34() {
    // Lowering the target on the app's ApplicationInfo sends registerReceiver down its pre-34
    // path, where the expected flags are 0.
    app.getApplicationInfo().targetSdkVersion = 33;
    BroadcastReceiver receiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
      }
    };
    app.registerReceiver(receiver, new IntentFilter("com.evlalin.TEST"));
    assertEquals(0, registeredFlags(receiver));
  }

  @Test
  public void callbackManagerIsOneForTheProcess() {
    assertSame(MainApplication.getCallbackManager(), MainApplication.getCallbackManager());
  }

  private int registeredFlags(BroadcastReceiver receiver) {
    // Matched by identity, because Robolectric's wrapper holds the receiver object itself.
    for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
      if (w.broadcastReceiver == receiver) {
        return w.flags;
      }
    }
    throw new AssertionError("receiver not registered");
  }
}
