/*
 * A refresh listener that also receives requests for more data through onMore.
 */
package com.galsavel.alpaca.app.widget;

import android.support.v4.widget.SwipeRefreshLayout;

public interface IRefresh extends SwipeRefreshLayout.OnRefreshListener {
	public void onMore();
}
