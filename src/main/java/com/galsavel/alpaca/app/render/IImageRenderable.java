/*
 * Draws image data into an ImageView. When a delegate is set, reflection asks it for a default
 * image and image options. render first shows that default, or a built-in drawable, and then
 * replaces it with the data: a Bitmap or an Integer resource id is set directly, and anything else
 * goes to an IImageRenderHolder together with the delegate and options. Loading the class needs
 * the current application, because the shared fade-in animation is loaded from its context.
 */
package com.galsavel.alpaca.app.render;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.galsavel.alpaca.IAlpaca;
import com.galsavel.alpaca.ILogs;
import com.galsavel.alpaca.R;
import com.galsavel.alpaca.app.IRenderFormat;
import com.galsavel.alpaca.app.render.holder.IImageRenderHolder;
import com.galsavel.alpaca.lang.ILang;

import org.nutz.lang.Mirror;

/**
 * <b style="color:red"> 图片渲染 </b>
 * 
 * 
 */
public class IImageRenderable extends IAbstractRenderable<Object> {

	public static Animation IIMAGE_DISPLAY_ANIMATION = null;

	public static ILogs logs = null;
	
	static {
		IIMAGE_DISPLAY_ANIMATION = AnimationUtils.loadAnimation(IAlpaca.getCurretnApplication().getBaseContext(), android.R.anim.fade_in);
		logs = ILang.NEW(ILogs.class).tag("IImageRenderable");
	}
	
	int defaultImageType = -1;
	
	int defaultImageRes = -1;
	
	String defaultImageUri;
	
	BitmapDrawable defaultDrawable;
	
	Bitmap defaultImageBitmap;

	protected Object imageOptions;
	
	@Override
	protected void init() {
		super.init();
	}
	
	@Override
	protected void onDelegateReflects() {
		super.onDelegateReflects();
		reflects.find("getDefaultImage", 0);
		reflects.find("getImageOptions", 0);
		
		Object defaultImage = null;
		// The type and the drawable built from a path are reset on every delegate change. -1 means
		// none, 0 a Bitmap, 1 a resource id, 2 any other value kept as a string path.
		defaultImageType = -1;
		defaultDrawable = null;
		if(reflects != null) {
			defaultImage = reflects.invoke("getDefaultImage");
			imageOptions = reflects.invoke("getImageOptions");
		}
		if(defaultImage != null) {
			Mirror<?> mirror = Mirror.me(defaultImage);
			if(mirror.isOf(Bitmap.class)) {
				defaultImageType = 0;
				defaultImageBitmap = (Bitmap) defaultImage;
			} else if(mirror.isInt()) {
				defaultImageType = 1;
				defaultImageRes = Integer.parseInt(String.valueOf(defaultImage));
			} else {
				defaultImageType = 2;
				defaultImageUri = String.valueOf(defaultImage);
			}
		}
	}

	protected void initDefaultImage(ImageView imageView) {
		// Each branch also checks its stored value, so a missing value, or a resource id of 0 or
		// less, falls through to the built-in default drawable.
		if(defaultImageType == 0 && defaultImageBitmap != null) {
			imageView.setImageBitmap(defaultImageBitmap);
		} else if(defaultImageType == 1 && defaultImageRes > 0) {
			imageView.setImageResource(defaultImageRes);
		} else if(defaultImageType == 2 && defaultImageUri != null) {
			if(defaultDrawable == null) {
				// Built once from the path and then cached; onDelegateReflects clears it whenever
				// the delegate changes.
				defaultDrawable = new BitmapDrawable(imageView.getContext().getResources(), defaultImageUri);
			}
			imageView.setImageDrawable(defaultDrawable);
		} else {
			imageView.setImageResource(R.drawable.galsavel__image_render_default);
		}
	}

	@Override
	public boolean canRender(View view) {
		return ImageView.class.isAssignableFrom(view.getClass());
	}

	@Override
	public void render(View view, IRenderFormat<Object> viewForamt) {
		// With no data the view is left untouched and does not even get the default image.
		if(data == null) return;
		ImageView imageView = (ImageView) view;
		// The default is set first, so it stays visible whenever the later step does not replace
		// it, e.g. when the formatted value is null.
		initDefaultImage(imageView);
		Object viewData = viewForamt == null ? data : viewForamt.format(data);
		if(viewData != null) {
			if(viewData instanceof Bitmap) {
				imageView.setImageBitmap((Bitmap)viewData);
			} else if(Integer.class.isAssignableFrom(viewData.getClass()) ||
					int.class.isAssignableFrom(viewData.getClass())) {
				imageView.setImageResource(Integer.parseInt(String.valueOf(viewData)));
			} else {
				holder(imageView).render(viewData);
			}
		}
	}
	
	/**
	 * Gets the holder for this view from IImageRenderHolder, passing the delegate and the options
	 * read in onDelegateReflects; subclasses can override it to supply another holder.
	 */
	protected IRenderViewHolder holder(View view) {
		return IImageRenderHolder.getHolder(view, this.delegate, this.imageOptions);
	}

}
