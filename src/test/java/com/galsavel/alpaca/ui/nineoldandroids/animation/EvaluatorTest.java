/*
 * Tests that the colour and float evaluators return the start value at fraction 0, the end value
 * at 1, and values in between for fractions between.
 */
package com.galsavel.alpaca.ui.nineoldandroids.animation;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EvaluatorTest {

	@Test
	public void evaluatorsInterpolateFromStartToEnd() {
		ArgbEvaluator argb = new ArgbEvaluator();
		assertEquals(0xFF7F7F7F, argb.evaluate(0.5f, 0xFF000000, 0xFFFFFFFF));
		assertEquals(0x80000000, argb.evaluate(0.5f, 0xFF000000, 0x00000000));
		assertEquals(0x80102030, argb.evaluate(0f, 0x80102030, 0xFFFFFFFF));
		assertEquals(0xFFFFFFFF, argb.evaluate(1f, 0x80102030, 0xFFFFFFFF));
		// 2 plus (10 minus 2) times 0.25 gives 4.
		assertEquals(4f, new FloatEvaluator().evaluate(0.25f, 2, 10f), 0f);
	}
}
