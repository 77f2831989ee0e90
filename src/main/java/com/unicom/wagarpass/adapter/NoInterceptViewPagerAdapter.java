/*
 * Supplies the pages of a banner ViewPager from a list of DiscoveryData.AdvItem, one ImageView per
 * item, through the recycling base adapter. Each page loads the item's image and carries the
 * item's URL under the R.id.adv_url tag, so one shared click listener can tell which banner was
 * tapped. As the pager's page listener it keeps an optional ScrollIndicatorView showing the
 * selected page. setData resets that indicator to the first page. Set the click listener before
 * pages are first created, because it is attached only when a page view is built.
 */
package com.unicom.wagarpass.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.unicom.wagarpass.R;
import com.unicom.wagarpass.data.DiscoveryData;
import com.unicom.wagarpass.listener.CustomImageLoadingListener;
import com.unicom.wagarpass.utils.ListUtils;
import com.unicom.wagarpass.widget.ScrollIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class NoInterceptViewPagerAdapter extends RecyclingPagerAdapter implements ViewPager.OnPageChangeListener{
    
    private Context context = null;
    
    //加载图片 
    private ImageLoadingListener mLoadListener = new CustomImageLoadingListener();
    private ImageLoader mImageLoader = ImageLoader.getInstance();//加载图片实例
    /**
     * Built in init so loading, empty-URI and failed images all show loading_default.
     */
    private DisplayImageOptions mDisplayOption = null;
    private View.OnClickListener mOnPagerClickListener = null;
    
    /**
     * Null until setIndicatorView is called, and every use checks for null first.
     */
    private ScrollIndicatorView mIndicatorView = null;//总的指示器  
    private List<DiscoveryData.AdvItem> mDataList = new ArrayList<DiscoveryData.AdvItem>();
    
    public NoInterceptViewPagerAdapter(Context context) {  
    	this.context = context;  
    	init(context);
    }  
    
    /**
     * Copies the items into the adapter's own list; the argument must not be null. When an
     * indicator is set it is given the new count with page 0 selected.
     */
    public void setData(List<DiscoveryData.AdvItem> imageItemList){
        mDataList.clear();
        mDataList.addAll(imageItemList);
       
        if(mDataList != null && mIndicatorView != null){
            //重置一下setCurStressPos
            mIndicatorView.setCurStressPos(mDataList.size(), 0);
        }
        
    }
    
    public void setOnPagerClickListener(View.OnClickListener listener){
        mOnPagerClickListener = listener;
    }
    
    /**
     * Set this before setData so that the first data load also resets the indicator.
     */
    public void setIndicatorView(ScrollIndicatorView indicatorView){
       mIndicatorView = indicatorView;
    }
    
    public boolean hasIndicator(){
       return (mIndicatorView == null);
    }
  
    private void init(Context context){
        
        mDisplayOption = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.loading_default)
            .showImageForEmptyUri(R.drawable.loading_default)
            .showImageOnFail(R.drawable.loading_default)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .considerExifParams(true)
            .displayer(new SimpleBitmapDisplayer())
            .build();
    }
    
    @Override
    public int getCount() { 
	   return ListUtils.getSize(mDataList);  
    }  
    
    @Override  
    public View getView(int position, View view, ViewGroup container) {

		final ViewHolder holder;
	    // Views are created in code instead of inflated, and the current click listener is
	    // attached only here, so a listener set later does not reach pages that already exist.
	    if (view == null) {
	        holder = new ViewHolder();  	
    		ImageView imageView = new ImageView(context);
    		holder.imageView = imageView;    		
	    	view = imageView;

	        // The holder uses the plain tag; the URL goes under a keyed tag so neither overwrites
	        // the other.
	        view.setTag(holder);
     		view.setOnClickListener(mOnPagerClickListener);	        
	    } else {
	        holder = (ViewHolder) view.getTag();
	    }
	    

        mImageLoader.displayImage(mDataList.get(position).getImg(), holder.imageView, mDisplayOption, mLoadListener);
        // Rewritten on each bind so a recycled page reports the URL of the item it now shows.
        view.setTag(R.id.adv_url, mDataList.get(position).getUrl());
	    return view;
	    
    }
    
    private static class ViewHolder {
    	ImageView imageView;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {		
	}

	/**
	 * Moves the indicator highlight to the selected page, using the current item count.
	 */
	@Override
	public void onPageSelected(int position) {
		if(mIndicatorView != null)
			mIndicatorView.setCurStressPos(getCount(), position);
		
	}

	@Override
	public void onPageScrollStateChanged(int state) {		
	}

}
