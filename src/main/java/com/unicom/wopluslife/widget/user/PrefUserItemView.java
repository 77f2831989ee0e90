/*
 * Shows one settings row whose title and text come from a PrefUserUnit, with the text being the
 * string stored under the unit's key. For the "setting_clear_cache" key, the text is replaced by
 * the current size of the image loader's cache directory, formatted through the cache_size string.
 * The child views are bound in onFinishInflate, so setUnit only works after inflation has
 * finished.
 */
package com.unicom.wopluslife.widget.user;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.unicom.wopluslife.R;
import com.unicom.wopluslife.env.Env;
import com.unicom.wopluslife.utils.FileUtils;

import java.io.File;

public class PrefUserItemView extends RelativeLayout {

    private TextView mTitleView;
    private TextView mContentView;

    private PrefUserUnit mUnit;
    private Context mContext;

    public PrefUserItemView(Context context) {
        super(context);
        mContext = context;
    }

    public PrefUserItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public PrefUserItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    /**
     * The cast fails with ClassCastException unless the unit is a PrefUserUnit; the stored value
     * is shown first and stays visible when no cache size is written.
     */
    public void setUnit(BaseUserUnit unit) {
        mUnit = (PrefUserUnit) unit;
        mTitleView.setText(mUnit.getTitle());
        mContentView.setText(mUnit.getValue());

        if ("setting_clear_cache".equals(unit.getKey())) {
            File file = StorageUtils.getCacheDirectory(Env.context(), true);
            long cacheSize = FileUtils.getDirSize(file);
            // The size is scaled by truncating integer division, e.g. 3,145,728 bytes gives 3072
            // KB, then 3 MB, while 1,536,000 bytes gives 1500 KB, then 1 MB.
            String cache = "";
            if (cacheSize > 1024) {
                cacheSize /= 1024;
                cache = cacheSize + "KB";
            }
            // This runs on the value already divided once, so sizes of 1024 bytes or less leave
            // cache empty and the stored text is kept.
            if (cacheSize > 1024) {
                cacheSize /= 1024;
                cache = cacheSize + "MB";
            }
            if (!TextUtils.isEmpty(cache)) {
                mContentView.setText(String.format(mContext.getString(R.string.cache_size), cache));
            }

        }
    }

    @Override
    protected void onFinishInflate() {
        // Binding here rather than in the constructors means the ids resolve against the inflated
        // children.
        initView();
    }

    private void initView() {
        mTitleView = (TextView) findViewById(R.id.title);
        mContentView = (TextView) findViewById(R.id.content);
    }

}
