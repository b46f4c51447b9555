/*
 * Shows the main layout with a toast when created, and shows a connected or disconnected toast
 * each time a network change is reported.
 */
package com.allezo.business;

import android.os.Bundle;

import com.allezo.business.utils.BaseActivity;
import com.allezo.business.utils.Tools;

public class MainActivity extends BaseActivity{

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Tools.showToast(this, "哈哈哈哈");
	}

	@Override
	public void onNetChange(int netModile) {
		// Lets the base class handle the change first; any value other than the no-connection
		// constant counts as connected.
		super.onNetChange(netModile);
		// -1 means no network connection
		if (netModile==NET_WORK_NOCONNECT) {
			Tools.showToast(this, "网络未连接");
		}else {
			Tools.showToast(this, "网络已连接");
		}
	}
}
