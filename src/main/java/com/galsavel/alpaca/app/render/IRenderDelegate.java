package com.galsavel.alpaca.app.render;

import android.view.View;

/**
 * 渲染触发前后的一些动作的回调方法限定
 * 
 * 
 */
public interface IRenderDelegate {

	/**
	 * 在每次视图渲染操作触发时都会先调用当前回调(通过反射实现),
	 * @param view 进行渲染的View
	 * @param data 渲染的数据源
	 */
	void preRender(View view, Object data);
	
	/**
	 * Invoked after rendering, unless preRender returned a non-true value.
	 */
	void rendered(View view, Object data);
	
}
