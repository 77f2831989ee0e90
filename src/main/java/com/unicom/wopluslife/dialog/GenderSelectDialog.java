/*
 * Lets the user choose female or male, with a check icon on the current choice. The dialog opens
 * with the icon for the default value it was given. A tap stores the new sex on UserAgent, saves
 * it, moves the icon, reports the choice and closes the dialog 250 ms later. The listener is
 * called from setSelectedIcon, so it hears the default once when the dialog is created and again
 * on every tap, but not on dismissal.
 */
package com.unicom.wopluslife.dialog;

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

import com.unicom.wopluslife.R;
import com.unicom.wopluslife.listener.DialogDismissListener;
import com.unicom.wopluslife.user.UserAgent;

public class GenderSelectDialog extends Dialog implements View.OnClickListener{
	
	private Context mContext;
	private RelativeLayout mFemaleItem;
	private ImageView mFemaleIcon;
	private RelativeLayout mMaleItem;
	private ImageView mMaleIcon;
	private String    mDefaultValue;
	private DialogDismissListener mListener;
	
	private Handler mDelayHandler = null;
	
	public GenderSelectDialog(Context context, int theme, String defaultValue, 
			DialogDismissListener listener) {
		super(context, theme);
		this.mContext = context;
		// The default is compared with the male and female strings from resources, not with the
		// numeric sex codes.
		this.mDefaultValue = defaultValue;
		this.mListener = listener;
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
		mFemaleIcon= (ImageView) findViewById(R.id.female_icon);
		mMaleItem = (RelativeLayout) findViewById(R.id.gender_male_item);
		mMaleIcon = (ImageView) findViewById(R.id.male_icon);
		
		mFemaleItem.setOnClickListener(this);
		mMaleItem.setOnClickListener(this);
		
		// Runs after the icons are looked up, because it changes their visibility; it also calls
		// the listener once at creation.
		setSelectedIcon(mDefaultValue);
		
	}
	
	/**
	 * Shows the icon for the gender when it equals the male or female string; an empty, null or
	 * other value leaves both icons as the layout set them. The listener then gets 1 for male and
	 * 2 for anything else, so an empty default in onCreate is reported as 2.
	 */
	private void setSelectedIcon(String gender) {
		if(!TextUtils.isEmpty(gender)) {
			
			if(mContext.getString(R.string.male).equals(gender)) {
				mMaleIcon.setVisibility(View.VISIBLE);
				mFemaleIcon.setVisibility(View.GONE);
			} else if(mContext.getString(R.string.female).equals(gender)) {
				mMaleIcon.setVisibility(View.GONE);
				mFemaleIcon.setVisibility(View.VISIBLE);
			}
		}
		if(mListener != null) {
			mListener.onDismiss(mContext.getString(R.string.male).equals(gender)? 1: 2, mContext.getString(R.string.gender_select));
		}
	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId()) {
		
		case R.id.gender_male_item:
			// Sex code 1 for male and 2 for female match the codes setSelectedIcon passes to the
			// listener.
			UserAgent.getInstance().setSex(1);
			// The choice is saved at once, before the delayed dismissal.
			UserAgent.getInstance().save(mContext);
			setSelectedIcon(mContext.getString(R.string.male));
			delayDismiss();
			break;
			
		case R.id.gender_female_item:
			UserAgent.getInstance().setSex(2);
			UserAgent.getInstance().save(mContext);
			setSelectedIcon(mContext.getString(R.string.female));
			delayDismiss();
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Closes the dialog 250 ms after the tap, so the moved check icon stays on screen briefly.
	 * There is no listener call here, because setSelectedIcon already made it.
	 */
	private void delayDismiss() {
		if (mDelayHandler != null) {
			mDelayHandler.postDelayed(new Runnable() {
				public void run() {
					  GenderSelectDialog.this.dismiss();
				  }
			}, 250);
		} else {
			  this.dismiss();
		}
	}

}
