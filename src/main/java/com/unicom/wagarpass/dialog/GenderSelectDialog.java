/*
 * Lets the user pick a gender and saves the choice to the server. onCreate highlights the entry
 * matching the default string. Tapping male or female highlights that entry, stores 0 or 1 under
 * "gender" in a JSON object kept across taps, and sends that object as a profile-modify request
 * with this dialog as the HTTP listener. A successful response for that method shows a toast,
 * merges the same JSON object into the local user through UserAgent and dismisses. Other outcomes
 * at most show a toast and leave the dialog open.
 */
package com.unicom.wagarpass.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.unicom.wagarpass.R;
import com.unicom.wagarpass.http.HttpAsyncClient;
import com.unicom.wagarpass.http.HttpListener;
import com.unicom.wagarpass.http.HttpMethod;
import com.unicom.wagarpass.http.HttpRequestParam;
import com.unicom.wagarpass.http.HttpResponseData;
import com.unicom.wagarpass.http.HttpStatus;
import com.unicom.wagarpass.listener.DialogOnClickListener;
import com.unicom.wagarpass.user.UserAgent;
import com.unicom.wagarpass.utils.Logger;
import com.unicom.wagarpass.utils.Toaster;

import org.json.JSONException;
import org.json.JSONObject;

public class GenderSelectDialog extends Dialog implements
		android.view.View.OnClickListener, HttpListener {

	private RelativeLayout mFemaleItem;

	private RelativeLayout mMaleItem;

	private ImageView mMaleIcon;

	private ImageView mFemaleIcon;

	private TextView mMaleText;

	private TextView mFemaleText;

	/**
	 * Compared against the localized male and female strings, not against 0 or 1.
	 */
	private String mDefaultValue;

	private Handler mDelayHandler = null;

	private Context mContext;

	private DialogOnClickListener mListener;

	private int genderType;// 男 0 ; 女 1

	/**
	 * The same object is reused for every tap, and each tap overwrites its gender key. The request
	 * body, and the data later merged locally, therefore hold only the latest choice.
	 */
	private JSONObject profileData = new JSONObject();

	public GenderSelectDialog(Context context, int themResId,
			String defaultValue, DialogOnClickListener listener) {
		super(context, themResId);
		mContext = context;
		mDefaultValue = defaultValue;
		mListener = listener;
		mDelayHandler = new Handler();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_gender_select);

		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		lp.width = LayoutParams.MATCH_PARENT;
		dialogWindow.setAttributes(lp);

		mFemaleItem = (RelativeLayout) findViewById(R.id.gender_female_item);
		mFemaleIcon = (ImageView) findViewById(R.id.female_icon);
		mMaleItem = (RelativeLayout) findViewById(R.id.gender_male_item);
		mMaleIcon = (ImageView) findViewById(R.id.male_icon);
		mMaleText = (TextView) findViewById(R.id.gender_male_text);
		mFemaleText = (TextView) findViewById(R.id.gender_female_text);
		mFemaleItem.setOnClickListener(this);
		mMaleItem.setOnClickListener(this);
		// This also fires the listener callback once during creation, because setSelectedIcon
		// notifies it on every call.
		setSelectedIcon(mDefaultValue);

	}
	
	/**
	 * Any exception while building or queuing the request is printed and swallowed. In that case
	 * the dialog stays open and shows no message.
	 */
	private void uploadDataToServer(JSONObject profileData){
		HttpRequestParam param;
        
        try {
        	param = new HttpRequestParam(getContext(), HttpMethod.MY_PROFILE_MODIFY_USER_BASE_INFO, profileData, false, this);
        	HttpAsyncClient.getInstance().request(param);
        } catch (Exception e) {
        	e.printStackTrace();
        }
	}

	/**
	 * A null, empty or unmatched gender leaves both entries as the layout draws them. The listener
	 * still receives the fixed arguments 110 and 0 every time, whether or not anything matched.
	 */
	private void setSelectedIcon(String gender) {
		if (!TextUtils.isEmpty(gender)) {
			if (mContext.getString(R.string.male).equals(gender)) {
				mMaleIcon.setVisibility(View.VISIBLE);
				mMaleText.setTextColor(mContext.getResources().getColor(
						R.color.sc_light_blue));
				mFemaleIcon.setVisibility(View.GONE);
				mFemaleText.setTextColor(mContext.getResources().getColor(
						R.color.sc_light_gray));
			} else if (mContext.getString(R.string.female).equals(gender)) {
				mMaleIcon.setVisibility(View.GONE);
				mMaleText.setTextColor(mContext.getResources().getColor(
						R.color.sc_light_gray));
				mFemaleIcon.setVisibility(View.VISIBLE);
				mFemaleText.setTextColor(mContext.getResources().getColor(
						R.color.sc_light_blue));
			}
		}
		if (null != mListener) {
			mListener.onDialogButtonClick(110, 0);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gender_male_item:
			genderType = 0;
			setSelectedIcon(mContext.getString(R.string.male));
			break;
		case R.id.gender_female_item:
			genderType = 1;
			setSelectedIcon(mContext.getString(R.string.female));
			break;
		default:
			break;
		}
		// This runs after the switch, so every tap on either entry sends a request, even when the
		// current gender is picked again. Two quick taps send two requests.
		try {
			profileData.put("gender", genderType);
			uploadDataToServer(profileData);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void delayDismiss() {
		if (mDelayHandler != null) {
			mDelayHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					dismiss();
				}
			}, 250);
		} else {
			dismiss();
		}
	}

	@Override
	public void onSuccess(HttpResponseData responseData) {
		if (responseData != null) {
			// Only status code 0 with non-null data counts as success; any other response shows
			// the server's error message.
			if (responseData.getStatusCode() == 0
					&& responseData.getData() != null) {
				// 像服务器成功提交数据后，执行下面的语句，保存数据到本地
				Logger.d(this, "responseData: " + responseData.getData());
				
				// The method check ties the local update and the dismissal to the profile-modify
				// request. A successful response for any other method is ignored.
				if (HttpMethod.MY_PROFILE_MODIFY_USER_BASE_INFO == responseData.getMethod()) {
					
					Toaster.toast(getContext(), "性别更新成功！");
					
					// profileData is read when the response arrives. If the user tapped again
					// before then, the newer choice is the one saved locally.
					UserAgent.getInstance().fromJson(getContext(), profileData);
					
					dismiss();
				}
			} else {
				Toaster.toast(getContext(), responseData.getErrorMsg());
			}
		} else {
			Toaster.toast(getContext(),
					getContext().getString(R.string.load_failed));
		}
	}

	@Override
	public void onFail(HttpResponseData responseData) {
		// Only the no-network and wrong-APN statuses show a toast. Any other failure, and a null
		// response, pass silently with the dialog still open. The APN message goes through Toaster
		// with the extra argument 3.
		if (responseData != null
				&& responseData.getStatus() == HttpStatus.NO_NETWORK) {
			Toast.makeText(mContext, "网络异常，请重试", Toast.LENGTH_SHORT).show();
		} else if (responseData != null
				&& responseData.getStatus() == HttpStatus.WRONG_APN_TYPE) {
			Toaster.showToast(
					mContext,
					"错误的APN接入点，请进入\n设置--》移动网络设置--》接入点名称（APN），\n更改接入点",
					3);
		}
	}

	/**
	 * The progress, timeout and need-login callbacks are empty, so a timed-out request leaves the
	 * dialog open without any message.
	 */
	@Override
	public void onProgress(HttpResponseData responseData, int progress) {

	}

	@Override
	public void onTimeOut(HttpResponseData responseData) {

	}

	@Override
	public void onNeedLogin(HttpResponseData responseData) {

	}

}
