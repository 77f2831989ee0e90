/*
 * Shows a city picker and applies the choice in one of two modes set by an intent extra. In
 * profile mode the list comes from a bundled assets file, and a tap returns the city to the caller
 * with result code 2015. Otherwise a cached list from preferences is shown at once while a fresh
 * list is requested from the server; the response replaces the list and the cache. A tap then
 * requests main page data for the new city, stores it under that city's name and opens
 * MainActivity. A header with the located city and hot-city buttons, a letter slide bar and a
 * search filter all feed the same click handlers.
 */
package com.unicom.wopluslife.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.unicom.wopluslife.R;
import com.unicom.wopluslife.adapter.GroupCityAdapter;
import com.unicom.wopluslife.annotation.Injector;
import com.unicom.wopluslife.annotation.ViewId;
import com.unicom.wopluslife.data.City;
import com.unicom.wopluslife.http.HttpAsyncClient;
import com.unicom.wopluslife.http.HttpListener;
import com.unicom.wopluslife.http.HttpMethod;
import com.unicom.wopluslife.http.HttpRequestParam;
import com.unicom.wopluslife.http.HttpResponseData;
import com.unicom.wopluslife.http.HttpStatus;
import com.unicom.wopluslife.user.UserAgent;
import com.unicom.wopluslife.utils.FileUtils;
import com.unicom.wopluslife.utils.LayoutTraveler;
import com.unicom.wopluslife.utils.Logger;
import com.unicom.wopluslife.utils.PreferenceUtil;
import com.unicom.wopluslife.utils.Toaster;
import com.unicom.wopluslife.widget.SlideBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择城市界面控制器
 */
public class CityListActivity extends BaseActivity implements View.OnClickListener,
        SlideBar.OnTouchLetterChangeListener, AdapterView.OnItemClickListener, HttpListener {

    /**
     * Flattened list of every city across all region groups; the search filter always starts from
     * this full list, not from the adapter's current contents.
     */
    private List<City> mAllCityList = null;
    private GroupCityAdapter mCityAdapter;
    /**
     * Header holding the located city and hot-city buttons; kept in a field so it can be removed
     * and re-added by setListData and the search watcher.
     */
    private View mHeaderView = null;

    @ViewId(R.id.city_search_input)
    private EditText mInputView;

    @ViewId(R.id.float_letter)
    private TextView mLetterView;

    @ViewId(android.R.id.list)
    private ListView mListView;

    @ViewId(R.id.slideBar)
    private SlideBar mSlideBar;

    @ViewId(R.id.top_bar_left_btn)
    private ImageView mTopBarBackBtn;

    @ViewId(R.id.top_bar_right_text)
    private TextView mTopBarCityChose;

    @ViewId(R.id.top_bar_right_img)
    private ImageView mTopBarRightIcon;

    @ViewId(R.id.top_bar_title)
    private TextView mTopBarTitle;

    // 是否是从个人档案那儿过来的，这时选择完城市后返回结果即可
    private boolean isFromUserInfoPage = false;
    /**
     * Last list position reached through the slide bar, reused when a touched letter has no
     * cities.
     */
    private int prePosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list);

        // Injection must run before initTopBar and loadListData, because both use @ViewId fields
        // that are null until then.
        Injector.inject(this, this);
        isFromUserInfoPage = getIntent().getBooleanExtra("intent_extra_city_choose_native", false);
        initTopBar();
        // The list is loaded before the watcher is attached, so early text changes can see a
        // non-null adapter.
        loadListData(this);
        initView();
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
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initTopBar() {
        mTopBarBackBtn.setOnClickListener(this);
        mTopBarTitle.setText(getTitle());
        mTopBarCityChose.setVisibility(View.GONE);
        mTopBarRightIcon.setVisibility(View.GONE);
    }

    private void initView() {
        mInputView.addTextChangedListener(mWatcher);
    }

    private void loadListData(Context context) {
        try {
            if (isFromUserInfoPage) {
                // 从assets目录获取城市列表
                String cityListJson = FileUtils.readFromAssetsFile(context, "json/regions.json");
                if (!TextUtils.isEmpty(cityListJson)) {
                    JSONObject json = new JSONObject(cityListJson);
                    JSONObject jsonObject = json.optJSONObject("data");
                    if (null != jsonObject) {
                        setListData(jsonObject);
                    }
                }
            } else {
                String cityListJson = PreferenceUtil.getString("pref_city_list_key", "");
                if (!TextUtils.isEmpty(cityListJson)) {
                    JSONObject json = new JSONObject(cityListJson);
                    setListData(json);
                } else {
                    // The wait view appears only when there is no cached list; with a cache the
                    // old list stays usable while the request runs.
                    showWaitView(this, getString(R.string.get_city_list));
                }
                // 从服务器端获取最新的城市列表
                HttpAsyncClient.getInstance().request(new HttpRequestParam(context, HttpMethod.GET_VALID_CITY_LIST, new JSONObject(), false, this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mutable counter so the anonymous Processor below can advance a position, since it can only
     * capture final locals.
     */
    class Indexer {
        private int index = 0;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void addIndex() {
            this.index++;
        }
    }

    /**
     * Fills the header: the located city label, then one hot city per Button in the order
     * LayoutTraveler visits them. Lookups through mHeaderView assume the caller already assigned
     * headerView to that field, as setListData does.
     */
    private void renderHeaderView(View headerView, final List<City> hotCityList,
                                  final String hotCitiesName, final View.OnClickListener listener) {
        if (null != headerView) {
            TextView curLocation = ((TextView) headerView.findViewById(R.id.cur_city_location));

            // A non-empty real located city name wins over the current city name, the same choice
            // that onClick makes for this layout.
            if (!TextUtils.isEmpty(UserAgent.getInstance().getRealCurCityName())) {
                curLocation.setText(UserAgent.getInstance().getRealCurCityName());
            } else {
                curLocation.setText(UserAgent.getInstance().getCurCityName());
            }

            LinearLayout curLocationLayout = (LinearLayout) mHeaderView.findViewById(R.id.cur_city_location_layout);
            curLocationLayout.setOnClickListener(listener);

            if (!TextUtils.isEmpty(hotCitiesName)) {
                TextView hotCitiesText = (TextView) mHeaderView.findViewById(R.id.header_field_name);
                hotCitiesText.setText(hotCitiesName);
            }
            final Indexer indexer = new Indexer();

            // Example: with 3 hot cities and 5 buttons, buttons 0 to 2 show names and carry their
            // City as tag, while buttons 3 and 4 are hidden with no listener. The index only
            // advances on Buttons, so other views do not use up cities.
            LayoutTraveler.build(new LayoutTraveler.Processor() {
                @Override
                public void process(View view) {
                    if (view instanceof Button) {
                        if (indexer.getIndex() < hotCityList.size()) {
                            view.setOnClickListener(listener);
                            view.setVisibility(View.VISIBLE);
                            ((Button) view).setText(hotCityList.get(indexer.getIndex()).getName());
                            // onClick reads this tag back to know which hot city was tapped.
                            view.setTag(hotCityList.get(indexer.getIndex()));
                        } else {
                            view.setOnClickListener(null);
                            view.setVisibility(View.GONE);
                        }
                        indexer.addIndex();
                    }
                }
            }).travel((ViewGroup) headerView);
        }
    }

    /**
     * Builds the header and the full list from one payload. A missing "otherRegions", "allRegions"
     * or inner "citys" array throws inside the try, and the catch only prints the trace.
     */
    private void setListData(JSONObject jsonObject) {
        try {
            List<City> hotCityList = new ArrayList<City>();

            // 热门城市
            JSONObject otherRegionsJson = jsonObject.optJSONObject("otherRegions");
            JSONArray otherRegionsArray = otherRegionsJson.optJSONArray("citys");
            // With an empty hot-city array, no header is built and any earlier header stays as it
            // was.
            if (otherRegionsArray.length() > 0) {
                String hotCitiesName = otherRegionsJson.optString("key");
                for (int i = 0; i < otherRegionsArray.length(); i++) {
                    JSONObject cityJson = (JSONObject) otherRegionsArray.get(i);
                    City city = new City().fromJson(cityJson);
                    hotCityList.add(city);
                }

                // The old header is removed first so a second call, from cache then server, does
                // not stack two headers.
                if (mListView.getHeaderViewsCount() > 0 && mHeaderView != null) {
                    mListView.removeHeaderView(mHeaderView);
                }
                mHeaderView = LayoutInflater.from(this).inflate(R.layout.city_list_header, null);
                renderHeaderView(mHeaderView, hotCityList, hotCitiesName, this);

                mListView.addHeaderView(mHeaderView);
            }

            // 所有城市
            mAllCityList = new ArrayList<City>();
            // Each element of "allRegions" is a group with its own "citys" array; only the cities
            // are kept, in group order, and the adapter does the grouping.
            JSONArray allRegionsArray = jsonObject.optJSONArray("allRegions");
            Logger.d(this, "allRegions len: " + allRegionsArray.length());

            for (int i = 0; i < allRegionsArray.length(); i++) {
                JSONObject regionsJson = (JSONObject) allRegionsArray.get(i);
                JSONArray regionsJsonArray = regionsJson.optJSONArray("citys");
                for (int j = 0; j < regionsJsonArray.length(); j++) {
                    JSONObject cityJson = (JSONObject) regionsJsonArray.get(j);
                    mAllCityList.add(new City().fromJson(cityJson));
                }
            }
            // A new adapter is made on every call, so later filtering works on the latest data.
            mCityAdapter = new GroupCityAdapter(this, mAllCityList);
            mListView.setAdapter(mCityAdapter);

            mSlideBar.setOnTouchLetterChangeListener(this);
            mListView.setOnItemClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The wait view is shown before the check, but the request is only made for a city with an id
     * other than -1 and a non-empty name. The UserAgent area and name are set first, and onSuccess
     * later stores the main page data under that name.
     */
    private void changeCity(Context context, City city) {
        //change area
        showWaitView(this, getString(R.string.change_cur_city));
        if (city.getId() != -1 && !TextUtils.isEmpty(city.getName())) {
            UserAgent.getInstance().setArea(city.getId());
            UserAgent.getInstance().setCurCityName(city.getName());
            HttpAsyncClient.getInstance().request(new HttpRequestParam(context, HttpMethod.GET_MAIN_PAGE_DATA,
                    new JSONObject(), false, this));
        }
    }

    @Override
    public void onClick(View v) {
        // Only hot-city header buttons are Buttons here; other clicks are routed by view id.
        if (v instanceof Button) {
            // 热门城市
            City city = (City) v.getTag();
            Logger.d(this, "click: " + city.getName() + " id: " + city.getId());
            if (isFromUserInfoPage) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("city", city.getName());
                returnIntent.putExtra("id", city.getId());
                UserAgent.getInstance().setFieldsChanged(true);
                // Profile mode returns the name and id with result code 2015 and marks the user
                // fields as changed.
                setResult(2015, returnIntent);
                finish();
            } else {
                changeCity(this, city);
            }
        } else {
            switch (v.getId()) {
                // Prefers the real located city and area over the current ones whenever the real
                // name is not empty.
                case R.id.cur_city_location_layout:     // 当前定位的城市
                    Logger.d(this, "click: " + UserAgent.getInstance().getCurCityName() + " id: " + UserAgent.getInstance().getArea());
                    if (isFromUserInfoPage) {
                        Intent returnIntent = new Intent();
                        if (!TextUtils.isEmpty(UserAgent.getInstance().getRealCurCityName())) {
                            returnIntent.putExtra("city", UserAgent.getInstance().getRealCurCityName());
                            returnIntent.putExtra("id", UserAgent.getInstance().getRealArea());
                        } else {
                            returnIntent.putExtra("city", UserAgent.getInstance().getCurCityName());
                            returnIntent.putExtra("id", UserAgent.getInstance().getArea());
                        }
                        UserAgent.getInstance().setFieldsChanged(true);
                        setResult(2015, returnIntent);

                        finish();
                    } else {
                        if (!TextUtils.isEmpty(UserAgent.getInstance().getRealCurCityName())) {
                            // The located city is wrapped in a City so it takes the same
                            // changeCity path as a list pick.
                            City city = new City(UserAgent.getInstance().getRealArea(), -1,
                                    UserAgent.getInstance().getRealCurCityName(), "", "");
                            changeCity(this, city);
                        } else {
                            City city = new City(UserAgent.getInstance().getArea(), -1,
                                    UserAgent.getInstance().getCurCityName(), "", "");
                            changeCity(this, city);
                        }
                    }
                    break;
                case R.id.top_bar_left_btn:
                    if (isFromUserInfoPage) {
                        Intent returnIntent = new Intent();
                        // Backing out of profile mode still returns code 2015, but with an empty
                        // name and id -1 and without marking fields changed.
                        returnIntent.putExtra("city", "");
                        returnIntent.putExtra("id", -1);
                        setResult(2015, returnIntent);
                        finish();
                    } else {
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onTouchLetterChange(boolean touched, String letter) {
        mLetterView.setText(letter);
        if (touched) {  // 手指按下，显示
            mLetterView.setVisibility(View.VISIBLE);
        } else {        // 手指抬起，隐藏
            // The floating letter is hidden 100 ms after the finger lifts instead of at once.
            mLetterView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mLetterView.setVisibility(View.GONE);
                }
            }, 100);
        }

        // Example: touching "Q" when no city starts with Q gives -1, so the list returns to the
        // last good position instead of jumping.
        int position = mCityAdapter.indexOf(letter);
        if (position == -1) {
            mListView.setSelection(prePosition);
        } else {
            mListView.setSelection(position);
            prePosition = position;
        }
    }

    private TextWatcher mWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s == null) {
                return;
            }
            // In city-switch mode, any search text removes the hot-city header and clearing the
            // text adds it back; profile mode leaves the header alone.
            if (!isFromUserInfoPage) {
                if (!TextUtils.isEmpty(s.toString())) {
                    mListView.removeHeaderView(mHeaderView);
                } else if (mHeaderView != null) {
                    mListView.addHeaderView(mHeaderView);
                }
            }
            if (mAllCityList != null && mCityAdapter != null) {
                // Each change filters the full list again, so deleting characters widens results.
                mCityAdapter.filter(mAllCityList, s.toString());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The header flag lets the adapter map a ListView position that counts the header onto its
        // own items; a null result, such as a header tap, is ignored.
        City city = (City) mCityAdapter.getItem(position, mListView.getHeaderViewsCount() > 0);
        if (city == null) {
            return;
        }
        Logger.d(this, "item click position: " + position + " city: " + city.getName() + " id: " + city.getId());
        // Entries with id -1 cannot be chosen.
        if (city.getId() != -1) {
            if (isFromUserInfoPage) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("city", city.getName());
                returnIntent.putExtra("id", city.getId());
                UserAgent.getInstance().setFieldsChanged(true);
                setResult(2015, returnIntent);
                finish();
            } else {
                changeCity(this, city);
            }
        }
    }

    @Override
    public void onSuccess(HttpResponseData responseData) {
        if (null != responseData && null != responseData.getData()) {
            if (HttpMethod.GET_VALID_CITY_LIST == responseData.getMethod()) {
                // Status code 100 is the only one treated as success for both requests.
                if (100 == responseData.getStatusCode()) {
                    setListData(responseData.getData());
                    // 更新本地城市列表
                    PreferenceUtil.putString("pref_city_list_key", responseData.getData().toString());
                } else {
                    Toaster.toast(this, getString(R.string.get_city_list_failed));
                }
            } else if (HttpMethod.GET_MAIN_PAGE_DATA == responseData.getMethod()) {
                if (100 == responseData.getStatusCode()) {
                    // 保存本城市的数据
                    JSONArray acts = responseData.getData().optJSONArray("acts");
                    if (acts.length() > 0) {
                        PreferenceUtil.putString(UserAgent.getInstance().getCurCityName(),
                                "pref_main_activity_key", acts.toString());
                    }

                    JSONArray apps = responseData.getData().optJSONArray("apps");
                    if (apps.length() > 0) {
                        PreferenceUtil.putString(UserAgent.getInstance().getCurCityName(),
                                "pref_main_service_key", apps.toString());
                    }

                    JSONArray banner = responseData.getData().optJSONArray("ads");
                    if (banner.length() > 0) {
                        PreferenceUtil.putString(UserAgent.getInstance().getCurCityName(),
                                "pref_main_banner_key", banner.toString());
                    }
                    hideWaitView(this);

                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Toaster.toast(this, "切换城市失败");
                }
            }
        }
        // Runs on every path, including missing data and non-100 status codes.
        hideWaitView(this);
    }

    @Override
    public void onFail(HttpResponseData responseData) {
        // Every failure hides the wait view; only the no-network failure shows a message.
        hideWaitView(getContext());
        if (null != responseData && responseData.getStatus() == HttpStatus.NO_NETWORK) {
            Toaster.toast(this, getString(R.string.no_network));
        }
    }

    @Override
    public void onProgress(HttpResponseData httpResponseData, int progress) {

    }

    @Override
    public void onTimeOut(HttpResponseData httpResponseData) {

    }
}
