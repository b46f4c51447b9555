/*
 * Settings screen whose only action is logout. The tap disables the button and sends the current
 * token and shopkey from XFJYUtils.loginInfoModel through LogoutAsyncTask. The callback then
 * clears the stored login, closes the cached activities and opens PasswordLoginActivity.
 */
package com.allezo.business.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.allezo.business.R;
import com.allezo.business.model.UserModel;
import com.allezo.business.net.LogoutAsyncTask;
import com.allezo.business.utils.BaseActivity;
import com.allezo.business.utils.SPHelper;
import com.allezo.business.utils.XFJYUtils;

/**
 * 设置(退出登录)
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initBaseView();
        setClickListener(this);
        initView();
    }

    private void initView() {
        setTitleText("设置");
        showLeftImg(R.drawable.bbs_return);
        findViewById(R.id.title_left_img).setOnClickListener(this);
        findViewById(R.id.logout_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_img:
                finish();
                break;
            case R.id.logout_btn:
                // 防止重复点击
                view.setEnabled(false);
                logout();
                break;
        }
    }

    /**
     * 通知后台注销token；无论结果如何(含无网络)都清除本地登录信息，回到密码登录
     */
    private void logout() {
        // Requires XFJYUtils.loginInfoModel to have been set by a login; the token and shopkey are
        // read once, when the task is built.
        LogoutAsyncTask logoutAsyncTask = new LogoutAsyncTask(XFJYUtils.loginInfoModel.getToken(), XFJYUtils.loginInfoModel.getShopkey());
        logoutAsyncTask.setLogoutListener(new LogoutAsyncTask.LogoutListener() {
            @Override
            public void logoutResult(UserModel userModel) {
                // The store is cleared before the login screen starts, and that screen prefills
                // its account field from this store in initView.
                SPHelper.getInstance(SettingActivity.this).deleteSp();
                CacheActivity.finishActivity();
                startActivity(new Intent(SettingActivity.this, PasswordLoginActivity.class));
                finish();
            }
        });
        logoutAsyncTask.execute();
    }
}
