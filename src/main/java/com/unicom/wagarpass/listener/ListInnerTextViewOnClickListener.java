package com.unicom.wagarpass.listener;

import android.view.View;

/**
 * 类介绍：列表子项，内部的TextView, 单击事件
 *
 */

public interface ListInnerTextViewOnClickListener {

    /**
     * @param position 子项索引
     * @param view 文本显示控件
     */
    public void onTextViewClick(int position, View view);
}
