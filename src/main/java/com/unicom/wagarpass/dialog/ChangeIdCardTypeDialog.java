/*
 * Shows a wheel picker of ID-card types built from a JSON array of objects with name and id, and
 * reports the chosen name with its two-character id to a listener. The constructor parses the
 * array into parallel name and id arrays, then copies them into lists; onCreate binds the name
 * list to the wheel and selects strType. Wheel change and scroll-end events update the selection
 * and resize the item texts so the selected one stands out. Any click dismisses the dialog, and
 * only the confirm button first looks up the id for strType and calls the listener.
 */
package com.unicom.wagarpass.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unicom.wagarpass.R;
import com.unicom.wagarpass.utils.Logger;
import com.unicom.wagarpass.wheel.adapter.AbstractWheelTextAdapter;
import com.unicom.wagarpass.wheel.view.OnWheelChangedListener;
import com.unicom.wagarpass.wheel.view.OnWheelScrollListener;
import com.unicom.wagarpass.wheel.view.WheelView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeIdCardTypeDialog extends Dialog implements
		View.OnClickListener {

	private View mIdCardTypeLayout;
	private TextView btnSure, btnCancel;
	private WheelView mIdCardType;
	/**
	 * Parallel arrays: index i of the names matches index i of the ids, and the lists below keep
	 * the same pairing.
	 */
	private String[] mCardTypeIdDatas, mCardTypeNameDatas;
	private IdCardTypeTextAdapter idCardTypeTextAdapter;
	private OnIdCardTypeCListener onIdCardTypeListener;
	private boolean isSetData = false;
	private ArrayList<String> arrIdCardTypeNames = new ArrayList<String>();
	private ArrayList<String> arrIdCardTypeIds = new ArrayList<String>();
	private Context context;
	/**
	 * Currently selected type name; setDate can replace it before the dialog is shown to preselect
	 * an entry, and the wheel replaces it as the user scrolls.
	 */
	private String strType = "身份证";
	/**
	 * Text sizes for the selected item and for the rest, handed both to the adapter and to
	 * setTextviewSize.
	 */
	private int maxsize = 25;
	private int minsize = 20;

	public ChangeIdCardTypeDialog(Context context, JSONArray jsonArray) {
		super(context, R.style.ShareDialog);
		this.context = context;
		// initDatas must run first, since initIdCardTypeNames reads the arrays it creates.
		initDatas(jsonArray);
		initIdCardTypeNames();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_myinfo_idcardtype);

		mIdCardType = (WheelView) findViewById(R.id.wv_idcard_type);

		mIdCardTypeLayout = findViewById(R.id.ly_myinfo_idcardtype);
		btnSure = (TextView) findViewById(R.id.btn_myinfo_sure);
		btnCancel = (TextView) findViewById(R.id.btn_myinfo_cancel);

		mIdCardTypeLayout.setOnClickListener(this);
		btnSure.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		// 身份证类型
		idCardTypeTextAdapter = new IdCardTypeTextAdapter(context,
				arrIdCardTypeNames, setCurrentName(strType), maxsize, minsize);
		// Runs after the adapter was built with setCurrentName, which replaces an unknown strType
		// with the default, so the highlight uses the corrected name.
		setTextviewSize(strType, idCardTypeTextAdapter);
		mIdCardType.setVisibleItems(5);
		mIdCardType.setViewAdapter(idCardTypeTextAdapter);
		mIdCardType.setCurrentItem(setCurrentName(strType));

		mIdCardType.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String currentText = (String) idCardTypeTextAdapter
						.getItemText(wheel.getCurrentItem());
				// Kept in sync on every change so the confirm button reads the current choice.
				strType = currentText;
				setTextviewSize(currentText, idCardTypeTextAdapter);
			}
		});

		mIdCardType.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				String currentText = (String) idCardTypeTextAdapter
						.getItemText(wheel.getCurrentItem());
				setTextviewSize(currentText, idCardTypeTextAdapter);
			}

		});

	}

	public void setIdCardTypeListener(OnIdCardTypeCListener onIdCardTypeListener) {
		this.onIdCardTypeListener = onIdCardTypeListener;
	}

	/**
	 * 设置textview的大小
	 * 
	 * @param currentItemText
	 * @param adapter
	 */
	public void setTextviewSize(String currentItemText,
			IdCardTypeTextAdapter adapter) {
		ArrayList<View> arrayList = adapter.getTextViews();
		int size = arrayList.size();
		String currentText;
		for (int i = 0; i < size; i++) {
			TextView textView = (TextView) arrayList.get(i);
			currentText = textView.getText().toString();
			if (currentItemText.equals(currentText)) {
				textView.setTextSize(maxsize);
			} else {
				textView.setTextSize(minsize);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == btnSure) {
			if (null != onIdCardTypeListener) {
				String id = getIdCardTypeItem(strType);

				// Pads single-character ids, e.g. "1" becomes "01"; a failed lookup already yields
				// "00".
				if (id.length() < 2) {
					id = "0" + id;
				}

				onIdCardTypeListener
						.onClick(strType, id);
			}
		}
		// Reached for every click, including cancel and the background layout, so all of them
		// close the dialog.
		dismiss();
	}

	public interface OnIdCardTypeCListener {
		public void onClick(String name, String id);
	}

	private class IdCardTypeTextAdapter extends AbstractWheelTextAdapter {
		ArrayList<String> list;

		protected IdCardTypeTextAdapter(Context context,
				ArrayList<String> list, int currentItem, int maxsize, int minsize) {
			super(context, R.layout.item_birth_year, 0, currentItem,
					maxsize, minsize);
			this.list = list;
			setItemTextResource(R.id.tempValue);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			return view;
		}

		@Override
		public int getItemsCount() {
			return list.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return list.get(index) + "";
		}
	}

	/**
	 * 查询当前的索引值
	 */
	public int setCurrentName(String idCardTypeName) {
		// Returns the position of the name in the list; on no match it falls back to index 0 and
		// also sets strType to the default name, so an empty list always gives 0.
		int size = arrIdCardTypeNames.size();
		int idCardTypeIdIndex = 0;
		boolean noName = true;
		for (int i = 0; i < size; i++) {
			if (idCardTypeName.equals(arrIdCardTypeNames.get(i))) {
				return idCardTypeIdIndex;
			} else {
				idCardTypeIdIndex++;
			}
		}
		if (noName) {
			strType = "身份证";
			idCardTypeIdIndex = 0;
		}
		return idCardTypeIdIndex;
	}

	/**
	 * 根据名称查询Id
	 */
	public String getIdCardTypeItem(String idCardTypeName) {
		// Linear search by name: with duplicate names the first match wins, and an unknown name
		// gives "00".
		int size = arrIdCardTypeNames.size();
		String idCardTypeIdIndex = "00";
		for (int i = 0; i < size; i++) {
			if (idCardTypeName.equals(arrIdCardTypeNames.get(i))) {
				idCardTypeIdIndex = arrIdCardTypeIds.get(i);
				break;
			}
		}
		return idCardTypeIdIndex;
	}

	public void initIdCardTypeNames() {
		int length = mCardTypeNameDatas.length;
		for (int i = 0; i < length; i++) {
			arrIdCardTypeNames.add(mCardTypeNameDatas[i]);
			arrIdCardTypeIds.add(mCardTypeIdDatas[i]);
		}
	}

	private void initDatas(JSONArray jsonArray) {
		try {
			mCardTypeNameDatas = new String[jsonArray.length()];
			mCardTypeIdDatas = new String[jsonArray.length()];
			// getString throws for a missing name or id, which ends parsing at that entry and
			// leaves the remaining slots null.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonP = jsonArray.getJSONObject(i);
				String cardName = jsonP.getString("name"); // 名字
				String cardId = jsonP.getString("id"); // id
				mCardTypeNameDatas[i] = cardName;
				mCardTypeIdDatas[i] = cardId;
				Logger.d(this, cardId + "-" + cardName);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setDate(String type) {
		strType = type;
	}
}
