/*
 * Shows a fixed statement text from string resources under a top bar whose right-side controls are
 * hidden and whose back button closes the page.
 */
package com.unicom.wagarpass.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.unicom.wagarpass.R;
import com.unicom.wagarpass.annotation.Injector;
import com.unicom.wagarpass.annotation.ViewId;

public class StatementActivity extends BaseActivity implements View.OnClickListener{
    @ViewId(R.id.top_bar_left_btn)
    private TextView mTopBarBackBtn;
    @ViewId(R.id.top_bar_title)
    private TextView mTopBarTitle;
    @ViewId(R.id.top_bar_right_img)
    private ImageView mTopBarRightIcon;
    @ViewId(R.id.top_bar_right_text)
    private TextView mTopBarCityChose;
    @ViewId(R.id.statement_content)
    private TextView mStatementContent;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statement);
        // Injection must follow setContentView and precede initTopBar and initView, which use the
        // injected views.
        Injector.inject(this, this);
        initTopBar();
        initView();
    }
    
    private void initTopBar() {
        mTopBarBackBtn.setOnClickListener(this);
        // The title is the activity's own title.
        mTopBarTitle.setText(getTitle());
        mTopBarCityChose.setVisibility(View.GONE);
        mTopBarRightIcon.setVisibility(View.GONE);
    }
    
    private void initView() {
        // The text comes only from the statement_content string resource.
        mStatementContent.setText(getString(R.string.statement_content));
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.top_bar_left_btn:
            // Closing only finishes this activity, returning to whatever launched it.
            finish();
            break;
        default:
            break;
        }

    }
}
