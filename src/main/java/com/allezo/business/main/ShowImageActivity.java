/*
 * Full-screen viewer for one or two images passed in the intent extras "pic_url" and "pic_url1". A
 * loading dialog is shown for a fixed 500 ms while Picasso loads the images into two views, with a
 * default image for a missing URL or a failed load. Any touch that reaches the activity closes it.
 */
package com.allezo.business.main;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.allezo.business.R;
import com.allezo.business.common.Common;
import com.allezo.business.utils.Tools;

public class ShowImageActivity extends AppCompatActivity {


    private String pic_url;
    private ImageView imgView;
    private ImageView imgView1;
    private String pic_url1 = "";
    private Dialog loadingDialog;// 请稍等加载框


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.pic_url = this.getIntent().getExtras().getString("pic_url");
        // If "pic_url1" is absent this is null, and the checks below treat null the same as empty.
        this.pic_url1 = this.getIntent().getExtras().getString("pic_url1");


        setContentView(R.layout.imgview_show);

        // The dialog is closed on a fixed timer, not when the images finish loading.
        loadingDialog = Common.LoadingDialog(ShowImageActivity.this);

        loadingDialog.show();
        // 500毫秒后关闭加载框
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
            }
        }, 500);

        imgView = (ImageView) findViewById(R.id.img);
        imgView1 = (ImageView) findViewById(R.id.img1);


        // With no second URL, the second view is removed from the layout. The first image is
        // loaded from the URL produced by Tools.getSmallPicUrl(pic_url, 1), while the two-image
        // branch below loads the URLs unchanged.
        if (pic_url1 == null || pic_url1.equals("")) {// 只有一张图片
            imgView1.setVisibility(View.GONE);
            if (pic_url == null || pic_url.equals("")) {
                imgView.setImageResource(R.drawable.goods_shop_list_default_img);
            } else {


                String newUrl = Tools.getSmallPicUrl(pic_url, 1);
                Picasso.with(this)
                        .load(newUrl)
                        .placeholder(R.drawable.goods_shop_list_default_img)
                        .error(R.drawable.goods_shop_list_default_img)
                        .into(imgView);
            }
        } else {

            imgView1.setVisibility(View.VISIBLE);
            if (pic_url == null || pic_url.equals("")) {
                imgView.setImageResource(R.drawable.goods_shop_list_default_img);
            } else {

                Picasso.with(this)
                        .load(pic_url)
                        .placeholder(R.drawable.goods_shop_list_default_img)
                        .error(R.drawable.goods_shop_list_default_img)
                        .into(imgView);
            }
            if (pic_url1 == null || pic_url1.equals("")) {
                imgView1.setImageResource(R.drawable.goods_shop_list_default_img);
            } else {


                Picasso.with(this)
                        .load(pic_url1)
                        .placeholder(R.drawable.goods_shop_list_default_img)
                        .error(R.drawable.goods_shop_list_default_img)
                        .into(imgView1);
            }
        }

    }

    // 点击任意位置关闭
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes the event, so the first touch the views do not handle finishes
        // the screen.
        finish();
        return true;
    }
}
