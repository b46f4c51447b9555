/*
 * Binds system messages to rows showing title, send time and content, each with a delete link.
 * getView caches one view per position and rebinds it on every call. A delete tap checks the
 * network, then deleteMessage runs DeleteMessageAsyncTask with the logged-in token and the message
 * id. Only a result code of 0 posts 0 to mHandler, so the list changes only when the screen
 * reloads.
 */
package com.allezo.business.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.allezo.business.R;
import com.allezo.business.main.MainMessageModel;
import com.allezo.business.model.ResultModel;
import com.allezo.business.net.DeleteMessageAsyncTask;
import com.allezo.business.utils.BaseActivity;
import com.allezo.business.utils.Tools;
import com.allezo.business.utils.XFJYUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/*
 * 系统消息列表适配器
 */
public class UserSysMessageAdapter extends BaseAdapter {

    /**
     * This is the list from the first page, passed in by the activity; refreshList appends later
     * pages to it in place.
     */
    private ArrayList<MainMessageModel> mainMessageModels = null;
    /**
     * Used to inflate rows, check the network, show toasts and build the delete task.
     */
    private Context context = null;
    /**
     * The screen's handler; 0 after a message is deleted, so the screen reloads from page 0.
     */
    private Handler mHandler = null;
    /**
     * Row views are cached by position for the adapter's lifetime; the convertView passed in is
     * not used.
     */
    private Map<Integer, View> viewMaps = new HashMap<Integer, View>();

    /**
     * Keeps the caller's list, so refreshList appends to the activity's own list.
     */
    public UserSysMessageAdapter(Context context, ArrayList<MainMessageModel> mainMessageModels, Handler mHandler) {
        this.context = context;
        this.mainMessageModels = mainMessageModels;
        this.mHandler = mHandler;
    }

    /**
     * Appends a further page to the end and redraws; an empty list only redraws.
     */
    public void refreshList(ArrayList<MainMessageModel> mainMessageModels) {
        // Items go after the existing rows, so earlier positions and their cached views keep
        // matching.
        for (MainMessageModel mainMessageModel : mainMessageModels) {
            this.mainMessageModels.add(mainMessageModel);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mainMessageModels.size();
    }

    @Override
    public Object getItem(int position) {
        return mainMessageModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    final class ItemHolder {
        private TextView message_title;
        private TextView message_time;
        private TextView message_content;
        private TextView message_del;
    }

    @SuppressLint({"InflateParams", "ViewHolder"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder itemViewHolder = null;
        // A view is inflated the first time a position is drawn and reused from viewMaps after
        // that; the map is never cleared.
        if (viewMaps.get(position) == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message, null);
            itemViewHolder = new ItemHolder();
            itemViewHolder.message_title = (TextView) convertView.findViewById(R.id.message_title);
            itemViewHolder.message_time = (TextView) convertView.findViewById(R.id.message_time);
            itemViewHolder.message_content = (TextView) convertView.findViewById(R.id.message_content);
            itemViewHolder.message_del = (TextView) convertView.findViewById(R.id.message_del);
            convertView.setTag(itemViewHolder);
            viewMaps.put(position, convertView);
        } else {
            convertView = viewMaps.get(position);
            itemViewHolder = (ItemHolder) convertView.getTag();
        }
        // Texts and the delete listener are set on every call, so a cached view shows the message
        // now at its position.
        final MainMessageModel mainMessageModel = mainMessageModels.get(position);
        itemViewHolder.message_title.setText(mainMessageModel.getTitle());
        itemViewHolder.message_time.setText(mainMessageModel.getSendtime());
        itemViewHolder.message_content.setText(mainMessageModel.getContent());
        itemViewHolder.message_del.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Offline, no delete request is made; only a toast is shown.
                if (Tools.getNetWrokState(context) == BaseActivity.NET_WORK_NOCONNECT) {
                    Tools.showToast(context, "网络不给力，请检查网络");
                } else {
                    deleteMessage(mainMessageModel.getMessageid());
                }
            }
        });
        return convertView;
    }

    private void deleteMessage(String messageid) {
        // The token is read at click time from XFJYUtils.loginInfoModel, which must be set,
        // because getToken is called on it directly.
        DeleteMessageAsyncTask deleteMessageAsyncTask = new DeleteMessageAsyncTask(context, XFJYUtils.loginInfoModel.getToken(), messageid);
        deleteMessageAsyncTask.setDeleteMessageListener(new DeleteMessageAsyncTask.DeleteMessageListener() {

            @Override
            public void deleteMessageResult(ResultModel resultModel) {
                // A null model means no reply and gets the network message; a code of 0 is
                // success; a null or any other code shows the server's resultdesc.
                if (resultModel != null) {
                    if (resultModel.getResultcode() != null && resultModel.getResultcode().equals("0")) {
                        Tools.showToast(context, "删除成功！");
                        mHandler.sendEmptyMessage(0);
                    } else {
                        Tools.showToast(context, resultModel.getResultdesc());
                    }
                } else {
                    Tools.showToast(context, "删除失败，请检查网络连接");
                }
            }
        });
        deleteMessageAsyncTask.execute();
    }

}
