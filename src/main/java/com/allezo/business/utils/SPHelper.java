/*
 * Stores login data in the app's default SharedPreferences through one shared instance.
 * getInstance creates that instance on its first call and keeps the Context it was given; later
 * calls return the same object whatever Context they pass. saveUserInfo and getUserInfo write and
 * read five string keys, while saveAccountInfo and getAccountInfo keep a separate "pass" key.
 * deleteSp clears the whole preferences file, including all of these keys.
 */
package com.allezo.business.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.allezo.business.model.LoginInfoModel;

public class SPHelper {
	private Context context;
	private static SPHelper instance;

	private SPHelper(Context context) {
		this.context = context;
	}

	public static SPHelper getInstance(Context context) {
		if (null == instance) {
			instance = new SPHelper(context);
		}
		return instance;
	}


	/**
	 * @Description:保存用户信息
	 */
	public void saveUserInfo(String userAccount,String shopLogo,String md5pass, String token,String shopkey) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString("account", userAccount);
		editor.putString("logo",shopLogo);
		editor.putString("md5Pass", md5pass);
		editor.putString("token", token);
		editor.putString("shopkey", shopkey);
		// commit applies the five values together and writes them synchronously before returning.
		editor.commit();
	}
	
	/**
	 * @Description:保存用户账号密码
	 */
	public void saveAccountInfo(String pass) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString("pass", pass);
		editor.commit();
	}
	
	/**
	 * @Description:获取用户账号密码
	 */
	public String getAccountInfo() {
		// A missing key yields "", so reading before any save, or after deleteSp, returns an empty
		// string rather than null.
		return getSharedPreferences().getString("pass", "");
	}


	/**
	 * @Description:获取用户信息
	 */
	public LoginInfoModel getUserInfo() {
		SharedPreferences pref = getSharedPreferences();
		LoginInfoModel loginInfoModel=new LoginInfoModel();
		// Every key falls back to "", so a model read before saveUserInfo or after deleteSp has
		// empty strings in all five fields, never null.
		loginInfoModel.setAccount(pref.getString("account", ""));
		loginInfoModel.setShoplogo(pref.getString("logo", ""));
		loginInfoModel.setMd5Pass(pref.getString("md5Pass", ""));
		loginInfoModel.setToken(pref.getString("token", ""));
		loginInfoModel.setShopkey(pref.getString("shopkey", ""));
		return loginInfoModel;
	}
	
	private SharedPreferences.Editor getEditor() {
		return getSharedPreferences().edit();
	}

	private SharedPreferences getSharedPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public void deleteSp() {
		getSharedPreferences().edit().clear().commit();
	}
}
