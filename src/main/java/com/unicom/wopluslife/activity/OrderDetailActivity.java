/*
 * Shows one order that the caller passes as a serialized OrderItem under the
 * intent_extra_order_item extra, the same key OrderListActivity writes. onCreate injects the
 * views, fills them from the item, then sets up a top bar whose only action is the back button,
 * which closes the screen.
 */
package com.unicom.wopluslife.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.unicom.wopluslife.R;
import com.unicom.wopluslife.adapter.OrderAdapter;
import com.unicom.wopluslife.annotation.Injector;
import com.unicom.wopluslife.annotation.ViewId;
import com.unicom.wopluslife.data.OrderItem;
import com.unicom.wopluslife.utils.DateUtils;

public class OrderDetailActivity extends BaseActivity implements
        View.OnClickListener {

    @ViewId(R.id.top_bar_left_btn)
    private ImageView mTopBarBackBtn;

    @ViewId(R.id.top_bar_right_img)
    private ImageView mTopBarRightImg;

    @ViewId(R.id.top_bar_right_text)
    private TextView mTopBarCityChose;

    @ViewId(R.id.top_bar_title)
    private TextView mTopBarTitle;

    @ViewId(R.id.order_item_img)
    private ImageView mImageView;

    @ViewId(R.id.order_item_title)
    private TextView mTitle;

    @ViewId(R.id.order_item_time)
    private TextView mTime;

    @ViewId(R.id.order_item_payed)
    private TextView mPayed;

    @ViewId(R.id.order_id)
    private TextView mDetailId;

    @ViewId(R.id.order_time)
    private TextView mDetailTime;

    @ViewId(R.id.order_people)
    private TextView mDetailPeople;

    @ViewId(R.id.order_address)
    private TextView mDetailAddress;

    @ViewId(R.id.order_tel)
    private TextView mDetailTel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // Both readIntentData and initTopBar write to injected views, so injection has to come
        // first.
        Injector.inject(this, this);

        readIntentData();

        initTopBar();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * 初始化顶部导航条
     */
    private void initTopBar() {
        mTopBarBackBtn.setOnClickListener(this);
        // The title comes from the activity's own title; the right-hand text and image are hidden
        // and get no listener here.
        mTopBarTitle.setText(getTitle());
        mTopBarCityChose.setVisibility(View.GONE);
        mTopBarRightImg.setVisibility(View.GONE);
    }

    private void readIntentData() {
        OrderItem item = (OrderItem) getIntent().getSerializableExtra(
                "intent_extra_order_item");
        // Without the extra nothing is filled in, and the views keep whatever the layout gives
        // them.
        if (null != item) {
            mTitle.setText(item.getTitle());
            // The order time goes through DateUtils.long2DateWithHM twice: once for this header
            // and again for the detail block below.
            mTime.setText(DateUtils.long2DateWithHM(item.getOrderTime()));
            // The paid flag selects one of two string resources instead of showing the boolean
            // itself.
            mPayed.setText(item.isPayed() ? getString(R.string.has_payed)
                    : getString(R.string.not_payed));

            mDetailId.setText(item.getOrderId());
            mDetailTime.setText(DateUtils.long2DateWithHM(item.getOrderTime()));
            mDetailPeople.setText(item.getContactName());
            mDetailAddress.setText(item.getContactAddress());
            mDetailTel.setText(item.getContactTel());

            // The image is requested only for a non-empty URL, through the same static display
            // helper the order list adapter uses; otherwise the layout's image stays.
            if (!TextUtils.isEmpty(item.getImgUrl())) {
                OrderAdapter.display(mImageView, item.getImgUrl());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.top_bar_left_btn:
            this.finish();
            break;
        default:
            break;
        }
    }

}
