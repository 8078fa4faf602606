package com.galsavel.alpaca.app;

/**
 * 
 * <p>
 * com.galsavel.alpaca.app
 * </p>
 * 
 * <p>
 * 渲染格式<br />
 * 渲染者使用此来使用原始的数据以开发者自定义的形式能够在UI上表现数据
 * </p>
 * @param <T>
 *             这个渲染器渲染出来的类型是什么
 */
public interface IRenderFormat<T> {

    /**
     * 让开发者来完成数据到视图的格式化
     * 
     * @param object
     *            被渲染的数据
     * @return
     *          应用开发者自定义的格式，到此步，已和展示层完全分离
     */
    public T format(Object object) ;
}
