/*
 * A ListView with a footer holding a progress bar and a text line, which asks for more rows when
 * the user stops scrolling at the end. onScroll records how far the list is shown, and the
 * scroll-state callback uses that to start a load. isLoading blocks repeated starts until the
 * caller reports the end with onLoadComplete. hasMore, set in this package, decides whether
 * another load may start and what the footer says.
 */
package com.galsavel.alpaca.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galsavel.alpaca.R;

/**
 * 可加载更多控件
 */
@SuppressLint("NewApi")
class ILoadMoreListView extends ListView implements AbsListView.OnScrollListener {
	boolean isLoading;
	boolean hasMore = true;
	private int lastItem;
	private int totalItem;
	private LayoutInflater inflater;
	private View footer;
	private TextView textView;
	private ProgressBar progressBar;
	OnLoadMore onLoadMore;

	public ILoadMoreListView(Context context) {
		super(context);
		init(context);
	}

	public ILoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ILoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ILoadMoreListView(Context context, AttributeSet attrs, int defStyle,
			int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		init(context);
	}

	@SuppressLint("InflateParams")
	private void init(Context context) {
		inflater = LayoutInflater.from(context);
		footer = inflater.inflate(R.layout.galsavel__load_more_footer, null,
				false);
		addFooterView(footer);
		textView = (TextView) footer.findViewById(R.id.no_more_textView);
		progressBar = (ProgressBar) footer
				.findViewById(R.id.load_more_progressBar);
		// The list listens to its own scrolling, so setting another scroll listener replaces it
		// and stops the loading trigger.
		this.setOnScrollListener(this);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// With item 10 first and 5 visible, lastItem is 15; totalItemCount includes the footer, so
		// equality means the footer is in view.
		lastItem = firstVisibleItem + visibleItemCount;
		totalItem = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 如果滚动的状态停止&&最后的子项位置等于已有的所有子项个数&&没有处在加载内&&有更多的资源
		if (totalItem == lastItem && scrollState == SCROLL_STATE_IDLE) {
			Log.v("isLoading", "yes");
			if (!isLoading && hasMore) {
				isLoading = true;
				progressBar.setVisibility(View.VISIBLE);
				textView.setText("正在加载");

				// setLoadMoreListen must have been called first, since there is no null check
				// here.
				onLoadMore.loadMore(); // 开始异步加载数据
			}
		}
	}

	public void setLoadMoreListen(OnLoadMore onLoadMore) {
		this.onLoadMore = onLoadMore;
	}

	/**
	 * 加载完毕
	 */
	public void onLoadComplete() {
		// Until this runs, isLoading stays true and no further load is started.
		isLoading = false;
		progressBar.setVisibility(View.GONE);
		if (hasMore) {
			textView.setText("上拉查看更多");
		} else {
			textView.setText("~没有更多了~");
		}
	}

}
