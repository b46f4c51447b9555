/*
 * Keeps a static list of registered activities so finishActivity can finish them together; it
 * holds them until cleared.
 */
package com.allezo.business.main;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记下打开的界面，需要时一起关闭。
 */
public class CacheActivity {
	public static List<Activity> activityList = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/** 关闭记下的全部界面并清空 */
	public static void finishActivity() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}
}
