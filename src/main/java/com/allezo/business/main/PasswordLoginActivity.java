/*
 * Signs a merchant in with account and password. login checks the form and runs
 * PassLoginAsyncTask, whose callback passes the reply to the static loginResult, which the
 * code-login screen also calls. On success, loginResult writes the session to SPHelper, to the
 * static XFJYUtils.loginInfoModel and to CommonApplication.USER_KEY. It then starts a device bind
 * without waiting and replaces the whole task with MainTabActivity.
 */
package com.allezo.business.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.allezo.business.R;
import com.allezo.business.common.CommonApplication;
import com.allezo.business.model.LoginInfoModel;
import com.allezo.business.net.DeviceBindAsyncTask;
import com.allezo.business.net.PassLoginAsyncTask;
import com.allezo.business.utils.BaseActivity;
import com.allezo.business.utils.SPHelper;
import com.allezo.business.utils.Tools;
import com.allezo.business.utils.XFJYUtils;

/**
 * 账号密码登录
 */
public class PasswordLoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Both are bound in initView and read only by login, so they are null until onCreate has run.
     */
    private EditText account_edit, password_edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_login);
        initBaseView();
        setClickListener(this);
        initView();
    }

    private void initView() {
        setTitleText("登录");
        showLeftImg(R.drawable.bbs_return);
        findViewById(R.id.title_left_img).setOnClickListener(this);
        account_edit = (EditText) findViewById(R.id.account_edit);
        password_edit = (EditText) findViewById(R.id.password_edit);
        // 已保存的账号
        account_edit.setText(SPHelper.getInstance(this).getUserInfo().getAccount());
        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.first_login_txt).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_img:
                finish();
                break;
            case R.id.login_btn:
                login();
                break;
            case R.id.first_login_txt:// 验证码登录/忘记密码
                startActivity(new Intent(this, FirstLoginActivity.class));
                break;
        }
    }

    private void login() {
        // The account is trimmed but the password is not, so surrounding spaces are sent as part
        // of the password, and a password of only spaces passes the empty check; for example, "
        // 12ab " is sent exactly as typed.
        String account = account_edit.getText().toString().trim();
        final String password = password_edit.getText().toString();
        if (account.equals("")) {
            Tools.showToast(this, "请输入账号");
            return;
        }
        if (password.equals("")) {
            Tools.showToast(this, "请输入密码");
            return;
        }
        // The checks run in this order. With both fields empty, only the account prompt shows, and
        // the network state is checked only once both fields are filled.
        if (Tools.getNetWrokState(this) == NET_WORK_NOCONNECT) {
            Tools.showToast(this, "网络不给力，请检查网络");
            return;
        }
        PassLoginAsyncTask passLoginAsyncTask = new PassLoginAsyncTask(this, account, password);
        passLoginAsyncTask.setPhoneLoginListener(new PassLoginAsyncTask.PhoneLoginListener() {
            @Override
            public void phoneLoginResult(LoginInfoModel loginInfoModel, String acc) {
                // PassLoginAsyncTask md5s what it is given, and WelcomeActivity hands it the stored
                // md5Pass, so the stored value must be what was typed here for the auto-login to
                // send the same password hash.
                loginResult(PasswordLoginActivity.this, loginInfoModel, acc, password);
            }
        });
        passLoginAsyncTask.execute();
    }

    /**
     * 登录结果(密码登录与验证码登录共用)：成功时保存登录信息(WelcomeActivity自动登录读取)，绑定设备，打开主界面
     *
     * @param pass 作为md5Pass保存，WelcomeActivity自动登录时交给PassLoginAsyncTask；验证码登录为""(不自动登录)
     */
    static void loginResult(Activity activity, LoginInfoModel loginInfoModel, String account, String pass) {
        if (loginInfoModel == null) {
            Tools.showToast(activity, "登录失败，请检查网络");
            return;
        }
        // 同WelcomeActivity：结果码"0"且有店铺才算登录成功
        if (!"0".equals(loginInfoModel.getResultcode()) || !Tools.isNotNull(loginInfoModel.getShopkey())) {
            // Worked cases: resultcode "3" with resultdesc "bad password" shows that text.
            // Resultcode "0" with an empty shopkey, or a non-zero code with no description, shows
            // the generic failure text.
            if (!"0".equals(loginInfoModel.getResultcode()) && Tools.isNotNull(loginInfoModel.getResultdesc())) {
                Tools.showToast(activity, loginInfoModel.getResultdesc());
            } else {
                Tools.showToast(activity, "登录失败");
            }
            return;
        }
        // Persists the session for later launches. The logo and token come from the reply, while
        // account and pass come from the caller, not from the server.
        SPHelper.getInstance(activity).saveUserInfo(account, loginInfoModel.getShoplogo(), pass,
                loginInfoModel.getToken(), loginInfoModel.getShopkey());
        // The reply object itself becomes the shared session, with account and md5Pass overwritten
        // from the caller's values; SettingActivity.logout later reads its token and shopkey from
        // here.
        XFJYUtils.loginInfoModel = loginInfoModel;
        XFJYUtils.loginInfoModel.setAccount(account);
        XFJYUtils.loginInfoModel.setMd5Pass(pass);
        CommonApplication.USER_KEY = loginInfoModel.getToken();
        // 绑定设备，不等结果
        DeviceBindAsyncTask deviceBindTask = new DeviceBindAsyncTask(activity, Tools.getImei(activity.getApplicationContext()), "4", loginInfoModel.getToken());
        deviceBindTask.setDeviceBindListener(new DeviceBindAsyncTask.DeviceBindListener() {
            @Override
            public void deviceBindResult(String s) {
            }
        });
        deviceBindTask.execute((Void) null);
        // 清掉登录界面(可能有密码登录和验证码登录两个)
        Intent intent = new Intent(activity, MainTabActivity.class);
        // FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK.
        // Together they drop every activity in the task, so Back from the main screen cannot
        // return to either login screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
