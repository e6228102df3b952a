/*
 * Binds a list of Order records to item_userorder rows, caching child views in a Holder kept as
 * the view tag. OrderCategory 1 fills the three detail lines with order number, receiver and
 * courier mobile. Any other category fills them with bar code, verification code and address.
 * Every row also gets a relative creation time, a state label passed through Logic, and a company
 * icon and name looked up by express company id.
 */
package com.synonia.huodaole.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.synonia.huodaole.android.R;
import com.synonia.huodaole.entity.Order;
import com.synonia.huodaole.logic.Logic;
import com.synonia.huodaole.util.TimeUtils;

import java.util.List;

public class UserOrderAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
	private List<Order> orderList;

    public UserOrderAdapter(Context context, List<Order> orderList) {
        super();
        mContext = context;
        this.orderList = orderList;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return orderList == null ? 0 : orderList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the Order; callers look up the Order in their own
        // list.
        return orderList == null ? null : Integer.valueOf(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Out-of-range positions return convertView untouched, possibly null.
        if(position>=0&&position<orderList.size()){
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_userorder, parent, false);
                holder = new Holder();
    	        holder.imageIcon = (ImageView) convertView.findViewById(R.id.ic_company);
    	        holder.textCompany = (TextView) convertView.findViewById(R.id.text_companyname);
    	        holder.textOrderNo = (TextView) convertView.findViewById(R.id.text_orderNo);
    	        holder.textExpress = (TextView) convertView.findViewById(R.id.text_express);
    	        holder.textReceive = (TextView) convertView.findViewById(R.id.text_receive);
    	        holder.textTime = (TextView) convertView.findViewById(R.id.text_time);
    	        holder.textState = (TextView) convertView.findViewById(R.id.text_state);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            Order item = orderList.get(position);
            // Both branches set the same three text views, so a recycled row never shows fields
            // left over from the other category.
            if(item.getOrderCategory().intValue()==1){
            	holder.textOrderNo.setText(item.getOrderNo());
            	holder.textExpress.setText("收件人："+item.getReceiveName());
            	holder.textReceive.setText("快递员："+item.getCourierMobile());
            }
            else{
            	holder.textOrderNo.setText(item.getBarCode());
            	holder.textExpress.setText("取件验证码："+item.getVerifyCode());
            	holder.textReceive.setText(item.getAddress());
            }
    		String timeinfo = "";
    		try {
    			// The creation time is formatted to the same "yy-MM-dd HH:mm:ss" layout
    			// SendExpressAdapter builds from order numbers. A failure leaves the time text
    			// empty.
    			timeinfo = TimeUtils.NowDiff(TimeUtils.dateToString(item.getCreateTime(), "yy-MM-dd HH:mm:ss"));
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		holder.textTime.setText(timeinfo);
    		// The label text is set first, then Logic.updateOrderView receives the same state and
    		// the label view.
    		holder.textState.setText(Logic.getUserOrderState(item.getState().intValue()));
    		Logic.updateOrderView(mContext, item.getState(), holder.textState);
	        // The icon is a resource id chosen by Logic from the express company id.
	        holder.imageIcon.setImageResource(Logic.getCompanyIconById(item.getExpressCorpId()));
	        holder.textCompany.setText(item.getExpressCorpName());
        }
        return convertView;
    }
    
    static class Holder {
    	TextView textTime;
    	ImageView imageIcon;
    	TextView textCompany;
    	TextView textOrderNo;
    	TextView textExpress;
    	TextView textReceive;
    	TextView textState;
    }
}
