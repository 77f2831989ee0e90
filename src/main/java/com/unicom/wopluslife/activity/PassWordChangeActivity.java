/*
 * Lets a logged-in user change the password by typing the old one and the new one twice, then
 * tapping the save text in the top bar. onClick checks the three fields locally, sends a
 * modify-password request through HttpAsyncClient with this activity as listener, and shows a wait
 * view. The HttpListener callbacks hide that view and turn the outcome into a toast. On success
 * the user is logged out, the login screen opens and this screen closes.
 */
package com.unicom.wopluslife.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.unicom.wopluslife.R;
import com.unicom.wopluslife.annotation.Injector;
import com.unicom.wopluslife.annotation.ViewId;
import com.unicom.wopluslife.http.HttpAsyncClient;
import com.unicom.wopluslife.http.HttpListener;
import com.unicom.wopluslife.http.HttpMethod;
import com.unicom.wopluslife.http.HttpRequestParam;
import com.unicom.wopluslife.http.HttpResponseData;
import com.unicom.wopluslife.http.HttpStatus;
import com.unicom.wopluslife.user.UserAgent;
import com.unicom.wopluslife.utils.ActivityManager;
import com.unicom.wopluslife.utils.StringUtils;
import com.unicom.wopluslife.utils.Toaster;

import org.json.JSONObject;

public class PassWordChangeActivity extends BaseActivity implements
        View.OnClickListener, HttpListener {

    /**
     * Holds this activity, set in onCreate, and serves as the Context for toasts, the wait view
     * and the logout.
     */
    private Context context;

    @ViewId(R.id.top_bar_left_btn)
    private ImageView mTopBarBackBtn;

    @ViewId(R.id.top_bar_title)
    public TextView mTopBarTitle;

    @ViewId(R.id.top_bar_right_img)
    private ImageView mTopBarRightIcon;

    @ViewId(R.id.top_bar_right_text)
    private TextView mTopBarCityChose;

    @ViewId(R.id.et_old_password)
    private EditText et_old_password;// 旧密码输入

    @ViewId(R.id.et_new_password)
    private EditText et_new_password;// 新密码输入

    @ViewId(R.id.et_input_again_password)
    private EditText et_input_again_password;// 二次密码输入

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passworld_change);
        // Assigned before anything that reads it, since onClick and the callbacks pass it on.
        context = this;
        Injector.inject(this, this);
        ActivityManager.getInstance().pushActivity(this);
        initTopBar();
    }

    private void initTopBar() {
        mTopBarTitle.setText(this.getTitle());
        mTopBarBackBtn.setOnClickListener(this);
        // The right-hand text becomes the save action; tapping it runs the validation in onClick.
        mTopBarCityChose.setText("保存");
        mTopBarCityChose.setOnClickListener(this);
        mTopBarRightIcon.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.top_bar_right_text:
            // All three inputs are trimmed first, so a field holding only spaces counts as empty
            // below.
            String old_passworld = et_old_password.getText().toString().trim();
            String new_passworld = et_new_password.getText().toString().trim();
            String agin_passworld = et_input_again_password.getText()
                    .toString().trim();

            if (TextUtils.isEmpty(old_passworld)
                    || TextUtils.isEmpty(new_passworld)
                    || TextUtils.isEmpty(agin_passworld)) {
                Toaster.toast(context, "密码不能为空");
                return;
            }

            // The repeated entry must exactly equal the new one; for example abc123 and abc124
            // stop here with a mismatch toast.
            if (!new_passworld.equals(agin_passworld)) {
                Toaster.toast(context, "两次输入的密码不一致");
                return;

            }

            // Only a new password that passes StringUtils.isValidPwd is sent; the old password is
            // not checked locally.
            if (StringUtils.isValidPwd(new_passworld)) {
                changePassWord(context, old_passworld, new_passworld);
                // The wait view is shown after the request is handed off, and each of onSuccess,
                // onFail and onTimeOut hides it.
                this.showWaitView(context, getString(R.string.crop__wait));
            } else {
                Toaster.toast(context, getString(R.string.invalid_pwd));
            }
            break;
        case R.id.top_bar_left_btn:
            finish();
            break;
        default:
            break;
        }

    }

    private void changePassWord(Context context, String oldPassword,
            String newPassword) {
        try {
            // The body carries the old and new passwords under old_pass and new_pass.
            JSONObject json = new JSONObject();
            json.put("old_pass", oldPassword);
            json.put("new_pass", newPassword);
            HttpAsyncClient.getInstance().request(
                    new HttpRequestParam(getContext(),
                            HttpMethod.GET_MODIFY_USER_PASSWORD, json, true,
                            this));
        } catch (Exception e) {
            // Errors here are only printed and never shown to the user.
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(HttpResponseData responseData) {
        if (null != responseData) {
            this.hideWaitView(this);
            // The server status code picks the message: 100 means success for this request, 101 a
            // timeout, 105 a wrong old password, and any other value a generic failure.
            int statusCode = responseData.getStatusCode();
            switch (statusCode) {
            case 100:
                // Success is acted on only when the response belongs to the modify-password
                // method; a 100 for any other method just ends with the wait view hidden.
                if (HttpMethod.GET_MODIFY_USER_PASSWORD == responseData
                        .getMethod()) {
                    Toaster.toast(this, "密码更新成功");
                    this.hideWaitView(this);
                    // After a change the user is logged out and sent to LoginActivity, and this
                    // screen finishes, so the next login uses the new password.
                    UserAgent.getInstance().logout(context);
                    Intent meView = new Intent(context, LoginActivity.class);
                    startActivity(meView);
                    finish();
                }
                break;
            case 101:
                Toaster.toast(this, "请求超时，请重试");
                break;
            case 105:
                Toaster.toast(this, "原始密码输入错误");
                break;

            default:
                Toaster.toast(this, "密码更新失败，请重试");
                break;
            }
        } else {
            // A null response still hides the wait view and shows the password update error
            // string.
            this.hideWaitView(this);
            Toaster.toast(this, this.getString(R.string.password_update_has_error));
        }
    }

    @Override
    public void onFail(HttpResponseData responseData) {
        // Both branches hide the wait view and differ only in the message: NO_NETWORK gets the
        // no-network string.
        if (null != responseData
                && responseData.getStatus() == HttpStatus.NO_NETWORK) {
            this.hideWaitView(getContext());
            Toaster.toast(this, getString(R.string.no_network));
        } else {
            this.hideWaitView(getContext());
            Toaster.toast(this, "密码更新失败，请重试");
        }
    }

    @Override
    public void onProgress(HttpResponseData responseData, int progress) {

    }

    @Override
    public void onTimeOut(HttpResponseData responseData) {
        // A timeout only hides the wait view and shows no toast.
        this.hideWaitView(this);
    }

}
