/*
 * Callback a widget implements so it can be asked for the next page of rows.
 */
package com.galsavel.alpaca.app.widget;

public interface OnLoadMore {
    public void loadMore();
}
