/*
 * Pairs a view with a way of rendering data into it.
 */
package com.galsavel.alpaca.app.render;

import android.view.View;

/**
 * 统一的视图持有者抽象
 * 
 * 
 */
public interface IRenderViewHolder {

	View holder();
	
	void render(Object data);
	
}
