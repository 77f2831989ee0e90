/*
 * Displays a fixed statement text from a string resource under a top bar whose only action is the
 * back button, which finishes the activity.
 */
package com.unicom.wopluslife.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.unicom.wopluslife.R;
import com.unicom.wopluslife.annotation.Injector;
import com.unicom.wopluslife.annotation.ViewId;

/**
 * Only the back button is wired to onClick, so the default branch never changes anything.
 */
public class StatementActivity extends BaseActivity implements View.OnClickListener {

    @ViewId(R.id.statement_content)
    private TextView mStatementContent;


    @ViewId(R.id.top_bar_left_btn)
    private ImageView mTopBarBackBtn; // 顶部back按钮
    @ViewId(R.id.top_bar_title)
    private TextView mTopBarTitle; // 顶部title
    @ViewId(R.id.top_bar_right_text)
    private TextView mTopBarCityChose; // 顶部城市
    @ViewId(R.id.top_bar_right_img)
    private ImageView mTopBarRightIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statement);
        // Must run before initTopBar and initView, which use the injected views.
        Injector.inject(this, this);
        initTopBar();
        initView();
    }

    private void initTopBar() {
        mTopBarBackBtn.setOnClickListener(this);
        // The title comes from the activity label. The city text and arrow are hidden because this
        // page has no city choice.
        mTopBarTitle.setText(getTitle());
        mTopBarCityChose.setVisibility(View.GONE);
        mTopBarRightIcon.setVisibility(View.GONE);
    }
    /**
     * The text is set from code rather than the layout, so it always matches the statement_content
     * resource.
     */
    private void initView() {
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
            // Back simply finishes, returning to whatever screen opened this one.
            case R.id.top_bar_left_btn:
                finish();
                break;

            default:
                break;
        }
    }

}
