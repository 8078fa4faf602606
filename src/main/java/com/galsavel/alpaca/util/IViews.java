/*
 * Static helpers that find views by id in activities, views, fragments or activities reached by
 * reflection, render IRenderable data into views, measure views at their unconstrained size and
 * read the screen size. The screen size is cached in the IAlpaca context after the first lookup.
 * VIEW_DATA_MAPPING is one AlpacaContext instance, shared by every caller of dataMapping().
 */
package com.galsavel.alpaca.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.galsavel.alpaca.IAlpaca;
import com.galsavel.alpaca.app.IRenderFormat;
import com.galsavel.alpaca.app.IRenderable;
import com.galsavel.alpaca.lang.AlpacaContext;
import com.galsavel.alpaca.lang.ILang;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({ "NewApi", "UseSparseArrays" })
public class IViews {

	public static AlpacaContext VIEW_DATA_MAPPING = new AlpacaContext();

	// Collects ids depth-first. A child without a positive id is skipped together with its whole
	// subtree, even if its descendants have ids. A null target gives an empty list.
	public static List<Integer> findViewIds(ViewGroup target) {
		List<Integer> ids = new ArrayList<>();
		if (target == null || (target instanceof ViewGroup) == false)
			return ids;
		for (int i = 0; i < target.getChildCount(); i++) {
			View view = target.getChildAt(i);
			if (view != null && view.getId() > 0) {
				ids.add(view.getId());
				if (view instanceof ViewGroup) {
					ids.addAll(findViewIds((ViewGroup) view));
				}
			}
		}
		return ids;
	}

	// Ids with no view found are left out of the map, and a repeated id appears only once.
	public static Map<Integer, View> findViews(Object target, int... rs) {
		Map<Integer, View> viewResMapping = new HashMap<Integer, View>();
		if (target == null || rs == null)
			return viewResMapping;
		for (int i : rs) {
			View view = findFrom(target, i);
			if (view != null) {
				viewResMapping.put(i, view);
			}
		}
		return viewResMapping;
	}

	/**
	 * 从目标中查找子视图
	 * 
	 * @param target
	 * @param resId
	 * @return
	 */
	public static View findFrom(Object target, int resId) {
		View view = null;
		// A null target or an id of zero or below returns null.
		if (target != null && resId > 0) {
			if (target instanceof Activity) {// Activity
				view = ((Activity) target).findViewById(resId);
			} else if (target instanceof View) {// View视图
				view = ((View) target).findViewById(resId);
			} else if (target instanceof Fragment) {// Fragment
				view = ((Fragment) target).getView().findViewById(resId);
			} else { // 其他查找方式
				// For any other target, getActivity is invoked by reflection, then getContext if
				// that gave null. The result is cast to Activity, so the target must yield an
				// activity from one of them.
				Activity activity = (Activity) ILang.invoke(target, "getActivity");
				if (activity == null) {
					activity = (Activity) ILang.invoke(target, "getContext");
				}
				if (activity != null) {
					view = activity.findViewById(resId);
				}
			}
		}
		return view;
	}

	public static void render(View view, IRenderable<?> data) {
		render(view, data, null);
	}

	public static void render(View view, IRenderable<?> data, IRenderFormat renderFormat) {
		// Rendering is skipped unless data.canRender(view) agrees. renderFormat may be null and is
		// passed through as is.
		if (view != null && data != null && data.canRender(view)) {
			data.render(view, renderFormat);
		}
	}

	public static AlpacaContext dataMapping() {
		return VIEW_DATA_MAPPING;
	}

	public static Point getMeasuredSize(View view) {
		Point point = null;
		if (view != null) {
			// UNSPECIFIED specs let the view report the size it wants with no parent limit.
			// measure overwrites the size the view has stored. A null view gives null.
			int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			view.measure(w, h);
			h = view.getMeasuredHeight();
			w = view.getMeasuredWidth();
			point = new Point(w, h);
		}
		return point;
	}

	// Measures the same way as getMeasuredSize and returns 0 for a null view.
	public static int getMeasuredWidth(View view) {
		int w = 0;
		if (view != null) {
			w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			view.measure(w, h);
			w = view.getMeasuredWidth();
		}
		return w;
	}

	// Measures the same way as getMeasuredSize and returns 0 for a null view.
	public static int getMeasuredHeight(View view) {
		int h = 0;
		if (view != null) {
			int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			view.measure(w, h);
			h = view.getMeasuredHeight();
		}
		return h;
	}

	public static Point getScreenSize(Context context) {
		// After the first call, the cached Point is returned and context goes unused, so later
		// changes to the display metrics are not picked up.
		Point point = IAlpaca.ctx().getAs(Point.class, "__galsavel_view_screen_size");
		if (point == null) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			point = new Point(dm.widthPixels, dm.heightPixels);
			IAlpaca.ctx().set("__galsavel_view_screen_size", point);
		}
		return point;
	}
}
