/*
 * Calls the net tasks for login, token check, password reset, shipping and bill lists directly.
 * Each helper builds one task, sets a listener that writes into a one-element array, executes it
 * and calls finish(task) from AppTestCase before reading the array. The tests check the backend's
 * result codes and that a change made by one request (a new password, a shipped order) is seen by
 * the next. The last test stops the backend to show that failures reach the listeners as null.
 */
package com.allezo.business.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.allezo.business.AppTestCase;
import com.allezo.business.common.CommonApplication;
import com.allezo.business.common.XmlUtils;
import com.allezo.business.model.AccountModel;
import com.allezo.business.model.HeadModel;
import com.allezo.business.model.LoginInfoModel;
import com.allezo.business.model.ResultModel;
import com.allezo.business.model.UserModel;
import com.allezo.business.utils.XFJYUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** The first commit's own tasks against the backend stand-in. */
public class CoreRequestsTest extends AppTestCase {
	/**
	 * The account the backend's login data knows. Password "123456" succeeds for it and other
	 * passwords give "100001".
	 */
	static final String ACCOUNT = "13800000000";

	/**
	 * The array starts with a non-null empty model, so a null returned here proves the listener
	 * was called with null, as the no-backend test asserts.
	 */
	private LoginInfoModel login(String account, String password) throws Exception {
		final LoginInfoModel[] result = {new LoginInfoModel()};
		PassLoginAsyncTask task = new PassLoginAsyncTask(activity(), account, password);
		task.setPhoneLoginListener((model, acc) -> result[0] = model);
		task.execute();
		finish(task);
		return result[0];
	}

	@Test
	public void passwordLoginChecksTheAccountAndPassword() throws Exception {
		LoginInfoModel ok = login(ACCOUNT, "123456");
		assertEquals("0", ok.getResultcode());
		assertEquals("SK1001", ok.getShopkey());
		assertTrue(ok.getToken().length() > 0);

		// A rejected login still reaches the listener, with the error code and no token.
		LoginInfoModel wrong = login(ACCOUNT, "654321");
		assertEquals("100001", wrong.getResultcode());
		assertNull(wrong.getToken());
	}

	/**
	 * Starts at null, so a null result cannot be told apart from a listener that was never called.
	 */
	private UserModel tokenCheck(String token) throws Exception {
		final UserModel[] result = {null};
		TokenIsExistAsyncTask task = new TokenIsExistAsyncTask(token);
		task.setTokenIsExistListener(model -> result[0] = model);
		task.execute();
		finish(task);
		return result[0];
	}

	@Test
	public void onlyIssuedTokensExist() throws Exception {
		String token = login(ACCOUNT, "123456").getToken();
		assertEquals("0", tokenCheck(token).getResultCode());
		assertEquals("900001", tokenCheck("not-a-token").getResultCode());
	}

	@Test
	public void resetPasswordNeedsTheIssuedSmsCodeAndChangesTheLogin() throws Exception {
		// Asks for an SMS code through the app's generic request path with an XML body from
		// XmlUtils. Its result is ignored because the issued code is read back from the backend.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", ACCOUNT);
		CommonApplication.getInfo(activity(), XmlUtils.createXML(new HeadModel(XFJYUtils.INTERFACE_SEND_SMS_MODULAR,
				XFJYUtils.INTERFACE_SEND_SMS), params, false, true, null, null), 3);
		String code = backend.smsCode(ACCOUNT);

		// Picks a code that cannot equal the issued one: "111111" if the issued code is "000000",
		// otherwise "000000".
		assertNotEquals("0", reset("000000".equals(code) ? "111111" : "000000").getResultcode());
		assertEquals("0", reset(code).getResultcode());
		// After the reset the new password logs in and the old one is refused.
		assertEquals("0", login(ACCOUNT, "newpass").getResultcode());
		assertEquals("100001", login(ACCOUNT, "123456").getResultcode());
	}

	private ResultModel reset(String code) throws Exception {
		final ResultModel[] result = {null};
		ResetUserPassAsyncTask task = new ResetUserPassAsyncTask(activity(), ACCOUNT, "newpass", code);
		task.setResetPassListener(model -> result[0] = model);
		task.execute();
		finish(task);
		return result[0];
	}

	@Test
	public void shippingAnOrderIsSeenByTheNextRequest() throws Exception {
		// The shipping task is run only after the shared static XFJYUtils.loginInfoModel holds a
		// fresh login.
		XFJYUtils.loginInfoModel = login(ACCOUNT, "123456");
		assertEquals("0", ship("2406010001"));
		// Shipping the same order twice gives "200002", which shows that the first ship changed
		// the backend's state.
		assertEquals("200002", ship("2406010001"));
	}

	private String ship(String ordercode) throws Exception {
		// Starts at "unset" so that a null code delivered by the listener is still visible as
		// null.
		final String[] result = {"unset"};
		UpdateDeliveryAsyncTask task = new UpdateDeliveryAsyncTask(activity(), ordercode, "", "0", "", "");
		task.setUpdateDeliveryListener((code, order) -> result[0] = code);
		task.execute();
		finish(task);
		return result[0];
	}

	/**
	 * The array is typed ArrayList<?>[] because Java cannot create a generic array. The unchecked
	 * cast below restores the element type.
	 */
	private ArrayList<AccountModel> bills(Activity activity, String billtype) throws Exception {
		final ArrayList<?>[] result = {new ArrayList<AccountModel>()};
		NotAccountListAsyncTask task = new NotAccountListAsyncTask(activity, billtype, "SK1001");
		task.setNotAccountListener(list -> result[0] = list);
		task.execute();
		finish(task);
		@SuppressWarnings("unchecked")
		ArrayList<AccountModel> bills = (ArrayList<AccountModel>) result[0];
		return bills;
	}

	@Test
	public void billsAreFilteredByTypeWithTheirOrders() throws Exception {
		// Bill type "2" yields two bills. The first bill's first order is checked to show that
		// bills carry their orders.
		ArrayList<AccountModel> bills = bills(activity(), "2");
		assertEquals(2, bills.size());
		assertEquals("2405300004", bills.get(0).getOrderModels().get(0).getOrdercode());
	}

	@Test
	public void noBackendReachesTheListenersAsNull() throws Exception {
		// With the backend stopped, both the login and the bill list listeners get null instead of
		// a model or an empty list.
		backend.stop();
		assertNull(login(ACCOUNT, "123456"));
		assertNull(bills(activity(), "2"));
	}
}
