/*
 * Shows a shop's activities in a pull-to-refresh list split into three tabs, and each tab fetches
 * its own list from the server in pages of ten. Every load goes through getActivityList. Tab taps,
 * the reload button, onResume and a pull-down restart from the first page, while a pull-up asks
 * for the next page of the same tab. A fresh load drops all three adapters so the next non-empty
 * reply builds a new one, and later pages are appended to that adapter. A request counter lets
 * only the newest reply change the list, and currentPage advances only when a reply brings rows.
 */
package com.allezo.business.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allezo.business.R;
import com.allezo.business.adapter.ActivityListAdapter;
import com.allezo.business.adapter.ActivityTypeAdapter;
import com.allezo.business.model.ActivityModel;
import com.allezo.business.net.GetActivityListFromNet;
import com.allezo.business.refresh.PullToRefreshLayout;
import com.allezo.business.refresh.PullableListView;
import com.allezo.business.utils.BaseActivity;
import com.allezo.business.utils.Tools;
import com.allezo.business.utils.XFJYUtils;

import java.util.ArrayList;

/*
 * 商铺活动界面
 */
public class ShopActivityActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener,
        View.OnClickListener {

    /**
     * Tab containers, each paired with the text view inside it (tab1 to tab3); a tap on either the
     * container or its text is handled the same way.
     */
    private LinearLayout already_join_tab, already_finish_tab, activity_join_tab;
    /**
     * Adapter for tab 0. Tab 2 has its own instance of the same class below, and tab 1 uses the
     * list adapter. All three are set to null on every fresh load.
     */
    private ActivityTypeAdapter activityTypeAdapter = null;
    private ActivityTypeAdapter activityFinishTypeAdapter = null;
    private ActivityListAdapter activityListAdapter = null;
    /**
     * First and last row numbers of the page being requested, counted from 1 and both inclusive;
     * they are worked out again before each request.
     */
    private int fromNum = 0;
    private int toNum = 0;
    /**
     * Page size: each request asks for this many rows.
     */
    private int dataNum = 10;
    /**
     * Zero-based count of pages already received for the current tab. A fresh load resets it, and
     * each non-empty reply raises it by one.
     */
    private int currentPage = 0;
    /**
     * Selected tab: 0, 1 or 2 for the left, middle and right tab. The same number is sent as the
     * type string of the request.
     */
    private int currentIndex = 0;
    /**
     * Counts the list requests made; a reply is used only if no later request was made since.
     */
    private int requestCount = 0;
    /**
     * Load type codes passed into the request and handed back by its callback, so the reply knows
     * whether to end a pull-down or a pull-up and how to show an empty result.
     */
    private int REFRESH_COMPLETE = 2;
    private int LOAD_MORE_COMPLETE = 3;
    private ImageView empty_img, title_left_img;
    private LinearLayout network_none;
    private PullableListView activity_listView;
    private PullToRefreshLayout refresh_view;
    private TextView tab1, tab2, tab3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_activity);

        initBaseView();
        setClickListener(this);
        // No data is loaded here; the first list load comes from onResume, which runs after
        // onCreate.
        initView();

    }

    private void initView() {
        setTitleText("商铺活动");
        showLeftImg(R.drawable.bbs_return);
        refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_layout);
        activity_listView = (PullableListView) findViewById(R.id.activity_list);
        // A pull-down calls onRefresh and a pull-up calls onLoadMore below.
        refresh_view.setOnRefreshListener(ShopActivityActivity.this);
        activity_listView
                .setSelector(ContextCompat.getDrawable(ShopActivityActivity.this, R.drawable.transparent));
        empty_img = (ImageView) findViewById(R.id.empty_img);
        activity_join_tab = (LinearLayout) findViewById(R.id.activity_join_tab);
        already_join_tab = (LinearLayout) findViewById(R.id.already_join_tab);
        already_finish_tab = (LinearLayout) findViewById(R.id.already_finish_tab);
        title_left_img = (ImageView) this.findViewById(R.id.title_left_img);
        title_left_img.setOnClickListener(this);
        tab1 = (TextView) findViewById(R.id.tab1);
        tab2 = (TextView) findViewById(R.id.tab2);
        tab3 = (TextView) findViewById(R.id.tab3);
        activity_join_tab.setOnClickListener(this);
        already_join_tab.setOnClickListener(this);
        already_finish_tab.setOnClickListener(this);
        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        tab3.setOnClickListener(this);
        network_none = (LinearLayout) findViewById(R.id.network_none_shopactivity);
        // The reload button on the no-network view repeats a fresh load of the current tab.
        findViewById(R.id.reload).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each tab case marks its own tab as checked and the other two as unchecked, stores the
        // tab index and starts a fresh load from the first page, so tapping the tab already
        // selected reloads it as well.
        switch (v.getId()) {
            case R.id.activity_join_tab:
            case R.id.tab1:
                activity_join_tab.setBackgroundResource(R.drawable.left_checked);
                already_join_tab.setBackgroundResource(R.drawable.middle_uncheck);
                already_finish_tab.setBackgroundResource(R.drawable.right_uncheck);
                tab1.setTextColor(getResources().getColor(R.color.white));
                tab2.setTextColor(getResources().getColor(R.color.title_bar_bg));
                tab3.setTextColor(getResources().getColor(R.color.title_bar_bg));
                currentIndex = 0;
                getActivityList(true, currentIndex, REFRESH_COMPLETE);
                break;
            case R.id.already_join_tab:
            case R.id.tab2:
                activity_join_tab.setBackgroundResource(R.drawable.left_uncheck);
                already_join_tab.setBackgroundResource(R.drawable.middle_checked);
                already_finish_tab.setBackgroundResource(R.drawable.right_uncheck);
                tab1.setTextColor(getResources().getColor(R.color.title_bar_bg));
                tab2.setTextColor(getResources().getColor(R.color.white));
                tab3.setTextColor(getResources().getColor(R.color.title_bar_bg));
                currentIndex = 1;
                getActivityList(true, currentIndex, REFRESH_COMPLETE);
                break;
            case R.id.already_finish_tab:
            case R.id.tab3:
                activity_join_tab.setBackgroundResource(R.drawable.left_uncheck);
                already_join_tab.setBackgroundResource(R.drawable.middle_uncheck);
                already_finish_tab.setBackgroundResource(R.drawable.right_checked);
                tab1.setTextColor(getResources().getColor(R.color.title_bar_bg));
                tab2.setTextColor(getResources().getColor(R.color.title_bar_bg));
                tab3.setTextColor(getResources().getColor(R.color.white));
                currentIndex = 2;
                getActivityList(true, currentIndex, REFRESH_COMPLETE);
                break;
            case R.id.reload:
                getActivityList(true, currentIndex, REFRESH_COMPLETE);
                break;
            // The left image in the title bar closes the screen.
            case R.id.title_left_img:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Requests one page of the given tab and shows the reply. With isRefresh the load restarts at
     * page 0 and drops the adapters; without it, the next page is fetched. loadType decides which
     * gesture the reply ends and how an empty reply is shown. The parameter currentIndex shadows
     * the field of the same name, and the callback uses the value that was passed in.
     */
    private void getActivityList(boolean isRefresh, final int currentIndex, final int loadType) {

        // No connection: the no-network view is shown, a pull gesture ends and no
        // request is made.
        if (Tools.getNetWrokState(ShopActivityActivity.this) == NET_WORK_NOCONNECT) {
            network_none.setVisibility(View.VISIBLE);
            activity_listView.setVisibility(View.GONE);
            empty_img.setVisibility(View.GONE);
            refresh_view.refreshFinish(0);
            refresh_view.loadmoreFinish(0);
        } else {

            // With the adapters dropped, the next non-empty reply creates a new adapter and sets
            // it on the list. That replaces the rows of whichever tab was shown before.
            if (isRefresh) {
                currentPage = 0;
                activityListAdapter = null;
                activityFinishTypeAdapter = null;
                activityTypeAdapter = null;
            }
            // Example: with currentPage 2 and dataNum 10, fromNum is 21 and toNum is 30. A fresh
            // load always asks for rows 1 to 10.
            fromNum = (currentPage * dataNum) + 1;
            toNum = fromNum + dataNum - 1;
            // The counter is raised before the request goes out, and this request keeps its own
            // number so the callback can compare it.
            final int request = ++requestCount;
            GetActivityListFromNet getActivityListFromNet = null;

            // currentIndex only ever comes from the field, which holds 0, 1 or 2. The three
            // branches differ only in the type string they send.
            if (currentIndex == 0) {

                getActivityListFromNet = new GetActivityListFromNet(ShopActivityActivity.this,
                        XFJYUtils.loginInfoModel.getShopkey(), "0", String.valueOf(fromNum),
                        String.valueOf(toNum), loadType);
            } else if (currentIndex == 1) {

                getActivityListFromNet = new GetActivityListFromNet(ShopActivityActivity.this,
                        XFJYUtils.loginInfoModel.getShopkey(), "1", String.valueOf(fromNum),
                        String.valueOf(toNum), loadType);
            } else if (currentIndex == 2) {

                getActivityListFromNet = new GetActivityListFromNet(ShopActivityActivity.this,
                        XFJYUtils.loginInfoModel.getShopkey(), "2", String.valueOf(fromNum),
                        String.valueOf(toNum), loadType);
            }
            getActivityListFromNet.setGetActivityListener(new GetActivityListFromNet.GetActivityListener() {

                @Override
                public void activityListResult(ArrayList<ActivityModel> activityModels, int loadType) {

                    // The gesture ends before the staleness check, so an outdated reply still
                    // finishes the pull that started it.
                    if (loadType == REFRESH_COMPLETE) {
                        refresh_view.refreshFinish(0);
                    } else if (loadType == LOAD_MORE_COMPLETE) {
                        refresh_view.loadmoreFinish(0);
                    }
                    // A later request (a tab tapped again or another tab) has replaced this one.
                    if (request != requestCount) {
                        return;
                    }

                    if (activityModels != null && activityModels.size() > 0) {
                        network_none.setVisibility(View.GONE);
                        activity_listView.setVisibility(View.VISIBLE);
                        empty_img.setVisibility(View.GONE);
                        // Only a non-empty reply moves the page on, so an empty load-more asks for
                        // the same rows again next time.
                        currentPage += 1;

                        empty_img.setVisibility(View.GONE);
                        // A new adapter wraps the reply list itself. Later pages of the same tab
                        // are added to it through refreshList.
                        if (currentIndex == 0) {
                            if (activityTypeAdapter == null) {
                                activityTypeAdapter = new ActivityTypeAdapter(ShopActivityActivity.this, activityModels,
                                        currentIndex);
                                activity_listView.setAdapter(activityTypeAdapter);
                            } else {
                                activityTypeAdapter.refreshList(activityModels);
                            }
                        } else if (currentIndex == 1) {
                            if (activityListAdapter == null) {
                                activityListAdapter = new ActivityListAdapter(ShopActivityActivity.this, activityModels);
                                activity_listView.setAdapter(activityListAdapter);
                            } else {
                                activityListAdapter.refreshList(activityModels);
                            }
                        } else if (currentIndex == 2) {
                            if (activityFinishTypeAdapter == null) {
                                activityFinishTypeAdapter = new ActivityTypeAdapter(ShopActivityActivity.this,
                                        activityModels, currentIndex);
                                activity_listView.setAdapter(activityFinishTypeAdapter);
                            } else {
                                activityFinishTypeAdapter.refreshList(activityModels);
                            }
                        }

                    } else {
                        // An empty first page hides the list and shows the empty image. An empty
                        // later page leaves the list unchanged and shows a toast saying there are
                        // no more activities.
                        if (loadType == REFRESH_COMPLETE) {
                            network_none.setVisibility(View.GONE);
                            activity_listView.setVisibility(View.GONE);
                            empty_img.setVisibility(View.VISIBLE);
                        } else if (loadType == LOAD_MORE_COMPLETE) {
                            Tools.showToast(ShopActivityActivity.this, "亲暂无更多活动");
                        }

                    }
                }
            });
            getActivityListFromNet.execute();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again each time the screen returns to the front. The current tab
        // then reloads from its first page, or the no-network view is shown.
        getActivityList(true, currentIndex, REFRESH_COMPLETE);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        getActivityList(true, currentIndex, REFRESH_COMPLETE);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // A pull-up keeps currentPage and asks for the next page of the same tab.
        getActivityList(false, currentIndex, LOAD_MORE_COMPLETE);
    }

}
