/*
 * onCreate prefills the number and region from UserAgent and requests the product list. onSuccess
 * dispatches by request method: a list reply fills the adapter, a submit reply with status 0
 * triggers payOrder with the returned userOrderId, and a pay reply shows paid or not paid. Every
 * request shows a wait view, and every callback except onProgress hides it. The selection lives in
 * the FlowItem objects; the buy button reads it back through the adapter.
 */
package com.unicom.wagarpass.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.unicom.wagarpass.R;
import com.unicom.wagarpass.annotation.Injector;
import com.unicom.wagarpass.annotation.ViewId;
import com.unicom.wagarpass.data.FlowItem;
import com.unicom.wagarpass.http.HttpAsyncClient;
import com.unicom.wagarpass.http.HttpListener;
import com.unicom.wagarpass.http.HttpMethod;
import com.unicom.wagarpass.http.HttpRequestParam;
import com.unicom.wagarpass.http.HttpResponseData;
import com.unicom.wagarpass.http.HttpStatus;
import com.unicom.wagarpass.user.UserAgent;
import com.unicom.wagarpass.utils.ActivityManager;
import com.unicom.wagarpass.utils.StringUtils;
import com.unicom.wagarpass.utils.Toaster;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 流量包购买页面：列出流量商品，选中一项后为输入的号码下单并支付，显示支付结果。
 */
public class FlowConductActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, HttpListener {

	@ViewId(R.id.top_bar_left_btn)
	private TextView mTopBarBackBtn;
	@ViewId(R.id.top_bar_title)
	private TextView mTopBarTitle;
	@ViewId(R.id.et_flow_conduct_mobile_input)
	private EditText mMobileInput;//充值号码
	@ViewId(R.id.tv_flow_conduct_province)
	private TextView mProvince;//号码归属地
	@ViewId(R.id.flow_list_view)
	private ListView mListView;//流量包列表
	@ViewId(R.id.ll_shibai)
	private LinearLayout mFailLayout;//加载失败提示
	@ViewId(R.id.btn_now_buy)
	private Button mBuyBtn;//立即购买

	private FlowAdapter mAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flow_conduct);
		// The @ViewId fields are first read on the lines after this call.
		Injector.inject(this, this);
		// Registered here and removed in onDestroy, so the activity manager tracks only live
		// screens.
		ActivityManager.getInstance().pushActivity(this);

		mTopBarBackBtn.setOnClickListener(this);
		mTopBarTitle.setText(getTitle());
		// Prefilled with the user's own number, which the user may edit before buying.
		mMobileInput.setText(UserAgent.getInstance().getMobile());
		mProvince.setText(UserAgent.getInstance().getRegionName());
		mAdapter = new FlowAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mBuyBtn.setOnClickListener(this);

		getDataFromServer(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManager.getInstance().popActivity(this);
	}

	private void getDataFromServer(Context context) {
		showWaitView(context, "");
		// Sends an empty JSON body. The reply returns to onSuccess under
		// GET_LIFE_FLOW_PRODUCTS_DATA.
		HttpAsyncClient.getInstance().request(new HttpRequestParam(context, HttpMethod.GET_LIFE_FLOW_PRODUCTS_DATA, new JSONObject(), false, this));
	}

	/**
	 * 提交订单：商品类型2为流量包，充值号码作为联系电话
	 */
	private void submitOrder(FlowItem item, String mobile) {
		try {
			JSONObject param = new JSONObject();
			param.put("goodsType", 2);
			param.put("goodsId", item.getProductId());
			// Each order is for a single package.
			param.put("num", 1);
			param.put("contactPhone", mobile);
			showWaitView(this, "");
			HttpAsyncClient.getInstance().request(new HttpRequestParam(this, HttpMethod.GET_USER_SUBMIT_ORDER_DATA, param, false, this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called only from onSuccess after a submit reply with status 0. A missing userOrderId arrives
	 * as an empty string.
	 */
	private void payOrder(String userOrderId) {
		try {
			JSONObject param = new JSONObject();
			param.put("userOrderId", userOrderId);
			showWaitView(this, "");
			HttpAsyncClient.getInstance().request(new HttpRequestParam(this, HttpMethod.GET_USER_PAY_ORDER_DATA, param, false, this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_left_btn:
			finish();
			break;
		case R.id.btn_now_buy:
			String mobile = mMobileInput.getText().toString().trim();
			FlowItem item = mAdapter.getSelected();
			// The selection is checked first, so the number is validated only once a package is
			// chosen.
			if (item == null) {
				Toaster.toast(this, "请选择流量包");
			} else if (!StringUtils.isValidPhoneNum(mobile)) {
				Toaster.toast(this, getString(R.string.invalid_phone_num));
			} else {
				submitOrder(item, mobile);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Selecting a row clears every other row.
		mAdapter.select(position);
	}

	@Override
	public void onSuccess(HttpResponseData responseData) {
		hideWaitView(this);
		if (responseData == null) {
			// A null reply only hides the wait view.
			return;
		}
		if (HttpMethod.GET_LIFE_FLOW_PRODUCTS_DATA == responseData.getMethod()) {
			List<FlowItem> list = new ArrayList<FlowItem>();
			if (responseData.getStatusCode() == 0 && responseData.getData() != null) {
				JSONArray products = responseData.getData().optJSONArray("products");
				// A missing "products" array leaves the list empty, which switches the screen to
				// the failure tip.
				for (int i = 0; products != null && i < products.length(); i++) {
					list.add(new FlowItem().fromJson(products.optJSONObject(i)));
				}
			}
			// The new FlowItem objects start unselected, so a reload drops any earlier choice.
			mAdapter.setData(list);
			// An empty or failed reply shows the failure tip instead of the list.
			mFailLayout.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
			mListView.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
			return;
		}
		// An empty object stands in when data is missing. For example, a pay reply without data
		// gives optInt 0 and shows not paid.
		JSONObject data = responseData.getData() != null ? responseData.getData() : new JSONObject();
		// A non-zero status on a submit or pay reply shows the server's message and ends the
		// submit-then-pay chain.
		if (responseData.getStatusCode() != 0) {
			Toaster.toast(this, responseData.getErrorMsg());
		} else if (HttpMethod.GET_USER_SUBMIT_ORDER_DATA == responseData.getMethod()) {
			payOrder(data.optString("userOrderId"));
		} else if (HttpMethod.GET_USER_PAY_ORDER_DATA == responseData.getMethod()) {
			// The payment service's answer is shown as it comes: orderPayState 1 is paid, any other not paid.
			Toaster.toast(this, getString(data.optInt("orderPayState") == 1 ? R.string.has_payed : R.string.not_payed));
		}
	}

	@Override
	public void onFail(HttpResponseData responseData) {
		hideWaitView(this);
		// Failure statuses other than these two only hide the wait view, with no message.
		if (responseData != null && responseData.getStatus() == HttpStatus.NO_NETWORK) {
			Toaster.toast(this, getString(R.string.no_network));
		} else if (responseData != null && responseData.getStatus() == HttpStatus.WRONG_APN_TYPE) {
			Toaster.showToast(this, getString(R.string.wrong_apn_type), 3);
		}
	}

	@Override
	public void onProgress(HttpResponseData responseData, int progress) {
	}

	@Override
	public void onTimeOut(HttpResponseData responseData) {
		hideWaitView(this);
		Toaster.toast(this, "网络链接超时，请重试！");
	}

	@Override
	public void onNeedLogin(HttpResponseData responseData) {
		// Only hides the wait view; the screen takes no other action.
		hideWaitView(this);
	}

	/**
	 * 流量包列表适配器，只有一项可被选中
	 */
	private static class FlowAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		/**
		 * Starts empty, so the list shows no rows before the first reply.
		 */
		private List<FlowItem> items = new ArrayList<FlowItem>();

		FlowAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		void setData(List<FlowItem> list) {
			// Keeps the caller's list object as its data.
			items = list;
			notifyDataSetChanged();
		}

		void select(int position) {
			for (int i = 0; i < items.size(); i++) {
				// One pass sets each flag. For example, select(2) on four items leaves only index
				// 2 selected, and a position outside the range clears all of them.
				items.get(i).setSelect(i == position);
			}
			notifyDataSetChanged();
		}

		/**
		 * Returns the first selected item, or null when none is selected.
		 */
		FlowItem getSelected() {
			for (FlowItem item : items) {
				if (item.isSelect()) {
					return item;
				}
			}
			return null;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as is, so every field below is set again for each position.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.flow_conduct_item, parent, false);
			}
			FlowItem item = items.get(position);
			((TextView) convertView.findViewById(R.id.tv_flow_conduct_local_title)).setText(item.getProductName());
			((TextView) convertView.findViewById(R.id.tv_flow_conduct_local_content)).setText(item.getDescription());
			((TextView) convertView.findViewById(R.id.tv_flow_conduct_price)).setText(item.getCurrent_price());
			TextView realPrice = (TextView) convertView.findViewById(R.id.tv_flow_conduct_real_price);
			realPrice.setText(item.getOriginal_price());
			// The original price is always struck through; OR keeps the other paint flags.
			realPrice.setPaintFlags(realPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			// Both branches set the colour, so a recycled row never keeps an old highlight.
			convertView.setBackgroundColor(item.isSelect() ? Color.LTGRAY : Color.WHITE);
			return convertView;
		}
	}
}
