package com.unicom.wagarpass.widget.pull;

/**
 * 此类是判断一个View是否可以下拉或上拉
 */
public interface Pullable {
    /**
     * Judge View can be pulled down;
     *
     * @return true if it can;otherwise return false;
     */
    boolean canPullDown();

    /**
     * Judge View can be pulled up;
     *
     * @return true if it can;otherwise return false;
     */
    boolean canPullUp();
}
