package com.allezo.business.utils;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * 蓝牙打印机连接（SPP 串口）。connect 在子线程里打开 RFCOMM socket，
 * 状态变化和提示通过 Handler 发回（见 DeviceListActivity 的 mBtHandler）。
 */
public class BluetoothService {

	// 串口服务（SPP）的 UUID
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	// 连接状态，getState() 的返回值
	private static final int STATE_NONE = 0;// 未连接
	private static final int STATE_CONNECTING = 2;// 正在连接
	public static final int STATE_CONNECTED = 3;// 已连接

	// 发给 Handler 的 Message.what，与 DeviceListActivity 的 MESSAGE_* 相同
	private static final int MESSAGE_STATE_CHANGE = 1;// arg1 = 新状态
	private static final int MESSAGE_TOAST = 5;// 提示文字在 Bundle 的 "toast" 里

	private final Handler mHandler;
	private int mState = STATE_NONE;
	private BluetoothSocket mSocket;
	private OutputStream mOutStream;
	// 正在进行的连接线程；被新的 connect 取代后，它的结果不再使用
	private Thread mConnectThread;

	/**
	 * @param context 调用者的界面（未使用）
	 * @param handler 接收状态变化和提示的 Handler
	 */
	public BluetoothService(Context context, Handler handler) {
		mHandler = handler;
	}

	public synchronized int getState() {
		return mState;
	}

	/**
	 * 连接设备：先断开旧连接，状态变为 2，子线程里连接，成功变为 3，失败变为 0 并发提示。
	 */
	public synchronized void connect(final BluetoothDevice device) {
		closeSocket();
		setState(STATE_CONNECTING);
		mConnectThread = new Thread() {
			@Override
			public void run() {
				connectSocket(this, device);
			}
		};
		mConnectThread.start();
	}

	/**
	 * 写数据到打印机；未连接时什么也不做，写失败时断开（状态 0）并发提示。
	 */
	public void write(byte[] out) {
		OutputStream os;
		synchronized (this) {
			if (mState != STATE_CONNECTED) {
				return;
			}
			os = mOutStream;
		}
		try {
			os.write(out);
		} catch (IOException e) {
			e.printStackTrace();
			connectionLost(os);
		}
	}

	private void connectSocket(Thread thread, BluetoothDevice device) {
		BluetoothSocket socket = null;
		try {
			socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
			socket.connect();
			OutputStream os = socket.getOutputStream();
			synchronized (this) {
				if (mConnectThread == thread) {
					mConnectThread = null;
					mSocket = socket;
					mOutStream = os;
					setState(STATE_CONNECTED);
					return;
				}
			}
			// 连接期间又调用了 connect，这个连接作废
			closeQuietly(socket);
		} catch (IOException | SecurityException e) {
			e.printStackTrace();
			closeQuietly(socket);
			synchronized (this) {
				if (mConnectThread == thread) {
					mConnectThread = null;
					setState(STATE_NONE);
					sendToast("无法连接蓝牙设备");
				}
			}
		}
	}

	private synchronized void connectionLost(OutputStream os) {
		// 只处理当前连接的失败
		if (mState == STATE_CONNECTED && mOutStream == os) {
			closeSocket();
			setState(STATE_NONE);
			sendToast("蓝牙连接已断开");
		}
	}

	private void closeSocket() {
		mConnectThread = null;
		closeQuietly(mSocket);
		mSocket = null;
		mOutStream = null;
	}

	private static void closeQuietly(BluetoothSocket socket) {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void setState(int state) {
		mState = state;
		mHandler.obtainMessage(MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
	}

	private void sendToast(String text) {
		Message msg = mHandler.obtainMessage(MESSAGE_TOAST);
		Bundle bundle = new Bundle();
		bundle.putString("toast", text);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}
}
