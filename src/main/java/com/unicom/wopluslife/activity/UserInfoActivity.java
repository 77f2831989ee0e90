/*
 * Lets the user view and edit a profile: name, account, gender, area, signature and portrait, each
 * row bound from UserUnitConfig. Edits are tracked through UserAgent's fields-changed flag. When
 * that flag is set, the top-bar right text appears as a save button that posts the current fields
 * to UPDATE_USER_INFO. A portrait change runs from the dialog to the camera or gallery, then Crop,
 * then onActivityResult, then uploadCrop, which downsamples the cropped image and posts it as
 * Base64. onSuccess stores any returned portrait, saves UserAgent and clears the flag; status 102
 * logs the user out.
 */
package com.unicom.wopluslife.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.unicom.wopluslife.R;
import com.unicom.wopluslife.annotation.Injector;
import com.unicom.wopluslife.annotation.ViewId;
import com.unicom.wopluslife.dialog.ChangePortraitDialog;
import com.unicom.wopluslife.dialog.GenderSelectDialog;
import com.unicom.wopluslife.env.UserUnitConfig;
import com.unicom.wopluslife.http.HttpAsyncClient;
import com.unicom.wopluslife.http.HttpListener;
import com.unicom.wopluslife.http.HttpMethod;
import com.unicom.wopluslife.http.HttpRequestParam;
import com.unicom.wopluslife.http.HttpResponseData;
import com.unicom.wopluslife.http.HttpStatus;
import com.unicom.wopluslife.listener.DialogDismissListener;
import com.unicom.wopluslife.user.UserAgent;
import com.unicom.wopluslife.utils.ActivityManager;
import com.unicom.wopluslife.utils.DateUtils;
import com.unicom.wopluslife.utils.FileUtils;
import com.unicom.wopluslife.utils.Logger;
import com.unicom.wopluslife.utils.PicUtils;
import com.unicom.wopluslife.utils.Toaster;
import com.unicom.wopluslife.widget.crop.Crop;
import com.unicom.wopluslife.widget.user.PrefUserItemView;
import com.unicom.wopluslife.widget.user.PrefUserUnit;
import com.unicom.wopluslife.widget.user.PrefWithIconUserItemView;

import java.io.File;

import org.json.JSONObject;

/**
 * 用户信息页面
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener,
		DialogDismissListener, HttpListener {

	/**
	 * Passed to startActivityForResult for the city list. onActivityResult recognises the reply by
	 * RESULT_SET_USER_AREA, not by this request code.
	 */
	public static final int REQUEST_SET_USER_AREA = 2014;

	public static final int RESULT_SET_USER_AREA = 2015;

	// top bar
	@ViewId(R.id.top_bar_left_btn)
	private ImageView mTopBarBackBtn;

	@ViewId(R.id.top_bar_title)
	private TextView mTopBarTitle;

	/**
	 * This top-bar right text is used as the save button: it shows the save string, and clicking
	 * it posts the profile.
	 */
	@ViewId(R.id.top_bar_right_text)
	private TextView mTopBarCityChose;

	@ViewId(R.id.top_bar_right_img)
	private ImageView mTopBarRightImg;

	@ViewId(R.id.user_info_photo)
	private PrefWithIconUserItemView mUserPhoto;

	@ViewId(R.id.user_info_name)
	private PrefUserItemView mUserName;

	@ViewId(R.id.user_info_account)
	private PrefUserItemView mUserAccount;

	@ViewId(R.id.user_info_gender)
	private PrefUserItemView mUserGender;

	@ViewId(R.id.user_info_area)
	private PrefUserItemView mUserArea;

	@ViewId(R.id.user_info_sign)
	private PrefUserItemView mUserSign;

	/**
	 * A MediaStore entry created in onCreate. The camera writes into it, and beginCrop falls back
	 * to it when a result carries no data Uri.
	 */
	private Uri photoUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);

		Injector.inject(this, this);
		// Registering here lets ActivityManager finish this screen on logout; the back button pops
		// it again.
		ActivityManager.getInstance().pushActivity(this);

		initTopBar();
		initCameraPhotoUri();

		// The flag is reset on entry, so the save button stays hidden until a field changes during
		// this visit.
		UserAgent.getInstance().setFieldsChanged(false);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.d(this, "enter onResume");
		// Refreshes on return from EditInfoActivity, so an edited value appears and the save
		// button shows if the flag was set.
		setUnits();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void initTopBar() {
		mTopBarBackBtn.setOnClickListener(this);
		mTopBarTitle.setText(getTitle());
		mTopBarCityChose.setText(getString(R.string.save));
		mTopBarCityChose.setOnClickListener(this);
		// Hidden here; setUnits and onSuccess decide its visibility afterwards.
		mTopBarCityChose.setVisibility(View.GONE);
		mTopBarRightImg.setVisibility(View.GONE);
	}

	private void setUnits() {
		UserUnitConfig uuc = UserUnitConfig.getInstance();

		mUserPhoto.setUnit(uuc.getUnit("user_photo"));
		mUserPhoto.setOnClickListener(this);

		mUserName.setUnit(uuc.getUnit("user_name"));
		mUserName.setOnClickListener(this);

		mUserAccount.setUnit(uuc.getUnit("user_account"));
		mUserAccount.setOnClickListener(this);

		mUserGender.setUnit(uuc.getUnit("user_gender"));
		mUserGender.setOnClickListener(this);

		mUserArea.setUnit(uuc.getUnit("user_area"));
		mUserArea.setOnClickListener(this);

		mUserSign.setUnit(uuc.getUnit("user_sign"));
		mUserSign.setOnClickListener(this);
		mUserSign.setVisibility(View.GONE);

		if (UserAgent.getInstance().isFieldsChanged()) {
			mTopBarCityChose.setVisibility(View.VISIBLE);
		} else {
			mTopBarCityChose.setVisibility(View.GONE);
		}
	}

	private void initCameraPhotoUri() {
		// A millisecond timestamp is used as the title, so each visit creates its own MediaStore
		// entry.
		String filename = DateUtils.long2DateWithMS(System.currentTimeMillis());
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, filename);
		photoUri = getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/**
	 * A camera result may carry no data Uri because the photo was written into photoUri, so a null
	 * source is replaced by that Uri.
	 */
	private void beginCrop(Uri source, int requestCode) {
		if (source == null) {
			Logger.d(this, "enter beginCrop source null ");
			source = photoUri;
		}
		// The crop always writes the same cache file, overwriting the previous one; uploadCrop
		// reads this exact path.
		Uri outputUri = Uri.fromFile(new File(getCacheDir(), "user.png"));
		new Crop(source).output(outputUri).asSquare().crop(this, requestCode);
	}

	private void uploadCrop(int resultCode, Intent result) {
		Logger.d(this, "enter handleCrop resultCode: " + resultCode);

		Bitmap b = null;

		if (resultCode == RESULT_OK) {
			File f = new File(getCacheDir(), "user.png");
			if (f.exists()) {

				try {
					// The cropped file is copied to tmp/ on external storage, and every decode
					// below reads that copy rather than the cache file.
					FileUtils.copyFile(f,
							FileUtils.toSDCardPath("tmp/"));
					BitmapFactory.Options options = new BitmapFactory.Options();
					// A bounds-only decode fills outHeight without allocating pixels.
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(FileUtils.toSDCardPath("tmp/user.png"), options);

					if (options.outHeight > 450) {
						// The integer scale keeps the decoded height near 450 or above. For
						// example, 1000 px gives 2.22, truncated to 2, so about 500 px. Heights
						// from 451 to 899 give scale 1 and are not reduced.
						int scale = (int) (options.outHeight / 450f);
						options.inJustDecodeBounds = false;
						options.inSampleSize = scale;
						b = BitmapFactory
								.decodeFile(FileUtils.toSDCardPath("tmp/user.png"),
										options);
					} else {
						b = BitmapFactory.decodeFile(FileUtils
								.toSDCardPath("tmp/user.png"));
					}

					// If decoding fails, b is null: nothing is sent and no wait view is shown.
					if (b != null) {
						JSONObject json = new JSONObject();
						json.put("username", UserAgent.getInstance()
								.getUserName());
						// The image goes as Base64 together with the current username, area and
						// sex taken from UserAgent.
						json.put("portrait", PicUtils.bitmapToBase64(b));
						json.put("area", UserAgent.getInstance().getArea());
						json.put("sex", UserAgent.getInstance().getSex());

						HttpAsyncClient.getInstance().request(
								new HttpRequestParam(getContext(),
										HttpMethod.UPDATE_USER_INFO, json,
										false, this));
						// The wait view is hidden again in onSuccess, onFail or onTimeOut.
						showWaitView(this, getString(R.string.upload_crop));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (resultCode == Crop.RESULT_ERROR) {
			// A crop that ends with an error shows the message carried in the result intent.
			Toaster.toast(this, Crop.getError(result).getMessage());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent result) {
		Logger.d(this, "requestCode: " + requestCode + " resultCode: "
				+ resultCode);
		// Either of these request codes, with RESULT_OK, starts cropping; a picked image's Uri is
		// taken from the result data when present.
		if ((requestCode == Crop.REQUEST_PICK
				|| requestCode == 9163) && resultCode == RESULT_OK) {
			beginCrop(result != null ? result.getData() : null, requestCode);
		} else if (requestCode == Crop.REQUEST_CROP) {
			// The crop result goes to uploadCrop whatever the result code, so both success and
			// error are handled there.
			uploadCrop(resultCode, result);
		} else if (resultCode == RESULT_SET_USER_AREA) {
			String city = result.getExtras()
					.getString("city");
			int id = result.getExtras().getInt("id");
			if (!TextUtils.isEmpty(city)) {
				PrefUserUnit unit = (PrefUserUnit) UserUnitConfig
						.getInstance().getUnit("user_area");
				unit.putValue(city);
				setUnits();
				UserAgent.getInstance().setCurCityName(city);
			}
			if (id != -1) {
				UserAgent.getInstance().setArea(id);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_info_photo:
			Logger.d(this, "user_info_photo");
			ChangePortraitDialog dialog = new ChangePortraitDialog(this,
					R.style.GenderSelectDialog, this);
			dialog.show();
			break;
		case R.id.user_info_name:
			Logger.d(this, "user_info_name");
			Intent i = new Intent(this, EditInfoActivity.class);
			i.putExtra("intent_extra_edit_item",
					UserUnitConfig.getInstance().getUnit("user_name").getKey());
			startActivity(i);
			break;
		case R.id.user_info_account:
			Logger.d(this, "user_info_account");
			// The account row is clickable but only logs.
			break;
		case R.id.user_info_gender:
			Logger.d(this, "user_info_gender");
			// The gender dialog starts from the currently stored value; the choice is handled in
			// onDismiss.
			PrefUserUnit unit = (PrefUserUnit) UserUnitConfig.getInstance()
					.getUnit("user_gender");
			GenderSelectDialog gdialog = new GenderSelectDialog(this,
					R.style.GenderSelectDialog, unit.getValue(), this);
			gdialog.show();
			break;
		case R.id.user_info_area:
			Logger.d(this, "user_info_area");
			Intent ii = new Intent(this, CityListActivity.class);
			ii.putExtra("intent_extra_city_choose_native", true);
			startActivityForResult(ii, REQUEST_SET_USER_AREA);
			break;
		case R.id.user_info_sign:
			Logger.d(this, "user_info_sign");
			Intent ii2 = new Intent(this, EditInfoActivity.class);
			ii2.putExtra("intent_extra_edit_item",
					UserUnitConfig.getInstance().getUnit("user_sign").getKey());
			startActivity(ii2);
			break;
		case R.id.top_bar_right_text:
			try {
				JSONObject json = new JSONObject();
				json.put("username", UserAgent.getInstance().getUserName());
				// The text save sends an empty portrait plus the signature. Since onSuccess keeps
				// the portrait only when the response has a non-empty one, the stored portrait
				// survives this save.
				json.put("portrait", "");
				json.put("area", UserAgent.getInstance().getArea());
				json.put("sex", UserAgent.getInstance().getSex());
				json.put("usersignature", UserAgent.getInstance()
						.getUsersignature());

				HttpAsyncClient.getInstance().request(
						new HttpRequestParam(getContext(),
								HttpMethod.UPDATE_USER_INFO, json, false, this));
				showWaitView(this, getString(R.string.update_user_info));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.top_bar_left_btn:
			// The activity is popped from ActivityManager before finishing, which matches the push
			// in onCreate.
			ActivityManager.getInstance().popActivity(this);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDismiss(int pos, String item) {
		// Called for both the gender and the portrait dialogs. setUnits runs first, so a changed
		// value and the save button appear at once.
		setUnits();

		// The portrait dialog is recognised by its item string: position 0 takes a photo into
		// photoUri, and position 1 opens the gallery.
		if (getString(R.string.change_portrait).equals(item)) {
			if (pos == 0) {
				Crop.takePhoto(this, photoUri);
			} else if (pos == 1) {
				Crop.pickImage(this);
			}
		}
	}

	@Override
	public void onSuccess(HttpResponseData responseData) {
		// Only UPDATE_USER_INFO responses are handled; any other response leaves the wait view as
		// it is.
		if (responseData != null
				&& HttpMethod.UPDATE_USER_INFO == responseData.getMethod()) {
			Logger.d(this, "result: " + responseData.getData());
			// Status 100 means success: the returned portrait (if any) is stored, UserAgent is
			// saved, and the flag is cleared so setUnits hides the save button.
			if (responseData.getStatusCode() == 100) {
				String portrait = responseData.getData().optString("portrait",
						"");
				if (!TextUtils.isEmpty(portrait)) {
					UserAgent.getInstance().setPortrait(portrait);
				}
				UserAgent.getInstance().save(this);
				UserAgent.getInstance().setFieldsChanged(false);

				setUnits();

				mTopBarCityChose.setVisibility(View.GONE);
			} else if (responseData.getStatusCode() == 102) {
				UserAgent.getInstance().logout(this);
				Intent ii5 = new Intent(this, LoginActivity.class);
				ActivityManager.getInstance().finishAllAvailableActivity();
				Toaster.toast(this, getString(R.string.cookie_has_exceed));
				startActivity(ii5);
			}

			// The wait view is hidden for every status code, including ones not handled above.
			hideWaitView(this);
		}
	}

	@Override
	public void onProgress(HttpResponseData responseData, int progress) {

	}

	@Override
	public void onTimeOut(HttpResponseData responseData) {
		hideWaitView(getContext());
	}

	@Override
	public void onFail(HttpResponseData responseData) {
		// Any failure hides the wait view; a missing network also shows a message.
		hideWaitView(getContext());
		if (responseData != null
				&& responseData.getStatus() == HttpStatus.NO_NETWORK) {
			Toaster.toast(this, getString(R.string.no_network));
		}
	}
}
