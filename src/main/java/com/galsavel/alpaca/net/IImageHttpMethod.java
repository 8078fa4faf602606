/*
 * Loads one image for a delegate object, serving it from the combined cache when an entry exists
 * for the current request and otherwise downloading it to a file with a shared async HTTP client.
 * send() optionally waits delayed milliseconds, then realRequest() rebuilds cacheKey and chooses
 * between a cache read and a GET. A downloaded file is decoded in an IAsyncTask, written to the
 * disk and memory caches, and handed to the delegate's callbacks, which are found by reflection.
 * The cancel flag is shared by send, the delay handler, the decode task and delivery, and is
 * checked at each of these steps.
 */
package com.galsavel.alpaca.net;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.galsavel.alpaca.IAlpaca;
import com.galsavel.alpaca.ILogs;
import com.galsavel.alpaca.io.ICombIooo;
import com.galsavel.alpaca.io.IElement;
import com.galsavel.alpaca.io.disk.IDisk;
import com.galsavel.alpaca.io.memory.IMemory;
import com.galsavel.alpaca.lang.IAction;
import com.galsavel.alpaca.lang.IAsyncTask;
import com.galsavel.alpaca.lang.IDo;
import com.galsavel.alpaca.lang.ILang;
import com.galsavel.alpaca.net.annotation.Fail;
import com.galsavel.alpaca.net.annotation.Success;
import com.galsavel.alpaca.util.IBitmaps;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.client.CookieStore;
import org.nutz.lang.Lang;
import org.nutz.lang.Mirror;
import org.nutz.lang.util.NutMap;

/***
 * 专门加载图片的httpmethod对象
 */
@SuppressLint("HandlerLeak")
public class IImageHttpMethod extends IHttpMethod {
	/**
	 * One client shared by every instance, set up once at class load with up to 40 connections, 3
	 * retries and long timeouts given in milliseconds.
	 */
	public static AsyncHttpClient DEFAULT_IMAGE_HTTP_CLIENT;
	static {
		DEFAULT_IMAGE_HTTP_CLIENT = new AsyncHttpClient();
		 DEFAULT_IMAGE_HTTP_CLIENT.setMaxConnections(40);
		 DEFAULT_IMAGE_HTTP_CLIENT.setMaxRetriesAndTimeout(3, 200000);
		 DEFAULT_IMAGE_HTTP_CLIENT.setResponseTimeout(1000000);
	};

	public static CookieStore DEFAULT_IMAGE_COOKIE_STORE;
	static {
		// Built from the application context at class load, so IAlpaca must already hold the
		// application when this class is first used.
		DEFAULT_IMAGE_COOKIE_STORE = new PersistentCookieStore(IAlpaca
				.getCurretnApplication().getApplicationContext());
	}

	public IImageHttpMethod() {
		super();
		// Every instance shares the persistent image cookie store, so it replaces the store that
		// the superclass set.
		cookieStore=DEFAULT_IMAGE_COOKIE_STORE;
		
	}

	protected ICombIooo iooo;
	protected boolean cancel;
	protected boolean finish;
	protected Object options;
	protected long delayed;
	/**
	 * Reused map describing the current request; _setKey clears and refills it before each cache
	 * lookup, delete or write.
	 */
	protected Map<String, Object> cacheKey = null;

	@Override
	public synchronized IImageHttpMethod reset() {
		// Copies this method's settings into the cache combinator before resetting it, and sets
		// delayed back to 0 so the next send() starts at once.
		ILang.mergeContext(iooo.setting(), setting());
		iooo.reset();
		delayed = 0;
		return this;
	}

	/***
	 * 代理对象可提供 getImageBaseHost() ：<br>
	 * 图片下载最终地址 = getImageBaseHost() + 实际传入的相对地址
	 */

	protected void parseDelegate() {
		super.parseDelegate();
		// A non-null result becomes baseRoot, which realRequest prefixes to relative urls and
		// _setKey puts into the cache key.
		Object o=ILang.invoke(delegate, "getImageBaseHost");
		if(o!=null){
			baseRoot=String.valueOf(o);
			ILogs.S().df("获取到代理的图片Domain： %s", baseRoot);
		}
		
	}

	@Override
	protected void init() {
		super.init();
		iooo = ILang.S(ICombIooo.class);
		logs.tag("IImageHttpMethod");
	}

	/***
	 * 设置配置选项
	 * 
	 * @param options
	 *            比较宽泛 ，一般是文件夹名称，也可以是内存名，也可以内容缓存数据库等标识 <br>
	 *            一般需要在请求前设置
	 * @return
	 */
	public IImageHttpMethod options(Object options) {
		this.options = options;
		// The same options value is also the disk cache delegate when a download is written.
		iooo.delegate(options);
		return this;
	}

	/***
	 * 延迟多少毫秒后再开始去取图片 <br>
	 * 一般需要在请求前设置
	 * 
	 * @param d
	 * @return
	 */
	public IImageHttpMethod delay(long d) {
		this.delayed = d;
		return this;
	}

	@Override
	protected AsyncHttpClient prepareHttpClient() {
		return super.prepareHttpClient();
	}

	/***
	 * 取消该图片请求
	 * 
	 * @return
	 */
	public IImageHttpMethod cancel() {
		cancel = true;
		logs.df("取消图片加载请求:%s", url);
		// Passes true to cancelAllRequests, so requests already running on the client are
		// interrupted, not just the queued ones.
		httpClient.cancelAllRequests(true);
		return this;
	}

	@Override
	public IImageHttpMethod setUrl(String url) {
		super.setUrl(url);
		// A new url clears both flags, so an instance that was cancelled can be reused for another
		// image.
		this.finish = false;
		this.cancel = false;
		return this;
	}



	protected AsyncHttpResponseHandler responseHandler = new FileAsyncHttpResponseHandler(
			IAlpaca.getCurretnApplication().getApplicationContext()) {

		@Override
		public void onSuccess(int statusCode, Header[] headers, final File file) {
			new IAsyncTask<Bitmap>(new IAction<Bitmap>() {
				@Override
				public void action(Bitmap t) {
					// Cancel is checked again here because cancel() may arrive while decoding;
					// isAsking is cleared either way.
					if (!cancel) onImageDownLoaded(t);
					isAsking = false;
				}
			}, new IDo<Bitmap>() {

				@Override
				public Bitmap excute(Object... objects) {
					Bitmap bitmap = null;
					
					// A cancel() arriving after the download skips decoding, caching and the
					// callbacks.
					if (cancel) {
						return bitmap;
					}
				
					IBitmaps bitmaps = ILang.ST(IBitmaps.class);
					// The IBitmaps instance is rebound only when it has no delegate or a different
					// one.
					if (bitmaps.getDelegate()==null||bitmaps.getDelegate() != delegate) {
						bitmaps.delegate(delegate);
					}

					bitmap = bitmaps.from(file);

					// A file that does not decode returns null without touching either cache, and
					// the action then reports null to the delegate.
					if (bitmap == null) {
						return bitmap;
					}

					// 写入disk 缓存
					ILang.S(IDisk.class).delegate(options).write(IElement.kv(cacheKey,
							file.getAbsolutePath(), 0L, IElement.ELEMENT_TYPE_BITMAP));

					// copy缓存到内存，弱引用
					ILang.S(IMemory.class).write( IElement.kv(cacheKey,
							new WeakReference(bitmap), 0L, IElement.ELEMENT_TYPE_BITMAP));

					return bitmap;
				}
			}).execute();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, File file) {
			// Failures reach the delegate whether or not the request was cancelled.
			onImageDownLoadFail(statusCode, throwable);
			isAsking = false;
		}

	};

	protected void realRequest() {

		// The key must be rebuilt first, since url, baseRoot, params or method may have changed
		// since the last request.
		_setKey();
		if (!iooo.exists(cacheKey)) {
			
			String u = url;
			if (!u.startsWith("http")) {
				if (baseRoot == null) {
					u = "http://" + url;
				} else {
					u = baseRoot + url;
				}
			}

			prepareHttpClient().get(u, params(), responseHandler);
		} else {
			// On a cache hit the value is read inside an IAsyncTask, and delivery does not check
			// cancel.
			new IAsyncTask<Bitmap>(new IAction<Bitmap>() {
				@Override
				public void action(Bitmap t) {
					onImageDownLoaded(t);
					isAsking = false;
				}
			}, new IDo<Bitmap>() {

				@Override
				public Bitmap excute(Object... objects) {
					// The cached value is cast straight to Bitmap.
					return (Bitmap) iooo.read(cacheKey);

				}
			}).execute();

		}
	}

	@Override
	public IImageHttpMethod send() {
		cancel = false;
		isAsking = true;
		if (delayed > 0) {
			// The Handler is bound to the Looper of the thread calling send(), so that thread
			// needs a Looper, and realRequest later runs on it.
			final Handler handler = new Handler() {
				public void dispatchMessage(Message msg) {

					super.dispatchMessage(msg);
					// A cancel() during the wait stops the request here.
					if (!finish && !cancel) {
						realRequest();
					}

				};
			};
			Thread t = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						Thread.sleep(delayed);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					handler.sendEmptyMessage(0);
				}
			});
			t.start();
		} else {
			realRequest();
		}

		return this;
	}

	protected void onImageDownLoaded(Bitmap bitmap) {
		if (delegate != null) {
			// The delegate's @Success methods are called first, then methods named onImageDownload
			// that take one, two or three parameters.
			Mirror<?> m = Mirror.me(delegate);
			Method[] declaredMethodsWithoutTop = m
					.getAllDeclaredMethodsWithoutTop();

			if (declaredMethodsWithoutTop != null) {
				for (Method method : declaredMethodsWithoutTop) {
					if (method.getAnnotation(Success.class) != null) {
						_rp(bitmap, method);
					}
				}

			}
			Method[] findMethods = m.findMethods("onImageDownload", 1);
			if (findMethods != null) {
				for (Method method : findMethods) {
					_rp( bitmap, method);
				}
			}
			findMethods = m.findMethods("onImageDownload", 2);
			if (findMethods != null) {
				for (Method method : findMethods) {
					_rp( bitmap, method);
				}
			}


			findMethods = m.findMethods("onImageDownload", 3);
			if (findMethods != null) {
				for (Method method : findMethods) {
					_rp( bitmap, method);
				}
			}

		}
	}
	protected void _rp( Bitmap bitmap, Method method) {
		// The parameter count decides the arguments: 0 gives none, 1 the bitmap, 2 adds url, 3
		// adds params; methods with more parameters are not called.
		Class<?>[] types = method.getParameterTypes();
		if(types==null||types.length==0){
			_r(method);
		}else if(types.length==1){
			_r(method, bitmap);
		}else if(types.length==2){
			_r(method, bitmap,url);
		}else if(types.length==3){
			_r(method, bitmap,url,params);
		}

		
	}
	protected void _rpFail( int statusCode, Throwable throwable, Method method) {
		// Without a handler method, a non-null throwable is rethrown wrapped in a
		// RuntimeException.
		if(throwable!=null&&method==null){
			throw new RuntimeException(throwable);
		}
		Class<?>[] types = method.getParameterTypes();
		// The same counting as _rp, with statusCode first and up to four parameters, the fourth
		// being the throwable.
		if(types==null||types.length==0){
			_r(method);
		}else if(types.length==1){
			_r(method, statusCode);
		}else if(types.length==2){
			_r(method, statusCode,url);
		}else if(types.length==3){
			_r(method, statusCode,url,params);
		}else if(types.length==4){
			_r(method, statusCode,url,params,throwable);
		}

		
	}

	protected void onImageDownLoadFail(int statusCode, Throwable throwable) {
		if (delegate != null) {
			Mirror<?> m = Mirror.me(delegate);
			Method[] declaredMethodsWithoutTop = m
					.getAllDeclaredMethodsWithoutTop();

			if (declaredMethodsWithoutTop != null) {
				for (Method method : declaredMethodsWithoutTop) {
					if (method.getAnnotation(Fail.class) != null) {
						_rpFail(statusCode, throwable, method);
					}
				}

			}
			// Then every onImageDownloadFail with 1 to 4 parameters, as _rpFail fills them.
			for (int n = 1; n <= 4; n++) {
				Method[] findMethods = m.findMethods("onImageDownloadFail", n);
				if (findMethods != null) {
					for (Method method : findMethods) {
						_rpFail(statusCode, throwable, method);
					}
				}
			}

		}
	}

	/***
	 * 强制性刷新：删除缓存后重新请求
	 * 
	 * @return
	 */
	public IImageHttpMethod refresh() {
		// Deleting the entry for the current key makes realRequest miss the cache and download
		// again; any set delay still applies.
		if (iooo != null) {
			_setKey();
			iooo.delete(cacheKey);
		}
		send();
		return this;
	}

	protected void _setKey() {
		// clear() drops the previous request's entries; when baseRoot is null the md5 input begins
		// with the text "null".
		cacheKey = cacheKey == null ? NutMap.NEW() : cacheKey;
		cacheKey.clear();
		cacheKey.put("url", url);
		cacheKey.put("baseRoot", baseRoot);
		cacheKey.put("params", params);
		cacheKey.put("method", method);
		cacheKey.put(".disk_encode",Lang.md5(baseRoot+url));
	}

	protected void finalize() throws Throwable {
		// Marks the instance cancelled when it is collected.
		cancel = true;
		super.finalize();
	};

}
