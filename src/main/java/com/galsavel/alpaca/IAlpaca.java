/*
 * Static hub for the library's global state. init records the Application and version, creates the
 * shared logger, picks a directory to store data in, loads a key/value AlpacaContext saved there
 * as JSON, and stores the base host taken from resources. Other code reads and writes that context
 * through ctx(), and persistentCtx writes its storable entries back to the same <package>.ctx file
 * that _readCtx loads. Before init runs, ctx() yields an empty context and persistentCtx does
 * nothing, because application is still null.
 */
package com.galsavel.alpaca;

import android.app.Application;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;

import com.galsavel.alpaca.R;
import com.galsavel.alpaca.lang.AlpacaContext;
import com.galsavel.alpaca.lang.ILang;
import com.galsavel.alpaca.lang.annotation.Release;
import com.galsavel.alpaca.lang.annotation.Volatile;
import com.galsavel.alpaca.net.ICacheHttpMethod;
import com.galsavel.alpaca.net.IImageHttpMethod;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.nutz.json.Json;
import org.nutz.json.JsonFormat;
import org.nutz.lang.Files;
import org.nutz.lang.Streams;
import org.nutz.lang.Strings;

/**
 * <p>
 * 鸵羊核心类
 * </p>
 */
public final class IAlpaca implements IAlpacaConstant {
    public static ILogs APP_LOG = null;
    
    private static Application application;
    /**
     * Directory that holds the saved context file, chosen once in init.
     */
    private static File CACHE_DATA_ROOT = null;
    public static int version;
    /**
     * The one in-memory context that every accessor here works on, loaded by init or created
     * lazily by ctx().
     */
    private static AlpacaContext context;
    
    private IAlpaca() {
        super();
    }
    
    @Release
    public static void init(Application application, int version) {
        IAlpaca.application = application;
        IAlpaca.version = version;
        APP_LOG = new ILogs();
        // Takes the first of these locations that exists as a directory, in this order; if none
        // does, the data directory is used anyway.
        if (Files.isDirectory(application.getCacheDir())) {
            CACHE_DATA_ROOT = application.getCacheDir();
        } else if (Files.isDirectory(application.getFilesDir())) {
            CACHE_DATA_ROOT = application.getFilesDir();
        } else if (Files.isDirectory(application.getExternalCacheDir())) {
            CACHE_DATA_ROOT = application.getExternalCacheDir();
        } else if (Files.isDirectory(Environment.getExternalStorageDirectory())) {
            CACHE_DATA_ROOT = Environment.getExternalStorageDirectory();
        } else if (Files.isDirectory(Environment.getDataDirectory())) {
            CACHE_DATA_ROOT = Environment.getDataDirectory();
        } else {
            CACHE_DATA_ROOT = Environment.getDataDirectory();
        }
        
        // Must follow the choice of CACHE_DATA_ROOT, because _readCtx builds the file path from
        // it; the result replaces any context ctx() created earlier.
        context = _readCtx();
        // Configures the BitmapFactory.Options object that ILang.S returns for the name
        // decodeBitmapFile.
        BitmapFactory.Options decodeBitmapFile = ILang.S("decodeBitmapFile", BitmapFactory.Options.class);
        // 设置采样大小
        decodeBitmapFile.inSampleSize = 1;
        // 不进行图片抖动处理
        decodeBitmapFile.inDither = false;
        // 设置解码模式
        decodeBitmapFile.inPreferredConfig = null;
        // Runs after the context is loaded, so a non-blank host from resources overrides any saved
        // value in memory; nothing is written to disk here.
        setBaseHost(application.getResources().getString(R.string.alpaca_const_base_host));
        APP_LOG.df("缓存数据路径地址：%s", CACHE_DATA_ROOT);
    }
    
    @Release
    public static Application getCurretnApplication() {
        return application;
    }
    
    @Volatile
    public static AlpacaContext ctx() {
        // Before init, application is null, so _readCtx returns an empty context, which init later
        // replaces.
        if (context == null) {
            context = _readCtx();
        }
        return context;
    }
    
    @Release
    public static void enableStrictMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.enableDefaults();
        }
    }
    
    @Release
    public static void setUncaughtHandler(Thread.UncaughtExceptionHandler handler) {
        // A null handler is replaced by one that ignores the exception, so uncaught exceptions on
        // threads that have no handler of their own are dropped silently.
        handler = handler == null ? new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                // 不做任何事
            }
        } : handler;
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }
    
    @Volatile
    public static synchronized void resetAll() {
        IImageHttpMethod imageHttpMethod = ILang.S(IImageHttpMethod.class);
        ILang.mergeContext(imageHttpMethod.setting(), ctx());
        imageHttpMethod.reset();
        ICacheHttpMethod cacheHttpMethod = ILang.S(ICacheHttpMethod.class);
        ILang.mergeContext(cacheHttpMethod.setting(), ctx());
        cacheHttpMethod.reset();
    }
    
    @Release
    public static String getBaseHost() {
        // Returns an empty string, never null, when no host is stored.
        return ctx().has(APP_CONS_BASE_HOST) ? ctx().getString(APP_CONS_BASE_HOST, "") : "";
    }
    
    public static void setBaseHost(String baseHost) {
        // Null or blank hosts are ignored and the previous value is kept; a change stays in memory
        // until persistentCtx runs.
        if (!Strings.isBlank(baseHost)) {
            ctx().set(APP_CONS_BASE_HOST, baseHost);
        }
    }
    
    @Release
    private static AlpacaContext _readCtx() {
        if (application != null) {
            // Same path that persistentCtx writes: <package name>.ctx under CACHE_DATA_ROOT.
            File ctx = new File(CACHE_DATA_ROOT, application.getPackageName() + ".ctx");
            if (Files.isFile(ctx)) {
                AlpacaContext context = new AlpacaContext();
                String ctxStr = null;
                // If the file cannot be read, is not valid JSON, or does not hold a JSON object,
                // the error is printed and an empty context is returned.
                try {
                    ctxStr = Streams.readAndClose(Streams.fileInr(ctx));
                    APP_LOG.df("读取上下文：%s", ctxStr);
                    context.putAll((Map<String, Object>) Json.fromJson(ctxStr));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return context;
            } else {
                return new AlpacaContext();
            }
        } else {
            return new AlpacaContext();
        }
    }
    
    /**
     * The marker key is APP_FIRST_INIT_SUFFIX + "_" + class name, e.g.
     * __galsavel_alpaca_app_first_suffix_com.example.Splash. The first call stores the key, saves
     * the context and returns true. Later calls return false, including after a restart once the
     * file has been written. A null class also returns false.
     */
    public static boolean isFirstOpen(Class<? extends Object> SplashActivityClass) {
        boolean result = false;
        if (SplashActivityClass != null) {
            AlpacaContext context = ctx();
            if (!context.has(APP_FIRST_INIT_SUFFIX.concat("_" + SplashActivityClass.getName()))) {
                context.set(APP_FIRST_INIT_SUFFIX.concat("_" + SplashActivityClass.getName()), SplashActivityClass.getName());
                persistentCtx();
                result = true;
            }
        }
        return result;
    }
    
    @Release
    public static void persistentCtx() {
        if (application != null) {
            File file = new File(CACHE_DATA_ROOT, application.getPackageName() + ".ctx");
            Files.createFileIfNoExists(file);
            Map<String, Object> toBePersistent = new HashMap<String, Object>();
            AlpacaContext context = ctx();
            if (context.getInnerMap() != null) {
                // Entries with blank keys or null values are skipped. Only strings, Serializable
                // objects, maps, lists and boxed primitive values are kept; anything else is left
                // out of the file without notice.
                for (String key : context.getInnerMap().keySet()) {
                    if (!Strings.isBlank(key)) {
                        Object value = context.get(key);
                        if (value == null) {
                            continue;
                        }
                        if (value instanceof String || value instanceof Serializable || value instanceof Map || value instanceof List) {
                            toBePersistent.put(key, value);
                        } else if (Integer.class.isAssignableFrom(value.getClass()) || int.class.isAssignableFrom(value.getClass())) {
                            toBePersistent.put(key, value);
                        } else if (Long.class.isAssignableFrom(value.getClass()) || long.class.isAssignableFrom(value.getClass())) {
                            toBePersistent.put(key, value);
                        } else if (Double.class.isAssignableFrom(value.getClass()) || double.class.isAssignableFrom(value.getClass())) {
                            toBePersistent.put(key, value);
                        }
                        else if (Boolean.class.isAssignableFrom(value.getClass()) || boolean.class.isAssignableFrom(value.getClass())) {
                            toBePersistent.put(key, value);
                        }
                        else if (Float.class.isAssignableFrom(value.getClass()) || float.class.isAssignableFrom(value.getClass())) {
                            toBePersistent.put(key, value);
                        }
                        else if (Short.class.isAssignableFrom(value.getClass()) || short.class.isAssignableFrom(value.getClass())) {
                            toBePersistent.put(key, value);
                        }
                        else if (CharSequence.class.isAssignableFrom(value.getClass()) || char.class.isAssignableFrom(value.getClass())) {
                            toBePersistent.put(key, value);
                        } 
                    }
                }
            }
            String ctxStr = Json.toJson(toBePersistent, JsonFormat.compact());
            try {
                APP_LOG.df("写入上下文：%s", ctxStr);
                // Write failures are printed and swallowed, so afterwards the in-memory context
                // and the file can differ.
                Streams.writeAndClose(Streams.fileOutw(file), ctxStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
