/*
 * Base wheel adapter that inflates an item layout, fills its TextView from the subclass's
 * getItemText, and gives the initial current item size maxsize and the others minsize. It keeps
 * each distinct TextView it fills in a list that getTextViews returns, so callers can resize texts
 * as the selection moves. Observer registration goes to an internal DataSetObservable.
 */
package com.unicom.wagarpass.wheel.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 文字滚轮适配器：每项由布局资源生成，文字取自 getItemText；初始当前项用大字号，其余用小字号。
 * 生成过的文字视图都记在 getTextViews 里，供调用方按选中项调整字号。
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	protected int itemResourceId;
	protected int itemTextResourceId;
	/**
	 * Only the constructor sets this, so the large size stays on the initial item.
	 */
	protected int currentIndex;
	/**
	 * Passed to TextView.setTextSize, which reads them as sp.
	 */
	protected int maxsize;
	protected int minsize;

	/**
	 * TextViews are only ever added here, so the list grows with each new view handed out.
	 */
	private ArrayList<View> arrayList = new ArrayList<View>();
	private DataSetObservable mObservable = new DataSetObservable();

	/**
	 * @param itemResource 每项的布局
	 * @param itemTextResource 布局中文字控件的 id，0 表示布局本身就是 TextView
	 * @param currentItem 初始当前项，它以 maxsize 显示
	 */
	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource,
			int currentItem, int maxsize, int minsize) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
		this.currentIndex = currentItem;
		this.maxsize = maxsize;
		this.minsize = minsize;
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	/**
	 * 已生成的各项文字视图
	 */
	public ArrayList<View> getTextViews() {
		return arrayList;
	}

	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// Indexes outside the item range get null rather than a view.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		if (convertView == null) {
			convertView = inflater.inflate(itemResourceId, parent, false);
		}
		// With a text id of 0 the inflated layout itself must be a TextView, or this cast fails.
		TextView textView = (TextView) (itemTextResourceId == 0 ? convertView
				: convertView.findViewById(itemTextResourceId));
		// View does not override equals, so contains() matches by identity and a reused
		// convertView is recorded once; the scan is linear in the list size.
		if (!arrayList.contains(textView)) {
			arrayList.add(textView);
		}
		CharSequence text = getItemText(index);
		// A null text shows as an empty string.
		textView.setText(text == null ? "" : text);
		// The size depends only on whether the index equals the constructor's current item.
		textView.setTextSize(index == currentIndex ? maxsize : minsize);
		return convertView;
	}

	/**
	 * No placeholder views: the wheel leaves the space past its ends blank.
	 */
	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		mObservable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		mObservable.unregisterObserver(observer);
	}
}
