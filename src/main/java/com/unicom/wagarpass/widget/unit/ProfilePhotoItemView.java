/*
 * Shows a profile row with a title and a round photo loaded asynchronously from the URL stored in
 * preferences under the unit key. Views are found in onFinishInflate, so setUnit needs an inflated
 * layout.
 */
package com.unicom.wagarpass.widget.unit;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unicom.wagarpass.R;
import com.unicom.wagarpass.widget.SAsyncCircleImageView;

public class ProfilePhotoItemView extends RelativeLayout{
    private TextView mTitleView;
    private SAsyncCircleImageView mPhotoView;
    private ProfileUnit mUnit;

    public ProfilePhotoItemView(Context context) {
        super(context);
    }

    public ProfilePhotoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfilePhotoItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setUnit(BaseUnit unit) {
        mUnit = (ProfileUnit) unit;

        mTitleView.setText(mUnit.getTitle());
        // With a null or empty value the image view is left untouched, so whatever it already
        // showed (the layout default or an earlier load) stays on screen.
        if(!TextUtils.isEmpty(mUnit.getValue())) {
            //封装好的异步加载图片
            mPhotoView.setImageUrl(mUnit.getValue(), true);
        }
    }

    @Override
    protected void onFinishInflate() {
        initView();

    }

    private void initView() {
        mTitleView = (TextView) findViewById(R.id.title);
        mPhotoView = (SAsyncCircleImageView) findViewById(R.id.photo);
    }
}
