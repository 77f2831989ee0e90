/*
 * Shows a date picker dialog and, when the user picks a date, writes it as a birthday string into
 * a JSON object and sends it to the server as a profile edit. The fragment is both the dialog's
 * date listener and the request's HTTP listener, so the pick leads to the upload and the success
 * reply copies the same JSON object into the shared user record. The JSON object lives in a field
 * and is reused, so each new pick overwrites its birthday key.
 */
package com.unicom.wagarpass.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

import com.unicom.wagarpass.R;
import com.unicom.wagarpass.env.Env;
import com.unicom.wagarpass.http.HttpAsyncClient;
import com.unicom.wagarpass.http.HttpListener;
import com.unicom.wagarpass.http.HttpMethod;
import com.unicom.wagarpass.http.HttpRequestParam;
import com.unicom.wagarpass.http.HttpResponseData;
import com.unicom.wagarpass.user.UserAgent;
import com.unicom.wagarpass.utils.Logger;
import com.unicom.wagarpass.utils.Toaster;

import org.json.JSONException;
import org.json.JSONObject;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener, HttpListener {
    /**
     * Must still hold the sent birthday when the reply arrives, because onSuccess loads this same
     * object into the user record rather than reading the reply body.
     */
    private JSONObject profileData = new JSONObject();

    private int year;
    private int month;
    private int day;

    public DatePickerFragment() { }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog opens on the year, month and day fields, with month on the picker's
        // zero-based scale.
        return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    /**
     * Builds a year-month-day string with no zero padding, then stores and uploads it; for example
     * 5 March 2001 arrives as monthOfYear 2 and becomes "2001-3-5".
     */
    public void onDateSet(DatePicker view, int year, int monthOfYear,
                          int dayOfMonth) {

        // monthOfYear is zero-based
        String birthday = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;

        try {
            profileData.put("birthday", birthday);
            uploadDataToServer(profileData);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void uploadDataToServer(JSONObject profileData) {
        try {
            HttpAsyncClient.getInstance().request(new HttpRequestParam(getActivity(),
                    HttpMethod.MY_PROFILE_MODIFY_USER_BASE_INFO, profileData, false, this));
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * 成功返回数据
     */
    @Override
    public void onSuccess(HttpResponseData responseData) {
        if (responseData == null) {
            Toaster.toast(getActivity(), getString(R.string.load_failed));
            return;
        }
        // A non-zero status or missing data shows the server's error text and leaves the local
        // user record unchanged.
        if (responseData.getStatusCode() != 0 || responseData.getData() == null) {
            Toaster.toast(getActivity(), responseData.getErrorMsg());
            return;
        }

        Logger.d(this, "responseData: " +  responseData.getData());
        // Only a profile-edit reply updates the user record, and then its fields are marked as no
        // longer changed so the local copy counts as in step with the server.
        if (HttpMethod.MY_PROFILE_MODIFY_USER_BASE_INFO == responseData.getMethod()) {
            UserAgent.getInstance().fromJson(Env.context(), profileData);
            UserAgent.getInstance().setFieldsChanged(false);

        }
    }

    /**
     * 返回数据失败
     */
    @Override
    public void onFail(HttpResponseData responseData) {

    }

    /**
     * 为下载数据显示进度条
     */
    @Override
    public void onProgress(HttpResponseData responseData, int progress) {

    }

    /**
     * 网络链接超时
     */
    @Override
    public void onTimeOut(HttpResponseData responseData) {

    }

    /**
     * 需要登陆
     */
    @Override
    public void onNeedLogin(HttpResponseData responseData) {

    }
}
