package com.allezo.business.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 工具方法
 */
public class Tools {

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 网络状态：-1 无网络，0 移动网络，1 WIFI
	 */
	public static int getNetWrokState(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return BaseActivity.NET_WORK_NOCONNECT;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 0;
	}

	public static boolean isNotNull(String text) {
		return text != null && !text.trim().equals("") && !text.equals("null");
	}

	/** 小写十六进制的MD5 */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 图片的缩略图地址：文件名后加 _s{size}
	 */
	public static String getSmallPicUrl(String url, int size) {
		if (!isNotNull(url) || url.lastIndexOf('.') <= url.lastIndexOf('/')) {
			return url;
		}
		int dot = url.lastIndexOf('.');
		return url.substring(0, dot) + "_s" + size + url.substring(dot);
	}

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 设备号，取不到时用ANDROID_ID */
	@SuppressLint({"MissingPermission", "HardwareIds"})
	public static String getImei(Context context) {
		String imei = null;
		try {
			imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		if (!isNotNull(imei)) {
			imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return imei;
	}
}
