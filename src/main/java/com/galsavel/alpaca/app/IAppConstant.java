/*
 * Adds a method-name string, getRenderFormat, to the core context keys.
 */
package com.galsavel.alpaca.app;

import com.galsavel.alpaca.IAlpacaConstant;

public interface IAppConstant extends IAlpacaConstant {
    String RENDER_FORMAT_GETTER = "getRenderFormat";
}
