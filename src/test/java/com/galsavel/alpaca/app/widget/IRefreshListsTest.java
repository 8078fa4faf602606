/*
 * Tests the library's list widgets: IRefreshRecyclerview, IRefreshRecyclerview2, IRefreshWaterWall
 * and IRecyclerLoaderMoreView. Each list is built in code with a listener, a row layout and a
 * mapping from a map key to the text1 view, is filled with addDatas and then gets a notifyRefresh
 * code. idle() lets the posted layout work run. A pull to refresh is imitated by calling the
 * SwipeRefreshLayout's own listener. Loading more is triggered by scroll-idle events. Listener
 * counts refreshes and requests for more, and Delegate records clicks and render callbacks so the
 * tests can check which overloads run.
 */
package com.galsavel.alpaca.app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.galsavel.alpaca.IAlpaca;
import com.galsavel.alpaca.app.widget.adapter.spi.IItemViewHolderSpi;
import com.galsavel.alpaca.lang.AlpacaContext;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class IRefreshListsTest {

	/**
	 * Implements both refresh interfaces so one counter serves every list kind; either onMore
	 * overload adds to mores.
	 */
	public static class Listener implements IRefreshRecyclerview.IRefresh, IRefresh {
		int refreshes, mores;

		public void onRefresh() {
			refreshes++;
		}

		public void onMore(IRefreshRecyclerview irecyclerview) {
			mores++;
		}

		public void onMore() {
			mores++;
		}
	}

	/** Makes each row itself from the row's map. */
	public static class RowListener extends Listener {
		/**
		 * Returning a View makes it the row itself, so no layout id or mapping is needed.
		 */
		public Object newItemView(int position, View convertView, ViewGroup parent, Object item) {
			TextView view = new TextView(parent.getContext());
			view.setText(String.valueOf(((Map<?, ?>) item).get("own")));
			return view;
		}
	}

	/** Gives a layout id for each row. */
	public static class LayoutListener extends Listener {
		public Object newItemView(int position, View convertView, ViewGroup parent, Object item) {
			// Returning a layout id makes the list inflate the row and fill it through its
			// mapping.
			return android.R.layout.simple_list_item_1;
		}
	}

	public static class Columns implements IRefreshWaterWall.Builder {
		public int getStaggeredColumns() {
			return 3;
		}
	}

	/**
	 * One click is expected to call all three onItemClick overloads, and only the renderedItem
	 * with extras records anything.
	 */
	public static class Delegate implements IItemViewHolderSpi {
		List<String> calls = new ArrayList<String>();
		/**
		 * Whatever this holds is returned from onItemLongClick; TRUE makes performLongClick report
		 * handled, while a non-Boolean such as "yes" makes it report not handled.
		 */
		Object longClick = Boolean.TRUE;

		public void onItemClick(View item, int position, Object object) {
			calls.add("click3 " + position + " " + object);
		}

		public void onItemClick(View item, int position) {
			calls.add("click2 " + position);
		}

		public void onItemClick(View item) {
			calls.add("click1");
		}

		public Object onItemLongClick(View item, int position, Object object) {
			return longClick;
		}

		public void renderedItem(View view) {
		}

		public void renderedItem(View view, int position) {
		}

		public void renderedItem(View view, int position, Map<String, Object> extras) {
			calls.add("rendered " + position);
		}
	}

	AppCompatActivity activity;
	/**
	 * JUnit makes a new test instance per test, so each test starts with zeroed counters.
	 */
	Listener listener = new Listener();

	@Before
	public void setUp() {
		IAlpaca.init(RuntimeEnvironment.getApplication(), 1);
		activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
	}

	static Map<String, Object> row(String key, String text) {
		return Collections.<String, Object>singletonMap(key, text);
	}

	static AlpacaContext mapping(String key) {
		AlpacaContext mapping = new AlpacaContext();
		// text1 is the TextView inside simple_list_item_1, which every row here uses; each test
		// uses its own key.
		mapping.set(key, android.R.id.text1);
		return mapping;
	}

	static void idle() {
		// Two seconds of looper time also runs posted work that is delayed, not only what is due
		// now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** What a pull to refresh calls: the layout's registered listener. */
	static void pull(SwipeRefreshLayout layout) {
		// mListener is private, so it is read by reflection and called as a finished pull would
		// call it, with no touch gesture.
		ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
	}

	@Test
	public void refreshRecyclerviewShowsRowsRefreshesAndLoadsMore() {
		IRefreshRecyclerview list = new IRefreshRecyclerview(activity).lisenter(listener)
				.resId(android.R.layout.simple_list_item_1).dataMapping(mapping("listName"));
		activity.setContentView(list);
		list.addDatas(row("listName", "a"), row("listName", "b"));
		list.notifyRefresh(273);
		idle();
		ILoadMoreListView rows = list.getRecyclerView();
		// The second row shows the second map's value through the mapping.
		assertEquals("b", ((TextView) rows.getChildAt(1)).getText().toString());

		pull(list.getSwipeRefreshLayout());
		assertEquals(1, listener.refreshes);

		list.addDatas(row("listName", "c"));
		list.notifyRefresh(273);
		idle();
		// After the pull, the new row does not follow "a" and "b", which would have made three;
		// "c" is at the top instead.
		assertEquals(2, rows.getCount());
		assertEquals("c", ((TextView) rows.getChildAt(0)).getText().toString());
		// Calling the scroll-state callback with idle stands in for a scroll that ended, which is
		// when the list asks for more.
		rows.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(1, listener.mores);
		list.notifyRefresh(272);
		rows.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// After notifyRefresh(272) an ended scroll asks for nothing more.
		assertEquals(1, listener.mores);

		list.notifyRefresh(274);
		assertEquals(View.VISIBLE, list.refreshError.getVisibility());
		// Clicking the error view starts a refresh and hides the view again.
		list.refreshError.performClick();
		assertEquals(2, listener.refreshes);
		assertEquals(View.INVISIBLE, list.refreshError.getVisibility());
	}

	@Test
	public void refreshRecyclerviewTakesListenerRowsOrShowsErrorWithoutListener() {
		// No resId or mapping is set; rows come only from RowListener.
		IRefreshRecyclerview list = new IRefreshRecyclerview(activity).lisenter(new RowListener());
		activity.setContentView(list);
		list.addDatas(row("own", "x"));
		idle();
		assertEquals("x", ((TextView) list.getRecyclerView().getChildAt(0)).getText().toString());
		// A row inflated from the listener's layout id is rendered from the item with the list's mapping.
		IRefreshRecyclerview byId = new IRefreshRecyclerview(activity).lisenter(new LayoutListener())
				.dataMapping(mapping("idName"));
		activity.setContentView(byId);
		byId.addDatas(row("idName", "y"));
		idle();
		assertEquals("y", ((TextView) byId.getRecyclerView().getChildAt(0)).getText().toString());

		// With no listener, the error view is not shown at once but only after the looper runs, so
		// it is posted.
		list.lisenter(null).onRefresh();
		assertEquals(View.INVISIBLE, list.refreshError.getVisibility());
		idle();
		assertEquals(View.VISIBLE, list.refreshError.getVisibility());
	}

	static TextView text(RecyclerView rows, int position) {
		// Looks up by adapter position, which works only for rows that are laid out.
		return (TextView) rows.findViewHolderForAdapterPosition(position).itemView.findViewById(android.R.id.text1);
	}

	/** A scroll that comes to rest. */
	static void scrollEnds(RecyclerView rows) {
		// Starting a smooth scroll and stopping it moves the scroll state back to idle, which the
		// list watches to load more.
		rows.smoothScrollBy(0, 1);
		rows.stopScroll();
	}

	@Test
	public void refreshRecyclerview2ShowsRowsFooterStatesAndClicks() {
		Delegate delegate = new Delegate();
		IRefreshRecyclerview2 list = new IRefreshRecyclerview2(activity).lisenter(listener)
				.resId(android.R.layout.simple_list_item_1).dataMapping(mapping("list2Name"));
		list.delegate(delegate);
		activity.setContentView(list);
		list.addDatas(row("list2Name", "a"), row("list2Name", "b"));
		list.notifyRefresh(273);
		idle();
		IRecyclerLoaderMoreView rows = list.recyclerView;
		assertEquals("b", text(rows, 1).getText().toString());
		assertTrue(delegate.calls.contains("rendered 1"));
		// The footer's text before any pull or request for more.
		assertEquals("上拉查看更多", rows.footerHolder.textView.getText().toString());

		delegate.calls.clear();
		rows.findViewHolderForAdapterPosition(1).itemView.performClick();
		// The three-argument overload gets the row's own map as the object.
		assertEquals(Arrays.asList("click1", "click2 1", "click3 1 {list2Name=b}"), delegate.calls);
		assertTrue(rows.findViewHolderForAdapterPosition(0).itemView.performLongClick());

		pull(list.getSwipeRefreshLayout());
		assertEquals(1, listener.refreshes);
		// A pull switches the footer text at once.
		assertEquals("正在加载", rows.footerHolder.textView.getText().toString());
		list.notifyRefresh(273);
		scrollEnds(rows);
		assertEquals(1, listener.mores);
		list.notifyRefresh(272);
		assertEquals("~没有更多了~", rows.footerHolder.textView.getText().toString());
		// Once notifyRefresh(272) has set the footer text, a scroll end asks for no more until
		// notifyRefresh(273) comes again.
		scrollEnds(rows);
		assertEquals(1, listener.mores);
		list.notifyRefresh(273);
		scrollEnds(rows);
		assertEquals(2, listener.mores);

		list.notifyRefresh(274);
		assertEquals(View.VISIBLE, list.refreshError.getVisibility());
		list.refreshError.performClick();
		assertEquals(2, listener.refreshes);
	}

	@Test
	public void waterWallShowsRowsInColumnsAndLoadsMore() {
		IRefreshWaterWall wall = new IRefreshWaterWall(activity).lisenter(listener)
				.resId(android.R.layout.simple_list_item_1).dataMapping(mapping("wallName")).setup(new Columns());
		activity.setContentView(wall);
		wall.addDatas(row("wallName", "a"), row("wallName", "b"));
		wall.notifyRefresh(273);
		idle();
		// The span count comes from Columns through setup.
		assertEquals(3, ((StaggeredGridLayoutManager) wall.recyclerView.getLayoutManager()).getSpanCount());
		assertEquals("b", text(wall.recyclerView, 1).getText().toString());

		pull(wall.swipeRefreshLayout);
		assertEquals(1, listener.refreshes);
		wall.notifyRefresh(273);
		scrollEnds(wall.recyclerView);
		// Two scroll ends after one notifyRefresh(273) bring just one request for more.
		scrollEnds(wall.recyclerView);
		assertEquals(1, listener.mores);
		wall.notifyRefresh(272);
		scrollEnds(wall.recyclerView);
		assertEquals(1, listener.mores);

		wall.notifyRefresh(274);
		assertEquals(View.VISIBLE, wall.refreshError.getVisibility());
		wall.refreshError.performClick();
		assertEquals(2, listener.refreshes);
	}

	@Test
	public void rowsAddedLaterFadeInAboveTheFooterAndClearEmpties() {
		Delegate delegate = new Delegate();
		// Not a Boolean, so the long click below is expected to report not handled.
		delegate.longClick = "yes";
		IRefreshRecyclerview2 list = new IRefreshRecyclerview2(activity).lisenter(listener)
				.resId(android.R.layout.simple_list_item_1).dataMapping(mapping("laterName"));
		list.delegate(delegate);
		activity.setContentView(list);
		list.addDatas(row("laterName", "a"), row("laterName", "b"));
		list.notifyRefresh(273);
		idle();
		list.addDatas(row("laterName", "c"));
		list.notifyRefresh(273);
		idle();
		IRecyclerLoaderMoreView rows = list.recyclerView;
		assertEquals("c", text(rows, 2).getText().toString());
		// The row added later has finished its fade-in: fully opaque and no animation still
		// running.
		assertEquals(1f, rows.getChildAt(2).getAlpha(), 0f);
		assertFalse(rows.getItemAnimator().isRunning());
		// The footer holder follows the last data row, at position 3 for rows 0 to 2.
		assertSame(rows.footerHolder, rows.findViewHolderForAdapterPosition(3));
		assertFalse(rows.findViewHolderForAdapterPosition(0).itemView.performLongClick());

		list.clear();
		idle();
		// After clear only one child, the footer, is left.
		assertEquals(1, rows.getChildCount());
	}

	@Test
	public void rowsAddedBelowTheScreenAreReachedByScrolling() {
		IRefreshRecyclerview2 list = new IRefreshRecyclerview2(activity).lisenter(listener)
				.resId(android.R.layout.simple_list_item_1).dataMapping(mapping("farName"));
		activity.setContentView(list);
		List<Map<String, Object>> many = new ArrayList<Map<String, Object>>();
		// Twenty rows are more than the screen holds, so rows added later start off screen.
		for (int i = 0; i < 20; i++) {
			many.add(row("farName", "r" + i));
		}
		list.addDatas(many);
		list.notifyRefresh(273);
		idle();
		list.addDatas(row("farName", "s"), row("farName", "t"));
		list.notifyRefresh(273);
		idle();
		IRecyclerLoaderMoreView rows = list.recyclerView;
		// The large offset carries the list to its end so the newest rows get laid out.
		rows.scrollBy(0, 100000);
		assertEquals("t", text(rows, 21).getText().toString());
		// addDatas also takes a List, not only separate maps.
		list.addDatas(Arrays.asList(row("farName", "u")));
		list.notifyRefresh(273);
		idle();
		rows.scrollBy(0, 100000);
		assertEquals("u", text(rows, 22).getText().toString());
		assertSame(rows.footerHolder, rows.findViewHolderForAdapterPosition(23));
	}

	/** Rows of two kinds that tell of their own changes. */
	static class Kinds extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		List<String> rows = new ArrayList<String>(Arrays.asList("a"));

		public int getItemCount() {
			return rows.size();
		}

		public int getItemViewType(int position) {
			// Alternates kinds: position 0 gets type 0 and position 1 gets type 1.
			return position % 2;
		}

		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			TextView view = new TextView(parent.getContext());
			// The tag carries the view type into the row's text, so "b1" shows position 1 was
			// created with type 1.
			view.setTag(viewType);
			// ViewHolder is abstract, so an empty anonymous subclass is made.
			return new RecyclerView.ViewHolder(view) {};
		}

		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			((TextView) holder.itemView).setText(rows.get(position) + holder.itemView.getTag());
		}
	}

	@Test
	public void loaderMoreViewFollowsItsAdaptersKindsAndChanges() {
		IRecyclerLoaderMoreView rows = new IRecyclerLoaderMoreView(activity);
		activity.setContentView(rows);
		Kinds kinds = new Kinds();
		rows.setAdapter(kinds);
		idle();
		kinds.rows.add("b");
		// Reported on the inner adapter only; the loader view must pick the change up itself.
		kinds.notifyItemInserted(1);
		idle();
		// Two data rows plus the footer row that the loader view adds.
		assertEquals(3, rows.getChildCount());
		assertEquals("a0", ((TextView) rows.getChildAt(0)).getText().toString());
		assertEquals("b1", ((TextView) rows.getChildAt(1)).getText().toString());
	}
}
