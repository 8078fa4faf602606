/*
 * Layout choices for setRecylerType; WATERFALL_LIST has no case there.
 */
package com.galsavel.alpaca.app.widget;

public enum IRecyclerType{
	NORMAL_LIST,
	GRID_LIST,
	WATERFALL_LIST;
}
