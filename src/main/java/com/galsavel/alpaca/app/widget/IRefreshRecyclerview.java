/*
 * Combines a SwipeRefreshLayout and a load-more list, inflated from one layout, into a widget fed
 * with pages of map rows by an IRefresh listener. A refresh clears the rows and calls the
 * listener's onRefresh. loadMore, set as the list's onLoadMore callback, calls onMore with this
 * widget. Rows arrive through addDatas. Outcomes go through notifyRefresh, which sets the spinner,
 * the error view and the list's hasMore. A BaseAdapter built on the first addDatas renders each
 * row, asking the listener for a view or falling back to resId.
 */
package com.galsavel.alpaca.app.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galsavel.alpaca.IDelegateAble;
import com.galsavel.alpaca.R;
import com.galsavel.alpaca.app.IRenderFormat;
import com.galsavel.alpaca.app.render.IViewMapRenderable;
import com.galsavel.alpaca.lang.AlpacaContext;
import com.galsavel.alpaca.lang.ILang;
import com.galsavel.alpaca.util.IViews;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@SuppressLint({"InflateParams" ,"NewApi"})
@TargetApi(11)
public class IRefreshRecyclerview extends LinearLayout implements 
SwipeRefreshLayout.OnRefreshListener, OnLoadMore, IDelegateAble,IConsWidget{

	public IRefreshRecyclerview(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public IRefreshRecyclerview(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public IRefreshRecyclerview(Context context) {
		super(context);
		init();
	}

	protected CoordinatorLayout coordinatorLayout;
	protected SwipeRefreshLayout swipeRefreshLayout;

	protected ILoadMoreListView recyclerView;

	protected void init() {
		// The layout is inflated with no parent and then added to fill this view.
		coordinatorLayout = (CoordinatorLayout)LayoutInflater.from(getContext()).inflate(R.layout.galsavel__swipe_refresh, null);
		swipeRefreshLayout = (SwipeRefreshLayout) coordinatorLayout.findViewById(R.id.swipe_refresh_layout);
		addView(coordinatorLayout, new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		recyclerView = (ILoadMoreListView) coordinatorLayout.findViewById(R.id.dworler__recycler_view);
		// Load requests from the list arrive at loadMore.
		recyclerView.onLoadMore = this;
		// Configure the refreshing colors
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
			android.R.color.holo_red_light, android.R.color.holo_orange_light,
			android.R.color.holo_green_light);
		swipeRefreshLayout.setOnRefreshListener(this);
		refreshError = (RelativeLayout)coordinatorLayout.findViewById(R.id.galsavel__refresh_error);
		// Tapping the error view shows the spinner and runs a full refresh again.
		refreshError.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				swipeRefreshLayout.setRefreshing(true);
				onRefresh();
			}
		});
	}
	protected RelativeLayout refreshError;
	
	protected int resId;
	// Fallback row layout, read on every getView call; 0 or below turns the fallback off.
	public IRefreshRecyclerview resId(int resId){
		this.resId = resId;
		return this;
	}
	protected AlpacaContext dataMapping;
	// The mapping is merged only when ListHolder is built on the first addDatas, so it must be set
	// before then to take effect.
	public IRefreshRecyclerview dataMapping(AlpacaContext dataMapping){
		this.dataMapping = dataMapping;
		return this;
		
	}
	public SwipeRefreshLayout getSwipeRefreshLayout() {
		return swipeRefreshLayout;
	}

	public ILoadMoreListView getRecyclerView() {
		return recyclerView;
	}
	
	// Inside this class, IRefresh names the nested interface below, so onMore receives this
	// widget.
	protected IRefresh lisenter;
	public IRefreshRecyclerview lisenter(IRefresh lisenter){
		this.lisenter = lisenter;
		return this;
	}
	@SuppressLint("HandlerLeak")
	@Override
	public void onRefresh() {
		// The old rows are dropped, but the adapter object stays and later addDatas calls reuse
		// it.
		if(listHolder!=null){
			listHolder.clear();
		}
		notifyRefresh(275);
		if (lisenter != null) {
			lisenter.onRefresh();
		} else {
			// without a listener, show the error view after a delay
			new Handler() {
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 272:
						notifyRefresh(REFRESH_FAIL);
						break;

					default:
						break;
					}
				}
			}.sendEmptyMessageDelayed(272, 2000);
		}
	}

	// 272: no more, 273: has more, 274: error, 275: loading
	public void notifyRefresh(int flag) {
		// Each call restores the list and hides the error view; the REFRESH_FAIL case swaps them
		// back.
		swipeRefreshLayout.setVisibility(View.VISIBLE);
		refreshError.setVisibility(View.INVISIBLE);
		// 275 keeps a spinner already shown, since the load it stands for is still running.
		if(flag != 275){
			swipeRefreshLayout.setRefreshing(false);
		}
		// hasMore starts out false on every call, and only the REFRESH_DONE case sets it to true
		// before it is copied to the list.
		hasMore = false;
		switch (flag) {
		case REFRESH_COMPLETE:
			hasMore = false;
			break;
		case REFRESH_DONE:
			hasMore = true;
			break;
		case REFRESH_FAIL:
			swipeRefreshLayout.setVisibility(View.INVISIBLE);
			refreshError.setVisibility(View.VISIBLE);

			break;
		default:
			break;
		}
		recyclerView.hasMore = hasMore;
		// onLoadComplete is skipped for 275.
		if(flag != 275){
			recyclerView.onLoadComplete();
		}
	}

	protected boolean hasMore;

	@Override
	public void loadMore() {
		// Without a listener, no outcome is reported from here.
		notifyRefresh(275);
		if (lisenter != null) {
			lisenter.onMore(this);
		}
	}

	public void addDatas(@SuppressWarnings("unchecked") Map<String, Object>... datas) {
		// Arrays.asList gives a fixed-size view of the array; addAll copies its elements into the
		// holder's own list.
		addDatas(Arrays.asList(datas));
	}
	public void addDatas(List<Map<String, Object>> datas) {
		if(listHolder==null){
			listHolder = new ListHolder();
		}
		listHolder.addItems(datas);
	}
	private ListHolder listHolder;

	// Holds the row maps and the BaseAdapter given to the list; the adapter reads items directly,
	// so each change is followed by notifyDataSetChanged.
	class ListHolder{
		List<Map<String, Object>> items;
		BaseAdapter adapter;
		AlpacaContext dataMapping;
		int total;
		int resId;
		ListHolder(){
			if(IRefreshRecyclerview.this.dataMapping!=null){
				dataMapping = ILang.getMergeContext(IViews.dataMapping(), IRefreshRecyclerview.this.dataMapping);
			}else{
				dataMapping = IViews.dataMapping();
			}
		}
		public void clear() {
			if(items!=null){
				items.clear();
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
			}
		}
		/**
		 * The first call builds the adapter and hands it to the list once; later calls only notify
		 * it.
		 */
		public void addItems(List<Map<String, Object>> datas) {
			if(items==null){
				items = new ArrayList<Map<String, Object>>();
			}
			items.addAll(datas);
			if(adapter!=null){
				adapter.notifyDataSetChanged();
			}else{
				adapter = new BaseAdapter() {
					@Override
					public View getView(int position, View convertView,
							ViewGroup parent) {
						View view = convertView;
						// The listener's newItemView is called by name, first with three arguments
						// and, if that gives null, again with the row map added. A View result is
						// used as it is; an Integer is inflated as a layout id.
						Object object = ILang.invoke(lisenter, "newItemView", position,
								convertView, parent);
						if (object == null) {
							object = ILang.invoke(lisenter, "newItemView", position,
									convertView, parent, getItem(position));
						}
						if (object != null) {
							if (object instanceof View) {
								view = (View) object;
							} else if (Integer.class.isAssignableFrom(object
									.getClass()) || int.class.isAssignableFrom(object.getClass())) {
								int id = Integer.parseInt(object.toString());
								view = LayoutInflater.from(getContext()).inflate(id,
										null);
							}
						}
						// The item map is rendered into a row inflated from that id, or else into convertView
						// or a view inflated from resId. With neither source, convertView is returned.
						if ((object==null&&IRefreshRecyclerview.this.resId>0)||object instanceof Integer) {
							if (view==null) view = LayoutInflater.from(getContext()).inflate(IRefreshRecyclerview.this.resId,
									null);
							// The render format comes from the delegate's getRenderFormat, which
							// is also called by name.
							ILang.S(IViewMapRenderable.class).mapping(dataMapping).data(getItem(position)).render(view, (IRenderFormat)ILang.invoke(delegate, "getRenderFormat"));
						}
						return view;
					}
					@Override
					public long getItemId(int position) {
						return position;
					}
					@Override
					public Object getItem(int position) {
						// Positions at or past the list size give null.
						return items!=null&&items.size()>position?items.get(position):null;
					}
					@Override
					public int getCount() {
						return items==null?0:items.size();
					}
				};
				recyclerView.setAdapter(adapter);
			}
		}
		
	}
	protected Object delegate;
	@Override
	public Object getDelegate() {
		return delegate;
	}
	@Override
	public IRefreshRecyclerview delegate(Object delegate) {
		// An IDelegateAble is unwrapped one level to its own delegate; null clears the delegate.
		this.delegate = null;
		if (delegate!=null) {
			if (delegate instanceof IDelegateAble) {
				this.delegate = ((IDelegateAble)delegate).getDelegate();
			}else{
				this.delegate = delegate;
			}
		}
		return this;
	}
	
	// onMore receives the widget that asked for more rows.
	public interface IRefresh extends SwipeRefreshLayout.OnRefreshListener{
		public void onMore(IRefreshRecyclerview irecyclerview);
	}
	
}
