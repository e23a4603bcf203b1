/*
 * Shows a remote board page in a WebView built in code and added to a layout container, with a
 * progress bar that follows page loading. The back key walks the WebView history, and onDestroy
 * tears the WebView down; both teardown methods null the field, so whichever runs first turns the
 * other into a no-op.
 */
package com.ixbetro.smartcam.board;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NavUtils;

import com.ixbetro.smartcam.R;

public class BoardActivity extends Activity {


	private static final String TAG = "BoardActivity";
	private static final String APP_CACAHE_DIRNAME = "/webcache";
	private WebView myWebView;
	private ProgressBar progressBar;

	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_board);
        initWebview();
		// Runs after setContentView, since the workaround reads the first child of the content
		// frame when it is created.
		AndroidBug5497Workaround.assistActivity(this);
	}

	private void initWebview() {
		progressBar = findViewById(R.id.progressBar);
		RelativeLayout mRlayout = findViewById(R.id.base_web_view_container);
        myWebView = new WebView(getApplicationContext());
		myWebView.setLayoutParams(new ViewGroup.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		mRlayout.addView(myWebView);
		WebSettings websettings = myWebView.getSettings();
		websettings.setJavaScriptEnabled(true);
		websettings.setJavaScriptCanOpenWindowsAutomatically(true);
		websettings.setLoadsImagesAutomatically(true);
		//WebView滚动条样式
		myWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		//设置WebView浏览网页时使用的编码；和网页的编码一致，这样不容易发生乱码；gbk,utf-8;
		websettings.setDefaultTextEncodingName("utf-8");
		myWebView.setWebChromeClient(new WebChromeClient());
		// Every load goes to the network; nothing is served from the WebView cache.
		websettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 缓存路径
		String appCachePath = this.getFilesDir().getAbsolutePath()
				+ APP_CACAHE_DIRNAME;
		myWebView.requestFocus();
		myWebView.setWebViewClient(new MyWebViewClient());
		myWebView.loadUrl(com.ixbetro.smartcam.util.HttpUriCollection.BOARD_PAGE);

	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		Log.i(TAG, "WebView keyCode=" + keyCode);

		/*返回鍵*/
		if ((keyCode == KeyEvent.KEYCODE_BACK) && myWebView.canGoBack() ) {
			if (myWebView.canGoBack()) {
				myWebView.goBack();
			} else {
				clearWebViewResource();
				finish();
			}

			// Returning true consumes the key, so the activity stays open while pages remain in
			// history; with no history the key reaches super below.
			return true;
		}

		// if it wasn't the Back key or there's no web page history, bubble up to
		// the default
		// system behavior (probably exit the activity)
		return super.onKeyDown(keyCode, event);
	}

	public void clearWebViewResource() {
		if (myWebView != null) {
			Log.d(TAG, "Clear webview's resources");
			// The WebView is detached from its parent before destroy(), and the field is nulled so
			// destroyWebView later finds nothing to release.
			myWebView.removeAllViews();
			((ViewGroup) myWebView.getParent()).removeView(myWebView);
			myWebView.setTag(null);
			myWebView.clearHistory();
			myWebView.destroy();
			myWebView = null;
		}

	}

	@Override
	protected void onDestroy() {
		// Releases the WebView before the activity's own teardown; it is skipped if
		// clearWebViewResource already ran.
		destroyWebView();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// This ID represents the Home or Up button. Use NavUtils to
				// navigate up one level in the application structure.
				NavUtils.navigateUpFromSameTask(this);
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Sync the cookie to webview
	 */
	public static boolean syncCookie(String url, String cookie) {
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setCookie(url, cookie);
		// getCookie returns every cookie stored for the url, so the result is true whenever any
		// cookie exists there, not only the one just set.
		String resCookie = cookieManager.getCookie(url);
		if (!TextUtils.isEmpty(resCookie)) {
			return true;
		}
		return false;
	}

	public void destroyWebView() {
		if (myWebView != null) {
			// Scripts and images are turned off and a blank page is loaded before destroy(), so
			// the current page stops before the WebView is released.
			myWebView.getSettings().setJavaScriptEnabled(false);
			myWebView.getSettings().setLoadsImagesAutomatically(false);
			// 停止加载  
			myWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
			// 清除历史  
			myWebView.clearHistory();
			//从父视图中移除  
			ViewGroup parent = (ViewGroup) myWebView.getParent();
			parent.removeView(myWebView);
			//销毁  
			myWebView.destroy();
			myWebView = null;
		}
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The default returns false, so links load inside this WebView; installing a
			// WebViewClient at all keeps navigation here instead of handing it to another app.
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
			// Only the default handling runs, which cancels the load on a certificate error.
			super.onReceivedSslError(view, handler, error);
		}

	}

	private class WebChromeClient extends android.webkit.WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			Log.e("Board-Progress",newProgress+"");
			// newProgress runs from 0 to 100 and is scaled by 100 before reaching the bar, so 45
			// becomes 4500.
			progressBar.setProgress(newProgress*100);

			if (newProgress >= 100) {
				progressBar.setVisibility(View.GONE);

			}
		}
	}
}
