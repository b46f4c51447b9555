package com.allezo.business.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import com.allezo.business.refresh.ILoadingLayout.State;

/**
 * 下拉刷新的 ListView。开启滚动加载后列表末尾有一个加载尾，滚到它时调用一次
 * onPullUpToRefresh，直到 onPullUpRefreshComplete；setHasMoreData(false) 后不再加载。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {
	private LoadingLayout loadMoreFooter;
	private boolean scrollLoadEnabled;
	private boolean hasMoreData = true;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getRefreshableView().setOnScrollListener(this);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		return new PullableListView(context);
	}

	@Override
	boolean canDown() {
		return ((Pullable) getRefreshableView()).canPullDown();
	}

	@Override
	boolean canUp() {
		return hasMoreData && ((Pullable) getRefreshableView()).canPullUp();
	}

	@Override
	boolean isBusy() {
		return super.isBusy() || (loadMoreFooter != null && loadMoreFooter.getState() == State.REFRESHING);
	}

	/** 是否在滚到最后一行时自动加载 */
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		if (this.scrollLoadEnabled == scrollLoadEnabled) {
			return;
		}
		this.scrollLoadEnabled = scrollLoadEnabled;
		if (loadMoreFooter == null) {
			loadMoreFooter = new LoadingLayout(getContext(), false);
			loadMoreFooter.setState(hasMoreData ? State.RESET : State.NO_MORE_DATA);
		}
		if (scrollLoadEnabled) {
			getRefreshableView().addFooterView(loadMoreFooter, null, false);
		} else {
			getRefreshableView().removeFooterView(loadMoreFooter);
		}
	}

	public void setHasMoreData(boolean hasMoreData) {
		this.hasMoreData = hasMoreData;
		setFooterState(footer, hasMoreData);
		if (loadMoreFooter != null) {
			setFooterState(loadMoreFooter, hasMoreData);
		}
	}

	private void setFooterState(LoadingLayout layout, boolean hasMoreData) {
		if (!hasMoreData) {
			layout.setState(State.NO_MORE_DATA);
		} else if (layout.getState() != State.REFRESHING) {
			// 正在加载的不打断
			layout.setState(State.RESET);
		}
	}

	@Override
	public void onPullUpRefreshComplete() {
		super.onPullUpRefreshComplete();
		if (loadMoreFooter != null && loadMoreFooter.getState() == State.REFRESHING) {
			loadMoreFooter.setState(State.RESET);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		ListView listView = getRefreshableView();
		int rows = totalItemCount - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
		// 有数据且已滚到最后一行（加载尾露出）时加载下一页
		if (scrollLoadEnabled && hasMoreData && rows > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
				&& !isBusy()) {
			loadMoreFooter.setState(State.REFRESHING);
			onStart(false);
		}
	}
}
