/*
 * Binds NearbyDetailItem entries to list rows. Each row shows a 1-based sequence number, a name, a
 * distance, an optional block with rating and average price, and an optional address. Each row
 * also has location and telephone text views that act as buttons. Both views carry the row
 * position as their tag, and onClick passes that position to the ListInnerTextViewOnClickListener
 * set on the adapter. After setData or addData the caller must call notifyDataSetChanged to
 * redraw.
 */
package com.unicom.wagarpass.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unicom.wagarpass.R;
import com.unicom.wagarpass.data.NearbyDetailItem;
import com.unicom.wagarpass.listener.ListInnerTextViewOnClickListener;
import com.unicom.wagarpass.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class NearbyDetailAdapter extends BaseAdapter implements View.OnClickListener {
    
    private ListInnerTextViewOnClickListener mListInnerTextViewOnClickListener = null;
    /**
     * Owned by the adapter; setData clears it and copies the caller's items in.
     */
    private List<NearbyDetailItem> mList = new ArrayList<NearbyDetailItem>();
    private LayoutInflater mInflater = null;
    private Context mContext = null;
    private int rateCoverLength = 0;
    
    public NearbyDetailAdapter(Context context) {
        
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        
    }
    
    public void setListInnerTextViewOnClickListener(ListInnerTextViewOnClickListener listener){
        mListInnerTextViewOnClickListener = listener;
    }
       
    
    /**
     * The list must not be null, since its size is logged before anything else.
     */
    public void setData(List<NearbyDetailItem> list){
        Logger.d(this, "ListSize:"+list.size());
        if(mList == null){
            mList = new ArrayList<NearbyDetailItem>();
            mList.addAll(list);
        }else{
            mList.clear();
            mList.addAll(list);
        }
    }
    
    /**
     * A null or empty list is ignored; otherwise its items are appended after the current ones.
     */
    public void addData(List<NearbyDetailItem> list){
        if(list != null && list.size() >0){
            mList.addAll(list);
        }
    }    
    
    
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end give null.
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
        // A row is inflated, and the adapter is registered as the click listener for location and
        // telephone, only when no recycled view is supplied.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_nearby_detail, null);           
          
            holder.sequence = (TextView) convertView.findViewById(R.id.item_sequence_value);
            holder.name = (TextView) convertView.findViewById(R.id.item_name_value);
            holder.distance = (TextView) convertView.findViewById(R.id.item_distance_value);
            holder.rateLayout = (RelativeLayout) convertView.findViewById(R.id.rate_layout);
            holder.starLayout = (RatingBar) convertView.findViewById(R.id.item_rate_value);
            holder.rate = (TextView) convertView.findViewById(R.id.item_score_value);
            holder.price = (TextView) convertView.findViewById(R.id.item_cost_value);
            holder.address = (TextView) convertView.findViewById(R.id.item_address_value);
            holder.location = (TextView) convertView.findViewById(R.id.item_location_text);
            holder.location.setOnClickListener(this);
            holder.telNumber = (TextView) convertView.findViewById(R.id.item_tel_text);
            holder.telNumber.setOnClickListener(this);
            
               
            convertView.setTag(holder);
            
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        
        final NearbyDetailItem item = mList.get(position);
        
        // Numbering starts at 1, so position 0 shows "1.".
        holder.sequence.setText((position+1)+".");
        holder.name.setText(item.getName());
        holder.distance.setText(item.getDistance());
        
        //分数和均价
        if(item.getRate() <= 0 || item.getPrice() <= 0){
            // The rate layout is hidden here and shown again below for items with a rate and
            // price.
            holder.rateLayout.setVisibility(View.GONE);
        }else{
            holder.rateLayout.setVisibility(View.VISIBLE);
            holder.starLayout.setRating((float)item.getRate());
            holder.rate.setText(item.getRate()+"分");
            holder.price.setText("￥"+item.getPrice());
        }
        
        //地址
        if(item.getAddress() != null && !TextUtils.isEmpty(item.getAddress())){ 
            holder.address.setText(item.getAddress());
            holder.address.setVisibility(View.VISIBLE);
        }else{
            // Like the rate layout, the address view is made visible again when the row is
            // reused for an item with an address.
            holder.address.setVisibility(View.GONE);
        }
        
        // Refreshed on every bind, because a recycled row's views may still hold an older
        // position.
        holder.location.setTag(position);
        holder.telNumber.setTag(position);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        Logger.d(this, "onClick: " + v.getTag());
        // Both registered views get an Integer tag in getView before they can be clicked, so the
        // cast finds a position.
        int pos = (Integer) v.getTag();
        if(mListInnerTextViewOnClickListener != null && v instanceof TextView){
            mListInnerTextViewOnClickListener.onTextViewClick(pos, v);
        }
    }
 
    
    /**
     * Holds the views found at inflate time so recycled rows can be rebound without new lookups.
     */
    private class ViewHolder{
        TextView sequence;
        TextView name;
        TextView distance;
        
        RelativeLayout rateLayout;
        RatingBar starLayout;
        TextView rate;
        TextView price;
        
        TextView address;
        
        //位置和电话
        TextView location;
        TextView telNumber;
    }
    
    

}
