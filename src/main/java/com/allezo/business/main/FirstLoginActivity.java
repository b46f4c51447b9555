/*
 * Screen for logging in with a phone number and SMS code, or for setting a new password with that
 * code. Requesting a code goes through InputGraphicCodeDialog first, and only its doSomething
 * callback sends the SMS. Each action checks its fields in order and then the network before
 * running its async task. Login results go to PasswordLoginActivity.loginResult, while a
 * successful reset returns to the password login screen.
 */
package com.allezo.business.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.allezo.business.R;
import com.allezo.business.model.LoginInfoModel;
import com.allezo.business.model.ResultModel;
import com.allezo.business.net.PhoneLoginAsyncTask;
import com.allezo.business.net.ResetUserPassAsyncTask;
import com.allezo.business.net.SendSmsAsyncTask;
import com.allezo.business.utils.BaseActivity;
import com.allezo.business.utils.Tools;

/**
 * 手机验证码登录，及用验证码重置密码
 */
public class FirstLoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText phone_edit, sms_code_edit, new_password_edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_login);
        initBaseView();
        setClickListener(this);
        initView();
    }

    private void initView() {
        setTitleText("验证码登录");
        showLeftImg(R.drawable.bbs_return);
        findViewById(R.id.title_left_img).setOnClickListener(this);
        phone_edit = (EditText) findViewById(R.id.phone_edit);
        sms_code_edit = (EditText) findViewById(R.id.sms_code_edit);
        new_password_edit = (EditText) findViewById(R.id.new_password_edit);
        findViewById(R.id.get_code_btn).setOnClickListener(this);
        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.reset_pass_btn).setOnClickListener(this);
        findViewById(R.id.password_login_txt).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_img:
                finish();
                break;
            case R.id.get_code_btn:
                getCode();
                break;
            case R.id.login_btn:
                phoneLogin();
                break;
            case R.id.reset_pass_btn:
                resetPass();
                break;
            case R.id.password_login_txt:// 密码登录
                // Opens password login without finishing this screen, so Back returns here.
                startActivity(new Intent(this, PasswordLoginActivity.class));
                break;
        }
    }

    /**
     * 先核对图形验证码，通过后请求短信验证码
     */
    private void getCode() {
        final String phone = phone_edit.getText().toString().trim();
        // Only emptiness of the trimmed phone is checked; its format is left to the server.
        if (phone.equals("")) {
            Tools.showToast(this, "请输入手机号");
            return;
        }
        InputGraphicCodeDialog graphicCodeDialog = new InputGraphicCodeDialog(this, R.style.myDialogTheme);
        // The phone is read when the button is pressed, so edits made while the dialog is open are
        // not sent.
        graphicCodeDialog.setDoListener(new InputGraphicCodeDialog.DoListener() {
            // Dismissing the dialog requests nothing.
            @Override
            public void cancel() {
            }

            @Override
            public void doSomething() {
                sendSms(phone);
            }
        });
        graphicCodeDialog.show();
    }

    private void sendSms(String phone) {
        // The network check runs only after the graphic code has been accepted.
        if (Tools.getNetWrokState(this) == NET_WORK_NOCONNECT) {
            Tools.showToast(this, "网络不给力，请检查网络");
            return;
        }
        SendSmsAsyncTask sendSmsAsyncTask = new SendSmsAsyncTask(this, phone);
        sendSmsAsyncTask.setSendSmsListener(new SendSmsAsyncTask.SendSmsListener() {
            @Override
            public void sendSmsResult(ResultModel resultModel) {
                // Null means the task got no usable reply.
                if (resultModel == null) {
                    Tools.showToast(FirstLoginActivity.this, "获取验证码失败，请检查网络");
                } else if ("0".equals(resultModel.getResultcode())) {
                    Tools.showToast(FirstLoginActivity.this, "验证码已发送");
                } else {
                    Tools.showToast(FirstLoginActivity.this, resultModel.getResultdesc());
                }
            }
        });
        sendSmsAsyncTask.execute();
    }

    private void phoneLogin() {
        String phone = phone_edit.getText().toString().trim();
        String code = sms_code_edit.getText().toString().trim();
        // Checks run phone, then code, then network; the first failure shows its toast and stops.
        if (phone.equals("")) {
            Tools.showToast(this, "请输入手机号");
            return;
        }
        if (code.equals("")) {
            Tools.showToast(this, "请输入验证码");
            return;
        }
        if (Tools.getNetWrokState(this) == NET_WORK_NOCONNECT) {
            Tools.showToast(this, "网络不给力，请检查网络");
            return;
        }
        // Phone and code are passed trimmed.
        PhoneLoginAsyncTask phoneLoginAsyncTask = new PhoneLoginAsyncTask(this, phone, code);
        phoneLoginAsyncTask.setPhoneLoginListener(new PhoneLoginAsyncTask.PhoneLoginListener() {
            @Override
            public void phoneLoginResult(LoginInfoModel loginInfoModel, String acc) {
                // 没有密码可存，下次启动不自动登录(进入密码登录)
                PasswordLoginActivity.loginResult(FirstLoginActivity.this, loginInfoModel, acc, "");
            }
        });
        phoneLoginAsyncTask.execute();
    }

    /**
     * 用验证码设置新密码，成功后到密码登录
     */
    private void resetPass() {
        String phone = phone_edit.getText().toString().trim();
        String code = sms_code_edit.getText().toString().trim();
        // The new password is not trimmed, so surrounding spaces are kept and a password of spaces
        // alone passes the empty check.
        String password = new_password_edit.getText().toString();
        if (phone.equals("")) {
            Tools.showToast(this, "请输入手机号");
            return;
        }
        if (code.equals("")) {
            Tools.showToast(this, "请输入验证码");
            return;
        }
        if (password.equals("")) {
            Tools.showToast(this, "请输入新密码");
            return;
        }
        if (Tools.getNetWrokState(this) == NET_WORK_NOCONNECT) {
            Tools.showToast(this, "网络不给力，请检查网络");
            return;
        }
        // The constructor takes phone, password, code in that order.
        ResetUserPassAsyncTask resetUserPassAsyncTask = new ResetUserPassAsyncTask(this, phone, password, code);
        resetUserPassAsyncTask.setResetPassListener(new ResetUserPassAsyncTask.ResetPassListener() {
            @Override
            public void ResetResult(ResultModel resultModel) {
                // 无应答时ResetUserPassAsyncTask回调null
                if (resultModel == null) {
                    Tools.showToast(FirstLoginActivity.this, "重置密码失败，请检查网络");
                } else if ("0".equals(resultModel.getResultcode())) {
                    // The application context keeps the toast showing after this activity finishes
                    // below.
                    Tools.showToast(getApplication(), "密码重置成功，请用新密码登录");
                    Intent intent = new Intent(FirstLoginActivity.this, PasswordLoginActivity.class);
                    // If a PasswordLoginActivity is already in the task, the screens above it,
                    // this one included, are cleared and it comes to the front.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    // Also finishes this screen when no password screen was below it in the task.
                    finish();
                } else {
                    Tools.showToast(FirstLoginActivity.this, resultModel.getResultdesc());
                }
            }
        });
        resetUserPassAsyncTask.execute();
    }
}
