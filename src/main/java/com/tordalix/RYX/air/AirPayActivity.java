/*
 * Loads the payUrl extra in a JavaScript-enabled WebView and checks each navigation it makes. A
 * link under R.string.returnUrl is not loaded; it opens AirPayResultActivity with the full URL
 * instead. The client is attached before the payUrl check, so it is in place whenever a page
 * loads.
 */
package com.tordalix.RYX.air;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordalix.RYX.M1Activity;
import com.tordalix.RYX.R;
import com.tordalix.RYX.utils.ToastUtil;
import com.tordalix.RYX.utils.Utils;

/**
 * The payment page at the payUrl that GetMobilePayEntry gave (it carries the order and the return
 * address). When the page sends the browser back to the return address (R.string.returnUrl +
 * "?MemberNo=..&TempOrderID=.."), the result screen opens with it as "returnUrl"; this screen stays
 * below it.
 */
public class AirPayActivity extends M1Activity {
	String title = "订单支付";
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.air_pay);
		((TextView) findViewById(R.id.text_title)).setText(title);
		((ImageView) findViewById(R.id.btn_title_favorite)).setVisibility(View.GONE);

		String payUrl = getIntent().getStringExtra("payUrl");
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true keeps the WebView from loading the return address. Any other URL
				// returns false and loads in place.
				if (url.startsWith(getString(R.string.returnUrl))) {
					Bundle bundle = new Bundle();
					bundle.putString("returnUrl", url);
					Utils.startActivity(context, bundle, AirPayResultActivity.class);
					return true;
				}
				return false;
			}
		});
		// the entry request failed: there is no page to show
		if (payUrl == null || !payUrl.startsWith("http")) {
			// A missing or non-http payUrl only shows a toast; the page stays empty and the screen
			// stays open.
			ToastUtil.show(context, "获取支付页面失败，请稍后再试");
			return;
		}
		webView.loadUrl(payUrl);
	}
}
