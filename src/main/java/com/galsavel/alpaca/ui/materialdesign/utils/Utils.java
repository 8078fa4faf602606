/*
 * Pixel helpers that convert dp to whole pixels and sum a view's top or left offsets up its parent
 * chain as far as the content view.
 */
package com.galsavel.alpaca.ui.materialdesign.utils;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;

public class Utils {

	/**
	 * applyDimension multiplies dp by the display density, and the cast truncates: 1.5dp at
	 * density 3 gives 4.5, which is returned as 4.
	 */
	public static int dpToPx(float dp, Resources resources) {
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
		return (int) px;
	}

	/**
	 * The recursion counts the content view's own offset and stops there. The view must sit inside
	 * it, because every parent up to it is cast to View.
	 */
	public static int getRelativeTop(View myView) {
		if (myView.getId() == android.R.id.content)
			return myView.getTop();
		else
			return myView.getTop() + getRelativeTop((View) myView.getParent());
	}

	public static int getRelativeLeft(View myView) {
		if (myView.getId() == android.R.id.content)
			return myView.getLeft();
		else
			return myView.getLeft() + getRelativeLeft((View) myView.getParent());
	}
}
