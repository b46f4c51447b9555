/*
 * Base activity that supplies a shared title bar and tracks network state. onCreate records the
 * activity in the static evevt slot and reads the current state through Tools.getNetWrokState;
 * onNetChange later overwrites that state. Subclasses call setContentView, then initBaseView to
 * bind the five title views, then one of the show methods to choose which left and right items
 * appear; setTitleText sets the center text. Every show method and setTitleText uses the bound
 * views, so initBaseView must run first.
 */
package com.allezo.business.utils;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.allezo.business.R;

public class BaseActivity extends AppCompatActivity implements NetBroadcastReceiver.NetEvevt{
    private ImageView leftImg;
    private ImageView rightImg;
    private TextView leftText;
    private TextView rightText;
    private TextView titleText;
    private View.OnClickListener clickListener;
    /**
     * Holds the last reported state. 1 and 0 count as connected, while NET_WORK_NOCONNECT and any
     * other value count as not connected.
     */
    private int netModile;
    public final static int NET_WORK_NOCONNECT = -1;
    /**
     * Static; each onCreate overwrites it, so it refers to the most recently created activity
     * until that activity is destroyed.
     */
    public static NetBroadcastReceiver.NetEvevt evevt;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        evevt = this;
        inspectNet();
    }
    @Override
    protected void onDestroy() {
        // The slot is cleared only if it still points here, so destroying an older activity does
        // not erase a newer one's registration.
        if (evevt == this) {
            evevt = null;
        }
        super.onDestroy();
    }
    public boolean inspectNet() {
        this.netModile = Tools.getNetWrokState(this);
        return isNetConnect();
    }
    @Override
    public void onNetChange(int netModile) {
        // Stores the state pushed through NetEvevt, so later isNetConnect calls reflect it without
        // querying Tools again.
        this.netModile = netModile;
        isNetConnect();
    }

    /**
     * For example, netModile 0 returns true, -1 returns false, and an unexpected 5 also falls
     * through to false.
     */
    public boolean isNetConnect() {
        if (netModile == 1) {
            return true;
        } else if (netModile == 0) {
            return true;
        } else if (netModile == NET_WORK_NOCONNECT) {
            return false;
        }
        return false;
    }

    public void initBaseView(){
        rightImg = (ImageView)findViewById(R.id.title_right_img);
        rightText = (TextView)findViewById(R.id.title_right_text);
        leftImg = (ImageView)findViewById(R.id.title_left_img);
        leftText = (TextView)findViewById(R.id.title_left_text);
        titleText = (TextView)findViewById(R.id.title_text);

        // Listeners are attached only if setClickListener was called before this method; setting
        // one later does not reach these views.
        if(getClickListener() != null){
            leftImg.setOnClickListener(getClickListener());
            leftText.setOnClickListener(getClickListener());
            rightImg.setOnClickListener(getClickListener());
            rightText.setOnClickListener(getClickListener());
        }

    }

    public void showLeftText(String leftTextStr){
        leftText.setVisibility(View.VISIBLE);
        leftText.setText(leftTextStr);
        leftImg.setVisibility(View.GONE);
        rightImg.setVisibility(View.GONE);
        // The right text is kept INVISIBLE with the same string, so it keeps its layout space but
        // shows nothing, unlike a GONE view.
        rightText.setVisibility(View.INVISIBLE);
        rightText.setText(leftTextStr);
    }
    public void showRightText(String rightTextStr){
        leftText.setVisibility(View.INVISIBLE);
        leftText.setText(rightTextStr);
        leftImg.setVisibility(View.GONE);
        rightImg.setVisibility(View.GONE);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(rightTextStr);
    }
    public void showLeftImg(int resId){
        leftText.setVisibility(View.GONE);
        leftImg.setVisibility(View.VISIBLE);
        leftImg.setImageResource(resId);
        // The right image takes the same resource but stays INVISIBLE, so it takes up space
        // without being drawn.
        rightImg.setVisibility(View.INVISIBLE);
        rightImg.setImageResource(resId);
        rightText.setVisibility(View.GONE);
    }
    /**
     * 显示左右的图片
     * @param leftResId
     * @param rightResID
     */
    public void showLeftRightImg(int leftResId,int rightResID){
        leftText.setVisibility(View.GONE);
        leftImg.setVisibility(View.VISIBLE);
        leftImg.setImageResource(leftResId);
        rightImg.setVisibility(View.VISIBLE);
        rightImg.setImageResource(rightResID);
        rightText.setVisibility(View.GONE);
    }
    public void showLeftImgAndRightText(int resId,String rightTextStr){
        leftText.setVisibility(View.GONE);
        // leftText is GONE, so the string written to it is not shown.
        leftText.setText(rightTextStr);
        leftImg.setVisibility(View.VISIBLE);
        leftImg.setImageResource(resId);

        rightImg.setVisibility(View.GONE);
        rightImg.setImageResource(resId);

        rightText.setVisibility(View.VISIBLE);
        rightText.setText(rightTextStr);
    }
    public void showLeftImgAndRightTextAndRightImg(int leftResId , String rightTextStr ,int rightResId){
        leftText.setVisibility(View.INVISIBLE);
        leftText.setText(rightTextStr);
        leftImg.setVisibility(View.VISIBLE);
        leftImg.setImageResource(leftResId);
        rightImg.setVisibility(View.VISIBLE);
        rightImg.setImageResource(rightResId);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(rightTextStr);
    }
    public void showRightImg(int resId){
        leftText.setVisibility(View.GONE);
        // Mirror of showLeftImg: here the left image holds the resource but stays INVISIBLE.
        leftImg.setVisibility(View.INVISIBLE);
        leftImg.setImageResource(resId);
        rightImg.setVisibility(View.VISIBLE);
        rightImg.setImageResource(resId);
        rightText.setVisibility(View.GONE);
    }
    /**
     * Hides all four side items with GONE, leaving only the title text.
     */
    public void showNull(){
        leftText.setVisibility(View.GONE);
        leftImg.setVisibility(View.GONE);
        rightImg.setVisibility(View.GONE);
        rightText.setVisibility(View.GONE);
    }
    public void setTitleText(String titleTextStr){
        titleText.setText(titleTextStr);
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }


}
