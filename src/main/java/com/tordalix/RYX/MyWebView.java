/*
 * Shows one web page with JavaScript enabled; the title bar text and the address come from the
 * title and url extras.
 */
package com.tordalix.RYX;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * 网页：标题和地址来自 extras 的 title、url。
 */
public class MyWebView extends M1Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mywebview);
		Bundle extras = getIntent().getExtras();
		textViewTitle = (TextView) findViewById(R.id.text_title);
		textViewTitle.setText(extras.getString("title"));
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an outside browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(extras.getString("url"));
	}
}
