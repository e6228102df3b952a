/*
 * Lists Machine records with a distance and an address on each row. Inflated views are reused
 * through the Holder tag, and a null list counts as zero rows.
 */
package com.synonia.huodaole.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synonia.huodaole.android.R;
import com.synonia.huodaole.entity.Machine;

import java.util.List;

public class MapAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	private Context mContext;
	private List<Machine> machineList;

	public MapAdapter(Context context, List<Machine> machineList) {
		this.mContext = context;
		this.machineList = machineList;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return machineList == null ? 0 : machineList.size();
	}

	@Override
	public Object getItem(int position) {
		return machineList == null ? null : position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Positions outside the list return convertView unchanged.
		if (position >= 0 && position < machineList.size()) {
			Holder vp;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_machinelist, parent,
						false);
				vp = new Holder();
				vp.textDistance = (TextView) convertView
						.findViewById(R.id.text_distance);
				vp.textAddress = (TextView) convertView
						.findViewById(R.id.text_address);
				convertView.setTag(vp);
			} else {
				vp = (Holder) convertView.getTag();
			}
			// The distance value is concatenated as-is with the "千米" unit suffix, with no rounding
			// or formatting.
			vp.textDistance.setText(machineList.get(position).getDistance()+"千米");
			vp.textAddress.setText(machineList.get(position).getAddress());
		}
		return convertView;
	}

	static class Holder {
		TextView textDistance, textAddress;
	}
}
