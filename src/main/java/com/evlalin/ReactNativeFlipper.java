package com.evlalin;

import android.content.Context;

import com.facebook.react.ReactInstanceManager;

/**
 * No-op Flipper initializer for builds without Flipper.
 */
public class ReactNativeFlipper {
  /**
   * The body is empty so that onCreate can call this in every build.
   */
  public static void initializeFlipper(Context context, ReactInstanceManager reactInstanceManager) {
  }
}
