package com.galsavel.alpaca.io;

/**
 * 数据存储接口
 * <p>
 * 统一IO接口，IO类需继承此接口
 * </p>
 */
public interface Iooo {


    /**
     * 图片质量配置键
     */
    String COMB_IOOO_BITMAP_QUALITY = "__galsavel_bitmap_quality_key";

    /**
     * 图片压缩类型配置键
     */
    String COMB_IOOO_BITMAP_COMPRESS = "__galsavel_bitmap_compress_key";

    /**
     * 磁盘图片选项配置键
     */
    String IDISK_BITMAP_OPTIONS = "__galsavel_alpaca_disk_bitmap_options";


    /**
     * 清空所有缓存
     */
    Iooo clearAll();

    /**
     * 读取键为key的对象
     */
    Object read(Object key);


    /**
     * 写入对象
     */
    void write(Object element);

    /**
     * 获取当前缓存IO总占用
     */
    long size();

    /**
     * 当前时间
     */
    long time();

    /**
     * 删除键值为key的对象
     */
    Object delete(Object key);


    /**
     * 判断是否存在key所对应的对象
     */
    boolean exists(Object key);

}
