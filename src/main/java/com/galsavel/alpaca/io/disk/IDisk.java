/*
 * Disk cache tier that Java-serializes each element through AtomicFile into its own file under a
 * root directory, named from the key by _objFile. The root comes from the IDISK_POOL_ROOT setting
 * or else the app's files dir. _check resolves it again whenever it is null or not a directory.
 * readElement deserializes a file and checks the stored key, deleting files that fail to read,
 * hold another key or have expired. valueOf then turns a bitmap element's path value into a
 * bitmap.
 */
package com.galsavel.alpaca.io.disk;

import android.support.v4.util.AtomicFile;

import com.galsavel.alpaca.IAlpaca;
import com.galsavel.alpaca.io.IAbstractIooo;
import com.galsavel.alpaca.io.IElement;
import com.galsavel.alpaca.lang.ILang;
import com.galsavel.alpaca.util.IBitmaps;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

import org.nutz.json.Json;
import org.nutz.lang.Files;
import org.nutz.lang.Lang;
import org.nutz.lang.Streams;
import org.nutz.lang.util.Context;

public class IDisk extends IAbstractIooo {

    public static final String IDISK_POOL_ROOT = "__galsavel_alpaca_disk_pool_root";

    /**
     * 当前缓存池的根目录
     */
    protected File baseRoot;

    /**
     * Always returns true, so callers' if (_check()) branches always run; its effect is resolving
     * baseRoot.
     */
    protected boolean _check() {
        if (baseRoot == null || !baseRoot.isDirectory()) {
            Context ext = setting();
            if (ext.has(IDISK_POOL_ROOT)) baseRoot = ext.getAs(File.class, IDISK_POOL_ROOT);
            else baseRoot = IAlpaca.getCurretnApplication().getFilesDir();
        }
        return true;
    }

    @Override
    public IDisk clearAll() {
        // Deletes the files this class writes (their names start with a dot, see _objFile), so
        // other files under the root stay. AtomicFile.delete also removes its backup file.
        if (baseRoot != null && baseRoot.isDirectory()) {
            try {
                // listFiles returns null on an I/O error; the resulting exception is caught and
                // logged.
                for (File file : baseRoot.listFiles()) {
                    if (!file.getName().startsWith(".")) continue;
                    new AtomicFile(file).delete();
                }
            } catch (Exception e) {
                e(e);
            }
        }
        return this;
    }


    @Override
    public synchronized void reset() {
        super.reset();
        // Clearing first makes _check read IDISK_POOL_ROOT again from the current settings.
        baseRoot = null;
        _check();
    }

    @Override
    public Object read(Object key) {
        return valueOf(readElement(key));
    }

    /**
     * The element stored under key, or null when there is none or it expired.
     */
    public IElement readElement(Object key) {
        if (_check()) {
            File file = _objFile(key);
            d("开始从硬盘中读取：" + file.getAbsolutePath());
            if (file.exists() && file.isFile()) {
                IElement element = null;
                FileInputStream fi = null;
                ObjectInputStream stream = null;
                d(String.format("读取文件：%s", file.getAbsolutePath()));
                try {
                    element = (IElement) (stream = new ObjectInputStream(fi = new FileInputStream(file))).readObject();
                    d(String.format("读取对象成功，文件：%s，键：%s", file.getAbsolutePath(), Json.toJson(key)));
                } catch (Exception e) {
                    e.printStackTrace();
                    e(e);
                } finally {
                    Streams.safeClose(fi);
                    Streams.safeClose(stream);
                }
                // A file that failed to deserialize, or whose stored key differs (e.g. two keys
                // mapping to the same file name), is deleted.
                if (element != null && element.isValid() && element.getKey().equals(key)) {
                    // Example: loseTime 1000 written at time 5000 expires once now exceeds 6000; a
                    // loseTime of 0 or below never expires.
                    if (element.getLoseTime() > 0 && (element.getLoseTime() + element.getTime()) < System.currentTimeMillis()) {
                        Files.deleteFile(file);
                        return null;
                    } else {
                        return element;
                    }
                } else Files.deleteFile(file);
            }
        }
        return null;
    }

    /**
     * An element's value, null for none.
     */
    public Object valueOf(IElement element) {
        if (element == null) return null;
        Object val = element.getValue();
        IBitmaps bitmaps = getBitMaps();
        String path = String.valueOf(element.getValue());
        // For a bitmap element the value is a file path loaded through IBitmaps.from; other values
        // are returned as stored.
        if (element.getType() == IElement.ELEMENT_TYPE_BITMAP) val = bitmaps.from(path);
        return val;
    }

    /**
     * 获取一个图片编码器
     */
    protected IBitmaps getBitMaps() {
        // Sets the encoder's delegate to this tier's own, clearing it when this tier has none.
        IBitmaps iBitmaps = ILang.ST(IBitmaps.class);
        if (delegate == null) {
            iBitmaps.delegate(null);
        } else {
            if (iBitmaps.getDelegate() == null || iBitmaps.getDelegate() != delegate) {
                iBitmaps.delegate(delegate);
            }
        }
        return iBitmaps;
    }

    @Override
    public void write(Object element) {
        if (_check()) {
            IElement wEl = (IElement) element;
            File file = _objFile(wEl.getKey());
            Files.deleteFile(file);
            Files.createFileIfNoExists(file);
            AtomicFile p = new AtomicFile(file);
            FileOutputStream out = null;
            ObjectOutputStream stream = null;
            try {
                out = p.startWrite();
                stream = new ObjectOutputStream(out);
                // key and value must be Serializable or writeObject throws, and failWrite then
                // discards the partial write.
                stream.writeObject(element);
                stream.flush();
                p.finishWrite(out);
            } catch (Exception e) {
                e.printStackTrace();
                p.failWrite(out);
            } finally {
                Streams.safeClose(out);
                Streams.safeClose(stream);
            }
        }
    }

    @Override
    public synchronized long size() {
        long size = 0;
        if (_check() && baseRoot.isDirectory()) {
            // Sums the lengths of the files directly under the root; 0 while it does not exist.
            for (File file : baseRoot.listFiles()) size += file.length();
        }
        return size;
    }

    @Override
    public long time() {
        return System.currentTimeMillis();
    }

    @Override
    public Object delete(Object key) {
        if (_check()) {
            // Reads first so the removed value can be returned; it is null if the entry expired or
            // was unreadable, and read may already have deleted the file.
            Object element = read(key);
            File file = _objFile(key);
            Files.deleteFile(file);
            return element;
        }
        return null;
    }

    @Override
    public boolean exists(Object key) {
        if (_check()) {
            File file = _objFile(key);
            // Only tests the file, without reading it, so an expired entry counts until it is
            // read.
            return file.isFile();
        }
        return false;
    }

    /**
     * Names start with "." so clearAll finds them. A String key uses its MD5 as "." + md5(key). A
     * Map with ".disk_encode" gives "." + that value + "-" + the map's hash. Other keys use "." +
     * hashCode, so a null key throws NullPointerException.
     */
    protected File _objFile(Object key) {
        String path = "";
        if (key instanceof Map) {
            Map<String, Object> onlyKey = (Map<String, Object>) key;
            if (onlyKey.containsKey(".disk_encode")) {
                path = "." + onlyKey.get(".disk_encode") + "-" + key.hashCode();
            } else {
                path = "." + key.hashCode();
            }
        } else if (key instanceof String) {
            path = "." + Lang.md5((String) key);
        } else {
            path = "." + key.hashCode();
        }
        return new File(baseRoot, path);
    }
}
