/*
 * Converts a parameter map into loopj RequestParams by putting each entry as is; a null map yields
 * empty params.
 */
package com.galsavel.alpaca.net;

import com.loopj.android.http.RequestParams;

import java.util.Map;

public final class IHttps {

	public static RequestParams make(Map<String, Object> params) {
		RequestParams rParams = new RequestParams();
		if (params != null) {
			for (String k : params.keySet()) {
				rParams.put(k, params.get(k));
			}
			return rParams;
		}
		return rParams;
	}
}
