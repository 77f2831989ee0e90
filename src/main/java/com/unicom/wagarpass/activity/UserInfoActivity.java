/*
 * Shows and edits the user's profile: avatar, nickname, gender, birthday, region and signature. On
 * creation it fills each row from PreferenceBundle units and UserAgent's avatar URL, then asks the
 * server for the base profile. Each successful query or modify response is merged into UserAgent,
 * and setBundleItems redraws the rows. Nickname, gender, region and signature are edited in other
 * activities, and onResume refetches when UserAgent reports changed fields or isNeedRefresh is
 * set. An avatar goes from camera or gallery to a crop into a cache file, then to a downscaled
 * Base64 upload; a birthday goes from a dialog straight to uploadDataToServer.
 */
package com.unicom.wagarpass.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.unicom.wagarpass.R;
import com.unicom.wagarpass.annotation.Injector;
import com.unicom.wagarpass.annotation.ViewId;
import com.unicom.wagarpass.dialog.ChangeBirthDialog;
import com.unicom.wagarpass.env.PreferenceBundle;
import com.unicom.wagarpass.http.HttpAsyncClient;
import com.unicom.wagarpass.http.HttpListener;
import com.unicom.wagarpass.http.HttpMethod;
import com.unicom.wagarpass.http.HttpRequestParam;
import com.unicom.wagarpass.http.HttpResponseData;
import com.unicom.wagarpass.http.HttpStatus;
import com.unicom.wagarpass.listener.DialogOnClickListener;
import com.unicom.wagarpass.user.UserAgent;
import com.unicom.wagarpass.utils.ActivityManager;
import com.unicom.wagarpass.utils.DateUtils;
import com.unicom.wagarpass.utils.FileUtils;
import com.unicom.wagarpass.utils.Logger;
import com.unicom.wagarpass.utils.NetWorkUtils;
import com.unicom.wagarpass.utils.PicUtils;
import com.unicom.wagarpass.utils.Toaster;
import com.unicom.wagarpass.utils.UserImageLoadOptions;
import com.unicom.wagarpass.widget.DialogManager;
import com.unicom.wagarpass.widget.SAsyncCircleImageView;
import com.unicom.wagarpass.widget.crop.Crop;
import com.unicom.wagarpass.widget.unit.ProfileInfoItemView;
import com.unicom.wagarpass.widget.unit.ProfilePhotoItemView;
import com.unicom.wagarpass.widget.unit.ProfileUnit;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息界面
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener, HttpListener, DialogOnClickListener{

	@ViewId(R.id.top_bar_left_btn)
	private TextView mTopBarBackBtn;
	@ViewId(R.id.top_bar_title)
	private TextView mTopBarTitle;
	@ViewId(R.id.top_bar_right_text)
	private TextView mTopBarCityChose;
	@ViewId(R.id.top_bar_right_img)
	private ImageView mTopBarRightImg;
	@ViewId(R.id.btn_reload)
	private Button mReload;							// 刷新
	@ViewId(R.id.no_network_layout)
	private LinearLayout mNoNetworkLayout;			// 无网络布局
	@ViewId(R.id.profile_photo)
	private ProfilePhotoItemView mPhotoView;		// 头像
	@ViewId(R.id.profile_name)
	private ProfileInfoItemView mNameView;			// 昵称
	@ViewId(R.id.profile_sex)
	private ProfileInfoItemView mSexView;			// 性别
	@ViewId(R.id.profile_age_constellation)
	private ProfileInfoItemView mAgeConstellationView;// 年龄/星座
	@ViewId(R.id.profile_area)
	private ProfileInfoItemView mAreaView;			// 地区
	@ViewId(R.id.profile_sign)
	private ProfileInfoItemView mSignView;			// 个性签名
	@ViewId(R.id.photo)
	private SAsyncCircleImageView mPhoto;			// 头像 
	private boolean isGotData = true;				// 是否获取过数据
	/**
	 * Set after an avatar upload is sent; onResume consumes it to refetch the profile once and
	 * then clears it.
	 */
	private boolean isNeedRefresh = false;			// 是否需要更新
	/**
	 * A MediaStore image entry created in onCreate; the camera writes into it, and beginCrop falls
	 * back to it when the camera returns no data. It stays null if the insert fails.
	 */
	private Uri photoUri;							// 头像照相获取到的图像uri
	/**
	 * Birthday parts seeded by initAgeShow and handed to ChangeBirthDialog as its starting date;
	 * the month is 1-based.
	 */
	private int cYear;								// 年
	private int cMonth;								// 月 
	private int cDay;								// 日
	
    /**
     * The last JSON sent by uploadDataToServer; when the modify response arrives, the server's
     * avatarImg is added to it and the result is loaded into UserAgent.
     */
    private JSONObject profileData;					// 要修改的个人信息

	
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_profile);
		// Binds the @ViewId fields, so it must run after setContentView and before initTopBar and
		// setBundleItems, which use those views.
		Injector.inject(this, this);
		initTopBar();
		setBundleItems();
		
		ActivityManager.getInstance().pushActivity(this);
		
		// Creates the capture target up front so it exists before the photo dialog can start the
		// camera.
		initCameraPhotoUri();
		
		mReload.setOnClickListener(this);
		getDataFromServer(this);
	}
	/**
	 * 初始化年龄时间显示
	 * @param age
	 */
	private void initAgeShow(String age){
	  if(!TextUtils.isEmpty(age)){
        // Expects "year-month-day" with numeric parts, e.g. "1990-05-07" gives 1990, 5, 7.
        String[] eles = age.split("-");
        cYear = Integer.valueOf(eles[0]);
        cMonth = Integer.valueOf(eles[1]);
        cDay = Integer.valueOf(eles[2]);
      }else{
        // With no stored birthday the dialog opens on today's date in GMT+8.
        Time time = new Time("GMT+8");  
        time.setToNow();  
        cYear = time.year;  
        // Time.month counts from 0, so one is added, e.g. May is 4 and becomes 5.
        cMonth = time.month != 12 ? time.month+1 : 1;  //0~11  
        cDay = time.monthDay;
      }
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		mTopBarCityChose.setVisibility(View.GONE);
		
		// 重新获取用户个人信息并更新界面
		if (isNeedRefresh || UserAgent.getInstance().isFieldsChanged()) {
			getDataFromServer(this);
			isNeedRefresh = false;
			UserAgent.getInstance().setFieldsChanged(false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * 设置顶部导航
	 */
	private void initTopBar(){
		mTopBarBackBtn.setOnClickListener(this);
		mTopBarBackBtn.setVisibility(View.VISIBLE);
		mTopBarTitle.setText(getTitle());
		mTopBarCityChose.setVisibility(View.GONE);
		mTopBarRightImg.setVisibility(View.GONE);
	}
	/**
	 * 从服务器端获取用户基本信息
	 * @param context
	 */
	private void getDataFromServer(Context context){
	    try {
	      // The wait view is hidden again by onSuccess, onFail, onTimeOut or onNeedLogin; an
	      // exception here is only printed.
	      showWaitView(this, "");
	      HttpAsyncClient.getInstance().request(new HttpRequestParam(context, 
	          HttpMethod.MY_PROFILE_USER_BASE_INFO, new JSONObject(), false, this));
	    } catch (Exception e) {
	      e.printStackTrace();
	    }
	}
	
	/**
	 * 上传数据到服务器端
	 * @param json
	 */
	private void uploadDataToServer(JSONObject json) {
	    // Stored before the request so onSuccess can merge the same fields into UserAgent.
	    profileData = json;
	    // Offline, the user only gets a toast: no request is made and no wait view is shown.
	    if(!NetWorkUtils.isNetworkAvailable(this)){
	        Toaster.toast(this, getString(R.string.no_network));
	    }else{
	        try {
              showWaitView(this, getString(R.string.upload_profile_data));
              HttpAsyncClient.getInstance().request(new HttpRequestParam(getContext(), 
                  HttpMethod.MY_PROFILE_MODIFY_USER_BASE_INFO, json, false, this));
            } catch (Exception e) {
              e.printStackTrace();
            }
	    }
	    
	}
	/**
	 * 设置界面显示数据
	 */
	private void setBundleItems() {
		// Runs on creation, after each successful response and on every dialog button, so the rows
		// always reflect the current PreferenceBundle units.
		PreferenceBundle bundle = PreferenceBundle.getInstance();
		// 头像照片
    String url = UserAgent.getInstance().getAvatarImg();
    mImageLoader.displayImage(url, mPhoto, UserImageLoadOptions.getInstance(), null);
		mPhotoView.setOnClickListener(this);
		// 用户名
		mNameView.setUnit(bundle.getUnit("unit_profile_nick_name"));
		mNameView.setOnClickListener(this);
		// 性别
		mSexView.setUnit(bundle.getUnit("unit_profile_gender"));
		mSexView.setOnClickListener(this);
		//年龄、星座
		ProfileUnit age = (ProfileUnit) PreferenceBundle.getInstance().getUnit("unit_profile_age_constellation");
		// The birthday unit's value seeds the date the birthday dialog opens on.
		initAgeShow(age.getValue());
		mAgeConstellationView.setUnit(age);
		mAgeConstellationView.setOnClickListener(this);
		// 地区
		mAreaView.setUnit(bundle.getUnit("unit_profile_region_name"));
		mAreaView.setOnClickListener(this);
		// 签名
		mSignView.setUnit(bundle.getUnit("unit_profile_signature"));
		mSignView.setOnClickListener(this);
		
		// Clears the flag because the rows now match UserAgent, so onResume won't refetch just for
		// this redraw.
		UserAgent.getInstance().setFieldsChanged(false);
	}
	/**
	 * 初始化照相获取的照片名称
	 */
	private void initCameraPhotoUri(){
	  // The new image record is titled with the current time formatted down to milliseconds.
	  String filename = DateUtils.long2DateWithMS(System.currentTimeMillis());
	  ContentValues values = new ContentValues();
	  values.put(MediaStore.Images.Media.TITLE, filename);
	  try {
	    photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values);
	  } catch (Exception e) {
	    e.printStackTrace();
	  }
	}
	/**
	 * 启动照片截图界面
	 * @param result
	 * @param action
	 */
	private void beginCrop(Uri result,int action) {
    // A camera capture that writes to a given output URI can return an Intent without data, so the
    // stored capture URI is used instead.
    if(result == null){
      Logger.d(this, "enter beginCrop source null ");
      result = photoUri; //照相返回无数据，使用临时存储的图片路径
    }
    // The crop is written to cacheDir/user.png, which is the exact file uploadCrop reads back.
    Uri outputUri = Uri.fromFile(new File(getCacheDir(), "user.png"));
    new Crop(result).output(outputUri).asSquare().crop(this,action);
  }
	/**
	 * 裁剪后图片再上传到服务器上
	 * @param resultCode
	 * @param result
	 */
	private void uploadCrop(int resultCode, Intent result) {
    Logger.d(this,"enter handleCrop resultCode: "+ resultCode);
    Bitmap bitmap = null;
    String base64 = "";
    // Only RESULT_OK uploads; Crop.RESULT_ERROR shows the crop error, and any other code, such as
    // a cancel, does nothing.
    if (resultCode == RESULT_OK) {
      File file = new File(getCacheDir(), "user.png");
      if (file.exists()) {
        try {
          // The crop is copied to tmp/ on the SD card, and every decode below reads that copy.
          FileUtils.copyFile(file,FileUtils.toSDCardPath("tmp/"));
          BitmapFactory.Options options = new BitmapFactory.Options();
          // The first decode only reads the image size and allocates no pixels.
          options.inJustDecodeBounds = true;
          BitmapFactory.decodeFile(FileUtils.toSDCardPath("tmp/user.png"), options);
          int height = options.outHeight;
          // Tall images are subsampled by the integer part of height/450, e.g. 1000 px gives 2.22,
          // so scale 2 decodes about 500 px. A height from 451 to 899 gives scale 1, the full
          // size.
          if (height > 450) {
            int scale = (int) (options.outHeight / 450.0F);
            options.inJustDecodeBounds = false;
            options.inSampleSize = scale;
            bitmap = BitmapFactory.decodeFile(FileUtils.toSDCardPath("tmp/user.png"), options);
          } else {
            bitmap = BitmapFactory.decodeFile(FileUtils.toSDCardPath("tmp/user.png"));
          }
          if (bitmap != null) {
            try {
              base64 = PicUtils.bitmapToBase64(bitmap);
              JSONObject json = new JSONObject();
              json.put("avatarImg", base64);
              uploadDataToServer(json);
              // Set and broadcast as soon as the upload is queued, not when it succeeds, so the
              // next onResume and the main page refetch either way.
              isNeedRefresh = true;
              Intent intent = new Intent("com.unisk.woplus.passport.MAIN_PAGE_REFRESH_ACTION");
              sendBroadcast(intent);
            } catch (JSONException e1) {
              e1.printStackTrace();
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    } else if (resultCode == Crop.RESULT_ERROR) {
        Toaster.toast(this, Crop.getError(result).getMessage());
    }
  }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	  Logger.d(this,"requestCode: "+ requestCode + " resultCode: " +resultCode);
	  // The request codes of the two image sources are each passed on as the crop action, and a
	  // cancelled capture is ignored.
	  if(requestCode == Crop.REQUEST_PICK || requestCode == Crop.REQUEST_CAMERA){
	    if(resultCode == RESULT_OK){
	      Uri file = null;
	      // Data may be null for a camera result; beginCrop handles that null.
	      if(data != null){
	        file = data.getData();
	      }
	      beginCrop(file,requestCode);
	    }
	  }else{
      if (requestCode == Crop.REQUEST_CROP) {
        // The raw resultCode is passed on so uploadCrop can tell success, crop error and cancel
        // apart.
        uploadCrop(resultCode, data);
      }
	  }
	}

  @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_left_btn:
			// Pops this screen from the ActivityManager stack it joined in onCreate, then closes
			// it.
			ActivityManager.getInstance().popActivity(this);
			finish();
			break;
		case R.id.profile_photo: 		// 头像
			Logger.d(this, "profile_photo");
			// Passes this activity as the listener, so the camera or gallery choice comes back
			// through onDialogButtonClick.
			DialogManager.showShareDialog(this,this);
			break;
		case R.id.profile_name:			// 昵称
			Logger.d(this, "profile_name");
			Intent intent = new Intent(this, EditInfoActivity.class);
			// The unit's key tells EditInfoActivity which field to edit; signature editing uses
			// the same activity with a different key.
			intent.putExtra("intent_extra_edit_item", 
			    PreferenceBundle.getInstance().getUnit("unit_profile_nick_name").getKey());
			startActivity(intent);
			break;
		case R.id.profile_sex:			// 性别
			Logger.d(this, "profile_sex");
			Intent sexIntent = new Intent(this, GenderPickerActivity.class);
			sexIntent.putExtra("intent_extra_edit_item", 
			    PreferenceBundle.getInstance().getUnit("unit_profile_gender").getKey());
			startActivity(sexIntent);
			break;
		case R.id.profile_age_constellation:
		  ChangeBirthDialog mChangeBirthDialog = new ChangeBirthDialog(this);
		  mChangeBirthDialog.setDate(cYear, cMonth, cDay);
		  mChangeBirthDialog.show();
		  mChangeBirthDialog.setBirthdayListener(new ChangeBirthDialog.OnBirthListener() {
	      @Override
	      public void onClick(String year, String month, String day) {
	        try {
	          JSONObject json = new JSONObject();
	          // Pads month and day to two digits, e.g. "1990", "5", "7" becomes "1990-05-07", the
	          // format initAgeShow parses.
	          json.put("birthday", year + "-" + (month.length()<2? "0"+month:month) +"-"+(day.length()<2? "0"+day:day));
	          uploadDataToServer(json);
	        } catch (JSONException e) {
	          e.printStackTrace();
	        }
	      }
	    });
			break;
		case R.id.profile_area:			// 地区
			Intent chosePlace = new Intent(this,LocalCityListActivity.class);
			chosePlace.putExtra("intent_extra_city_choose_native", true);
			startActivity(chosePlace);
			break;
		case R.id.profile_sign:			// 签名
			Logger.d(this, "profile_sign");
			Intent signIntent = new Intent(this, EditInfoActivity.class);
			signIntent.putExtra("intent_extra_edit_item", 
			    PreferenceBundle.getInstance().getUnit("unit_profile_signature").getKey());
			startActivity(signIntent);
			break;
		case R.id.btn_reload:
			getDataFromServer(this);
			break;
		}
	}
	
	@Override
	public void onSuccess(HttpResponseData responseData) {
		// Any response that reaches onSuccess hides the no-network layout, whatever its status.
		mNoNetworkLayout.setVisibility(View.GONE);
		if (responseData != null) {
			// Only status 0 with data counts as success; any other status shows the server's error
			// message.
			if (responseData.getStatusCode() == 0 && null != responseData.getData()) {
				Logger.d(this, "responseData: " + responseData.getData());
				if (HttpMethod.MY_PROFILE_USER_BASE_INFO == responseData.getMethod()) {		// 用户基本信息查询成功
				  hideWaitView(this);
				  // The query result replaces the UserAgent fields, and the rows are then redrawn
				  // from them.
				  UserAgent.getInstance().fromJson(this, responseData.getData());
				  UserAgent.getInstance().setFieldsChanged(true);
				  setBundleItems();
				} else if (HttpMethod.MY_PROFILE_MODIFY_USER_BASE_INFO == responseData.getMethod()) {	
				  hideWaitView(this);
				  try {
				    // optString gives an empty string when the key is absent; for an avatar
				    // upload, put overwrites the Base64 that was sent with the server's value.
				    String imgUrl = responseData.getData().optString("avatarImg");
            profileData.put("avatarImg", imgUrl);
            UserAgent.getInstance().fromJson(this, profileData);
            UserAgent.getInstance().setFieldsChanged(true);
				  } catch (JSONException e) {
				    e.printStackTrace();
				  }
					setBundleItems();
				}
			} else {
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
		// With no network the reload layout is shown, and its button calls getDataFromServer
		// again.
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

	@Override
	public void onNeedLogin(HttpResponseData responseData) {
		hideWaitView(this);
		isGotData = false;
	}
	@Override
	public void onDialogButtonClick(int dialog_Id, int onItemClick) {
	  // The rows are redrawn before the button is handled, whichever dialog sent it.
	  setBundleItems();
		// The avatar source picker: the camera button takes a photo into photoUri and the gallery
		// button picks an existing image.
		if (dialog_Id == DialogManager.DIALOG_PHOTO) {
      if(onItemClick == DialogManager.BUTTON_CAMERA){
        // The camera saves its picture into photoUri, which beginCrop uses when the result has no
        // data.
        Crop.takePhoto(this, photoUri);
      }else if(onItemClick == DialogManager.BUTTON_GALLERY){
        Crop.pickImage(this);
      }
		}
	}	
}
