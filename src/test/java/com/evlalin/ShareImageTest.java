/*
 * Drives the CustomShareImage module end to end. A PNG from GlideAppTest.writePng is loaded
 * through Glide and drawn into a share image, which comes back as Base64 that the test decodes and
 * inspects by colour. callModule finds the module among the app's packages and waits for its
 * callback, and shareImage adds the decoding. A separate test uses ShareImageGenerator directly to
 * check the output size and when the footer appears.
 */
package com.evlalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;

import com.bumptech.glide.Glide;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareImageTest {
  private static final int BLUE = 0xFF1E88E5;

  @After
  public void tearDown() {
    Glide.tearDown();
  }

  @Test
  public void shareImageShowsTheDiscountOnlyWhenThePriceIsLower() throws Exception {
    File png = GlideAppTest.writePng(400, 400, BLUE);
    // A final price of 100000, below the top price of 150000, with a discount of 33, is the case
    // where the discount should show.
    Bitmap discounted = shareImage(png, 100000, 150000, 33);
    assertEquals(400, discounted.getWidth());
    assertEquals(400, discounted.getHeight());
    assertEquals(BLUE, discounted.getPixel(200, 20));
    assertTrue(count(discounted, 0, Color.BLACK) > 0);
    // Red must appear in the right half of the bottom rows here, and the equal-price call below
    // must show none there.
    assertTrue(count(discounted, 200, 0xFFD32F2F) > 0);

    // the same picture again comes from Glide's memory cache
    Bitmap plain = shareImage(png, 150000, 150000, 0);
    assertTrue(count(plain, 0, Color.BLACK) > 0);
    assertEquals(0, count(plain, 200, 0xFFD32F2F));
  }

  @Test
  public void pictureThatCannotBeLoadedAnswersNull() throws Exception {
    // waitFor checks the argument array, not its first item, so a null answer still ends the wait.
    assertNull(callModule("/no/such/picture.png", 100000, 150000, 33)[0]);
  }

  @Test
  public void footerIsHiddenForThePictureAloneUntilPricesAreSet() {
    Bitmap picture = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
    picture.eraseColor(BLUE);
    ShareImageGenerator generator = new ShareImageGenerator(RuntimeEnvironment.getApplication(), 720);
    generator.setConfig(300);
    generator.setData(picture);
    Bitmap image = generator.generate();
    // The output takes the size given to setConfig, 300, not the 100-pixel size of the picture.
    assertEquals(300, image.getWidth());
    assertEquals(300, image.getHeight());
    // Pixel 295 lies near the bottom; with no prices set it is still the blue picture, so no
    // footer was drawn.
    assertEquals(BLUE, image.getPixel(150, 295));

    generator.setData(picture, 100000, 150000, 33);
    assertEquals(Color.WHITE, generator.generate().getPixel(150, 295));
    // toDecimal groups thousands with dots: 1250000 becomes 1.250.000.
    assertEquals("1.250.000", ShareImageGenerator.toDecimal(1250000));
  }

  /** Calls the CustomShareImage module that the app registered, as JavaScript would. */
  private Object[] callModule(String url, int finalPrice, int topPrice, int discount)
      throws Exception {
    MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    ReactApplicationContext context = new ReactApplicationContext(app);
    AtomicReference<Object[]> answer = new AtomicReference<>();
    // If no CustomShareImagePackage were registered, nothing would be called and waitFor would
    // fail after five seconds.
    for (ReactPackage p : app.getReactNativeHost().getReactInstanceManager().getPackages()) {
      if (p instanceof CustomShareImagePackage) {
        NativeModule module = p.createNativeModules(context).get(0);
        ((CustomShareImageModule) module).generateShareImage(url, finalPrice, topPrice, discount,
            answer::set);
      }
    }
    return GlideAppTest.waitFor(answer);
  }

  private Bitmap shareImage(File png, int finalPrice, int topPrice, int discount) throws Exception {
    String base64 = (String) callModule(png.getPath(), finalPrice, topPrice, discount)[0];
    byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
    return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
  }

  /** Pixels of one colour in the lower quarter, from column fromX to the right edge. */
  private static int count(Bitmap image, int fromX, int color) {
    int n = 0;
    // Scanning starts at three quarters of the height: for a 400-pixel image, rows 300 to 399.
    for (int y = image.getHeight() * 3 / 4; y < image.getHeight(); y++) {
      for (int x = fromX; x < image.getWidth(); x++) {
        n += image.getPixel(x, y) == color ? 1 : 0;
      }
    }
    return n;
  }
}
