/*
 * Called after an item view is rendered, in three forms that add the position and then extras.
 */
package com.galsavel.alpaca.app.spi;

import android.view.View;

import java.util.Map;

public interface IViewHolderSpi {

	void renderedItem(View view);

	void renderedItem(View view, int position);

	void renderedItem(View view, int position, Map<String, Object> extras);
}
