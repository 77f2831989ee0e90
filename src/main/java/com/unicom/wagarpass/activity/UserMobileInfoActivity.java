/*
 * Shows the user's phone number, brand, package, state and payment type from a single server
 * query. onCreate hides the info table and sends GET_USER_MOBILE_PACKAGE_INFO. onSuccess fills the
 * text views from the response's "user" object and reveals the table. Status 1024 shows the empty
 * view instead. A network failure shows the reload layout, whose button repeats the same request.
 */
package com.unicom.wagarpass.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unicom.wagarpass.R;
import com.unicom.wagarpass.annotation.Injector;
import com.unicom.wagarpass.annotation.ViewId;
import com.unicom.wagarpass.http.HttpAsyncClient;
import com.unicom.wagarpass.http.HttpListener;
import com.unicom.wagarpass.http.HttpMethod;
import com.unicom.wagarpass.http.HttpRequestParam;
import com.unicom.wagarpass.http.HttpResponseData;
import com.unicom.wagarpass.http.HttpStatus;
import com.unicom.wagarpass.utils.ActivityManager;
import com.unicom.wagarpass.utils.Logger;
import com.unicom.wagarpass.utils.Toaster;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 用户号码、套餐、品牌等信息查询
 */
public class UserMobileInfoActivity extends BaseActivity implements View.OnClickListener, HttpListener {
  @ViewId (R.id.no_network_layout)
  private LinearLayout mNoNetworkLayout;
  @ViewId(R.id.no_result_found)
  private LinearLayout mNoResult; // 空视图
  @ViewId(R.id.btn_reload)
  private Button mReload; // 重新加载
  @ViewId(R.id.top_bar_left_btn)
  private TextView mTopBarBackBtn;
  @ViewId(R.id.top_bar_title)
  private TextView mTopBarTitle;
  @ViewId(R.id.top_bar_right_text)
  private TextView mTopBarCityChose;
  @ViewId(R.id.top_bar_right_img)
  private ImageView mTopBarRightImg;

  @ViewId(R.id.user_package_info) 
  private LinearLayout mUserTelTable; // 整个信息列表
  
  @ViewId(R.id.mobile_value) 
  private TextView mMobileValue; // 号码
  @ViewId(R.id.net_type_value) 
  private TextView mNetTypeValue; // 品牌
  @ViewId(R.id.package_value)
  private TextView mPackageValue; // 套餐
  @ViewId(R.id.state_value)
  private TextView mStateValue; // 状态
  @ViewId(R.id.pay_type_value)
  private TextView mPayTypeValue; // 付费类型

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_user_mobile_info);
    Injector.inject(this, this);
    Injector.injectFuncs(this);
    
    // Joins the ActivityManager stack; the back button pops it again before finishing.
    ActivityManager.getInstance().pushActivity(this);
    
    initTopBar();
    // The table stays hidden until a successful response, so no empty fields appear while loading
    // or after an error.
    mUserTelTable.setVisibility(View.GONE);
    mReload.setOnClickListener(this);
    getDataFromServer(this);
    
    

  }

  private void getDataFromServer(Context context) {
    try {
      // The wait view is hidden again by onSuccess, onFail, onTimeOut or onNeedLogin; an exception
      // here is only printed.
      showWaitView(this, "");
      HttpAsyncClient.getInstance().request(new HttpRequestParam(context, 
          HttpMethod.GET_USER_MOBILE_PACKAGE_INFO, new JSONObject(), false, this));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  private void initTopBar(){
    mTopBarBackBtn.setOnClickListener(this);
    mTopBarBackBtn.setVisibility(View.VISIBLE);
    mTopBarTitle.setText(getTitle());
    mTopBarCityChose.setVisibility(View.GONE);
    mTopBarRightImg.setVisibility(View.GONE);
  }
  
  @Override
  public void onClick(View v) {
    switch(v.getId()){
    case R.id.btn_reload:
        getDataFromServer(this);
        break;
    case R.id.top_bar_left_btn:
      ActivityManager.getInstance().popActivity(this);
      this.finish();
      break;
    }
  }

  @Override
  public void onSuccess(HttpResponseData responseData) throws JSONException {
    // Both placeholder layouts are reset on each response, so a reload after an error starts from
    // a clean screen.
    mNoNetworkLayout.setVisibility(View.GONE);
    mNoResult.setVisibility(View.GONE);
    if (responseData != null) {
      hideWaitView(this);
      if (responseData.getStatusCode() == 0 && null != responseData.getData()) {
        Logger.d(this, "responseData: " + responseData.getData());
        if (HttpMethod.GET_USER_MOBILE_PACKAGE_INFO == responseData.getMethod()) { // 用户号码套餐信息查询成功
          hideWaitView(this);
          // If "user" is missing, the text views keep their earlier content, but the table is
          // still made visible.
          JSONObject user = responseData.getData().optJSONObject("user");
          if (user != null) {
            // Each absent key shows "--" instead of an empty cell.
            mMobileValue.setText(user.optString("mobile", "--"));
            mStateValue.setText(user.optString("userState", "--"));
            mPackageValue.setText(user.optString("productName", "--"));
            mNetTypeValue.setText(user.optString("brand", "--"));
            mPayTypeValue.setText(user.optString("userType", "--"));
          }
          mUserTelTable.setVisibility(View.VISIBLE);
        } 
      } else if (responseData.getStatusCode() == 1024) {
        hideWaitView(this);
        mNoResult.setVisibility(View.VISIBLE);
        Toaster.toast(this, "查询失败，请稍后再试！");
      }else {
        hideWaitView(this);
        Toaster.toast(this, responseData.getErrorMsg());
      }
    } else {
      hideWaitView(this);
      Toaster.toast(this, getString(R.string.load_failed));
    }

  }

  @Override
  public void onFail(HttpResponseData responseData) {
    hideWaitView(this);
    // Only a NO_NETWORK status shows the reload layout; a wrong APN gets a toast, and any other
    // failure just hides the wait view.
    if (responseData != null && HttpStatus.NO_NETWORK == responseData.getStatus()) {
      mNoNetworkLayout.setVisibility(View.VISIBLE);
      Toaster.toast(this, getString(R.string.no_network));
    } else if(responseData != null && responseData.getStatus() == HttpStatus.WRONG_APN_TYPE){
      Toaster.showToast(this, this.getString(R.string.wrong_apn_type), 3);
    }
  }

  @Override
  public void onProgress(HttpResponseData responseData, int progress) {
  }

  @Override
  public void onTimeOut(HttpResponseData responseData) {
    hideWaitView(this);
    Toaster.toast(this, "网络链接超时，请重试！");
  }

  /**
   * Only the wait view is hidden, so the table stays hidden and no message is shown.
   */
  @Override
  public void onNeedLogin(HttpResponseData responseData) {
    hideWaitView(this);
  }
  

}
