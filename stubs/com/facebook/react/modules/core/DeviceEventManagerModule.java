package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

/**
 * Stand-in for React Native's DeviceEventManagerModule: holds the JS module that device events
 * are emitted through.
 */
public class DeviceEventManagerModule {

    /** JS listeners of the device event emitter get each event by name with its data. */
    public interface RCTDeviceEventEmitter extends JavaScriptModule {

        void emit(String eventName, Object data);
    }
}
