/*
 * Lists the user's coupons in a pull-to-refresh list, fetching them page by page from the server
 * through HttpAsyncClient, with this activity as the callback. Each successful batch is appended
 * to mList, the whole list is handed to CouponAdapter, and page advances. Pulling down clears the
 * list and restarts from page 1; pulling up requests the current value of page. Tapping a coupon
 * opens its detail URL in WagarPassWebViewActivity, and a long press shows a popup whose button
 * copies the coupon number to the clipboard. isGotData records a need-login response so that
 * onResume can retry the fetch.
 */
package com.unicom.wagarpass.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.unicom.wagarpass.R;
import com.unicom.wagarpass.adapter.CouponAdapter;
import com.unicom.wagarpass.annotation.Injector;
import com.unicom.wagarpass.annotation.ViewId;
import com.unicom.wagarpass.data.CouponItem;
import com.unicom.wagarpass.http.HttpAsyncClient;
import com.unicom.wagarpass.http.HttpListener;
import com.unicom.wagarpass.http.HttpMethod;
import com.unicom.wagarpass.http.HttpRequestParam;
import com.unicom.wagarpass.http.HttpResponseData;
import com.unicom.wagarpass.http.HttpStatus;
import com.unicom.wagarpass.listener.ListInnerOnLongClickListener;
import com.unicom.wagarpass.utils.ActivityManager;
import com.unicom.wagarpass.utils.DisplayUtils;
import com.unicom.wagarpass.utils.Logger;
import com.unicom.wagarpass.utils.Toaster;
import com.unicom.wagarpass.widget.pull.PullToRefreshLayout;
import com.unicom.wagarpass.widget.pull.PullableListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Coupon列表，展示用户的券列表
 */

public class MyCardCouponListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, HttpListener,
		PullToRefreshLayout.OnRefreshListener, ListInnerOnLongClickListener {

	@ViewId(R.id.top_bar_left_btn)
	private TextView mTopBarBackBtn;
	@ViewId(R.id.top_bar_title)
	private TextView mTopBarTitle;
	@ViewId(R.id.top_bar_right_text)
	private TextView mTopBarCityChose;
	@ViewId(R.id.top_bar_right_img)
	private ImageView mTopBarRightIcon;
	@ViewId(R.id.coupon_list_view)
	private PullableListView mCouponListView;
	@ViewId(R.id.no_item_layout)
	private LinearLayout mNoItemLayout;
	@ViewId(R.id.load_more_layout)
	private LinearLayout mLoadMoreLayout;
	@ViewId(R.id.refresh_view_layout)
	private PullToRefreshLayout mPullRefreshLayout = null;
	private CouponAdapter mCouponAdapter;
	/**
	 * Holds every coupon loaded since the last refresh; onTextLongClick indexes into it by row
	 * position.
	 */
	private List<CouponItem> mList = new ArrayList<CouponItem>();
	/**
	 * A popup with a single copy button, built once in initListView and shown again at each
	 * long-pressed row.
	 */
	private PopupWindow mCopyTip = null;
	private TextView mCouponNoCopy;
	/**
	 * Next page to request: it starts at 1, rises by one for each batch shown, and onRefresh sets
	 * it back to 1.
	 */
	private int page = 1;
	// 是否成功请求到数据
	private boolean isGotData = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_card_coupon_list);

		Injector.inject(this, this);
		initTopBar();

		ActivityManager.getInstance().pushActivity(
				MyCardCouponListActivity.this);
		initListView();
		// Initial load of page 1. onResume also runs after onCreate, but isGotData starts true, so
		// it sends no second request.
		getDataFromServer(this, page);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// isGotData is false only after onNeedLogin, so returning to this screen repeats the
		// request for the same page.
		if (!isGotData) {
			getDataFromServer(this, page);
		}
	}

	/**
	 * Shows the wait view, then sends an asynchronous request. The result arrives through the
	 * HttpListener callbacks below, and onSuccess, onFail, onTimeOut and onNeedLogin each hide the
	 * wait view.
	 */
	private void getDataFromServer(Context context, int page) {
		try {
			showWaitView(this, "");
			JSONObject param = new JSONObject();
			// For example, page 3 sends {"page":3}.
			if (page > 1) {
				// 首页查询数据不带参数，其他情况都带page参数
				param.put("page", page);
			}
			HttpAsyncClient.getInstance().request(
					new HttpRequestParam(this,
							HttpMethod.GET_USER_COUPONS_LIST_DATA, param, false, this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initTopBar() {
		mTopBarBackBtn.setOnClickListener(this);
		mTopBarTitle.setText(getTitle());
		mTopBarCityChose.setVisibility(View.GONE);
		mTopBarRightIcon.setVisibility(View.GONE);
	}

	private void initListView() {
		// content height + pull up height
		int showAreaHeight = DisplayUtils.getScreenSize(MyCardCouponListActivity.this)[1]
				- DisplayUtils.dip2px(MyCardCouponListActivity.this, 50)
				- DisplayUtils.dip2px(MyCardCouponListActivity.this, 51)
				- DisplayUtils.getBarHeight(MyCardCouponListActivity.this);

		// The visible area is the screen height minus fixed bands of 50dp and 51dp and the bar
		// height reported by DisplayUtils.
		mPullRefreshLayout.setShowAreaHeight(showAreaHeight);
		mPullRefreshLayout.setOnRefreshListener(this);
		mCouponListView.setOnItemClickListener(this);
		mCouponAdapter = new CouponAdapter(this);
		// Long presses inside a row come back through onTextLongClick.
		mCouponAdapter.setListInnerOnLongClickListener(this);
		mCouponListView.setAdapter(mCouponAdapter);

		View popupView = getLayoutInflater().inflate(R.layout.popwindow_layout,
				null);
		mCouponNoCopy = (TextView) popupView.findViewById(R.id.coupon_no_copy);
		mCouponNoCopy.setOnClickListener(this);
		// The popup is focusable and accepts touches outside it, so touching elsewhere can close
		// it.
		mCopyTip = new PopupWindow(popupView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mCopyTip.setTouchable(true);
		mCopyTip.setOutsideTouchable(true);
		mCopyTip.setBackgroundDrawable(new BitmapDrawable(getResources(),
				(Bitmap) null));
	}

	private void setContent(List<CouponItem> list) {
		// page is incremented each time a batch is shown, so a later load-more asks for the
		// following page; a refresh starts again from the first.
		page++;
		// Receives mList, the whole accumulated list, and not only the newest batch.
		mCouponAdapter.setData(list);
		mCouponAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.coupon_no_copy:
			// onTextLongClick stored the coupon number as this button's tag; concatenating it with
			// "" turns it into text for the clip.
			ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("couponNo", ""
					+ v.getTag());
			clipboard.setPrimaryClip(clip);
			mCopyTip.dismiss();
			Toaster.toast(MyCardCouponListActivity.this, "卡券码复制成功！");
			break;
		case R.id.top_bar_left_btn:
			ActivityManager.getInstance()
					.popActivity(MyCardCouponListActivity.this);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onSuccess(HttpResponseData responseData) {
		if (responseData != null) {
			// Only status code 0 with a data object counts as success; any other code shows the
			// server's error message.
			if ((responseData.getStatusCode() == 0)
					&& responseData.getData() != null) {
				hideWaitView(this);
				isGotData = true;
				Logger.d(this, "responseData: " + responseData.getData());
				if (HttpMethod.GET_USER_COUPONS_LIST_DATA == responseData.getMethod()) {
					JSONArray coupons = responseData.getData().optJSONArray("coupons");
					// A missing or empty "coupons" array leaves mList and page unchanged, so the
					// next load-more asks for the same page again.
					if (null != coupons && coupons.length() > 0) {
						List<CouponItem> list = new ArrayList<CouponItem>();
						try {
							for (int i = 0; i < coupons.length(); i++) {
								CouponItem item = new CouponItem().fromJson((JSONObject) coupons.get(i));
								list.add(item);
							}
							// The batch is added only after the whole loop succeeds, so if any
							// element fails to parse, none of that batch is shown.
							mList.addAll(list);
							setContent(mList);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// The empty-state layout appears only when nothing has been loaded at all, for
					// example when page 1 returns no coupons.
					if (mList.size() == 0) {
						mLoadMoreLayout.setVisibility(View.GONE);
						mNoItemLayout.setVisibility(View.VISIBLE);
					}
				}
				if (mPullRefreshLayout != null) {
					// Ends both the refresh and the load-more animation, whichever gesture started
					// the request.
					mPullRefreshLayout
							.refreshFinish(PullToRefreshLayout.SUCCEED);
					mPullRefreshLayout
							.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				}
			} else {
				hideWaitView(this);
				Toaster.toast(this, responseData.getErrorMsg());
				if (mPullRefreshLayout != null) {
					mPullRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
					mPullRefreshLayout
							.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				}
			}
		} else {
			hideWaitView(this);
			Toaster.toast(this, getString(R.string.load_failed));
		}
	}

	@Override
	public void onFail(HttpResponseData responseData) {
		hideWaitView(this);
		// Ends the pull gesture, so the list does not stay in its refreshing or loading state
		// after a failure.
		finishPull();
		// Only no-network and wrong-APN failures show a message; other failures just hide the wait
		// view and end the pull gesture.
		if (responseData != null
				&& responseData.getStatus() == HttpStatus.NO_NETWORK) {
			Toaster.toast(this, getString(R.string.no_network));
		} else if (responseData != null
				&& responseData.getStatus() == HttpStatus.WRONG_APN_TYPE) {
			Toaster.showToast(this,
					getString(R.string.wrong_apn_type),
					3);
		}
	}

	@Override
	public void onProgress(HttpResponseData responseData, int progress) {

	}

	private void finishPull() {
		if (mPullRefreshLayout != null) {
			mPullRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
			mPullRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		}
	}

	@Override
	public void onTimeOut(HttpResponseData responseData) {
		hideWaitView(this);
		finishPull();
		Toaster.toast(this, "网络链接超时，请重试！");
	}

	@Override
	public void onNeedLogin(HttpResponseData responseData) {
		hideWaitView(this);
		finishPull();
		// No message is shown; the false flag makes the next onResume request the same page again.
		isGotData = false;
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Clears the list and the adapter before fetching page 1, so old coupons do not remain
		// among the new ones.
		page = 1;
		mList.clear();
		mCouponAdapter.setData(mList);
		mCouponAdapter.notifyDataSetChanged();
		getDataFromServer(this, page);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// page already points past the last batch shown, so this fetches the next page; for
		// example, after pages 1 and 2 have loaded, page is 3.
		getDataFromServer(this, page);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Opens the tapped coupon's detail page in a web view, with the coupon title text passed
		// for its top bar.
		Intent i = new Intent(MyCardCouponListActivity.this,
				WagarPassWebViewActivity.class);
		i.putExtra("webview_detail_url",
				((CouponItem) mCouponAdapter.getItem(position)).getDetailUrl());
		i.putExtra("top_bar_title_text",
				this.getString(R.string.web_view_coupon_data));
		startActivity(i);

	}

	@Override
	public void onTextLongClick(int pos, View v) {
		// The coupon number (12 digits, beyond an int) is stored as it is as the copy button's tag,
		// and onClick copies that tag.
		String couponNo = mList.get(pos)
				.getCouponNo();
		mCouponNoCopy.setTag(couponNo);
		int[] loc = new int[2];
		v.getLocationOnScreen(loc);
		// Places the popup from the pressed view's on-screen position: 140px to its right and
		// above its top edge.
		mCopyTip.showAtLocation(v, Gravity.NO_GRAVITY, loc[0] + 140,
				loc[1] - mCopyTip.getHeight() - 60);
	}

}
