/*
 * Supplies a default image, image options and an untyped display-delay value.
 */
package com.galsavel.alpaca.app.render.spi;

public interface IImageRenderableSpi {
	Object getDefaultImage();

	IImageOptionSpi getImageOptions();

	Object getImageDelayDisplay();
}
