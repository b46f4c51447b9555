/*
 * Shows the shop's goods in a paged pull-to-refresh list split across three tabs, and lets the
 * user put checked goods on or off sale and set a stock number. Tab clicks, pulls, the reload
 * button, successful actions and onResume all go through refreshListView. That method picks a
 * status code from the tab index, fetches a 20-row window in the background, and builds or extends
 * the adapter in its callback. The adapter is given the shared Handler, whose messages 0–2 reload
 * a tab and whose message -1 resyncs the select-all box from the adapter's selection map.
 * currentIndex and currentPage are the state that tabs, paging and later actions all read.
 */
package com.allezo.business.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.allezo.business.R;
import com.allezo.business.adapter.ShopGoodsListAdapter;
import com.allezo.business.common.CommonApplication;
import com.allezo.business.model.GoodsModel;
import com.allezo.business.model.ResultModel;
import com.allezo.business.net.GetShopGoodsAsyncTask;
import com.allezo.business.net.GoodsOnSaleAsyncTask;
import com.allezo.business.net.UpdateStockNumAsyncTask;
import com.allezo.business.refresh.PullToRefreshBase;
import com.allezo.business.refresh.PullToRefreshListView;
import com.allezo.business.utils.BaseActivity;
import com.allezo.business.utils.Tools;
import com.allezo.business.utils.XFJYUtils;
import com.allezo.business.view.StockSetDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class GoodsManageActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView>, StockSetDialog.StockTodoListener {
    private ListView goods_listView;
    /**
     * First and last 1-based row numbers of the window requested by the latest fetch, recomputed
     * from currentPage on every fetch.
     */
    private int fromNum = 0;
    private int toNum = 0;
    /**
     * Page size: the rows asked for per fetch, and the count a result must reach before another
     * page is requested.
     */
    private int dataNum = 20;
    /**
     * Zero-based index of the next page to request; a refresh resets it to 0 and it advances only
     * after a full page arrives.
     */
    private int currentPage = 0;
    /**
     * 0, 1 or 2 for the all, up and under tabs; it decides the query status, the stock-update
     * argument and which sale button is hidden.
     */
    private int currentIndex = 0; //当前标签
    private LinearLayout all_goods_tab;
    private CommonApplication app;
    private LinearLayout up_tab;
    private LinearLayout under_tab, up_layout, down_layout;
    /**
     * Taken from the login info; "1" hides the stock button, and the value is also handed to each
     * new adapter.
     */
    private String flag = "0";
    private StockSetDialog stockSetDialog = null;
    private PullToRefreshListView goodsPullToRefreshListView; //商品Listview
    private CheckBox allCheckBox;
    private AppCompatButton stock_set_btn;
    private ShopGoodsListAdapter shopGoodsListAdapter = null;
    private ImageView empty_img;
    private ImageView title_left_img, title_right_img; //标题栏左右图片
    private LinearLayout network_none;
    private TextView tab1, tab2, tab3;
    /**
     * No-argument Handler created with the activity, so it runs on that thread's looper; initView
     * registers it with the application object.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Reset for each message; with an empty selection map it stays true and the select-all
            // box ends up checked.
            boolean isAllCheck = true;
            switch (msg.what) {
                // Messages 0 to 2 reload page 0 for that tab index without changing currentIndex
                // or the tab highlight.
                case 0:
                    refreshListView(true, 0);
                    break;

                case 1:
                    refreshListView(true, 1);
                    break;

                case 2:
                    refreshListView(true, 2);
                    break;

                // Resyncs the select-all box: it ends checked only when no value in the adapter's
                // selection map is false.
                case -1:
                    if (shopGoodsListAdapter != null) {
                        Map<Integer, Boolean> selectedMap = shopGoodsListAdapter.getSelectMap();
                        Iterator<Boolean> ite = selectedMap.values().iterator();
                        while (ite.hasNext()) {
                            if (!ite.next()) {
                                isAllCheck = false;
                            }
                        }
                        allCheckBox.setChecked(isAllCheck);
                    }
                    break;
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_manage);
        initBaseView();
        setClickListener(this);
        // No data is loaded here; the first fetch happens in onResume, which follows onCreate.
        initView();
    }

    private void initView() {
        setTitleText("商品管理");
        showLeftRightImg(R.drawable.bbs_return, R.drawable.goods_search);
        app = (CommonApplication) getApplication();
        // Publishes mHandler on the application object, so anything that gets it from there can
        // trigger the reloads and the select-all resync.
        app.setRefreshOrderHandler(mHandler);
        goodsPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.shop_goods_list);
        goodsPullToRefreshListView.setOnRefreshListener(this);
        goodsPullToRefreshListView.setPullLoadEnabled(false);
        goodsPullToRefreshListView.setScrollLoadEnabled(true);
        goods_listView = goodsPullToRefreshListView.getRefreshableView();
        goods_listView.setSelector(ContextCompat.getDrawable(this, R.drawable.transparent));
        goods_listView.setDividerHeight(0);
        goods_listView.setVerticalScrollBarEnabled(false);// 去掉滚动条
        goods_listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        goods_listView.setDivider(ContextCompat.getDrawable(this, R.drawable.order_shi_fg));
        goods_listView.setCacheColorHint(0);
        empty_img = (ImageView) findViewById(R.id.empty_img);
        title_left_img = (ImageView) findViewById(R.id.title_left_img);
        title_right_img = (ImageView) findViewById(R.id.title_right_img);
        title_right_img.setOnClickListener(this);
        title_left_img.setOnClickListener(this);
        all_goods_tab = (LinearLayout) findViewById(R.id.all_goods_tab);
        up_tab = (LinearLayout) findViewById(R.id.up_tab);
        under_tab = (LinearLayout) findViewById(R.id.under_tab);
        up_layout = (LinearLayout) findViewById(R.id.up_layout);
        down_layout = (LinearLayout) findViewById(R.id.down_layout);
        allCheckBox = (CheckBox) findViewById(R.id.all_check_box);
        stock_set_btn = (AppCompatButton) findViewById(R.id.stock_set_btn);
        tab1 = (TextView) findViewById(R.id.tab1);
        tab2 = (TextView) findViewById(R.id.tab2);
        tab3 = (TextView) findViewById(R.id.tab3);

        all_goods_tab.setOnClickListener(this);
        up_tab.setOnClickListener(this);
        under_tab.setOnClickListener(this);
        stock_set_btn.setOnClickListener(this);
        up_layout.setOnClickListener(this);
        down_layout.setOnClickListener(this);
        allCheckBox.setOnClickListener(this);

        network_none = (LinearLayout) findViewById(R.id.network_none_goodsmanage);
        findViewById(R.id.reload).setOnClickListener(this);

        // A value of "1" hides the stock button with INVISIBLE, so its space in the layout is
        // kept.
        flag = XFJYUtils.loginInfoModel.getIssupermarket();
        if (flag.equals("1")) {
            stock_set_btn.setVisibility(View.INVISIBLE);
        } else {
            stock_set_btn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取数据
     */
    private void refreshListView(boolean isRefresh, final int currentIndex) {
        // Offline, only the no-network panel shows and no request is made, so currentPage and the
        // adapter keep their state.
        if (Tools.getNetWrokState(this) == NET_WORK_NOCONNECT) {
            network_none.setVisibility(View.VISIBLE);
            goodsPullToRefreshListView.setVisibility(View.GONE);
            empty_img.setVisibility(View.GONE);
        } else {
            // A refresh restarts at page 0; a load-more keeps currentPage, which the previous
            // callback already advanced.
            if (isRefresh) {
                currentPage = 0;
            }
            // The window holds dataNum rows, 1-based and inclusive: page 0 gives 1–20, and page 2
            // gives 41–60.
            fromNum = currentPage * dataNum + 1;
            toNum = fromNum + dataNum - 1;
            GetShopGoodsAsyncTask getShopGoodsAsyncTask;
            // This tests the parameter, which shadows the field. Tab 1 sends "0", tab 2 sends "1",
            // and 0 or any other value sends "3". The same index is passed to a new adapter in the
            // callback.
            if (currentIndex == 1) {
                getShopGoodsAsyncTask = new GetShopGoodsAsyncTask(this, "", XFJYUtils.loginInfoModel.getShopkey(), "0", "", "", "", "", "", "", "", "", "", fromNum, toNum);
            } else if (currentIndex == 2) {
                getShopGoodsAsyncTask = new GetShopGoodsAsyncTask(this, "", XFJYUtils.loginInfoModel.getShopkey(), "1", "", "", "", "", "", "", "", "", "", fromNum, toNum);
            } else {
                getShopGoodsAsyncTask = new GetShopGoodsAsyncTask(this, "", XFJYUtils.loginInfoModel.getShopkey(), "3", "", "", "", "", "", "", "", "", "", fromNum, toNum);
            }
            getShopGoodsAsyncTask.setGetShopGoodsListener(new GetShopGoodsAsyncTask.GetShopGoodsListener() {
                @Override
                public void goodsListResult(final ArrayList<GoodsModel> goodModels) {
                    // Stays true when goodModels is null, so a failed fetch ends the loading
                    // indicators but still allows another load.
                    boolean hasMoreData = true;
                    if (goodModels != null) {
                        // A result counts as empty only on the first page; an empty later page
                        // keeps the list visible.
                        if (goodModels.size() == 0 && currentPage == 0) {
                            empty_img.setVisibility(View.VISIBLE);
                            network_none.setVisibility(View.GONE);
                            goodsPullToRefreshListView.setVisibility(View.GONE);
                        } else {
                            network_none.setVisibility(View.GONE);
                            goodsPullToRefreshListView.setVisibility(View.VISIBLE);
                            empty_img.setVisibility(View.GONE);
                        }
                        // The first page builds a new adapter; a later page is added to its rows
                        // (a new adapter would show that page alone).
                        if (currentPage > 0 && shopGoodsListAdapter != null) {
                            shopGoodsListAdapter.refreshList(goodModels);
                        } else {
                        shopGoodsListAdapter = new ShopGoodsListAdapter(GoodsManageActivity.this, goodModels, mHandler, currentIndex, flag);
                        goods_listView.setAdapter(shopGoodsListAdapter);
                        }
                        // A full page advances currentPage and allows more loading. For example,
                        // 20 rows on page 0 make the next load request rows 21–40, while 13 rows
                        // stop further loading.
                        if (goodModels.size() >= dataNum) {
                            currentPage++;
                            hasMoreData = true;
                        } else {
                            hasMoreData = false;
                        }

                    }
                    // Both indicators are ended whichever gesture started the fetch, including
                    // when the result is null.
                    goodsPullToRefreshListView.onPullDownRefreshComplete();
                    goodsPullToRefreshListView.onPullUpRefreshComplete();
                    goodsPullToRefreshListView.setHasMoreData(hasMoreData);
                    setLastUpdateTime(goodsPullToRefreshListView);
                }
            });
            getShopGoodsAsyncTask.execute();
        }
    }

    /*
     * 设置最后更新时间
     */
    private void setLastUpdateTime(PullToRefreshListView refreshView) {
        refreshView.setLastUpdatedLabel(CommonApplication.formatDateTime());
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down reloads the current tab from page 0.
        refreshListView(true, currentIndex);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up requests the next window of the current tab, using the currentPage the last
        // callback set.
        refreshListView(false, currentIndex);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all_goods_tab:
                // Switching tabs clears select-all, restyles the three segments, sets which sale
                // action shows (both on this tab) and reloads from page 0.
                allCheckBox.setChecked(false);
                all_goods_tab.setBackgroundResource(R.drawable.left_checked);
                up_tab.setBackgroundResource(R.drawable.middle_uncheck);
                under_tab.setBackgroundResource(R.drawable.right_uncheck);
                tab1.setTextColor(getResources().getColor(R.color.white));
                tab2.setTextColor(getResources().getColor(R.color.title_bar_bg));
                tab3.setTextColor(getResources().getColor(R.color.title_bar_bg));
                currentIndex = 0;
                up_layout.setVisibility(View.VISIBLE);
                down_layout.setVisibility(View.VISIBLE);
                refreshListView(true, currentIndex);
                break;

            case R.id.up_tab:
                // Tab 1 hides up_layout, whose action sends "0", the same code this tab sends as
                // its query status.
                allCheckBox.setChecked(false);
                all_goods_tab.setBackgroundResource(R.drawable.left_uncheck);
                up_tab.setBackgroundResource(R.drawable.middle_checked);
                under_tab.setBackgroundResource(R.drawable.right_uncheck);
                tab1.setTextColor(getResources().getColor(R.color.title_bar_bg));
                tab2.setTextColor(getResources().getColor(R.color.white));
                tab3.setTextColor(getResources().getColor(R.color.title_bar_bg));
                currentIndex = 1;
                up_layout.setVisibility(View.GONE);
                down_layout.setVisibility(View.VISIBLE);
                refreshListView(true, currentIndex);
                break;

            case R.id.under_tab:
                // Tab 2 hides down_layout, whose action sends "1", the same code this tab sends as
                // its query status.
                allCheckBox.setChecked(false);
                all_goods_tab.setBackgroundResource(R.drawable.left_uncheck);
                up_tab.setBackgroundResource(R.drawable.middle_uncheck);
                under_tab.setBackgroundResource(R.drawable.right_checked);
                tab1.setTextColor(getResources().getColor(R.color.title_bar_bg));
                tab2.setTextColor(getResources().getColor(R.color.title_bar_bg));
                tab3.setTextColor(getResources().getColor(R.color.white));
                currentIndex = 2;
                up_layout.setVisibility(View.VISIBLE);
                down_layout.setVisibility(View.GONE);
                refreshListView(true, currentIndex);
                break;

            case R.id.all_check_box:
                if (shopGoodsListAdapter != null) {
                    // The click has already toggled the box, so its new state is pushed to the
                    // rows through the adapter.
                    shopGoodsListAdapter.setISAllCheck(allCheckBox.isChecked());
                }
                break;

            case R.id.up_layout:
                goodsOnSale("0");
                break;

            case R.id.down_layout:
                goodsOnSale("1");
                break;

            case R.id.stock_set_btn:
                // A new dialog is built on each click; the number entered comes back through
                // doSomething on this activity.
                stockSetDialog = new StockSetDialog(this, R.style.myDialogTheme);
                stockSetDialog.setStockTodoListener(this);
                stockSetDialog.show();
                break;
            case R.id.title_left_img:
                finish();
                break;

            case R.id.title_right_img:
                Intent searchIntent = new Intent(GoodsManageActivity.this, ShopGoodsSearchActivity.class);
                startActivity(searchIntent);
                break;

            case R.id.reload:
                // Retry from the no-network panel reloads the current tab from page 0.
                refreshListView(true, currentIndex);
                break;
        }
    }

    /**
     * 商品上架下架
     */
    private void goodsOnSale(final String onsale) {
        // Does nothing before the first adapter exists; otherwise it collects the adapter's rows
        // whose isCheck is true.
        if (shopGoodsListAdapter != null) {
            ArrayList<GoodsModel> checkModels = new ArrayList<GoodsModel>();
            ArrayList<GoodsModel> goodsModels = shopGoodsListAdapter.getGoodModels();
            for (int i = 0; i < goodsModels.size(); i++) {
                if (goodsModels.get(i).isCheck()) {
                    checkModels.add(goodsModels.get(i));
                }
            }
            // An empty selection is reported before any network check.
            if (checkModels.size() > 0) {
                if (Tools.getNetWrokState(this) == NET_WORK_NOCONNECT) {
                    Tools.showToast(this, "网络不给力，请检查网络");
                } else {
                    GoodsOnSaleAsyncTask goodsOnSaleAsyncTask = new GoodsOnSaleAsyncTask(this, checkModels, onsale, XFJYUtils.loginInfoModel.getToken());
                    goodsOnSaleAsyncTask.setGoodsOnSaleListener(new GoodsOnSaleAsyncTask.GoodsOnSaleListener() {
                        @Override
                        public void goodsOnSaleResult(ResultModel resultModel) {
                            if (resultModel != null) {
                                if (resultModel.getResultcode() != null) {
                                    // Result code "0" means success: the toast names the action by
                                    // the onsale value, select-all is cleared and the tab reloads
                                    // from page 0. Any other code shows the returned resultdesc.
                                    if (resultModel.getResultcode().equals("0")) {
                                        if (onsale.equals("0")) {
                                            Tools.showToast(GoodsManageActivity.this, "商品上架成功！");
                                        } else {
                                            Tools.showToast(GoodsManageActivity.this, "商品下架成功！");
                                        }
                                        allCheckBox.setChecked(false);
                                        refreshListView(true, currentIndex);
                                    } else {
                                        Tools.showToast(GoodsManageActivity.this, resultModel.getResultdesc());
                                    }
                                } else {
                                    // A result with no code and a null result get different
                                    // failure toasts; neither reloads the list.
                                    Tools.showToast(GoodsManageActivity.this, "商品上下架操作失败，请检查网络连接！");
                                }
                            } else {
                                Tools.showToast(GoodsManageActivity.this, "数据获取失败，请检查网络连接！");
                            }
                        }
                    });
                    goodsOnSaleAsyncTask.execute();
                }
            } else {
                Tools.showToast(this, "请选择需要上架或下架的商品！");
            }
        }
    }

    @Override
    public void doSomething(int num) {
        // The dialog is dismissed first, even when no request can be sent; stockSetDialog is the
        // instance created by the stock button click.
        stockSetDialog.dismiss();
        if (Tools.getNetWrokState(this) == NET_WORK_NOCONNECT) {
            Tools.showToast(this, "网络不给力，请检查网络");
        } else {
            UpdateStockNumAsyncTask updateStockNumAsyncTask = null;
            // The tab decides the last argument: tab 0 sends "", tab 1 sends "0" and tab 2 sends
            // "1".
            if (currentIndex == 0) {
                updateStockNumAsyncTask = new UpdateStockNumAsyncTask(this, XFJYUtils.loginInfoModel.getToken(), String.valueOf(num), "");
            } else if (currentIndex == 1) {
                updateStockNumAsyncTask = new UpdateStockNumAsyncTask(this, XFJYUtils.loginInfoModel.getToken(), String.valueOf(num), "0");
            } else if (currentIndex == 2) {
                updateStockNumAsyncTask = new UpdateStockNumAsyncTask(this, XFJYUtils.loginInfoModel.getToken(), String.valueOf(num), "1");
            }
            updateStockNumAsyncTask.setUpdateStockNumListener(new UpdateStockNumAsyncTask.UpdateStockNumListener() {
                @Override
                public void updateStockNumResult(ResultModel resultModel) {
                    // A null result shows nothing; success reloads the current tab from page 0.
                    if (resultModel != null) {
                        if (resultModel.getResultcode() != null) {
                            if (resultModel.getResultcode().equals("0")) {
                                Tools.showToast(getApplication(), "库存设置成功！");
                                refreshListView(true, currentIndex);
                            } else {
                                Tools.showToast(getApplication(), resultModel.getResultdesc());
                            }
                        } else {
                            Tools.showToast(getApplication(), "库存设置失败，请检查网络连接");
                        }
                    }
                }
            });
            updateStockNumAsyncTask.execute();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first start and on each return to this activity, clearing select-all and
        // reloading page 0 of the current tab.
        allCheckBox.setChecked(false);
        refreshListView(true, currentIndex);
    }

}
