/*
 * Orders DeviceItem objects by delegating to their own compareTo. Any other element type fails the
 * cast with a ClassCastException.
 */
package com.unicom.wagarpass.utils;

import com.unicom.wagarpass.data.DeviceItem;

import java.util.Comparator;

/**
 * 日期排序比较方法
 **/
public class DateSortComparator implements Comparator {
  @Override
  public int compare(Object arg0, Object arg1) {
    DeviceItem item0 = (DeviceItem) arg0;
    DeviceItem item1 = (DeviceItem) arg1;
    return item0.compareTo(item1);


  }
}
