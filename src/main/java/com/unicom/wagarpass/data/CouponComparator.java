/*
 * Orders coupons by isUsed from high to low, so a value of 1 sorts before 0; equal values compare
 * as 0.
 */
package com.unicom.wagarpass.data;

import java.util.Comparator;

public class CouponComparator implements Comparator<CouponItem> {
	@Override
	public int compare(CouponItem a, CouponItem b) {
		if(a.getIsUsed() == b.getIsUsed()){
			return 0;
		}
		else if(a.getIsUsed() > b.getIsUsed()){
			return -1;
		}
		else{
			return 1;
		}
	}

}
