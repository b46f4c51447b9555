/*
 * Checks that MainActivity shows its start toast, then shows a not-connected toast when a
 * connectivity broadcast arrives while no active network is set.
 */
package com.allezo.business;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestCase {

	@Test
	public void toastsOnStartAndOnANetworkChange() {
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals("哈哈哈哈", ShadowToast.getTextOfLatestToast());

		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the connection look absent when the broadcast is handled.
		shadowOf(manager).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// The broadcast is delivered through the main looper, so it must run before the toast is
		// read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("网络未连接", ShadowToast.getTextOfLatestToast());
	}
}
