// Stand-in for React Native's bridge (the host program, not served here): only what the app calls.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

/** An array held in Java, as JavaScript's arrays reach native code and native arrays reach JavaScript. */
public class JavaOnlyArray implements WritableArray {
  private final List<Object> mBacking = new ArrayList<>();

  static Object toJava(Object value) {
    if (value instanceof ReadableMap) return ((ReadableMap) value).toHashMap();
    if (value instanceof ReadableArray) return ((ReadableArray) value).toArrayList();
    return value;
  }

  @Override public int size() { return mBacking.size(); }
  @Override public String getString(int index) { return (String) mBacking.get(index); }
  @Override public ReadableMap getMap(int index) { return (ReadableMap) mBacking.get(index); }

  @Override
  public ArrayList<Object> toArrayList() {
    ArrayList<Object> list = new ArrayList<>();
    for (Object value : mBacking) {
      list.add(toJava(value));
    }
    return list;
  }

  @Override public void pushNull() { mBacking.add(null); }
  @Override public void pushBoolean(boolean value) { mBacking.add(value); }
  @Override public void pushDouble(double value) { mBacking.add(value); }
  @Override public void pushInt(int value) { mBacking.add(value); }
  @Override public void pushString(String value) { mBacking.add(value); }
  @Override public void pushArray(ReadableArray array) { mBacking.add(array); }
  @Override public void pushMap(ReadableMap map) { mBacking.add(map); }

  @Override
  public String toString() {
    return mBacking.toString();
  }
}
