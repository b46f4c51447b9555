package com.allezo.business.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * 网络变化广播：把新的网络状态交给 BaseActivity.evevt（最近创建的界面）。
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			if (BaseActivity.evevt != null) {
				BaseActivity.evevt.onNetChange(Tools.getNetWrokState(context));
			}
		}
	}

	public interface NetEvevt {
		void onNetChange(int netModile);
	}
}
