package com.allezo.business;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;

import com.allezo.business.utils.XFJYUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import backend.BackendStub;

/** Runs each test against a fresh backend stand-in reached through the JVM's HTTP proxy settings. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected BackendStub backend;

	@Before
	public void startBackend() throws Exception {
		backend = BackendStub.start();
		backend.useAsProxy();
	}

	@After
	public void stopBackend() {
		backend.stop();
		XFJYUtils.loginInfoModel = new com.allezo.business.model.LoginInfoModel();
	}

	/** A plain activity to hand to tasks that show a loading dialog. */
	protected static Activity activity() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Waits for the task's background part, then delivers onPostExecute. */
	protected static void finish(AsyncTask<?, ?, ?> task) throws Exception {
		task.get(20, TimeUnit.SECONDS);
		idle();
	}

	/** Runs what is queued on the main looper, waiting a little for background work to post. */
	protected static void idle() throws InterruptedException {
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
