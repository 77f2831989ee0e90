/*
 * Lets the user pick male or female and saves the choice to the server at once. onCreate reads the
 * current value from the ProfileUnit that PreferenceBundle holds under the key passed in the
 * intent, and highlights the matching row. Each tap on a row updates the highlight, stores 0 or 1
 * in genderType and sends profileData as a MY_PROFILE_MODIFY_USER_BASE_INFO request. On a status-0
 * reply the same profileData is copied into UserAgent, marked as changed, and the screen closes.
 */
package com.unicom.wagarpass.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unicom.wagarpass.R;
import com.unicom.wagarpass.annotation.Injector;
import com.unicom.wagarpass.annotation.ViewId;
import com.unicom.wagarpass.env.PreferenceBundle;
import com.unicom.wagarpass.http.HttpAsyncClient;
import com.unicom.wagarpass.http.HttpListener;
import com.unicom.wagarpass.http.HttpMethod;
import com.unicom.wagarpass.http.HttpRequestParam;
import com.unicom.wagarpass.http.HttpResponseData;
import com.unicom.wagarpass.http.HttpStatus;
import com.unicom.wagarpass.user.UserAgent;
import com.unicom.wagarpass.utils.ActivityManager;
import com.unicom.wagarpass.utils.Logger;
import com.unicom.wagarpass.utils.NetWorkUtils;
import com.unicom.wagarpass.utils.Toaster;
import com.unicom.wagarpass.widget.unit.ProfileUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class GenderPickerActivity extends BaseActivity implements
		HttpListener, View.OnClickListener {
	@ViewId(R.id.top_bar_left_btn)
	private TextView mTopBarBackBtn;
	@ViewId(R.id.top_bar_title)
	private TextView mTopBarTitle;
	@ViewId(R.id.top_bar_right_text)
	private TextView mTopBarCityChose;
	@ViewId(R.id.top_bar_right_img)
	private ImageView mTopBarRightImg;
	@ViewId(R.id.gender_male_item)
	private RelativeLayout mMaleItem;
	@ViewId(R.id.gender_female_item)
	private RelativeLayout mFemaleItem;
	@ViewId(R.id.gender_female_text)
	private TextView mFemaleText;
	@ViewId(R.id.gender_male_text)
	private TextView mMaleText;
	@ViewId(R.id.male_icon)
	private ImageView mMaleIcon;
	@ViewId(R.id.female_icon)
	private ImageView mFemaleIcon;
	private String mDefaultGender = "";
	/**
	 * Stays -1 until a row is tapped; onClick uses -1 to skip the upload.
	 */
	private int genderType = -1;// 0为男，1为女
	/**
	 * Reused across taps, so the gender key is overwritten rather than added again; onSuccess
	 * applies this object, not the server's reply, to UserAgent.
	 */
	private JSONObject profileData = new JSONObject();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gender_picker);
		Injector.inject(this, this);
		initTopBar();
		ActivityManager.getInstance().pushActivity(this);
		PreferenceBundle bundle = PreferenceBundle.getInstance();
		ProfileUnit unit = (ProfileUnit) bundle.getUnit(getIntent()
				.getStringExtra("intent_extra_edit_item"));
		// unit is dereferenced directly, so the intent must carry a key that PreferenceBundle
		// holds.
		mDefaultGender = unit.getValue();
		mFemaleItem.setOnClickListener(this);
		mMaleItem.setOnClickListener(this);
		setSelectedIcon(mDefaultGender);
	}

	private void setSelectedIcon(String gender) {
		// An empty value or one matching neither string leaves both rows as the layout draws them.
		if (!TextUtils.isEmpty(gender)) {
			if (getString(R.string.male).equals(gender)) {
				mMaleIcon.setVisibility(View.VISIBLE);
				mMaleText.setTextColor(getResources().getColor(R.color.orange));
				mFemaleIcon.setVisibility(View.GONE);
				mFemaleText.setTextColor(getResources().getColor(R.color.black));
			} else if (getString(R.string.female).equals(gender)) {
				mMaleIcon.setVisibility(View.GONE);
				mMaleText.setTextColor(getResources().getColor(R.color.black));
				mFemaleIcon.setVisibility(View.VISIBLE);
				mFemaleText
						.setTextColor(getResources().getColor(R.color.orange));
			}
		}
	}

	private void initTopBar() {
		mTopBarBackBtn.setOnClickListener(this);
		mTopBarBackBtn.setVisibility(View.VISIBLE);
		mTopBarTitle.setText(getTitle());
		mTopBarCityChose.setVisibility(View.GONE);
		mTopBarRightImg.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gender_male_item:
			genderType = 0;
			setSelectedIcon(getString(R.string.male));
			break;
		case R.id.gender_female_item:
			genderType = 1;
			setSelectedIcon(getString(R.string.female));
			break;
		case R.id.top_bar_left_btn:
			ActivityManager.getInstance().popActivity(this);
			finish();
			break;
		default:
			break;
		}
		// The network check runs after the switch, so the highlight changes even offline while the
		// upload is refused with a toast.
		if (!NetWorkUtils.isNetworkAvailable(GenderPickerActivity.this)) {
			Toaster.toast(this, getString(R.string.no_network));
			return;
		}
		// Back, or any click before a row has been chosen, stops here without a request.
		if (genderType == -1) {
			return;
		}
		try {
			profileData.put("gender", genderType);
			uploadDataToServer(profileData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void uploadDataToServer(JSONObject json) {
		try {
			HttpRequestParam param = new HttpRequestParam(getContext(),
					HttpMethod.MY_PROFILE_MODIFY_USER_BASE_INFO, json, false,
					this);
			HttpAsyncClient.getInstance().request(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSuccess(HttpResponseData responseData) {
		if (responseData != null) {
			// Success needs status 0 and a non-null payload, and only a reply for the
			// profile-modify method closes the screen.
			if (responseData.getStatusCode() == 0
					&& responseData.getData() != null) {
				Logger.d(this, "responseData: " + responseData.getData());
				if (HttpMethod.MY_PROFILE_MODIFY_USER_BASE_INFO == responseData
						.getMethod()) {
					// Copies the locally built profileData, e.g. {"gender":1}, into UserAgent and
					// flags its fields as changed before closing.
					UserAgent.getInstance()
							.fromJson(getContext(), profileData);
					UserAgent.getInstance().setFieldsChanged(true);
					ActivityManager.getInstance().popActivity(this);
					finish();
				}
			} else {
				Toaster.toast(getContext(), responseData.getErrorMsg());
			}
		} else {
			Toaster.toast(getContext(), getContext().getString(R.string.load_failed));
		}
	}

	@Override
	public void onFail(HttpResponseData responseData) {
		hideWaitView(this);
		// Statuses other than no network and wrong APN type produce no message.
		if (responseData != null
				&& responseData.getStatus() == HttpStatus.NO_NETWORK) {
			Toaster.toast(this, getString(R.string.no_network));
		} else if (responseData != null
				&& responseData.getStatus() == HttpStatus.WRONG_APN_TYPE) {
			Toaster.showToast(this, getString(R.string.wrong_apn_type),
					3);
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
		// A login demand only hides the wait view; the choice is not sent again.
		hideWaitView(this);
	}
}
