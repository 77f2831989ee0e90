/*
 * Shows the signed-in user's real-name verification status and lets them submit a name, ID number
 * and ID type. onCreate loads the ID-type list from an assets JSON file, wires the views and
 * fetches the current verification info, and onResume fetches again only after a fetch ended in
 * onNeedLogin. For a verified user, the stored values appear as hints, the fields are locked and
 * the submit button is relabelled for re-verification. Pressing that button unlocks the fields,
 * and the next press validates the input and posts the auth request. A successful auth stores the
 * local time in UserAgent, broadcasts two refresh actions and fetches the info again, so the page
 * redraws from the server's state.
 */
package com.unicom.wagarpass.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.unicom.wagarpass.R;
import com.unicom.wagarpass.annotation.Injector;
import com.unicom.wagarpass.annotation.ViewId;
import com.unicom.wagarpass.dialog.ChangeIdCardTypeDialog;
import com.unicom.wagarpass.http.HttpAsyncClient;
import com.unicom.wagarpass.http.HttpListener;
import com.unicom.wagarpass.http.HttpMethod;
import com.unicom.wagarpass.http.HttpRequestParam;
import com.unicom.wagarpass.http.HttpResponseData;
import com.unicom.wagarpass.http.HttpStatus;
import com.unicom.wagarpass.user.UserAgent;
import com.unicom.wagarpass.utils.ActivityManager;
import com.unicom.wagarpass.utils.FileUtils;
import com.unicom.wagarpass.utils.Logger;
import com.unicom.wagarpass.utils.NetWorkUtils;
import com.unicom.wagarpass.utils.Toaster;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RealNameAuthentication extends BaseActivity implements View.OnClickListener,
        HttpListener {
    @ViewId(R.id.top_bar_left_btn)
    private TextView mTopBarBackBtn;
    @ViewId(R.id.top_bar_title)
    private TextView mTopBarTitle;
    @ViewId(R.id.top_bar_right_img)
    private ImageView mTopBarRightImg;
    @ViewId(R.id.top_bar_right_text)
    private TextView mTopBarCityChose;
    @ViewId(R.id.tx_user_mobile)
    private TextView mUserMobile;
    @ViewId(R.id.tx_user_mobile_)
    private TextView mUserMobile_;
    @ViewId(R.id.et_user_auth_name)
    private EditText mAuthName;
    @ViewId(R.id.et_user_auth_number)
    private EditText mAuthNumber;
    @ViewId(R.id.et_user_auth_card_type)
    private EditText mAuthType;
    @ViewId(R.id.btn_user_auth_submit)
    private Button mSubmit;
    @ViewId(R.id.tx_auth_status)
    private TextView mAuthStatus;
    @ViewId(R.id.vip_label_layout)
    private LinearLayout mVipLabelLayout;
    @ViewId(R.id.user_title_layout)
    private LinearLayout mUserTitleLayout;
    @ViewId(R.id.real_name_auth_edit_layout)
    private LinearLayout mEditLayout;
    @ViewId(R.id.no_network_layout)
    private LinearLayout mNoNetworkLayout;
    @ViewId(R.id.btn_reload)
    private Button mReload;
    @ViewId(R.id.page_layout)
    private LinearLayout mPageLayout;

    /**
     * Becomes false only in onNeedLogin and returns to true on any status-0 reply; onResume reads
     * it to decide whether to refetch.
     */
    private boolean isGotData = true;
    private boolean isDialogShow = false;
    /**
     * Becomes true when the user presses the re-verify label and false after a successful auth;
     * the info reply passes it to allowAuthEidt to lock or unlock the fields.
     */
    private boolean mAllowEdit = false;
    /**
     * Holds the "types" array from idcardtype.json, whose objects carry the id and name fields
     * read by getTypeName2Id; it stays null if the file is empty or fails to parse.
     */
    private JSONArray jsonArray;
    private JSONObject mJsonObj;
    /**
     * Holds the type id sent as idcardType; it is set from the dialog choice or from the server's
     * stored value, and while it is empty, submitAction refuses to send.
     */
    private String idCardType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_shimingrenzheng);
        Injector.inject(this, this);
        Injector.injectFuncs(this);
        initTopBar();
        ActivityManager.getInstance().pushActivity(this);
        // Loading the type list before the info request is sent means jsonArray is ready when the
        // reply maps the stored type id to a name.
        initJsonData();
        initView();
        getDataFromServer(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Retries the fetch that was cut short by onNeedLogin on the previous attempt.
        if(!isGotData){
            getDataFromServer(this);
        }
    }
    private void initView(){
        mUserMobile.setText(UserAgent.getInstance().getAccount());
        mUserMobile_.setText(UserAgent.getInstance().getAccount());
        mSubmit.setOnClickListener(this);
        mAuthType.setOnClickListener(this);
        // Submits on any editor action from the number field and consumes the event.
        mAuthNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                submitAction();
                return true;
            }
        });
        mReload.setOnClickListener(this);
    }

    private void getDataFromServer(Context context){
        try {
            // Shows the wait view and requests the info with an empty JSON body; the onSuccess
            // branch for SAFE_CENTER_REAL_NAME_INFO hides the view again.
            showWaitView(this, "");
            HttpAsyncClient.getInstance().request(new HttpRequestParam(context, HttpMethod.SAFE_CENTER_REAL_NAME_INFO, new JSONObject(), false, this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initTopBar() {
        mTopBarBackBtn.setOnClickListener(this);
        mTopBarBackBtn.setVisibility(View.VISIBLE);
        mTopBarTitle.setText(getTitle());
        mTopBarCityChose.setVisibility(View.GONE);
        mTopBarRightImg.setVisibility(View.GONE);

    }

    //提交按钮触发事件
    private void submitAction(){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mAuthNumber.getWindowToken(), 0);
        // The checks run in order (network, name, number, type) and only the first failure is
        // toasted.
        if(!NetWorkUtils.isNetworkAvailable(this)){
            Toaster.toast(this, getString(R.string.no_network));
        }else if(TextUtils.isEmpty(mAuthName.getText().toString().trim())){
            Toaster.toast(this, "请输入姓名");
        }else if(TextUtils.isEmpty(mAuthNumber.getText().toString().trim())){
            Toaster.toast(this, "请输入证件编码");
        }else if(TextUtils.isEmpty(idCardType)){
            Toaster.toast(this, "请选择证件类型");
        }
        else{
            try {
                // Posts the keys realName, idcardNo and idcardType; the wait view is shown only
                // after the request call returns without a JSONException.
                JSONObject param = new JSONObject();
                param.put("realName",  mAuthName.getText().toString().trim());
                param.put("idcardNo", mAuthNumber.getText().toString().trim());
                param.put("idcardType", idCardType);
                HttpAsyncClient.getInstance().request(new HttpRequestParam(getContext(), HttpMethod.SAFE_CENTER_REAL_NAME_AUTH_ACTION, param, false, this));
                showWaitView(this, getString(R.string.real_name_auth));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onClick(View v) {
     switch (v.getId()){
         case R.id.real_name_auth_edit_layout:
             if(!mEditLayout.isEnabled()){
                 Toaster.toast(this, "点击“重新认证”进行认证");
                 mEditLayout.setEnabled(true);
             }
             break;
         case R.id.et_user_auth_card_type:
             if (!isDialogShow) {
                 isDialogShow = true;
                 // Builds the picker from jsonArray, preselects the current type text through
                 // setDate, and copies the chosen name into the field and the chosen id into
                 // idCardType.
                 ChangeIdCardTypeDialog mChangeIdCardTypeDialog = new ChangeIdCardTypeDialog(this, jsonArray);
                 mChangeIdCardTypeDialog.setDate(mAuthType.getText().toString().trim());
                 mChangeIdCardTypeDialog.show();
                 mChangeIdCardTypeDialog.setIdCardTypeListener(new ChangeIdCardTypeDialog.OnIdCardTypeCListener() {
                     @Override
                     public void onClick(String idCardTypeName, String idCardTypeId) {
                         mAuthType.setText(idCardTypeName);
                         idCardType = idCardTypeId;
                     }
                 });
             }
             isDialogShow = false;
             break;
         case R.id.btn_user_auth_submit:
             // The button label doubles as the mode. When it matches the re-verify text set in
             // onSuccess, the press unlocks the fields and relabels the button; otherwise the
             // press records a StatService event and submits.
             if(mSubmit.getText().equals("重新认证")){
                 mAllowEdit = true;
                 allowAuthEidt(mAllowEdit);
                 mSubmit.setText("立即认证");
             }else{
                 StatService.onEvent(this, "id_realname", "sure", 1);
                 submitAction();
             }
             break;
         case R.id.btn_reload:
             // Reload fetches the verification info again.
             getDataFromServer(this);
             break;
         case R.id.top_bar_left_btn:
             ActivityManager.getInstance().popActivity(this);
             this.finish();
             break;
         default:
                 break;
     };
    }

    @Override
    public void onSuccess(HttpResponseData responseData) {
        mNoNetworkLayout.setVisibility(View.GONE);
        if(responseData != null){
            // Status 0 sets isGotData, and then two independent checks dispatch on the request
            // method.
            if(responseData.getStatusCode() == 0){
                isGotData = true;
                Logger.d(this, responseData.getMethod().toString());
                if(HttpMethod.SAFE_CENTER_REAL_NAME_INFO == responseData.getMethod()){
                    mPageLayout.setVisibility(View.VISIBLE);
                    // Reads the "user" object from the response data and logs it.
                    JSONObject user = responseData.getData().optJSONObject("user");
                    Logger.d(this, "USER INFO: " + user.toString());
                    String realName = user.optString("realName");
                    // A non-empty realName counts as verified. The fields' text is cleared so the
                    // stored name and number show as hints, and the stored type id is kept in
                    // idCardType and turned into a hint by getTypeName2Id.
                    if(!TextUtils.isEmpty(realName)){
                        mUserTitleLayout.setVisibility(View.GONE);
                        mVipLabelLayout.setVisibility(View.VISIBLE);
                        mAuthName.setText("");
                        mAuthNumber.setText("");
                        if (!TextUtils.isEmpty(user.optString("realName"))){
                            mAuthName.setHint(user.optString("realName"));
                        }
                        if (!TextUtils.isEmpty(user.optString("idcardType"))){
                            idCardType = user.optString("idcardType");
                            getTypeName2Id(user.optString("idcardType"));
                        }
                        if (!TextUtils.isEmpty(user.optString("idcardNo"))){
                            mAuthNumber.setHint(user.optString("idcardNo"));
                        }
                        mAuthStatus.setText("已认证");
                        mSubmit.setText("重新认证");
                        // After a successful auth, mAllowEdit is already false when this refetch
                        // reply arrives, so the fields come back locked.
                        allowAuthEidt(mAllowEdit);
                    }else{
                        mUserTitleLayout.setVisibility(View.VISIBLE);
                        mVipLabelLayout.setVisibility(View.GONE);
                        mAuthStatus.setText("暂未认证");
                    }
                    hideWaitView(this);
                }
                if(HttpMethod.SAFE_CENTER_REAL_NAME_AUTH_ACTION == responseData.getMethod()){
                    Toaster.toast(this, "实名认证成功！");
                    // The auth time is stored as local device time at minute precision in the
                    // yyyy/MM/dd HH:mm pattern.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                    String t = sdf.format(System.currentTimeMillis());
                    UserAgent.getInstance().setRealNameAuthTime(t);
                    Intent intent = new Intent("com.unisk.woplus.passport.SAFE_PAGE_REFRESH_ACTION");
                    sendBroadcast(intent);
                    Intent intent1 = new Intent("com.unisk.woplus.passport.MAIN_PAGE_REFRESH_ACTION");
                    sendBroadcast(intent1);
                    // Refetching redraws the page from the server's state; mAllowEdit is cleared
                    // before that reply can arrive.
                    getDataFromServer(this);
                    mAllowEdit = false;
                    hideWaitView(this);
                }
            }else if(responseData.getStatusCode() == 10005){
                hideWaitView(this);
                Toaster.toast(this, "实名认证失败");
            }
             else {
                hideWaitView(this);
                Toaster.toast(this, responseData.getErrorMsg());
            }
        }else{
            hideWaitView(this);
            Toaster.toast(this, getString(R.string.load_fail));
        }
    }

    @Override
    public void onFail(HttpResponseData responseData) {
        hideWaitView(this);
        // Only NO_NETWORK reveals the no-network layout; WRONG_APN_TYPE shows a toast via
        // showToast with 3 as its last argument.
        if (responseData != null && responseData.getStatus() == HttpStatus.NO_NETWORK) {
            mNoNetworkLayout.setVisibility(View.VISIBLE);
            Toaster.toast(this, getString(R.string.no_network));
        }else if(responseData != null && responseData.getStatus() == HttpStatus.WRONG_APN_TYPE){
            Toaster.showToast(this, getString(R.string.wrong_apn_type), 3);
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

    @Override
    public void onNeedLogin(HttpResponseData responseData) {
        hideWaitView(this);
        // Marks the data as missing so the next onResume fetches it again.
        isGotData = false;
    }

    /**
     * 从 assets 读取证件类型列表
     */
    private void initJsonData() {
        try {
            // An empty file content leaves mJsonObj and jsonArray unset; a parse error is only
            // printed.
            String data = FileUtils.readFromAssetsFile(this, "json/idcardtype.json");
            if (!TextUtils.isEmpty(data)) {
                mJsonObj = new JSONObject(data.toString());
                jsonArray = mJsonObj.getJSONArray("types");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans every entry and sets the type field's hint to the name of each entry whose id equals
     * typeId; with no match, the hint is left as it was.
     */
    private void getTypeName2Id(String typeId) {
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonP = jsonArray.getJSONObject(i);// 遍历 jsonArray 数组，把每一个对象转成 json 对象
                if(typeId.equals(jsonP.getString("id"))){
                    mAuthType.setHint(jsonP.getString("name"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * true enables all three fields, clears the name and number hints and puts the choose
     * placeholder in the type field. false disables the fields and empties the type text but keeps
     * the hints, so the stored type name from getTypeName2Id stays visible.
     */
    private void allowAuthEidt(boolean flag){
        if(flag){
            mAuthName.setEnabled(true);
            mAuthName.setHint("");
            mAuthType.setEnabled(true);
            mAuthType.setText("请选择");
            mAuthNumber.setEnabled(true);
            mAuthNumber.setHint("");
        }else{
            mAuthName.setEnabled(false);
            mAuthType.setEnabled(false);
            mAuthType.setText("");
            mAuthNumber.setEnabled(false);
        }
    }
}
