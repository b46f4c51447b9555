/*
 * Shows the shop's open or paused status and toggles it. The displayed state comes entirely from
 * the static CommonApplication.BUSINESS_STATUS. changeState sends the opposite state through
 * UpdateShopInfoAsyncTask with the logged-in token and shop key. Only a resultcode of "0" updates
 * that static field and redraws the screen.
 */
package com.allezo.business.main;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.allezo.business.R;
import com.allezo.business.common.CommonApplication;
import com.allezo.business.model.ResultModel;
import com.allezo.business.net.UpdateShopInfoAsyncTask;
import com.allezo.business.utils.BaseActivity;
import com.allezo.business.utils.Tools;
import com.allezo.business.utils.XFJYUtils;

/**
 * 营业状态：显示并切换营业中/暂停营业。ShopHomeActivity在onResume中重新加载店铺信息
 */
public class BusinessStateActivity extends BaseActivity implements View.OnClickListener {
    private TextView business_state_txt;
    private Button change_state_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_state);
        initBaseView();
        setClickListener(this);
        initView();
    }

    private void initView() {
        setTitleText("营业状态");
        showLeftImg(R.drawable.bbs_return);
        findViewById(R.id.title_left_img).setOnClickListener(this);
        business_state_txt = (TextView) findViewById(R.id.business_state_txt);
        change_state_btn = (Button) findViewById(R.id.change_state_btn);
        change_state_btn.setOnClickListener(this);
        // Drawn once here and again only after a confirmed change, so a status changed elsewhere
        // while this screen is open is not shown.
        showState();
    }

    /**
     * BUSINESS_STATUS 由ShopHomeActivity写入："营业中"或"暂停营业"，店铺信息未加载时为null
     */
    private void showState() {
        // A null status is shown as empty text rather than passed to setText.
        business_state_txt.setText(CommonApplication.BUSINESS_STATUS == null ? "" : CommonApplication.BUSINESS_STATUS);
        // Any status other than "营业中", including null, counts as closed, so the button then offers
        // to open.
        if (isOpen()) {
            change_state_btn.setText("暂停营业");
        } else {
            change_state_btn.setText("开始营业");
        }
    }

    private boolean isOpen() {
        return "营业中".equals(CommonApplication.BUSINESS_STATUS);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_img:
                finish();
                break;
            case R.id.change_state_btn:
                changeState();
                break;
        }
    }

    private void changeState() {
        // Checked before the task is built, so no request goes out while offline.
        if (Tools.getNetWrokState(this) == NET_WORK_NOCONNECT) {
            Tools.showToast(this, "网络不给力，请检查网络");
            return;
        }
        // businessstatus "0" 营业中，"1" 暂停营业
        final boolean open = !isOpen();
        // XFJYUtils.loginInfoModel must already hold the login result before this screen changes
        // state.
        UpdateShopInfoAsyncTask updateShopInfoAsyncTask = new UpdateShopInfoAsyncTask(this, XFJYUtils.loginInfoModel.getToken(),
                XFJYUtils.loginInfoModel.getShopkey(), open ? "0" : "1");
        updateShopInfoAsyncTask.setUpdateShopInfoListener(new UpdateShopInfoAsyncTask.UpdateShopInfoListener() {
            @Override
            public void updateShopInfoResult(ResultModel resultModel) {
                // A null model means no usable reply arrived.
                if (resultModel == null) {
                    Tools.showToast(BusinessStateActivity.this, "修改失败，请检查网络");
                } else if ("0".equals(resultModel.getResultcode())) {
                    // The static status changes only after the server confirms, so a failed
                    // request leaves both the screen and the field unchanged.
                    CommonApplication.BUSINESS_STATUS = open ? "营业中" : "暂停营业";
                    showState();
                    Tools.showToast(BusinessStateActivity.this, "修改成功");
                } else {
                    // Any other code shows the server's own description.
                    Tools.showToast(BusinessStateActivity.this, resultModel.getResultdesc());
                }
            }
        });
        updateShopInfoAsyncTask.execute();
    }
}
