/*
 * Shows a title and a text value taken from a PrefUserUnit, where the value is read from the
 * unit's stored preference. Child views are looked up once the layout is inflated, so setUnit only
 * works on an instance inflated from XML. For the unit keyed setting_clear_cache, the stored value
 * is replaced by the current size of the external cache directory, formatted into the cache_size
 * string. If measuring fails, the stored value stays shown.
 */
package com.unicom.wagarpass.widget.user;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unicom.wagarpass.R;
import com.unicom.wagarpass.utils.DataCleanManager;

import java.io.File;

/**
 * A simple usage for UserUnit ViewGroup show, for format:TITLE-CONTENT.
 */
public class PrefUserItemView extends RelativeLayout {
    /**
     * Kept to read the external cache directory and string resources in setUnit.
     */
    private Context mContext;
    private PrefUserUnit mUnit;
    private TextView mTitleView;
    private TextView mContentView;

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
     * public : setUnit
     * Describe : setUnit PrefUserUnit; when type is true the content is left empty.
     */
    public void setUnit(BaseUserUnit unit, boolean type) {
        // With type false the content shows the stored value, plus the cache size for the
        // clear-cache key; with type true only the title is set and the content is blanked.
        if (!type) {
            mUnit = (PrefUserUnit) unit;
            mTitleView.setText(mUnit.getTitle());
            mContentView.setText(mUnit.getValue());
            if ("setting_clear_cache".equals(unit.getKey())) {
                String cacheSize = "";
                try {
                    File file = mContext.getExternalCacheDir();
                    Long sizeInByte = DataCleanManager.getFolderSize(file);
                    cacheSize = DataCleanManager.getFormatSize(sizeInByte);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Empty means measuring threw, so the stored value written above is left in place.
                if (!TextUtils.isEmpty(cacheSize)) {
                    mContentView.setText(String.format(mContext.getString(R.string.cache_size), cacheSize));
                }
            }
        } else {
            mUnit = (PrefUserUnit) unit;
            mTitleView.setText(mUnit.getTitle());
            mContentView.setText("");
        }
    }
    /**
     * public : setUnit
     * Describe : setUnit PrefUserUnit according by value
     */
    public void setUnit(BaseUserUnit unit) {
        mUnit = (PrefUserUnit) unit;
        mTitleView.setText(mUnit.getTitle());
        mContentView.setText(mUnit.getValue());
        // Same cache-size replacement as the two-argument form with type false.
        if ("setting_clear_cache".equals(unit.getKey())) {
            String cacheSize = "";
            try {
                File file = mContext.getExternalCacheDir();
                Long sizeInByte = DataCleanManager.getFolderSize(file);
                cacheSize = DataCleanManager.getFormatSize(sizeInByte);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(cacheSize)) {
                mContentView.setText(String.format(mContext.getString(R.string.cache_size), cacheSize));
            }
        }
    }
    @Override
    protected void onFinishInflate() {
        initView();
    }

    /**
     * setUnit writes to these views directly, so the layout must contain both ids.
     */
    private void initView(){
        mTitleView = (TextView)findViewById(R.id.title);
        mContentView = (TextView)findViewById(R.id.content);
    }
}
