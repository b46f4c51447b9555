package com.allezo.business.main;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.allezo.business.R;
import com.allezo.business.adapter.DeviceListAdapter;
import com.allezo.business.model.PrintDataModel;
import com.allezo.business.model.PrintDetailModel;
import com.allezo.business.net.QueryPrinterDateAsyncTask;
import com.allezo.business.utils.BaseActivity;
import com.allezo.business.utils.BluetoothService;
import com.allezo.business.utils.PrintTools;
import com.allezo.business.utils.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Lists paired devices and devices detected in the area after discovery.
 * When a device is chosen by the user, it is connected and the order's
 * print data is queried and printed.
 */
public class DeviceListActivity extends BaseActivity {
	// Debugging
	private static final String TAG = "DeviceListActivity";
	/**
	 * Debug flag, not read anywhere in this class.
	 */
	private static final boolean D = true;

	public static String EXTRA_DEVICE_ADDRESS = "device_address";

	// Member fields
	private BluetoothAdapter mBtAdapter;
	private DeviceListAdapter otherDeviceListAdapter;
	private DeviceListAdapter deviceListAdapter;

	private ListView pairedListView;

	private List<BluetoothDevice> otherDevices = new ArrayList<BluetoothDevice>();// 其它设备
	private Button scanButton;// 搜索按钮
	private String printtimes;
	private String ordercode;
	private ImageView title_left_img;
	private TextView title_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		// The launching intent must carry extras; printtimes and ordercode are read once here and
		// used only after a connection reaches state 3 in mBtHandler.
		printtimes = getIntent().getExtras().getString("printtimes");
		ordercode  = getIntent().getExtras().getString("ordercode");
		// Setup the window
		setContentView(R.layout.device_list);
		
		// Defaults the result to cancelled; nothing in this class sets another result.
		setResult(Activity.RESULT_CANCELED);

		// Initialize the button to perform device discovery
		scanButton = (Button) findViewById(R.id.button_scan);
		
		title_left_img = (ImageView) findViewById(R.id.title_left_img);
		title_left_img.setVisibility(View.VISIBLE);
		title_left_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("选择蓝牙设备");
		
		findViewById(R.id.title_right_text).setVisibility(View.INVISIBLE);
		
		otherDeviceListAdapter = new DeviceListAdapter(this, otherDevices);

		// Find and set up the ListView for paired devices
		pairedListView = (ListView) findViewById(R.id.paired_devices);
		pairedListView.setOnItemClickListener(mDeviceClickListener);

		// Find and set up the ListView for newly discovered devices
		ListView newDevicesListView = (ListView) findViewById(R.id.new_devices);
		newDevicesListView.setAdapter(otherDeviceListAdapter);
		newDevicesListView.setOnItemClickListener(mDeviceClickListener);
		// Register for broadcasts when a device is discovered
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		// One receiver handles both ACTION_FOUND and ACTION_DISCOVERY_FINISHED, so the single
		// unregisterReceiver in onDestroy covers both registrations.
		this.registerReceiver(mReceiver, filter);

		// Register for broadcasts when discovery has finished
		filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		this.registerReceiver(mReceiver, filter);

		// Get the local Bluetooth adapter
		mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		// mBtAdapter and mBluetoothAdapter both hold the default adapter. Discovery goes through
		// the first, and getRemoteDevice through the second.
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		
		// If the adapter is null, then Bluetooth is not supported
		if (mBluetoothAdapter == null) {
			Tools.showToast(this, "您的设备不支持蓝牙");
		}else {
			
			// If BT is not on, request that it be enabled.
			// initBlueTooth() will then be called during onActivityResult
			if (!mBluetoothAdapter.isEnabled()) {
				Intent enableIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
				
			} else {
				initBlueTooth();
			}
			
			// The service is created even while the enable request is pending, so a later list
			// click always has a service to connect with.
			if (mService == null)
				mService = new BluetoothService(this, mBtHandler);
		}

		
	}

	/**
	 * The scan button gets its listener only here, so scanning does nothing until Bluetooth is on
	 * and this has run.
	 */
	private void initBlueTooth(){
		// Scanning clears the discovered devices and starts a new discovery
		scanButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				otherDevices.clear();
				otherDeviceListAdapter.notifyDataSetChanged();
				doDiscovery();
			}
		});

		// Get a set of currently paired devices
		Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
		// Copied into a List because the adapter takes a List; the order is whatever
		// getBondedDevices returns.
		List<BluetoothDevice> list=new ArrayList<BluetoothDevice>(pairedDevices);
		// If there are paired devices, show them in the paired list
		if (pairedDevices.size() > 0) {
			findViewById(R.id.title_paired_devices).setVisibility(View.VISIBLE);
			deviceListAdapter=new DeviceListAdapter(this, list);
			pairedListView.setAdapter(deviceListAdapter);

		}

	}

	@Override
	protected void onDestroy() {
		// Discovery is adapter-wide and keeps running after the activity is gone, so it is
		// cancelled before unregistering.
		super.onDestroy();
		// Make sure we're not doing discovery anymore
		if (mBtAdapter != null) {
			mBtAdapter.cancelDiscovery();
		}
		// Unregister broadcast listeners
		this.unregisterReceiver(mReceiver);
	}
	//////////////////////////////////////////////////////////////////// 蓝牙连接代码  ////////////////////////////////////////////////////////////////////

	// Key names received from the BluetoothService Handler
	public static final String DEVICE_NAME = "device_name";
	public static final String TOAST = "toast";

	// Intent request codes
	public static final int REQUEST_ENABLE_BT = 2;

	// Local Bluetooth adapter
	private BluetoothAdapter mBluetoothAdapter = null;
	// Member object for the services
	private BluetoothService mService = null;

	// 连接设备监听器。
	private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {

		// Shared by the paired and discovered lists; getItem reads from whichever adapter was
		// clicked. The connection outcome arrives later in mBtHandler, not here.
		@Override
		public void onItemClick(AdapterView<?> av, View v, int arg2, long arg3) {
			// Cancel discovery because it's costly and we're about to connect
			mBtAdapter.cancelDiscovery();

			// Get the device MAC address from the chosen list item
			BluetoothDevice bd = (BluetoothDevice) av.getAdapter().getItem(arg2);
			BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(bd.getAddress());
			// Attempt to connect to the device
			mService.connect(device);
			if (bd.getBondState() == BluetoothDevice.BOND_BONDED) {

			}
		}
	};

	// The BroadcastReceiver that listens for discovered devices and
	// resets the scan button when discovery is finished
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// When discovery finds a device
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				// Get the BluetoothDevice object from the Intent
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// If it's already paired, skip it, because it's been listed
				// already
				if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
					otherDevices.add(device);
					otherDeviceListAdapter.notifyDataSetChanged();
				}
				// When discovery is finished, reset the scan button text
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
					.equals(action)) {
				// Restores the label that doDiscovery replaced.
				scanButton.setText("扫描");
			}
		}
	};


	/**
	 * Values of Message.what handled by mBtHandler below.
	 */
	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;


	// The Handler that gets information back from the BluetoothService
	private final Handler mBtHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MESSAGE_STATE_CHANGE:
					switch (msg.arg1) {
						//蓝牙连接成功
						case BluetoothService.STATE_CONNECTED:
							// A new query runs on every transition into the connected state. Printing waits
							// for the order's print data, so no print happens without a successful
							// query.
							QueryPrinterDateAsyncTask queryPrinterDateAsyncTask = new QueryPrinterDateAsyncTask(DeviceListActivity.this, ordercode);
							queryPrinterDateAsyncTask.setGetPrintDetailListener(new QueryPrinterDateAsyncTask.GetPrintDetailListener() {
								@Override
								public void onSuccess(final PrintDataModel mPrintDataModel, final PrintDetailModel printDetailModel) {
									// Guards against a null service before handing it to
									// PrintTools.
									if (mService != null) {
										PrintTools pt = new PrintTools();
										pt.bluetoothPrint(DeviceListActivity.this,mService,printDetailModel,printtimes);
										Tools.showToast(DeviceListActivity.this, "正在打印..");
										// The activity closes once printing has been handed off.
										// On failure it stays open so another device can be
										// chosen.
										finish();
									}
								}

								@Override
								public void onfail(String resultcode, String resultdesc) {
									// Shows the server's description and leaves the connection and
									// activity as they are.
									Tools.showToast(DeviceListActivity.this, resultdesc);
								}
							});
							queryPrinterDateAsyncTask.execute();
							break;
					}
					break;
				case MESSAGE_WRITE:

					break;
				case MESSAGE_READ:

					break;
				case MESSAGE_DEVICE_NAME:
					break;
				case MESSAGE_TOAST:
					// Reads the text from the message bundle under the TOAST key; a message
					// without it shows an empty or null toast.
					Tools.showToast(DeviceListActivity.this,  msg.getData().getString(TOAST));
			}
		}
	};

	/**
	 * Start device discover with the BluetoothAdapter
	 */
	private void doDiscovery() {
		Log.d(TAG, "doDiscovery()");

		// Reset to the idle label by mReceiver when ACTION_DISCOVERY_FINISHED arrives.
		scanButton.setText("扫描设备...");

		// Indicate scanning in the title
		findViewById(R.id.title_new_devices).setVisibility(View.VISIBLE);

		// If we're already discovering, stop it
		if (mBtAdapter.isDiscovering()) {
			mBtAdapter.cancelDiscovery();
		}

		// Request discover from BluetoothAdapter
		mBtAdapter.startDiscovery();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// Runs whenever the enable request returns, which is the deferred path into
			// initBlueTooth.
			case REQUEST_ENABLE_BT:
				// When the request to enable Bluetooth returns, set up the device lists
				initBlueTooth();
				break;
			default:
				break;
		}
	}
}
