/*
 * Shows a check row with a title and a value that falls back to the unit's default when empty. For
 * the clear-cache key the value is replaced by the size of the cache directory from Universal
 * Image Loader's StorageUtils, measured through FileUtils.getDirSize on every setUnit call, on the
 * calling thread.
 */
package com.unicom.wagarpass.widget.unit;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.unicom.wagarpass.R;
import com.unicom.wagarpass.env.Env;
import com.unicom.wagarpass.utils.FileUtils;

import java.io.File;

public class SafeCheckItemView extends RelativeLayout {

    private TextView mTitleView;
    private SafeCheckPrefUnit mUnit;
    private TextView mValueView;

    public SafeCheckItemView(Context context) {
        super(context);
    }

    public SafeCheckItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SafeCheckItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setUnit(BaseUnit unit) {
        mUnit = (SafeCheckPrefUnit) unit;

        mTitleView.setText(mUnit.getTitle());
        if(TextUtils.isEmpty(mUnit.getValue())) {
            mValueView.setText(mUnit.getDefaultValue());
        } else {
            mValueView.setText(mUnit.getValue());
        }
        mValueView.setTextColor(mUnit.getTextColor());
        if ("unit_more_setting_clear_cache".equals(unit.getKey())) {
            // The true flag asks StorageUtils to prefer external storage when it is available.
            File cacheDir = StorageUtils.getCacheDirectory(Env.context(),true);

            long sz = FileUtils.getDirSize(cacheDir);
            String size = "0KB";
            // Integer division truncates: 1536 bytes shows "1KB", 3,145,728 bytes becomes 3072 and
            // then "3MB", and 1024 bytes or fewer stays "0KB".
            if (sz > 1024) {
                sz = sz / 1024;
                size = sz + "KB";
            }
            if (sz > 1024) {
                sz = sz / 1024;
                size = sz + "MB";
            }
            if (!TextUtils.isEmpty(size)) {
                mValueView.setText(size);
            }
        }

    }

    @Override
    protected void onFinishInflate() {
        initView();

    }

    private void initView() {
        mTitleView = (TextView) findViewById(R.id.title);
        mValueView = (TextView) findViewById(R.id.value);
    }
}
