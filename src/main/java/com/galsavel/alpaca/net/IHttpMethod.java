/*
 * Runs one asynchronous HTTP request on the loopj AsyncHttpClient and routes its outcome to a
 * delegate object through reflection. Callers set a url, params and method, attach a delegate,
 * then call send. send resolves the full url against baseRoot, calls the delegate's onRequestStart
 * variants, and passes this object to the client as the response handler. onSuccess or onFailure
 * packs the reply into a _res. response hands it either to a delegate that is itself an
 * AsyncHttpResponseHandler, or to its @Success/@Fail and onSuccess/onFail methods, converting the
 * body to each method's parameter type.
 */
package com.galsavel.alpaca.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galsavel.alpaca.IAlpaca;
import com.galsavel.alpaca.ILogs;
import com.galsavel.alpaca.lang.IReflects;
import com.galsavel.alpaca.net.annotation.Fail;
import com.galsavel.alpaca.net.annotation.Success;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.CookieStore;
import org.nutz.json.Json;
import org.nutz.lang.Lang;
import org.nutz.lang.Mirror;
import org.nutz.lang.Times;
import org.nutz.lang.util.Context;
import org.nutz.lang.util.NutMap;
import org.nutz.log.Logs;

public class IHttpMethod extends AsyncHttpResponseHandler implements INetConstant {
	/**
	 * Read once when the class loads; each instance takes its own baseRoot in init and may replace
	 * it from the delegate's getBaseHost.
	 */
	public static String HTTP_BASE_ROOT = IAlpaca.getBaseHost();
	/**
	 * Shared client that the static block configures; prepareHttpClient falls back to it when an
	 * instance's httpClient is null.
	 */
	public static AsyncHttpClient DEFAULT_HTTP_CLIENT = new AsyncHttpClient();

	static {
		// Allows 10 concurrent connections and 3 retries, with 200000 ms between retries and a
		// 100000 ms response timeout.
		DEFAULT_HTTP_CLIENT.setMaxConnections(10);
		DEFAULT_HTTP_CLIENT.setMaxRetriesAndTimeout(3, 200000);
		DEFAULT_HTTP_CLIENT.setResponseTimeout(100000);
	}

	/**
	 * 请求的Url
	 */
	public String url;

	/**
	 * 请求的地址根
	 */
	public String baseRoot;

	/**
	 * 请求的参数
	 */
	public Map<String, Object> params;

	public Map<String, Object> headers;

	/**
	 * Http方法，是以Get还是Post等实现
	 */
	public IMethod method = IMethod.POST;

	/**
	 * 请求的Delegate，用于对结果的回调
	 */
	protected Object delegate;

	/**
	 * 配置
	 */
	protected Context setting;

	/**
	 * Built by delegate() for the current delegate; send and onProgress call through it, so a
	 * delegate must be set before either runs.
	 */
	protected IReflects reflects;

	protected ILogs logs;

	/**
	 * init replaces this default with a new client per instance, so the shared client is used only
	 * after setHttpClient(null).
	 */
	protected AsyncHttpClient httpClient = DEFAULT_HTTP_CLIENT;

	/**
	 * Filled lazily by prepareHttpClient with a PersistentCookieStore over the application
	 * context, unless setCookieStore supplied one first.
	 */
	protected CookieStore cookieStore;

	/**
	 * Last reply; each onSuccess or onFailure overwrites it.
	 */
	protected _res res;
	
	/**
	 * 请求是否正在进行中
	 */
	protected boolean isAsking;
	
	/**
	 * init runs after the handler's own constructor, so client, method, baseRoot and logs are set
	 * before any setter is called.
	 */
	public IHttpMethod() {
		super();
		init();
	}

	/**
	 * Creates the settings context on first access and returns the same one afterwards.
	 */
	public Context setting() {
		if (setting == null) {
			setting = Lang.context();
		}
		return setting;
	}

	public CookieStore getCookieStore() {
		return cookieStore;
	}

	public IHttpMethod setCookieStore(CookieStore cookieStore) {
		this.cookieStore = cookieStore;
		return this;
	}

	/**
	 * Returns this unchanged; url, params and delegate keep their values.
	 */
	public IHttpMethod reset() {
		return this;
	}

	/**
	 * Attaches this instance's cookie store to the client on every call, so a client shared
	 * through setHttpClient uses the store of whichever instance prepared it last.
	 */
	protected AsyncHttpClient prepareHttpClient() {
		if (httpClient == null) {
			httpClient = DEFAULT_HTTP_CLIENT;
		}
		if (cookieStore == null) {
			cookieStore = new PersistentCookieStore(IAlpaca.getCurretnApplication().getApplicationContext());
		}
		httpClient.setCookieStore(cookieStore);
		return httpClient;
	}

	/**
	 * Each instance gets a fresh AsyncHttpClient, so the connection and timeout limits set on
	 * DEFAULT_HTTP_CLIENT do not apply to it.
	 */
	protected void init() {
		setHttpClient(new AsyncHttpClient());
		setMethod(IMethod.POST);
		baseRoot = IAlpaca.getBaseHost();
		logs = new ILogs().tag("IHttpMethod");
	}

	public IHttpMethod setUrl(String url) {
		this.url = url;
		return this;
	}

	/**
	 * Passing the same object again only logs. A new non-null delegate is analysed, and its
	 * getBaseHost, onRequestStart (0 to 3 args) and onProgress (2 args) methods are looked up so
	 * later calls can invoke them by name. Passing null clears the delegate but keeps the old
	 * reflects.
	 */
	public IHttpMethod delegate(Object delegate) {
		if (this.delegate == delegate) {
			logs.df("已设置同样的Delegate(%s)", delegate);
		} else {
			this.delegate = delegate;
			if (delegate != null) {
				reflects = IReflects.analyse(delegate);
				reflects.find("getBaseHost", 0);
				reflects.find("onRequestStart", 0);
				reflects.find("onRequestStart", 1);
				reflects.find("onRequestStart", 2);
				reflects.find("onRequestStart", 3);
				reflects.find("onProgress", 2);
				parseDelegate();
			}
		}
		return this;
	}

	/**
	 * A non-null getBaseHost result replaces baseRoot through String.valueOf; a null result keeps
	 * the host that init set.
	 */
	protected void parseDelegate() {
		if (delegate != null) {
			Object baseUrl = reflects.invoke("getBaseHost");
			if (baseUrl != null) {
				baseRoot = String.valueOf(baseUrl);
				ILogs.S().df("获取到代理的根Domain：(%s) \n %s", delegate.getClass(), baseRoot);
			}
		}
	}

	public IHttpMethod setMethod(IMethod method) {
		this.method = method;
		return this;
	}

	public IHttpMethod setHttpClient(AsyncHttpClient httpClient) {
		this.httpClient = httpClient;
		return this;
	}

	/**
	 * Creates the map on first use; a repeated key overwrites its earlier value.
	 */
	public IHttpMethod addParam(String key, Object value) {
		if (params == null) {
			params = NutMap.NEW();
		}
		params.put(key, value);
		return this;
	}

	/**
	 * A null argument only makes sure this.params exists.
	 */
	public IHttpMethod addParams(Map<String, Object> params) {
		if (this.params == null) {
			this.params = NutMap.NEW();
		}
		if (params != null) {
			this.params.putAll(params);
		}
		return this;
	}

	public IHttpMethod send() {
		isAsking = true;
		String realUrl = url;
		if (!realUrl.startsWith("http")) {
			if (baseRoot == null) {
				realUrl = "http://" + url;
			} else {
				realUrl = baseRoot + url;
			}
		}
		// Calls onRequestStart with 0 to 3 arguments, passing the url as set rather than realUrl.
		reflects.invoke("onRequestStart");
		reflects.invoke("onRequestStart", url);
		reflects.invoke("onRequestStart", url, params);
		reflects.invoke("onRequestStart", url, params, this);
		// A null method matches neither enum value and is sent as GET.
		if (IMethod.GET.equals(method)) {
			prepareHttpClient().get(realUrl, params(), this);
		} else if (IMethod.POST.equals(method)) {
			prepareHttpClient().post(realUrl, params(), this);
		} else {
			prepareHttpClient().get(realUrl, params(), this);
		}
		return this;
	}

	/**
	 * Returns null for absent or empty params, so no parameters are sent. Null values are skipped.
	 * Strings go as they are, booleans are dropped, and Date or Calendar values are formatted by
	 * Times.sDT. Anything else goes through String.valueOf, so 42 becomes "42".
	 */
	protected RequestParams params() {
		if (params == null || params.size() <= 0) {
			return null;
		}
		RequestParams params = new RequestParams();
		for (String key : this.params.keySet()) {
			Object obj = this.params.get(key);
			if (obj == null) {
				continue;
			}
			Mirror<?> mirror = Mirror.me(obj.getClass());
			if (mirror.isString()) {
				params.add(key, obj.toString());
			} else if (mirror.isBoolean()) {
				// boolean values are not sent
			} else if (mirror.isDateTimeLike()) {
				// A Calendar is reduced to its Date, so both kinds get the same Times.sDT format.
				Date date = obj instanceof Calendar ? ((Calendar) obj).getTime() : (Date) obj;
				params.add(key, Times.sDT(date));
			} else {
				params.add(key, String.valueOf(obj));
			}
		}
		return params;
	}

	@Override
	public void onProgress(long bytesWritten, long totalSize) {
		super.onProgress(bytesWritten, totalSize);
		// Forwards the byte counts to the delegate's two-argument onProgress after the handler's
		// own processing.
		reflects.invoke("onProgress", bytesWritten, totalSize);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable error) {
		// A fresh _res is made per reply, with headers copied into SimpleHeader. isAsking is
		// cleared only after all delegate callbacks return.
		res = new _res();
		res.isFailure = true;
		res.state = statusCode;
		res.bytes = responseBytes;
		res.throwable = error;
		res.headers = _dHeader(headers);
		response(res);
		isAsking = false;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
		// Same packing as onFailure, with isFailure false and no throwable.
		res = new _res();
		res.isFailure = false;
		res.state = statusCode;
		res.bytes = responseBytes;
		res.throwable = null;
		res.headers = _dHeader(headers);
		response(res);
		isAsking = false;
	}

	/**
	 * A later header with the same name overwrites an earlier one; null input gives null.
	 */
	protected Map<String, Object> _header2Map(Header[] headers) {
		if (headers != null) {
			Map<String, Object> hs = NutMap.NEW();
			for (Header header : headers) {
				hs.put(header.getName(), header.getValue());
			}
			return hs;
		}
		return null;
	}

	protected void response(_res res) {
		if (delegate == null || res == null) {
			return;
		}
		if (delegate instanceof AsyncHttpResponseHandler) {
			if (res.isFailure) {
				((AsyncHttpResponseHandler) delegate).onFailure(res.state, res.headers, res.bytes, res.throwable);
			} else {
				((AsyncHttpResponseHandler) delegate).onSuccess(res.state, res.headers, res.bytes);
			}
		} else {
			Mirror<?> mirror = Mirror.me(delegate);
			if (res.isFailure) {
				// Scans the delegate's declared methods for the @Fail annotation, whatever their
				// names.
				Method[] methods = mirror.getAllDeclaredMethodsWithoutTop();
				if (methods != null) {
					for (Method m : methods) {
						if (m.getAnnotation(Fail.class) != null) {
							_responseFail(m, res);
						}
					}
				}
				methods = mirror.findMethods("onFail", 1);
				if (methods != null) {
					for (Method m : methods) {
						_responseFail(m, res);
					}
				}
				methods = mirror.findMethods("onFail", 2);
				if (methods != null) {
					for (Method m : methods) {
						_responseFail(m, res);
					}
				}
				methods = mirror.findMethods("onFail", 3);
				if (methods != null) {
					for (Method m : methods) {
						_responseFail(m, res);
					}
				}
				methods = mirror.findMethods("onFail", 4);
				if (methods != null) {
					for (Method m : methods) {
						_responseFail(m, res);
					}
				}
			} else {
				Method[] methods = mirror.getAllDeclaredMethodsWithoutTop();
				if (methods != null) {
					for (Method m : methods) {
						if (m.getAnnotation(Success.class) != null) {
							_response(m, res);
						}
					}
				}
				methods = mirror.findMethods("onSuccess", 1);
				if (methods != null) {
					for (Method m : methods) {
						_response(m, res);
					}
				}
				methods = mirror.findMethods("onSuccess", 2);
				if (methods != null) {
					for (Method m : methods) {
						_response(m, res);
					}
				}
				methods = mirror.findMethods("onSuccess", 3);
				if (methods != null) {
					for (Method m : methods) {
						_response(m, res);
					}
				}
			}
		}
	}

	/**
	 * Reflection errors, including argument type mismatches, are printed and logged, so one
	 * failing callback does not stop the rest.
	 */
	protected void _r(Method method, Object... args) {
		if (delegate == null || method == null) {
			return;
		}
		try {
			method.invoke(delegate, args);
		} catch (Exception e) {
			e.printStackTrace();
			Logs.get().error("callback fail", e);
		}
	}

	/**
	 * The parameter count picks the arguments: converted body, then url, then params. Only the
	 * first parameter's type drives conversion, so onSuccess(String body, String url) gets UTF-8
	 * text and the url. Methods with more than three params are skipped.
	 */
	protected void _response(Method method, _res res) {
		if (delegate == null || method == null) {
			return;
		}
		Class<?>[] types = method.getParameterTypes();
		if (types != null && types.length != 0) {
			if (types.length == 1) {
				_r(method, _result(types[0], res.bytes));
			} else if (types.length == 2) {
				_r(method, _result(types[0], res.bytes), url);
			} else if (types.length == 3) {
				_r(method, _result(types[0], res.bytes), url, params);
			}
		} else {
			_r(method);
		}
	}

	/**
	 * Branch order matters. String gets UTF-8 text. Map or Collection gets untyped JSON. A POJO
	 * other than Bitmap gets JSON bound to that type. An array type reaching its branch gets the
	 * raw bytes. Bitmap is decoded from the bytes. JSON errors are swallowed and leave null, and
	 * unmatched types also give null.
	 */
	protected Object _result(Class<?> type, byte[] bytes) {
		Mirror<?> mirror = Mirror.me(type);
		Object o = null;
		if (mirror.isString()) {
			try {
				o = new String(bytes, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (mirror.isMap() || mirror.isCollection()) {
			try {
				String str = new String(bytes, "UTF-8");
				logs.df("服务请求：Url(%s), Params(%s)", url, params);
				logs.df("结果：\n%s", str);
				// Only this branch logs the request url, params and body before parsing.
				o = Json.fromJson(str);
			} catch (Exception e) {
			}
		} else if (mirror.isPojo() && !Bitmap.class.isAssignableFrom(type)) {
			try {
				String str = new String(bytes, "UTF-8");
				o = Json.fromJson(type, str);
			} catch (Exception e) {
			}
		} else if (mirror.isArray()) {
			o = bytes;
		} else if (Bitmap.class.isAssignableFrom(type)) {
			try {
				o = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return o;
	}

	/**
	 * Arguments follow the parameter count: status code, url, params, throwable. For example,
	 * onFail(int code, String url) receives 404 and the url. The first parameter must accept an
	 * int, and methods with more than four params are skipped.
	 */
	protected void _responseFail(Method method, _res res) {
		if (delegate == null || method == null) {
			return;
		}
		Class<?>[] types = method.getParameterTypes();
		if (types != null && types.length != 0) {
			if (types.length == 1) {
				_r(method, res.state);
			} else if (types.length == 2) {
				_r(method, res.state, url);
			} else if (types.length == 3) {
				_r(method, res.state, url, params);
			} else if (types.length == 4) {
				_r(method, res.state, url, params, res.throwable);
			}
		} else {
			_r(method);
		}
	}

	/**
	 * Copies the headers one for one into serializable SimpleHeader objects; null input stays
	 * null.
	 */
	protected SimpleHeader[] _dHeader(Header[] headers) {
		if (headers != null) {
			SimpleHeader[] hm = new SimpleHeader[headers.length];
			for (int i = 0; i < hm.length; i++) {
				hm[i] = new SimpleHeader(headers[i]);
			}
			return hm;
		}
		return null;
	}

	/**
	 * Copies the elements one for one, keeping null as null, for SimpleHeader's constructor.
	 */
	private static SimpleHeaderElement[] _dElements(HeaderElement[] elements) {
		if (elements != null) {
			SimpleHeaderElement[] shes = new SimpleHeaderElement[elements.length];
			for (int i = 0; i < shes.length; i++) {
				shes[i] = new SimpleHeaderElement(elements[i]);
			}
			return shes;
		}
		return null;
	}

	/**
	 * Copies the pairs one for one, keeping null as null, for SimpleHeaderElement's constructor.
	 */
	private static SimpleNameValuePair[] _dValuePair(NameValuePair[] elements) {
		if (elements != null) {
			SimpleNameValuePair[] shes = new SimpleNameValuePair[elements.length];
			for (int i = 0; i < shes.length; i++) {
				shes[i] = new SimpleNameValuePair(elements[i]);
			}
			return shes;
		}
		return null;
	}

	public static enum IMethod {
		GET, POST
	}

	/**
	 * Copies name, value and parsed elements at construction, so the header can be serialized and
	 * compared by value; a null source leaves every field null.
	 */
	public static class SimpleHeader implements Header, Serializable {

		private static final long serialVersionUID = 8495567356815318676L;

		public String name;

		public String value;

		public SimpleHeaderElement[] elements;

		private SimpleHeader(Header header) {
			if (header != null) {
				this.name = header.getName();
				this.value = header.getValue();
				this.elements = IHttpMethod._dElements(header.getElements());
			}
		}

		public String getValue() {
			return value;
		}

		public String getName() {
			return name;
		}

		/**
		 * Returns the internal array itself, which may be null.
		 */
		public HeaderElement[] getElements() throws ParseException {
			return elements;
		}

		/**
		 * Hashes the elements array by content, to match equals.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + Arrays.hashCode(elements);
			result = prime * result + ((name == null) ? 0 : name.hashCode());
			result = prime * result + ((value == null) ? 0 : value.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			SimpleHeader other = (SimpleHeader) obj;
			if (!Arrays.equals(elements, other.elements))
				return false;
			if (name == null) {
				if (other.name != null)
					return false;
			} else if (!name.equals(other.name))
				return false;
			if (value == null) {
				if (other.value != null)
					return false;
			} else if (!value.equals(other.value))
				return false;
			return true;
		}

	}

	/**
	 * Serializable copy of a header element and its parameters, with value-based equals and
	 * hashCode.
	 */
	public static class SimpleHeaderElement implements HeaderElement, Serializable {

		private static final long serialVersionUID = 2069617947159757191L;

		public String name;

		public String value;

		public SimpleNameValuePair[] valuePairs;

		public SimpleHeaderElement(HeaderElement headerElement) {
			if (headerElement != null) {
				this.name = headerElement.getName();
				this.value = headerElement.getValue();
				this.valuePairs = IHttpMethod._dValuePair(headerElement.getParameters());
			}
		}

		public String getName() {
			return name;
		}

		/**
		 * An index at or beyond the length returns null, as does a missing array.
		 */
		public NameValuePair getParameter(int index) {
			if (valuePairs != null && valuePairs.length > index) {
				return valuePairs[index];
			}
			return null;
		}

		/**
		 * Returns the first pair whose name equals the argument; pairs with a null name never
		 * match.
		 */
		public NameValuePair getParameterByName(String name) {
			if (valuePairs != null && name != null) {
				for (NameValuePair nameValuePair : valuePairs) {
					if (name.equals(nameValuePair.getName())) {
						return nameValuePair;
					}
				}
			}
			return null;
		}

		public int getParameterCount() {
			return valuePairs == null ? 0 : valuePairs.length;
		}

		public NameValuePair[] getParameters() {
			return valuePairs;
		}

		public String getValue() {
			return value;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((name == null) ? 0 : name.hashCode());
			result = prime * result + ((value == null) ? 0 : value.hashCode());
			result = prime * result + Arrays.hashCode(valuePairs);
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			SimpleHeaderElement other = (SimpleHeaderElement) obj;
			if (name == null) {
				if (other.name != null)
					return false;
			} else if (!name.equals(other.name))
				return false;
			if (value == null) {
				if (other.value != null)
					return false;
			} else if (!value.equals(other.value))
				return false;
			if (!Arrays.equals(valuePairs, other.valuePairs))
				return false;
			return true;
		}
	}

	/**
	 * Serializable copy of a name/value pair; a null source leaves both fields null.
	 */
	public static class SimpleNameValuePair implements NameValuePair, Serializable {

		private static final long serialVersionUID = 1910547506959036220L;

		public String name;

		public String value;

		public SimpleNameValuePair(NameValuePair nameValuePair) {
			if (nameValuePair != null) {
				this.name = nameValuePair.getName();
				this.value = nameValuePair.getValue();
			}
		}

		public String getName() {
			return name;
		}

		public String getValue() {
			return value;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((name == null) ? 0 : name.hashCode());
			result = prime * result + ((value == null) ? 0 : value.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			SimpleNameValuePair other = (SimpleNameValuePair) obj;
			if (name == null) {
				if (other.name != null)
					return false;
			} else if (!name.equals(other.name))
				return false;
			if (value == null) {
				if (other.value != null)
					return false;
			} else if (!value.equals(other.value))
				return false;
			return true;
		}

	}

	/**
	 * One reply handed to response(). state is the HTTP status code, and throwable is null on
	 * success.
	 */
	protected static class _res implements Serializable {

		private static final long serialVersionUID = -4776474109873070648L;

		public byte[] bytes;

		public SimpleHeader[] headers;

		public boolean isFailure;

		public int state;

		public Throwable throwable;

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + Arrays.hashCode(bytes);
			result = prime * result + Arrays.hashCode(headers);
			// 1231 and 1237 are the constants Boolean.hashCode uses for true and false.
			result = prime * result + (isFailure ? 1231 : 1237);
			result = prime * result + state;
			result = prime * result + ((throwable == null) ? 0 : throwable.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			_res other = (_res) obj;
			if (!Arrays.equals(bytes, other.bytes))
				return false;
			if (!Arrays.equals(headers, other.headers))
				return false;
			if (isFailure != other.isFailure)
				return false;
			if (state != other.state)
				return false;
			if (throwable == null) {
				if (other.throwable != null)
					return false;
			} else if (!throwable.equals(other.throwable))
				return false;
			return true;
		}
	}

	/**
	 * True from send until the reply callbacks finish.
	 */
	public boolean isAsking() {
		return isAsking;
	}
	
	/**
	 * On collection, cancels every request of this client and interrupts running ones. Any error,
	 * including from creating a cookie store in prepareHttpClient, is ignored so super.finalize
	 * still runs.
	 */
	@Override
	protected void finalize() throws Throwable {
		try{
			prepareHttpClient().cancelAllRequests(true);
		} catch(Exception e){}
		super.finalize();
	}
}
