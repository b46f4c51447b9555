package com.allezo.business.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/*
 * 待处理订单三个页面的适配器
 */
public class OrderViewAdapter extends PagerAdapter {

    /**
     * The pages inflated by the activity, in page order. Each page is its own view, so a page is
     * added to the pager when instantiated and removed when destroyed.
     */
    private ArrayList<View> views = null;

    public OrderViewAdapter(ArrayList<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
