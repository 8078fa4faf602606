/*
 * Disk element for images: setBitmap stores a Bitmap as PNG-encoded bytes in the value, and
 * bitmapUri holds a file path that ICombIooo's flush sets alongside a path value.
 */
package com.galsavel.alpaca.io.disk;

import android.graphics.Bitmap;

import com.galsavel.alpaca.io.IElement;

import java.io.ByteArrayOutputStream;

/**
 * 磁盘缓存图片元素
 */
public class IImageElement extends IElement {

    private static final long serialVersionUID = 8613296619910095182L;

    protected String bitmapUri;

    public IImageElement setBitmap(byte[] bits) {
        setValue(bits);
        return this;
    }

    public IImageElement setBitmap(Bitmap bitmap) {
        return setBitmap(_bitBytes(bitmap));
    }

    protected byte[] _bitBytes(Bitmap bitmap) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, b);
        return b.toByteArray();
    }

    public String getBitmapUri() {
        return bitmapUri;
    }

    public void setBitmapUri(String bitmapUri) {
        this.bitmapUri = bitmapUri;
    }
}
