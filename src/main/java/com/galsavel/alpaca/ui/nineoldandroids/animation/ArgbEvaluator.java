/*
 * Interpolates between two packed ARGB colour ints, one channel at a time, at the given fraction.
 */
package com.galsavel.alpaca.ui.nineoldandroids.animation;

public class ArgbEvaluator implements TypeEvaluator {
	@Override
	public Object evaluate(float fraction, Object startValue, Object endValue) {
		// Both values must be Integer. Each is split into four 8-bit channels by shifting and
		// masking.
		int startInt = (Integer) startValue;
		int startA = (startInt >> 24) & 0xff;
		int startR = (startInt >> 16) & 0xff;
		int startG = (startInt >> 8) & 0xff;
		int startB = startInt & 0xff;

		int endInt = (Integer) endValue;
		int endA = (endInt >> 24) & 0xff;
		int endR = (endInt >> 16) & 0xff;
		int endG = (endInt >> 8) & 0xff;
		int endB = endInt & 0xff;

		// Each channel moves linearly and truncates toward zero. From 0xFF000000 to 0xFFFFFFFF at
		// 0.5, red becomes 0 + (int) 127.5 = 127, giving 0xFF7F7F7F.
		return (int) ((startA + (int) (fraction * (endA - startA))) << 24)
				| (int) ((startR + (int) (fraction * (endR - startR))) << 16)
				| (int) ((startG + (int) (fraction * (endG - startG))) << 8)
				| (int) ((startB + (int) (fraction * (endB - startB))));
	}
}
