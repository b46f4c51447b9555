/*
 * Lets a shop pick which of its goods join a goods-discount activity and give each a discount,
 * then submits the choice as a new entry or as a rule update. onCreate reads the activity fields
 * from the intent and works out any fixed platform discount before the views are built. initData
 * loads every goods of the shop in the background, and showGoods builds one row per goods, keeping
 * goodsModels and discountEdits in the same index order. commit walks those two lists in step,
 * checks each selected discount, and sends the chosen goods through the join or update task picked
 * by flag; commitResult closes the screen on success.
 */
package com.allezo.business.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allezo.business.R;
import com.allezo.business.model.GoodsModel;
import com.allezo.business.model.ResultModel;
import com.allezo.business.net.GetShopGoodsAsyncTask;
import com.allezo.business.net.JoinActivityAsyncTask;
import com.allezo.business.net.UpdateActivityRuleAsyncTask;
import com.allezo.business.utils.BaseActivity;
import com.allezo.business.utils.Tools;
import com.allezo.business.utils.XFJYUtils;

import java.util.ArrayList;

/**
 * 商品折扣活动：选择参加的商品并设置各自的折扣。
 * flag "0" 参加活动(ActivityDetailActivity)，flag "1" 修改规则(AlreadyJoinActivityDetail，带已选商品goodsList和activityshopid)
 */
public class DiscountGoodsSetActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Each of these is read once from the intent in onCreate; flag "1" makes commit send an
     * update, and any other value, null included, sends a join.
     */
    private String activitytypesign, activityreleaseid, activityshopid, begintime, endtime, discountruledetail, rulecreator, flag;
    /**
     * 已参加的商品(flag "1")，按goodskey预先选中并填入折扣
     */
    private ArrayList<GoodsModel> joinedGoods;
    /**
     * 平台设定的折扣(rulecreator不为"1"时由discountruledetail/10得出，如"85"为8.5折)，商家不可修改；null为商家自定
     */
    private String platformDiscount;
    /**
     * goodsModels and discountEdits are parallel: index i of each belongs to the same row, and
     * commit pairs them by that index.
     */
    private ArrayList<GoodsModel> goodsModels = new ArrayList<GoodsModel>();
    private ArrayList<EditText> discountEdits = new ArrayList<EditText>();
    private LinearLayout goods_layout;
    private TextView empty_txt;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activitytypesign = getIntent().getStringExtra("activitytypesign");
        activityreleaseid = getIntent().getStringExtra("activityreleaseid");
        activityshopid = getIntent().getStringExtra("activityshopid");
        begintime = getIntent().getStringExtra("begintime");
        endtime = getIntent().getStringExtra("endtime");
        discountruledetail = getIntent().getStringExtra("discountruledetail");
        rulecreator = getIntent().getStringExtra("rulecreator");
        flag = getIntent().getStringExtra("flag");
        joinedGoods = (ArrayList<GoodsModel>) getIntent().getSerializableExtra("goodsList");
        // A platform rule applies only when rulecreator is not "1" and a rule value is present; a
        // value that does not parse leaves platformDiscount null, so the shop types its own
        // discounts. This runs before initData because showGoods reads the result.
        if (!"1".equals(rulecreator) && Tools.isNotNull(discountruledetail)) {
            try {
                platformDiscount = String.valueOf(Float.parseFloat(discountruledetail) / 10);
            } catch (NumberFormatException e) {
                platformDiscount = null;
            }
        }
        // The layout must be set before initBaseView and initView look up views; initData comes
        // last because its callback fills goods_layout.
        setContentView(R.layout.activity_discount_goods_set);
        initBaseView();
        setClickListener(this);
        initView();
        initData();
    }

    private void initView() {
        setTitleText("设置折扣商品");
        showLeftImg(R.drawable.bbs_return);
        findViewById(R.id.title_left_img).setOnClickListener(this);
        ((TextView) findViewById(R.id.activity_time_txt)).setText("活动时间：" + begintime + " 至 " + endtime);
        goods_layout = (LinearLayout) findViewById(R.id.goods_layout);
        empty_txt = (TextView) findViewById(R.id.empty_txt);
        findViewById(R.id.commit_btn).setOnClickListener(this);
    }

    /**
     * 店铺的全部商品(同商品管理"全部"：onsale "3")
     */
    private void initData() {
        // With no network no request is sent, so no goods rows are built.
        if (Tools.getNetWrokState(this) == NET_WORK_NOCONNECT) {
            Tools.showToast(this, "网络不给力，请检查网络");
            return;
        }
        // Page 1 with a page size of 10000 asks for the whole range in one request; the shop key
        // comes from the logged-in session.
        GetShopGoodsAsyncTask getShopGoodsAsyncTask = new GetShopGoodsAsyncTask(this, "", XFJYUtils.loginInfoModel.getShopkey(), "3", "", "", "", "", "", "", "", "", "", 1, 10000);
        getShopGoodsAsyncTask.setGetShopGoodsListener(new GetShopGoodsAsyncTask.GetShopGoodsListener() {
            @Override
            public void goodsListResult(ArrayList<GoodsModel> goodsList) {
                // A null list means the request failed; an empty list still goes to showGoods,
                // which then shows the empty text.
                if (goodsList == null) {
                    Tools.showToast(DiscountGoodsSetActivity.this, "获取商品失败，请检查网络连接!");
                    return;
                }
                showGoods(goodsList);
            }
        });
        getShopGoodsAsyncTask.execute();
    }

    private void showGoods(ArrayList<GoodsModel> goodsList) {
        // Clearing the rows and both parallel lists first keeps them aligned with each other if
        // the goods are shown again.
        goods_layout.removeAllViews();
        goodsModels.clear();
        discountEdits.clear();
        empty_txt.setVisibility(goodsList.size() == 0 ? View.VISIBLE : View.GONE);
        for (final GoodsModel goodsModel : goodsList) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_discount_goods, goods_layout, false);
            CheckBox goods_check = (CheckBox) view.findViewById(R.id.goods_check);
            final EditText discount_edit = (EditText) view.findViewById(R.id.discount_edit);
            ((TextView) view.findViewById(R.id.goods_name)).setText(goodsModel.getGoodsname());
            view.findViewById(R.id.discount_txt).setVisibility(View.GONE);
            // Each goods starts unchecked, and the loop checks it when a joined goods has the same
            // goodskey, copying that discount into the editor.
            goodsModel.setCheck(false);
            if (joinedGoods != null) {
                for (GoodsModel joined : joinedGoods) {
                    // A joined entry with a null goodskey never matches; if several entries match,
                    // the last one's discount stays in the editor.
                    if (joined.getGoodskey() != null && joined.getGoodskey().equals(goodsModel.getGoodskey())) {
                        goodsModel.setCheck(true);
                        discount_edit.setText(joined.getDiscount());
                    }
                }
            }
            // A platform discount replaces any joined discount, so every row shows the same fixed
            // value.
            if (platformDiscount != null) {
                discount_edit.setText(platformDiscount);
            }
            goods_check.setChecked(goodsModel.isCheck());
            // Only a checked row under a shop-set rule can be edited; with a platform discount the
            // editor stays disabled even when the row is checked.
            discount_edit.setEnabled(goodsModel.isCheck() && platformDiscount == null);
            // The listener is added after setChecked, so the first state does not fire it; each
            // toggle updates the model that commit reads through isCheck.
            goods_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    goodsModel.setCheck(checked);
                    discount_edit.setEnabled(checked && platformDiscount == null);
                }
            });
            goodsModels.add(goodsModel);
            discountEdits.add(discount_edit);
            goods_layout.addView(view);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_img:
                finish();
                break;
            case R.id.commit_btn:
                commit();
                break;
        }
    }

    private void commit() {
        ArrayList<GoodsModel> checkGoods = new ArrayList<GoodsModel>();
        String minDiscount = null;
        // Unchecked rows are skipped; the first checked row with a bad discount stops the whole
        // commit with a toast naming that goods.
        for (int i = 0; i < goodsModels.size(); i++) {
            GoodsModel goodsModel = goodsModels.get(i);
            if (!goodsModel.isCheck()) {
                continue;
            }
            String discount = discountEdits.get(i).getText().toString().trim();
            float value;
            try {
                value = Float.parseFloat(discount);
            } catch (NumberFormatException e) {
                // Mapping a failed parse to -1 sends empty or non-numeric text into the range
                // check, so "abc" and "10" are both rejected while "9.9" passes.
                value = -1;
            }
            // 折扣须大于0小于10，如8.5为8.5折
            if (value <= 0 || value >= 10) {
                Tools.showToast(this, "请为" + goodsModel.getGoodsname() + "输入0到10之间的折扣");
                return;
            }
            // minDiscount keeps the text as typed and is parsed again at each comparison; entries
            // "8.5", "7" and "9" leave it at "7".
            if (minDiscount == null || value < Float.parseFloat(minDiscount)) {
                minDiscount = discount;
            }
            // The checked discount text is written onto the GoodsModel that goes into the request.
            goodsModel.setDiscount(discount);
            checkGoods.add(goodsModel);
        }
        // Input is checked before the network, so input errors are reported even offline.
        if (checkGoods.size() == 0) {
            Tools.showToast(this, "请选择参加活动的商品");
            return;
        }
        if (Tools.getNetWrokState(this) == NET_WORK_NOCONNECT) {
            Tools.showToast(this, "网络不给力，请检查网络");
            return;
        }
        // 用户端显示的优惠明细(同ActivityDetailActivity的商品折扣)
        String activitytitle = "折扣商品：活动商品最低" + minDiscount + "折起；";
        // 平台设定时原样提交平台规则，商家自定时规则为最低折扣
        String rule = platformDiscount != null ? discountruledetail : minDiscount;
        // Both branches send the same rule, title and checked goods; the update identifies the
        // shop's entry by activityshopid, the join identifies the release by activityreleaseid.
        if ("1".equals(flag)) {
            UpdateActivityRuleAsyncTask updateActivityRuleAsyncTask = new UpdateActivityRuleAsyncTask(this, activityshopid, activitytypesign,
                    XFJYUtils.loginInfoModel.getShopkey(), begintime, endtime, rule, activitytitle, checkGoods);
            updateActivityRuleAsyncTask.setUpdateActivityListener(new UpdateActivityRuleAsyncTask.UpdateActivityListener() {
                @Override
                public void updateActivityResult(ResultModel result) {
                    commitResult(result, "商品折扣活动修改成功!");
                }
            });
            updateActivityRuleAsyncTask.execute();
        } else {
            JoinActivityAsyncTask joinActivityAsyncTask = new JoinActivityAsyncTask(this, activityreleaseid, activitytypesign,
                    XFJYUtils.loginInfoModel.getShopkey(), begintime, endtime, rule, activitytitle, checkGoods);
            joinActivityAsyncTask.setJoinActivityListener(new JoinActivityAsyncTask.JoinActivityListener() {
                @Override
                public void joinActivityResult(ResultModel resultModel) {
                    commitResult(resultModel, "商品折扣活动申请成功!");
                }
            });
            joinActivityAsyncTask.execute();
        }
    }

    /**
     * A null result means no response arrived; result code "0" shows the success text and closes
     * the screen, and any other code shows the server's description while keeping the screen open
     * for another try.
     */
    private void commitResult(ResultModel resultModel, String successText) {
        if (resultModel == null) {
            Tools.showToast(getApplication(), "获取数据失败，请检查网络连接!");
        } else if ("0".equals(resultModel.getResultcode())) {
            Tools.showToast(getApplication(), successText);
            finish();
        } else {
            Tools.showToast(getApplication(), resultModel.getResultdesc());
        }
    }
}
