/*
 * Builds the home tab screen: a looping banner pager, a service grid and a hot-activity list, plus
 * an optional full-screen overlay fed from a server response. onCreate injects views, then fills
 * each section first from JSON cached in PreferenceUtil under the current city name, then fires
 * two asynchronous requests whose results come back through the HttpListener callbacks. onSuccess
 * parses the response arrays, pushes them into the adapters and writes them back to the same
 * per-city cache keys, so the next launch starts from the latest data. The grid and list are
 * resized by one-shot global-layout listeners whose flags are reset whenever new data arrives.
 * Click, item-click and page-change events from all three sections are routed through this one
 * class.
 */
package com.unicom.wopluslife.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.game.UMGameAgent;
import com.unicom.wopluslife.R;
import com.unicom.wopluslife.adapter.ActivityAdapter;
import com.unicom.wopluslife.adapter.ImagePagerAdapter;
import com.unicom.wopluslife.adapter.ServiceGridViewAdapter;
import com.unicom.wopluslife.annotation.BindFunc;
import com.unicom.wopluslife.annotation.FuncId;
import com.unicom.wopluslife.annotation.Injector;
import com.unicom.wopluslife.annotation.ViewId;
import com.unicom.wopluslife.data.ActivityItem;
import com.unicom.wopluslife.data.BannerItem;
import com.unicom.wopluslife.data.LayerInfo;
import com.unicom.wopluslife.data.ServiceItem;
import com.unicom.wopluslife.http.HttpAsyncClient;
import com.unicom.wopluslife.http.HttpListener;
import com.unicom.wopluslife.http.HttpMethod;
import com.unicom.wopluslife.http.HttpRequestParam;
import com.unicom.wopluslife.http.HttpResponseData;
import com.unicom.wopluslife.http.HttpStatus;
import com.unicom.wopluslife.user.UserAgent;
import com.unicom.wopluslife.utils.DisplayUtils;
import com.unicom.wopluslife.utils.ListUtils;
import com.unicom.wopluslife.utils.Logger;
import com.unicom.wopluslife.utils.PreferenceUtil;
import com.unicom.wopluslife.utils.ScreenUtils;
import com.unicom.wopluslife.utils.StringUtils;
import com.unicom.wopluslife.utils.Toaster;
import com.unicom.wopluslife.widget.HorizontalScrollViewPager;
import com.unicom.wopluslife.widget.ScrollIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Home tab that also acts as its own pager, click, item-click and HTTP listener, so every callback
 * below must tell its sources apart by tag, view id, parent type or request method.
 */
@BindFunc(FuncId.DOUBLE_CLICK_EXIT_APP)
public class TabHomeActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
		View.OnClickListener,AdapterView.OnItemClickListener, HttpListener{

	@ViewId(R.id.top_bar_title)
	private TextView mTopBarTitle = null;

	@ViewId(R.id.top_bar_right_text)
	private TextView mTopBarCityChoose = null;

	@ViewId(R.id.scroll_indicator_view)
	private ScrollIndicatorView mIndicatorView = null;

	@ViewId(R.id.auto_scroll_view)
	private HorizontalScrollViewPager mAutoScrollView = null;
	@ViewId(R.id.city_select_layout)
	private LinearLayout mCityChooseLayout = null;
	@ViewId(R.id.auto_scroll_view_layout)
	private RelativeLayout mAutoScrollViewLayout = null;

	/**
	 * Banner adapter in infinite-loop mode; its item count is the modulus used to map virtual
	 * pager positions back to real banners.
	 */
	private ImagePagerAdapter mBannerAdapter = null;
 	
 	@ViewId(R.id.service_grid_view)
 	private GridView mServiceGridView = null;
 	/**
 	 * Each section's listener and flag pair resizes that section once per data change: the flag is
 	 * set on the first layout pass and cleared just before new data is set, so the next layout
 	 * recomputes the height.
 	 */
 	private ViewTreeObserver.OnGlobalLayoutListener onListLayoutListener = null;
	private boolean onListViewHasLayout = false;
	
	
 	@ViewId(R.id.hot_activity_list_view)
	private ListView mListView = null;
 	private ActivityAdapter mHotActivitiesAdapter = null;
 	private ViewTreeObserver.OnGlobalLayoutListener onGridLayoutListener = null;
	private boolean onGridViewHasLayout = false;
 	private ServiceGridViewAdapter mServiceGridAdapter = null;
 	/**
 	 * The overlay's window manager and view are kept as fields so the click handlers and onDestroy
 	 * can remove the same view later.
 	 */
 	private WindowManager windowManager;
 	private RelativeLayout layerView;
 	/**
 	 * Image options for the overlay picture; built at the end of onCreate.
 	 */
 	DisplayImageOptions mDisplayOption;
    private ImageLoader mImageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_home);
    	// Field injection must precede the init calls below because they use the injected views.
    	Injector.inject(this, this);
    	
    	Injector.injectFuncs(this);
    	initTopBar();
    	// Overlay and page data are requested separately; both answers arrive through onSuccess,
    	// distinguished there by responseData.getMethod().
    	getLayerDataFromServer(this);
    	initScrollView();
    	initServiceGridView();
    	initActivityListView();
    	UMGameAgent.onEvent(this, "test");
    	getDataFromServer(this);
    	mDisplayOption = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
    			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565)
    			.considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();
	}
	

	/**
	 * Adds a full-screen overlay showing the image at url above the activity's own window. A tap
	 * on the top-right corner dismisses it, and a tap anywhere else opens linkUrl in
	 * WebViewActivity with title. Both paths clear UserAgent's showR1 flag, which onSuccess checks
	 * before it shows the overlay.
	 */
	private void showLayerView(String url, final String linkUrl, final String title) {
		windowManager = getWindowManager();
		
		layerView = new RelativeLayout(this);
		// -1 is MATCH_PARENT, so the overlay and its image fill the whole window.
		RelativeLayout.LayoutParams lp0 = new RelativeLayout.LayoutParams(-1, -1);
		layerView.setLayoutParams(lp0);
		layerView.setBackgroundResource(R.color.trans_gray);
		
		ImageView iv = new ImageView(this);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(-1, -1);
		iv.setLayoutParams(lp1);
		mImageLoader.displayImage(url, iv, mDisplayOption);
		layerView.addView(iv);
		
		
		// Skip target: with alpha 00 in the colour, the text is fully transparent, so this 120x120
		// box acts as an invisible tap area in the top-right corner.
		TextView tv = new TextView(this);
		tv.setText("跳过");
		tv.setTextColor(Color.parseColor("#00ffffff"));
		tv.setTextSize(60);
		RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(120,120);
		lp3.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT); 
		tv.setLayoutParams(lp3);
		layerView.addView(tv);
		
		
		
		// The window is sized from ScreenUtils rather than MATCH_PARENT, giving it exactly the
		// reported screen width and height.
		WindowManager.LayoutParams params= new WindowManager.LayoutParams();
		
		//设置Window type
		params.type=WindowManager.LayoutParams.TYPE_PHONE; 
		//设置图片格式，效果为背景透明 
		params.format=1; 
		//调整悬浮窗口显示的停靠位置为左侧置顶 
		params.gravity = Gravity.TOP|Gravity.LEFT; 
		//设置悬浮窗口长宽数据 
		params.width=ScreenUtils.getScreenWidth(this); 
		params.height= ScreenUtils.getScreenHeight(this); 
		
		// The window belongs to the window manager, not the activity, so it stays until one of the
		// click handlers below or onDestroy removes it.
		windowManager.addView(layerView, params);
		
		// The corner view consumes its own tap, so dismissing here does not also trigger the
		// layerView listener that opens the link.
		tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				windowManager.removeView(layerView);
				// Clearing the flag makes later GET_APP_LAYER responses skip the overlay while the
				// flag stays false.
				UserAgent.getInstance().setShowR1(false);
			}
		});
		
		layerView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(TabHomeActivity.this, WebViewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("linkUrl", linkUrl);
				bundle.putString("title", title);
				intent.putExtras(bundle);
				startActivity(intent);
				windowManager.removeView(layerView);
				UserAgent.getInstance().setShowR1(false);
			}
		});
		
	}
 	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Logger.d(this, "Name: " + UserAgent.getInstance().getCurCityName() 
				+ " Area: " + UserAgent.getInstance().getArea());
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		// getParent() is null once a click handler has already removed the view, so this check
		// keeps onDestroy from removing it a second time.
		if (windowManager != null && layerView != null && layerView.getParent() != null) {
			windowManager.removeViewImmediate(layerView);
		}
		super.onDestroy();
	}
	
	private void initTopBar() {
		mTopBarTitle.setText(getTitle());
		// The city label is shortened by StringUtils.getAtMostSixChar before display; tapping its
		// layout opens the city list through onClick.
		mTopBarCityChoose.setText(StringUtils.getAtMostSixChar(
				UserAgent.getInstance().getCurCityName()));
		mCityChooseLayout.setOnClickListener(this);
	}
	
	private void initScrollView() {
		int[] whPair = DisplayUtils.getScreenSize(this);
		// Banner height is width / 2.5, e.g. a 1080 px wide screen gives 432 px; the size is
		// applied only when it comes out positive.
		int scrollViewHeight = (int)(whPair[0]/2.5);
		if (scrollViewHeight > 0) {
			ViewGroup.LayoutParams params = mAutoScrollViewLayout.getLayoutParams();
			params.height = scrollViewHeight;
			params.width = whPair[0];
			mAutoScrollViewLayout.setLayoutParams(params);
		}
		// A single built-in banner keeps the pager populated before any cached or server data is
		// available.
		List<BannerItem> list = new ArrayList<BannerItem>();
		list.add(new BannerItem("http://api.app.example/res/2015/04/23/10f6b002-"
				+ "064a-40dd-8ceb-3a24252d3d33.jpeg", "迈向全联接世界", "www.advertiser.example/"));
		mBannerAdapter = new ImagePagerAdapter(this, 
				list).setInfiniteLoop(true);
		mBannerAdapter.setOnPagerClickListener(this);
		mAutoScrollView.setAdapter(mBannerAdapter);
		mAutoScrollView.setOnPageChangeListener(this);
		mAutoScrollView.setInterval(5000);
		mAutoScrollView.startAutoScroll();
		// Starts in the middle of the huge virtual range, on a multiple of the item count so
		// position % count is 0, the first banner. MAX_VALUE/2 is 1073741823; with 4 items the
		// remainder is 3, so the start is 1073741820. Users can then swipe a long way in either
		// direction.
		mAutoScrollView.setCurrentItem(Integer.MAX_VALUE/2 - 
				Integer.MAX_VALUE/2%mBannerAdapter.getItemsCount());
		mIndicatorView.setCurStressPos(mBannerAdapter.getItemsCount(), 0);
		
		try {
			// When nothing is cached, the default "" makes new JSONArray throw; the catch swallows
			// it and the built-in banner stays.
			String bannerJsonText = PreferenceUtil.getString(UserAgent.getInstance().getCurCityName(), 
					"pref_main_banner_key", "");
			JSONArray banner = new JSONArray(bannerJsonText);
			if (banner.length() > 0) {
				List<BannerItem> bannerList = new ArrayList<BannerItem>();
				for (int i=0; i<banner.length(); i++) {
					bannerList.add(new BannerItem().fromJson((JSONObject)banner.get(i)));
				}
				mBannerAdapter.setData(bannerList);
				mBannerAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets up the service grid with an empty list, a layout listener that sizes the grid, and then
	 * any services cached for the current city.
	 */
	private void initServiceGridView() {
		List<ServiceItem> list = new ArrayList<ServiceItem>();
		mServiceGridAdapter = new ServiceGridViewAdapter(this, true);
		mServiceGridAdapter.setData(list);
		mServiceGridView.setAdapter(mServiceGridAdapter);
		mServiceGridView.deferNotifyDataSetChanged();
		ViewTreeObserver observer = mServiceGridView.getViewTreeObserver();
		onGridLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				Log.d("TAG", "enter grid onGlobalLayout");
				if (!onGridViewHasLayout) {
					onGridViewHasLayout =true;
					// Height falls back to 100 dp when the adapter is empty; otherwise it is the
					// first cell's unconstrained measured height times two, e.g. a 150 px cell
					// gives 300 px for two rows.
					int gridViewHeight = DisplayUtils.dip2px(getContext(),100);
					ListAdapter adapter = mServiceGridView.getAdapter();
					if (adapter.getCount() > 0) {
						View gridItem = adapter.getView(0, null, mServiceGridView);
						gridItem.measure(0, 0);
						gridViewHeight = gridItem.getMeasuredHeight()*2;
					}
					ViewGroup.LayoutParams params = mServiceGridView.getLayoutParams();
					params.height = gridViewHeight;
					mServiceGridView.setLayoutParams(params);
				}
			}
			
		};
		observer.addOnGlobalLayoutListener(onGridLayoutListener);
		mServiceGridView.setOnItemClickListener(this);
		
		try {
			String serviceJsonText = PreferenceUtil.getString(UserAgent.getInstance().getCurCityName(), 
					"pref_main_service_key", "");
			JSONArray service = new JSONArray(serviceJsonText);
			if (service.length() > 0) {
				List<ServiceItem> serviceList = new ArrayList<ServiceItem>();
				for (int i=0; i<service.length(); i++) {
					serviceList.add(new ServiceItem().fromJson((JSONObject)service.get(i)));
				}
				// Clearing the flag before notifying lets the layout listener resize the grid for
				// the cached items.
				onGridViewHasLayout = false;
				mServiceGridAdapter.setData(serviceList);
				mServiceGridAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets up the activity list the same way as the grid: empty data first, a layout listener that
	 * sizes the list, then any activities cached for the current city.
	 */
	private void initActivityListView() {
		mHotActivitiesAdapter = new ActivityAdapter(this); 
		List<ActivityItem> list = new ArrayList<ActivityItem>();
		mHotActivitiesAdapter.setData(list, System.currentTimeMillis());
		mHotActivitiesAdapter.setInActivityPage(false);
		mListView.setAdapter(mHotActivitiesAdapter);
		mHotActivitiesAdapter.notifyDataSetChanged();
		ViewTreeObserver observer = mListView.getViewTreeObserver();
		onListLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				Log.d("TAG", "enter onGlobalLayout");
				if (!onListViewHasLayout) {
					onListViewHasLayout =true;
					// Sets the list height to ListUtils.getLitViewHeight plus one divider between
					// each pair of rows, e.g. 3 rows, a 2 px divider and 600 px gives 2*2+600 =
					// 604 px.
					int height = ListUtils.getLitViewHeight(mListView);
					ViewGroup.LayoutParams params = mListView.getLayoutParams();
					params.height = mListView.getDividerHeight()*(mListView.getCount()-1)+height;
					mListView.setLayoutParams(params);
				}
			}
			
		};
		observer.addOnGlobalLayoutListener(onListLayoutListener);
		mListView.setOnItemClickListener(this);
		
		try {
			String activityJsonText = PreferenceUtil.getString(UserAgent.getInstance().getCurCityName(), 
					"pref_main_activity_key", "");
			// The cached server timestamp goes to the adapter with the items; without a stored one
			// the current time is used.
			long timestamp = PreferenceUtil.getLong(UserAgent.getInstance().getCurCityName(), 
					"pref_main_timestamp_key", System.currentTimeMillis());
			JSONArray activity = new JSONArray(activityJsonText);
			if (activity.length() > 0) {
				List<ActivityItem> activityList = new ArrayList<ActivityItem>();
				for (int i=0; i<activity.length(); i++) {
					activityList.add(new ActivityItem().fromJson((JSONObject)activity.get(i)));
				}
				onListViewHasLayout = false;
				mHotActivitiesAdapter.setData(activityList, timestamp);
				mHotActivitiesAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends an empty JSON body with the false flag and this activity as listener; a request that
	 * throws while being built or queued is only logged.
	 */
	private void getDataFromServer(Context context) {
		try {
			HttpAsyncClient.getInstance().request(
					new HttpRequestParam(context, HttpMethod.GET_MAIN_PAGE_DATA, 
							new JSONObject(), false, this));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	private void getLayerDataFromServer(Context context) {
		try {
			HttpAsyncClient.getInstance().request(
					new HttpRequestParam(context, HttpMethod.GET_APP_LAYER, 
							new JSONObject(), false, this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Maps the virtual page to a real banner index, e.g. 3 banners and position 1073741825
		// give index 2, and highlights that indicator dot.
		Log.d("HomeActivity", "onPageSelected: " + position%mBannerAdapter.getItemsCount());
		mIndicatorView.setCurStressPos(mBannerAdapter.getItemsCount(), 
				position%mBannerAdapter.getItemsCount());
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	
	
	@Override
	public void onClick(View view) {
		// Banner pages carry their BannerItem as a tag under R.id.banner_url; any other view falls
		// through to the id switch, where the back button only logs.
		BannerItem bannerItem = (BannerItem)view.getTag(R.id.banner_url);
		if (bannerItem != null) {
			Logger.d(this, "bannerUrl: " + bannerItem.getUrl());
			Intent i = new Intent(this, WebViewActivity.class);
			i.putExtra("intent_extra_banner_item", bannerItem);
			startActivity(i);
		} else {
			switch (view.getId()) {
			case R.id.city_select_layout: {
				Intent i = new Intent(this, CityListActivity.class);
				startActivity(i);
				break;
			}
			case R.id.top_bar_left_btn:
				Logger.d(this, "back btn clicked!");
				break;
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The parent type tells which section was tapped: list rows open their ActivityItem in
		// WebViewActivity, and grid cells open their ServiceItem.
		if (parent instanceof ListView) {
			Log.d("TAG", "ListView position: " + position);
			Intent i = new Intent(this, WebViewActivity.class);
			i.putExtra("intent_extra_activity_item", 
					(ActivityItem)mHotActivitiesAdapter.getItem(position));
			startActivity(i);
		} else if (parent instanceof GridView) {
			Log.d("TAG", "GridView position: " + position);
			// The last grid position opens ServiceListActivity instead of a web page, so that cell
			// is treated as an entry point rather than a service.
			if (position == mServiceGridAdapter.getCount() - 1) {
				startActivity(new Intent(this, ServiceListActivity.class));
			} else {
				Intent i = new Intent(this, WebViewActivity.class);
				i.putExtra("intent_extra_service_item", 
						(ServiceItem)mServiceGridAdapter.getItem(position));
				startActivity(i);
			}
		}
	}

	@Override
	public void onSuccess(HttpResponseData responseData) {
		try {
			if (responseData != null && responseData.getData() != null) {
				
				// The overlay shows only for the layer request, only while showR1 is set, and only
				// from the first "ads" entry that has a non-empty image URL.
				if (HttpMethod.GET_APP_LAYER == responseData.getMethod()) {
					if (UserAgent.getInstance().isShowR1()) {
						JSONArray layer = responseData.getData().optJSONArray("ads");
						if (layer.length() > 0) {
							List<LayerInfo> list = new ArrayList<LayerInfo>();
							for (int i=0; i<layer.length(); i++) {
								list.add(new LayerInfo().fromJson((JSONObject)layer.get(i)));
							}
							LayerInfo info = list.get(0);
							String imageUrl = info.getImgUrl();
							String linkUrl = info.getAdLink();
							String title = info.getTitle();
							if (imageUrl != null && !"".equals(imageUrl)) {
								showLayerView(imageUrl, linkUrl, title);
							}
						}
					}
				}
				
				
				// The response timestamp is stored per city and passed to the activity adapter,
				// matching what initActivityListView reads back on the next launch.
				PreferenceUtil.putLong(UserAgent.getInstance().getCurCityName(), 
						"pref_main_timestamp_key", responseData.getTimestamp());
				
				// Each block below replaces a section only when its array is non-empty, so an
				// empty array leaves the current items and the cache as they are.
				JSONArray activity = responseData.getData().optJSONArray("acts");
				if (activity.length() > 0) {
					List<ActivityItem> list = new ArrayList<ActivityItem>();
					for (int i=0; i<activity.length(); i++) {
						list.add(new ActivityItem().fromJson((JSONObject)activity.get(i)));
					}
					onListViewHasLayout = false;
					mHotActivitiesAdapter.setData(list, responseData.getTimestamp());
					mHotActivitiesAdapter.notifyDataSetChanged();
					PreferenceUtil.putString(UserAgent.getInstance().getCurCityName(), 
							"pref_main_activity_key", activity.toString());
				}
				
				JSONArray service = responseData.getData().optJSONArray("apps");
				if (service.length() > 0) {
					List<ServiceItem> list = new ArrayList<ServiceItem>();
					for (int i=0; i<service.length(); i++) {
						list.add(new ServiceItem().fromJson((JSONObject)service.get(i)));
					}
					// Clearing the flag before notifying lets the layout listener recompute the
					// grid height for the new item count.
					onGridViewHasLayout = false;
					mServiceGridAdapter.setData(list);
					mServiceGridAdapter.notifyDataSetChanged();
					PreferenceUtil.putString(UserAgent.getInstance().getCurCityName(), 
							"pref_main_service_key", service.toString());
				}
				
				// The banner list is read from the same "ads" key the overlay uses; the JSON is
				// cached as received so initScrollView can rebuild it per city.
				JSONArray banner = responseData.getData().optJSONArray("ads");
				if (banner.length() > 0) {
					List<BannerItem> list = new ArrayList<BannerItem>();
					for (int i=0; i<banner.length(); i++) {
						list.add(new BannerItem().fromJson((JSONObject)banner.get(i)));
					}
					mBannerAdapter.setData(list);
					mBannerAdapter.notifyDataSetChanged();
					PreferenceUtil.putString(UserAgent.getInstance().getCurCityName(), 
							"pref_main_banner_key", banner.toString());
				}
			}
		} catch (Exception e) {
			// Any parsing error ends the update at that point, so the sections handled earlier
			// keep their new data and the later ones keep what they had.
			e.printStackTrace();
		}
	}

	@Override
	public void onFail(HttpResponseData responseData) {
		if (responseData != null) {
			// Only the no-network status gets handling here, hiding the wait view and showing a
			// toast; other failures leave the screen on its cached or default content.
			if (responseData.getStatus() == HttpStatus.NO_NETWORK) {
				hideWaitView(getContext());
				Toaster.toast(this, getString(R.string.no_network));
			}
		}
		
	}

	@Override
	public void onProgress(HttpResponseData data, int progress) {
		
	}

	/**
	 * Timeouts and progress are ignored, so the screen keeps whatever cached or default content it
	 * already shows.
	 */
	@Override
	public void onTimeOut(HttpResponseData data) {
		
	}
	
}
