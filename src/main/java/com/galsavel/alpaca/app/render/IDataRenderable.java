/*
 * Renders any value as text into a TextView or a subclass of it, using the format's result when a
 * format is given and toString otherwise, with null data shown as an empty string.
 */
package com.galsavel.alpaca.app.render;

import android.view.View;
import android.widget.TextView;

import com.galsavel.alpaca.app.IRenderFormat;

/**
 * 普通Object数据的渲染实现
 * 
 * 
 */
public class IDataRenderable extends IAbstractRenderable<Object> {

	@Override
	public boolean canRender(View view) {
		return TextView.class.isAssignableFrom(view.getClass());
	}

	@Override
	public void render(View view, IRenderFormat<Object> viewForamt) {
		String viewData = viewForamt == null ? (data == null ? "" : data.toString()) : (String) viewForamt.format(data);
		if(TextView.class.isAssignableFrom(view.getClass())) {
			((TextView)view).setText(viewData);
		}
	}

}
