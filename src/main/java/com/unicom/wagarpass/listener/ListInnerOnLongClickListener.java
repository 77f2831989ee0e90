package com.unicom.wagarpass.listener;

import android.view.View;

/**
 * 类介绍：列表子项，内部TextView长按监听器
 */
public interface ListInnerOnLongClickListener {

    /**
     * @param position 索引
     * @param view 文本显示控件
     */
    public void onTextLongClick(int position, View view);

}
