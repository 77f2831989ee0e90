/*
 * Walks a view tree depth-first. travel hands each child of a ViewGroup to the supplied Processor
 * in index order, then descends into that child if it is itself a ViewGroup. The parent passed to
 * travel is never processed.
 */
package com.unicom.wagarpass.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * <p/>
 * Desc:遍历布局所有子控件
 */
public class LayoutTraveler {

    private final Processor processor;

    private LayoutTraveler(Processor processor) {
        this.processor = processor;
    }

    public static LayoutTraveler build(Processor processor) {
        return new LayoutTraveler(processor);
    }

    public void travel(ViewGroup parent) {

        int childCount = parent.getChildCount();
        View view;
        for (int i = 0; i < childCount; i++) {
            view = parent.getChildAt(i);
            processor.process(view);
            if (view instanceof ViewGroup) {
                travel((ViewGroup) view);
            }
        }
    }

    public static interface Processor {
        void process(View view);
    }

}
