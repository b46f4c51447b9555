package com.allezo.business.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.allezo.business.R;
import com.allezo.business.model.GoodSkuModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/*
 * 编辑商品的sku库存列表适配器
 */
public class GoodsSkuListAdapter extends BaseAdapter {

    /**
     * The activity's own list: the activity saves from these same objects, reading isChange() and
     * getSkustock().
     */
    private ArrayList<GoodSkuModel> goodSkuModels = null;
    /**
     * The stocks as loaded, by position, so an edit back to the loaded value is no change.
     */
    private ArrayList<String> baseStocks = new ArrayList<String>();
    private Context context = null;
    /**
     * The screen's handler, told after every edit: 1 nothing changed, 2 some change and every
     * stock valid (save enabled), 3 some stock is not a whole number >= 0 (save disabled, since
     * save reads every stock with Integer.valueOf).
     */
    private Handler mHandler = null;
    /**
     * Row views are cached by position for the adapter's lifetime, so each EditText keeps its
     * text and its one watcher; the convertView passed in is not used.
     */
    private Map<Integer, View> viewMaps = new HashMap<Integer, View>();

    public GoodsSkuListAdapter(Context context, ArrayList<GoodSkuModel> goodSkuModels, Handler mHandler) {
        this.context = context;
        this.goodSkuModels = goodSkuModels;
        this.mHandler = mHandler;
        for (GoodSkuModel goodSkuModel : goodSkuModels) {
            baseStocks.add(goodSkuModel.getSkustock());
        }
    }

    @Override
    public int getCount() {
        return goodSkuModels.size();
    }

    @Override
    public Object getItem(int position) {
        return goodSkuModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    final class ItemHolder {
        private TextView sku_name;
        private EditText sku_stock_edit;
    }

    @SuppressLint({"InflateParams", "ViewHolder"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemHolder itemViewHolder = null;
        if (viewMaps.get(position) == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sku, null);
            itemViewHolder = new ItemHolder();
            itemViewHolder.sku_name = (TextView) convertView.findViewById(R.id.sku_name);
            itemViewHolder.sku_stock_edit = (EditText) convertView.findViewById(R.id.sku_stock_edit);
            // The text is set once, before the watcher, so only the user's edits reach it.
            itemViewHolder.sku_stock_edit.setText(goodSkuModels.get(position).getSkustock());
            itemViewHolder.sku_stock_edit.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String stock = s.toString();
                    GoodSkuModel goodSkuModel = goodSkuModels.get(position);
                    goodSkuModel.setSkustock(stock);
                    goodSkuModel.setChange(!stock.equals(baseStocks.get(position)));
                    mHandler.sendEmptyMessage(getSaveState());
                }
            });
            convertView.setTag(itemViewHolder);
            viewMaps.put(position, convertView);
        } else {
            convertView = viewMaps.get(position);
            itemViewHolder = (ItemHolder) convertView.getTag();
        }
        itemViewHolder.sku_name.setText(goodSkuModels.get(position).getSkuname());
        return convertView;
    }

    /**
     * 3 if any stock is invalid, else 2 if any sku changed, else 1.
     */
    private int getSaveState() {
        int state = 1;
        for (GoodSkuModel goodSkuModel : goodSkuModels) {
            if (!isStock(goodSkuModel.getSkustock())) {
                return 3;
            }
            if (goodSkuModel.isChange()) {
                state = 2;
            }
        }
        return state;
    }

    /**
     * A whole number >= 0 that Integer.valueOf can read.
     */
    private boolean isStock(String stock) {
        if (stock == null || !stock.matches("[0-9]+")) {
            return false;
        }
        try {
            Integer.valueOf(stock);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

}
