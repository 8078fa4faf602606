/*
 * Serializable key-value cache entry with a write time, a lifetime and a type. The disk tier
 * stores it through Java serialization, so its key and value must be serializable there.
 * IDisk.readElement treats it as expired when loseTime is positive and time plus loseTime lies
 * before now. Equality and hash cover all five fields.
 */
package com.galsavel.alpaca.io;

import java.io.Serializable;

/**
 * 保存键值的基本元素
 * <p>
 * 支持基本的键值存储，并且支持过期数据
 */
public class IElement implements Serializable {

    public static final int ELEMENT_TYPE_NORMAL = 0;
    public static final int ELEMENT_TYPE_BITMAP = 1;

    private static final long serialVersionUID = 6533289605996386531L;

    protected Serializable key;
    protected Object value;
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day; every kv factory overwrites it.
     */
    protected long loseTime = 24 * 60 * 60 * 1000;
    /**
     * Set at construction; ICombIooo.read overwrites it on promotion so the entry keeps its disk
     * age.
     */
    protected long time = System.currentTimeMillis();
    protected int type;

    /**
     * 获取键
     */
    public final Serializable getKey() {
        return key;
    }


    /**
     * 设置键
     */
    public final IElement setKey(Serializable key) {
        this.key = key;
        return this;
    }

    /**
     * 获取值
     */
    public final Object getValue() {
        return value;
    }


    /**
     * 设置值
     */
    public final IElement setValue(Object value) {
        this.value = value;
        return this;
    }
    
    /**
     * 获取数据写入时间
     */
    public final long getTime() {
        return time;
    }


    /**
     * 获取数据生命周期
     */
    public final long getLoseTime() {
        return loseTime;
    }

    /**
     * 配置生命周期
     */

    public final IElement setLoseTime(long loseTime) {
        this.loseTime = loseTime;
        return this;
    }

    /**
     * 便利的创建方法,默认生命周期为0
     */
    public static IElement kv(Object key, Object value) {
        // A lifetime of 0 never expires in IDisk.readElement, which checks only positive
        // lifetimes.
        return IElement.kv(key, value, 0);
    }

    /**
     * 便利的创建方法
     */
    public static IElement kv(Object key, Object value, long loseTime) {
        // key must be Serializable or null, or the cast throws ClassCastException.
        return new IElement().setKey((Serializable) key).setValue(value).setLoseTime(loseTime);
    }

    /**
     * 便利的创建方法
     */
    public static IElement kv(Object key, Object value, long loseTime, int type) {
        return new IElement().setKey((Serializable) key).setValue(value).setLoseTime(loseTime).setType(type);
    }

    /**
     * 该元素是否有效
     */
    public boolean isValid() {
        // Always true here; IDisk.readElement deletes the file of any element for which this
        // returns false.
        return true;
    }

    /**
     * 序列化成字符串
     */
    public String serializableString() {
        // "." plus the key's hash, e.g. a key hashing to 42 gives ".42"; a null key gives
        // "undefined".
        return key != null ? "." + key.hashCode() : "undefined";
    }

    /**
     * 获取当前元素的类型，仅供支持图片缓存时需要
     */
    public int getType() {
        return type;
    }

    /**
     * 设置元素类型，仅供支持图片缓存时需要
     */
    public IElement setType(int type) {
        this.type = type;
        return this;
    }

    /**
     * time is included, so two elements with equal key and value written at different moments are
     * unequal.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((key == null) ? 0 : key.hashCode());
        result = prime * result + (int) (loseTime ^ (loseTime >>> 32));
        result = prime * result + (int) (time ^ (time >>> 32));
        result = prime * result + type;
        result = prime * result + ((value == null) ? 0 : value.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        IElement other = (IElement) obj;
        if (key == null) {
            if (other.key != null)
                return false;
        } else if (!key.equals(other.key))
            return false;
        if (loseTime != other.loseTime)
            return false;
        if (time != other.time)
            return false;
        if (type != other.type)
            return false;
        if (value == null) {
            if (other.value != null)
                return false;
        } else if (!value.equals(other.value))
            return false;
        return true;
    }

}
