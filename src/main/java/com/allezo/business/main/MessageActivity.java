/*
 * Lists message categories fetched from the network and opens a screen for the tapped category. A
 * fetch runs on every resume and on each tap of the reload button. With no connection, a
 * no-network panel replaces the list. The result comes back through getMessageTypeResult, which
 * builds a new adapter. A tapped item opens a screen chosen by its sendway and passes on its
 * sendway, typeid and name.
 */
package com.allezo.business.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.allezo.business.R;
import com.allezo.business.adapter.MessageTypeAdapter;
import com.allezo.business.model.MessageTypeModel;
import com.allezo.business.net.GetMessageTypeFromNet;
import com.allezo.business.order.OrderMessageListActivity;
import com.allezo.business.utils.BaseActivity;
import com.allezo.business.utils.Tools;
import com.allezo.business.utils.XFJYUtils;
import com.allezo.business.view.DefineListView;

import java.util.ArrayList;

public class MessageActivity extends BaseActivity implements View.OnClickListener,
        GetMessageTypeFromNet.MessageTypeListener {
    private DefineListView messageTypeListView;
    /**
     * Replaced with a new instance on every non-empty result.
     */
    private MessageTypeAdapter messageTypeAdapter;
    /**
     * Panel shown when there is no connection; it holds the reload button.
     */
    private LinearLayout network_none;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_type);
        initBaseView();
        setClickListener(this);
        initView();
    }

    private void initView() {
        setTitleText("消息通知");

        showNull();
        messageTypeListView = (DefineListView) findViewById(R.id.message_type_list);

        messageTypeListView
                .setOnItemClickListener(new MessageTypeOnClickListener());
        network_none = (LinearLayout) findViewById(R.id.network_none_messagetype);
        findViewById(R.id.reload).setOnClickListener(this);

    }

    /**
     * Offline, no request is made: the panel is shown, the list is hidden, and the method returns.
     */
    private void getMessageType() {
        if (Tools.getNetWrokState(this) == NET_WORK_NOCONNECT) {
            network_none.setVisibility(View.VISIBLE);
            messageTypeListView.setVisibility(View.GONE);
            return;
        }
        // A null or empty shop key sends "" as the third argument and any other key sends "0";
        // both branches use the login token and register this activity as the listener.
        if (XFJYUtils.loginInfoModel.getShopkey() == null || XFJYUtils.loginInfoModel.getShopkey().equals("")) {
            GetMessageTypeFromNet getMessageTypeFromNet = new GetMessageTypeFromNet(MessageActivity.this, XFJYUtils.loginInfoModel.getToken(), "");
            getMessageTypeFromNet.setMessageTypeListener(this);
            getMessageTypeFromNet.execute((Void) null);
        } else {
            GetMessageTypeFromNet getMessageTypeFromNet = new GetMessageTypeFromNet(MessageActivity.this, XFJYUtils.loginInfoModel.getToken(), "0");
            getMessageTypeFromNet.setMessageTypeListener(this);
            getMessageTypeFromNet.execute((Void) null);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Reload runs the same fetch path as onResume, including the offline check.
            case R.id.reload:
                getMessageType();
                break;
        }
    }

    /**
     * There are three outcomes. A non-empty list hides the panel and shows the list; an empty list
     * hides both; a null result only shows a toast and leaves the views as they are.
     */
    @Override
    public void getMessageTypeResult(ArrayList<MessageTypeModel> messageTypeModels) {
        if (messageTypeModels != null) {
            if (messageTypeModels.size() > 0) {
                network_none.setVisibility(View.GONE);
                messageTypeListView.setVisibility(View.VISIBLE);

                messageTypeAdapter = new MessageTypeAdapter(
                        MessageActivity.this, messageTypeModels);
                messageTypeListView.setAdapter(messageTypeAdapter);

            } else {
                network_none.setVisibility(View.GONE);
                messageTypeListView.setVisibility(View.GONE);
            }
        } else {
            Tools.showToast(MessageActivity.this, "数据获取失败，请检查网络连接");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate does not fetch, so the first load happens here, and the list is reloaded each
        // time the user returns from a detail screen.
        getMessageType();
    }

    class MessageTypeOnClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The model is read back from the adapter by position, not from a stored list.
            MessageTypeModel messageTypeModel = (MessageTypeModel) parent.getAdapter()
                    .getItem(position);
            String sendway = messageTypeModel.getSendway();
            String typeid = messageTypeModel.getTypeid();
            // sendway "3" opens the order message list and "0" or "5" opens the system message
            // screen; any other value, such as "1", opens nothing.
            if (sendway.equals("3")) {
                Intent deliverIntent = new Intent(MessageActivity.this,
                        OrderMessageListActivity.class);
                deliverIntent.putExtra("sendway", sendway);
                deliverIntent.putExtra("typeid", typeid);
                deliverIntent.putExtra("name", messageTypeModel.getName());
                startActivity(deliverIntent);
            }
            if (sendway.equals("0") || sendway.equals("5")) {
                Intent intent = new Intent(MessageActivity.this, UserSystemMessage.class);
                intent.putExtra("sendway", sendway);
                intent.putExtra("typeid", typeid);
                intent.putExtra("name", messageTypeModel.getName());
                startActivity(intent);
            }

        }

    }

}
