/*
 * Drives the start-up and login screens under Robolectric: the welcome screen's network and
 * permission checks, device binding, the update download, automatic login from a stored login,
 * password login, SMS-code login and password reset. Each test first sets the shadow state
 * (network, granted permissions, device id, stored login, offered version) and only then builds
 * WelcomeActivity, because the activity reads that state while it is being set up. The outcome is
 * read from the application's queue of started activities, the latest toast or the latest dialog.
 * The small static helpers do that reading and typing.
 */
package com.allezo.business.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.allezo.business.AppTestCase;
import com.allezo.business.R;
import com.allezo.business.model.LoginInfoModel;
import com.allezo.business.net.DeviceBindAsyncTask;
import com.allezo.business.utils.CodeUtils;
import com.allezo.business.utils.SPHelper;
import com.allezo.business.utils.XFJYUtils;
import com.allezo.business.view.UpdateNoticeDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The start (WelcomeActivity), password login, code login and password reset, as the user goes through them. */
public class StartTest extends AppTestCase {
	/**
	 * The account typed into every login form and the one whose issued SMS code is read back from
	 * the backend. passwordLoginOpensTheTabsAndStoresTheLogin expects it to come back as the
	 * stored account.
	 */
	static final String PHONE = "13800000000";
	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Peeks first so that waiting does not consume the start, then pops it. Each call therefore
	 * returns the next start in order, and a test that calls it twice gets two different intents.
	 */
	static Intent started() throws InterruptedException {
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * The view must exist in the current layout and be a TextView (EditText qualifies). Otherwise
	 * the cast or setText throws.
	 */
	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/**
	 * Compares with text.equals(...), so a missing toast (null) just keeps the wait going instead
	 * of throwing.
	 */
	static void toast(String text) throws InterruptedException {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * setup() runs the full create/start/resume sequence, so the welcome screen's checks have
	 * begun before this returns.
	 */
	private WelcomeActivity welcome() {
		return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
	}

	/**
	 * Only tests that call this get READ_PHONE_STATE. The offline test deliberately leaves it
	 * ungranted to reach the refusal path.
	 */
	private void grantPhoneState() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	@Test
	public void offlineDialogRetriesAndARefusedPermissionEndsTheStart() throws Exception {
		// The current network info is kept so it can be put back. A null active network makes the
		// app see no connection when it starts.
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		WelcomeActivity welcome = welcome();
		Dialog offline = ShadowDialog.getLatestDialog();
		assertEquals("无网络，获取店铺信息失败", ((TextView) offline.findViewById(R.id.alert_msg)).getText().toString());

		// The network is restored before the retry button is clicked. The start then goes on to
		// the permission check, which fails because nothing granted the permission, so a toast is
		// shown and the activity finishes.
		shadowOf(cm).setActiveNetworkInfo(network);
		offline.findViewById(R.id.alert_neg_btn).performClick();
		assertEquals("请允许APP所需必要权限,否则程序将无法正常使用！", ShadowToast.getTextOfLatestToast());
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void startRegistersTheDeviceChecksTheVersionAndOpensCodeLogin() throws Exception {
		grantPhoneState();
		// The same device id is later bound directly, so the bind's "0" result ties back to what
		// the start registered.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000017");
		WelcomeActivity welcome = welcome();
		assertEquals(FirstLoginActivity.class.getName(), started().getComponent().getClassName());
		assertTrue(welcome.isFinishing());

		// A fresh login from AppTestCase supplies the token for the bind.
		assertEquals("0", bind("860000000000017", login().getToken()));
	}

	/**
	 * Runs DeviceBindAsyncTask outside any screen and returns the code its listener receives. The
	 * one-element array lets the lambda write a result, and it stays null if the listener is never
	 * called.
	 */
	private String bind(String imei, String token) throws Exception {
		final String[] result = {null};
		DeviceBindAsyncTask task = new DeviceBindAsyncTask(activity(), imei, "4", token);
		task.setDeviceBindListener(code -> result[0] = code);
		task.execute();
		finish(task);
		return result[0];
	}

	@Test
	public void anOfferedUpdateIsDownloadedAndHandedToTheInstaller() throws Exception {
		grantPhoneState();
		// The backend is made to offer a newer version, so the start shows an update notice
		// instead of moving on.
		backend.setVersion("1.4", "http://api1.host.example:3080/download/business-1.4.apk", "1");
		welcome();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateNoticeDialog);
		Dialog notice = ShadowDialog.getLatestDialog();
		// A back press must leave the notice open, so the update cannot be dismissed this way.
		notice.onBackPressed();
		assertTrue(notice.isShowing());
		notice.findViewById(R.id.update_btn).performClick();

		Intent install = started();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The downloaded file must be complete: 32 * 1024 = 32768 bytes, the size the backend
		// serves.
		assertEquals(32 * 1024, new File(app.getExternalFilesDir(null), "update.apk").length());
	}

	@Test
	public void aStoredLoginLogsInAgainAndAGoneTokenGoesToPasswordLogin() throws Exception {
		grantPhoneState();
		// The token is issued by a real login before it is stored, so the welcome screen finds a
		// valid stored login and logs in again.
		String token = login().getToken();
		SPHelper.getInstance(app).saveUserInfo(PHONE, "", "123456", token, "SK1001");
		welcome();
		assertEquals(MainTabActivity.class.getName(), started().getComponent().getClassName());
		// The automatic login gets a new token, so the shared login no longer holds the stored
		// one.
		assertNotEquals(token, XFJYUtils.loginInfoModel.getToken());

		// A token the backend never issued fails the check, and the start falls back to password
		// login with a toast.
		SPHelper.getInstance(app).saveUserInfo(PHONE, "", "123456", "gone", "SK1001");
		welcome();
		assertEquals(PasswordLoginActivity.class.getName(), started().getComponent().getClassName());
		assertEquals("登陆信息已失效!", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Fills both fields and submits. The account is always PHONE, and only the password varies.
	 */
	private void passwordLogin(Activity screen, String password) {
		type(screen, R.id.account_edit, PHONE);
		type(screen, R.id.password_edit, password);
		screen.findViewById(R.id.login_btn).performClick();
	}

	@Test
	public void passwordLoginOpensTheTabsAndStoresTheLogin() throws Exception {
		passwordLogin(Robolectric.buildActivity(PasswordLoginActivity.class).setup().get(), "123456");
		assertEquals(MainTabActivity.class.getName(), started().getComponent().getClassName());
		LoginInfoModel stored = SPHelper.getInstance(app).getUserInfo();
		assertEquals(PHONE, stored.getAccount());
		assertEquals("123456", stored.getMd5Pass());
		assertEquals(XFJYUtils.loginInfoModel.getToken(), stored.getToken());
	}

	@Test
	public void passwordLoginShowsTheServersTextAndWantsEveryField() throws Exception {
		PasswordLoginActivity screen = Robolectric.buildActivity(PasswordLoginActivity.class).setup().get();
		// The wrong-password text comes from the backend asynchronously, so the test waits for it
		// through toast().
		passwordLogin(screen, "654321");
		toast("账号或密码错误");
		// An empty password is rejected on the screen without a request, so the toast is already
		// there and no wait is needed.
		passwordLogin(screen, "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
	}

	/** Types the phone, passes the picture code and waits for the SMS code the backend issued. */
	private String smsCode(FirstLoginActivity screen) throws InterruptedException {
		// The phone number must be filled before the code button opens the picture-code dialog.
		type(screen, R.id.phone_edit, PHONE);
		screen.findViewById(R.id.get_code_btn).performClick();
		Dialog picture = ShadowDialog.getLatestDialog();
		((TextView) picture.findViewById(R.id.code_edit)).setText(CodeUtils.getInstance().getCode());
		picture.findViewById(R.id.ok_btn).performClick();
		toast("验证码已发送");
		// The SMS code is taken from the backend's record for PHONE. The test cannot read it from
		// the screen.
		return backend.smsCode(PHONE);
	}

	@Test
	public void codeLoginWithPictureAndSmsCodesOpensTheTabs() throws Exception {
		FirstLoginActivity screen = Robolectric.buildActivity(FirstLoginActivity.class).setup().get();
		// With an empty phone field the button only toasts and sends nothing.
		screen.findViewById(R.id.get_code_btn).performClick();
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		// The link only queues a start, so the same FirstLoginActivity instance carries on with
		// the code login below.
		screen.findViewById(R.id.password_login_txt).performClick();
		assertEquals(PasswordLoginActivity.class.getName(), started().getComponent().getClassName());

		type(screen, R.id.sms_code_edit, smsCode(screen));
		screen.findViewById(R.id.login_btn).performClick();
		assertEquals(MainTabActivity.class.getName(), started().getComponent().getClassName());
		// The shop key of the logged-in account is what gets stored for the next start.
		assertEquals("SK1001", SPHelper.getInstance(app).getUserInfo().getShopkey());
	}

	@Test
	public void passwordResetWithTheSmsCodeThenLogsInWithTheNewPassword() throws Exception {
		FirstLoginActivity screen = Robolectric.buildActivity(FirstLoginActivity.class).setup().get();
		type(screen, R.id.sms_code_edit, smsCode(screen));
		type(screen, R.id.new_password_edit, "k9-new");
		screen.findViewById(R.id.reset_pass_btn).performClick();
		// The intent started after the reset is captured before the toast check and is then used
		// to build the password login screen, so that screen opens with whatever the reset passed
		// along.
		Intent next = started();
		assertEquals("密码重置成功，请用新密码登录", ShadowToast.getTextOfLatestToast());

		passwordLogin(Robolectric.buildActivity(PasswordLoginActivity.class, next).setup().get(), "k9-new");
		assertEquals(MainTabActivity.class.getName(), started().getComponent().getClassName());
	}
}
