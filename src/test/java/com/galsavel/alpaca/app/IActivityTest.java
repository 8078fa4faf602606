/*
 * Robolectric tests of the library's activity and fragment bases. Page builds a plain IActivity,
 * and its mapping ties the field name "pageLabel" to a view id. Setting the content view fills
 * that field and reports it through onInjected. BarPage checks that IActionBarActivity shows a
 * toolbar title, puts content into mContentView, injects again on addContent and finishes when
 * home is clicked. The toast helpers are checked with strings, maps, numbers and null, and both
 * screens are checked for status-bar tinting.
 */
package com.galsavel.alpaca.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galsavel.alpaca.R;
import com.galsavel.alpaca.lang.AlpacaContext;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class IActivityTest {

	public static class Page extends IActivity {
		TextView pageLabel;
		String injected;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The label gets the id the mapping names, so injection can find it once
			// setContentView runs.
			TextView label = new TextView(this);
			label.setId(android.R.id.text1);
			setContentView(label);
		}

		public void onInjected(String name, View view) {
			injected = name;
		}

		@Override
		protected AlpacaContext getDataMapping() {
			// Key is the field to fill and value the view id to look up.
			AlpacaContext mapping = new AlpacaContext();
			mapping.set("pageLabel", android.R.id.text1);
			return mapping;
		}
	}

	public static class BarPage extends IActionBarActivity {
		TextView barLabel;
		/**
		 * Null when the activity is built; the test sets it afterwards to show that later
		 * addContent calls use the new mapping.
		 */
		AlpacaContext mapping;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setActivityTitle("Title");
			TextView label = new TextView(this);
			label.setId(android.R.id.text2);
			addContent(label);
		}

		@Override
		protected AlpacaContext getDataMapping() {
			return mapping;
		}
	}

	@Test
	public void activityInjectsOnSetContentViewAndToasts() {
		// setup() runs create, start and resume, so injection has already happened when the
		// asserts run.
		Page page = Robolectric.buildActivity(Page.class).setup().get();
		assertSame(page.findViewById(android.R.id.text1), page.pageLabel);
		assertEquals("pageLabel", page.injected);

		page.showShort("hello");
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
		page.showLong(Collections.singletonMap("a", 1));
		// The pattern accepts any whitespace, so the map may be shown as compact or indented JSON.
		assertTrue(ShadowToast.getTextOfLatestToast().matches("(?s)\\{\\s*\"a\"\\s*:\\s*1\\s*}"));
	}

	@Test
	public void actionBarPageShowsTitleAddsContentAndHomeFinishes() {
		BarPage page = Robolectric.buildActivity(BarPage.class).setup().get();
		assertEquals("Title", page.toolbar.getTitle());
		assertSame(page.mContentView, page.findViewById(android.R.id.text2).getParent());

		// The screen's own mapping; addContent injects again.
		page.mapping = new AlpacaContext();
		page.mapping.set("barLabel", android.R.id.text2);
		// Adding any view triggers injection again, and barLabel is found by id among the content
		// added in onCreate.
		page.addContent(new View(page));
		assertNotNull(page.barLabel);

		BaseFragment fragment = new BaseFragment();
		// commitNow attaches the fragment at once, so it has an activity to show the toast from.
		page.getSupportFragmentManager().beginTransaction().add(fragment, "toasts").commitNow();
		// The cast selects the Object overload of showShort.
		fragment.showShort((Object) 42);
		assertEquals("42", ShadowToast.getTextOfLatestToast());

		ImageButton home = null;
		// The toolbar's navigation button is its ImageButton child; the loop keeps the last one it
		// finds.
		for (int i = 0; i < page.toolbar.getChildCount(); i++) {
			if (page.toolbar.getChildAt(i) instanceof ImageButton) home = (ImageButton) page.toolbar.getChildAt(i);
		}
		home.performClick();
		assertTrue(page.isFinishing());
		page.showShort(null);
		// A null message gives a toast with empty text.
		assertEquals("", ShadowToast.getTextOfLatestToast());
	}

	/** Both screens show the status bar tinted with the colour R.color.colorAccent holds. */
	@Test
	public void screensTintTheStatusBarWithTheAccentColour() {
		SystemBarTintManager[] tints = {Robolectric.buildActivity(Page.class).setup().get().systemBarTintManager,
				Robolectric.buildActivity(BarPage.class).setup().get().systemBarTintManager};
		for (SystemBarTintManager tint : tints) {
			// The tint view is a private field of SystemBarTintManager, so it is read by
			// reflection.
			View bar = ReflectionHelpers.getField(tint, "mStatusBarTintView");
			assertEquals(View.VISIBLE, bar.getVisibility());
			assertEquals(0xFF3F51B5, ((ColorDrawable) bar.getBackground()).getColor());
		}
	}
}
