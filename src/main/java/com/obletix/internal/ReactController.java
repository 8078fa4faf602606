package com.obletix.internal;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public final class ReactController {

    private ReactInstanceManager reactInstanceManager;

    public ReactController(ReactInstanceManager reactInstanceManager) {
        this.reactInstanceManager = reactInstanceManager;
    }

    /**
     * Sends eventName with its data to JS listeners of the device event emitter; a React context
     * must already exist.
     */
    public void emit(String eventName, Object data) {
        reactInstanceManager
                .getCurrentReactContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, data);
    }

}
