/*
 * Hosts an embedded H5 page in a WebView for a coupon or an activity item passed in the launching
 * intent, chosen in readIntentData. A JavaScript bridge handler parses messages from the page and,
 * for a receive action, posts a coupon request. onSuccess then opens
 * WagarCouponConductSucessActivity for a result. The fields title, intentType and goodsId are
 * written by the bridge handler and read later by onSuccess, so the handler must run before the
 * response arrives. When that screen returns RESULT_OK, onActivityResult reloads the matching
 * detail URL.
 */
package com.unicom.wagarpass.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.unicom.wagarpass.R;
import com.unicom.wagarpass.annotation.Injector;
import com.unicom.wagarpass.annotation.ViewId;
import com.unicom.wagarpass.data.ActivityItem;
import com.unicom.wagarpass.data.CouponListItem;
import com.unicom.wagarpass.http.HttpAsyncClient;
import com.unicom.wagarpass.http.HttpListener;
import com.unicom.wagarpass.http.HttpMethod;
import com.unicom.wagarpass.http.HttpRequestParam;
import com.unicom.wagarpass.http.HttpResponseData;
import com.unicom.wagarpass.http.HttpStatus;
import com.unicom.wagarpass.utils.NetWorkUtils;
import com.unicom.wagarpass.utils.Toaster;
import com.unicom.wagarpass.webviewclient.WVJBWebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有内嵌H5的Activity  
 */
public class WebViewForAppItem extends BaseActivity implements View.OnClickListener, HttpListener {
	/**
	 * Request code for the coupon result screen; onActivityResult acts only when the returned
	 * request code equals it.
	 */
	public static final int REQUSET = 1;
    @ViewId(R.id.top_bar_title)
    private TextView mTopBarTitle;
    @ViewId(R.id.top_bar_left_btn)
    private TextView mTopBarBackBtn;
    @ViewId(R.id.top_bar_right_text)
    private TextView mTopBarCityChose;
    @ViewId(R.id.top_bar_right_img)
    private ImageView mTopBarRightIcon;

    private WebView webView;
    private WVJBWebViewClient webViewClient;
    private ActivityItem mActivityItem;
    private Context context;
	private String title;
	/**
	 * Set to 1 after a welfaresReceive message and to 2 after an activityBuy message; passed to
	 * the result screen, which sends its own value back.
	 */
	private int intentType = 0;
	private int goodsId = 0;
	/**
	 * Coupon from the launch intent; onActivityResult also reads it when the returned intentType
	 * is 1.
	 */
	CouponListItem item;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wagar_pass_web_view);
        // Binds the @ViewId fields, so it must come before initTopBar, which dereferences them.
        Injector.inject(this, this);
        context = this;
        initTopBar();
        initWebview();
        // Runs after initWebview so that webView exists before loadUrl is called.
        readIntentData();
        StatService.onEvent(this, "id_coupons", "couplistclick", 1);
    }

    private void initTopBar() {
        mTopBarBackBtn.setOnClickListener(this);
        mTopBarCityChose.setVisibility(View.GONE);
        mTopBarRightIcon.setVisibility(View.GONE);
    }

    private void initWebview() {
        webView = (WebView) findViewById(R.id.webview);
        setupWebSettings(webView);
        webView.setWebChromeClient(new WebChromeClient());
        webViewClient =  new MyWebViewClient(webView);//创建客户端
        webViewClient.enableLogging();
        webView.setWebViewClient(webViewClient);
    }

    private void setupWebSettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        // LOAD_NO_CACHE sends each load to the network instead of using the HTTP cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setBuiltInZoomControls(false);
        settings.setSaveFormData(false);
        settings.setSavePassword(false);
        settings.setSupportZoom(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // JavaScript must be enabled for the page's bridge messages to reach MyWebViewClient.
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        // The geolocation permissions database is kept in the app's private files directory.
        String dir = this.getFilesDir().getPath();
        settings.setGeolocationDatabasePath(dir);
    }

    private void readIntentData() {
        // With no network only a toast appears; no URL is loaded and the title stays unset.
        if(!NetWorkUtils.isNetworkAvailable(this)){
            Toaster.toast(this,getString(R.string.no_network));//请检查网络配置
        }else if(getIntent().hasExtra("intent_extra_coupon_item")){
        	item = (CouponListItem) getIntent().getSerializableExtra("intent_extra_coupon_item");
            if(!TextUtils.isEmpty(item.getDetailUrl())){
                // Fixed title for the coupon branch, written as an escaped literal instead of a
                // string resource.
                mTopBarTitle.setText("\u4f18\u60e0\u5238\u8be6\u60c5");
                webView.loadUrl(item.getDetailUrl());
            }else{
                Toaster.toast(this,getString(R.string.link_null));//该链接地址不存在
            }
        }else if(getIntent().hasExtra("intent_extra_activity_item")){
            mTopBarTitle.setText(getString(R.string.web_view_act_item));//活动列表
            mActivityItem = (ActivityItem) getIntent().getSerializableExtra("intent_extra_activity_item");
            if(!TextUtils.isEmpty(mActivityItem.getDetailUrl())){
                webView.loadUrl(mActivityItem.getDetailUrl());
            }else{
                Toaster.toast(this,getString(R.string.link_null));//该链接地址不存在
            }
        }
    }


    @Override
    public void onClick(View view) {
        finish();
    }


    /**
     * Bridge-aware client: the handler below receives messages sent from page JavaScript, and URL
     * loads are intercepted for tel: links.
     */
    class MyWebViewClient extends WVJBWebViewClient {
        public MyWebViewClient(WebView webView) {
            super(webView, new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback
                        jsCallback) {

                	// Messages are expected as '&'-joined key=value text with a function key;
                	// messages with other function values change no fields but still get a reply.
                	String dataStr = data.toString().trim();
                	
                	if(dataStr.contains("function=welfaresReceive")){
		            	 // Example 'function=welfaresReceive&a=12&b=Gift': splitting on '=' gives
		            	 // 'function', 'welfaresReceive&a', '12&b' and 'Gift'; part 2 cut at '&'
		            	 // gives 12 and part 3 gives Gift. Fewer parts throw
		            	 // ArrayIndexOutOfBoundsException, and a non-numeric id throws
		            	 // NumberFormatException.
		            	 goodsId = Integer.valueOf(dataStr.split("=")[2]
		                			.split("&")[0]);
		            	 title = dataStr.split("=")[3].split("&")[0];
		            	 intentType = 1;
		            	 // title and intentType must be set before the request, since onSuccess
		            	 // reads them when the response comes back.
		            	 getDataFromServer(context, goodsId);
                		
                	}else if(dataStr.contains("function=activityBuy")){
                		// Example 'function=activityBuy&a=7&b=Show&c=receive': '&' parts 1, 2 and
                		// 3 give id 7, title Show and type receive, each taken after its first
                		// '='.
                		goodsId = Integer.valueOf(dataStr.split("&")[1]
                				.split("=")[1]);
                		title = dataStr.split("&")[2].split("=")[1];
                		String type = dataStr.split("&")[3].split("=")[1];
                		intentType = 2;
                		 // A request is sent only when type lacks thirdUrl and contains receive;
                		 // in every other case only the fields change.
                		 if(!type.contains("thirdUrl")){
                			 if(type.contains("receive")){
                				 getDataFromServer(context, goodsId);
                			 }
                		 }
                	}
                    // Every message gets the same fixed reply, whichever branch ran.
                    jsCallback.callback("Response for message from ObjC!");
                }
            });
        }
        
        @Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean handle = true;
            // A "tel:" URL opens the dialer with the text after the first colon, and the WebView
            // does not navigate.
            if(url.startsWith("tel:")){
                // Only the text between the first and second colon is kept, so a number that
                // contains another colon is cut short.
                String phonenumber = url.split(":")[1];
                //用intent启动拨打电话
                Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+phonenumber));
                startActivity(intent);
            }else{
                // Non-tel URLs are left to the bridge client's own decision.
                handle = super.shouldOverrideUrlLoading(view, url);
            }
            return handle;
        }
    }

	@Override
	public void onSuccess(HttpResponseData responseData) throws JSONException {
		if(responseData!=null){
			// Status code 0 means success; any other code shows the server's error message.
			if(responseData.getStatusCode() == 0){
				// Only the coupon request is handled; responses for other methods are ignored.
				if (HttpMethod.GET_USER_COUPON_DATA == responseData.getMethod()) {
					Intent i = new Intent();
					i.setClass(context, WagarCouponConductSucessActivity.class);
					i.putExtra("title", title);
					i.putExtra("intentType", intentType);
					startActivityForResult(i, REQUSET);
				}
			}else{
				Toaster.toast(this, responseData.getErrorMsg().toString());
			}
		}
		
	}

	@Override
	public void onFail(HttpResponseData responseData) {
        // Only the no-network and wrong-APN statuses produce a message; other failures and a null
        // response are silent.
        hideWaitView(this);
        if (responseData != null && responseData.getStatus() == HttpStatus.NO_NETWORK) {
            Toaster.toast(this, getString(R.string.no_network));
        } else if (responseData != null && responseData.getStatus() == HttpStatus.WRONG_APN_TYPE) {
            Toaster.showToast(this, getString(R.string.wrong_apn_type), 3);
        } 
	}

	@Override
	public void onProgress(HttpResponseData responseData, int progress) {
		
	}
	
    private void getDataFromServer(Context context, int id) {  
        try {  
            // The body is {"couponId": id}; replies arrive through this activity's onSuccess,
            // onFail and other HttpListener methods.
            JSONObject param = new JSONObject();  
			 param.put("couponId", id);
            HttpAsyncClient.getInstance().request(  
                    new HttpRequestParam(context, HttpMethod.GET_USER_COUPON_DATA, param, false, this));  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
    }

	@Override
	public void onTimeOut(HttpResponseData responseData) {
		
	}

	@Override
	public void onNeedLogin(HttpResponseData responseData) {
		
	}
	
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUSET) {
			switch (resultCode) {
			case RESULT_OK:
					// The result screen's returned intentType, not the field, decides which detail
					// URL reloads; 0 or any other value reloads nothing.
					int intentType = data.getIntExtra("intentType", 0);
				if(intentType == 1){
					 // item is set only when the launch intent carried a coupon extra.
					 if(!TextUtils.isEmpty(item.getDetailUrl())){
			                webView.loadUrl(item.getDetailUrl());
			        }else{
			                Toaster.toast(this,getString(R.string.link_null));//该链接地址不存在
			        }
				}else if(intentType == 2){
					 if(!TextUtils.isEmpty(mActivityItem.getDetailUrl())){
				            webView.loadUrl(mActivityItem.getDetailUrl());
					 }else{
				                Toaster.toast(this,getString(R.string.link_null));//该链接地址不存在
				        }
				}
				break;
			default:
				break;
			}
		}
	}
}
