/*
 * AppStart: a stand-in for the device and its launcher (the host), not a test of the app. It starts the backend
 * stand-in and uses it as the JVM's HTTP proxy, grants the permissions the packaged manifest requests (as an install
 * would), starts the manifest's MAIN/LAUNCHER activity through the package manager's launch intent, lets the app
 * settle (runs the main looper on a clock that goes with real time, and starts each activity the app asks for, which
 * Robolectric leaves to the host; a tab screen's current tab is started too, as the framework's LocalActivityManager
 * would), and prints the screen reached: the activity and the texts shown, with any dialog on top.
 * With -Dstart.login=true it first stores a login of the seeded shop (13800000000 / 123456) as the password login
 * screen stores it, so the start's auto-login goes on to the main tabs.
 * Run: mvn -q -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allezo.business.net.PassLoginAsyncTask;
import com.allezo.business.utils.SPHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
	private static final long QUIET_MS = 4000, MAX_MS = 40000, STEP_MS = 50;

	@Test
	public void start() throws Exception {
		BackendStub backend = BackendStub.start();
		backend.useAsProxy();
		try {
			Application app = RuntimeEnvironment.getApplication();
			PackageManager pm = app.getPackageManager();
			PackageInfo info = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
			shadowOf(app).grantPermissions(info.requestedPermissions);
			if (Boolean.getBoolean("start.login")) {
				storeLogin("13800000000", "123456");
			}
			Intent launch = pm.getLaunchIntentForPackage(app.getPackageName());
			ActivityController<? extends Activity> current = start(launch);
			long quietSince = System.currentTimeMillis(), begin = quietSince;
			while (System.currentTimeMillis() - quietSince < QUIET_MS && System.currentTimeMillis() - begin < MAX_MS) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
				Thread.sleep(STEP_MS);
				Intent next = shadowOf(app).getNextStartedActivity();
				if (next == null) {
					continue;
				}
				if (next.getComponent() == null || !next.getComponent().getPackageName().equals(app.getPackageName())) {
					System.out.println("(the app asked the system for: " + next + ")");
					continue;
				}
				if (current.get().isFinishing()) {
					current.pause().stop().destroy();
				} else {
					current.pause().stop();
				}
				current = start(next);
				quietSince = System.currentTimeMillis();
			}
			print(current.get());
			if (current.get() instanceof TabActivity) {
				Intent tab = shadowOf(shadowOf(((TabActivity) current.get()).getTabHost()).getCurrentTabSpec()).getContentAsIntent();
				ActivityController<? extends Activity> content = start(tab);
				for (int i = 0; i < 60; i++) {
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
					Thread.sleep(STEP_MS);
				}
				System.out.println("Current tab:");
				print(content.get());
			}
		} finally {
			backend.stop();
		}
	}

	private static ActivityController<? extends Activity> start(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** What a user who logged in before has stored: the login as PasswordLoginActivity saves it. */
	private static void storeLogin(String account, String password) throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PassLoginAsyncTask task = new PassLoginAsyncTask(activity, account, password);
		task.setPhoneLoginListener((model, acc) -> SPHelper.getInstance(activity).saveUserInfo(acc, model.getShoplogo(),
				password, model.getToken(), model.getShopkey()));
		task.execute();
		task.get(20, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void print(Activity activity) {
		System.out.println("Screen: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
		texts(activity.getWindow().getDecorView(), "  ");
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog on top:");
			texts(dialog.getWindow().getDecorView(), "  ");
		}
	}

	private static void texts(View view, String indent) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			if (text.getText().length() > 0) {
				System.out.println(indent + text.getText());
			} else if (text.getHint() != null && text.getHint().length() > 0) {
				System.out.println(indent + "[" + text.getHint() + "]");
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
