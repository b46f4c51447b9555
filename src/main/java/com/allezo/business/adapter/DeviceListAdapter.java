/*
 * Binds a list of Bluetooth devices to list rows, one row per device in list order, each showing
 * the device's name and hardware address. getView inflates a row only when no recycled view is
 * given, storing its two text views in an ItemHolder tag so that recycled rows are rebound without
 * view lookups. Positions double as item ids.
 */
package com.allezo.business.adapter;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.allezo.business.R;

import java.util.List;

/*
 * 蓝牙设备列表适配器
 */
public class DeviceListAdapter extends BaseAdapter {

    /**
     * The activity's own list: it clears and adds devices during discovery and then calls
     * notifyDataSetChanged, so rows are bound from the list on every call.
     */
    private List<BluetoothDevice> devices = null;
    private Context context = null;

    public DeviceListAdapter(Context context, List<BluetoothDevice> devices) {
        this.context = context;
        this.devices = devices;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    final class ItemHolder {
        private TextView device_name;
        private TextView device_address;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder itemViewHolder = null;
        if (convertView == null) {
            // The row is inflated with a null parent, so it is not attached here; the list view
            // attaches it.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_device, null);
            itemViewHolder = new ItemHolder();
            itemViewHolder.device_name = (TextView) convertView.findViewById(R.id.device_name);
            itemViewHolder.device_address = (TextView) convertView.findViewById(R.id.device_address);
            convertView.setTag(itemViewHolder);
        } else {
            itemViewHolder = (ItemHolder) convertView.getTag();
        }
        // The device is read on every call, new view or recycled, so a reused row never keeps the
        // previous device's name or address.
        BluetoothDevice device = devices.get(position);
        // A device that has not reported a name shows as unknown.
        itemViewHolder.device_name.setText(device.getName() == null ? "未知设备" : device.getName());
        itemViewHolder.device_address.setText(device.getAddress());
        return convertView;
    }

}
