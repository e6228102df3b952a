/*
 * Lets the user pick an express company and returns its name and pinyin as "companyName" and
 * "companyPinyin". Two string arrays are read in parallel, so index i of names and of pinyins must
 * be the same company. The pinyin array must also keep companies with the same first letter
 * together, since the adapter shows a letter only where it changes from the row above.
 */
package com.synonia.huodaole.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 选择快递公司：返回 "companyName" 和 "companyPinyin"，列表按拼音首字母分组
 */
public class CompanyActivity extends Activity {

	/**
	 * Same length and order as pinyins; the list's row count comes from this array.
	 */
	private String[] names;
	/**
	 * Each entry must be non-empty, because alpha takes its first character.
	 */
	private String[] pinyins;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_company);
		names = getResources().getStringArray(R.array.company_name);
		pinyins = getResources().getStringArray(R.array.company_pinyin);
		ListView listView = (ListView) findViewById(R.id.list_view);
		listView.setAdapter(new CompanyAdapter());
		listView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Both extras come from the same position, which is why the two arrays must line
				// up.
				intent.putExtra("companyName", names[position]);
				intent.putExtra("companyPinyin", pinyins[position]);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		Button buttonBack = (Button) findViewById(R.id.btn_back);
		buttonBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Takes the first character and upper-cases it: "abc" gives "A". An empty entry would throw
	 * StringIndexOutOfBoundsException.
	 */
	private String alpha(int position) {
		return pinyins[position].substring(0, 1).toUpperCase();
	}

	class CompanyAdapter extends BaseAdapter {

		public int getCount() {
			return names.length;
		}

		public Object getItem(int position) {
			return names[position];
		}

		public long getItemId(int position) {
			// The id is the position, matching the click listener's use of position.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused, so the letter's text and visibility are set on every call, not only
			// when the row is new.
			if (convertView == null) {
				convertView = LayoutInflater.from(CompanyActivity.this).inflate(R.layout.item_company,
						parent, false);
			}
			TextView textAlpha = (TextView) convertView.findViewById(R.id.alpha);
			TextView textName = (TextView) convertView.findViewById(R.id.name);
			// the letter heads the first company of each group
			if (position == 0 || !alpha(position).equals(alpha(position - 1))) {
				// For pinyins "an", "bo", "bu", rows 0 and 1 show A and B, while row 2 hides its
				// letter because its B matches the row before.
				textAlpha.setText(alpha(position));
				textAlpha.setVisibility(View.VISIBLE);
			} else {
				// GONE rather than INVISIBLE, so a row with no letter takes no space for it.
				textAlpha.setVisibility(View.GONE);
			}
			textName.setText(names[position]);
			return convertView;
		}
	}
}
