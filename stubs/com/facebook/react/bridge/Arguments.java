// Stand-in for React Native's bridge (the host program, not served here): only what the app calls.
package com.facebook.react.bridge;

import java.util.List;
import java.util.Map;

public class Arguments {
  public static WritableMap createMap() {
    // React Native returns a WritableNativeMap here; this stub's map lives in Java.
    return new JavaOnlyMap();
  }

  public static WritableArray createArray() {
    return new JavaOnlyArray();
  }

  /** JavaScript's object as native code receives it: nested maps and lists become readable ones. */
  public static WritableMap makeNativeMap(Map<String, Object> map) {
    WritableMap result = createMap();
    for (Map.Entry<String, Object> entry : map.entrySet()) {
      Object value = fromJava(entry.getValue());
      String key = entry.getKey();
      // An unmatched type is stored as its toString() text; React Native's Arguments throws
      // instead.
      if (value == null) result.putNull(key);
      else if (value instanceof Boolean) result.putBoolean(key, (Boolean) value);
      else if (value instanceof Integer) result.putInt(key, (Integer) value);
      else if (value instanceof Number) result.putDouble(key, ((Number) value).doubleValue());
      else if (value instanceof ReadableMap) result.putMap(key, (ReadableMap) value);
      else if (value instanceof ReadableArray) result.putArray(key, (ReadableArray) value);
      else result.putString(key, value.toString());
    }
    return result;
  }

  public static WritableArray makeNativeArray(List<?> list) {
    WritableArray result = createArray();
    for (Object item : list) {
      Object value = fromJava(item);
      if (value == null) result.pushNull();
      else if (value instanceof Boolean) result.pushBoolean((Boolean) value);
      else if (value instanceof Integer) result.pushInt((Integer) value);
      else if (value instanceof Number) result.pushDouble(((Number) value).doubleValue());
      else if (value instanceof ReadableMap) result.pushMap((ReadableMap) value);
      else if (value instanceof ReadableArray) result.pushArray((ReadableArray) value);
      else result.pushString(value.toString());
    }
    return result;
  }

  @SuppressWarnings("unchecked")
  public static Object fromJava(Object value) {
    if (value instanceof Map) return makeNativeMap((Map<String, Object>) value);
    if (value instanceof List) return makeNativeArray((List<?>) value);
    return value;
  }
}
