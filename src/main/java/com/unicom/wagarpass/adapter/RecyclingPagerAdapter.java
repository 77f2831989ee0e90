package com.unicom.wagarpass.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * PagerAdapter that builds its pages through getView(position, convertView, container), like a
 * list adapter: pages the pager destroys are kept and handed back as convertView.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

	/**
	 * Pages the pager has destroyed, kept for reuse. They stay referenced until instantiateItem
	 * takes them again.
	 */
	private final ArrayList<View> mRecycled = new ArrayList<View>();

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Taking from the end makes the removal constant-time. A null convertView tells getView to
		// build a fresh page.
		View convertView = mRecycled.isEmpty() ? null : mRecycled.remove(mRecycled.size() - 1);
		View view = getView(position, convertView, container);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		mRecycled.add(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Every page is rebuilt on notifyDataSetChanged, so pages already shown take up new data.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	/**
	 * 取得某一页的视图；convertView 为可复用的旧视图，可能为 null
	 */
	public abstract View getView(int position, View convertView, ViewGroup container);
}
