/*
 * Lists message types by name, one row per MessageTypeModel in list order. getView keeps one row
 * view per position in viewMaps and hands it back on later calls, setting the name again each
 * time; the holder in the view's tag spares the lookup. Positions serve as item ids.
 */
package com.allezo.business.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.allezo.business.R;
import com.allezo.business.model.MessageTypeModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/*
 * 消息类型列表适配器
 */
public class MessageTypeAdapter extends BaseAdapter {

    /**
     * The types of one request; the activity builds a new adapter for every result and opens the
     * list of the type tapped (getItem).
     */
    private ArrayList<MessageTypeModel> messageTypeModels = null;
    private Context context = null;
    /**
     * Row views are cached by position for the adapter's lifetime; the convertView passed in is
     * not used.
     */
    private Map<Integer, View> viewMaps = new HashMap<Integer, View>();

    public MessageTypeAdapter(Context context, ArrayList<MessageTypeModel> messageTypeModels) {
        this.context = context;
        this.messageTypeModels = messageTypeModels;
    }

    @Override
    public int getCount() {
        return messageTypeModels.size();
    }

    @Override
    public Object getItem(int position) {
        return messageTypeModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    final class ItemHolder {
        private TextView message_type_name;
    }

    @SuppressLint({"InflateParams", "ViewHolder"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder itemViewHolder = null;
        // The cache is keyed by position and never cleared, so it grows to one view per row shown
        // and lasts as long as this adapter and its single list.
        if (viewMaps.get(position) == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message_type, null);
            itemViewHolder = new ItemHolder();
            itemViewHolder.message_type_name = (TextView) convertView.findViewById(R.id.message_type_name);
            convertView.setTag(itemViewHolder);
            viewMaps.put(position, convertView);
        } else {
            convertView = viewMaps.get(position);
            itemViewHolder = (ItemHolder) convertView.getTag();
        }
        // The name is set on every call, cached view or new, so each row always shows the model at
        // its position.
        itemViewHolder.message_type_name.setText(messageTypeModels.get(position).getName());
        return convertView;
    }

}
