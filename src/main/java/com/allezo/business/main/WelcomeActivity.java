/*
 * Startup screen that decides where the user goes next. With a network, it asks for
 * READ_PHONE_STATE, then registers the device by IMEI and requests the latest version. A differing
 * version opens an update dialog; otherwise mHandler is signalled, at once or after a short sleep.
 * mHandler checks the saved account, token and hashed password and either verifies the token with
 * TokenIsExistAsyncTask or opens a login screen. With a valid token it logs in again with the
 * stored password, keeps the session in XFJYUtils and CommonApplication, binds the device and
 * opens MainTabActivity. Each failure route ends in startLoginActivity.
 */
package com.allezo.business.main;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tbruyelle.rxpermissions.RxPermissions;
import com.allezo.business.R;
import com.allezo.business.common.CommonApplication;
import com.allezo.business.model.LoginInfoModel;
import com.allezo.business.model.UserModel;
import com.allezo.business.model.VersionListModel;
import com.allezo.business.net.DeviceBindAsyncTask;
import com.allezo.business.net.DeviceRegisterAsyncTask;
import com.allezo.business.net.GetVersionDetailAsyncTask;
import com.allezo.business.net.PassLoginAsyncTask;
import com.allezo.business.net.TokenIsExistAsyncTask;
import com.allezo.business.utils.BaseActivity;
import com.allezo.business.utils.SPHelper;
import com.allezo.business.utils.Tools;
import com.allezo.business.utils.UpdateUtils;
import com.allezo.business.utils.XFJYUtils;
import com.allezo.business.view.AlertDialog;
import com.allezo.business.view.UpdateNoticeDialog;

import rx.functions.Action1;

/**
 * @description: 欢迎界面
 */
public class WelcomeActivity extends BaseActivity implements DeviceRegisterAsyncTask.DeviceRegisterListener,GetVersionDetailAsyncTask.GetVersionDetailListener,UpdateNoticeDialog.ToDoListener,UpdateUtils.DownloadListener, TokenIsExistAsyncTask.TokenIsExistListener{

    private LoginInfoModel loginInfoModel;
    private String pass;
    private VersionListModel baseVersionListModel;
    private UpdateNoticeDialog updateCustomDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        loginInfoModel = SPHelper.getInstance(this).getUserInfo();
        pass = loginInfoModel.getMd5Pass();
        requerstPermission();
    }

    /**
     * Every route into the login decision arrives here through sendEmptyMessage(0). The what value
     * is not checked, and isFinishing drops messages that arrive after the screen has closed.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(isFinishing()){
                return;
            }
            // All four values must be present to try an automatic login; missing any one of them
            // sends the user to a login screen.
            if(loginInfoModel!=null&& Tools.isNotNull(pass)&&Tools.isNotNull(loginInfoModel.getAccount())&&Tools.isNotNull(loginInfoModel.getToken())){
                getToken();
            }else {
                startLoginActivity();
            }
        }
    };

    /**
     * A saved account leads to PasswordLoginActivity, and no account leads to FirstLoginActivity.
     * finish() keeps Back from returning to this screen.
     */
    private void startLoginActivity(){
        Intent loginIntent = new Intent();
        if(null!= loginInfoModel &&Tools.isNotNull(loginInfoModel.getAccount())){
            loginIntent.setClass(this,PasswordLoginActivity.class);
        }else {
            loginIntent.setClass(this,FirstLoginActivity.class);
        }
        startActivity(loginIntent);
        finish();
    }

    private void getToken() {

        TokenIsExistAsyncTask tokenIsExistAsyncTask = new TokenIsExistAsyncTask(loginInfoModel.getToken());
        tokenIsExistAsyncTask.setTokenIsExistListener(this);
        tokenIsExistAsyncTask.execute((Void) null);
    }

    /**
     * Offline, each retry tap runs this check again and builds a new dialog; with a network,
     * startup continues.
     */
    private void requerstPermission(){
        if(Tools.getNetWrokState(this)==NET_WORK_NOCONNECT) {
            AlertDialog alertDialog = new AlertDialog(this).builder();
            alertDialog.setTitle("提示");
            alertDialog.setMsg("无网络，获取店铺信息失败");
            alertDialog.setNegativeButton("重新获取", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requerstPermission();
                }
            });
            alertDialog.show();
        }else {
            getVersionDetail();
        }
    }

    private void getVersionDetail() {
        // On grant, device registration and the version query start together and do not wait for
        // each other. On denial the screen closes.
        RxPermissions.getInstance(this)
                .request(Manifest.permission.READ_PHONE_STATE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {
                            loading();
                            DeviceRegisterAsyncTask deviceRegisterAsyncTask = new DeviceRegisterAsyncTask(WelcomeActivity.this, Tools.getImei(getApplication()), "4");
                            deviceRegisterAsyncTask.setDeviceRegisterListener(WelcomeActivity.this);
                            deviceRegisterAsyncTask.execute((Void) null);
                            GetVersionDetailAsyncTask getVersionDetailAsyncTask = new GetVersionDetailAsyncTask(WelcomeActivity.this,"0");
                            getVersionDetailAsyncTask.setGetVersionDetailListener(WelcomeActivity.this);
                            getVersionDetailAsyncTask.execute((Void) null);
                        } else {
                            Tools.showToast(WelcomeActivity.this,"请允许APP所需必要权限,否则程序将无法正常使用！");
                            finish();
                        }
                    }
                });
    }

    private void loading(){
        // The thread sleeps two seconds and ends; it sends nothing to mHandler, so startup does
        // not wait for it.
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    @Override
    public  void onNetChange(int netModile){
        super.onNetChange(netModile);
        if(netModile==NET_WORK_NOCONNECT){
            Tools.showToast(this,"网络未连接");
        }else {
            Tools.showToast(this,"网络已连接");
        }
    }

    @Override
    public void deviceRegisterResult(String resultCode) {

    }


    /**
     * Four cases. A version equal to CommonApplication.VERSION_NAME signals mHandler at once, and
     * a different one, such as "2.1" against "2.0", shows the update dialog. A missing, "null" or
     * empty version waits one second, and a null result waits two seconds.
     */
    @Override
    public void getVersionDetailResult(VersionListModel result) {
        if(null!=result){
            // Kept so cancelUpdate can read isDownload later.
            baseVersionListModel = result;
            if(null!=result.getVersioncode()&&!result.getVersioncode().equals("null")&&!result.getVersioncode().equals("")){
                if(!result.getVersioncode().equals(CommonApplication.VERSION_NAME)){
                    if(!isFinishing()){
                        // The dialog is built once and reused, so repeated results do not stack
                        // dialogs; its URL is set only when it is built.
                        if(null==updateCustomDialog){
                            updateCustomDialog = new UpdateNoticeDialog(this,R.style.myDialogTheme);
                            updateCustomDialog.setToDoListener(this);
                            updateCustomDialog.setUrl(result.getVersionurl());
                            updateCustomDialog.setCanceledOnTouchOutside(false);
                        }
                        updateCustomDialog.show();
                    }
                }else{
                    mHandler.sendEmptyMessage(0);
                }
            }else{
                // Sleeping on a worker thread keeps the welcome screen up without blocking the UI.
                // The message is then handled on the main thread.
                Thread thread=new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        mHandler.sendEmptyMessage(0);
                    }
                });
                thread.start();
            }
        }else{
            Thread thread=new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mHandler.sendEmptyMessage(0);
                }
            });
            thread.start();
        }
    }

    @Override

    public void doSomething() {
        // Called by the update dialog's listener, so updateCustomDialog already exists. The
        // download uses the URL stored in that dialog.
        UpdateUtils updateUtils = new UpdateUtils(this,updateCustomDialog.getUrl());
        updateUtils.setDownlaodListener(this);
        updateUtils.showDownloadDialog();
        updateCustomDialog.dismiss();
    }

    @Override
    public void downloadCancel() {
        cancelUpdate();
    }

    /**
     * 取消更新
     */
    private void cancelUpdate() {
        // isDownload "1" goes on to the login decision, and any other value except "null", such as
        // "0", closes the screen. A missing or "null" value also goes on.
        if(null!=baseVersionListModel&&null!=baseVersionListModel.getIsDownload()&&!baseVersionListModel.getIsDownload().equals("null")){
            if(baseVersionListModel.getIsDownload().equals("1")){
                mHandler.sendEmptyMessage(0);
            }else {
                finish();
            }
        }else{
            mHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public void getTokenIsExistResult(UserModel userModel) {
        if(null!= userModel){
            // getResultCode() must not be null. Code "0" re-logs in with the stored credentials;
            // the listed codes show their own message, and any other code shows the server
            // description if present. Every case except "0" then opens a login screen.
            if(userModel.getResultCode().equals("0")){
                PassLoginAsyncTask passLoginAsyncTask = new PassLoginAsyncTask(this,loginInfoModel.getAccount(),pass);
                passLoginAsyncTask.setPhoneLoginListener(new PassLoginAsyncTask.PhoneLoginListener() {
                    @Override
                    public void phoneLoginResult(LoginInfoModel loginInfoModel, String account) {
                        if(null!=loginInfoModel){
                            if(loginInfoModel.getResultcode().equals("0")){
                                // A login without a usable shop key, whether null, empty or
                                // "null", counts as failed and goes to a login screen.
                                if(null!=loginInfoModel.getShopkey()&&!loginInfoModel.getShopkey().equals("")&&!loginInfoModel.getShopkey().equals("null")){
                                    // This saves the server's hashed password, while the in-memory
                                    // model below gets the locally stored pass.
                                    SPHelper.getInstance(WelcomeActivity.this).saveAccountInfo(loginInfoModel.getMd5Pass());
                                    XFJYUtils.loginInfoModel = loginInfoModel;
                                    CommonApplication.USER_KEY = loginInfoModel.getToken();
                                    XFJYUtils.loginInfoModel.setAccount(account);
                                    XFJYUtils.loginInfoModel.setMd5Pass(pass);
                                    // The bind request runs without waiting for its result; its
                                    // listener does nothing, and the main screen opens right after
                                    // it starts.
                                    DeviceBindAsyncTask deviceBindTask = new DeviceBindAsyncTask(WelcomeActivity.this,Tools.getImei(getApplicationContext()),"4",loginInfoModel.getToken());
                                    deviceBindTask.setDeviceBindListener(new DeviceBindAsyncTask.DeviceBindListener() {
                                        @Override
                                        public void deviceBindResult(String s) {
                                        }
                                    });
                                    deviceBindTask.execute((Void)null);
                                    Intent mainIntent = new Intent(WelcomeActivity.this,MainTabActivity.class);
                                    startActivity(mainIntent);
                                    finish();
                                }else {
                                    startLoginActivity();
                                }
                            }else{
                                startLoginActivity();
                            }
                        }else{
                            startLoginActivity();
                        }
                    }
                });
                passLoginAsyncTask.execute();
            }else if(userModel.getResultCode().equals("900001")){
                Tools.showToast(this,"登陆信息已失效!");
                startLoginActivity();
            }else if(userModel.getResultCode().equals("100002")){
                Tools.showToast(this,"账号已冻结!");
                startLoginActivity();
            }else if (userModel.getResultCode().equals("000005")) {
                Tools.showToast(this, "很遗憾，您的申请未通过。");
                startLoginActivity();
            }else if (userModel.getResultCode().equals("000006")) {
                Tools.showToast(this, "账号正在审核中。");
                startLoginActivity();
            }else{
                if(Tools.isNotNull(userModel.getResultDesc())){
                    Tools.showToast(this,userModel.getResultDesc());
                }
                startLoginActivity();
            }
        }else{
            startLoginActivity();
        }
    }

}
