/*
 * Carries a banner ad's state change from native code to JS as a React Native UI event. An integer
 * type code from 1 to 5 picks the "topAd…" event name, and the chained setters add the place id
 * and ad size before dispatch. When dispatched, the event sends the view tag, place id, size text
 * and event name to the emitter for that view.
 */
package com.obletix.internal;

import com.baidu.mobads.AdSize;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * 广告视图事件
 */
public class AdViewEvent extends Event<AdViewEvent> {

    /**
     * Fixed at construction; any code outside 1 to 5 makes getEventName throw, so a bad type fails
     * at dispatch, not when the event is created.
     */
    private int eventType;
    private String adPlaceId;
    private AdSize adSize;

    public AdViewEvent(int viewTag, long timestampMs, int type) {
        super(viewTag, timestampMs);
        this.eventType = type;
    }

    public String getAdPlaceId() {
        return adPlaceId;
    }

    public AdViewEvent setAdPlaceId(String adPlaceId) {
        this.adPlaceId = adPlaceId;
        return this;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public AdViewEvent setAdSize(AdSize adSize) {
        this.adSize = adSize;
        return this;
    }

    @Override
    public String getEventName() {
        return AdViewEvent.eventNameForType(eventType);
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), serializeEventData());
    }

    public static String eventNameForType(int eventType) {
        switch (eventType) {
            case 1:
                return "topAdReady";
            case 2:
                return "topAdShow";
            case 3:
                return "topAdClick";
            case 4:
                return "topAdFailed";
            case 5:
                return "topAdSwitch";
            default:
                // For example, type 6 throws "Invalid adview event: 6"; no default name exists.
                throw new IllegalStateException("Invalid adview event: " + Integer.toString(eventType));
        }
    }

    private WritableMap serializeEventData() {
        WritableMap eventData = Arguments.createMap();
        eventData.putInt("target", getViewTag());
        // A missing place id or size is sent as an empty string, so JS always gets a string for
        // both keys.
        eventData.putString("adPlaceId", getAdPlaceId() == null ? "" : getAdPlaceId());
        eventData.putString("adSize", getAdSize() == null ? "" : getAdSize().toString());
        eventData.putString("eventName", getEventName());
        return eventData;
    }


}
