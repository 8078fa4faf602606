package com.facebook.react.uimanager.events;

/**
 * Stand-in for React Native's Event: a view's event on its way to JS.
 */
public abstract class Event<T extends Event> {

    private final int mViewTag;
    private final long mTimestampMs;

    protected Event(int viewTag, long timestampMs) {
        mViewTag = viewTag;
        mTimestampMs = timestampMs;
    }

    public final int getViewTag() {
        return mViewTag;
    }

    public abstract String getEventName();

    public abstract void dispatch(RCTEventEmitter rctEventEmitter);
}
