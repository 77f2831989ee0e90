/*
 * Edits one user profile field whose key arrives as "intent_extra_edit_item". The screen title and
 * the starting text come from the UserUnitConfig unit for that key, which init casts to
 * PrefUserUnit. Confirm stores non-empty input through UserAgent when the key is "user_sign" or
 * "user_name", saves UserAgent, and closes. Empty input just closes.
 */
package com.unicom.wopluslife.activity;

import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.unicom.wopluslife.R;
import com.unicom.wopluslife.annotation.Injector;
import com.unicom.wopluslife.annotation.ViewId;
import com.unicom.wopluslife.env.UserUnitConfig;
import com.unicom.wopluslife.user.UserAgent;
import com.unicom.wopluslife.widget.user.PrefUserUnit;

public class EditInfoActivity extends BaseActivity implements View.OnClickListener {
	@ViewId(R.id.top_bar_left_btn)
	private ImageView mTopBarBackBtn;
	@ViewId(R.id.top_bar_title)
	private TextView mTopBarTitle;
	@ViewId(R.id.top_bar_right_text)
	private TextView mTopBarCityChose;
	@ViewId(R.id.top_bar_right_img)
	private ImageView mTopBarRightImg;
	@ViewId(R.id.edit_input)
	private EditText mEditInput;
	
	private String mUnitKey = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit);
		Injector.inject(this, this);
		// The key must be read before initTopBar and init, because both look up the unit with it.
		mUnitKey = getIntent().getStringExtra("intent_extra_edit_item");
		initTopBar();
		init();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initTopBar() {
		mTopBarBackBtn.setOnClickListener(this);
		mTopBarTitle.setText(UserUnitConfig.getInstance().getUnit(mUnitKey).getTitle());
		mTopBarCityChose.setText(getString(R.string.confirm));
		mTopBarRightImg.setVisibility(View.GONE);
	}
	
	private void init() {
		mTopBarCityChose.setOnClickListener(this);
		PrefUserUnit unit = (PrefUserUnit) UserUnitConfig.getInstance().getUnit(mUnitKey);
		mEditInput.setText(unit.getValue());
		// Moves the cursor to the end of the pre-filled text. An EditText's text is normally
		// Spannable, so the selection is set at its length.
		CharSequence text = mEditInput.getText();
		if (text != null && text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
       // Focuses the field, then forces the soft keyboard open with SHOW_FORCED so typing can
       // start at once.
       mEditInput.setFocusable(true) ;
       mEditInput.requestFocus() ;
       InputMethodManager inputMethodManager = (InputMethodManager) mEditInput.getContext().getSystemService(INPUT_METHOD_SERVICE); 
       inputMethodManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);   
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_right_text:
			// Empty input changes nothing, but the screen still closes below.
			if (mEditInput.getText() != null && !TextUtils.isEmpty(mEditInput.getText().toString())) {
				if ("user_sign".equals(mUnitKey)) {
					UserAgent.getInstance().setUsersignature(mEditInput.getText().toString());
				} else if ("user_name".equals(mUnitKey)) {
					UserAgent.getInstance().setUserName(mEditInput.getText().toString());
				}
				// save runs for any non-empty input, even when the key matches neither branch
				// above.
				UserAgent.getInstance().save(this);
			}
			finish();
			break;
		case R.id.top_bar_left_btn:
			finish();
			break;
		}
	}

}
