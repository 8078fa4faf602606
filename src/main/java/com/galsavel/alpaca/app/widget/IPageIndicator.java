/*
 * Page indicator that binds to a ViewPager, follows its page changes as a listener, and lets
 * callers set the current page, forward page events and refresh after data changes.
 */
package com.galsavel.alpaca.app.widget;

import android.support.v4.view.ViewPager;

public interface IPageIndicator extends ViewPager.OnPageChangeListener {
	void setViewPager(ViewPager view);

	void setViewPager(ViewPager view, int initialPosition);

	void setCurrentItem(int item);

	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	void notifyDataSetChanged();
}
