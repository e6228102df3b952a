/*
 * Binds a list of Address records to rows that show city, address, name and phone, with controls
 * to make a row the default, edit it or delete it. getView tags each control with its row
 * position, and the shared listeners read that tag back to find the Address in addressList. Making
 * a default sets state 1 on the tapped address and 0 on the previous default, writing both to
 * AddressDB under userId. Deleting removes the record from AddressDB and from the list, and both
 * actions then call notifyDataSetChanged so every row is rebound. Editing opens the send or
 * receive address screen, chosen by the address type, through startActivityForResult on the
 * Activity. The list is stored, not copied, so these changes also show in the caller's list.
 */
package com.synonia.huodaole.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synonia.huodaole.android.AddressReceiveAddActivity;
import com.synonia.huodaole.android.AddressSendAddActivity;
import com.synonia.huodaole.android.R;
import com.synonia.huodaole.data.AddressDB;
import com.synonia.huodaole.entity.Address;

import java.util.List;

public class AddressAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	private Activity mContext;
	/**
	 * Changed in place by deleteItem and updateState, so it must be a mutable list.
	 */
	private List<Address> addressList;
	/**
	 * selectId is the id of the address the caller has chosen, and decides where image_chose is
	 * shown. userId is only passed on to AddressDB.update.
	 */
	private int selectPosition, selectId, userId;

	public AddressAdapter(Activity context, List<Address> addressList,
			int selectId, int userId) {
		this.mContext = context;
		// -1 means no default row has been found yet. getView sets this when it binds a row whose
		// state is 1, and a tap on a row looks it up in the list again.
		selectPosition = -1;
		this.addressList = addressList;
		mInflater = LayoutInflater.from(context);
		this.selectId = selectId;
		this.userId = userId;
	}

	@Override
	public int getCount() {
		return addressList == null ? 0 : addressList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position as an Integer rather than the Address, so callers must look the
		// address up in their own list.
		return addressList == null ? null : position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// An out-of-range position returns convertView untouched, which is null when no view was
		// recycled.
		if (position >= 0 && position < addressList.size()) {
			Holder vp;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_addrlist, parent,
						false);
				vp = new Holder();
				vp.textCity = (TextView) convertView
						.findViewById(R.id.text_sendcity);
				vp.textAddress = (TextView) convertView
						.findViewById(R.id.text_sendaddress);
				vp.textName = (TextView) convertView
						.findViewById(R.id.text_sendname);
				vp.textPhone = (TextView) convertView
						.findViewById(R.id.text_sendphone);
				vp.textDefault = (TextView) convertView
						.findViewById(R.id.text_addr);
				vp.imageSelect = (ImageView) convertView
						.findViewById(R.id.image_select);
				vp.imageChose = (ImageView) convertView
						.findViewById(R.id.image_chose);
				vp.layoutEdit = (LinearLayout) convertView
						.findViewById(R.id.layout_edit);
				vp.layoutDelete = (LinearLayout) convertView
						.findViewById(R.id.layout_delete);
				convertView.setTag(vp);
			} else {
				vp = (Holder) convertView.getTag();
			}
			vp.textCity
					.setText(addressList.get(position).getCity());
			vp.textAddress.setText(addressList.get(position)
					.getAddress());
			vp.textName.setText(addressList.get(position)
					.getName());
			vp.textPhone
					.setText(addressList.get(position).getPhone());
			// State 1 marks the default row, which gets the "默认地址" label and the selected icon.
			// Every other row gets "设为默认" and the normal icon, and both branches set these so a
			// recycled view never keeps the other look.
			if (addressList.get(position).getState() == 1) {
				vp.textDefault.setText("默认地址");
				vp.imageSelect.setImageResource(R.drawable.btn_default_select);
				selectPosition = position;
			} else {
				vp.textDefault.setText("设为默认");
				vp.imageSelect.setImageResource(R.drawable.btn_default_normal);
			}
			// The same listener objects serve every row, so the position tag is what tells them
			// which address was tapped. It is reset on each bind because recycled views move to
			// other positions.
			vp.imageSelect.setTag(position);
			vp.imageSelect.setClickable(true);
			vp.imageSelect.setOnClickListener(onClick);
			vp.textDefault.setTag(position);
			vp.textDefault.setClickable(true);
			vp.textDefault.setOnClickListener(onClick);
			// mark the address that is currently chosen by the caller
			if (selectId == addressList.get(position).getId()) {
				vp.imageChose.setVisibility(View.VISIBLE);
			} else {
				vp.imageChose.setVisibility(View.GONE);
			}
			vp.layoutEdit.setTag(position);
			vp.layoutEdit.setClickable(true);
			vp.layoutEdit.setOnClickListener(onEditClick);
			vp.layoutDelete.setTag(position);
			vp.layoutDelete.setClickable(true);
			vp.layoutDelete.setOnClickListener(onDeleteClick);
		}
		return convertView;
	}

	static class Holder {
		TextView textCity, textAddress, textName, textPhone, textDefault;
		ImageView imageSelect, imageChose;
		LinearLayout layoutEdit, layoutDelete;
	}

	View.OnClickListener onEditClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int now = (Integer) v.getTag();
			editItem(now);
		}
	};

	View.OnClickListener onDeleteClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Final because the dialog listener reads it after this method has returned.
			final int now = (Integer) v.getTag();
			Address item = addressList.get(now);
			// A default address can't be deleted; the user must make another address the default
			// first.
			if (item.getState() == 1) {
				Toast.makeText(mContext, "该信息为默认地址，不能删除", Toast.LENGTH_LONG)
						.show();
			} else {
				DialogInterface.OnClickListener lsn2 = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Any button other than the negative one deletes. The dialog has only
						// positive and negative buttons, so in effect only the confirm button
						// deletes.
						if (which != DialogInterface.BUTTON_NEGATIVE) {
							deleteItem(now);
						}
					}
				};
				new AlertDialog.Builder(mContext)
						.setTitle(R.string.app_name)
						.setMessage("你确定要删除该地址吗？")
						.setPositiveButton("\t确定\t", lsn2)
						.setNegativeButton("\t取消 \t", lsn2).create().show();
			}
		}
	};
	
	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int now = (Integer) v.getTag();
			// The default is found in the list, as its row may not have been bound since the list
			// changed (a row deleted above it, or scrolled out of sight), and updateState clears it.
			selectPosition = -1;
			for (int i = 0; i < addressList.size(); i++) {
				if (addressList.get(i).getState() == 1) {
					selectPosition = i;
				}
			}
			// Tapping the row that is already the default does nothing, which avoids needless
			// database writes.
			if (now != selectPosition) {
				updateState(now);
			}
		}
	};

	private void editItem(int position) {
		Address item = addressList.get(position);
		Intent intent = new Intent();
		// Type 1 opens the send-address screen. Any other type, including unexpected values, opens
		// the receive-address screen.
		if (item.getType() == 1) {
			intent.setClass(mContext, AddressSendAddActivity.class);
		} else {
			intent.setClass(mContext, AddressReceiveAddActivity.class);
		}
		// putExtra with an Address requires it to be Serializable or Parcelable.
		intent.putExtra("address", item);
		// Request code 0; the result goes to the hosting Activity's onActivityResult, not to this
		// adapter.
		mContext.startActivityForResult(intent, 0);
	}

	private void deleteItem(int position) {
		// The database row is deleted before the list entry. remove shifts later entries down one
		// index; for example, deleting row 1 of 3 makes the old row 2 into row 1.
		// notifyDataSetChanged then rebinds the rows so their position tags match again.
		AddressDB.delete(addressList.get(position).getId(), mContext);
		addressList.remove(position);
		this.notifyDataSetChanged();
	}

	/**
	 * Relies on selectPosition having just been set by the scan in onClick, and writes the new
	 * default before the old one is cleared.
	 */
	private void updateState(int position) {
		addressList.get(position).setState(1);
		AddressDB.update(addressList.get(position).getId(), 1, userId, mContext);
		// there may be no previous default address
		if (selectPosition >= 0) {
			addressList.get(selectPosition).setState(0);
			AddressDB.update(addressList.get(selectPosition).getId(), 0, userId, mContext);
		}
		this.notifyDataSetChanged();
	}
}
