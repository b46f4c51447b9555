/*
 * Checks the scroll-to-end loading of PullToRefreshListView with a two-item list: reporting the
 * list as fully scrolled calls onPullUpToRefresh once. Further scrolls do nothing until
 * onPullUpRefreshComplete is called, and none load once setHasMoreData(false) has been called.
 */
package com.allezo.business.refresh;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.allezo.business.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PullToRefreshListViewTest extends AppTestCase {

	@Test
	public void scrollingToTheEndLoadsOnePageAtATimeUntilNoMoreData() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Built with null attributes, directly in code rather than from a layout.
		PullToRefreshListView view = new PullToRefreshListView(activity, null);
		final int[] loads = {0};
		view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loads[0]++;
			}
		});
		// Pull loading is off and scroll loading is on, so only onScroll can start a load.
		view.setPullLoadEnabled(false);
		view.setScrollLoadEnabled(true);
		ListView list = view.getRefreshableView();
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] {"a", "b"}));
		// Whatever count the list reports is passed as both the visible and the total count to
		// onScroll, so the last item always counts as in view.
		int total = list.getAdapter().getCount();

		view.onScroll(list, 0, total, total);
		// A second scroll while the first load is still running must not start another.
		view.onScroll(list, 0, total, total);
		assertEquals(1, loads[0]);
		// Completing the load lets the next scroll to the end start load 2.
		view.onPullUpRefreshComplete();
		view.onScroll(list, 0, total, total);
		assertEquals(2, loads[0]);
		view.onPullUpRefreshComplete();
		// With no more data, a scroll to the end no longer loads, so the count stays at 2.
		view.setHasMoreData(false);
		view.onScroll(list, 0, total, total);
		assertEquals(2, loads[0]);
	}
}
