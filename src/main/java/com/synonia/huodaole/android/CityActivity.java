/*
 * Lets the user pick a city from the string-array resource and hands it back to the caller as the
 * "cityName" extra with RESULT_OK. The back button finishes with no result.
 */
package com.synonia.huodaole.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

/**
 * 选择城市：返回 "cityName"
 */
public class CityActivity extends Activity {

	/**
	 * Kept as a field so the click listener can map a list position back to its name. The list
	 * shows this same array in the same order.
	 */
	private String[] cities;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_city);
		cities = getResources().getStringArray(R.array.city);
		ListView listView = (ListView) findViewById(R.id.list_view);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cities));
		listView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// position indexes cities directly because the list adds no header rows.
				intent.putExtra("cityName", cities[position]);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		Button buttonBack = (Button) findViewById(R.id.btn_back);
		buttonBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// No setResult here, so the caller gets RESULT_CANCELED and no data.
				finish();
			}
		});
	}
}
