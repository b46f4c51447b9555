/*
 * Order list adapter that adds nothing to ShopAllOrderListAdapter: its one constructor hands the
 * context, order list and handler unchanged to the superclass, which supplies every row.
 */
package com.allezo.business.adapter;

import android.content.Context;
import android.os.Handler;

import com.allezo.business.model.ShopOrderListModel;

import java.util.ArrayList;

/*
 * 已拣货订单列表适配器：行与ShopAllOrderListAdapter相同。这些订单已发货(状态不是"1")，所以只有打印。
 */
public class AlreadyPickOrderListAdapter extends ShopAllOrderListAdapter {

    public AlreadyPickOrderListAdapter(Context context, ArrayList<ShopOrderListModel> shopOrderListModels, Handler mHandler) {
        super(context, shopOrderListModels, mHandler);
    }

}
