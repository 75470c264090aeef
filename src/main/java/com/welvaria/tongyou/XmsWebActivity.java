/*
 * Loads the URL passed as the Intent extra "id" into a WebView. onCreate configures storage and
 * cache, then calls requestWeb only when isNetworkConnected finds a network; otherwise it shows
 * the img_webview error layout instead. requestWeb enables JavaScript and zoom, starts the load
 * and installs two clients. One calls UiUtils.endnet when progress reaches 100; the other hands
 * tel: and sms: links to other apps and switches between the page and the error layout. Back
 * presses walk the page history before the screen closes.
 */
package com.welvaria.tongyou;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galmeto.tongyou.utils.UiUtils;

public class XmsWebActivity extends Activity {
	WebView weburl;
	ImageView backtohome;
	/**
	 * Error layout, made visible with the WebView set to GONE when there is no network at start or
	 * when a load reports an error.
	 */
	RelativeLayout img_webview;
	LinearLayout iv_bmfw_wxfu_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tyweb_view);
		weburl = (WebView) findViewById(R.id.weburl);
		weburl.getSettings().setDomStorageEnabled(true);
		// The limit is 1024 * 1024 * 8 = 8,388,608 bytes.
		weburl.getSettings().setAppCacheMaxSize(1024*1024*8);
		String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();  
		weburl.getSettings().setAppCachePath(appCachePath);  
		weburl.getSettings().setAllowFileAccess(true);  
		weburl.getSettings().setAppCacheEnabled(true);  
		iv_bmfw_wxfu_back = (LinearLayout) findViewById(R.id.iv_bmfw_wxfu_back);
		img_webview=(RelativeLayout) findViewById(R.id.img_webview);
		backtohome=(ImageView) findViewById(R.id.backtohome);
		backtohome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				XmsWebActivity.this.finish();

			}
		});
		// Without a network no load is attempted, so requestWeb never runs and no WebView clients
		// are installed in that case.
		if (isNetworkConnected(this)) {
			requestWeb(getIntent().getStringExtra("id"));
		} else {
			weburl.setVisibility(View.GONE);
			img_webview.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Steps one page back in the WebView history when there is one; only at the first page does it
	 * close the screen.
	 */
	public void onClick(View v) {
		if (weburl.canGoBack()) {
			weburl.goBack();
		} else {
			finish();
		}
	}
	@Override  
	    public boolean onKeyDown(int keyCode, KeyEvent event) {  
	        // Back is consumed while there is history to return to; otherwise the event goes to
	        // the default Activity handling.
	        if (keyCode == KeyEvent.KEYCODE_BACK && weburl.canGoBack()) {  
	            weburl.goBack();  
	            return true;  
	        }  
	        return super.onKeyDown(keyCode, event);  
	    }  
	    private void requestWeb(String id) {
		    weburl.setVerticalScrollBarEnabled(false);
			weburl.setHorizontalScrollBarEnabled(false); //垂直或者水平滚动条不显示
			weburl.requestFocus();
			WebSettings settings = weburl.getSettings();
			settings.setJavaScriptEnabled(true);
		    settings.setBuiltInZoomControls(true);
		    settings.setSupportZoom(true);
			// LOAD_NO_CACHE makes each page load go to the network instead of reading cached
			// copies.
			settings.setCacheMode(settings.LOAD_NO_CACHE);
			Log.i("地址", id);
			weburl.loadUrl(id);
			// startnet is paired with the endnet call the chrome client below makes once progress
			// reaches 100.
			UiUtils.startnet(this);
			weburl.setWebChromeClient(new WebChromeClient()
			{
				@Override
			     public void onProgressChanged(WebView view, int newProgress)
			     {
					super.onProgressChanged(view, newProgress);
					Log.i("进度条", ""+newProgress);
					if(newProgress == 100){
						UiUtils.endnet();
					}
			     }
			});
			weburl.setWebViewClient(new WebViewClient(){
				
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					if (url.startsWith("tel:")) {
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
						XmsWebActivity.this.startActivity(intent);
					} else if (url.startsWith("sms:")) {
						// Rewrites the scheme for ACTION_SENDTO, for example "sms:12345" becomes
						// "smsto:12345", and prefills the message with a fixed Chinese text.
						Uri uri = Uri.parse("smsto:" + url.substring("sms:".length()));
						Intent it = new Intent(Intent.ACTION_SENDTO, uri);
						it.putExtra("sms_body", "您好！我想咨询您有关租赁二手的相关问题！");//sms内容
						XmsWebActivity.this.startActivity(it);
					} else {
						// Any other link, including http and https, is loaded in this same
						// WebView.
						weburl.loadUrl(url);
						Log.i("链接", url);
					}
					// Returning true tells the WebView the URL was handled here, so it does not
					// load it a second time itself.
					return true;
				}
				//每次开始加载时显示网页，错误提示图片只留给出错的那一页
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					weburl.setVisibility(View.VISIBLE);
					img_webview.setVisibility(View.GONE);
				}
				//网络错误时隐藏网页，显示错误提示图片
				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description, failingUrl);
					// The next page that starts loading (onPageStarted) shows the WebView again.
					weburl.setVisibility(View.GONE);
					img_webview.setVisibility(View.VISIBLE);
				}
			});
	   }
	 /** 
	     * 检查网络是否可用 
	     *  
	     * @param context 
	     * @return 
	     */  
	    public boolean isNetworkConnected(Context context) {
	        // Returns false when context is null or there is no active network; otherwise it
	        // reports whether that network is available.
	        if (context != null) {
	            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
	                    .getSystemService(Context.CONNECTIVITY_SERVICE);  
	            NetworkInfo mNetworkInfo = mConnectivityManager  
	                    .getActiveNetworkInfo();  
	            if (mNetworkInfo != null) {  
	                return mNetworkInfo.isAvailable();  
	            }  
	        }  
	        return false;  
	 }	        
}
