package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for React Native's ReactContext: the context of one React instance. It gives the
 * instance's native modules by class, and JS modules whose calls reach every listener the JS
 * side added for that module (addJSListener plays the JS side here).
 */
public class ReactContext extends ContextWrapper {

    /** The context that holds the instance: this one, or the one a themed context wraps. */
    private final ReactContext mInstance;
    private final Map<Class<?>, NativeModule> mNativeModules = new HashMap<Class<?>, NativeModule>();
    private final Map<Class<?>, List<Object>> mJSListeners = new HashMap<Class<?>, List<Object>>();
    private Activity mCurrentActivity;

    public ReactContext(Context base) {
        this(base, null);
    }

    protected ReactContext(Context base, ReactContext instance) {
        super(base);
        mInstance = instance == null ? this : instance;
    }

    public void initializeWithModules(List<NativeModule> modules) {
        for (NativeModule module : modules) {
            mInstance.mNativeModules.put(module.getClass(), module);
        }
    }

    public void onHostResume(Activity activity) {
        mInstance.mCurrentActivity = activity;
    }

    public Activity getCurrentActivity() {
        return mInstance.mCurrentActivity;
    }

    public <T extends NativeModule> T getNativeModule(Class<T> moduleInterface) {
        return moduleInterface.cast(mInstance.mNativeModules.get(moduleInterface));
    }

    /** The JS side listens to a JS module's calls. */
    public <T extends JavaScriptModule> void addJSListener(Class<T> jsInterface, T listener) {
        synchronized (mInstance.mJSListeners) {
            List<Object> listeners = mInstance.mJSListeners.get(jsInterface);
            if (listeners == null) {
                listeners = new ArrayList<Object>();
                mInstance.mJSListeners.put(jsInterface, listeners);
            }
            listeners.add(listener);
        }
    }

    public <T extends JavaScriptModule> T getJSModule(final Class<T> jsInterface) {
        return jsInterface.cast(Proxy.newProxyInstance(jsInterface.getClassLoader(),
                new Class<?>[] {jsInterface}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getDeclaringClass() == Object.class) {
                            return method.invoke(this, args);
                        }
                        List<Object> listeners;
                        synchronized (mInstance.mJSListeners) {
                            listeners = mInstance.mJSListeners.get(jsInterface);
                            listeners = listeners == null ? new ArrayList<Object>() : new ArrayList<Object>(listeners);
                        }
                        for (Object listener : listeners) {
                            method.invoke(listener, args);
                        }
                        return null;
                    }
                }));
    }
}
