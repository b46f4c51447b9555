package com.allezo.business.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 可下拉刷新的控件：LinearLayout 里依次是刷新头、可刷新的视图、加载尾。
 */
public abstract class PullToRefreshBase<T extends View> extends PullLayout {
	private final T refreshableView;
	private OnRefreshListener<T> refreshListener;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		pullLoadEnabled = false;
		refreshableView = createRefreshableView(context);
		addContent(refreshableView);
	}

	/** 构造时调用一次，创建被包住的视图 */
	protected abstract T createRefreshableView(Context context);

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		this.refreshListener = refreshListener;
	}

	/** 是否允许在底部上拉加载 */
	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		this.pullLoadEnabled = pullLoadEnabled;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		header.setLastUpdatedLabel(label);
	}

	public void onPullDownRefreshComplete() {
		finish(header);
	}

	public void onPullUpRefreshComplete() {
		finish(footer);
	}

	@Override
	void onStart(boolean down) {
		if (refreshListener == null) {
			return;
		}
		if (down) {
			refreshListener.onPullDownToRefresh(this);
		} else {
			refreshListener.onPullUpToRefresh(this);
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}
}
