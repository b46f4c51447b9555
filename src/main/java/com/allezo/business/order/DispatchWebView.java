package com.allezo.business.order;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.allezo.business.R;
import com.allezo.business.utils.BaseActivity;

/**
 * 网页：打开 "url"，标题为 "title"（订单详情的配送状态）
 */
public class DispatchWebView extends BaseActivity implements View.OnClickListener {

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = this.getIntent().getExtras();
		String url = extras.getString("url");
		String title = extras.getString("title");
		setContentView(R.layout.activity_dispatch_web);
		setClickListener(this);
		initBaseView();
		showLeftImg(R.drawable.bbs_return);
		setTitleText(title);

		WebView webView = (WebView) findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		// 页面内的链接留在本页打开
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_img:
			finish();
			break;
		default:
			break;
		}
	}
}
