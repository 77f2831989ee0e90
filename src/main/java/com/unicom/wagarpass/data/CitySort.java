/*
 * Offers two ready-made orderings of City objects as enum constants, each handing out its
 * comparator through getComparator. Both compare strings ignoring case: ByProvince by getName and
 * ByPinyin by getFullLetter.
 */
package com.unicom.wagarpass.data;

import java.util.Comparator;

public enum CitySort {

    ByProvince(new Comparator<City>() {
	@Override
	public int compare(City c1, City c2) {
	    int v = c1.getName().compareToIgnoreCase(c2.getName());
	    if (v == 0) {
		v = c1.getName().compareToIgnoreCase(c2.getName());
	    }
	    return v;
	}
    }),
    ByPinyin(new Comparator<City>() {
	@Override
	public int compare(City c1, City c2) {
	    int v = c1.getFullLetter().compareToIgnoreCase(c2.getFullLetter());
	    return v;
	}
    });

    /**
     * Set once per constant, so every getComparator call on that constant returns the same
     * instance.
     */
    private Comparator<City> comparator;

    private CitySort(Comparator<City> comparator) {
	this.comparator = comparator;
    }

    public Comparator<City> getComparator() {
	return comparator;
    }

}
