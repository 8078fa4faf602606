/*
 * Shows map rows as a staggered grid under a swipe-to-refresh view, with an error panel for failed
 * loads. Nothing is built in the constructors: setup reads the column count from a builder,
 * inflates the layout and wires the refresh, scroll and adapter hooks, so it must run before the
 * other methods. A pull, an error-panel tap or a scroll that ends at the bottom goes through
 * onLoading, which sets isLoading, and then the IRefresh listener is called. notifyRefresh then
 * clears isLoading, sets hasMore from the status and reloads the whole grid, and isLoading and
 * hasMore together gate further requests.
 */
package com.galsavel.alpaca.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galsavel.alpaca.R;
import com.galsavel.alpaca.app.widget.adapter.IItemViewHolder;
import com.galsavel.alpaca.app.widget.adapter.ScaleInAnimationAdapter;
import com.galsavel.alpaca.lang.AlpacaContext;
import com.galsavel.alpaca.lang.ILang;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@SuppressLint({ "NewApi", "InflateParams" })
public class IRefreshWaterWall extends LinearLayout implements SwipeRefreshLayout.OnRefreshListener,OnLoadMore, IConsWidget{
	
	// Stored as given, then attached to each new row holder and told of onLoading and onLoaded.
	public IRefreshWaterWall delegate(Object delegate){
		this.delegate=delegate;
		return this;
	}
	public IRefreshWaterWall lisenter(IRefresh lisenter){
		this.lisenter=lisenter;
		return this;
	}
	public IRefreshWaterWall resId(int resId){
		this.resId=resId;
		return this;
	}
	public IRefreshWaterWall dataMapping(AlpacaContext dataMapping){
		this.dataMapping=dataMapping;
		return this;
	}
	public IRefreshWaterWall(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	public IRefreshWaterWall setup(Object builder) {
		// Falls back to 2 columns when the builder gives null, a non-digit value or one too large
		// for an int; "3" gives 3, while "-1", "3.0" or "99999999999" keep 2, the last because
		// parseInt throws into the empty catch.
		int columns=2;
		try{
			Object staggeredColumns=ILang.invoke(builder, "getStaggeredColumns");
			if(staggeredColumns!=null&&staggeredColumns.toString().matches("\\d++")){
				columns=Integer.parseInt(staggeredColumns.toString());
			}
		}catch(Exception ex){
			
		}
		
		// Inflated without a parent, so addView's params make it fill this widget.
		coordinatorLayout = (CoordinatorLayout) LayoutInflater.from(getContext())
				.inflate(R.layout.galsavel__swipe_water_wall, null);
		swipeRefreshLayout = (SwipeRefreshLayout) coordinatorLayout.findViewById(R.id.swipe_refresh_layout);
		addView(coordinatorLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		recyclerView = (RecyclerView) coordinatorLayout
				.findViewById(R.id.dworler__recycler_view);
		recyclerView.setHasFixedSize(true);
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
		        android.R.color.holo_red_light, android.R.color.holo_orange_light,
		        android.R.color.holo_green_light);
		swipeRefreshLayout.setOnRefreshListener(this);
		refreshError=(RelativeLayout) coordinatorLayout.findViewById(R.id.galsavel__refresh_error);
		// Tapping the error panel retries by showing the spinner and running the same path as a
		// pull.
		refreshError.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				swipeRefreshLayout.setRefreshing(true);
				onRefresh();
			}
		});
		recyclerView.setLayoutManager(new StaggeredGridLayoutManager(columns,StaggeredGridLayoutManager.VERTICAL));
		// A scroll that stops at the end of the wall asks for more.
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView view, int newState) {
				if (newState == RecyclerView.SCROLL_STATE_IDLE && !view.canScrollVertically(1)) loadMore();
			}
		});
	
		// Kept in a field because notifyRefresh notifies this wrapper rather than the inner
		// adapter.
		adapater=new ListAdapater();
		 scaleInAnimationAdapter=new ScaleInAnimationAdapter(adapater);
		recyclerView.setAdapter(scaleInAnimationAdapter);
		
		return this;
	}
	protected SwipeRefreshLayout swipeRefreshLayout;
	protected RecyclerView recyclerView;
	public IRefreshWaterWall(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	ScaleInAnimationAdapter scaleInAnimationAdapter;
    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed,  
            int dyUnconsumed, int[] offsetInWindow) {  
		Toast.makeText(getContext(),String.valueOf(dyConsumed),  
                Toast.LENGTH_SHORT).show();
        return super.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed,  
                dyUnconsumed, offsetInWindow);
 
    }  
	 protected RelativeLayout refreshError;
	// setup takes any Object and asks ILang.invoke for getStaggeredColumns by name; this interface
	// gives builders that method's shape.
	public interface Builder{
		public int getStaggeredColumns();
	}
	
	protected ListAdapater adapater;
	protected int resId;
	
	protected AlpacaContext dataMapping;
	protected CoordinatorLayout coordinatorLayout;
	public IRefreshWaterWall(Context context) {
		super(context);
	}
	// Starts false, so loadMore does nothing until a notifyRefresh with REFRESH_DONE.
	protected boolean hasMore;
	// Any status ends loading through onLoaded first, so the next pull or scroll can start a
	// request; each call reloads the whole grid.
	public void notifyRefresh(int status) {
		swipeRefreshLayout.setVisibility(View.VISIBLE);
		refreshError.setVisibility(View.INVISIBLE);
		onLoaded();
		hasMore=false;
		switch (status) {
		case REFRESH_COMPLETE:
			hasMore=false;
			break;
		case REFRESH_DONE:
			hasMore=true;
			break;
		case REFRESH_FAIL:
			swipeRefreshLayout.setVisibility(View.INVISIBLE);
			refreshError.setVisibility(View.VISIBLE);
			break;
		}
		scaleInAnimationAdapter.notifyDataSetChanged();
	}
	
	protected IRefresh lisenter;
	protected Object delegate;
	 @Override
	    public void loadMore() {

		 // Skipped while a request is running, or after a status other than REFRESH_DONE left
		 // hasMore false.
		 if(!isLoading&&hasMore){
			 onLoading();
				if (lisenter != null) {
					lisenter.onMore();
				}
		 }

	    }
	 // True from onLoading until onLoaded, which only notifyRefresh calls.
	 protected boolean isLoading;
	@Override
	public void onRefresh() {
		// A pull during a running request does not call the listener again, and the spinner stays
		// up until notifyRefresh.
		if(!isLoading){
			onLoading();
			if (lisenter != null) {
				lisenter.onRefresh();
			}
		}
		
		
	}
	
	
	// Pairs with onLoaded: both set isLoading and the spinner and tell the delegate by name
	// through ILang.invoke.
	private void onLoading() {
		isLoading=true;
		swipeRefreshLayout.setRefreshing(true);
		ILang.invoke(delegate, "onLoading", this);
	}

	private void onLoaded() {
		isLoading=false;
		swipeRefreshLayout.setRefreshing(false);
		ILang.invoke(delegate, "onLoaded", this);
	}
	public void addDatas(Map<String, Object>... datas) {
		addDatas(Arrays.asList(datas));
	}
	// Does not notify, so the grid still shows the old rows until notifyRefresh.
	public IRefreshWaterWall clear() {
		adapater.datas.clear();
		return this;
	}
	// Appends without notifying; the rows appear on the next notifyRefresh.
	public void addDatas(List<Map<String, Object>> datas) {
		adapater.datas.addAll(datas);
	}
	
	class ListAdapater extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		List<Map<String, Object>> datas;
		public ListAdapater() {
			datas = new ArrayList<Map<String, Object>>();
		}

		@Override
		public int getItemCount() {
			return datas == null ? 0 : datas.size();
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder,
				int position) {
			// Positions past the data list are left unbound, and a binding error is printed
			// instead of thrown.
			if (holder instanceof IItemViewHolder&&position< datas.size()) {
				try {
					((IItemViewHolder) holder).data(datas.get(position));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// viewType is ignored: every cell gets the resId layout, or a null view when resId is
			// 0.
			View view=null;
			if(resId!=0){
				view=LayoutInflater.from(getContext()).inflate(resId, parent,false);
			}
			
			return new IItemViewHolder(view, dataMapping == null ? null : (Map) dataMapping.getInnerMap()).delegate(delegate);
		}

	}
	



}
