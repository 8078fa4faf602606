package com.galsavel.alpaca.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.galsavel.alpaca.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 图片循环轮播广告
 */
@SuppressLint("NewApi")
public class ILoopAdv extends FrameLayout {
	/**
	 * 切换页面的Handler
	 */
	Handler handler;
	/**
	 * 适配器
	 */
	PagerAdapter adapter;
	/**
	 * 切换时间
	 */
	int delay = 3000;
	/**
	 * 是否循环
	 */
	boolean isLooping = true;
	/**
	 * 线程池
	 */
	ScheduledExecutorService scheduledExecutorService;
	/**
	 * 当前的轮播任务
	 */
	ScheduledFuture<?> loop;
	/**
	 * 指示器
	 */
	View viewIndicator;
	ViewPager viewPager;
	/**
	 * 当前指示
	 */
	IPageIndicator pageIndicator;
	RelativeLayout relativeLayout;
	/**
	 * 当前指向
	 */
	int currentIndex;

	public ILoopAdv(Context context) {
		super(context);
		initView();
	}

	public ILoopAdv(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ILoopAdv(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public ILoopAdv(Context context, AttributeSet attrs, int defStyle,
			int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		initView();
	}

	@SuppressLint("HandlerLeak")
	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		relativeLayout = (RelativeLayout) inflater.inflate(
				R.layout.galsavel__loop_adv, this, false);
		addView(relativeLayout);

		viewIndicator = relativeLayout.findViewById(R.id.iCirclePageIndicator1);
		// The view with this id must implement IPageIndicator, or the cast throws.
		pageIndicator = (IPageIndicator) viewIndicator;

		viewPager = (ViewPager) relativeLayout.findViewById(R.id.viewPager);

		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		currentIndex = 0;

		// Bound to the looper of the constructing thread, so the pager is changed there, not on
		// the executor thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Starts from the pager's actual page, so manual swipes are kept; with 3 pages,
				// page 2 wraps to 0.
				currentIndex = viewPager.getCurrentItem();
				currentIndex = (currentIndex >= adapter.getCount() - 1) ? 0
						: currentIndex + 1;
				viewPager.setCurrentItem(currentIndex, true);
			}
		};
	}

	public PagerAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(PagerAdapter adapter) {
		this.adapter = adapter;
		viewPager.setAdapter(adapter);
		pageIndicator.setViewPager(viewPager);

		// Auto-advance starts only with at least one page; delay is read here, so set it before.
		// The advance of an earlier adapter stops first.
		if (loop != null) {
			loop.cancel(false);
		}
		if (adapter.getCount() > 0) {
			loop = scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
				@Override
				public void run() {
					// Runs on the executor thread, so it only posts to the handler.
					handler.sendEmptyMessage(0);
				}
			}, delay, delay, TimeUnit.MILLISECONDS);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Shown again after a detach: a new thread, and setAdapter starts the advance again from
		// the first page.
		if (scheduledExecutorService.isShutdown()) {
			scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
			if (adapter != null) {
				setAdapter(adapter);
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Ends the thread, so it no longer posts to this view once its screen is gone.
		scheduledExecutorService.shutdownNow();
		super.onDetachedFromWindow();
	}
}
