/*
 * Sort orders for city lists; each constant carries a Comparator over City, which getComparator
 * hands to a sort.
 */
package com.unicom.wopluslife.data;

import java.util.Comparator;

/**
 * 城市列表排序枚举类
 *
 */
public enum CitySort
{
    ByProvince(new Comparator<City>()
    {
        @Override
        public int compare(City lhs, City rhs)
        {
            // ByProvince orders cities by name, ignoring case; names equal apart from case compare
            // as 0.
            int ret = lhs.getName().compareToIgnoreCase(rhs.getName());
            if (0 == ret)
            {
                ret = lhs.getName().compareToIgnoreCase(rhs.getName());
            }
            return ret;
        }
    }), ByPinyin(new Comparator<City>()
    {
        @Override
        public int compare(City lhs, City rhs)
        {
            // ByPinyin orders by getPy, ignoring case; lhs.getPy() and rhs.getPy() must not be
            // null.
            int ret = lhs.getPy().compareToIgnoreCase(rhs.getPy());
            return ret;
        }
    });

    private Comparator<City> comparator;

    private CitySort(Comparator<City> comparator)
    {
        this.comparator = comparator;
    }

    public Comparator<City> getComparator()
    {
        return comparator;
    }
}
