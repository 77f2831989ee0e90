/*
 * Shows login history as one flat list mixing date group rows and login entries. The constructor
 * and setData copy the given items into mList, and getView inflates one layout that holds both a
 * date block and an entry block, showing one of them according to isGroup(). Entries with
 * getRemoteLogin() == 1 get red region and app name, a warning icon and a different background,
 * while other entries reset all of these, which matters because row views are recycled. Taps on an
 * entry's background go through onClick to the registered ListInnerButtonListener with that row's
 * position.
 */
package com.unicom.wagarpass.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unicom.wagarpass.R;
import com.unicom.wagarpass.data.HistoryItem;
import com.unicom.wagarpass.listener.ListInnerButtonListener;
import com.unicom.wagarpass.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class LoginHistoryAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * The constructor and setData replace its contents; after construction it is never null.
     */
    private List<HistoryItem> mList = new ArrayList<HistoryItem>();
    private ListInnerButtonListener mInnerButtonListener = null;
    private LayoutInflater mInflater = null;
    private Context mContext = null;
    private boolean isEdit = false;

    private class ViewHolder {

        RelativeLayout dateLayout;    
        RelativeLayout item_layout_bg; 
        TextView date;
        
        RelativeLayout itemLayout;
        TextView time;
        ImageView platform;
        TextView region;
        TextView appName;
        TextView ip;
        ImageView ab_login_icon;
    }

    public LoginHistoryAdapter(Context context, List<HistoryItem> list) {
        init(context);
        mList.clear();
        mList.addAll(list);
    }

    private void init(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setInnerButtonListener(ListInnerButtonListener l) {
        mInnerButtonListener = l;
    }

    /**
     * Copies the items into mList without calling notifyDataSetChanged.
     */
    public void setData(List<HistoryItem> list) {
        if (mList == null) {
            mList = new ArrayList<HistoryItem>();
            mList.addAll(list);
        } else {
            mList.clear();
            mList.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of throwing for positions at or past the size.
        return position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.login_history_item, null);
            holder.dateLayout = (RelativeLayout) convertView.findViewById(R.id.history_date_layout);
            holder.item_layout_bg=(RelativeLayout) convertView.findViewById(R.id.item_layout_bg);
            holder.date = (TextView) convertView.findViewById(R.id.history_date);

            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.history_item_layout);

            holder.time = (TextView) convertView.findViewById(R.id.login_time);
            holder.platform = (ImageView) convertView.findViewById(R.id.login_type_img);
            holder.region = (TextView) convertView.findViewById(R.id.login_location);
            holder.appName = (TextView) convertView.findViewById(R.id.login_app_name);
            holder.ip = (TextView) convertView.findViewById(R.id.login_ip_address);
            holder.ab_login_icon = (ImageView) convertView.findViewById(R.id.abnormal_login_tip_icon);//异地登录图标
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // the row's current position, read back in onClick
        holder.item_layout_bg.setTag(position);

        HistoryItem item = mList.get(position);

        // Group rows show only the date text and attach no click listener here.
        if (item.isGroup()) {
            holder.dateLayout.setVisibility(View.VISIBLE);
            holder.itemLayout.setVisibility(View.GONE);
            holder.date.setText(item.getDate());
        } else {
        	   holder.dateLayout.setVisibility(View.GONE);
               holder.itemLayout.setVisibility(View.VISIBLE);
               holder.time.setText(item.getLoginTime());
               // Each branch sets every style the other one changes (text colors, icon visibility,
               // background), so a recycled view never keeps the look of its previous row.
               if(item.getRemoteLogin()==1){
               	holder.region.setTextColor(Color.RED);
               	holder.appName.setTextColor(Color.RED);
               	holder.ab_login_icon.setVisibility(View.VISIBLE);
               	holder.item_layout_bg.setBackgroundResource(R.drawable.login_history_);
               }else{
               	holder.region.setTextColor(mContext.getResources().getColor(R.color.black));
               	holder.appName.setTextColor(mContext.getResources().getColor(R.color.black));
               	holder.ab_login_icon.setVisibility(View.GONE);
               	holder.item_layout_bg.setBackgroundResource(R.drawable.login_history);
               }
               // The listener is attached only on entry rows, together with the position tag set
               // above.
               holder.item_layout_bg.setOnClickListener(this);
               
            // A region value R is shown as 【R】, and the IP gets an "IP : " prefix.
            holder.region.setText("【" + item.getLoginRegion() + "】");
            holder.appName.setText(item.getLoginAppName());
            holder.ip.setText("IP : " + item.getLoginIp());
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
    	Logger.d(this, "onClick: "+v.getTag());
        if (mInnerButtonListener != null) {
            // The Integer tag set in getView gives the row position; without a registered listener
            // the tap is only logged.
            Integer pos = (Integer)v.getTag();
            mInnerButtonListener.onItemClick(pos, v);
        }else{
        	Logger.d(this, "hdhhdhdhhdhdhd");
        }
    }

}
