/*
 * Shows the attribution query layout under a standard top bar. The bar takes its title from the
 * activity title and hides its right-side text and icon.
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
 * @描述：归属地查询
 */
public class AtrributionQueryActivity extends BaseActivity implements View.OnClickListener {

    @ViewId(R.id.top_bar_title)
    private TextView mTopBarTitle;// topBar标题
    @ViewId(R.id.top_bar_left_btn)
    private TextView mTopBarBackBtn;// 返回按钮
    @ViewId(R.id.top_bar_right_text)
    private TextView mTopBarCityChose;// 城市选择按钮
    @ViewId(R.id.top_bar_right_img)
    private ImageView mTopBarRightIcon;// 搜索功能

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_atrribution_query);
        Injector.inject(this,this);
        initTopBar();
    }

    /**
     * 初始化topBar
     */
    private void initTopBar() {
        // The back button is the only view this activity listens to, so onClick can finish without
        // checking which view was clicked.
        mTopBarBackBtn.setOnClickListener(this);
        mTopBarTitle.setText(getTitle());
        mTopBarCityChose.setVisibility(View.GONE);
        mTopBarRightIcon.setVisibility(View.GONE);
    }
    
    @Override
    public void onClick(View v) {
        finish();
    }
}
