/*
 * Thin wrapper over android.util.Log that writes only debug-level entries, each gated by the
 * static LOG_DEBUGE_ENABLE switch. d and dt log the whole argument array as JSON. df and dft pass
 * the arguments to String.format after turning non-simple values into JSON. The tag comes from
 * createTag.
 */
package com.galsavel.alpaca;

import android.util.Log;

import com.galsavel.alpaca.lang.ILang;

import org.nutz.json.Json;
import org.nutz.lang.Strings;

public class ILogs {
    /**
     * Process-wide switches shared by every instance; setting LOG_DEBUGE_ENABLE to false silences
     * all output of this class.
     */
    public static boolean LOG_DEBUGE_ENABLE = true;
    public static boolean LOG_INFO_ENABLE = true;
    public static boolean LOG_ERROR_ENABLE = true;
    protected String tag = "alpaca";
    protected Class<?> clsTag;
    
    public ILogs(Class<?> clsTag, String tag) {
        this.clsTag = clsTag;
        this.tag = tag;
    }
    
    /**
     * tag is null here, so createTag falls back to IAlpaca's class name.
     */
    public ILogs() {
        this(IAlpaca.class, null);
    }
    
    public ILogs(Class<?> clsTag) {
        this(clsTag, null);
    }
    
    public static ILogs S() {
        return ILang.ST(ILogs.class);
    }
    
    /**
     * Changes the tag of this instance in place and returns the same instance.
     */
    public ILogs tag(String tag){
        this.tag = tag;
        return this;
    }
    
    /**
     * Uses tag if it is not blank, otherwise the class name, otherwise alpaca; for example, new
     * ILogs() logs under com.galsavel.alpaca.IAlpaca.
     */
    protected String createTag() {
        return Strings.sBlank(tag, Strings.sBlank(clsTag == null ? "alpaca" : clsTag.getName(), "alpaca"));
    }
    
    public void d(Object... object) {
        if (LOG_DEBUGE_ENABLE) {
            Log.d(createTag(), Json.toJson(object));
        }
    }

    public void dt(Throwable e, Object... object) {
        if (LOG_DEBUGE_ENABLE) {
            Log.d(createTag(), Json.toJson(object), e);
        }
    }
    
    public void df(String format, Object... object) {
        if (LOG_DEBUGE_ENABLE) {
            // Strings, booleans and Integer, Double or Float values pass through unchanged, so %s,
            // %d and %f work on them. Other types, such as Long, become JSON strings and need %s,
            // because %d throws on a string. Null entries stay null, and a null argument array
            // becomes an empty one.
            Object[] obj = new Object[object == null ? 0 : object.length];
            if (object != null) {
                for (int i = 0; i < object.length; i++) {
                    if (object[i] == null) {
                        continue;
                    }
                    Class<?> clz = object[i].getClass();
                    if (int.class.isAssignableFrom(clz) || double.class.isAssignableFrom(clz) || float.class.isAssignableFrom(clz)
                            || char.class.isAssignableFrom(clz) || String.class.isAssignableFrom(clz) || boolean.class.isAssignableFrom(clz)
                            || Integer.class.isAssignableFrom(clz) || Double.class.isAssignableFrom(clz) || Float.class.isAssignableFrom(clz)
                            || Boolean.class.isAssignableFrom(clz)) {
                        obj[i] = object[i];
                    }
                    else{
                        obj[i] = Json.toJson(object[i]);
                    }
                }
            }
            Log.d(createTag(), String.format(format, obj));
        }
    }

    public void dft(String format, Throwable e, Object... object) {
        if (LOG_DEBUGE_ENABLE) {
            // Converts arguments the same way as df, and passes the throwable to Log.d so its
            // stack trace is logged as well.
            Object[] obj = new Object[object == null ? 0 : object.length];
            if (object != null) {
                for (int i = 0; i < object.length; i++) {
                    if (object[i] == null) {
                        continue;
                    }
                    Class<?> clz = object[i].getClass();
                    if (int.class.isAssignableFrom(clz) || double.class.isAssignableFrom(clz) || float.class.isAssignableFrom(clz)
                            || char.class.isAssignableFrom(clz) || String.class.isAssignableFrom(clz) || boolean.class.isAssignableFrom(clz)
                            || Integer.class.isAssignableFrom(clz) || Double.class.isAssignableFrom(clz) || Float.class.isAssignableFrom(clz)
                            || Boolean.class.isAssignableFrom(clz)) {
                        obj[i] = object[i];
                    }
                    else{
                        obj[i] = Json.toJson(object[i]);
                    }
                }
            }
            Log.d(createTag(), String.format(format, obj), e);
        }
    }
}
