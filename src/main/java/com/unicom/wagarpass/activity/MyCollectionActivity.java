/*
 * Shows the collection screen. It sets the layout, binds the annotated views, and then sets up
 * only the shared top bar: the title comes from the activity label, the right-side icon and text
 * are hidden, and the back button closes the activity.
 */
package com.unicom.wagarpass.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.unicom.wagarpass.R;
import com.unicom.wagarpass.annotation.Injector;
import com.unicom.wagarpass.annotation.ViewId;

/**
 * 我的收藏
 */
public class MyCollectionActivity extends BaseActivity implements View.OnClickListener {
    @ViewId(R.id.top_bar_left_btn)
    private TextView  mTopBarBackBtn;
    @ViewId(R.id.top_bar_title)
    private TextView  mTopBarTitle;

    @ViewId(R.id.top_bar_right_img)
    private ImageView mTopBarRightIcon;

    @ViewId(R.id.top_bar_right_text)
    private TextView  mTopBarCityChose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
        // Must run before initTopBar, which dereferences the bound views.
        Injector.inject(this, this);
        initTopBar();
    }

    private void initTopBar() {
        mTopBarBackBtn.setOnClickListener(this);
        mTopBarTitle.setText(getTitle());
        mTopBarCityChose.setVisibility(View.GONE);
        mTopBarRightIcon.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Only the back button id is handled; clicks from any other view are ignored.
        switch (v.getId()) {
        case R.id.top_bar_left_btn:
            finish();
            break;
        }
    }
}
