/*
 * Shows a searchable, letter-indexed list of cities and lets the user pick one as the service
 * city. onCreate requests the valid city list, and onSuccess hands the JSON to setListData.
 * setListData builds a header of hot-city buttons plus the current location, then fills a grouped
 * adapter from the flattened region list. Typing in the search box hides the header and filters
 * the adapter, and the slide bar jumps the list to a letter. A pick from a header button, the
 * location row or a list row goes through changeCity, which stores the city, broadcasts a refresh
 * and closes the screen.
 */
package com.unicom.wagarpass.activity;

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

import com.unicom.wagarpass.R;
import com.unicom.wagarpass.adapter.GroupCityAdapter;
import com.unicom.wagarpass.annotation.Injector;
import com.unicom.wagarpass.annotation.ViewId;
import com.unicom.wagarpass.data.City;
import com.unicom.wagarpass.http.HttpAsyncClient;
import com.unicom.wagarpass.http.HttpListener;
import com.unicom.wagarpass.http.HttpMethod;
import com.unicom.wagarpass.http.HttpRequestParam;
import com.unicom.wagarpass.http.HttpResponseData;
import com.unicom.wagarpass.http.HttpStatus;
import com.unicom.wagarpass.user.UserAgent;
import com.unicom.wagarpass.utils.ActivityManager;
import com.unicom.wagarpass.utils.LayoutTraveler;
import com.unicom.wagarpass.utils.Logger;
import com.unicom.wagarpass.utils.Toaster;
import com.unicom.wagarpass.widget.SlideBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityListActivity extends BaseActivity implements View.OnClickListener, SlideBar.OnTouchLetterChangeListener, AdapterView.OnItemClickListener, HttpListener {

    @ViewId(R.id.top_bar_left_btn) private TextView mTopBarBackBtn;
    @ViewId(R.id.top_bar_title) private TextView mTopBarTitle;
    @ViewId(R.id.top_bar_right_text) private TextView mTopBarCityChose;
    @ViewId(R.id.top_bar_right_img) private ImageView  mTopBarRightIcon;
    @ViewId(R.id.city_search_input) private EditText mInputView;
    @ViewId(R.id.float_letter) private TextView mLetterView;
    @ViewId (android.R.id.list) private ListView mListView;
    @ViewId(R.id.slideBar) private SlideBar mSlideBar;
    @ViewId(R.id.no_network_layout) private LinearLayout mNoNetworkLayout;
    @ViewId(R.id.btn_reload) private Button mReload;
    /**
     * Flat list of every city from allRegions, each stamped with its uppercased group key. It
     * stays null until the first successful load, and the search watcher checks for that before
     * filtering.
     */
    private List<City> mAllCityList = null;
    private GroupCityAdapter mCityAdapter;
    /**
     * The inflated header that holds the current location and the hot-city buttons. It is kept so
     * that a reload can remove the old one and the search watcher can detach and reattach it.
     */
    private View mHeaderView = null;
    /**
     * Last list position the slide bar jumped to, reused when the touched letter has no cities.
     */
    private int prePosition = 0;
    private int comeFrom = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list);

        // Runs after setContentView so the layout exists when the @ViewId fields are bound;
        // initTopBar and initView below dereference those fields.
        Injector.inject(this, this);
        ActivityManager.getInstance().pushActivity(this);

        // Read from the "comeFrom" extra, defaulting to 0 when the extra is absent.
        comeFrom = getIntent().getIntExtra("comeFrom", 0);

        initTopBar();
        initView();
        getDataFromServer(this);
    }

    private void getDataFromServer(Context context)
    {
        try{
            // The wait view is hidden again in onSuccess, onFail and onTimeOut; if building the
            // request throws, the exception is only printed.
            showWaitView(this,"");
            HttpAsyncClient.getInstance().request(new HttpRequestParam(context,HttpMethod.GET_VALID_CITY_LIST,
                            new JSONObject(), false, this));
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /***
     * 生命周期
     */
    @Override
    protected void onStart()
    {
        super.onStart();
    }

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

    private void initTopBar()
    {
        mTopBarBackBtn.setOnClickListener(this);
        mTopBarTitle.setText(getTitle());
        mTopBarCityChose.setVisibility(View.GONE);
        mTopBarRightIcon.setVisibility(View.GONE);
    }

    private void initView()
    {
        mInputView.addTextChangedListener(mWatcher);
        mReload.setOnClickListener(this);
    }

    /**
     * Mutable counter for the anonymous Processor in renderHeaderView, which cannot reassign a
     * captured local int; it tracks how many buttons have been visited so far.
     */
    class Indexer
    {
        private int index = 0;

        // the argument is ignored; counting always starts at 0
        Indexer(int index)
        {
        }

        public int getIndex()
        {
            return index;
        }

        public void setIndex(int index)
        {
            this.index = index;
        }

        public void addIndex()
        {
            this.index++;
        }

    }

    /**
     * The location row shows the real current city name when UserAgent has one, and the region
     * name otherwise. Both that row and the hot-city buttons use listener, which is this activity.
     * A non-empty key becomes the section title.
     */
    private void renderHeaderView(View headView, final List<City> hotCities, String key, final View.OnClickListener listener)
    {
        if(headView != null) {

            //1.set current city location
            TextView location = (TextView)headView.findViewById(R.id.cur_city_location);
            if (!TextUtils.isEmpty(UserAgent.getInstance().getRealCurCityName())) {
                location.setText(UserAgent.getInstance().getRealCurCityName());
            } else {
                location.setText(UserAgent.getInstance().getRegionName());
            }
            LinearLayout curLocation = (LinearLayout) mHeaderView.findViewById(R.id.cur_city_location_layout);
            curLocation.setOnClickListener(listener);

            //2.set hot cities
            if(!TextUtils.isEmpty(key)) {
                TextView field = (TextView) mHeaderView.findViewById(R.id.header_field_name);
                field.setText(key);
            }

            final Indexer indexer = new Indexer(0);

            ViewGroup rootLayout = (ViewGroup)headView;
            // Each Button under the header is visited in the order LayoutTraveler reports them.
            // The first hotCities.size() buttons get a city as text and tag, and the rest are
            // hidden with no listener. For example, 3 hot cities and 5 buttons leave buttons 0–2
            // visible and 3–4 gone.
            LayoutTraveler.build(new LayoutTraveler.Processor(){
                @Override
                public void process(View v) {
                    if(v instanceof Button) {
                        if(indexer.getIndex() < hotCities.size()) {
                            v.setOnClickListener(listener);
                            v.setVisibility(View.VISIBLE);
                            ((Button) v).setText(hotCities.get(indexer.getIndex()).getName());
                            // onClick reads this tag back to learn which City was pressed.
                            v.setTag(hotCities.get(indexer.getIndex()));
                        }else {
                            v.setOnClickListener(null);
                            v.setVisibility(View.GONE);
                        }
                        // Counts every button, shown or hidden, so the index equals the button's
                        // position in traversal order.
                        indexer.addIndex();

                    }

                }

            }).travel(rootLayout);

        }

    }

    /**
     * Parses the city-list response. Any exception, such as a missing "otherRegions" or
     * "allRegions" object, is printed and stops parsing at that point. An adapter set by an
     * earlier load is then left unchanged.
     */
    private void setListData(JSONObject areasJson)
    {
        try {
            List<City> hotCities = new ArrayList<City>();
            JSONObject otherRegions = areasJson.optJSONObject("otherRegions");
            JSONArray cities = otherRegions.optJSONArray("citys");
            // A new header is built only when hot cities exist; with an empty array, any old
            // header stays attached.
            if(cities.length() > 0) {
                String key = otherRegions.optString("key");
                for(int j = 0; j < cities.length(); j++) {
                    JSONObject json = (JSONObject)cities.get(j);

                    City city = new City().fromJson(json);
                    hotCities.add(city);
                }
                // Removing the previous header first keeps a reload from stacking a second header
                // above the list.
                if (mListView.getHeaderViewsCount() > 0 && mHeaderView != null) {
                    mListView.removeHeaderView(mHeaderView);
                }
                mHeaderView = LayoutInflater.from(this).inflate(R.layout.city_list_header, null);
                renderHeaderView(mHeaderView, hotCities, key, this);
                mListView.addHeaderView(mHeaderView);
            }

            mAllCityList = new ArrayList<>();
            JSONArray allRegions = areasJson.optJSONArray("allRegions");

            Logger.d(this, "allRegions group len: " + allRegions.length());
            for (int i = 0; i < allRegions.length(); i++) {
                JSONObject group = (JSONObject) allRegions.get(i);
                // The group key is uppercased and set on every city in that group; for example,
                // {"key":"b","citys":[c1,c2]} adds c1 and c2, both with key "B".
                String key = group.getString("key").toUpperCase();
                JSONArray items = group.optJSONArray("citys");
                for (int j = 0; j < items.length(); j++) {
                    City c = new City().fromJson((JSONObject) items.get(j));
                    c.setKey(key);
                    mAllCityList.add(c);
                }
            }
            // Each successful load replaces the adapter. The slide-bar and item-click listeners
            // are attached only now that data exists.
            mCityAdapter = new GroupCityAdapter(this, mAllCityList);
            mListView.setAdapter(mCityAdapter);
            mSlideBar.setOnTouchLetterChangeListener(this);
            mListView.setOnItemClickListener(this);

        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * The wait view is always shown first. A city is stored as the service city only when its id
     * is not -1 and its name is non-empty; a refresh broadcast is then sent, and this screen is
     * popped and finished.
     */
    private void changeCity(Context context, City city)
    {
        showWaitView(this,getString(R.string.change_cur_city));
        if(city.getId() != -1 && !TextUtils.isEmpty(city.getName())) {
            UserAgent.getInstance().setServiceCityCode(city.getId());
            UserAgent.getInstance().setServiceCityName(city.getName());

            Intent intent = new Intent("com.unisk.woplus.passport.PRIVILEGE_PAGE_REFRESH_ACTION");
            sendBroadcast(intent);

            ActivityManager.getInstance().popActivity(this);
            finish();
        }

    }

    @Override
    public void onClick(View v)
    {
        // Buttons other than reload can only be the header's hot-city buttons, whose tag is the
        // City set in renderHeaderView.
        if(v instanceof Button && (v.getId() != R.id.btn_reload)) {
            City city = (City)v.getTag();
            Logger.d(this, "click: "+ city.getName() + " id: " + city.getId());
            changeCity(this, city);
        }else {

            switch(v.getId()) {
                case R.id.top_bar_left_btn:
                    finish();
                    break;

                case  R.id.cur_city_location_layout:
                    Logger.d(this, "click: "+ UserAgent.getInstance().getRegionName() + " id: " + UserAgent.getInstance().getRegionCode());
                    // Uses the real current city when its name is known, and otherwise falls back
                    // to the region code and name, matching what renderHeaderView displayed.
                    if(TextUtils.isEmpty(UserAgent.getInstance().getRealCurCityName())) {
                        City city = new City(UserAgent.getInstance().getRegionCode(), UserAgent.getInstance().getRegionName(), "", "", "");
                        changeCity(this, city);
                    }else{
                        City city = new City(UserAgent.getInstance().getRealCurCityCode(), UserAgent.getInstance().getRealCurCityName(), "", "", "");
                        changeCity(this, city);
                    }
                    // The list is then requested again.
                    getDataFromServer(this);
                    break;
                case R.id.btn_reload:
                    getDataFromServer(this);
                    break;

            }
        }

    }

    @Override
    public void onTouchLetterChange(boolean isTouched, String s)
    {
        mLetterView.setText(s);
        if(isTouched) {
            mLetterView.setVisibility(View.VISIBLE);
        }else {
            // Hides the floating letter 100 ms after the finger lifts rather than at once.
            mLetterView.postDelayed(new Runnable(){
                @Override
                public void run(){
                    mLetterView.setVisibility(View.GONE);
                }

            }, 100);
        }

        // indexOf returns -1 when no city falls under the letter, and the list then stays at
        // prePosition instead of jumping. For example, if "B" landed at 12, touching a letter with
        // no cities keeps the list at 12.
        int position = mCityAdapter.indexOf(s);
        if(position == -1) {
            mListView.setSelection(prePosition);
        }else {
            mListView.setSelection(position);
            prePosition = position;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {

        // The adapter receives the raw position together with whether a header row is attached; a
        // null result or a city with id -1 is ignored.
        City city = (City)mCityAdapter.getItem(position, mListView.getHeaderViewsCount() > 0);
        if (city == null)
            return;
        Logger.d(this, "item click position: " + position + " city: "+ city.getName() + " id: " + city.getId());
        if(city.getId() != -1)
            changeCity(this, city);

    }

    private TextWatcher mWatcher = new TextWatcher(){

        @Override
        public void beforeTextChanged(CharSequence c, int start, int count, int after)
        {
        }
        @Override
        public void onTextChanged(CharSequence c, int start, int before, int count)
        {
            // Non-empty text detaches the header so that only matching rows show; clearing the
            // text reattaches it if one was built.
            if(c != null) {
                if (!TextUtils.isEmpty(c.toString())) {
                    mListView.removeHeaderView(mHeaderView);
                } else if (mHeaderView != null) {
                    mListView.addHeaderView(mHeaderView);
                }

                // The filter is given the full list on every keystroke, not the previous result.
                if (mAllCityList != null && mCityAdapter != null) {
                    Logger.d(this, "" + mAllCityList.size());
                    mCityAdapter.filter(mAllCityList, c.toString());
                }
            }

        }

        @Override
        public void afterTextChanged(Editable c)
        {
        }

    };

    @Override
    public void onSuccess(HttpResponseData responseData) {
        // Any response means the network was reached, so the reload layout is hidden first.
        mNoNetworkLayout.setVisibility(View.GONE);
        if(null != responseData && null != responseData.getData()){
            if (HttpMethod.GET_VALID_CITY_LIST == responseData.getMethod()){
                // A non-zero status code only shows a toast and keeps the existing list; the wait
                // view is hidden at the end on every path.
                if(responseData.getStatusCode() != 0){
                    Toaster.toast(this, "切换城市失败");
                }else{
                    hideWaitView(this);
                    setListData(responseData.getData());
                }
            }
        }
        hideWaitView(this);
    }

    @Override
    public void onFail(HttpResponseData responseData) {
        hideWaitView(this);
        // Only a no-network failure shows the reload layout; other statuses besides a wrong APN
        // type just close the wait view.
        if(null != responseData && responseData.getStatus() == HttpStatus.NO_NETWORK){
            mNoNetworkLayout.setVisibility(View.VISIBLE);
            Toaster.toast(this, getString(R.string.no_network));
        }else if(null != responseData && responseData.getStatus() == HttpStatus.WRONG_APN_TYPE) {
            Toaster.showToast(this,getString(R.string.wrong_apn_type), 3);
        }
    }

    @Override
    public void onProgress(HttpResponseData responseData, int status) {

    }

    @Override
    public void onTimeOut(HttpResponseData responseData) {
        hideWaitView(this);
        Toaster.toast(this, "网络链接超时，请重试！");
    }

    @Override
    public void onNeedLogin(HttpResponseData responseData) {

    }

}
