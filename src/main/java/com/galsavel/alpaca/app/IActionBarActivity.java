/*
 * AppCompat activity base that installs a fixed page layout holding a toolbar and a content
 * container, then tints the status bar. onCreate runs initContentView, which inflates the layout,
 * finds the container and sets up the toolbar, before initSystemBar. Subclasses therefore add
 * their views through addContent rather than setContentView. Each addContent call appends to the
 * container and re-runs field injection over the whole activity. The tint manager and toolbar
 * exist only after onCreate, so setTintColor and setActivityTitle depend on it having run.
 */
package com.galsavel.alpaca.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galsavel.alpaca.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.galsavel.alpaca.lang.AlpacaContext;
import com.galsavel.alpaca.lang.ILang;
import com.galsavel.alpaca.util.IViews;

import org.nutz.json.Json;

/**
 * 
 * <p>
 * com.galsavel.alpaca.app
 * </p>
 * 
 * <p>
 * 自定义的<code>ActionBar</code>
 * </p>
 */

@SuppressLint({"ResourceAsColor", "InflateParams"})
@TargetApi(19)
public class IActionBarActivity extends AppCompatActivity {
    protected Toolbar toolbar;
    // Container found inside the page layout; addContent appends views here and does nothing while
    // it is null.
    protected View mContentView;
    protected SystemBarTintManager systemBarTintManager;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        initSystemBar();
    }
    
    protected void initSystemBar() {
        // KITKAT is API 19, so translucent bars are requested only from API 20 upward; the tint
        // manager is created on every version.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            // Translucent status bar
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Translucent navigation bar
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        systemBarTintManager = new SystemBarTintManager(this);
        systemBarTintManager.setStatusBarTintEnabled(true);
        // Default tint; a subclass can change it with setTintColor after super.onCreate.
        setTintColor(getResources().getColor(R.color.colorAccent));
    }
    
    /**
     * 在现有的 <code>content</code> 元素中增加内容 使用上级目录提供的 {@link #inflateFromContentView()
     * ViewGroup.LayoutParams} 作为新添加内容的 LayoutParams
     * 
     * @param resId
     */
    protected void addContent(int resId) {
        // Inflated with no parent, so the root element's layout_ attributes are dropped; the
        // params from inflateFromContentView take their place.
        addContent(LayoutInflater.from(this).inflate(resId, null), inflateFromContentView());
    }
    
    /**
     * 在现有的 <code>content</code> 元素中增加内容 使用上级目录提供的 {@link #inflateFromContentView()
     * ViewGroup.LayoutParams} 作为新添加内容的 LayoutParams
     * 
     * @param view
     */
    protected void addContent(View view) {
        addContent(view, inflateFromContentView());
    }
    
    /**
     * 在现有的 <code>content</code> 元素中增加内容 此方法最终会调用 {@link #addContent(View, ViewGroup.LayoutParams)}
     * 
     * @param resId
     * @param layoutParams
     */
    protected void addContent(int resId, ViewGroup.LayoutParams layoutParams) {
        addContent(LayoutInflater.from(this).inflate(resId, null), layoutParams);
    }
    
    /**
     * 在现有的 <code>content</code> 元素中增加内容，并重新进行注入
     * 
     * @param view
     */
    protected void addContent(View view, ViewGroup.LayoutParams layoutParams) {
        // After each addition, injection runs over the whole activity, so fields naming the new
        // views get filled and earlier fields are looked up again too.
        if (mContentView != null && view != null) {
            if (layoutParams != null) {
                ((ViewGroup) mContentView).addView(view, layoutParams);
            }
            else {
                ((ViewGroup) mContentView).addView(view);
            }
            
            // 根据注入上下文进行注入
            AlpacaContext dataMapping = getDataMapping();
            // Without a subclass mapping, the two-argument inject uses the default IViews mapping;
            // with one, the two are merged first.
            if (dataMapping == null) {
                IInjects.inject(this, this);
            }
            else {
                dataMapping = ILang.getMergeContext(IViews.dataMapping(), dataMapping);
                IInjects.inject(this, this, dataMapping);
            }
        }
    }
    
    /**
     * 获得自定义的注入上下文映射<br />
     * 默认什么也不做，留此方法给下级重写 可以从此获得开发者实现的自定义注入上下文
     * 
     * @return 默认返回 NULL
     */
    protected AlpacaContext getDataMapping() {
        return null;
    }
    
    /**
     * 获得一个基础的{@link ViewGroup.LayoutParams}，此Activity应该实现此方法，在其中提供动态添加元素的LayoutParams，
     * 以应用开发者能够准确对动态添加的元素属性<bt />
     * 默认的为<code>LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)</code>
     * 
     * @see ViewGroup.LayoutParams
     * @see LinearLayout.LayoutParams
     */
    protected ViewGroup.LayoutParams inflateFromContentView() {
        // Width fills the container and height wraps its content; a LinearLayout container gets
        // LinearLayout.LayoutParams so weight and gravity can be set on them.
        return mContentView instanceof LinearLayout ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) : new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    };
    
    @TargetApi(17)
    protected void initToolBar() {
        // The page layout must contain a Toolbar with id toolbar, or the calls below fail on null.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Navigation taps go to onHomeMenu, which finishes the activity unless a subclass
        // overrides it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHomeMenu();
            }
        });
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    
    /** 初始化ContentView */
    protected void initContentView() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.galsavel__action_bar_page, null);
        setContentView(inflate);
        mContentView = inflate.findViewById(R.id.galsavel__content_view);
        initToolBar();
    }
    
    protected void setTintColor(String color) {
        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException on text it cannot parse.
        systemBarTintManager.setTintColor(Color.parseColor(color));
    }
    
    protected void setTintColor(int color) {
        systemBarTintManager.setTintColor(color);
    }
    
    protected void setTintColor(Drawable drawable) {
        systemBarTintManager.setStatusBarTintDrawable(drawable);
    }
    
    protected void onHomeMenu() {
        finish();
    }
    
    protected void setActivityTitle(int resId) {
        setActivityTitle(getResources().getString(resId));
    }
    
    protected void setActivityTitle(String activityTitle) {
        // Relies on the support action bar that initToolBar installs.
        getSupportActionBar().setTitle(activityTitle);
    }
    
    public void onLoading() {}
    
    protected void findAsField(View fromV, int viewId) {
        findViewById(viewId);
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
