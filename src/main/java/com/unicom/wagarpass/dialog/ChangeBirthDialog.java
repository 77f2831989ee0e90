/*
 * Shows three linked wheels for picking a birthday and keeps the chosen year, month and day in
 * fields. The constructor and setDate clamp the starting date, and onCreate builds one text
 * adapter per wheel from that date. Every change on a wheel goes through onSelected, which
 * rebuilds the day wheel whenever the year or month changes. Each wheel's label size is refreshed
 * so the centred item is drawn large. The confirm button passes the three fields to the listener.
 */
package com.unicom.wagarpass.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.unicom.wagarpass.R;
import com.unicom.wagarpass.wheel.adapter.AbstractWheelTextAdapter;
import com.unicom.wagarpass.wheel.view.OnWheelChangedListener;
import com.unicom.wagarpass.wheel.view.OnWheelScrollListener;
import com.unicom.wagarpass.wheel.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Wheel picker for a birthday: year (1950 to this year), month (1-12) and day (1 to the length of
 * the chosen month). The confirm button hands year, month and day as plain numbers ("1990", "3",
 * "7") to the listener.
 */
public class ChangeBirthDialog extends Dialog implements View.OnClickListener {

	private static final int START_YEAR = 1950;

	private Context context;
	private View mBirthLayout;
	private TextView btnSure, btnCancel;
	private WheelView wvYear, wvMonth, wvDay;
	private CalendarTextAdapter mYearAdapter, mMonthAdapter, mDayAdapter;
	private OnBirthListener onBirthListener;

	/**
	 * Upper bound of the year wheel. It must be set before setDate runs, or the year would be
	 * clamped against 0 and always end up as 1950.
	 */
	private int currentYear;
	private int selectYear, selectMonth, selectDay;
	/**
	 * Text sizes for the centred item and for all other items, passed to each adapter and used by
	 * setTextviewSize.
	 */
	private int maxsize = 24;
	private int minsize = 14;

	public ChangeBirthDialog(Context context) {
		super(context, R.style.ShareDialog);
		this.context = context;
		Calendar now = Calendar.getInstance();
		currentYear = now.get(Calendar.YEAR);
		setDate(currentYear, now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_myinfo_changebirth);

		wvYear = (WheelView) findViewById(R.id.wv_birth_year);
		wvMonth = (WheelView) findViewById(R.id.wv_birth_month);
		wvDay = (WheelView) findViewById(R.id.wv_birth_day);
		mBirthLayout = findViewById(R.id.ly_myinfo_changebirth);
		btnSure = (TextView) findViewById(R.id.btn_myinfo_sure);
		btnCancel = (TextView) findViewById(R.id.btn_myinfo_cancel);

		mBirthLayout.setOnClickListener(this);
		btnSure.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		// A year's wheel index is its offset from 1950, so 1990 sits at index 40. Months and days
		// are offset by one, so March is index 2.
		mYearAdapter = new CalendarTextAdapter(context, numbers(START_YEAR, currentYear),
				selectYear - START_YEAR, maxsize, minsize);
		setUpWheel(wvYear, mYearAdapter, selectYear - START_YEAR);
		mMonthAdapter = new CalendarTextAdapter(context, numbers(1, 12), selectMonth - 1,
				maxsize, minsize);
		setUpWheel(wvMonth, mMonthAdapter, selectMonth - 1);
		mDayAdapter = new CalendarTextAdapter(context, numbers(1, daysOf(selectYear, selectMonth)),
				selectDay - 1, maxsize, minsize);
		setUpWheel(wvDay, mDayAdapter, selectDay - 1);
	}

	private void setUpWheel(WheelView wheel, CalendarTextAdapter adapter, int current) {
		wheel.setVisibleItems(5);
		wheel.setViewAdapter(adapter);
		wheel.setCurrentItem(current);
		// Sizes the labels right away, so the starting item is already enlarged before the user
		// touches the wheel.
		setTextviewSize((String) adapter.getItemText(current), adapter);

		wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView w, int oldValue, int newValue) {
				// The adapter is looked up again instead of using the one passed to setUpWheel,
				// because onSelected replaces mDayAdapter and the day listener must see the
				// current one.
				CalendarTextAdapter adapter = adapterOf(w);
				String currentText = (String) adapter.getItemText(w.getCurrentItem());
				setTextviewSize(currentText, adapter);
				// Parsing cannot fail, since every item text comes from numbers() and is a plain
				// integer.
				onSelected(w, Integer.parseInt(currentText));
			}
		});

		wheel.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView w) {
			}

			@Override
			public void onScrollingFinished(WheelView w) {
				CalendarTextAdapter adapter = adapterOf(w);
				String currentText = (String) adapter.getItemText(w.getCurrentItem());
				setTextviewSize(currentText, adapter);
			}
		});
	}

	/**
	 * Matches the wheel by identity against the three fields; any wheel that is neither year nor
	 * month is taken to be the day wheel.
	 */
	private CalendarTextAdapter adapterOf(WheelView wheel) {
		if (wheel == wvYear) {
			return mYearAdapter;
		}
		return wheel == wvMonth ? mMonthAdapter : mDayAdapter;
	}

	/**
	 * A new year or month rebuilds the day wheel for that month's length, keeping the day when
	 * it still exists and otherwise moving to the month's last day.
	 */
	private void onSelected(WheelView wheel, int value) {
		if (wheel == wvYear) {
			selectYear = value;
		} else if (wheel == wvMonth) {
			selectMonth = value;
		} else {
			selectDay = value;
			return;
		}
		// Example: 31 March with the month moved to 2 in a non-leap year gives min(31, 28) = 28.
		// The new day wheel then holds 1 to 28 with index 27 current.
		selectDay = Math.min(selectDay, daysOf(selectYear, selectMonth));
		mDayAdapter = new CalendarTextAdapter(context, numbers(1, daysOf(selectYear, selectMonth)),
				selectDay - 1, maxsize, minsize);
		wvDay.setViewAdapter(mDayAdapter);
		wvDay.setCurrentItem(selectDay - 1);
		setTextviewSize(String.valueOf(selectDay), mDayAdapter);
	}

	/**
	 * Takes effect when called before the dialog is first shown. Values outside the wheels are
	 * moved to the nearest one.
	 */
	public void setDate(int year, int month, int day) {
		// Example: setDate(1940, 13, 31) becomes 1950, 12 and 31. A day of 30 in February 2000
		// becomes 29.
		selectYear = Math.max(START_YEAR, Math.min(year, currentYear));
		selectMonth = Math.max(1, Math.min(month, 12));
		selectDay = Math.max(1, Math.min(day, daysOf(selectYear, selectMonth)));
	}

	public void setBirthdayListener(OnBirthListener onBirthListener) {
		this.onBirthListener = onBirthListener;
	}

	/**
	 * 设置textview的大小
	 */
	private void setTextviewSize(String currentItemText, CalendarTextAdapter adapter) {
		ArrayList<View> arrayList = adapter.getTextViews();
		// Every text view the adapter reports is compared by its text, so only views showing the
		// current value get the large size.
		for (int i = 0; i < arrayList.size(); i++) {
			TextView textView = (TextView) arrayList.get(i);
			if (currentItemText.equals(textView.getText().toString())) {
				textView.setTextSize(maxsize);
			} else {
				textView.setTextSize(minsize);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == btnSure && null != onBirthListener) {
			onBirthListener.onClick(String.valueOf(selectYear), String.valueOf(selectMonth),
					String.valueOf(selectDay));
		}
		// Any click, the background included, closes the dialog.
		dismiss();
	}

	/**
	 * clear() resets the time fields, and Calendar months are zero-based, hence month - 1. For
	 * example, daysOf(2000, 2) is 29 and daysOf(2001, 2) is 28.
	 */
	private static int daysOf(int year, int month) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Both ends are included: numbers(1, 3) gives "1", "2" and "3". A range with from greater than
	 * to gives an empty list.
	 */
	private static ArrayList<String> numbers(int from, int to) {
		ArrayList<String> list = new ArrayList<String>();
		for (int i = from; i <= to; i++) {
			list.add(String.valueOf(i));
		}
		return list;
	}

	public interface OnBirthListener {
		public void onClick(String year, String month, String day);
	}

	/**
	 * Serves the given strings as wheel items, writing each into the tempValue view of the item
	 * layout.
	 */
	private class CalendarTextAdapter extends AbstractWheelTextAdapter {
		ArrayList<String> list;

		protected CalendarTextAdapter(Context context, ArrayList<String> list, int currentItem,
				int maxsize, int minsize) {
			super(context, R.layout.item_birth_year, 0, currentItem, maxsize, minsize);
			this.list = list;
			setItemTextResource(R.id.tempValue);
		}

		@Override
		public int getItemsCount() {
			return list.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return list.get(index);
		}
	}
}
