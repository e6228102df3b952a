/*
 * Shows a five-page welcome slideshow in a ViewPager. Pages are inflated on demand, and each is
 * given a bitmap decoded from a drawable with reduced-memory options. Only the fifth page has a
 * button, which closes the screen. If the activity was started with the int extra "tag" set to 1,
 * the button first opens RootActivity. The page-change listener has empty callbacks.
 */
package com.synonia.huodaole.android;

import java.io.IOException;
import java.io.InputStream;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

public class IntroduceActivity extends Activity {
	private ViewPager viewPager;// 引导界面的滑动view
	/**
	 * Holds the "tag" extra, which is -1 when absent; only the value 1 causes RootActivity to be
	 * started.
	 */
	private int next;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		
		setContentView(R.layout.activity_introduce);
		
		next = getIntent().getIntExtra("tag", -1);
		
		// 初始化页面
		getViews();
		setAdapter();
		
		// Every callback in this listener is empty, so attaching it changes no paging behaviour.
		viewPager.setOnPageChangeListener(pageChangeListener);
	}
	/**
	 * 初始化
	 */
	private void getViews() {
		viewPager = (ViewPager) findViewById(R.id.pager);
		// Keeps one page on each side of the visible one. Pages further away are removed through
		// destroyItem and re-inflated, with a newly decoded bitmap, when the user scrolls back.
		viewPager.setOffscreenPageLimit(1);
	}
	/**
	 * 初始化页面
	 */
	private void setAdapter() {
		viewPager.setAdapter(pagerAdapter);
	}
	/**
	 * 填充pageradapter
	 */
	private PagerAdapter pagerAdapter = new PagerAdapter() {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			LayoutInflater lf = LayoutInflater.from(IntroduceActivity.this);
			View view = null;
			if (position == 0) {
				view = lf.inflate(R.layout.item_welcome1,
						null);
				ImageView image = (ImageView)view.findViewById(R.id.imageView);
				image.setImageBitmap(readBitMap(R.drawable.welcome1) );
			} else if (position == 1) {
				view = lf.inflate(R.layout.item_welcome2, null);
				ImageView image = (ImageView)view.findViewById(R.id.imageView);
				image.setImageBitmap(readBitMap(R.drawable.welcome2) );
			} else if (position == 2) {
				view = lf.inflate(R.layout.item_welcome3,null);
				ImageView image = (ImageView)view.findViewById(R.id.imageView);
				image.setImageBitmap(readBitMap(R.drawable.welcome3) );
			}else if (position == 3) {
				view = lf.inflate(R.layout.item_welcome4, null);
				ImageView image = (ImageView)view.findViewById(R.id.imageView);
				image.setImageBitmap(readBitMap(R.drawable.welcome4) );
			} else if (position == 4) {
				view = lf.inflate(R.layout.item_welcome5, null);
				ImageView image = (ImageView)view.findViewById(R.id.imageView);
				image.setImageBitmap(readBitMap(R.drawable.welcome5) );
				
				Button buttonClose = (Button)view.findViewById(R.id.button_next);
				buttonClose.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// finish() runs whatever the tag; with any value other than 1 the screen
						// just closes.
						if(next == 1){
							Intent intent = new Intent();
					    	intent.setClass(IntroduceActivity.this, RootActivity.class);
					    	startActivity(intent);
						}
						finish();
					}
				});
			}
			container.addView(view);
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return 5;
		}
	};
	/**
	 * viewpager监听
	 */
	private OnPageChangeListener pageChangeListener = new OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};
	

	/**
	 * RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888. A 720x1280 image therefore
	 * takes about 1.8 MB rather than 3.7 MB, at the cost of the alpha channel.
	 */
	private Bitmap readBitMap(int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 获取资源图片
		InputStream is = this.getResources().openRawResource(resId);
		// decodeStream returns null if the resource cannot be decoded, and that null is passed on
		// to setImageBitmap.
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
		try {
			// The raw stream is closed once decoding ends. A failed close is only logged, and the
			// bitmap is still returned.
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
