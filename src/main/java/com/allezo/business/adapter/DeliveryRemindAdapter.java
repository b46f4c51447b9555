/*
 * Message list adapter with no behaviour of its own; its one constructor passes the context,
 * message list and handler unchanged to UserSysMessageAdapter.
 */
package com.allezo.business.adapter;

import android.content.Context;
import android.os.Handler;

import com.allezo.business.main.MainMessageModel;

import java.util.ArrayList;

/*
 * 订单消息列表适配器：行、删除和刷新都与系统消息相同(UserSysMessageAdapter)。
 */
public class DeliveryRemindAdapter extends UserSysMessageAdapter {

    public DeliveryRemindAdapter(Context context, ArrayList<MainMessageModel> mainMessageModels, Handler mHandler) {
        super(context, mainMessageModels, mHandler);
    }

}
