/*
 * Wraps the IHttpMethod request in a read-through cache kept in an ICombIooo store. send builds a
 * key map from the request fields. When the store holds a response for that key, send passes it to
 * response; otherwise it performs the real request. Both completion callbacks then write the
 * response under that key. refresh deletes the entry, then sends again.
 */
package com.galsavel.alpaca.net;

import com.galsavel.alpaca.IAlpaca;
import com.galsavel.alpaca.io.ICombIooo;
import com.galsavel.alpaca.io.IElement;
import com.galsavel.alpaca.lang.AlpacaContext;
import com.galsavel.alpaca.lang.ILang;

import java.util.Map;

import org.apache.http.Header;
import org.nutz.lang.Lang;
import org.nutz.lang.util.NutMap;

public class ICacheHttpMethod extends IHttpMethod {

	protected ICombIooo iooo;
	protected Map<String, Object> cacheKey = null;
	
	@Override
	public synchronized ICacheHttpMethod reset() {
		if (iooo == null) {
			iooo = ILang.S(ICombIooo.class);
		}
		AlpacaContext context = ILang.getMergeContext(IAlpaca.ctx(), iooo.setting());
		iooo.setting().putAll(context);
		iooo.reset();
		return this;
	}

	@Override
	public ICacheHttpMethod send() {
		cacheKey = cacheKey == null ? NutMap.NEW() : cacheKey;
		cacheKey.clear();
		cacheKey.put("url", url);
		cacheKey.put("baseRoot", baseRoot);
		cacheKey.put("params", this.params);
		cacheKey.put("method", method);
		// Extra key entry holding the md5 of baseRoot followed by url, so it depends on those two
		// fields alone.
		cacheKey.put(".disk_encode", Lang.md5(baseRoot + url));
		if (iooo == null) {
			iooo = ILang.S(ICombIooo.class);
		}
		res = (_res) iooo.read(cacheKey);
		if (res == null) {
			super.send();
		} else {
			response(res);
		}
		return this;
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		super.onFailure(statusCode, headers, responseBody, error);
		// Failed responses are stored as well, under the key from the latest send, because
		// cacheKey is one map cleared on every send.
		iooo.write(IElement.kv(cacheKey, res));
	}


	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		super.onSuccess(statusCode, headers, responseBody);
		iooo.write(IElement.kv(cacheKey, res));
	}
	
	public ICacheHttpMethod enableDiskCache(boolean b) {
		// iooo is created only by reset, send or refresh, so one of them must run first.
		iooo.setting().set(ICombIooo.COMB_IOOO_DISK_CACHE, b);
		return this;
	}
	
	public ICacheHttpMethod refresh() {
		if (iooo == null) {
			iooo = ILang.S(ICombIooo.class);
		}
		cacheKey = cacheKey == null ? NutMap.NEW() : cacheKey;
		cacheKey.clear();
		cacheKey.put("url", url);
		cacheKey.put("baseRoot", baseRoot);
		cacheKey.put("params", this.params);
		cacheKey.put("method", method);
		cacheKey.put(".disk_encode", Lang.md5(baseRoot + url));
		// Uses the same key as send, so the entry send would read is gone and a real request
		// follows.
		iooo.delete(cacheKey);
		send();
		return this;
	}
}
