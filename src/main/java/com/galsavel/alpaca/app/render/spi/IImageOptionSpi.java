/*
 * Supplies bitmap decode options and an integer maximum size for image optimization.
 */
package com.galsavel.alpaca.app.render.spi;

import android.graphics.BitmapFactory;

public interface IImageOptionSpi {
	BitmapFactory.Options getDecodeBitmapOptions();

	int getOptimizeMaxSize();
}
