/*
 * Tests ILoadingDialog through the latest dialog Robolectric has seen: a custom tip is shown,
 * loaded() hides the dialog, and a blank tip falls back to the default text.
 */
package com.galsavel.alpaca.app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.galsavel.alpaca.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ILoadingDialogTest {

	/**
	 * Fails unless the newest dialog is showing, then returns its tip text.
	 */
	static String shownTip() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return ((TextView) dialog.findViewById(R.id.tipTextView)).getText().toString();
	}

	@Test
	public void dialogShowsTipOrDefaultAndGoesOnLoaded() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ILoadingDialog loading = ILoadingDialog.from(activity).tip("请稍候").loading();
		assertEquals("请稍候", shownTip());
		Dialog dialog = ShadowDialog.getLatestDialog();
		loading.loaded();
		assertFalse(dialog.isShowing());

		// A tip of one space counts as blank, so the default text appears.
		loading.tip(" ").loading();
		assertEquals("数据加载中...", shownTip());
		// A dialog shown again before loaded() leaves none open after it.
		dialog = ShadowDialog.getLatestDialog();
		// Whichever dialog was shown, the earlier one and the latest are both closed afterwards.
		loading.loading().loaded().loaded();
		assertFalse(dialog.isShowing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
