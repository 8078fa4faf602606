package com.galsavel.alpaca.app;

import android.view.View;

/**
 * 
 * <p>
 * com.galsavel.alpaca.app
 * </p>
 * 
 * <p>
 * 提供将字段与视图进行渲染的能力
 * </p>
 * @param <E>
 *                  将以哪种格式来渲染视图
 */
public interface IRenderable<E> {
    /**
     * 提供渲染视图
     * 
     * @param view
     *            这个用来渲染的视图
     * @param renderFormat
     *            &lt;recommend&gt; 该渲染以何种格式渲染
     */
    public void render(View view, IRenderFormat<E> renderFormat);
    
    /**
     * 取消渲染，这个需要在视图回收，或者数据清空时
     * 
     * @param view
     */
    public void cancelRender(View view);
    
    /**
     * Lets callers check a view before calling render with it.
     */
    public boolean canRender(View view) ;
}
