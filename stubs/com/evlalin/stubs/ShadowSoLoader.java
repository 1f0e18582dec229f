package com.evlalin.stubs;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for React Native's native library loader under Robolectric. A JVM cannot load the
 * Android .so files that SoLoader looks for, so init loads nothing: SoLoader's own test mode
 * answers every later loadLibrary without loading, and the app's start goes on.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {
  @Implementation
  protected static void init(Context context, boolean nativeExopackage) {
    SoLoader.setInTestMode();
  }
}
