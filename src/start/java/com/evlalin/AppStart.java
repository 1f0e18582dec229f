package com.evlalin;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.util.Base64;

import com.evlalin.stubs.MediaStoreProvider;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Does the React Native host's part, so that the app's native modules can be run from a command
 * line (see README): Robolectric starts the app from its manifest, and this calls the modules that
 * the app registered as JavaScript would. The inputs are system properties; no JavaScript runs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
  private static final int WAIT_SECONDS = 20;

  @Test
  public void run() throws Exception {
    Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    ReactInstanceManager manager = app.getReactNativeHost().getReactInstanceManager();
    ReactApplicationContext context = new ReactApplicationContext(app);
    Map<String, NativeModule> modules = new HashMap<>();
    for (ReactPackage reactPackage : manager.getPackages()) {
      // TurboReactPackages (React Native's own, Reanimated) make their modules only when asked by
      // name, and what they make needs more of React Native than a JVM has
      if (!(reactPackage instanceof TurboReactPackage)) {
        for (NativeModule module : reactPackage.createNativeModules(context)) {
          modules.put(module.getName(), module);
        }
      }
    }

    AtomicReference<Object[]> answer = new AtomicReference<>();
    ((CustomShareImageModule) modules.get("CustomShareImage")).generateShareImage(
        System.getProperty("url"), Integer.getInteger("finalPrice"), Integer.getInteger("topPrice"),
        Integer.getInteger("discount"), answer::set);
    // Glide answers through the main looper
    for (int i = 0; i < WAIT_SECONDS * 10 && answer.get() == null; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(100);
    }
    if (answer.get() == null) {
      System.out.println("generateShareImage: no callback within " + WAIT_SECONDS + " s");
      return;
    }
    if (answer.get()[0] == null) {
      System.out.println("generateShareImage: the picture could not be loaded");
      return;
    }
    byte[] png = Base64.decode((String) answer.get()[0], Base64.DEFAULT);
    File out = new File(System.getProperty("out")).getAbsoluteFile();
    Files.write(out.toPath(), png);
    Bitmap image = BitmapFactory.decodeByteArray(png, 0, png.length);
    System.out.println("generateShareImage: " + out + " (" + image.getWidth() + "x"
        + image.getHeight() + ")");

    ((ImageUtilModule) modules.get("ImageUtilModule")).moveToMediaStore(
        System.getProperty("file"), System.getProperty("name"), new PromiseImpl(
            args -> System.out.println("moveToMediaStore resolved: " + args[0]),
            args -> System.out.println("moveToMediaStore rejected: "
                + ((ReadableMap) args[0]).getString("message"))));
  }
}
