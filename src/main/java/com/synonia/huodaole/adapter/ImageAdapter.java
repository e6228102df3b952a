package com.synonia.huodaole.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * One ImageView per image is built up front and always returned for its position. convertView is
 * ignored, so views are never shared between positions.
 */
public class ImageAdapter extends BaseAdapter {
	private Context context;
	private Integer[] imageIDs, imageIDNormal;
	private ImageView[] imageViews;
	private int width, height, selectedid = -1;

	public ImageAdapter(Context context, Integer[] imageIDs,
			Integer[] imageIDNormal, int width, int height) {
		this.context = context;
		this.imageIDs = imageIDs;
		this.width = width;
		this.height = height;
		this.imageIDNormal = imageIDNormal;
		// imageIDNormal must be at least as long as imageIDs, since setFocus indexes both arrays
		// with the same position.
		imageViews = new ImageView[imageIDs.length];
		for (int i = 0; i < imageViews.length; i++) {
			imageViews[i] = new ImageView(context);
		}
	}

	@Override
	public int getCount() {
		return imageIDs.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setFocus(int position) {
		// Shows the imageIDs image for the new position and restores the imageIDNormal image on the
		// previous one. -1 means nothing has been focused yet.
		imageViews[position].setImageResource(imageIDs[position]);
		if (selectedid >= 0 && selectedid != position)
			imageViews[selectedid].setImageResource(imageIDNormal[selectedid]);
		selectedid = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each bind shows the imageIDs image for the focused position and imageIDNormal elsewhere,
		// as setFocus does.
		imageViews[position].setLayoutParams(new AbsListView.LayoutParams(width,
				height));
		imageViews[position].setImageResource(position == selectedid ? imageIDs[position]
				: imageIDNormal[position]);
		return imageViews[position];
	}
}
