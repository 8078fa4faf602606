/*
 * Tests the HTTP request class against a Loopback server that records each request as method, path
 * and parameters. Requests run asynchronously, and the Callbacks object is the delegate: its
 * methods are matched by the Success and Fail annotations and by names such as onRequestStart,
 * onProgress, onSuccess and onFail. The text and fail callbacks bump done, so tests wait on that
 * counter before asserting. A caching variant answers repeat sends from cache until refreshed.
 */
package com.galsavel.alpaca.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.galsavel.alpaca.IAlpaca;
import com.galsavel.alpaca.Loopback;
import com.galsavel.alpaca.net.annotation.Fail;
import com.galsavel.alpaca.net.annotation.Success;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.nutz.lang.Times;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpTest {
	private Loopback server;

	@Before
	public void setUp() throws Exception {
		IAlpaca.init(RuntimeEnvironment.getApplication(), 1);
		server = new Loopback();
		// Relative URLs such as "/json/get" resolve against the loopback server only because its
		// host is set as the base.
		IAlpaca.setBaseHost(server.host());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	public static class Pojo {
		public String name;
		public int n;
		public String got;
	}

	/**
	 * Each Success method gets the response body converted to its first parameter's type: String,
	 * Map, Pojo or Bitmap, with raw bytes going to onSuccess. Only text and fail change done,
	 * which marks a request finished.
	 */
	public static class Callbacks {
		public final List<String> starts = new ArrayList<String>();
		public String text;
		public Map<String, Object> map;
		public Pojo pojo;
		public byte[] bytes;
		public Bitmap bitmap;
		public String failed;
		public int done;
		public long progress;

		public void onRequestStart(String url, Map<String, Object> params) {
			starts.add(url + " " + params);
		}

		public void onRequestStart() {
			starts.add("start");
		}

		@Success
		public void text(String s) {
			text = s;
			done++;
		}

		@Success
		public void map(Map<String, Object> m, String url) {
			map = m;
		}

		@Success
		public void pojo(Pojo p, String url, Map<String, Object> params) {
			pojo = p;
		}

		@Success
		public void bitmap(Bitmap b) {
			bitmap = b;
		}

		public void onProgress(long written, long total) {
			progress = total;
		}

		public void onSuccess(byte[] b) {
			bytes = b;
		}

		@Fail
		public void fail(int code, String url) {
			failed = code + " " + url;
			done++;
		}

		public void onFail(int code, String url, Map<String, Object> params, Throwable e) {
			failed += " " + (e != null);
		}
	}

	@Test
	public void getAndPostReachServerAndCallbacksGetTypedBodies() {
		Callbacks cb = new Callbacks();
		new IHttpMethod().setMethod(IHttpMethod.IMethod.GET).setUrl("/json/get").addParam("a", "1").delegate(cb).send();
		Loopback.await(() -> cb.done == 1);
		assertEquals("GET /json/get a=1", server.requests.get(0));
		// Both onRequestStart overloads run, the no-argument one first, then the one given the URL
		// and parameters.
		assertEquals("[start, /json/get {a=1}]", cb.starts.toString());
		assertEquals("{\"name\":\"alpaca\",\"n\":2,\"got\":\"a=1\"}", cb.text);
		assertEquals("alpaca", cb.map.get("name"));
		assertEquals("a=1", cb.pojo.got);
		assertEquals(2, cb.pojo.n);
		assertArrayEquals(cb.text.getBytes(), cb.bytes);

		Callbacks post = new Callbacks();
		// No method is set, so the request goes as POST; the server sees only b=2, so the Boolean
		// parameter is not sent.
		new IHttpMethod().setUrl("/json/post").addParam("b", 2).addParam("skip", true).delegate(post).send();
		Loopback.await(() -> post.done == 1);
		assertEquals("POST /json/post b=2", server.requests.get(1));
		assertEquals("b=2", post.pojo.got);

		Calendar when = Calendar.getInstance();
		when.setTime(Times.D("2026-01-02 03:04:05"));
		Callbacks dated = new Callbacks();
		new IHttpMethod().setUrl("/json/post").addParam("when", when).delegate(dated).send();
		Loopback.await(() -> dated.done == 1);
		// The Calendar is sent in "yyyy-MM-dd HH:mm:ss" form and URL-encoded, so the space becomes
		// + and each colon %3A.
		assertEquals("POST /json/post when=2026-01-02+03%3A04%3A05", server.requests.get(2));
	}

	@Test
	public void bitmapParameterGetsDecodedImageWithProgress() {
		Callbacks cb = new Callbacks();
		new IHttpMethod().setMethod(IHttpMethod.IMethod.GET).setUrl("/a.png").delegate(cb).send();
		// The text callback also receives the PNG body, which is what moves done here.
		Loopback.await(() -> cb.done == 1);
		assertEquals(40, cb.bitmap.getWidth());
		assertEquals(20, cb.bitmap.getHeight());
		// The total reported to onProgress equals the body's byte length.
		assertEquals(cb.bytes.length, cb.progress);
		assertEquals("a=1", IHttps.make(Collections.<String, Object>singletonMap("a", "1")).toString());
	}

	@Test
	public void failureGivesStatusToFailCallbacks() {
		Callbacks cb = new Callbacks();
		new IHttpMethod().setUrl("/nothing").delegate(cb).send();
		Loopback.await(() -> cb.done == 1);
		// fail gets the 404 status and URL, then onFail appends true because a Throwable was
		// passed; no Success callback ran.
		assertEquals("404 /nothing true", cb.failed);
		assertEquals(null, cb.text);
	}

	@Test
	public void cacheMethodAnswersSecondSendFromCacheUntilRefresh() {
		Callbacks cb = new Callbacks();
		ICacheHttpMethod method = new ICacheHttpMethod();
		method.setMethod(IHttpMethod.IMethod.GET).setUrl("/json/cached").delegate(cb);
		method.send();
		Loopback.await(() -> cb.done == 1);
		// The second send is answered from cache before it returns, with no await and no new
		// server request.
		method.send();
		assertEquals(2, cb.done);
		assertEquals("alpaca", cb.pojo.name);
		assertEquals(1, server.requests.size());
		// refresh goes to the server again even though the response is cached.
		method.refresh();
		Loopback.await(() -> cb.done == 3);
		assertEquals(2, server.requests.size());

		Callbacks fresh = new Callbacks();
		ICacheHttpMethod again = new ICacheHttpMethod();
		again.setMethod(IHttpMethod.IMethod.GET).setUrl("/json/cached").delegate(fresh);
		// A new instance calling refresh reaches the server directly, making the third request.
		again.refresh();
		Loopback.await(() -> fresh.done == 1);
		assertEquals(3, server.requests.size());
	}
}
