package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Stand-in for React Native's Arguments: makes the maps and arrays passed between native code and
 * JS. They hold what is put in them, keys in the order put.
 */
public class Arguments {

    public static WritableMap createMap() {
        return new ArgumentMap();
    }

    public static WritableArray createArray() {
        return new ArgumentArray();
    }

    private static class ArgumentMap extends LinkedHashMap<String, Object> implements WritableMap {

        @Override
        public boolean hasKey(String name) {
            return containsKey(name);
        }

        @Override
        public String getString(String name) {
            return (String) get(name);
        }

        @Override
        public ReadableMap getMap(String name) {
            return (ReadableMap) get(name);
        }

        @Override
        public boolean getBoolean(String name) {
            // A missing key fails here and in getInt with a NullPointerException from unboxing,
            // where React Native's maps throw NoSuchKeyException.
            return (Boolean) get(name);
        }

        @Override
        public int getInt(String name) {
            return (Integer) get(name);
        }

        @Override
        public ReadableMapKeySetIterator keySetIterator() {
            final Iterator<String> keys = keySet().iterator();
            return new ReadableMapKeySetIterator() {
                @Override
                public boolean hasNextKey() {
                    return keys.hasNext();
                }

                @Override
                public String nextKey() {
                    return keys.next();
                }
            };
        }

        @Override
        public void putString(String key, String value) {
            put(key, value);
        }

        @Override
        public void putInt(String key, int value) {
            put(key, value);
        }

        @Override
        public void putBoolean(String key, boolean value) {
            put(key, value);
        }

        @Override
        public void putMap(String key, WritableMap value) {
            put(key, value);
        }
    }

    private static class ArgumentArray extends ArrayList<Object> implements WritableArray {

        @Override
        public ReadableMap getMap(int index) {
            return (ReadableMap) get(index);
        }

        @Override
        public void pushMap(WritableMap map) {
            add(map);
        }
    }
}
