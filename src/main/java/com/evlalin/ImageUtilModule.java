/*
 * Copies a PNG from a file path into the shared image collection through MediaStore and resolves
 * the JS promise with the stored file's path. The entry is inserted as pending, filled from the
 * source file, then published by clearing the pending flag; on failure the entry is deleted and
 * the promise rejected. Below Android 10 nothing is copied and the promise resolves with null.
 */
package com.evlalin;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.FileUtils;
import android.provider.MediaStore;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class ImageUtilModule extends ReactContextBaseJavaModule {
  private static ReactApplicationContext reactContext;

  @NonNull
  @Override
  public String getName() {
    return "ImageUtilModule";
  }

  public ImageUtilModule(ReactApplicationContext context) {
    super(context);
    reactContext = context;
  }

  @ReactMethod
  public void moveToMediaStore(String filePath, String fileName, Promise promise) {
    // RELATIVE_PATH, IS_PENDING and FileUtils.copy all need API 29, so older devices stop here.
    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
      promise.resolve(null);
      return;
    }
    ContentValues values = new ContentValues();

    values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName);
    values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
    // The image is placed in the Evlalin folder under the shared DCIM directory.
    values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Evlalin");

    // While pending, the new row is hidden from other apps and the gallery until the flag is
    // cleared below.
    values.put(MediaStore.Images.ImageColumns.IS_PENDING, 1);

    ContentResolver resolver = reactContext.getContentResolver();
    // path to the images table
    Uri collection =
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    // The row is created before any bytes are written; the source file stays where it is.
    Uri item = resolver.insert(collection, values);

    try {
      File src = new File(filePath);
      // The stream is closed before the pending flag is cleared, so the image becomes visible only
      // once fully written.
      try (OutputStream fos = resolver.openOutputStream(item)) {
        copyFile(src, fos);
      }
      values.clear();
      values.put(MediaStore.Images.ImageColumns.IS_PENDING, 0);
      resolver.update(item, values, null, null);
      // Resolves with the filesystem path of the new image, read back from its row.
      promise.resolve(getNameFromContentUri(reactContext, item));
    } catch (Exception e) {
      e.printStackTrace();
      // drop the pending entry, so no empty picture is left in the gallery
      if (item != null) resolver.delete(item, null, null);
      promise.reject(e);
    }
  }

  /**
   * Closes the input stream itself, while the caller owns and closes out.
   */
  public static void copyFile(File inputFile, OutputStream out) throws IOException {
    try (InputStream in = new FileInputStream(inputFile)) {
      FileUtils.copy(in, out);
    }
  }


  /**
   * Returns an empty string when the query yields no cursor; otherwise it reads the DATA column of
   * the first row.
   */
  public static String getNameFromContentUri(Context context, Uri contentUri) {
    String name = "";
    int column_index = 0;
    Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null);
    if (cursor != null) {
      column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
      cursor.moveToFirst();
      name = cursor.getString(column_index);
      cursor.close();
    }
    return name;
  }
}
