package com.allezo.business.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.allezo.business.AppTestCase;
import com.allezo.business.R;
import com.allezo.business.adapter.ShopAllOrderListAdapter;
import com.allezo.business.main.DeviceListActivity;
import com.allezo.business.model.ShopOrderListModel;
import com.allezo.business.model.ShopOrderListResultModel;
import com.allezo.business.net.WaitPickOrderListAsyncTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PipedOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;

/** Printing an order to the shop's network printer (a TCP listener here) and to a Bluetooth printer (Robolectric's shadows). */
public class PrintToolsTest extends AppTestCase {
	private static final String ORDER = "2406010001"; // seed: to ship, not printed, goods 农夫山泉550ml and 康师傅红烧牛肉面

	/** The order as the pending-orders list reads it (WaitPickOrderListAsyncTask, filtered by its code). */
	private static ArrayList<ShopOrderListModel> order() throws Exception {
		ShopOrderListResultModel[] r = {null};
		WaitPickOrderListAsyncTask t = new WaitPickOrderListAsyncTask(activity(), "1", ORDER, 1, 20);
		t.setWaitPickOrderListListener(m -> r[0] = m);
		t.execute();
		finish(t);
		assertEquals(1, r[0].getShopOrderListModels().size());
		return r[0].getShopOrderListModels();
	}

	private static boolean printed() {
		try {
			return "1".equals(order().get(0).getPrintstatus());
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static void assertReceipt(byte[] got) throws Exception {
		assertTrue(got.length > 2 && got[0] == 0x1b && got[1] == 0x40); // ESC @ first
		for (String text : new String[] { "阿莱佐便利店", ORDER, "农夫山泉550ml", "康师傅红烧牛肉面", "x2", "王先生" })
			assertTrue(text, new String(got, "GBK").contains(text));
	}

	@Test
	public void networkPrintSendsTheReceiptToThePrinterAndMarksTheOrderPrinted() throws Exception {
		login();
		try (ServerSocket printer = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			backend.setPrinter("2", "127.0.0.1", printer.getLocalPort());
			ByteArrayOutputStream got = new ByteArrayOutputStream();
			Thread reader = new Thread(() -> {
				try (Socket s = printer.accept(); InputStream in = s.getInputStream()) {
					in.transferTo(got);
				} catch (Exception e) {
					e.printStackTrace();
				}
			});
			reader.start();
			boolean[] reload = {false};
			Activity screen = activity();
			ShopAllOrderListAdapter adapter = new ShopAllOrderListAdapter(screen, order(),
					new Handler(Looper.getMainLooper(), m -> reload[0] = m.what == 0));
			assertEquals("0", ((ShopOrderListModel) adapter.getItem(0)).getPrintstatus());
			adapter.getView(0, null, new FrameLayout(screen)).findViewById(R.id.order_print_btn).performClick();
			waitFor(() -> reload[0]);
			reader.join(5000);
			assertEquals("正在打印..", ShadowToast.getTextOfLatestToast());
			assertReceipt(got.toByteArray());
		}
		assertTrue(printed());
	}

	@Test
	public void aNetworkPrintThatCannotReachThePrinterLeavesTheOrderUnprinted() throws Exception {
		login();
		int port;
		try (ServerSocket gone = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			port = gone.getLocalPort();
		}
		backend.setPrinter("2", "127.0.0.1", port);
		boolean[] reload = {false};
		Activity screen = activity();
		ShopAllOrderListAdapter adapter = new ShopAllOrderListAdapter(screen, order(),
				new Handler(Looper.getMainLooper(), m -> reload[0] = m.what == 0));
		adapter.getView(0, null, new FrameLayout(screen)).findViewById(R.id.order_print_btn).performClick();
		idle();
		assertFalse(reload[0]);
		assertFalse(printed());
	}

	/** Bluetooth switched on, with the permissions DeviceListActivity asks for granted. */
	private static BluetoothAdapter bluetoothOn() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
		BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
		shadowOf(bt).setEnabled(true);
		return bt;
	}

	/** DeviceListActivity as the order list opens it to print the order once. */
	private static DeviceListActivity deviceList() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceListActivity.class).putExtra("printtimes", "1").putExtra("ordercode", ORDER);
		return Robolectric.buildActivity(DeviceListActivity.class, intent).setup().get();
	}

	/** Prints the order on the paired device chosen in DeviceListActivity, whose socket writes to printer. */
	private void bluetoothPrint(PipedOutputStream printer) throws Exception {
		login();
		backend.setPrinter("1", "", 0);
		BluetoothAdapter bt = bluetoothOn();
		BluetoothDevice device = bt.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(device).setName("小票打印机");
		shadowOf(bt).setBondedDevices(Set.of(device));
		// the shadows keep one socket for every device: what BluetoothService's connect opens
		BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
		shadowOf(socket).setOutputStream(printer);

		DeviceListActivity screen = deviceList();
		ListView paired = screen.findViewById(R.id.paired_devices);
		assertEquals(1, paired.getAdapter().getCount());
		paired.performItemClick(paired.getAdapter().getView(0, null, paired), 0, 0);
		waitFor(screen::isFinishing);
	}

	@Test
	public void bluetoothPrintConnectsToThePairedDeviceChosenAndPrints() throws Exception {
		ByteArrayOutputStream got = new ByteArrayOutputStream();
		bluetoothPrint(new PipedOutputStream() {
			@Override
			public void write(int b) { got.write(b); }

			@Override
			public void write(byte[] b, int off, int len) { got.write(b, off, len); }
		});
		assertEquals("正在打印..", ShadowToast.getTextOfLatestToast());
		assertReceipt(got.toByteArray());
		waitFor(PrintToolsTest::printed);
	}

	@Test
	public void aBluetoothPrintWhoseWriteFailsLeavesTheOrderUnprinted() throws Exception {
		bluetoothPrint(new PipedOutputStream()); // connected to no reader: every write fails
		idle();
		assertEquals("蓝牙连接已断开", ShadowToast.getTextOfLatestToast());
		assertFalse(printed());
	}

	@Test
	public void scanAgainClearsTheDevicesFoundBefore() throws Exception {
		BluetoothAdapter bt = bluetoothOn();
		DeviceListActivity screen = deviceList();
		ListView found = screen.findViewById(R.id.new_devices);
		screen.findViewById(R.id.button_scan).performClick();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, bt.getRemoteDevice("00:11:22:33:44:66")));
		idle();
		assertEquals(1, found.getChildCount());
		// scanning again empties the list shown, not only the list behind it
		screen.findViewById(R.id.button_scan).performClick();
		idle();
		assertEquals(0, found.getChildCount());
	}
}
