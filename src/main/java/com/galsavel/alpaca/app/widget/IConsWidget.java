/*
 * Refresh-state codes counted up from 0x0110 (272): done is 273, fail 274, ready 275.
 */
package com.galsavel.alpaca.app.widget;

import com.galsavel.alpaca.app.IAppConstant;

public interface IConsWidget extends IAppConstant {
	int REFRESH_COMPLETE = 0x0110;// 完成
	int REFRESH_DONE = REFRESH_COMPLETE + 1;
	int REFRESH_FAIL = REFRESH_DONE + 1;
	int REFRESH_READY = REFRESH_FAIL + 1;
}
