/*
 * Binds goods to checkable rows for the goods management and search screens and keeps the
 * selection in two places: the check flag on each GoodsModel and selectMap keyed by position. The
 * constructor, refreshList, setISAllCheck and a box tap each keep the two in step, so the screen
 * can read getSelectMap. getView caches one row view per position and rebinds it every time,
 * showing the stock unless flag is 1 and the sale state only on tabs 0 and 3. Tapping the picture
 * opens the image viewer; tapping the row opens the goods editor when online.
 */
package com.allezo.business.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allezo.business.R;
import com.allezo.business.main.EditGoodActivity;
import com.allezo.business.main.ShowImageActivity;
import com.allezo.business.model.GoodsModel;
import com.allezo.business.utils.BaseActivity;
import com.allezo.business.utils.Tools;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/*
 * 商品管理/商品搜索列表适配器
 */
public class ShopGoodsListAdapter extends BaseAdapter {

    /**
     * The first page's list, passed in by the activity; refreshList adds later pages to it.
     */
    private ArrayList<GoodsModel> goodModels = null;
    /**
     * Used to inflate rows, load pictures with Picasso, check the network, show toasts and start
     * the image and edit screens.
     */
    private Context context = null;
    /**
     * The screen's handler. A check box change posts -1, so the screen syncs its select-all box
     * from getSelectMap().
     */
    private Handler mHandler = null;
    /**
     * Tab of the screen: 0 all, 1 on sale, 2 off sale, 3 search. Only the all and search lists mix
     * both states, so only they show the sale state of each good.
     */
    private int index = 0;
    /**
     * The shop's issupermarket. "1" hides the stock, as the screen hides its stock button.
     */
    private String flag = "0";
    /**
     * Checked state by position, one entry for every good from the start.
     */
    private Map<Integer, Boolean> selectMap = new HashMap<Integer, Boolean>();
    /**
     * Row views are cached by position for the adapter's lifetime; the convertView passed in is
     * not used.
     */
    private Map<Integer, View> viewMaps = new HashMap<Integer, View>();

    /**
     * Keeps the caller's list and seeds selectMap with keys 0 to size-1 from each good's isCheck,
     * so a good that arrives checked shows as checked.
     */
    public ShopGoodsListAdapter(Context context, ArrayList<GoodsModel> goodModels, Handler mHandler, int index, String flag) {
        this.context = context;
        this.goodModels = goodModels;
        this.mHandler = mHandler;
        this.index = index;
        this.flag = flag;
        for (int i = 0; i < goodModels.size(); i++) {
            selectMap.put(i, goodModels.get(i).isCheck());
        }
    }

    /**
     * Adds a later page's goods after the rows, with their checked state in the select map.
     */
    public void refreshList(ArrayList<GoodsModel> models) {
        for (GoodsModel goodsModel : models) {
            // The key is the size before the add, so it equals the new good's index: with 10
            // goods, the first new one gets key 10 and is then stored at position 10.
            selectMap.put(goodModels.size(), goodsModel.isCheck());
            goodModels.add(goodsModel);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live map, so later taps and refreshes show up in it.
     */
    public Map<Integer, Boolean> getSelectMap() {
        return selectMap;
    }

    /**
     * Returns the live list, including each good's current check flag.
     */
    public ArrayList<GoodsModel> getGoodModels() {
        return goodModels;
    }

    /**
     * Checks or unchecks every good and redraws.
     */
    public void setISAllCheck(boolean isAllCheck) {
        // Writes model and map for every index; no -1 message is posted here.
        for (int i = 0; i < goodModels.size(); i++) {
            goodModels.get(i).setCheck(isAllCheck);
            selectMap.put(i, isAllCheck);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return goodModels.size();
    }

    @Override
    public Object getItem(int position) {
        return goodModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    final class ItemHolder {
        private LinearLayout goods_layout;
        private CheckBox goods_check;
        private ImageView goods_img;
        private TextView goods_name;
        private TextView goods_title;
        private TextView goods_price;
        private TextView goods_stock;
        private TextView goods_state;
    }

    @SuppressLint({"InflateParams", "ViewHolder"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemHolder itemViewHolder = null;
        // One view per position, inflated once and reused from viewMaps; the map is never cleared.
        if (viewMaps.get(position) == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_goods, null);
            itemViewHolder = new ItemHolder();
            itemViewHolder.goods_layout = (LinearLayout) convertView.findViewById(R.id.goods_layout);
            itemViewHolder.goods_check = (CheckBox) convertView.findViewById(R.id.goods_check);
            itemViewHolder.goods_img = (ImageView) convertView.findViewById(R.id.goods_img);
            itemViewHolder.goods_name = (TextView) convertView.findViewById(R.id.goods_name);
            itemViewHolder.goods_title = (TextView) convertView.findViewById(R.id.goods_title);
            itemViewHolder.goods_price = (TextView) convertView.findViewById(R.id.goods_price);
            itemViewHolder.goods_stock = (TextView) convertView.findViewById(R.id.goods_stock);
            itemViewHolder.goods_state = (TextView) convertView.findViewById(R.id.goods_state);
            convertView.setTag(itemViewHolder);
            viewMaps.put(position, convertView);
        } else {
            convertView = viewMaps.get(position);
            itemViewHolder = (ItemHolder) convertView.getTag();
        }
        final GoodsModel goodsModel = goodModels.get(position);
        // The box shows the model's flag, which setISAllCheck and taps keep equal to the selectMap
        // entry.
        itemViewHolder.goods_check.setChecked(goodsModel.isCheck());
        itemViewHolder.goods_name.setText(goodsModel.getGoodsname());
        itemViewHolder.goods_title.setText(goodsModel.getGoodstitle());
        itemViewHolder.goods_price.setText("¥" + goodsModel.getPrice());
        itemViewHolder.goods_stock.setText("库存：" + goodsModel.getStock());
        if ("1".equals(flag)) {
            itemViewHolder.goods_stock.setVisibility(View.GONE);
        } else {
            itemViewHolder.goods_stock.setVisibility(View.VISIBLE);
        }
        // onsale "0" 上架，"1" 下架
        if (index == 0 || index == 3) {
            itemViewHolder.goods_state.setVisibility(View.VISIBLE);
            // Any onsale value other than 0, null included, shows 已下架.
            itemViewHolder.goods_state.setText("0".equals(goodsModel.getOnsale()) ? "已上架" : "已下架");
        } else {
            itemViewHolder.goods_state.setVisibility(View.GONE);
        }
        // A null or empty picture path uses the default image.
        if (Tools.isNotNull(goodsModel.getGoodspic())) {
            // Picasso shows the default image while loading and when the load fails, so every case
            // ends on a picture.
            Picasso.with(context)
                    .load(Tools.getSmallPicUrl(goodsModel.getGoodspic(), 1))
                    .placeholder(R.drawable.goods_shop_list_default_img)
                    .error(R.drawable.goods_shop_list_default_img)
                    .into(itemViewHolder.goods_img);
        } else {
            itemViewHolder.goods_img.setImageResource(R.drawable.goods_shop_list_default_img);
        }

        // Only a tap changes the box, so setChecked above posts nothing.
        itemViewHolder.goods_check.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // By the time onClick runs the box has already toggled, so isChecked is the new
                // state, written to both the model and the map.
                boolean isChecked = ((CheckBox) v).isChecked();
                goodsModel.setCheck(isChecked);
                selectMap.put(position, isChecked);
                // Posted on every tap, whether the box ends up checked or unchecked.
                mHandler.sendEmptyMessage(-1);
            }
        });
        itemViewHolder.goods_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShowImageActivity.class);
                // The viewer gets the stored goodspic, not the small-picture URL used for the
                // thumbnail.
                intent.putExtra("pic_url", goodsModel.getGoodspic());
                context.startActivity(intent);
            }
        });
        itemViewHolder.goods_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Offline, the editor is not opened and only a toast is shown.
                if (Tools.getNetWrokState(context) == BaseActivity.NET_WORK_NOCONNECT) {
                    Tools.showToast(context, "网络不给力，请检查网络");
                } else {
                    Intent intent = new Intent(context, EditGoodActivity.class);
                    // A null recommend is sent as an empty string, under the key recomment as
                    // spelled here.
                    intent.putExtra("recomment", goodsModel.getRecommend() == null ? "" : goodsModel.getRecommend());
                    intent.putExtra("goodsKey", goodsModel.getGoodskey());
                    intent.putExtra("goodsName", goodsModel.getGoodsname());
                    intent.putExtra("goodstitle", goodsModel.getGoodstitle());
                    context.startActivity(intent);
                }
            }
        });
        return convertView;
    }

}
