package com.evlalin;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * React Native module that turns a remote image plus three prices into a share image and hands it
 * back to JavaScript as a Base64 PNG string.
 */
class CustomShareImageModule extends ReactContextBaseJavaModule {
  private static ReactApplicationContext reactContext;

  @NonNull
  @Override
  public String getName() {
    // JavaScript finds this module by this exact string, so renaming it breaks every caller.
    return "CustomShareImage";
  }

  public CustomShareImageModule(ReactApplicationContext context) {
    super(context);
    reactContext = context;
  }

  @Override
  @Nullable
  public Map<String, Object> getConstants() {
    return null;
  }
  @ReactMethod
  public void generateShareImage(String url, int finalPrice, int topPrice, int discountValue, final Callback callback) {
    try {
      // The load is asynchronous: this method returns at once, and the callback is invoked later
      // from onResourceReady, or with null from onLoadFailed.
      GlideApp.with(reactContext).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
        @Override
        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
          ShareImageGenerator generator = new ShareImageGenerator(reactContext, 1125);
          generator.setConfig(resource.getWidth());
          generator.setData(resource, finalPrice, topPrice, discountValue);
          // Glide owns resource and may hand it out again, so it must not be recycled here
          Bitmap result = generator.generate();
          callback.invoke(toBase64(result));
        }
        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
          callback.invoke((Object) null);
        }
        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
          // nothing holds the bitmap, so there is nothing to release
        }
      });
    } catch (Exception e) {
    }
  }

  private String toBase64(Bitmap bm) {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    // PNG is lossless, so the quality argument of 0 has no effect on the output.
    bm.compress(Bitmap.CompressFormat.PNG, 0, baos);
    byte[] byteArray = baos.toByteArray();
    // DEFAULT inserts a line break every 76 characters, so the string contains newlines.
    return Base64.encodeToString(byteArray, Base64.DEFAULT);
  }
}
