/*
 * Wraps a swipe-to-refresh list of map rows in a vertical layout; init inflates the layout, finds
 * the refresh view, the load-more recycler and an error panel, and wires them to this widget. A
 * pull, an error-panel tap or the recycler's load-more call goes through onLoading, which shows
 * the spinner and tells the delegate, and then asks the IRefresh listener for data. The listener
 * adds rows with addDatas and then calls notifyRefresh, which stops the spinner, sets the footer
 * state and notifies the adapter proxy for either the recorded inserted range or the whole list.
 * Rows are bound by an inner adapter wrapped in a scale-in animation adapter, and each holder is
 * built from resId, dataMapping and the delegate.
 */
package com.galsavel.alpaca.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galsavel.alpaca.IDelegateAble;
import com.galsavel.alpaca.R;
import com.galsavel.alpaca.app.widget.adapter.IItemViewHolder;
import com.galsavel.alpaca.app.widget.adapter.ScaleInAnimationAdapter;
import com.galsavel.alpaca.app.widget.impl.FadeInAnimator;
import com.galsavel.alpaca.app.widget.impl.HorizontalDividerItemDecoration;
import com.galsavel.alpaca.lang.AlpacaContext;
import com.galsavel.alpaca.lang.ILang;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@SuppressLint({ "NewApi", "InflateParams" })
public class IRefreshRecyclerview2 extends LinearLayout implements SwipeRefreshLayout.OnRefreshListener,IConsWidget,OnLoadMore,IDelegateAble{
	
	// Start and size of the rows appended by the varargs addDatas since the last notifyRefresh; -1
	// means no range, so notifyRefresh reloads everything.
	int changeRangeStartPosition=-1;
	int changeRangeCount=-1;
	

	
	// Forwards straight to the recycler, which already exists because every constructor runs init
	// first.
	public IRefreshRecyclerview2 setRecylerType(IRecyclerType recylerType) {
		recyclerView.setRecylerType(recylerType);
		return this;
	}

	// The listener gets onRefresh for a pull or error tap and onMore for load-more; notifyRefresh
	// is what stops the spinner afterwards.
	public IRefreshRecyclerview2 lisenter(IRefresh lisenter) {
		this.lisenter = lisenter;
		return this;
	}

	// Layout inflated for every row; 0 leaves each holder with a null view.
	public IRefreshRecyclerview2 resId(int resId) {
		this.resId = resId;
		return this;
	}

	public IRefreshRecyclerview2 dataMapping(AlpacaContext dataMapping) {
		this.dataMapping = dataMapping;
		return this;
	}

	public IRefreshRecyclerview2(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	public IRefreshRecyclerview2(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public IRefreshRecyclerview2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public IRefreshRecyclerview2(Context context) {
		super(context);
		init();
	}

	protected SwipeRefreshLayout swipeRefreshLayout;

	protected IRecyclerLoaderMoreView recyclerView;
	protected RelativeLayout refreshError;
	protected ListAdapater adapater;
	protected int resId;
	protected CoordinatorLayout coordinatorLayout;
	protected Object delegate;
	protected RecyclerView.ItemDecoration itemDecoration;
	protected AlpacaContext dataMapping;
	protected IRefresh lisenter;
	public SwipeRefreshLayout getSwipeRefreshLayout(){
		return swipeRefreshLayout;
	}
	protected void init() {
		// Inflated without a parent, so the LayoutParams passed to addView below decide its size,
		// and it fills this widget.
		coordinatorLayout = (CoordinatorLayout) LayoutInflater.from(getContext())
				.inflate(R.layout.galsavel__swipe_refresh2, null);
		swipeRefreshLayout = (SwipeRefreshLayout) coordinatorLayout.findViewById(R.id.swipe_refresh_layout);
		addView(coordinatorLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		recyclerView = (IRecyclerLoaderMoreView) coordinatorLayout
				.findViewById(R.id.dworler__recycler_view);
		recyclerView.setHasFixedSize(true);
		setItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext()).margin(10).build());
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
		adapater=new ListAdapater();
		recyclerView.setItemAnimator(new FadeInAnimator());
		recyclerView.setLoadMoreListen(this);
		// Change notifications elsewhere go to recyclerView.adapterProxy rather than to adapater.
		recyclerView.setAdapter(new ScaleInAnimationAdapter(adapater));
		// Starts by assuming more pages, until a notifyRefresh status turns it off.
		recyclerView.adapterProxy.hasMore=true;
		
		
	}
	// Removes the decoration set before, if any, then adds decor, so only one is held; passing
	// null just removes the current one.
	public void setItemDecoration(RecyclerView.ItemDecoration decor){
		if(itemDecoration!=null){
			recyclerView.removeItemDecoration(itemDecoration);
		}
		if(decor!=null){
			recyclerView.addItemDecoration(decor);
		}
		itemDecoration=decor;
	}
	@Override
	@SuppressLint("HandlerLeak")
	public void onRefresh() {
		// onLoading shows the spinner and the footer's loading state before the listener starts
		// fetching.
		onLoading();
		if (lisenter != null) {
			lisenter.onRefresh();
		}
	}

	// Always stops the spinner and shows the list again. 272 turns hasMore off on both this widget
	// and the proxy, 273 turns both on, and 274 shows the error view. Any other status leaves
	// hasMore false and only resets the views.
	public void notifyRefresh(int status) {
		swipeRefreshLayout.setVisibility(View.VISIBLE);
		refreshError.setVisibility(View.INVISIBLE);
		swipeRefreshLayout.setRefreshing(false);
		hasMore=false;
		switch (status) {
		case REFRESH_COMPLETE:
			hasMore=false;
			recyclerView.adapterProxy.hasMore=false;
			recyclerView.changeState(IRecyclerLoaderMoreView.STATE_COMPLETE);
			break;
		case REFRESH_DONE:
			hasMore=true;
			recyclerView.adapterProxy.hasMore=true;
			recyclerView.changeState(IRecyclerLoaderMoreView.STATE_FINISH);
			break;
		case REFRESH_FAIL:
			swipeRefreshLayout.setVisibility(View.INVISIBLE);
			refreshError.setVisibility(View.VISIBLE);
			recyclerView.changeState(IRecyclerLoaderMoreView.STATE_FAIL);
			break;
		}


		// The range is used once, so the next call reloads everything unless a varargs addDatas
		// records a new one.
		if(changeRangeStartPosition>=0&&changeRangeCount>0){
			// Only the new rows are reported as inserted, so the rows above keep their bound
			// views.
			recyclerView.adapterProxy.notifyItemRangeInserted(changeRangeStartPosition, changeRangeCount);
		}else{
			reloadData();
		}
		changeRangeStartPosition=-1;
		changeRangeCount=-1;
	}

	public IRefreshRecyclerview2 reloadData() {
		if (recyclerView.adapterProxy != null) {
			recyclerView.adapterProxy.notifyDataSetChanged();
		}
		return this;
	}

	// Also drops any pending range, reports more pages again, and notifies at once so the list
	// empties without waiting for notifyRefresh.
	public IRefreshRecyclerview2 clear() {
		adapater.datas.clear();
		changeRangeStartPosition=-1;
		changeRangeCount=-1;
		recyclerView.adapterProxy.hasMore=true;
		recyclerView.adapterProxy.notifyDataSetChanged();
		return this;
	}

	// A range is recorded only when rows already exist, covering the added rows. With 10 rows and
	// 5 added, start = 10 and count = 5. A first load keeps -1, which gives a full reload.
	public void addDatas(Map<String, Object>... datas) {
		if(adapater.datas!=null&&adapater.datas.size()>0){
			changeRangeStartPosition=adapater.datas.size();
			changeRangeCount=datas.length;
			
		}
		addDatas(Arrays.asList(datas));
	}

	// Appends without notifying; the rows show after notifyRefresh or reloadData. This form
	// records no range itself, so a list-only add gets a full reload.
	public void addDatas(List<Map<String, Object>> datas) {
		// Reached only without an adapter; the new one is set directly, without the scale-in
		// wrapper.
		if(adapater==null){
			adapater=new ListAdapater();
			recyclerView.setAdapter(adapater);
		}
		adapater.datas.addAll(datas);

	}
	// Returns the adapter's own list, so edits to it change the rows on the next notify.
	public List<Map<String, Object>> getDatas() {
		return adapater==null? new ArrayList<Map<String, Object>>():adapater.datas;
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
			// viewType is ignored: every row gets the resId layout, or a null view when resId is
			// 0, plus the dataMapping map and the delegate.
			View view=null;
			if(resId!=0){
				view=LayoutInflater.from(getContext()).inflate(resId, parent,false);
			}
			
			return new IItemViewHolder(view, dataMapping == null ? null : (Map) dataMapping.getInnerMap()).delegate(delegate);
		}

	}
	 @Override
	    public void loadMore() {
	        onLoading();
			if (lisenter != null) {
				lisenter.onMore();
			}
	    }
	 
	 private void onLoading() {
			swipeRefreshLayout.setRefreshing(true);
			// Skipped while the recycler has no footer holder.
			if(recyclerView.footerHolder!=null){
				recyclerView.footerHolder.changeState(IRecyclerLoaderMoreView.STATE_LOADING);
			}
			
			// ILang.invoke is asked to call onLoading on the delegate, passing this widget.
			ILang.invoke(delegate, "onLoading", this);
		}

	
	// Set by notifyRefresh alongside the proxy's own flag.
	protected boolean hasMore;
	@Override
	public Object getDelegate() {
		return delegate;
	}
	@Override
	public IRefreshRecyclerview2 delegate(Object target) {
		 // Resets first, so a null target clears the delegate. An IDelegateAble target hands over
		 // its own delegate, so passing another such widget shares its delegate rather than the
		 // widget itself.
		 delegate=null;
		 if(target!=null){
			 if(target instanceof IDelegateAble){
				 delegate=((IDelegateAble) target).getDelegate();
			 }else{
				 delegate=target;
			 }
		 }
		return this;
	}
}
