/*
 * Backs a list of activities in which each row shows an activity's name and review state and opens
 * a detail screen when tapped. The adapter keeps the list it was given and grows it through
 * refreshList as more pages arrive. It inflates one row per position and keeps that row for as
 * long as the adapter lives.
 */
package com.allezo.business.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.allezo.business.R;
import com.allezo.business.activity.AlreadyJoinActivityDetail;
import com.allezo.business.model.ActivityModel;
import com.allezo.business.utils.BaseActivity;
import com.allezo.business.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/*
 * 活动列表适配器
 */
public class ActivityListAdapter extends BaseAdapter {

    private ArrayList<ActivityModel> activityTypeModels = null;
    private Context context = null;
    /**
     * Row views keyed by position. A row is inflated once per position and afterwards reused only
     * for that position; the view that the list offers for recycling is ignored.
     */
    private Map<Integer, View> viewMaps = new HashMap<Integer, View>();

    /**
     * The list passed in is stored directly, not copied, so refreshList adds to the caller's list.
     */
    public ActivityListAdapter(Context context, ArrayList<ActivityModel> activityTypeModels) {
        this.context = context;
        this.activityTypeModels = activityTypeModels;
    }

    /**
     * Appends each new model after the existing ones and tells the list view to redraw. Earlier
     * rows keep their positions, so their cached views still match them.
     */
    public void refreshList(ArrayList<ActivityModel> activityTypeModels) {
        for (ActivityModel activityTypeModel : activityTypeModels) {
            this.activityTypeModels.add(activityTypeModel);
        }
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return activityTypeModels.size();
    }

    @Override
    public Object getItem(int position) {
        return activityTypeModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    final class ItemHolder {
        private LinearLayout activity_layout;
        public AppCompatTextView activity_type;
        private AppCompatTextView activity_state;
    }

    @SuppressLint({"InflateParams", "ViewHolder"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder itemViewHolder = null;
        if (viewMaps.get(position) == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_list_item, null);
            itemViewHolder = new ItemHolder();
            itemViewHolder.activity_type = (AppCompatTextView) convertView.findViewById(R.id.activity_type);
            itemViewHolder.activity_state = (AppCompatTextView) convertView.findViewById(R.id.activity_state);
            itemViewHolder.activity_layout = (LinearLayout) convertView.findViewById(R.id.activity_layout);
            convertView.setTag(itemViewHolder);
            viewMaps.put(position, convertView);
        } else {
            convertView = viewMaps.get(position);
            itemViewHolder = (ItemHolder) convertView.getTag();
        }
        // Text and the click listener are set again on each binding, because a cached row can be
        // bound more than once.
        final ActivityModel activityTypeModel = activityTypeModels.get(position);
        itemViewHolder.activity_type.setText(activityTypeModel.getName());
        // States 0 and 1 both show "under review", 2 shows "approved" and 3 shows "rejected". Any
        // other value leaves the label as the layout or an earlier binding left it.
        if (activityTypeModel.getAuditstate().equals("0")) {
            itemViewHolder.activity_state.setText("审核中");
        }
        if (activityTypeModel.getAuditstate().equals("1")) {
            itemViewHolder.activity_state.setText("审核中");
        }
        if (activityTypeModel.getAuditstate().equals("2")) {
            itemViewHolder.activity_state.setText("审核通过");
        }
        if (activityTypeModel.getAuditstate().equals("3")) {
            itemViewHolder.activity_state.setText("审核不通过");
        }
        // When there is no network, a tap only shows a toast. Otherwise it opens
        // AlreadyJoinActivityDetail with the model's type sign, release id, review state and id.
        itemViewHolder.activity_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (Tools.getNetWrokState(context) == BaseActivity.NET_WORK_NOCONNECT) {
                    Tools.showToast(context, "网络不给力，请检查网络");
                } else {
                    Intent intent = new Intent(context, AlreadyJoinActivityDetail.class);
                    intent.putExtra("activitytypesign", activityTypeModel.getActivitytypesign());
                    intent.putExtra("activityreleaseid", activityTypeModel.getActivityreleaseid());
                    intent.putExtra("auditstate", activityTypeModel.getAuditstate());
                    intent.putExtra("id", activityTypeModel.getId());
                    context.startActivity(intent);
                }
            }
        });

        return convertView;
    }

}
