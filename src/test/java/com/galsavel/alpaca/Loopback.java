/*
 * Runs a JDK HttpServer on a free loopback port and sends every path to one handler, so tests can
 * point the library's base host at host(). Each exchange is logged into requests on a server
 * thread while the test thread reads it, so the list is synchronized. Background downloads post
 * their results to the Android main looper, which Robolectric keeps paused. await therefore idles
 * that looper in a loop until the test's condition holds.
 */
package com.galsavel.alpaca;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.nutz.lang.Streams;

/**
 * Test server on 127.0.0.1: "*.png" gives a 40x20 PNG, "/json..." a JSON object echoing the
 * query or form body, anything else 404. Every request is recorded as "METHOD path query-or-body".
 */
public final class Loopback {
	/**
	 * Synchronized because the handler appends on the server's thread while tests read size() and
	 * contents on the test thread.
	 */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private final HttpServer server;

	public Loopback() throws IOException {
		// Port 0 lets the system pick a free port, and backlog 0 asks for the default queue.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The root context matches every path, so handle alone decides the response.
		server.createContext("/", this::handle);
		server.start();
	}

	public String host() {
		// Reads the port actually bound, since port 0 was requested.
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String query = ex.getRequestURI().getRawQuery();
		// The body is read even for GET, where it is empty, so a form POST's body can stand in for
		// a missing query.
		String body = Streams.readAndClose(new InputStreamReader(ex.getRequestBody(), "UTF-8"));
		String sent = query != null ? query : body;
		// Example entry: "GET /json/hello who=example". It is logged before the reply is sent, so
		// tests that count requests see it once the client has its answer.
		requests.add(ex.getRequestMethod() + " " + path + " " + sent);
		int code = 200;
		byte[] out;
		// The suffix is checked before the prefix, so "/json/a.png" still returns an image.
		if (path.endsWith(".png")) {
			out = png(40, 20);
		} else if (path.startsWith("/json")) {
			out = ("{\"name\":\"alpaca\",\"n\":2,\"got\":\"" + sent + "\"}").getBytes("UTF-8");
		} else {
			code = 404;
			out = "missing".getBytes("UTF-8");
		}
		// The length in the header must equal the bytes written below.
		ex.sendResponseHeaders(code, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	public static byte[] png(int w, int h) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A new TYPE_INT_RGB image has all pixels zero, so this encodes a blank picture of the
		// requested size into memory.
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	/** Idles the main looper until done holds, for at most 10 seconds. */
	public static void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Runs any callbacks that download threads have posted to the paused main looper;
			// without this the condition could never turn true.
			shadowOf(getMainLooper()).idle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
