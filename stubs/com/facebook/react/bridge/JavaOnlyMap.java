// Stand-in for React Native's bridge (the host program, not served here): only what the app calls.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** A map held in Java, as JavaScript's objects reach native code and native maps reach JavaScript. */
public class JavaOnlyMap implements WritableMap {
  private final Map<String, Object> mBacking = new LinkedHashMap<>();

  @Override public boolean hasKey(String name) { return mBacking.containsKey(name); }
  @Override public boolean getBoolean(String name) { return (Boolean) mBacking.get(name); }
  @Override public double getDouble(String name) { return ((Number) mBacking.get(name)).doubleValue(); }
  @Override public int getInt(String name) { return ((Number) mBacking.get(name)).intValue(); }
  @Override public String getString(String name) { return (String) mBacking.get(name); }
  @Override public ReadableArray getArray(String name) { return (ReadableArray) mBacking.get(name); }
  @Override public ReadableMap getMap(String name) { return (ReadableMap) mBacking.get(name); }
  /**
   * Any value that is not null, a boolean, a number, a map or an array counts as String in this
   * stub, where React Native's JavaOnlyMap throws for a value of a type it does not know.
   */
  @Override public ReadableType getType(String name) { return ReadableType.of(mBacking.get(name)); }

  @Override
  public ReadableMapKeySetIterator keySetIterator() {
    Iterator<String> keys = mBacking.keySet().iterator();
    return new ReadableMapKeySetIterator() {
      @Override public boolean hasNextKey() { return keys.hasNext(); }
      @Override public String nextKey() { return keys.next(); }
    };
  }

  @Override
  public HashMap<String, Object> toHashMap() {
    HashMap<String, Object> map = new HashMap<>();
    for (Map.Entry<String, Object> entry : mBacking.entrySet()) {
      map.put(entry.getKey(), JavaOnlyArray.toJava(entry.getValue()));
    }
    return map;
  }

  @Override public void putNull(String key) { mBacking.put(key, null); }
  @Override public void putBoolean(String key, boolean value) { mBacking.put(key, value); }
  @Override public void putDouble(String key, double value) { mBacking.put(key, value); }
  @Override public void putInt(String key, int value) { mBacking.put(key, value); }
  @Override public void putString(String key, String value) { mBacking.put(key, value); }
  @Override public void putArray(String key, ReadableArray value) { mBacking.put(key, value); }
  @Override public void putMap(String key, ReadableMap value) { mBacking.put(key, value); }

  @Override
  public String toString() {
    return mBacking.toString();
  }
}
