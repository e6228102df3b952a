/*
 * Binds Order records to rows showing the order or bar-code number, the recipient, the address,
 * how long ago the order was created, and its status. Status text and styling both come from
 * Logic. Rows reuse inflated views through the Holder tag.
 */
package com.synonia.huodaole.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synonia.huodaole.android.R;
import com.synonia.huodaole.entity.Order;
import com.synonia.huodaole.logic.Logic;
import com.synonia.huodaole.util.TimeUtils;

import java.util.List;

public class ExpressOrderAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	private Context mContext;
	private List<Order> orderList;

	public ExpressOrderAdapter(Context context, List<Order> orderList) {
		this.mContext = context;
		this.orderList = orderList;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return orderList == null ? 0 : orderList.size();
	}

	@Override
	public Object getItem(int position) {
		return orderList == null ? null : position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position >= 0 && position < orderList.size()) {
			Holder vp;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_expressorder,
						parent, false);
				vp = new Holder();
				vp.textOrderNo = (TextView) convertView
						.findViewById(R.id.text_orderNo);
				vp.textExpress = (TextView) convertView
						.findViewById(R.id.text_express);
				vp.textReceive = (TextView) convertView
						.findViewById(R.id.text_receive);
				vp.textTime = (TextView) convertView
						.findViewById(R.id.text_time);
				vp.textState = (TextView) convertView
						.findViewById(R.id.text_state);
				convertView.setTag(vp);
			} else {
				vp = (Holder) convertView.getTag();
			}

			Order item = orderList.get(position);
			// Category 1 shows the order number and hides the recipient line. Every other category
			// shows the bar code and the recipient mobile. intValue throws NullPointerException if
			// the category is null.
			if (item.getOrderCategory().intValue() == 1) {
				vp.textOrderNo.setText("订单号：" + item.getOrderNo());
				vp.textExpress.setVisibility(View.GONE);
			} else {
				vp.textOrderNo.setText("面单号：" + item.getBarCode());
				// Visibility is set in both branches, because a recycled view may come from a row
				// of the other category.
				vp.textExpress.setVisibility(View.VISIBLE);
				vp.textExpress.setText("收件人：" + item.getUserMobile());
			}
			vp.textReceive.setText(item.getAddress());
			String timeinfo = "";
			// The creation time is formatted as yy-MM-dd HH:mm:ss and then turned into relative
			// text by TimeUtils.NowDiff. Any exception in either step leaves the time text empty
			// instead of failing the bind.
			try {
				timeinfo = TimeUtils.NowDiff(TimeUtils.dateToString(item.getCreateTime(),
						"yy-MM-dd HH:mm:ss"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			vp.textTime.setText(timeinfo);
			// The text comes from getExpressOrderState. The same TextView is then handed to
			// Logic.updateOrderView with the state, and a null state throws here.
			vp.textState.setText(Logic.getExpressOrderState(item.getState().intValue()));
			Logic.updateOrderView(mContext, item.getState(),
					vp.textState);
		}
		return convertView;
	}

	static class Holder {
		TextView textOrderNo, textExpress, textReceive, textTime, textState;
	}
}
