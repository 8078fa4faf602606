/*
 * Interpolates linearly between two numbers as floats: from 10 to 20 at fraction 0.25 it gives
 * 12.5.
 */
package com.galsavel.alpaca.ui.nineoldandroids.animation;

public class FloatEvaluator implements TypeEvaluator<Number> {
	@Override
	public Float evaluate(float fraction, Number startValue, Number endValue) {
		float startFloat = startValue.floatValue();
		return startFloat + fraction * (endValue.floatValue() - startFloat);
	}
}
