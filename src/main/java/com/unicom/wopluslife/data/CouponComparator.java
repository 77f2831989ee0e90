/*
 * Sorts unused coupons first: lhs used and rhs unused gives 1; equal usage gives 0, so stable
 * sorts keep their order.
 */
package com.unicom.wopluslife.data;

import java.util.Comparator;

/**
 * 优惠券排序：未使用的排在已使用的前面
 */
public class CouponComparator implements Comparator<CouponItem>
{

    @Override
    public int compare(CouponItem lhs, CouponItem rhs)
    {
        int ret = 0;
        if (lhs.isUsed())
        {
            ret = rhs.isUsed() ? 0 : 1;
        }
        else
        {
            ret = rhs.isUsed() ? -1 : 0;
        }
        return ret;
    }

}
