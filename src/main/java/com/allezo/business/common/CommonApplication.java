/*
 * Application subclass that holds process-wide state in static fields and does the app's blocking
 * HTTP. onCreate registers the connectivity receiver, loads the payment sound and installs a
 * Picasso instance with a three-thread pool. getInfo POSTs request XML to one of six service URLs,
 * picked by a 1-based type, and returns the body; getJson performs a plain GET. Both share read
 * and the timeout, and both block, so they must run off the main thread.
 */
package com.allezo.business.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Handler;

import com.allezo.business.BuildConfig;
import com.allezo.business.R;
import com.allezo.business.utils.NetBroadcastReceiver;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executors;

/**
 * 应用程序：网络请求、刷新回调与全局状态
 */
public class CommonApplication extends Application {
	/** 支付提示音 */
	public static MediaPlayer mp;
	/** 店铺营业状态 */
	public static String BUSINESS_STATUS;
	/**
	 * Taken from the build configuration when the class loads.
	 */
	public static String VERSION_NAME = BuildConfig.VERSION_NAME;
	/** 登录用户的key */
	public static String USER_KEY;

	/** getInfo 第三个参数对应的服务地址：1读 2写 3短信 4推送 5物流 6订单 */
	private static final String[] SERVICE_URLS = { BuildConfig.WEBSERVICE_READ_URL,
			BuildConfig.WEBSERVICE_WRITE_URL, BuildConfig.WEBSERVICE_SMS_URL, BuildConfig.PUSH_URL,
			BuildConfig.WEBSERVICE_LOGISTICS_URL, BuildConfig.WEBSERVICE_ORDER_URL };
	/**
	 * Milliseconds, applied separately to connecting and to each read, so a slow reply can take
	 * longer than 15 seconds in total.
	 */
	private static final int TIMEOUT = 15000;

	/**
	 * Null until setRefreshOrderHandler is called; kept on the Application instance so screens can
	 * share it.
	 */
	private Handler refreshOrderHandler;

	@Override
	public void onCreate() {
		super.onCreate();
		// 网络变化通知当前界面(BaseActivity.evevt)；Android 7起只有代码注册的接收器能收到
		registerReceiver(new NetBroadcastReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		// 支付提示音(MyReceiver播放)
		mp = MediaPlayer.create(this, R.raw.pay_sound);
		// 图片加载用自己的线程池：Picasso 2.5.2 在网络变化时改它自带线程池的线程数会抛异常，使其分发线程退出
		Picasso.setSingletonInstance(new Picasso.Builder(this).executor(Executors.newFixedThreadPool(3)).build());
	}

	/**
	 * 以XML请求服务，返回应答文本，失败时为null
	 */
	public static String getInfo(Context context, String requestXml, int type) throws IOException {
		// Type 1 maps to index 0, the read service, and type 6 selects the order service. Values
		// outside 1 to 6 throw ArrayIndexOutOfBoundsException before any connection is opened.
		HttpURLConnection connection = (HttpURLConnection) new URL(SERVICE_URLS[type - 1]).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			// Output must be enabled before getOutputStream, or the request body cannot be
			// written.
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			// requestXml must be non-null. It is sent as UTF-8 to match the declared charset.
			out.write(requestXml.getBytes("UTF-8"));
			// Closing finishes the body before the response code is requested.
			out.close();
			// Any status other than 200 gives null, but I/O errors propagate to the caller as
			// IOException.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return read(connection.getInputStream());
		} finally {
			// Runs on every exit, including the null return and exceptions.
			connection.disconnect();
		}
	}

	/**
	 * GET 一个JSON接口，失败时返回null
	 */
	public static String getJson(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return read(connection.getInputStream());
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] bytes = new byte[4096];
		int n;
		// Copies in 4096-byte chunks until end of stream, so the whole body is held in memory.
		while ((n = in.read(bytes)) != -1) {
			buffer.write(bytes, 0, n);
		}
		in.close();
		// Decoded as UTF-8 whatever charset the server declares.
		return buffer.toString("UTF-8");
	}

	/** 刷新时间标签 */
	public static String formatDateTime() {
		// Current device time as two-digit month-day and 24-hour hour:minute, with no year.
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
	}

	public static void startActvityWithAnim(Activity activity, Intent intent) {
		activity.startActivity(intent);
		// Replaces the default transition: the new screen slides in from the left while the old
		// one slides out to the right.
		activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	public void setRefreshOrderHandler(Handler refreshOrderHandler) {
		this.refreshOrderHandler = refreshOrderHandler;
	}

	public Handler getRefreshOrderHandler() {
		return refreshOrderHandler;
	}
}
