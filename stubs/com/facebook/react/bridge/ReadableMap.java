package com.facebook.react.bridge;

/**
 * Stand-in for React Native's ReadableMap: a JS object as native code reads it.
 */
public interface ReadableMap {

    boolean hasKey(String name);

    String getString(String name);

    ReadableMap getMap(String name);

    boolean getBoolean(String name);

    int getInt(String name);

    ReadableMapKeySetIterator keySetIterator();
}
