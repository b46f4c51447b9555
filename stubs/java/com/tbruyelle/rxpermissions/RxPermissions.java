package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import rx.Observable;

/**
 * Stand-in for the RxPermissions library, which no registry serves. It does not show the
 * system's permission prompt: it emits whether every requested permission is granted already
 * (as the installer or the user left it), once, like the library's request().
 */
public class RxPermissions {
	private final Activity activity;

	private RxPermissions(Activity activity) {
		this.activity = activity;
	}

	public static RxPermissions getInstance(Activity activity) {
		return new RxPermissions(activity);
	}

	public Observable<Boolean> request(String... permissions) {
		for (String permission : permissions) {
			if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				return Observable.just(false);
			}
		}
		return Observable.just(true);
	}
}
