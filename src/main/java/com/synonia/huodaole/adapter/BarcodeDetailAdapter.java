/*
 * Shows a package's tracking events as rows, each splitting the event time into a date part and a
 * time part next to the event text. The first row gets its own icon, chosen from the state given
 * to the constructor, and its own text colour; every other row shares one icon and one colour.
 * Rows reuse inflated views through the Holder tag.
 */
package com.synonia.huodaole.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.synonia.huodaole.android.R;
import com.synonia.huodaole.entity.PackageData;

import java.util.List;

public class BarcodeDetailAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	private Context mContext;
	private List<PackageData> dataList;
	/**
	 * Only read for row 0: 3 selects ic_receive and any other value selects ic_now.
	 */
	private int state;

	public BarcodeDetailAdapter(Context context, List<PackageData> dataList, int state) {
		this.mContext = context;
		this.dataList = dataList;
		mInflater = LayoutInflater.from(context);
		this.state = state;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList == null ? null : position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position >= 0 && position < dataList.size()) {
			Holder vp;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_barcodedetail, parent,
						false);
				vp = new Holder();
				vp.imageIcon = (ImageView) convertView
						.findViewById(R.id.image_state);
				vp.textContext = (TextView) convertView
						.findViewById(R.id.text_context);
				vp.textTime = (TextView) convertView
						.findViewById(R.id.text_time);
				vp.textDate = (TextView) convertView
						.findViewById(R.id.text_date);
				convertView.setTag(vp);
			} else {
				vp = (Holder) convertView.getTag();
			}
			PackageData item = dataList.get(position);
			// The time string is split at index 11: the first 11 characters go to the date and the
			// rest go to the time. For example, a 19-character time gives an 11-character date and
			// an 8-character time. A string shorter than 11 characters throws
			// StringIndexOutOfBoundsException.
			vp.textTime.setText(item.getTime().substring(11));
			vp.textDate.setText(item.getTime().substring(0,11));
			vp.textContext.setText(item.getContext());
			// The icon is set for every position, so a recycled view never keeps the previous
			// row's icon.
			if(position == 0){
				if(state == 3){
					vp.imageIcon.setImageResource(R.drawable.ic_receive);
				}else{
					vp.imageIcon.setImageResource(R.drawable.ic_now);
				}
			}else{
				vp.imageIcon.setImageResource(R.drawable.ic_sending);
			}
			if(position == 0){
				// Both branches set a colour for the same reason. A null colour list leaves
				// whatever colour the view already had.
				ColorStateList csl = mContext.getApplicationContext ().getResources ().getColorStateList (R.color.color_graymsg);
	            if (csl != null)
	            	vp.textContext.setTextColor (csl);
			}else{
				ColorStateList csl = mContext.getApplicationContext ().getResources ().getColorStateList (R.color.machineback);
	            if (csl != null)
	            	vp.textContext.setTextColor (csl);
			}
		}
		return convertView;
	}

	static class Holder {
		ImageView imageIcon;
		TextView textContext, textTime, textDate;
	}
}
