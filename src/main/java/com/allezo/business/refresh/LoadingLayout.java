package com.allezo.business.refresh;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 刷新头/加载尾：一个显示当前状态的 TextView，没有动画。
 */
class LoadingLayout extends LinearLayout implements ILoadingLayout {
	private final boolean header;
	private final TextView stateText;
	private final int contentSize;
	private State state = State.NONE;
	private CharSequence lastUpdated;

	LoadingLayout(Context context, boolean header) {
		super(context);
		this.header = header;
		// 头部被拉开时文字贴在底边
		setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		contentSize = (int) (60 * getResources().getDisplayMetrics().density);
		stateText = new TextView(context);
		stateText.setGravity(Gravity.CENTER);
		stateText.setTextColor(0xFF666666);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, contentSize);
		addView(stateText, lp);
		setState(State.RESET);
	}

	@Override
	public State getState() {
		return state;
	}

	@Override
	public void setState(State state) {
		this.state = state;
		String text;
		switch (state) {
		case PULL_TO_REFRESH:
			text = header ? "下拉可以刷新" : "上拉可以加载更多";
			break;
		case RELEASE_TO_REFRESH:
			text = header ? "松开立即刷新" : "松开立即加载";
			break;
		case REFRESHING:
		case LOADING:
			text = header ? "正在刷新..." : "正在加载...";
			break;
		case NO_MORE_DATA:
			text = "没有更多数据了";
			break;
		default:
			text = header ? "下拉可以刷新" : "加载更多";
			break;
		}
		if (header && lastUpdated != null) {
			text += "\n最后更新：" + lastUpdated;
		}
		stateText.setText(text);
	}

	void setLastUpdatedLabel(CharSequence label) {
		lastUpdated = label;
		setState(state);
	}

	@Override
	public void onPull(float scaleOfLayout) {
		// 只显示文字，不随拉动比例变化
	}

	@Override
	public int getContentSize() {
		return contentSize;
	}
}
