/*
 * Exercises the screens reached after login. Each test logs in first, builds an activity, waits on
 * its text or on the backend, and checks views, toasts, dialogs and started intents. Some tests
 * call the network tasks directly, either to change the backend (shipping an order) or to check
 * what it then reports (token validity, server time). Robolectric shadows stand in for network
 * state, permissions, media playback and the main looper's clock, and a security manager
 * intercepts System.exit.
 */
package com.allezo.business.main;

import static com.allezo.business.main.StartTest.started;
import static com.allezo.business.main.StartTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.allezo.business.AppTestCase;
import com.allezo.business.R;
import com.allezo.business.common.CommonApplication;
import com.allezo.business.model.UserModel;
import com.allezo.business.net.QueryServerTimeFromNet;
import com.allezo.business.net.TokenIsExistAsyncTask;
import com.allezo.business.net.UpdateDeliveryAsyncTask;
import com.allezo.business.utils.SPHelper;
import com.allezo.business.utils.XFJYUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.security.Permission;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.TimeUnit;

/** After login: the main tabs, the shop home and the screens it opens, the push receiver and the server time. */
public class HomeTest extends AppTestCase {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Runs before each test, so every screen here starts logged in.
	 */
	@Before
	public void loggedIn() throws Exception {
		login();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Reads a view in the latest dialog, which is the one the last click opened.
	 */
	private static String dialogText(int id) {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}

	/**
	 * Returns only after the shop name has loaded, so callers see the loaded shop info.
	 */
	private ActivityController<ShopHomeActivity> home() throws InterruptedException {
		ActivityController<ShopHomeActivity> home = Robolectric.buildActivity(ShopHomeActivity.class).setup();
		waitFor(() -> text(home.get(), R.id.shop_name_txt).equals("阿莱佐便利店"));
		return home;
	}

	@Test
	public void tabsPollTheBadgesAndTwoBacksExit() throws Exception {
		ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
		MainTabActivity tabs = controller.get();
		// The order badge fills in from the backend with 3, and the message dot shows.
		waitFor(() -> text(tabs, R.id.order_number).equals("3"));
		assertEquals(View.VISIBLE, tabs.findViewById(R.id.message_num_img).getVisibility());
		tabs.findViewById(R.id.radio_tab_order).performClick();
		assertEquals("tab_order", tabs.getTabHost().getCurrentTabTag());
		// other keys reach the views: the D-pad centre on the focused messages tab selects it
		tabs.findViewById(R.id.radio_tab_msg).requestFocus();
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
		assertEquals("tab_message", tabs.getTabHost().getCurrentTabTag());

		// Ships one order through the delivery task, outside the screen, and blocks until its
		// background work ends.
		UpdateDeliveryAsyncTask ship = new UpdateDeliveryAsyncTask(activity(), "2406010001", "", "0", "", "");
		ship.setUpdateDeliveryListener((code, order) -> { });
		ship.execute();
		ship.get(20, TimeUnit.SECONDS);
		// Advancing the main looper by 5 s lets the badge poll run again, and the badge then shows
		// 2.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		waitFor(() -> text(tabs, R.id.order_number).equals("2"));

		// The first back press only warns; the second calls System.exit.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		tabs.dispatchKeyEvent(back);
		StartTest.toast("再按一次退出程序");
		// The manager allows every permission check but turns System.exit into a
		// SecurityException, so the exit is caught without stopping the test JVM.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission permission) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			tabs.dispatchKeyEvent(back);
			// Reached only if the second back press didn't exit.
			fail("no exit");
		} catch (SecurityException exit) {
			assertTrue(tabs.isFinishing());
		} finally {
			// Removed in finally so that later tests run without it.
			System.setSecurityManager(null);
		}
		// the badge poll ends with the screen
		controller.destroy();
		// After destroy, the handler holds no pending run of the poll.
		assertFalse(tabs.handler.hasCallbacks(tabs.runnable));
	}

	@Test
	@Config(application = SoundApp.class)
	public void homeShowsTheShopTodayAndItsActivitiesAndOpensTheDetail() throws Exception {
		ShopHomeActivity home = home().get();
		// Hours, state, today's orders and the amount come from the backend; the order count loads
		// later, so the test waits for it.
		assertEquals("营业时间:08:00-22:00", text(home, R.id.business_txt));
		assertEquals("营业中", text(home, R.id.on_business_txt));
		waitFor(() -> text(home, R.id.order_num_text).equals("1单"));
		assertEquals("¥9.00", text(home, R.id.order_money_text));
		assertEquals(View.VISIBLE, home.findViewById(R.id.no_reply_img).getVisibility());
		assertEquals(1, ((ViewGroup) home.findViewById(R.id.discount_img_layout)).getChildCount());

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected Wi-Fi network plus the connectivity broadcast tells the app the network is
		// up.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		boolean[] answered = {false};
		// Fetches an activity image and records that Picasso answered, whether with success or
		// with an error.
		Picasso.with(home).load("http://img.host.example/act/1.png").fetch(new Callback() {
			public void onSuccess() {
				answered[0] = true;
			}

			public void onError() {
				answered[0] = true;
			}
		});
		// the loader delivers its results in batches, 200 ms apart
		for (int i = 0; i < 100 && !answered[0]; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			Thread.sleep(20);
		}
		// The loader must have answered within 100 rounds, about 20 s of looper time; the short
		// sleep in each round gives its threads time to work.
		assertTrue(answered[0]);

		home.findViewById(R.id.shop_detail_layout).performClick();
		// started() returns the intent the click launched, which is used to build the detail
		// screen.
		Activity detail = Robolectric.buildActivity(ShopDetailActivity.class, started()).setup().get();
		assertEquals("阿莱佐便利店", text(detail, R.id.shop_name_txt));
		assertEquals("08:00-22:00", text(detail, R.id.business_hours_txt));
		assertEquals("营业中", text(detail, R.id.business_state_txt));
	}

	@Test
	public void homeExplainsTheFiguresAndCallsTheServiceNumber() throws Exception {
		ShopHomeActivity home = home().get();
		home.findViewById(R.id.today_already_img).performClick();
		// The info icon opens a dialog explaining today's orders.
		assertTrue(dialogText(R.id.alert_msg).startsWith("今日订单是指当天用户支付的有效订单总数"));

		// CALL_PHONE is granted first, so the service button can go on to its dialog with the
		// number.
		shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
		home.findViewById(R.id.contactService).performClick();
		waitFor(() -> dialogText(R.id.alert_msg).equals("400-800-1234"));
		// Confirming starts an ACTION_CALL intent for that number.
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_pos_btn).performClick();
		Intent call = started();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:400-800-1234"), call.getData());
	}

	@Test
	public void logoutForgetsTheLoginAndTheBackendDropsTheToken() throws Exception {
		String token = XFJYUtils.loginInfoModel.getToken();
		// Stores the login in preferences so that logout has a saved token to clear.
		SPHelper.getInstance(app).saveUserInfo("13800000000", "", "123456", token, "SK1001");
		// Logout opens password login and empties the stored token.
		Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.logout_btn).performClick();
		assertEquals(PasswordLoginActivity.class.getName(), started().getComponent().getClassName());
		assertEquals("", SPHelper.getInstance(app).getUserInfo().getToken());

		final UserModel[] check = {null};
		// Asks the backend about the old token; the test expects result code 900001 for it.
		TokenIsExistAsyncTask task = new TokenIsExistAsyncTask(token);
		task.setTokenIsExistListener(model -> check[0] = model);
		task.execute();
		finish(task);
		assertEquals("900001", check[0].getResultCode());
	}

	@Test
	public void businessStateSwitchIsShownByTheHome() throws Exception {
		ActivityController<ShopHomeActivity> home = home();
		home.get().findViewById(R.id.on_business_txt).performClick();
		Activity state = Robolectric.buildActivity(BusinessStateActivity.class, started()).setup().get();
		assertEquals("营业中", text(state, R.id.business_state_txt));
		// Toggling from open to paused updates the state text, and the button then offers to
		// reopen.
		state.findViewById(R.id.change_state_btn).performClick();
		toast("修改成功");
		assertEquals("暂停营业", text(state, R.id.business_state_txt));
		assertEquals("开始营业", text(state, R.id.change_state_btn));

		// Pausing and resuming the home reloads it, and it then shows the paused state.
		home.pause().resume();
		waitFor(() -> text(home.get(), R.id.on_business_txt).equals("暂停营业"));
	}

	/** The app as installed (its normal permissions granted), with Robolectric told how long the raw sound plays (it decodes no media). */
	public static class SoundApp extends CommonApplication {
		/**
		 * Grants network-state access and makes every media source report a 200 ms duration with
		 * no preparation delay. Both are set before super.onCreate runs the app's own start-up.
		 */
		@Override
		public void onCreate() {
			shadowOf(this).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
			ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
			super.onCreate();
		}
	}

	@Test
	@Config(application = SoundApp.class)
	public void paymentNotificationPlaysTheSoundAndOpeningOneOpensTheTabs() throws Exception {
		// A notification whose alert isn't a payment message leaves the player silent.
		Intent other = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).putExtra(JPushInterface.EXTRA_ALERT, "有新消息");
		app.sendBroadcast(other);
		idle();
		assertFalse(CommonApplication.mp.isPlaying());
		// The same notification with a payment alert starts the sound.
		app.sendBroadcast(new Intent(other).putExtra(JPushInterface.EXTRA_ALERT, "订单2406010001已成功支付"));
		idle();
		assertTrue(CommonApplication.mp.isPlaying());

		// Opening a notification starts the main tabs.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED));
		idle();
		assertEquals(MainTabActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void serverTimeIsTheBackendsNow() throws Exception {
		final String[] time = {null};
		QueryServerTimeFromNet task = new QueryServerTimeFromNet("1");
		task.setGetServerTimeListener(result -> time[0] = result);
		task.execute();
		finish(task);
		// The reply must parse with this pattern and lie within 60 s of the local clock.
		LocalDateTime now = LocalDateTime.parse(time[0], DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
		assertTrue(Math.abs(Duration.between(now, LocalDateTime.now()).getSeconds()) < 60);
	}
}
