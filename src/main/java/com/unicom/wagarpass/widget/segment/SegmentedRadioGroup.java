/*
 * Turns the group's check changes into segment callbacks. The constructor hooks the group's own
 * check listener, and both that hook and setSelectedSegment go through notifySelected.
 * notifySelected reports a button only when a listener is set and the id names a RadioButton that
 * is checked.
 */
package com.unicom.wagarpass.widget.segment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * 分段按钮：一组RadioButton，选中某一段时回调OnSegmentSelectedListener。
 */
public class SegmentedRadioGroup extends RadioGroup {

	private OnSegmentSelectedListener mListener;

	public SegmentedRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		// RadioGroup keeps a single check listener, so a later setOnCheckedChangeListener call
		// from outside would replace this hook and stop segment callbacks.
		super.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				notifySelected(checkedId);
			}
		});
	}

	public void setOnSegmentSelectedListener(OnSegmentSelectedListener listener) {
		mListener = listener;
	}

	/**
	 * 选中id对应的那一段；已经选中时也回调一次，让调用方按它显示
	 */
	public void setSelectedSegment(int id) {
		// check() on the id that is already checked fires no change event, so the callback has to
		// be sent here directly.
		if (getCheckedRadioButtonId() == id) {
			notifySelected(id);
		} else {
			check(id);
		}
	}

	private void notifySelected(int checkedId) {
		View button = findViewById(checkedId);
		if (mListener != null && button instanceof RadioButton && ((RadioButton) button).isChecked()) {
			mListener.onSegmentSelected(this, (RadioButton) button);
		}
	}

	public interface OnSegmentSelectedListener {
		void onSegmentSelected(RadioGroup radioGroup, RadioButton radioButton);
	}
}
