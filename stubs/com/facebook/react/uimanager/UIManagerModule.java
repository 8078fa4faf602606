package com.facebook.react.uimanager;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.events.EventDispatcher;

import java.util.List;

/**
 * Stand-in for React Native's UIManagerModule: the host's native module through which JS makes and
 * drops native views with the app's view managers, and views send their events.
 */
public class UIManagerModule extends ReactContextBaseJavaModule {

    private final List<ViewManager> mViewManagers;
    private final EventDispatcher mEventDispatcher;
    private final SparseArray<View> mViews = new SparseArray<View>();
    private final SparseArray<ViewManager> mViewManagerOfTag = new SparseArray<ViewManager>();

    public UIManagerModule(ReactApplicationContext reactContext, List<ViewManager> viewManagers) {
        super(reactContext);
        mViewManagers = viewManagers;
        mEventDispatcher = new EventDispatcher(reactContext);
    }

    @Override
    public String getName() {
        return "UIManager";
    }

    public EventDispatcher getEventDispatcher() {
        return mEventDispatcher;
    }

    /** The root view gets tag 1, as React Native's first root does. */
    public int addMeasuredRootView(ViewGroup rootView) {
        rootView.setId(1);
        mViews.put(1, rootView);
        return 1;
    }

    /**
     * The manager named className makes the view with a context themed by its root view; the view
     * takes tag as its id, gets props and goes into the root view.
     */
    @ReactMethod
    public void createView(int tag, String className, int rootViewTag, ReadableMap props) {
        for (ViewManager manager : mViewManagers) {
            if (manager.getName().equals(className)) {
                ViewGroup root = (ViewGroup) mViews.get(rootViewTag);
                View view = manager.createView(new ThemedReactContext(getReactApplicationContext(), root.getContext()));
                view.setId(tag);
                mViews.put(tag, view);
                mViewManagerOfTag.put(tag, manager);
                manager.updateProperties(view, props);
                root.addView(view);
                return;
            }
        }
        throw new IllegalArgumentException("No ViewManager named " + className);
    }

    /** Removes every view inside the container and drops each through its manager. */
    @ReactMethod
    public void removeSubviewsFromContainerWithID(int containerTag) {
        ViewGroup container = (ViewGroup) mViews.get(containerTag);
        while (container.getChildCount() > 0) {
            View child = container.getChildAt(0);
            container.removeViewAt(0);
            mViewManagerOfTag.get(child.getId()).onDropViewInstance(child);
            mViews.remove(child.getId());
            mViewManagerOfTag.remove(child.getId());
        }
    }
}
