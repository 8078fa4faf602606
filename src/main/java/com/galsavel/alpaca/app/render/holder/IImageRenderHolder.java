/*
 * Binds one image holder to each ImageView through a view tag, downloads the image at a URL and
 * shows it. The delegate is inspected by reflection for optional callbacks and for its base host
 * and display delay. render starts a request that calls back into the @Success or @Fail method
 * here. Each callback first checks the URL against the one last rendered, so a reused view ignores
 * a late reply for an earlier image. Only then does it set the bitmap or report the failure to the
 * delegate.
 */
package com.galsavel.alpaca.app.render.holder;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.galsavel.alpaca.IAlpaca;
import com.galsavel.alpaca.ILogs;
import com.galsavel.alpaca.R;
import com.galsavel.alpaca.app.render.IImageRenderable;
import com.galsavel.alpaca.app.render.IRenderViewHolder;
import com.galsavel.alpaca.lang.ILang;
import com.galsavel.alpaca.lang.IReflects;
import com.galsavel.alpaca.net.IImageHttpMethod;
import com.galsavel.alpaca.net.annotation.Fail;
import com.galsavel.alpaca.net.annotation.Success;

import java.util.Map;

import org.nutz.lang.Strings;

/**
 * 图片渲染
 */
public class IImageRenderHolder implements IRenderViewHolder {
	/**
	 * This holder's own delegate's methods; with no delegate it calls nothing.
	 */
	public IReflects reflects = IReflects.analyse(null);
	public static ILogs logs = ILang.NEW(ILogs.class).tag("IImageRenderable");

	protected ImageView view;
	protected Object option;
	protected Object delegate;
	protected IImageHttpMethod imageHttpMethod;
	protected Object data;
	protected IImageRenderable imageRenderable;
	protected String baseHost;

	public static IImageRenderHolder getHolder(View view) {
		IImageRenderHolder holder = (IImageRenderHolder) view.getTag(R.id.tag_of_view_holder);
		if (holder == null) {
			holder = new IImageRenderHolder();
			holder.view = (ImageView) view;
			view.setTag(R.id.tag_of_view_holder, holder);
		}
		return holder;
	}

	/**
	 * A holder already on the view is returned unchanged, so the delegate passed here applies only
	 * when the holder is first created.
	 */
	public static IImageRenderHolder getHolder(View view, Object delegate) {
		IImageRenderHolder holder = (IImageRenderHolder) view.getTag(R.id.tag_of_view_holder);
		if (holder == null) {
			holder = new IImageRenderHolder();
			holder.view = (ImageView) view;
			holder.delegate(delegate);
			view.setTag(R.id.tag_of_view_holder, holder);
		}
		return holder;
	}

	/**
	 * As with the other overloads, delegate and option are used only when a new holder is made for
	 * the view.
	 */
	public static IImageRenderHolder getHolder(View view, Object delegate, Object option) {
		IImageRenderHolder holder = (IImageRenderHolder) view.getTag(R.id.tag_of_view_holder);
		if (holder == null) {
			holder = new IImageRenderHolder();
			holder.view = (ImageView) view;
			holder.delegate(delegate).options(option);
			view.setTag(R.id.tag_of_view_holder, holder);
		}
		return holder;
	}

	public IImageRenderHolder options(Object option) {
		this.option = option;
		return this;
	}

	public IImageRenderHolder delegate(Object delegate) {
		// The callbacks are looked up again only when the delegate object changes, so setting the
		// same delegate twice costs nothing.
		if (this.delegate != delegate) {
			this.delegate = delegate;
			reflects = IReflects.analyse(delegate);
			reflects.find("onImageDownloadSuccess", 1);
			reflects.find("onImageDownloadSuccess", 2);
			reflects.find("onImageDownloadSuccess", 3);
			reflects.find("onImageDownloadFail", 1);
			reflects.find("onImageDownloadFail", 2);
			reflects.find("onImageDownloadFail", 3);
			reflects.find("getImageDelayDisplay", 0);
			reflects.find("getImageBaseHost", 0);
			// A blank or missing base host from the delegate falls back to the app-wide base host.
			baseHost = Strings.sBlank(ILang.invoke(delegate, "getImageBaseHost"), IAlpaca.getBaseHost());
			Object dl = reflects.invoke("getImageDelayDisplay");
			// The delegate's value must be an Integer or the cast throws; with no value the delay
			// stays at its default.
			if (dl != null) {
				delay = ((Integer) dl).intValue();
			}
		}
		return this;
	}

	@Override
	public View holder() {
		return view;
	}

	@Override
	public void render(Object data) {
		// A new request is built for each render and takes the delay value held at that moment.
		imageHttpMethod = new IImageHttpMethod().delay(delay);
		String url = Strings.sBlank(data, "");
		// The blank-safe URL is kept so the callbacks can tell whether a reply still belongs to
		// this view.
		this.data = url;
		imageHttpMethod.options(option)
			.delegate(this)
			.setUrl(url)
			.send();
	}

	int delay = 1000;

	@Success
	public void suc(Bitmap bitmap, String url, Map<String, Object> params) {
		if (data != null && !(url.equals(data) || url.indexOf(data.toString()) != -1)) {
			logs.df("路径地址不匹配，忽略：" + data);
			return;
		}
		view.setImageBitmap(bitmap);
		// The delegate's one-, two- and three-argument forms are called in turn, so it may declare
		// any of them.
		reflects.invoke("onImageDownloadSuccess", view);
		reflects.invoke("onImageDownloadSuccess", view, url);
		reflects.invoke("onImageDownloadSuccess", view, url, params);
	}

	@Fail
	public void error(int state, String url) {
		if (data != null && !(url.equals(data) || url.indexOf(data.toString()) != -1)) {
			logs.df("路径地址不匹配，忽略：" + data);
			return;
		}
		reflects.invoke("onImageDownloadFail", view);
		reflects.invoke("onImageDownloadFail", view, url);
		// The third form also receives the failure state code.
		reflects.invoke("onImageDownloadFail", view, url, state);
	}

	public String getImageBaseHost() {
		return baseHost;
	}
}
