/*
 * Shows the details of an ended activity, read-only. onCreate reads the activity type, release id
 * and id from the intent, then initData asks for the detail of that activity for the logged-in
 * shop. When the model arrives setDetailInfo fills the type, entry period, activity period,
 * discount description and agreement; a failed request shows a toast and closes the screen. The
 * back image is the only click handled.
 */
package com.allezo.business.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.allezo.business.R;
import com.allezo.business.model.AlreadyJoinDetailModel;
import com.allezo.business.net.AlreadyJoinActivityDetailAsyncTask;
import com.allezo.business.utils.BaseActivity;
import com.allezo.business.utils.Tools;
import com.allezo.business.utils.XFJYUtils;

/**
 * 已结束活动的详情(只读)
 */
public class FinishActivity extends BaseActivity implements View.OnClickListener {
    private String activitytypesign, activityreleaseid, id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activitytypesign = getIntent().getStringExtra("activitytypesign");
        activityreleaseid = getIntent().getStringExtra("activityreleaseid");
        id = getIntent().getStringExtra("id");
        setContentView(R.layout.activity_finish);
        initBaseView();
        setClickListener(this);
        setTitleText("活动详情");
        showLeftImg(R.drawable.bbs_return);
        findViewById(R.id.title_left_img).setOnClickListener(this);
        initData();
    }

    private void initData() {
        // No network check is made before sending; a failed request reaches the listener as a null
        // model.
        AlreadyJoinActivityDetailAsyncTask alreadyJoinActivityDetailAsyncTask = new AlreadyJoinActivityDetailAsyncTask(this, activityreleaseid,
                XFJYUtils.loginInfoModel.getShopkey(), "1", "20", id);
        alreadyJoinActivityDetailAsyncTask.setAlreadyJoinActivityDetailListener(new AlreadyJoinActivityDetailAsyncTask.AlreadyJoinActivityDetailListener() {
            @Override
            public void activityDetailResult(AlreadyJoinDetailModel model) {
                if (model != null) {
                    setDetailInfo(model);
                } else {
                    Tools.showToast(FinishActivity.this, "获取活动详情失败，请检查网络连接！");
                    // Closing on failure returns the user to the previous screen instead of
                    // leaving empty fields.
                    finish();
                }
            }
        });
        alreadyJoinActivityDetailAsyncTask.execute();
    }

    private void setDetailInfo(AlreadyJoinDetailModel model) {
        ((TextView) findViewById(R.id.activity_type_title)).setText(model.getName());
        TextView activity_type = (TextView) findViewById(R.id.activity_type);
        // Types "1", "2" and "3" become new-user reduction, spend-threshold reduction and goods
        // discount; any other value leaves the type label untouched.
        if ("1".equals(activitytypesign)) {
            activity_type.setText("活动类型：新用户立减");
        } else if ("2".equals(activitytypesign)) {
            activity_type.setText("活动类型：满额立减");
        } else if ("3".equals(activitytypesign)) {
            activity_type.setText("活动类型：商品折扣");
        }
        ((TextView) findViewById(R.id.entry_begin_time)).setText(model.getEntrybegintime());
        ((TextView) findViewById(R.id.entry_end_time)).setText(model.getEntryendtime());
        ((TextView) findViewById(R.id.begin_time)).setText(model.getBegintime());
        ((TextView) findViewById(R.id.end_time)).setText(model.getEndtime());
        ((TextView) findViewById(R.id.discount_describe)).setText(model.getDiscountdescribe());
        // The agreement is HTML and is rendered through Html.fromHtml; with no agreement the view
        // keeps its layout text.
        if (model.getAgreement() != null) {
            ((TextView) findViewById(R.id.activity_agreement)).setText(Html.fromHtml(model.getAgreement()));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_img:
                finish();
                break;
        }
    }
}
