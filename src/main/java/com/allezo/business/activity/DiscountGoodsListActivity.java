/*
 * Shows, read-only, the goods a shop entered in a goods-discount activity. onCreate reads the
 * goods list and the audit state from the launching intent, turns the audit state into a label,
 * and adds one row per goods to a plain LinearLayout with the row's checkbox and discount editor
 * hidden. A missing or empty list shows the empty text instead of rows. The back image is the only
 * click handled, and it closes the screen.
 */
package com.allezo.business.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allezo.business.R;
import com.allezo.business.model.GoodsModel;
import com.allezo.business.utils.BaseActivity;

import java.util.ArrayList;

/**
 * 已参加商品折扣活动的商品(只读)
 */
public class DiscountGoodsListActivity extends BaseActivity implements View.OnClickListener {

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list arrives as a Serializable extra, so the cast is unchecked; a missing extra
        // gives null, which the empty check below handles.
        ArrayList<GoodsModel> goodsList = (ArrayList<GoodsModel>) getIntent().getSerializableExtra("goodsList");
        String auditstate = getIntent().getStringExtra("auditstate");
        setContentView(R.layout.activity_discount_goods_list);
        initBaseView();
        setClickListener(this);
        setTitleText("折扣商品");
        showLeftImg(R.drawable.bbs_return);
        findViewById(R.id.title_left_img).setOnClickListener(this);

        // 审核状态："0"未审核，"1"审核中，"2"审核通过，"3"审核未通过(同AlreadyJoinActivityDetail)
        TextView verify_status = (TextView) findViewById(R.id.verify_status);
        // A null audit state or any value other than "0" to "3" leaves the label untouched.
        if ("0".equals(auditstate)) {
            verify_status.setText("未审核");
        } else if ("1".equals(auditstate)) {
            verify_status.setText("审核中");
        } else if ("2".equals(auditstate)) {
            verify_status.setText("审核通过");
        } else if ("3".equals(auditstate)) {
            verify_status.setText("审核未通过");
        }

        LinearLayout goods_layout = (LinearLayout) findViewById(R.id.goods_layout);
        // Returning here skips the row loop, so the screen shows only the audit label and the
        // empty text.
        if (goodsList == null || goodsList.size() == 0) {
            findViewById(R.id.empty_txt).setVisibility(View.VISIBLE);
            return;
        }
        for (GoodsModel goodsModel : goodsList) {
            // Passing the parent with attachToRoot false gives the row its layout params without
            // attaching it; addView below attaches it.
            View view = LayoutInflater.from(this).inflate(R.layout.item_discount_goods, goods_layout, false);
            view.findViewById(R.id.goods_check).setVisibility(View.GONE);
            // With the checkbox and editor gone only the name and discount text remain, so a
            // discount of "8.5" shows as "8.5折".
            view.findViewById(R.id.discount_edit).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.goods_name)).setText(goodsModel.getGoodsname());
            ((TextView) view.findViewById(R.id.discount_txt)).setText(goodsModel.getDiscount() + "折");
            goods_layout.addView(view);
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
