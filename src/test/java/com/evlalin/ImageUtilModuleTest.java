/*
 * Runs ImageUtilModule.moveToMediaStore against the in-memory media provider, which is registered
 * under the authority "media" before each test. The module is taken from the packages the running
 * app's React host holds, so the test also covers its registration. Answers come back through a
 * PromiseImpl whose resolve and reject callbacks fill the two references. The assertions read
 * these straight after the call, so they rely on the module settling the promise before it
 * returns.
 */
package com.evlalin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.provider.MediaStore;

import com.evlalin.stubs.MediaStoreProvider;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilModuleTest {
  private final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
  private final AtomicReference<Object> resolved = new AtomicReference<>();
  private final AtomicReference<Object> rejected = new AtomicReference<>();
  private ImageUtilModule module;

  @Before
  public void setUp() {
    Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    for (ReactPackage p : app.getReactNativeHost().getReactInstanceManager().getPackages()) {
      if (p instanceof ImageUtilPackage) {
        // get(0) depends on ImageUtilPackage returning exactly one module; if the package were
        // missing from the host, module would stay null and every test would fail on it.
        module = (ImageUtilModule) p.createNativeModules(new ReactApplicationContext(app)).get(0);
      }
    }
  }

  @Test
  public void fileIsCopiedIntoTheGallery() throws Exception {
    byte[] bytes = {1, 2, 3, 4, 5};
    File source = File.createTempFile("share", ".png", app.getCacheDir());
    Files.write(source.toPath(), bytes);
    module.moveToMediaStore(source.getPath(), "share.png",
        new PromiseImpl(args -> resolved.set(args[0]), args -> rejected.set(args[0])));

    String path = (String) resolved.get();
    // The provider places files under external storage, then RELATIVE_PATH, then DISPLAY_NAME, so
    // this suffix shows both the folder and the name the module asked for.
    assertTrue(path, path.endsWith("DCIM/Evlalin/share.png"));
    assertArrayEquals(bytes, Files.readAllBytes(new File(path).toPath()));
    // The provider numbers rows from 1 in insert order, so row 1 is the one made by this test's
    // single insert.
    try (Cursor row = app.getContentResolver().query(
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath("1").build(),
        null, null, null, null)) {
      row.moveToFirst();
      // The provider keeps only the columns that were put into a row, so reading IS_PENDING as 0
      // shows the module wrote that value.
      assertEquals(0, row.getInt(row.getColumnIndex(MediaStore.MediaColumns.IS_PENDING)));
      assertEquals("image/png", row.getString(row.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
    }
  }

  @Test
  public void missingFileRejectsThePromise() {
    module.moveToMediaStore("/no/such/file.png", "none.png",
        new PromiseImpl(args -> resolved.set(args[0]), args -> rejected.set(args[0])));
    String message = ((ReadableMap) rejected.get()).getString("message");
    // The rejection message must name the missing path, and resolve must not have been called as
    // well.
    assertTrue(message, message.contains("/no/such/file.png"));
    assertNull(resolved.get());
  }
}
