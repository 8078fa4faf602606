package com.baidu.mobads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * Stand-in for Baidu mobads' banner AdView: a plain view with a word in place of the ad. As a real
 * banner does, it tells its listener onAdReady once its ad is made (on the main looper's next
 * turn), onAdShow when it is shown in a window and onAdClick when clicked; destroyed, it tells
 * nothing more.
 */
public class AdView extends TextView {

    private AdViewListener listener;
    private boolean ready;
    private boolean destroyed;

    public AdView(Context context, AdSize adSize, String placeId) {
        super(context);
        setText("广告");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(0xFFFFD54F);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && !destroyed) {
                    listener.onAdClick(new JSONObject());
                }
            }
        });
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                if (listener != null && !destroyed) {
                    listener.onAdReady(AdView.this);
                }
                if (isAttachedToWindow()) {
                    show();
                }
            }
        });
    }

    public void setListener(AdViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (ready) {
            show();
        }
    }

    private void show() {
        if (listener != null && !destroyed) {
            listener.onAdShow(new JSONObject());
        }
    }

    public void destroy() {
        destroyed = true;
    }
}
