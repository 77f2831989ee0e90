/*
 * Order-entry screen for a single goods item: it reads the item's id, title, unit price, intro and
 * maximum quantity from the launching intent's string extras, then shows them with the signed-in
 * user's mobile number. The user steps the quantity between 1 and that maximum, and the total is
 * recalculated on each step. The commit button copies the contact name and address into fields.
 * getDataFromServer packs the id, quantity, contact details and phone into a JSON request sent
 * asynchronously, with this activity as the listener whose callbacks hide the wait view and report
 * network problems.
 */
package com.unicom.wagarpass.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.unicom.wagarpass.R;
import com.unicom.wagarpass.annotation.Injector;
import com.unicom.wagarpass.annotation.ViewId;
import com.unicom.wagarpass.http.HttpAsyncClient;
import com.unicom.wagarpass.http.HttpListener;
import com.unicom.wagarpass.http.HttpMethod;
import com.unicom.wagarpass.http.HttpRequestParam;
import com.unicom.wagarpass.http.HttpResponseData;
import com.unicom.wagarpass.http.HttpStatus;
import com.unicom.wagarpass.user.UserAgent;
import com.unicom.wagarpass.utils.Toaster;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交订单界面
 */
public class WagarPassSubmitOrdersActivity extends BaseActivity implements OnClickListener, HttpListener {
	@ViewId(R.id.top_bar_title)
	private TextView mTopBarTitle;
	@ViewId(R.id.top_bar_left_btn)
	private TextView mTopBarBackBtn;
	@ViewId(R.id.top_bar_right_text)
	private TextView mTopBarCityChose;
	@ViewId(R.id.top_bar_right_img)
	private ImageView mTopBarRightIcon;
	@ViewId(R.id.tv_submit_order_mobile_number)
	private TextView tv_submit_order_mobile_number;
	@ViewId(R.id.btn_commit_order)
	private Button btn_commit_order;
	@ViewId(R.id.et_submit_order_contact)
	private EditText et_submit_order_contact;
	@ViewId(R.id.et_submit_order_address)
	private EditText et_submit_order_address;
	@ViewId(R.id.tv_submit_order_name)
	private TextView tv_submit_order_name;
	@ViewId(R.id.tv_submit_order_price)
	private TextView tv_submit_order_price;
	@ViewId(R.id.tv_submit_order_left)
	private TextView tv_submit_order_left;
	@ViewId(R.id.tv_submit_order_middle)
	private TextView tv_submit_order_middle;
	@ViewId(R.id.tv_submit_order_right)
	private TextView tv_submit_order_right;
	@ViewId(R.id.tv_submit_total_price)
	private TextView tv_submit_total_price;
	private int id;
	private String title;

	private Double price;
	private String intr;
	private int max;
	int amount;
	String name;
	private String address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wagar_pass_submit_orders);
		// Fills every @ViewId field from the layout, so it must run before initTopBar and
		// initView, which dereference those views.
		Injector.inject(this, this);
		initTopBar();
		// Must precede initView, which displays title and price.
		getIntentData();
		initView();
	}

	private void initTopBar() {
		mTopBarBackBtn.setOnClickListener(this);
		mTopBarTitle.setText(getTitle());
		mTopBarCityChose.setVisibility(View.GONE);
		mTopBarRightIcon.setVisibility(View.GONE);
	}

	private void initView() {
		btn_commit_order.setOnClickListener(this);
		tv_submit_order_left.setOnClickListener(this);
		tv_submit_order_right.setOnClickListener(this);
		tv_submit_order_mobile_number.setText(UserAgent.getInstance().getMobile());
		tv_submit_order_name.setText(title);
		// The price is shown after a one-character currency prefix, and onClick recovers the unit
		// price with substring(1), so a longer prefix would break that parse; for example, 12.5 is
		// shown as "￥12.5".
		tv_submit_order_price.setText("￥" + price);
		tv_submit_total_price.setText("￥" + price);
	}

	private void getIntentData() {
		Bundle b = getIntent().getExtras();
		// Numbers arrive as string extras, so non-numeric text throws NumberFormatException here.
		id = Integer.valueOf(b.getString("id"));
		title = b.getString("title");
		price = Double.valueOf(b.getString("price"));
		intr = b.getString("intr");
		// The upper bound for the quantity stepper in onClick.
		max = Integer.valueOf(b.getString("max"));
	}

	@Override
	public void onClick(View v) {
		// 单价取自价格文本，去掉开头的货币符号
		Double price = Double.valueOf(tv_submit_order_price.getText().toString().trim().substring(1));
		switch (v.getId()) {
		case R.id.tv_submit_order_left:
			// The quantity is re-read from the displayed text on every click, so the middle view
			// holds the current count.
			amount = Integer.valueOf(tv_submit_order_middle.getText().toString().trim());
			// Keeps the quantity at 1 or more; clicking at 1 changes nothing.
			if (amount > 1) {
				amount--;
				tv_submit_order_middle.setText("" + amount);
				// The total is the unit price times the new quantity; for example, a unit price of
				// 12.5 going from 3 to 2 shows "￥25.0".
				price = price * amount;
				tv_submit_total_price.setText("￥" + price);
			}
			break;
		case R.id.tv_submit_order_right:
			amount = Integer.valueOf(tv_submit_order_middle.getText().toString().trim());
			// Stops at max; for example, with max 5 and a count of 5, the click is ignored.
			if (amount < max) {
				amount++;
				tv_submit_order_middle.setText("" + amount);
				price = price * amount;
				tv_submit_total_price.setText("￥" + price);
			}
			break;
		case R.id.btn_commit_order:
			// Stores the contact and address in fields that getDataFromServer puts into the
			// request.
			name = et_submit_order_contact.getText().toString().trim();
			address = et_submit_order_address.getText().toString().trim();
			break;
		case R.id.top_bar_left_btn:
			finish();
			break;
		default:
			break;
		}
	}

	/** 联网提交订单 */
	private void getDataFromServer(Context context) {
		try {
			JSONObject param = new JSONObject();
			param.put("goodsType", 1);
			param.put("goodsId", id);
			param.put("num", amount);
			param.put("contactMan", name);
			param.put("contactPhone", tv_submit_order_mobile_number.getText().toString().trim());
			param.put("contactAddr", address);
			// Returns immediately; the outcome arrives through this activity's HttpListener
			// callbacks.
			HttpAsyncClient.getInstance().request(
					new HttpRequestParam(context, HttpMethod.GET_USER_SUBMIT_ORDER_DATA, param,
							false, this));
		} catch (Exception e) {
			// Errors from building or sending the request are only printed, and the user sees no
			// message.
			e.printStackTrace();
		}
	}

	@Override
	public void onSuccess(HttpResponseData responseData) throws JSONException {
	}

	@Override
	public void onFail(HttpResponseData responseData) {
		hideWaitView(this);
		// Only no-network and wrong-APN statuses produce a message; any other failure just
		// dismisses the wait view.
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
		// Always dismisses the wait view and asks the user to retry.
		Toaster.toast(this, "网络链接超时，请重试！");

	}

	@Override
	public void onNeedLogin(HttpResponseData responseData) {
		// Only dismisses the wait view; nothing is shown to the user.
		hideWaitView(this);
	}

}
