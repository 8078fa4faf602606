/*
 * Routes clicks through view tags. bindClick stores data and an optional callback on the view and
 * installs the IClicks listener. onClick reads the tags back and prefers the view's own callback
 * over the static global one.
 */
package com.galsavel.alpaca.util;

import android.view.View;

import com.galsavel.alpaca.R;
import com.galsavel.alpaca.lang.ILang;

public final class IClicks implements View.OnClickListener {

	public static String ICLICKS_TAG_CLICK_BIND = "1";
	/**
	 * This is the fallback for views bound without their own callback. If both are null, a click
	 * does nothing.
	 */
	public static IClickCallback ICLICK_GLOABLE_CLICK = null;

	public static void bindClick(View view) {
		bindClick(view, null);
	}

	public static void bindClick(View view, Object data) {
		bindClick(view, data, null);
	}

	public static void bindUnDataClick(View view, IClickCallback action) {
		bindClick(view, null, action);
	}

	/**
	 * Rebinding replaces the data and the callback. Passing a null action clears an earlier one,
	 * so the global callback takes over.
	 */
	public static void bindClick(View view, Object data, IClickCallback action) {
		view.setTag(R.id.tag_of_click_bind_data, data);
		view.setTag(R.id.tag_of_click_bind_action, action);
		// The marker tag stops the listener from being set again on each rebind.
		if (view.getTag(R.id.tag_of_click_bind) == null) {
			view.setOnClickListener(ILang.ST(IClicks.class));
			view.setTag(R.id.tag_of_click_bind, ICLICKS_TAG_CLICK_BIND);
		}
	}

	@Override
	public void onClick(View v) {
		Object data = v.getTag(R.id.tag_of_click_bind_data);
		IClickCallback action = (IClickCallback) v.getTag(R.id.tag_of_click_bind_action);
		if (action != null) {
			action.click(v, v.getId(), data);
		} else if (ICLICK_GLOABLE_CLICK != null) {
			ICLICK_GLOABLE_CLICK.click(v, v.getId(), data);
		}
	}

	/**
	 * 点击回调接口
	 */
	public interface IClickCallback {

		public void click(View view, int id, Object data);
	}
}
