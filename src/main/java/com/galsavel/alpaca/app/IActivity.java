/*
 * Plain Activity base that tints the status and navigation bars and runs view injection each time
 * content is set. Every setContentView overload calls the framework version first, so the views
 * exist before injectView looks them up by id. Injection uses the subclass mapping from
 * getDataMapping merged with the IViews default, or the default alone. The tint manager is built
 * in onCreate, so setTintColor needs super.onCreate to have run.
 */
package com.galsavel.alpaca.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.galsavel.alpaca.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.galsavel.alpaca.lang.AlpacaContext;
import com.galsavel.alpaca.lang.ILang;
import com.galsavel.alpaca.util.IViews;

import org.nutz.json.Json;

@SuppressLint("ResourceAsColor")
@TargetApi(19)
public class IActivity extends Activity {
    protected SystemBarTintManager systemBarTintManager;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: setTintColor dereferences the manager, so the manager must be created
        // first.
        initSystemBarTintManager();
        setTintColor(getResources().getColor(R.color.colorAccent));
    }
    
    protected void setTintColor(String color) {
        systemBarTintManager.setTintColor(Color.parseColor(color));
    }
    
    protected void setTintColor(int color) {
        systemBarTintManager.setTintColor(color);
    }
    
    protected void setTintColor(Drawable drawable) {
        systemBarTintManager.setStatusBarTintDrawable(drawable);
    }
    
    protected void initSystemBarTintManager() {
        // Translucent flags are requested only from API 20 upward; the manager is created either
        // way.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            // Translucent status bar
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Translucent navigation bar
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        systemBarTintManager = new SystemBarTintManager(this);
        systemBarTintManager.setStatusBarTintEnabled(true);
        systemBarTintManager.setNavigationBarTintEnabled(true);
    }
    
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injectView();
    }
    
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injectView();
    }
    
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injectView();
    }
    
    protected void injectView() {
        AlpacaContext dataMapping = getDataMapping();
        if (dataMapping == null) {
            IInjects.inject(this, this);
        }
        else {
            dataMapping = ILang.getMergeContext(IViews.dataMapping(), dataMapping);
            IInjects.inject(this, this, dataMapping);
        }
    }
    
    /**
     * Subclasses may return extra field-name-to-id entries; null means only the default mapping is
     * used.
     */
    protected AlpacaContext getDataMapping() {
        return null;
    }
    
    public void showShort(Object msg) {
        if (msg == null) msg = "";
        Toast.makeText(this, msg instanceof String ? msg.toString() : Json.toJson(msg), Toast.LENGTH_SHORT).show();
    }
    
    public void showLong(Object msg) {
        if (msg == null) msg = "";
        Toast.makeText(this, msg instanceof String ? msg.toString() : Json.toJson(msg), Toast.LENGTH_LONG).show();
    }
}
