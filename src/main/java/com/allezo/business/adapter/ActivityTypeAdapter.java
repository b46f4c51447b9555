/*
 * Backs an activity list whose rows change with a tab index given at construction: index 0 shows a
 * join button and index 2 shows an arrow instead. The adapter keeps the caller's list, appends
 * later pages through refreshList and caches one inflated row per position. Taps on the button or
 * on the row open a detail screen when a network is available and otherwise show a toast. Which
 * screen a row tap opens depends on the index.
 */
package com.allezo.business.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allezo.business.R;
import com.allezo.business.activity.ActivityDetailActivity;
import com.allezo.business.activity.FinishActivity;
import com.allezo.business.model.ActivityModel;
import com.allezo.business.utils.BaseActivity;
import com.allezo.business.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/*
 * 活动种类适配器
 */
public class ActivityTypeAdapter extends BaseAdapter {

    private ArrayList<ActivityModel> activityTypeModels = null;
    private Context context = null;
    /**
     * Holds one inflated row per position for the adapter's whole life. That row is returned for
     * its position instead of the recycled view the list passes in.
     */
    private Map<Integer, View> viewMaps = new HashMap<Integer, View>();
    /**
     * A value of 0 gives rows a join button and 2 gives them an arrow. Any other value leaves both
     * views as the layout sets them.
     */
    private int currentIndex = 0;

    public ActivityTypeAdapter(Context context, ArrayList<ActivityModel> activityTypeModels, int currentIndex) {
        this.context = context;
        this.activityTypeModels = activityTypeModels;
        this.currentIndex = currentIndex;

    }

    /**
     * Adds the new page after the existing rows and redraws. The cached rows of earlier positions
     * stay valid.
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
        public TextView activity_type;
        public AppCompatButton join_btn;
        private ImageView arrow;
        private LinearLayout item_layout;
    }

    @SuppressLint({"InflateParams", "ViewHolder"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder itemViewHolder = null;
        if (viewMaps.get(position) == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_join_item, null);
            itemViewHolder = new ItemHolder();
            itemViewHolder.activity_type = (TextView) convertView.findViewById(R.id.activity_type);
            itemViewHolder.join_btn = (AppCompatButton) convertView.findViewById(R.id.join_activity);
            itemViewHolder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
            itemViewHolder.item_layout = (LinearLayout) convertView.findViewById(R.id.item_layout);
            convertView.setTag(itemViewHolder);
            viewMaps.put(position, convertView);
        } else {
            convertView = viewMaps.get(position);
            itemViewHolder = (ItemHolder) convertView.getTag();
        }
        // Both listeners are set on every binding and replace the ones a cached row got before, so
        // they always act on the model at this position.
        final ActivityModel activityTypeModel = activityTypeModels.get(position);
        itemViewHolder.activity_type.setText(activityTypeModel.getName());
        // Visibility is set on every binding so that a cached row keeps matching the index.
        if (currentIndex == 0) {
            itemViewHolder.join_btn.setVisibility(View.VISIBLE);
            itemViewHolder.arrow.setVisibility(View.GONE);
        } else if (currentIndex == 2) {
            itemViewHolder.join_btn.setVisibility(View.GONE);
            itemViewHolder.arrow.setVisibility(View.VISIBLE);
        }
        // The join button opens ActivityDetailActivity with the type sign and release id. With
        // index 2 the button is gone, so this path is reachable only with index 0 or an index that
        // leaves it visible.
        itemViewHolder.join_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (Tools.getNetWrokState(context) == BaseActivity.NET_WORK_NOCONNECT) {
                    Tools.showToast(context, "网络不给力，请检查网络");
                } else {
                    Intent intent = new Intent(context, ActivityDetailActivity.class);
                    intent.putExtra("activitytypesign", activityTypeModel.getActivitytypesign());
                    intent.putExtra("activityreleaseid", activityTypeModel.getActivityreleaseid());
                    context.startActivity(intent);
                }
            }
        });

        // A row tap opens ActivityDetailActivity for index 0. For any other index it opens
        // FinishActivity, which also receives the model's id.
        itemViewHolder.item_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Tools.getNetWrokState(context) == BaseActivity.NET_WORK_NOCONNECT) {
                    Tools.showToast(context, "网络不给力，请检查网络");
                } else {
                    if (currentIndex == 0) {
                        Intent intent = new Intent(context, ActivityDetailActivity.class);
                        intent.putExtra("activitytypesign", activityTypeModel.getActivitytypesign());
                        intent.putExtra("activityreleaseid", activityTypeModel.getActivityreleaseid());
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, FinishActivity.class);
                        intent.putExtra("activitytypesign", activityTypeModel.getActivitytypesign());
                        intent.putExtra("activityreleaseid", activityTypeModel.getActivityreleaseid());
                        intent.putExtra("id", activityTypeModel.getId());
                        context.startActivity(intent);
                    }

                }
            }
        });
        return convertView;
    }

}
