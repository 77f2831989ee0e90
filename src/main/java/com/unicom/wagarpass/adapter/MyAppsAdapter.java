/*
 * Binds a list of AppItem entries to recycled list rows that show an icon, a name, a star rating
 * and one action button whose label depends on the list type given to the constructor. Each row
 * keeps its views in a ViewHolder stored as the row's tag. The button's tag carries the row
 * position, so onClick can hand that position to the ListInnerButtonListener set through
 * setInnerButtonListener. The image loader, listener and display options are static and are shared
 * with the static display helper. removeItem refreshes the view itself, but after setData or
 * addData the caller must call notifyDataSetChanged.
 */
package com.unicom.wagarpass.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.unicom.wagarpass.R;
import com.unicom.wagarpass.data.AppItem;
import com.unicom.wagarpass.listener.CustomImageLoadingListener;
import com.unicom.wagarpass.listener.ListInnerButtonListener;
import com.unicom.wagarpass.utils.Logger;
import com.unicom.wagarpass.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class MyAppsAdapter extends BaseAdapter implements View.OnClickListener {

    
    
    //加载图片 
    private static ImageLoadingListener mLoadListener = new CustomImageLoadingListener();
    /*加载图片实例*/
    private static ImageLoader mImageLoader = ImageLoader.getInstance();
    
    /**
     * Static and null until the first adapter is constructed; each constructor rebuilds it, so
     * display() always uses the options built by the most recent adapter.
     */
    private static DisplayImageOptions mDisplayOption = null;
    
    private ListInnerButtonListener mInnerButtonListener = null;
    
    /**
     * The adapter owns this list; setData and addData copy element references into it, so later
     * changes to the caller's list are not seen here.
     */
    private List<AppItem> mList = new ArrayList<AppItem>();
    private LayoutInflater mInflater = null;
    private Context mContext = null;
    //区分列表的类型，0显示"解绑"，其他显示"查看"
    private int mListType = 0;

    //构造函数
    public MyAppsAdapter(Context context, int listType){
        init(context);       
        mListType = listType;
    }
    
    /**
     * Keeps the context for resource lookups in setStarLevel, and builds the shared options so
     * that loading, empty-URI and failed images all show default_loading and are cached in memory
     * and on disc.
     */
    private void init(Context context){
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        
        mDisplayOption = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_loading)
            .showImageForEmptyUri(R.drawable.default_loading)
            .showImageOnFail(R.drawable.default_loading)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .considerExifParams(true)
            .displayer(new SimpleBitmapDisplayer())
            .build();
    }
    
    public void setInnerButtonListener(ListInnerButtonListener listener){
        mInnerButtonListener = listener;
    }
    
    /**
     * Positions at or beyond the size are ignored; a successful removal redraws the list at once.
     */
    public void removeItem(int pos){
        if(pos < mList.size()){
            mList.remove(pos);
            notifyDataSetChanged();
        }
    }

    
    /**
     * Replaces the whole contents with the given items; the list must not be null.
     */
    public void setData(List<AppItem> list){
        if(mList == null){
            mList = new ArrayList<AppItem>();
            mList.addAll(list);
        }else{
            mList.clear();
            mList.addAll(list);
        }
    }
    
    /**
     * A null or empty list is ignored, and the new items are appended after the existing ones.
     */
    public void addData(List<AppItem> list){
        if(list != null && list.size() >0){
            mList.addAll(list);
        }
    }
    
    /**
     * Unlike getView, a null image view or empty URL returns without touching the view, so no
     * placeholder is shown for it.
     */
    public static void display(ImageView imageView, String url){
        if(imageView != null && !TextUtils.isEmpty(url)){
            mImageLoader.displayImage(url, imageView, mDisplayOption, mLoadListener);
        }
    }
    
    
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions at or past the end give null instead of throwing.
        return position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows have no stable ids.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The row is inflated and the adapter is attached as the button listener only when no
        // recycled view is supplied.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_my_app, null);
            holder.image = (ImageView) convertView.findViewById(R.id.app_icon);
            holder.title = (TextView) convertView.findViewById(R.id.app_title);
            holder.starLayout = (LinearLayout) convertView.findViewById(R.id.star_layout);
            holder.enterBtn = (Button) convertView.findViewById(R.id.app_enter_btn);
            holder.enterBtn.setOnClickListener(this);
            convertView.setTag(holder);
            
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind because a recycled button may still carry the position of the row it
        // showed before.
        holder.enterBtn.setTag(position);
        
        AppItem item = mList.get(position);
        // An empty icon URL shows the empty-URI image in the recycled image view.
        if(!TextUtils.isEmpty(item.getAppIcon())){
            mImageLoader.displayImage(item.getAppIcon(), holder.image, mDisplayOption, mLoadListener);
        }else{
            mImageLoader.displayImage(null, holder.image, mDisplayOption, mLoadListener);
        }
        
        holder.title.setText(item.getAppName());
      
        // Star count comes from the item's score; see setStarLevel.
        setStarLevel(holder.starLayout, item.getStartLevel());
        
        // The button is hidden when the item has no open URL and shown again otherwise, since
        // rows are recycled.
        if(mListType == 0){
            holder.enterBtn.setText("解绑");
            if(TextUtils.isEmpty(item.getOpenUrl())){
                holder.enterBtn.setVisibility(View.GONE);
            }else{
                holder.enterBtn.setVisibility(View.VISIBLE);
            }
        }else{
            holder.enterBtn.setText("查看");
        }
        
        
        return convertView;
    }

    /**
     * Fills slots star1 to star5, looked up by name through ResourceUtils, giving one full star
     * per 20 points and a half star for a remainder. For 70, 70/20 = 3.5 truncates to 3 full
     * stars; 70 % 20 = 10 is not zero, so star4 becomes a half star and star5 stays hidden. For
     * 100 all five stars are full. For 110 there are five full stars, and no half star because
     * slot 6 is past the limit.
     */
    private void setStarLevel(LinearLayout starLayout, int startLevel){
        if(starLayout != null){
            //每20分一颗星，100分，5个星最大
            boolean isIntger = (startLevel % 20.0F == 0.0F) ? true : false;
            int intStar = (int) (startLevel / 20.0F);
          for(int i = 1; i <= 5; i ++){
              ImageView tempStar = (ImageView) starLayout.findViewById(ResourceUtils.getId(mContext, "star" + i));
              if(i <= intStar){
                  tempStar.setBackgroundResource(R.drawable.a_star);
                  tempStar.setVisibility(View.VISIBLE);
              }else{
                  tempStar.setVisibility(View.GONE);
              }
          }
          // The half star goes into the first slot the loop hid, and only while that slot is
          // within the five stars.
          if(!isIntger && (intStar+1) <=5){
              ImageView tempStar = (ImageView) starLayout.findViewById(ResourceUtils.getId(mContext, "star" + (intStar+1)));
              tempStar.setBackgroundResource(R.drawable.half_star);
              tempStar.setVisibility(View.VISIBLE);
              
          }
        }
    }

    /**
     * Only Buttons are forwarded; their Integer tag is the position set in getView.
     */
    @Override
    public void onClick(View v) {
        Logger.d(this, "onClick: " + v.getTag());
        if(mInnerButtonListener != null && v instanceof Button){
            Integer pos = (Integer) v.getTag();
            mInnerButtonListener.onItemClick(pos, v);
        }
    }
    
    
    /**
     * Keeps the views found at inflate time so that recycled rows skip the findViewById calls.
     */
    private class ViewHolder{
        ImageView image;
        TextView title;
        LinearLayout starLayout;
        Button enterBtn;
    }
    
    

}
