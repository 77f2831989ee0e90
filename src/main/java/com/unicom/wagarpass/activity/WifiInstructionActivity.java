/*
 * Shows a three-step WiFi usage guide with fixed step texts and colours part of each step orange,
 * under a top bar whose back button closes the screen.
 */
package com.unicom.wagarpass.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.unicom.wagarpass.R;
import com.unicom.wagarpass.annotation.Injector;
import com.unicom.wagarpass.annotation.ViewId;

/**
 * Wifi使用说明
 * 
 */
public class WifiInstructionActivity extends BaseActivity implements View.OnClickListener {

    @ViewId(R.id.top_bar_left_btn)
    private TextView mTopBarBackBtn;
    @ViewId(R.id.top_bar_title)
    private TextView mTopBarTitle;
    @ViewId(R.id.top_bar_right_text)
    private TextView mTopBarCityChose;
    @ViewId(R.id.top_bar_right_img)
    private ImageView mTopBarRightIcon;
    @ViewId(R.id.step_01)
    private TextView step_01;
    @ViewId(R.id.step_02)
    private TextView step_02;
    @ViewId(R.id.step_03)
    private TextView step_03;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_instruction);
        Injector.inject(this, this);
        Injector.injectFuncs(this);

        initTopBar();
        initView();
    }

    /**
     * The texts are set first and then read back, so the spans wrap exactly these literals.
     */
    private void initView() {
        step_01.setText("1. 点击 一键登录，完成登录，才能免费连接联通运营商热点");
        step_02.setText("2. 选中WiFi列表中搜索到的联通运营商网络 \u201cChinaUnicom\u201d，显示连接");
        step_03.setText("3. 完成设置后，回到WO+通行证客户端首页，点击免费WiFi功能，进入免费WiFi页面，打开开关，进行免费上网");

        // A single span instance is applied to all three builders, and each builder records its
        // own range for it.
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.orange));

        SpannableStringBuilder span_01 =  new SpannableStringBuilder(step_01.getText().toString());
        // Offsets count UTF-16 chars of the literal and the end is exclusive, so 6 to 10 colours
        // the four characters at indexes 6–9; rewording a step means recounting its offsets.
        span_01.setSpan(span, 6, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        step_01.setText(span_01);

        SpannableStringBuilder span_02 =  new SpannableStringBuilder(step_02.getText().toString());
        // Colours indexes 25–35, eleven characters; an end past the text length would throw
        // IndexOutOfBoundsException.
        span_02.setSpan(span, 25, 36, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        step_02.setText(span_02);

        SpannableStringBuilder span_03 =  new SpannableStringBuilder(step_03.getText().toString());
        // Colours indexes 25–30, six characters.
        span_03.setSpan(span, 25, 31, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        step_03.setText(span_03);
    }

    private void initTopBar() {
        mTopBarBackBtn.setOnClickListener(this);
        mTopBarBackBtn.setVisibility(View.VISIBLE);
        // getTitle() returns the activity's title, which comes from its manifest label unless it
        // is set in code.
        mTopBarTitle.setText(getTitle());
        mTopBarCityChose.setVisibility(View.GONE);
        mTopBarRightIcon.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        // Only the back button is registered, so no other id reaches this switch.
        switch (v.getId()){
            case  R.id.top_bar_left_btn:
                finish();
                break;
        }
    }



}
