package com.allezo.business.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 包住布局里唯一一个 Pullable 子视图：它能下拉时下拉刷新（onRefresh），
 * 能上拉时上拉加载（onLoadMore）。
 */
public class PullToRefreshLayout extends PullLayout {
	private View content;
	private OnRefreshListener refreshListener;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() > 0) {
			content = getChildAt(0);
			addContent(content);
		}
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/** 刷新结束；result 为结果码（0 成功），这里只收起刷新头 */
	public void refreshFinish(int result) {
		finish(header);
	}

	/** 加载结束；result 为结果码（0 成功），这里只收起加载尾 */
	public void loadmoreFinish(int result) {
		finish(footer);
	}

	@Override
	boolean canDown() {
		return content instanceof Pullable && ((Pullable) content).canPullDown();
	}

	@Override
	boolean canUp() {
		return content instanceof Pullable && ((Pullable) content).canPullUp();
	}

	@Override
	void onStart(boolean down) {
		if (refreshListener == null) {
			return;
		}
		if (down) {
			refreshListener.onRefresh(this);
		} else {
			refreshListener.onLoadMore(this);
		}
	}

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}
}
