/*
 * Each list entry is a package in string form. It is parsed through
 * SearchBarcodeDao.getPackageFromString into a SendPackage every time its row is bound, and the
 * result is not cached. A row shows the barcode, company name and icon, status, and the relative
 * time and text of the package's first data entry. Rows reuse inflated views through the Holder
 * tag.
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
import com.synonia.huodaole.bo.SearchBarcodeDao;
import com.synonia.huodaole.entity.SendPackage;
import com.synonia.huodaole.logic.Logic;
import com.synonia.huodaole.util.TimeUtils;

import java.util.List;

import org.json.JSONException;

public class SearchBarcodeAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	private Context mContext;
	/**
	 * Holds raw strings rather than parsed packages. getItem returns only the position, so callers
	 * parse entries themselves.
	 */
	private List<String> packageList;

	public SearchBarcodeAdapter(Context context, List<String> packageList) {
		this.mContext = context;
		this.packageList = packageList;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return packageList == null ? 0 : packageList.size();
	}

	@Override
	public Object getItem(int position) {
		return packageList == null ? null : position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position >= 0 && position < packageList.size()) {
			Holder vp;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_searchbarcode, parent,
						false);
				vp = new Holder();
				vp.imageIcon = (ImageView) convertView
						.findViewById(R.id.ic_company);
				vp.textCompany = (TextView) convertView
						.findViewById(R.id.text_companyname);
				vp.textOrderNo = (TextView) convertView
						.findViewById(R.id.text_orderNo);
				vp.textExpress = (TextView) convertView
						.findViewById(R.id.text_express);
				vp.textTime = (TextView) convertView
						.findViewById(R.id.text_time);
				vp.textState = (TextView) convertView
						.findViewById(R.id.text_state);
				convertView.setTag(vp);
			} else {
				vp = (Holder) convertView.getTag();
			}
			String item = packageList.get(position);
			SendPackage pack = null;
			try {
				// If parsing throws JSONException, the row is cleared, so a recycled view shows
				// nothing of the package it held before.
				pack = SearchBarcodeDao.getPackageFromString(item);
				vp.textOrderNo.setText(pack.getBarcode());
				// An empty data list or a malformed time leaves the time and latest-event text
				// empty. Status, icon and company are still set.
				try{
				// Only the first data entry is used. The first two characters of its time string
				// are dropped before the rest is passed to TimeUtils.NowDiff.
				String timeinfo = TimeUtils.NowDiff(pack.getData()
						.get(0).getTime().substring(2));
				vp.textTime.setText(timeinfo);
				vp.textExpress.setText(pack.getData()
						.get(0).getContext());
				}catch(Exception e){
					e.printStackTrace();
					vp.textTime.setText("");
					vp.textExpress.setText("");
				}
				// Logic.getBarCodeState receives the TextView as well as the status, and its
				// return value becomes the text.
				vp.textState.setText(Logic.getBarCodeState(mContext, vp.textState,
						pack.getStatus()));
				// The icon resource id is looked up from the company spelling.
				vp.imageIcon.setImageResource(Logic.getCompanyIconBySpell(pack
						.getCompanySpell()));
				vp.textCompany.setText(pack.getCompanyName());
			} catch (JSONException e) {
				e.printStackTrace();
				vp.textOrderNo.setText("");
				vp.textTime.setText("");
				vp.textExpress.setText("");
				vp.textState.setText("");
				vp.imageIcon.setImageDrawable(null);
				vp.textCompany.setText("");
			}
			// Prints the position to standard output on every bind, which includes every scroll.
			System.out.println(position);
		}
		return convertView;
	}

	static class Holder {
		ImageView imageIcon;
		TextView textCompany, textOrderNo, textExpress, textTime, textState;
	}
}
