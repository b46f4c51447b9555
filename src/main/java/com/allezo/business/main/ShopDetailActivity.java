/*
 * Shows a shop's logo, name, hours and open state from a ShopModel passed as the Serializable
 * extra "shopModel". When the extra is missing, it shows only a toast and the layout keeps its
 * defaults.
 */
package com.allezo.business.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.allezo.business.R;
import com.allezo.business.model.ShopModel;
import com.allezo.business.utils.BaseActivity;
import com.allezo.business.utils.Tools;

/**
 * 店铺详情，显示ShopHomeActivity传来的店铺信息
 */
public class ShopDetailActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_detail);
        initBaseView();
        setClickListener(this);
        setTitleText("店铺详情");
        showLeftImg(R.drawable.bbs_return);
        findViewById(R.id.title_left_img).setOnClickListener(this);
        // 店铺信息未加载成功时为null
        ShopModel shopModel = (ShopModel) getIntent().getSerializableExtra("shopModel");
        if (shopModel == null) {
            Tools.showToast(this, "店铺信息获取失败，请检查网络");
        } else {
            setShopInfo(shopModel);
        }
    }

    /**
     * Open state worked cases: isinbusiness "0" with businessstatus "1" gives 暂停营业, and a null
     * field also gives 暂停营业 because "0".equals(null) is false.
     */
    private void setShopInfo(ShopModel shopModel) {
        ImageView shop_logo_img = (ImageView) findViewById(R.id.shop_logo_img);
        // With no logo URL, Picasso is not called and the ImageView keeps the layout's image;
        // otherwise the default drawable shows while loading and on error.
        if (Tools.isNotNull(shopModel.getShopLogo())) {
            Picasso.with(this).load(shopModel.getShopLogo()).placeholder(R.drawable.goods_shop_list_default_img)
                    .error(R.drawable.goods_shop_list_default_img).into(shop_logo_img);
        }
        ((TextView) findViewById(R.id.shop_name_txt)).setText(shopModel.getShopName());
        ((TextView) findViewById(R.id.business_hours_txt)).setText(shopModel.getBusinesshours());
        // 同ShopHomeActivity：isinbusiness与businessstatus都为"0"才是营业中
        if ("0".equals(shopModel.getIsinbusiness()) && "0".equals(shopModel.getBusinessstatus())) {
            ((TextView) findViewById(R.id.business_state_txt)).setText("营业中");
        } else {
            ((TextView) findViewById(R.id.business_state_txt)).setText("暂停营业");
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
