/*
 * Shows a plain screen whose top bar carries the activity title and a back button that finishes
 * it, with both right-hand controls hidden. onCreate sets the layout, runs both injector passes,
 * then sets up the top bar.
 */
package com.unicom.wagarpass.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.unicom.wagarpass.R;
import com.unicom.wagarpass.annotation.Injector;
import com.unicom.wagarpass.annotation.ViewId;

public class IndividualActivity extends BaseActivity implements View.OnClickListener {

    @ViewId(R.id.top_bar_left_btn)
    private TextView mTopBarBackBtn;

    @ViewId(R.id.top_bar_right_text)
    private TextView mTopBarCityChose;

    @ViewId(R.id.top_bar_right_img)
    private ImageView mTopBarRightImg;

    @ViewId(R.id.top_bar_title)
    private TextView mTopBarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_individual);
        // Must follow setContentView and come before initTopBar, which uses the injected views.
        Injector.inject(this, this);
        Injector.injectFuncs(this);
        initTopBar();
    }

    private void initTopBar() {
        mTopBarBackBtn.setOnClickListener(this);
        mTopBarTitle.setText(getTitle());
        mTopBarCityChose.setVisibility(View.GONE);
        mTopBarRightImg.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_left_btn: // 左上角返回按钮
                // Only the back button has a listener here, so this is the sole case handled.
                finish();
                break;
        }
    }
}
