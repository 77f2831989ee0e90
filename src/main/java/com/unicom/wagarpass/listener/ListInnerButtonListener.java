package com.unicom.wagarpass.listener;

import android.view.View;

/**
 * 类介绍：列表子项内部项的单击事件监听器
 */
public interface ListInnerButtonListener {

    /**
     * @param position 索引
     * @param view 按钮视图控件
     */
    public void onItemClick(int position, View view);
}
