/*
 * Hosts a single WebView with JavaScript turned on and loads the URL from the "Url" intent extra
 * into it.
 */
package tsou.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import tsou.lib.lj.R;

/**
 * Shows the page of the "Url" extra under the "Title" extra.
 */
public class TsouWebActivity extends TsouActivity {

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_web);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initView() {
		// A plain WebViewClient keeps link clicks loading inside this WebView instead of handing
		// them to another app.
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
	}

	/**
	 * The WebView is looked up again by id because initView keeps no field for it.
	 */
	@Override
	protected void getData() {
		((WebView) findViewById(R.id.webView)).loadUrl(getIntent().getStringExtra("Url"));
	}
}
