package com.evlalin.stubs;

import com.facebook.react.bridge.ReadableNativeMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the map half of React Native's native bridge library, which no JVM can load: a
 * native map's entries are kept here in Java, so that what Java code puts into a
 * WritableNativeMap (a rejected promise's error, say) can be read back from it.
 */
@Implements(value = ReadableNativeMap.class, isInAndroidSdk = false)
public class ShadowReadableNativeMap {
  final Map<String, Object> entries = new LinkedHashMap<>();

  @Implementation
  protected String[] importKeys() {
    return entries.keySet().toArray(new String[0]);
  }

  @Implementation
  protected Object[] importValues() {
    return entries.values().toArray();
  }
}
