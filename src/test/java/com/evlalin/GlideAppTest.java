/*
 * Checks under Robolectric, with native graphics, that GlideApp.with returns the app's
 * GlideRequests and that a bitmap request made through it loads a real file. Its two static
 * helpers are shared with ShareImageTest: writePng makes the input file, and waitFor pumps the
 * main looper until Glide's answer arrives. Glide is torn down after each test so its singleton
 * and caches don't carry over.
 */
package com.evlalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlideAppTest {
  @After
  public void tearDown() {
    Glide.tearDown();
  }

  @Test
  public void glideAppLoadsABitmapThroughTheAppsRequests() throws Exception {
    File png = writePng(120, 80, 0xFF00FF00);
    RequestManager requests = GlideApp.with(RuntimeEnvironment.getApplication());
    assertTrue(requests instanceof GlideRequests);
    GlideRequest<Bitmap> request = ((GlideRequests) requests).asBitmap().load(png);
    // This is an exact class check, so asBitmap().load must return GlideRequest itself rather than
    // a plain RequestBuilder or another subclass.
    assertEquals(GlideRequest.class, request.getClass());

    AtomicReference<Bitmap> loaded = new AtomicReference<>();
    request.into(new CustomTarget<Bitmap>() {
      @Override
      public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> t) {
        loaded.set(resource);
      }

      @Override
      public void onLoadCleared(@Nullable Drawable placeholder) {
      }
    });
    // Glide decodes off the main thread and posts onResourceReady to the main looper, so the
    // reference stays empty until waitFor idles that looper.
    waitFor(loaded);
    // No size or transformation was asked for, so the decoded bitmap keeps the file's 120 by 80.
    assertEquals(120, loaded.get().getWidth());
    assertEquals(80, loaded.get().getHeight());
  }

  /** Writes a one-colour PNG into the app's cache folder. */
  static File writePng(int width, int height, int color) throws IOException {
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(color);
    File file = File.createTempFile("picture", ".png", RuntimeEnvironment.getApplication().getCacheDir());
    try (FileOutputStream out = new FileOutputStream(file)) {
      // PNG is lossless, so the quality of 100 is ignored and every pixel keeps the given colour.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return file;
  }

  /** Glide answers on the main looper: idle it until the value comes, for five seconds at most. */
  static <T> T waitFor(AtomicReference<T> value) throws InterruptedException {
    // Each round idles the looper, then sleeps 50 ms; 100 rounds make the five seconds, and a
    // value that arrives early ends the loop.
    for (int i = 0; i < 100 && value.get() == null; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(50);
    }
    assertTrue("nothing came back", value.get() != null);
    return value.get();
  }
}
