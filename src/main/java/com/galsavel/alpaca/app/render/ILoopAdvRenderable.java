/*
 * Fills an ILoopAdv widget with one page per image. render checks the data's runtime type: a
 * String[] becomes a pager adapter whose pages load each string through IImageRenderable, and an
 * int[] becomes one whose pages show each resource id. Any other type leaves the widget as it was.
 * The adapters use the FragmentManager given earlier to setFragmentManager, and each page is an
 * LImageFragment.
 */
package com.galsavel.alpaca.app.render;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galsavel.alpaca.R;
import com.galsavel.alpaca.app.IRenderFormat;
import com.galsavel.alpaca.app.widget.ILoopAdv;

/**
 * 默认的LoopAdv渲染实现
 * 
 * 
 */
public class ILoopAdvRenderable extends IAbstractRenderable<Object> {

	/**
	 * Public and static, as the support library requires of a fragment it adds.
	 */
	public static class LImageFragment extends Fragment {
		
		/**
		 * The four fields are also kept in the fragment's arguments, so they survive when the
		 * framework re-creates the fragment.
		 */
		String url;
		
		int defaultImage;
		
		int resource;
		
		/**
		 * 是否通过资源ID渲染
		 */
		boolean isResource;
		
		/**
		 * For the framework, which rebuilds a restored fragment with no arguments; onCreate then
		 * reads the fields back from the fragment's arguments.
		 */
		public LImageFragment() {
		}

		/**
		 * df is a resource set on the view before the URL is rendered, used only when above 0; res
		 * together with isRes true selects a resource id instead of a URL.
		 */
		public LImageFragment(String url, int df, int res, boolean isRes) {
			this.url = url;
			this.defaultImage = df;
			this.resource = res;
			this.isResource = isRes;
			Bundle args = new Bundle();
			args.putString("url", url);
			args.putInt("defaultImage", df);
			args.putInt("resource", res);
			args.putBoolean("isResource", isRes);
			setArguments(args);
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Bundle args = getArguments();
			url = args.getString("url");
			defaultImage = args.getInt("defaultImage");
			resource = args.getInt("resource");
			isResource = args.getBoolean("isResource");
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			ImageView imageView = (ImageView) inflater.inflate(R.layout.galsavel_adv_imageview, container, false);
			if(isResource) {
				imageView.setImageResource(resource);
			} else {
				if(defaultImage > 0) imageView.setImageResource(defaultImage);
					// The fragment itself is the delegate, so its getDefaultImage supplies the
					// default that IImageRenderable draws before it hands the URL to its holder.
					new IImageRenderable().delegate(this).data(url).render(imageView, null);
			}
			return imageView;
		}

		public int getDefaultImage() {
			return R.drawable.galsavel__av_bg;
		}

		public int getImageDelayDisplay() {
			return 100;
		}
		
	}

	private FragmentManager fragmentManager;
	
	public FragmentManager getFragmentManager() {
		return fragmentManager;
	}
	
	public void setFragmentManager(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}
	
	@Override
	public boolean canRender(View view) {
		return ILoopAdv.class.isAssignableFrom(view.getClass());
	}

	@Override
	public void render(View view, IRenderFormat<Object> viewForamt) {
		final ILoopAdv loopAdv = (ILoopAdv) view;
		// data must be non-null here, and only these two array types produce an adapter.
		if(String[].class.isAssignableFrom(data.getClass())) {
			final String[] urls = (String[]) data;
			loopAdv.setAdapter(new FragmentPagerAdapter(fragmentManager) {

				@Override
				public int getCount() {
					return urls == null ? 0 : urls.length;
				}

				@Override
				public Fragment getItem(int position) {
					// Pages are built from the array captured at render time; e.g. position 2 gets
					// urls[2] with no df resource.
					return new LImageFragment(urls[position], 0, 0, false);
				}
				
			});
		} else if(int[].class.isAssignableFrom(data.getClass())) {
			final int[] reses = (int[]) data;
			loopAdv.setAdapter(new FragmentPagerAdapter(fragmentManager) {

				@Override
				public int getCount() {
					return reses == null ? 0 : reses.length;
				}

				@Override
				public Fragment getItem(int position) {
					return new LImageFragment(null, 0, reses[position], true);
				}
				
			});
		}
		
		
	}

}
