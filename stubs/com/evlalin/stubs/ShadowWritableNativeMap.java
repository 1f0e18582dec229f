package com.evlalin.stubs;

import com.facebook.react.bridge.ReadableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the writing half of React Native's native map (see ShadowReadableNativeMap): the
 * puts that PromiseImpl.reject makes are kept in Java.
 */
@Implements(value = WritableNativeMap.class, isInAndroidSdk = false)
public class ShadowWritableNativeMap extends ShadowReadableNativeMap {
  @Implementation
  protected void putString(String key, String value) {
    entries.put(key, value);
  }

  @Implementation
  protected void putNull(String key) {
    entries.put(key, null);
  }

  @Implementation
  protected void putInt(String key, int value) {
    // JavaScript numbers are doubles, and the native map keeps them so
    entries.put(key, (double) value);
  }

  @Implementation
  protected void putNativeArray(String key, ReadableNativeArray value) {
    entries.put(key, value);
  }
}
