/*
 * Two-tier cache. Reads try memory first and fall back to disk when COMB_IOOO_DISK_CACHE (default
 * true) allows, promoting disk hits into memory. Writes go to both tiers. A bitmap element arrives
 * as encoded bytes: a separate thread writes them to a cache-dir file and stores a path element on
 * disk, while memory keeps a WeakReference to the decoded Bitmap. reset builds both tiers and
 * copies this object's settings into each, so settings must be put before a reset to reach the
 * tiers.
 */
package com.galsavel.alpaca.io;

import android.graphics.Bitmap;

import com.galsavel.alpaca.IAlpaca;
import com.galsavel.alpaca.ILogs;
import com.galsavel.alpaca.io.disk.IDisk;
import com.galsavel.alpaca.io.disk.IImageElement;
import com.galsavel.alpaca.io.memory.IMemory;
import com.galsavel.alpaca.lang.ILang;
import com.galsavel.alpaca.util.IBitmaps;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.UUID;

import org.nutz.lang.Files;
import org.nutz.lang.Streams;
import org.nutz.lang.util.Context;

/**
 * 组合IO接口
 * <p>
 * 组合内存缓存与磁盘缓存，先读内存，再读磁盘
 * </p>
 */
public class ICombIooo extends IAbstractIooo {

    /**
     * 磁盘缓存标识
     */
    public static final String COMB_IOOO_DISK_CACHE = "__galsavel_disk_cache_key";

    protected IDisk disk;
    protected IMemory memory;

    @Override
    public ICombIooo clearAll() {
        memory.clearAll();
        disk.clearAll();
        return this;
    }

    @Override
    public synchronized void reset() {
        super.reset();

        Context setting = setting();

        memory = ILang.S(IMemory.class);
        disk = ILang.S(IDisk.class);

        // Copying before each tier's reset lets that reset see the settings, for example
        // IDISK_POOL_ROOT for the disk root.
        memory.setting().putAll(setting.getInnerMap());
        memory.reset();
        disk.setting().putAll(setting.getInnerMap());
        disk.reset();
    }

    @Override
    public ICombIooo delegate(Object delegate) {
        super.delegate(delegate);
        if (disk != null) disk.delegate(delegate);
        if (memory != null) memory.delegate(delegate);
        return this;
    }

    @Override
    public Object read(Object key) {
        Object o = memory.read(key);
        if (o == null) {
            Context ext = setting();
            boolean isDisk = ext.getBoolean(COMB_IOOO_DISK_CACHE, true);
            // With disk reading off, element is null and valueOf returns null, so the read is a
            // miss.
            IElement element = isDisk ? disk.readElement(key) : null;
            o = disk.valueOf(element);
            // A disk hit is promoted into memory as its type, with the disk entry's write time and
            // lifetime, a Bitmap held weakly as write holds it; a memory hit stays as it is.
            if (o != null) {
                IElement copy = IElement.kv(key, o instanceof Bitmap ? new WeakReference<Object>(o) : o, element.getLoseTime(), element.getType());
                copy.time = element.getTime();
                memory.write(copy);
            }
        }
        return o;
    }

    @Override
    public void write(Object element) {
        Context ext = setting();
        boolean isDisk = ext.getBoolean(COMB_IOOO_DISK_CACHE, true);
        write(element, isDisk);
    }

    protected void write(Object element, boolean isDisk) {
        // The cast means write accepts only IElement instances; anything else throws
        // ClassCastException.
        IElement ie = (IElement) element;
        if (ie.getType() == IElement.ELEMENT_TYPE_BITMAP) {
            ILang.S(ILogs.class).df("写入图片缓存：%s", element);
            // The flush thread reads the bytes from a copy, as this element's value becomes a
            // reference below.
            if (isDisk) flushBitmap(IElement.kv(ie.getKey(), ie.getValue(), ie.getLoseTime()));
            // The value must be the encoded image bytes at this point; it is decoded once for the
            // memory tier.
            Bitmap bit = IBitmaps.NEW().delegate(delegate).from((byte[]) ie.getValue());
            ie.setValue(new WeakReference<Bitmap>(bit));
            memory.write(ie);
        } else {
            memory.write(element);
            if (isDisk) disk.write(element);
        }
    }

    /**
     * A null element or value writes nothing. Otherwise the file write and disk.write run on a new
     * thread, so a disk read right after write can still miss.
     */
    private void flushBitmap(IElement element) {
        if (null != element && null != element.getValue())
            new Thread(new Runnable() {
                @Override
                public void run() {
                    IImageElement el = new IImageElement();
                    el.setKey(element.key);
                    // A random name gives each flush its own file; the key lives in the element,
                    // not in the file name.
                    String kUri = UUID.randomUUID().toString();
                    File file = new File(IAlpaca.getCurretnApplication().getCacheDir(), kUri);
                    Files.createFileIfNoExists(file);
                    el.setBitmapUri(file.getAbsolutePath());
                    // IDisk.read rebuilds a bitmap element from the path in its value.
                    el.setValue(file.getAbsolutePath()).setType(IElement.ELEMENT_TYPE_BITMAP);
                    Streams.writeAndClose(Streams.fileOut(file), (byte[]) element.getValue());
                    // Copies the lifetime so the disk entry expires as the written element would.
                    el.setLoseTime(element.loseTime);
                    disk.write(el);
                }
            }).start();
    }

    @Override
    public long size() {
        return memory.size() + disk.size();
    }

    @Override
    public long time() {
        return System.currentTimeMillis();
    }

    @Override
    public Object delete(Object key) {
        // Both tiers are cleared; the memory value wins when both held one.
        Object o = memory.delete(key);
        Object d = disk.delete(key);
        return o != null ? o : d;
    }

    @Override
    public boolean exists(Object key) {
        // True when either tier has the key; the disk check only tests the file, not expiry.
        return memory.exists(key) || disk.exists(key);
    }
}
