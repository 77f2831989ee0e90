/*
 * A full-size overlay with a spinner and a message. show sets the message and makes the overlay
 * visible, and dismiss hides it with GONE so touches reach the views below again.
 */
package com.unicom.wagarpass.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.unicom.wagarpass.R;

/**
 * 等待框：盖在窗口最上层的面板（布局view_refresh，转圈加一行文字），显示时挡住下面的点击。
 * BaseActivity、BaseFragment 加到DecorView上，请求时show，返回后dismiss。
 */
public class RefreshView extends FrameLayout {

	private TextView mMessageView;

	public RefreshView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.view_refresh, this, true);
		mMessageView = (TextView) findViewById(R.id.text_view_message);
		// 面板吃掉触摸，等待时不能点到下面的界面
		setClickable(true);
	}

	/**
	 * 显示默认文字“加载中”
	 */
	public void show() {
		show(getContext().getString(R.string.loading));
	}

	public void show(String text) {
		mMessageView.setText(text);
		// The text is set before the panel appears, so an old message does not flash up.
		setVisibility(VISIBLE);
	}

	public void dismiss() {
		setVisibility(GONE);
	}
}
