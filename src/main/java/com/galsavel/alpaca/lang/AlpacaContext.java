/*
 * Context whose clone copies the superclass clone's entries into a new AlpacaContext, so copies
 * keep this type.
 */
package com.galsavel.alpaca.lang;

import org.nutz.lang.util.SimpleContext;

public class AlpacaContext extends SimpleContext {
	@SuppressWarnings("unchecked")
	@Override
	public AlpacaContext clone() {
		return (AlpacaContext) new AlpacaContext().putAll(super.clone());
	}
}
