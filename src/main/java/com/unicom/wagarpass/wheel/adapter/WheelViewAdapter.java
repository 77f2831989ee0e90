package com.unicom.wagarpass.wheel.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * This supplies item views to a wheel by index, plus placeholder views for the wheel's ends.
 */
public interface WheelViewAdapter {
	/**
	 * Returns the total number of items in this adapter
	 * 
	 * @return the total number of items in this adapter
	 */
	public int getItemsCount();

	/**
	 * Gets the item view at the given index
	 */
	public   View getItem(int index, View convertView, ViewGroup parent);
	/**
	 * Gets items for placeholders rotating at the end of wheel
	 * 
	 * @param convertView
	 *            the old view
	 * @param parent
	 *            the parent view
	 * @return the item view
	 */
	public View getEmptyItem(View convertView, ViewGroup parent);
	
	/**
	 * Observers registered here are notified when the adapter's items change.
	 */
	public void registerDataSetObserver(DataSetObserver observer);
	
	public void unregisterDataSetObserver(DataSetObserver observer);
	
}
