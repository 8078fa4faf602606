package com.galsavel.alpaca;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsavel.alpaca.app.render.IViewMapRenderable;
import com.galsavel.alpaca.net.IHttpMethod;
import com.galsavel.alpaca.net.annotation.Success;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What a calling app does with the library: init it where its Application starts, render a map
 * into a small layout (text and an image downloaded from the base host), send a request and print
 * what came back. The base host is a loopback server this example starts.
 * <p>
 * mvn -q test -Dtest=LibraryExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {
	static final int TITLE = 1, PHOTO = 2;

	/** The screen's delegate: image and request callbacks. */
	public static class Screen {
		String image;
		Map<String, Object> reply;

		public Integer getImageDelayDisplay() {
			return 0;
		}

		public void onImageDownloadSuccess(View view, String url) {
			Bitmap bitmap = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
			image = url + " " + bitmap.getWidth() + "x" + bitmap.getHeight();
		}

		@Success
		public void onReply(Map<String, Object> json) {
			reply = json;
		}
	}

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		IAlpaca.init(app, 1);
		Loopback server = new Loopback();
		IAlpaca.setBaseHost(server.host());
		try {
			LinearLayout layout = new LinearLayout(app);
			TextView title = new TextView(app);
			title.setId(TITLE);
			ImageView photo = new ImageView(app);
			photo.setId(PHOTO);
			layout.addView(title);
			layout.addView(photo);

			Screen screen = new Screen();
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("title", "Alpaca");
			item.put("photo", "/photos/alpaca.png");
			new IViewMapRenderable().mapping("title", TITLE).mapping("photo", PHOTO).delegate(screen).data(item).render(layout, null);
			new IHttpMethod().setMethod(IHttpMethod.IMethod.GET).setUrl("/json/hello").addParam("who", "example").delegate(screen).send();
			Loopback.await(() -> screen.image != null && screen.reply != null);

			System.out.println("base host: " + IAlpaca.getBaseHost());
			System.out.println("title view: " + title.getText());
			System.out.println("image loaded: " + screen.image);
			System.out.println("reply: " + screen.reply);
			System.out.println("server saw: " + server.requests);
		} finally {
			server.stop();
		}
	}
}
