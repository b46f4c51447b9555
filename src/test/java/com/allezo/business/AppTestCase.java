package com.allezo.business;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;

import com.allezo.business.common.CommonApplication;
import com.allezo.business.model.LoginInfoModel;
import com.allezo.business.net.PassLoginAsyncTask;
import com.allezo.business.utils.SPHelper;
import com.allezo.business.utils.XFJYUtils;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.BackendStub;

/** Runs each test against a fresh backend stand-in reached through the JVM's HTTP proxy settings. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected BackendStub backend;

	@Before
	public void startBackend() throws Exception {
		// SPHelper keeps the first context it was given; each test has a new application.
		java.lang.reflect.Field instance = SPHelper.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		backend = BackendStub.start();
		backend.useAsProxy();
	}

	@After
	public void stopBackend() throws Exception {
		backend.stop();
		XFJYUtils.loginInfoModel = new LoginInfoModel();
		CommonApplication.USER_KEY = null;
		resetPicasso();
	}

	/** The next test's application sets the picture loader singleton again, which Picasso allows only while none is set. */
	private static void resetPicasso() throws Exception {
		java.lang.reflect.Field singleton = Picasso.class.getDeclaredField("singleton");
		singleton.setAccessible(true);
		Picasso picasso = (Picasso) singleton.get(null);
		singleton.set(null, null);
		if (picasso != null) {
			picasso.shutdown();
		}
	}

	/** A plain activity to hand to tasks that show a loading dialog. */
	protected static Activity activity() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Waits for the task's background part (which posts its result before it ends), then delivers onPostExecute. */
	protected static void finish(AsyncTask<?, ?, ?> task) throws Exception {
		task.get(20, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs in with the seeded shop account as the login screen does, and returns the login. */
	protected static LoginInfoModel login() throws Exception {
		final LoginInfoModel[] result = {null};
		PassLoginAsyncTask task = new PassLoginAsyncTask(activity(), "13800000000", "123456");
		task.setPhoneLoginListener((model, account) -> result[0] = model);
		task.execute();
		finish(task);
		XFJYUtils.loginInfoModel = result[0];
		CommonApplication.USER_KEY = result[0].getToken();
		return result[0];
	}

	/** Runs the main looper until the condition holds (background tasks post to it), at most 20 s. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		if (!condition.getAsBoolean()) {
			throw new AssertionError("condition not reached");
		}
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
