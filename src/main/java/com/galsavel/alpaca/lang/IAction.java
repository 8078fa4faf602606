/*
 * Callback taking one value; IAsyncTask hands it the background result.
 */
package com.galsavel.alpaca.lang;

public interface IAction<T> {

	public void action(T value);
}
