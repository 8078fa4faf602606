/*
 * Fills View-typed fields of a delegate object with views found in a target, matching each field
 * name to a resource id in an AlpacaContext mapping. The one- and two-argument forms use
 * IViews.dataMapping() as the mapping. The three-argument form sets each matched field by
 * reflection and then calls the delegate's onInjected with the field name and view. The
 * map-returning form sets no fields; it only collects the views it finds for each key.
 */
package com.galsavel.alpaca.app;

import android.annotation.SuppressLint;
import android.view.View;

import com.galsavel.alpaca.lang.AlpacaContext;
import com.galsavel.alpaca.lang.ILang;
import com.galsavel.alpaca.lang.annotation.Release;
import com.galsavel.alpaca.util.IViews;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.nutz.lang.Mirror;
import org.nutz.lang.Strings;

/**
 * <p>
 * com.galsavel.alpaca.app
 * </p>
 * <p>
 * 注入器<br />
 * 使 <code>View</code> 与 {@link Field} 完美结合
 * </p>
 */
@Release
@SuppressLint("NewApi")
public final class IInjects {
    
    @Release
    public static void inject(Object context){
        inject(context, context, IViews.dataMapping());
    }
    
    @Release
    public static void inject(Object context, Object delegate){
        inject(context, delegate, IViews.dataMapping());
    }
    
    /**
     * 此方法不会注入基础类型字段
     * 
     * @param target
     *            持有需要注入元素的上下文，这个上下文提供元素从何而来
     * @param delegate
     *            声明视图元素的代表
     * @param dataMapping
     *            提供注入映射，这个上下文提供数据注入的映射关系，仅跟 <em>target</em> 上下文有关，此上下文必须有 标识元素 的数据映射Key
     */
    @Release
    public static void inject(Object target, Object delegate, AlpacaContext dataMapping) {
        // If any argument is null, nothing is injected.
        if (target == null || dataMapping == null || delegate == null) return;
        Mirror<?> mirror = Mirror.me(delegate);
        Field[] fields = mirror.getFields();
        if (fields != null) {
            for (Field field : fields) {
                // Only fields whose type is View or a subclass, and whose name is a mapping key,
                // are set. For example, a TextView field named title, with title mapped to an id,
                // receives the view with that id. Fields whose view is not found keep their
                // current value.
                if (View.class.isAssignableFrom(field.getType())) {
                    if (dataMapping.has(field.getName())) {
                        // 获取映射字段值
                        int resId = dataMapping.getInt(field.getName(), 0);
                        View view = IViews.findFrom(target, resId);
                        if (view != null) {
                            // 反射设置元素
                            mirror.setValue(delegate, field, view);
                            // 反射通知注入方法
                            ILang.invoke(delegate, "onInjected", field.getName(), view);
                        }
                    }
                }
            }
        }
    }
    
    public static Map<String, View> inject(Object target, AlpacaContext dataMapping){
        Map<String, View> mapping = new HashMap<String, View>();
        if (target == null || dataMapping == null) return mapping;
        Set<String> keys = dataMapping.keys();
        if (keys != null) {
            for (String k : keys) {
                if (!Strings.isBlank(k)) {
                    // Keys whose lookup returns null are left out, so the result can have fewer
                    // entries than the mapping.
                    View view = IViews.findFrom(target, dataMapping.has(k) ? dataMapping.getInt(k, -1) : -1);
                    if (view != null) {
                        mapping.put(k, view);
                    }
                }
            }
        }
        return mapping;
    }
}
