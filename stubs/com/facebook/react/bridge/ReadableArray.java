package com.facebook.react.bridge;

/**
 * Stand-in for React Native's ReadableArray: a JS array as native code reads it.
 */
public interface ReadableArray {

    int size();

    ReadableMap getMap(int index);
}
