/*
 * Work that takes any arguments and returns one result.
 */
package com.galsavel.alpaca.lang;

public interface IDo<T> {

	public T excute(Object... objs);
}
