/*
 * Shows a city list grouped by letter, read from the bundled json/regions.json asset, and works in
 * one of two modes chosen by an intent flag. In current-location mode, tapping a city sends a
 * profile update with its region code. When that succeeds, the city name is stored in UserAgent
 * and the screen closes. In the other mode, the screen edits up to three frequent login places,
 * passed in as parallel name and id lists. A current-city header and a three-slot float header are
 * added above the list, with a pinned copy of the slots kept in step; "完成" sends the joined ids to
 * the server and the screen returns a result to its caller.
 */
package com.unicom.wagarpass.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.unicom.wagarpass.R;
import com.unicom.wagarpass.adapter.LocalCityListAdapter;
import com.unicom.wagarpass.annotation.Injector;
import com.unicom.wagarpass.annotation.ViewId;
import com.unicom.wagarpass.data.CityForLocal;
import com.unicom.wagarpass.http.HttpAsyncClient;
import com.unicom.wagarpass.http.HttpListener;
import com.unicom.wagarpass.http.HttpMethod;
import com.unicom.wagarpass.http.HttpRequestParam;
import com.unicom.wagarpass.http.HttpResponseData;
import com.unicom.wagarpass.http.HttpStatus;
import com.unicom.wagarpass.user.UserAgent;
import com.unicom.wagarpass.utils.ActivityManager;
import com.unicom.wagarpass.utils.FileUtils;
import com.unicom.wagarpass.utils.Logger;
import com.unicom.wagarpass.utils.NetWorkUtils;
import com.unicom.wagarpass.utils.ResourceUtils;
import com.unicom.wagarpass.utils.Toaster;
import com.unicom.wagarpass.widget.SlideBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 现在城市列表界面
 *
 */
public class LocalCityListActivity extends BaseActivity implements View.OnClickListener,
        SlideBar.OnTouchLetterChangeListener, AdapterView.OnItemClickListener, HttpListener {

    /** 返回按钮 */
    @ViewId(R.id.top_bar_left_btn)
    private TextView mTopBarBackBtn;
    
    /** 城市选择栏目 **/
    @ViewId(R.id.top_bar_right_img)
    private ImageView mTopBarRightIcon;
    
    /** 城市选择栏目 **/
    @ViewId(R.id.top_bar_right_text)
    private TextView  mTopBarCityChose;
    
    /** 标题栏目 **/
    @ViewId(R.id.top_bar_title)
    private TextView mTopBarTitle;

    /**
     * Pinned copy of the three frequent-place buttons in the activity layout. onClick and
     * changeLocationValue write to it alongside the float header, and onScroll shows it only once
     * the list has scrolled off its first row.
     */
    @ViewId(R.id.top_freq_location)
    private LinearLayout mTopFreqLocation;

    /** 城市输入框 **/
    @ViewId(R.id.city_search_input)
    private EditText        mInputView;

    /** 悬浮首字母 **/
    @ViewId(R.id.float_letter)
    private TextView                  mLetterView;

    /** slidebar */
    @ViewId(R.id.slideBar)
    private SlideBar                  mSlideBar;

    /** 头部其他 **/
    private View mHeaderView = null;
    /**
     * Second list header (freq_used_city_layout) holding the slot buttons and clear icons. It is
     * built only in frequent-place mode when names were passed in; otherwise it stays null.
     */
    private View mFloatView = null;
    
    /** listview **/
    @ViewId(R.id.list)
    private ListView                  mListView;

    /** 城市列表 **/
    private List<CityForLocal> mLocalCityList = null;

    /** 常用登录地点的城市列表 **/
    private ArrayList<String> freqCitiesName = new ArrayList<String>();
    /**
     * Parallel to freqCitiesName by index, where an empty string marks a free slot. onClick and
     * changeLocationValue read and write slots 0 to 2, so both lists are expected to hold at least
     * three entries.
     */
    private ArrayList<String> freqCitiesId = new ArrayList<String>();  //保存选中的常用登录地点的城市id值

    /** list adapter */
    private LocalCityListAdapter       mLocalCityAdapter;

    /** 悬浮城市首字母preposition */
    private int                       prePosition = 0;

    /**
     * Read once in onCreate. It decides the top bar buttons, whether headers are built, and what a
     * city tap does.
     */
    private boolean isFromUserInfo;//true：当前位置设置  false：异地登录设置

    /** 城市列表数据 */
    private JSONArray cities;
    /** profileData **/
    private JSONObject profileData;

    /** regionCode **/
    private int regionCode; //登录地点值

    /**
     * Shown by onFail on NO_NETWORK, and hidden by onSuccess and by the reload button.
     */
    @ViewId(R.id.no_network_layout)
    private LinearLayout mNoNetworkLayout;

    /**
     * Pressing it only hides mNoNetworkLayout (see onClick); no request is resent.
     */
    @ViewId(R.id.btn_reload)
    private Button mReload;

    /**
     * The order matters here: the flag must be read before initTopBar, which branches on it. The
     * frequent lists must be in place before loadListData, because setLocalListData builds the
     * headers from them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_localcity_list);
        // Fills the @ViewId fields from the layout set just above, so it runs before any of those
        // fields is touched.
        Injector.inject(this, this);

        // With the extra absent this defaults to false, which is frequent-place mode.
        isFromUserInfo = getIntent().getBooleanExtra("intent_extra_city_choose_native", false);
        initTopBar();

        regionCode = getIntent().getIntExtra("regionCode", -1);
        if(!isFromUserInfo){
            //读取传入的常用登录地点
            freqCitiesName = getIntent().getStringArrayListExtra("freqCitiesName");
            freqCitiesId = getIntent().getStringArrayListExtra("freqCitiesId");
        }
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

    /**
     * Back reports result code 1, the same as the cancel button, before the default key handling
     * runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setDateResult(1);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * In frequent-place mode the left button becomes "取消" and the right text becomes the "完成"
     * submit button. In current-location mode the right text stays hidden.
     */
    private void initTopBar() {
        // 默认布局
        mTopBarBackBtn.setOnClickListener(this);
        mTopBarBackBtn.setVisibility(View.VISIBLE);
        mTopBarTitle.setText(getTitle());
        mTopBarCityChose.setVisibility(View.GONE);
        if (!isFromUserInfo) {
            mTopBarBackBtn.setText("取消");
            mTopBarCityChose.setVisibility(View.VISIBLE);
            mTopBarCityChose.setText("完成");
            mTopBarCityChose.setOnClickListener(this);
        }
        mTopBarRightIcon.setVisibility(View.GONE);
    }

    /**
     * Frequent-place mode starts with the pinned bar visible; the scroll listener below then takes
     * over its visibility.
     */
    private void initView() {
        mInputView.addTextChangedListener(mWatcher);
        mReload.setOnClickListener(this);
        if(isFromUserInfo){
            mTopFreqLocation.setVisibility(View.GONE);
        }else{
            mTopFreqLocation.setVisibility(View.VISIBLE);
        }

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if(!isFromUserInfo){
                    // For example, firstVisibleItem 0 means the current-city header is at the top,
                    // so the pinned bar is hidden. From 1 on, that header has scrolled away and
                    // the bar is shown. In current-location mode the bar is never touched here and
                    // stays GONE.
                    if(firstVisibleItem >= 1){
                        mTopFreqLocation.setVisibility(View.VISIBLE);
                    }else{
                        mTopFreqLocation.setVisibility(View.GONE);
                    }
                }
            }
        });

    }

    /**
     * 加载本地城市列表数据
     *
     * @param context  上下文
     */
    private void loadListData(Context context) {
        // Any read or parse failure is caught and printed, which leaves the list with no adapter.
        try {
            String allRegionsStr = FileUtils.readFromAssetsFile(context, "json/regions.json");
            if (!TextUtils.isEmpty(allRegionsStr)) {
                cities = new JSONArray(allRegionsStr);
                // An empty array skips setLocalListData, so no adapter is set either.
                if (cities.length() > 0) {
                    setLocalListData(cities);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 渲染头部view
     */
    private void renderHeaderView(View headerView, View.OnClickListener clickListener) {
        // Prefers the real current city name from UserAgent and falls back to the stored region
        // name when that is empty.
        if (headerView != null) {
            TextView location = (TextView) headerView.findViewById(R.id.cur_city_location);
            if (!TextUtils.isEmpty(UserAgent.getInstance().getRealCurCityName())) {
                location.setText(UserAgent.getInstance().getRealCurCityName());
            } else {
                location.setText(UserAgent.getInstance().getRegionName());
            }
            // This is looked up through mHeaderView, which is the same view that setLocalListData
            // passes in as headerView.
            LinearLayout curLocation = (LinearLayout) mHeaderView.findViewById(R.id.cur_city_location_layout);
            curLocation.setOnClickListener(clickListener);
        }
    }

    /**
     * 渲染浮动view
     */
    private void renderFloatView(View floatView, List<CityForLocal> freqCitiesName, View.OnClickListener clickListener) {
        // Writes each frequent city into the button named hot_city_btn1 plus its slot index, in
        // both the float view and the activity layout. Each clear icon is tagged with its slot so
        // onClick knows which one to empty. Because the float view is attached only after this
        // call, the activity-level lookups reach the pinned bar's copies.
        if (floatView != null) {

            for(int i=0;i<freqCitiesName.size();i++){
                Logger.d(this,"hot_city_btn1"+i);
                Button location = (Button) floatView.findViewById(ResourceUtils.getId(this,"hot_city_btn1" + i));
                location.setText(freqCitiesName.get(i).getName());

                Button location_ = (Button) findViewById(ResourceUtils.getId(this,"hot_city_btn1" + i));
                location_.setText(freqCitiesName.get(i).getName());

                ImageView locClear = (ImageView)floatView.findViewById(ResourceUtils.getId(this,"hot_city_clear1" + i));
                locClear.setTag(i);
                locClear.setOnClickListener(clickListener);

                ImageView locClear_ = (ImageView)findViewById(ResourceUtils.getId(this,"hot_city_clear1" + i));
                locClear_.setTag(i);
                locClear_.setOnClickListener(clickListener);
            }
            // Tags and wires all three clear icons, including those for empty slots. For example,
            // with two cities, slots 0 and 1 get names but the icons for slots 0, 1 and 2 are all
            // tagged 0, 1 and 2.
            for(int j=0;j<3;j++){
                ImageView locClear = (ImageView)floatView.findViewById(ResourceUtils.getId(this,"hot_city_clear1" + j));
                locClear.setTag(j);
                locClear.setOnClickListener(clickListener);

                ImageView locClear_ = (ImageView)findViewById(ResourceUtils.getId(this,"hot_city_clear1" + j));
                locClear_.setTag(j);
                locClear_.setOnClickListener(clickListener);
            }
        }
    }

    /**
     * 设置城市列表数据
     *
     */
    private void setLocalListData(JSONArray netListLocal) {
        // Headers are built only in frequent-place mode with a non-empty name list. Entries with
        // empty names are skipped, and ids go through Integer.valueOf. A non-numeric id throws,
        // and the catch below then skips the whole list as well.
        try {
            if(!isFromUserInfo){
                List<CityForLocal> freqCitiesList = new ArrayList<CityForLocal>();
                if(freqCitiesName.size() > 0){
                        for(int j=0;j<freqCitiesName.size();j++){
                            if(!TextUtils.isEmpty(freqCitiesName.get(j))){
                                CityForLocal cityLocal1 = new CityForLocal();
                                cityLocal1.setId(Integer.valueOf(freqCitiesId.get(j)));
                                cityLocal1.setName(freqCitiesName.get(j));
                                freqCitiesList.add(cityLocal1);
                            }
                        }

                        // Drops the current-city header left from an earlier call before a new one
                        // is inflated.
                        if (mListView.getHeaderViewsCount() > 0 && mHeaderView != null) {
                            mListView.removeHeaderView(mHeaderView);
                        }

                        // The current-city header is added first and the float view second, so
                        // they take list rows 0 and 1. onScroll's firstVisibleItem test relies on
                        // that order.
                        mHeaderView = LayoutInflater.from(this).inflate(R.layout.localcity_list_header, null);
                        mHeaderView.setOnClickListener(this);
                        renderHeaderView(mHeaderView, this);
                        mListView.addHeaderView(mHeaderView);

                        mFloatView = LayoutInflater.from(this).inflate(R.layout.freq_used_city_layout, null);
                        mFloatView.setOnClickListener(this);
                        renderFloatView(mFloatView, freqCitiesList, this);

                        mListView.addHeaderView(mFloatView);

                }
            }//至此界面添加完成。

            // 本地城市列表
            mLocalCityList = new ArrayList<CityForLocal>();
            JSONArray allRegions = netListLocal;

            Logger.d(this, "allRegions len: " + allRegions.length());
            // Flattens the groups into one list. Each group adds a title row (id -1, all text
            // fields set to its key) followed by its cities. For example,
            // [{"key":"A","cities":[x,y]}] gives [title A, x, y].
            for (int i = 0; i < allRegions.length(); i++) {
                // 每个分组
                JSONObject aRegion = (JSONObject) allRegions.get(i);
                String regionName = aRegion.optString("key");
                // 添加分组标题项
                mLocalCityList.add(new CityForLocal(-1, regionName, regionName, regionName));
                // 该分组下的城市列表
                JSONArray provs = aRegion.optJSONArray("cities");
                for (int k = 0; k < (provs.length()); k++) {
                    mLocalCityList.add(new CityForLocal().fromJson((JSONObject) provs.get(k), regionName));
                }
            }

            // The adapter, slide bar listener and item listener are set only after every group has
            // parsed. An exception above leaves all three unset.
            mLocalCityAdapter = new LocalCityListAdapter(this, mLocalCityList);
            mListView.setAdapter(mLocalCityAdapter);
            mSlideBar.setOnTouchLetterChangeListener(this);
            mListView.setOnItemClickListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A non-empty query removes both headers so that only matching cities show. Clearing the query
     * re-adds them in the same current-city, then float order. Filtering always starts from the
     * full mLocalCityList.
     */
    private TextWatcher mWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s != null) {
                if(!TextUtils.isEmpty(s.toString())){
                    mListView.removeHeaderView(mHeaderView);
                    mListView.removeHeaderView(mFloatView);
                }else if(mHeaderView != null && mFloatView != null){
                    mListView.addHeaderView(mHeaderView);
                    mListView.addHeaderView(mFloatView);
                }
                mLocalCityAdapter.filter(mLocalCityList, s.toString());
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * The floating letter is visible while the bar is touched and is hidden 100 ms after release.
     * The list jumps to the adapter's index for that letter. For example, touching "B" at index 12
     * stores 12; a later letter with no match (-1) keeps the list at 12.
     */
    @Override
    public void onTouchLetterChange(boolean isTouched, String paramString) {
        mLetterView.setText(paramString);
        if (isTouched) {
            mLetterView.setVisibility(View.VISIBLE);
        } else {
            mLetterView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mLetterView.setVisibility(View.GONE);
                }
            }, 100);

        }
        int position = mLocalCityAdapter.indexOf(paramString);
        if (position == -1) {
            mListView.setSelection(prePosition);
        } else {
            mListView.setSelection(position);
            prePosition = position;
        }
    }

    /**
     * parent.getAdapter() is the list's own adapter, which counts the header rows, so position is
     * used as given. Group title rows carry id -1 and are ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CityForLocal city = (CityForLocal) parent.getAdapter().getItem(position);
        if (city.getId() != -1) {

            int regionCode = city.getId();  //http属性

            // Kept for onSuccess, which writes this name into UserAgent once the profile update
            // succeeds.
            chosenCityName = city.getName();
            if (isFromUserInfo) {
                try {
                    showWaitView(this, "");
                    profileData = new JSONObject();
                    profileData.put("regionCode", regionCode);
                    HttpAsyncClient.getInstance().request(
                            new HttpRequestParam(LocalCityListActivity.this,
                                    HttpMethod.MY_PROFILE_MODIFY_USER_BASE_INFO,
                                    profileData, false, LocalCityListActivity.this));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                changeLocationValue(city.getName(),city.getId()+"");
            }

        }
    }

    /**
     * 接口请求成功后处理
     */
    @Override
    public void onSuccess(HttpResponseData data) {
        mNoNetworkLayout.setVisibility(View.GONE);
        if (data != null) {
            if (data.getStatusCode() == 0 && data.getData() != null) {
                if (HttpMethod.MY_PROFILE_MODIFY_USER_BASE_INFO == data.getMethod()) {
                    hideWaitView(this);
                    try {
                        JSONObject json = new JSONObject();
                        json.put("regionName", chosenCityName);
                        UserAgent.getInstance().fromJson(this, json);
                        UserAgent.getInstance().setFieldsChanged(true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Removed from ActivityManager's stack before finishing, as setDateResult also
                    // does.
                    ActivityManager.getInstance().popActivity(this);
                    finish();
                }

                // This is the reply to the "完成" submission; result code 0 tells the caller the
                // places were saved.
                if (HttpMethod.SAFE_CENTER_LOGIN_PROTECT_MODIFY == data.getMethod()) {
                    hideWaitView(this);
                    UserAgent.getInstance().fromJson(this, profileData);
                    Toaster.toast(this,"设置成功！");
                    //返回登录验证界面
                    setDateResult(0);
                }

            } else {
                hideWaitView(this);
                Toaster.toast(this, data.getErrorMsg());
            }
        } else {
            hideWaitView(this);
            Toaster.toast(this, getString(R.string.load_failed));
        }
    }

    /**
     * 接口请求失败处理
     */
    @Override
    public void onFail(HttpResponseData data) {
        hideWaitView(this);
        if (data != null && data.getStatus() == HttpStatus.NO_NETWORK) {
            // 显示没有网络
            mNoNetworkLayout.setVisibility(View.VISIBLE);
            Toaster.toast(this, getString(R.string.no_network));
        } else if(data != null && data.getStatus()==HttpStatus.WRONG_APN_TYPE) {
            Toaster.showToast(this, getString(R.string.wrong_apn_type), 3);
        }
    }

    @Override
    public void onProgress(HttpResponseData data, int progress) {
    }

    @Override
    public void onTimeOut(HttpResponseData data) {
        hideWaitView(this);
        Toaster.toast(this, "网络链接超时，请重试！");
    }

    /**
     * Only the wait view is cleared here; nothing else happens on this callback.
     */
    @Override
    public void onNeedLogin(HttpResponseData data) {
        hideWaitView(this);
    }

    /** 选中的城市名称 **/
    private String chosenCityName;

    /**
     * ImageViews reaching this method are the slot clear icons, and their tag holds the slot
     * index. Clearing shifts the later slots forward and always empties slot 2. For example,
     * [A,B,C] with slot 0 cleared becomes [B,C,""], while clearing slot 2 empties just that slot.
     * Both button copies are updated along with the lists.
     */
    @Override
    public void onClick(View v) {
        if(v instanceof ImageView){
            // 删除一个常用地点，后面的依次前移
            int pos = (Integer)v.getTag();
            if(pos < 2){
                for(int index=pos;index<2;index++){
                    Button location = (Button) mFloatView.findViewById(ResourceUtils.getId(this, "hot_city_btn1" + index));
                    location.setText(freqCitiesName.get(index+1));

                    View headerTittleLayout = LocalCityListActivity.this.findViewById(R.id.top_freq_location);
                    Button location_ = (Button) headerTittleLayout.findViewById(ResourceUtils.getId(this, "hot_city_btn1" + index));
                    location_.setText(freqCitiesName.get(index+1));

                    freqCitiesName.set(index,freqCitiesName.get(index+1));
                    freqCitiesId.set(index,freqCitiesId.get(index+1));
                    freqCitiesName.set(index+1,"");
                    freqCitiesId.set(index+1,"");
                }
            }
            Button location = (Button) mFloatView.findViewById(ResourceUtils.getId(this, "hot_city_btn12"));
            location.setText("");
            View headerTittleLayout = LocalCityListActivity.this.findViewById(R.id.top_freq_location);
            Button location_ = (Button) headerTittleLayout.findViewById(ResourceUtils.getId(this, "hot_city_btn12"));
            location_.setText("");
            freqCitiesName.set(2,"");
            freqCitiesId.set(2,"");
        }else{
            switch (v.getId()) {
                //当前位置设置
                case R.id.cur_city_location_layout:
                    String curCity = "";
                    String regionCode = "";
                    if (!TextUtils.isEmpty(UserAgent.getInstance().getRealCurCityName())) {
                        curCity = UserAgent.getInstance().getRealCurCityName();
                        regionCode = ""+UserAgent.getInstance().getRealCurCityCode();
                    } else {
                        curCity = UserAgent.getInstance().getRegionName();
                        regionCode = ""+UserAgent.getInstance().getRegionCode();
                    }
                    changeLocationValue(curCity,regionCode);
                    break;
                case R.id.top_bar_right_text:
                    try {
                        if (!NetWorkUtils.isNetworkAvailable(this)) {
                            Toaster.toast(this, getString(R.string.no_network));
                        } else {
                            showWaitView(this, "");

                            final JSONObject json =new JSONObject();
                            // Joins the three ids with commas, keeping empty slots. For example,
                            // ["110","","310"] becomes "110,,310". The reply arrives in onSuccess.
                            String commLgPlace = freqCitiesId.get(0) + ","+freqCitiesId.get(1)+","+ freqCitiesId.get(2);
                            json.put("commonLoginPlace", commLgPlace);
                            json.put("loginProtect", 0);
                            HttpAsyncClient.getInstance().request(
                                    new HttpRequestParam(this, HttpMethod.SAFE_CENTER_LOGIN_PROTECT_MODIFY, json,
                                            false, this));

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.btn_reload:
                    mNoNetworkLayout.setVisibility(View.GONE);
                    break;
                case R.id.top_bar_left_btn:
                    setDateResult(1);
                    break;
            }
        }
    }

    /**
     * Fills the first empty slot of the three, writing both lists and both button copies. A name
     * already in the list gets "该城市已选择！", but only once an empty slot is found. If all three slots
     * are full, the loop reaches index 3 and shows the limit message instead, even for a
     * duplicate. For example, [A,"",C] plus D gives [A,D,C].
     */
    private void changeLocationValue(String reginName,String recordCODE){
        for(int index=0;index<4;index++){
            if(index == 3){
                Toaster.toast(this,"最多只能设置三个常用登录地点");
                break;
            }
            if(TextUtils.isEmpty(freqCitiesName.get(index))){
                if(freqCitiesName.contains(reginName)){
                    Toaster.toast(this,"该城市已选择！");
                    return;
                }else{
                    freqCitiesName.set(index,reginName);
                    freqCitiesId.set(index,recordCODE+"");
                    Button location = (Button) mFloatView.findViewById(ResourceUtils.getId(this, "hot_city_btn1" + index));
                    location.setText(reginName);

                    View headerTittleLayout = LocalCityListActivity.this.findViewById(R.id.top_freq_location);
                    Button location_ = (Button) headerTittleLayout.findViewById(ResourceUtils.getId(this, "hot_city_btn1" + index));
                    location_.setText(reginName);
                    break;
                }
            }
        }
    }

    /**
     * Returns to the caller with the given code: 1 from cancel or back, 0 after a successful save.
     * The activity is then removed from ActivityManager's stack and finished.
     */
    private void setDateResult(int resultCode){
        Intent intent = new Intent (this,LoginVerificationActivity.class);
        setResult(resultCode, intent);
        ActivityManager.getInstance().popActivity(this);
        finish();
    }
}
