/*
 * Contract for computing a value of type T partway between a start value and an end value.
 */
package com.galsavel.alpaca.ui.nineoldandroids.animation;

public interface TypeEvaluator<T> {
	public T evaluate(float fraction, T startValue, T endValue);
}
