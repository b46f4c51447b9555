/*
 * Resets a user's password, using an account, a new password and a verification code. The request
 * XML carries the password as an MD5 digest from FileUtils and is sent through
 * CommonApplication.getInfo with selector 1. onPostExecute parses the reply into a ResultModel
 * with GetResultCodeAnalysis and hands it to the listener, or hands it null when the request
 * failed. Setting a listener is optional.
 */
package com.allezo.business.net;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.allezo.business.analysis.GetResultCodeAnalysis;
import com.allezo.business.common.Common;
import com.allezo.business.common.CommonApplication;
import com.allezo.business.common.XmlUtils;
import com.allezo.business.model.HeadModel;
import com.allezo.business.model.ResultModel;
import com.allezo.business.utils.FileUtils;
import com.allezo.business.utils.XFJYUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ResetUserPassAsyncTask  extends AsyncTask<Void, Void, String>{
	
	/**
	 * The context is kept as a Context rather than cast to an Activity. It is used to build the
	 * dialog and is passed to getInfo.
	 */
	Context context;
	Dialog loadingDialog;
	private String account;
	private String passWord;
	private String code;
	private ResetPassListener resetPassListener;
	
	public ResetUserPassAsyncTask(Context context,String account,String passWord,String code){
		this.context=context;
		this.account=account;
		this.passWord=passWord;
		this.code=code;
		loadingDialog = Common.LoadingDialog(context);
	}
	
	
	private String resetPassRequest() {
		HeadModel headModel = new HeadModel(
				XFJYUtils.INTERFACE_RESET_PASS_MODULAY,
				XFJYUtils.PC_RESET_PASS);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("account", account); //账号
		// The hash comes from FileUtils.md5, whereas PassLoginAsyncTask uses Tools.md5.
		params.put("password", FileUtils.getInstance().md5(passWord));//密码
		params.put("code", code);
		return XmlUtils.createXML(headModel, params, false, true,
				null, null);
	}
	

	

	@Override
	protected String doInBackground(Void... params) {
		String info=null;
		try {
			info = CommonApplication.getInfo(context, resetPassRequest(), 1);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return info;
	}


	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		 // When no listener is set, a reply is not parsed at all.
		 if(result!=null){
			 if(resetPassListener!=null){
				 GetResultCodeAnalysis getResultCodeAnalysis = new GetResultCodeAnalysis(result);
				 ResultModel resultModel = getResultCodeAnalysis.getResultCode();
				 resetPassListener.ResetResult(resultModel);
			 }
		 }else if(resetPassListener!=null){
			 resetPassListener.ResetResult(null);
		 }
			// The dialog is closed on every path after the callback, with no isFinishing or
			// isShowing check.
			loadingDialog.dismiss();
	}


	@Override
	protected void onPreExecute() {
		// The dialog is shown at the start of every run, before the background request begins.
		loadingDialog.show();
		super.onPreExecute();
	}


	public ResetPassListener getResetPassListener() {
		return resetPassListener;
	}


	public void setResetPassListener(ResetPassListener resetPassListener) {
		this.resetPassListener = resetPassListener;
	}


	public interface ResetPassListener {
		void ResetResult(ResultModel resultModel);
	}

}
