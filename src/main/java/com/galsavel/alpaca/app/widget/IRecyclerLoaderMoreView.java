/*
 * Adds a load-more footer to a RecyclerView. A scroll listener waits until scrolling stops with
 * the footer visible, then calls changeState, which either asks the OnLoadMore callback for more
 * rows or marks the list complete. The caller's adapter is wrapped in ViewAdapterProxy, which adds
 * the footer and forwards the caller's change notifications. The proxy's isLoading and hasMore
 * flags are shared by the listener, changeState and the caller. setAdapter or setLoadMoreListen
 * must run before any scrolling, because the listener reads adapterProxy.
 */
package com.galsavel.alpaca.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galsavel.alpaca.R;
import com.galsavel.alpaca.app.widget.impl.FadeInAnimator;

@SuppressLint("InflateParams")
class IRecyclerLoaderMoreView extends RecyclerView {
	/**
	 * Reserved for the footer; if a wrapped adapter returns this value as its own view type,
	 * onCreateViewHolder hands back the footer holder instead.
	 */
	final int VIEW_TYPE_FOOTER = Integer.MAX_VALUE;
	final static int STATE_LOADING = 1;
	final static int STATE_FINISH = 2;
	final static int STATE_COMPLETE = 3;
	final static int STATE_READY = 4;
	final static int STATE_FAIL = 0x1000;
	public IRecyclerLoaderMoreView(Context context) {
		super(context);
		init();
	}
	
	public IRecyclerLoaderMoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public IRecyclerLoaderMoreView(Context context, AttributeSet attrs,
        int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	/**
	 * The scroll listener reads the mLayoutManager field on every scroll, so it keeps working
	 * after setRecylerType replaces the manager.
	 */
	protected void init() {
		setItemAnimator(new FadeInAnimator());
		mLayoutManager = new LinearLayoutManager(getContext());
		setLayoutManager(mLayoutManager);
		setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
			   int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// The footer is the last position: with 5 wrapped items the proxy count is 6, so
				// lastItem 5 plus 1 matches and the check passes.
				if (newState == RecyclerView.SCROLL_STATE_IDLE
				     && lastItem + 1 == adapterProxy.getItemCount()) {
				    	 if(adapterProxy.hasMore){
							changeState(STATE_LOADING);
				    	 }else{
							changeState(STATE_COMPLETE);
				    	 }
				}
			}
			
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Before the first scroll this stays 0.
				lastItem = mLayoutManager.findLastVisibleItemPosition();
			}
		});
	}
	/**
	 * GridLayoutManager extends LinearLayoutManager, so both fit the field. WATERFALL_LIST keeps
	 * the current manager and only sets it again.
	 */
	public IRecyclerLoaderMoreView setRecylerType(IRecyclerType type){
		switch (type) {
		case NORMAL_LIST:
			mLayoutManager = new LinearLayoutManager(getContext());
			break;
		case GRID_LIST:
			mLayoutManager = new GridLayoutManager(getContext(), 3);
			break;
		default:
			break;
		}
		setLayoutManager(mLayoutManager);

		return this;
	}

	/**
	 * The count is the wrapped count plus one footer, or 0 when no adapter is wrapped.
	 */
	class ViewAdapterProxy extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
		boolean isLoading;
		OnLoadMore onLoadMore;
		boolean hasMore;
		public Adapter<RecyclerView.ViewHolder> wrappedAdapter;
		public ViewAdapterProxy() {
			hasMore = true;
		}
		void setHasMore(boolean hasMore){
			this.hasMore = hasMore;
			notifyItemChanged(getItemCount() - 1);
		}
		// Passes the wrapped adapter's own notifications on; the footer is last, so positions match.
		final AdapterDataObserver itemObserver = new AdapterDataObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onItemRangeChanged(int positionStart, int itemCount) {
				notifyItemRangeChanged(positionStart, itemCount);
			}

			@Override
			public void onItemRangeInserted(int positionStart, int itemCount) {
				notifyItemRangeInserted(positionStart, itemCount);
			}

			@Override
			public void onItemRangeRemoved(int positionStart, int itemCount) {
				notifyItemRangeRemoved(positionStart, itemCount);
			}

			@Override
			public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
				notifyItemMoved(fromPosition, toPosition);
			}
		};
		/**
		 * A null target registers nothing, and the count stays 0 until setAdapter supplies an
		 * adapter.
		 */
		ViewAdapterProxy(Adapter<RecyclerView.ViewHolder> target) {
			wrappedAdapter = target;
			if (target != null) {
				target.registerAdapterDataObserver(itemObserver);
			}
		}
		@Override
		public int getItemViewType(int position) {
			// An empty wrapped adapter gives a count of 1, so position 0 is the footer; otherwise
			// only the position equal to the wrapped count is the footer.
			if (wrappedAdapter.getItemCount() == 0 || position + 1== getItemCount()) {
				return VIEW_TYPE_FOOTER;
			}
			return wrappedAdapter.getItemViewType(position);
		}

		@Override
		public int getItemCount() {
			return wrappedAdapter != null ? wrappedAdapter.getItemCount() + 1 : 0;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// The footer is never bound here; its label and progress bar are set directly through
			// footerHolder.changeState.
			if (holder instanceof FooterHolder) {
			} else {
				wrappedAdapter.onBindViewHolder(holder, position);
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			RecyclerView.ViewHolder viewHolder = null;
			if (viewType != VIEW_TYPE_FOOTER) {
				// The wrapped adapter receives its own view types here.
				viewHolder = wrappedAdapter.onCreateViewHolder(parent, viewType);
			} else if (viewType == VIEW_TYPE_FOOTER) {
				// A single footer holder is created and reused, so the outer changeState can reach
				// it through the footerHolder field.
				if(footerHolder == null){
					footerHolder = new FooterHolder(LayoutInflater.from(getContext()).inflate(R.layout.galsavel__load_more_footer, parent, false));
				}
				viewHolder = footerHolder;
			}
			return viewHolder;
		}

	}

	FooterHolder footerHolder;
	ViewAdapterProxy adapterProxy;
	protected LinearLayoutManager mLayoutManager;
	/**
	 * Only the first adapter goes to RecyclerView.setAdapter. Later calls swap the proxy's wrapped
	 * adapter, move itemObserver to the new one and refresh every row. If setLoadMoreListen built
	 * the proxy first, this call takes the swap path.
	 */
	public void setAdapter(RecyclerView.Adapter adapter) {
		if (adapterProxy!=null) {
			if (adapterProxy.wrappedAdapter != null) {
				adapterProxy.wrappedAdapter.unregisterAdapterDataObserver(adapterProxy.itemObserver);
			}
			adapterProxy.wrappedAdapter = adapter;
			if (adapter != null) {
				adapter.registerAdapterDataObserver(adapterProxy.itemObserver);
			}
			adapterProxy.notifyDataSetChanged();
		}else{
			adapterProxy = new ViewAdapterProxy(adapter);
			//默认有更多
			adapterProxy.hasMore = true;
			super.setAdapter(adapterProxy);
		}
	}
	/**
	 * Builds an empty proxy when no adapter is set yet, so there is a place to keep the callback.
	 */
	public IRecyclerLoaderMoreView setLoadMoreListen(OnLoadMore onLoadMore) {
		if (adapterProxy==null) {
			adapterProxy = new ViewAdapterProxy(null);
			adapterProxy.hasMore = true;
			super.setAdapter(adapterProxy);
		}
		adapterProxy.onLoadMore = onLoadMore;
		return this;
	}

	class FooterHolder extends RecyclerView.ViewHolder {
		TextView textView;
		ProgressBar progressBar;

		/**
		 * Here changeState resolves to the holder's own method, so a new footer shows the ready
		 * text without touching the proxy flags.
		 */
		public FooterHolder(View itemView) {
			super(itemView);
			textView = (TextView) itemView.findViewById(R.id.no_more_textView);
			progressBar = (ProgressBar) itemView.findViewById(R.id.load_more_progressBar);
			//默认说上拉加载更多
			changeState(STATE_READY);
		}

		/**
		 * The spinner is hidden first so that only STATE_LOADING shows it; STATE_FAIL and unknown
		 * codes leave the text unchanged.
		 */
		void changeState(int action) {
			progressBar.setVisibility(View.GONE);
			switch (action) {
			case STATE_LOADING:
				progressBar.setVisibility(View.VISIBLE);
				textView.setText("正在加载");
				break;
			case STATE_FINISH:
				textView.setText("上拉查看更多");
				break;
			case STATE_READY:
				textView.setText("上拉查看更多");
				break;
			case STATE_COMPLETE:
				textView.setText("~没有更多了~");
				break;
			case STATE_FAIL:
				break;
			default:
				break;
			}
		}
	}


	private int lastItem;
	
	
	int currentState;
	/**
	 * STATE_LOADING calls loadMore only when no load is running and hasMore is true. It then sets
	 * isLoading, so repeated idle events cannot start a second load until some other state clears
	 * the flag. STATE_COMPLETE also clears hasMore, so later loading requests do nothing.
	 */
	public void changeState(int state) {
		currentState = state;
		switch (state) {
		case STATE_LOADING:
			if(!adapterProxy.isLoading && adapterProxy.hasMore){
				adapterProxy.isLoading = true;
				if (adapterProxy.onLoadMore!=null) {
					adapterProxy.onLoadMore.loadMore();
				}
			}
			break;
		case STATE_FINISH:
			adapterProxy.isLoading = false;
			break;
		case STATE_COMPLETE:
			adapterProxy.hasMore = false;
			adapterProxy.isLoading = false;
		// STATE_COMPLETE falls through to this case, which clears isLoading again.
		case STATE_READY:
			adapterProxy.isLoading = false;
			break;
		case STATE_FAIL:
			adapterProxy.isLoading = false;
			break;
		default:
			break;
		}
		if(footerHolder!=null){
			footerHolder.changeState(state);
		}
	}
}
