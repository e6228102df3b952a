/*
 * Main screen that hosts four tab pages in one window through ActivityGroup's
 * LocalActivityManager, with a bottom row of image buttons. SwitchPage highlights the chosen icon
 * and puts that page's window decor view into pageContainer. getPageView starts or restarts a
 * page's activity when it has not been built yet or when the application's update flag for that
 * index is true, and it clears the flag. onResume checks the flag for the current tab so that
 * changes made on other screens rebuild it. The back key asks for confirmation before ending the
 * process.
 */
package com.synonia.huodaole.android;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;

import com.synonia.huodaole.entity.User;
import com.synonia.huodaole.util.DipAndPxChange;

public class RootActivity extends ActivityGroup {    
	//当前用户
	private User user;
	/**
	 * Selected icons; tabImagesNormal holds the unselected ones in the same order, and its length
	 * sets the tab count used for widths, intents and subPageView.
	 */
	private Integer[] tabImages = new Integer[]{
			R.drawable.ic_searchexpress,
			R.drawable.ic_message,
			R.drawable.ic_sendexpress,
			R.drawable.ic_more};
	private Integer[] tabImagesNormal = new Integer[]{
			R.drawable.ic_searchexpress_normal,
			R.drawable.ic_message_normal,
			R.drawable.ic_sendexpress_normal,
			R.drawable.ic_more_normal};
	private LinearLayout tabPage;
	/**
	 * Sized to 4 to match the two icon arrays; SwitchPage indexes all three by the same id.
	 */
	private ImageView[] viewButton = new ImageView[4];
	/**
	 * -1 means no tab is highlighted yet, so the first SwitchPage has no old icon to reset.
	 */
	private int selectItem = -1;
	private RelativeLayout layoutMain;
	/**
	 * Holds the same value as selectItem; onResume uses it to look up the current tab's update
	 * flag.
	 */
	private int selectId;
	public LinearLayout pageContainer;
	//子页面
	private Intent[] intents;
	//页面集合
	private Window[] subPageView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); //无标题
		setContentView(R.layout.activity_root);
		MyApplication app=(MyApplication)getApplicationContext();
		user=app.getCurrentUser();
		initTabPage();
		// Must be set before SwitchPage(0), which clears this container and adds to it.
		pageContainer =(LinearLayout) findViewById(R.id.pageContainer);
		//默认选中第一个页面
		SwitchPage(0);
	}
	private void initTabPage(){		
		tabPage = (LinearLayout)findViewById(R.id.tabPage);
		// Each tab gets an equal share of the screen width, e.g. 480 px / 4 = 120 px.
		int scaleWidth = this.getWindowManager().getDefaultDisplay().getWidth()/tabImages.length;		
		Drawable tabIcon = getResources().getDrawable(R.drawable.ic_message);
		// Every tab and the bar itself use the intrinsic height of one icon.
		int tabHeight = tabIcon.getIntrinsicHeight();
		DipAndPxChange.imageToDip(this, tabHeight);
		
		for(int i=0;i<viewButton.length;i++){
			LayoutParams layoutParams = new LayoutParams(scaleWidth,tabHeight);
			ImageView view = new ImageView(this);
			view.setImageResource(tabImagesNormal[i]);
			view.setLayoutParams(layoutParams);
			tabPage.addView(view,layoutParams);
			viewButton[i] = view;
			view.setClickable(true);
			// The tag stores the tab index that btnClick passes to SwitchPage.
			view.setTag(i);
			view.setOnClickListener(btnClick);
		}
		//设置底部导航的高度
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tabPage.getLayoutParams(); 
		lp.height = tabHeight;
		tabPage.setLayoutParams(lp);
	}
	@Override
	protected void onResume(){
		MyApplication app=(MyApplication)getApplicationContext();
		// Auto-unboxing of the Boolean; selectId is already valid here because onCreate called
		// SwitchPage(0).
		Boolean bl=app.getUpdateArray().get(selectId);
		if(bl){
			SwitchPage(selectId);
		}
		super.onResume();
	}
	private OnClickListener btnClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
                int i = (Integer) v.getTag();
                SwitchPage(i);
        }
    };
	class ItemClickEvent implements OnItemClickListener{
		 /**
	     * 当点击事件发生时
	     */
		@Override
	    public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			SwitchPage(position);
		}
	}
    /*
     * 获取指定子页面，必要时重新加载
     */
    
	private android.view.Window getPageView(int pageID){
		rootViewInit();
		MyApplication app=(MyApplication)getApplicationContext();
		User userNow=app.getCurrentUser();
		//判断一下我的消息进入的是快递员页面还是普通用户页面
		if(pageID==1&&userNow!=null){
			if(userNow.getUserType()==2){
				//快递员
				intents[1] = new Intent(this,ExpressMessageListActivity.class);
			}else{
				//普通用户
				intents[1] = new Intent(this,UserMessageListActivity.class);
			}
		}
		
		// Rebuilds when the page is missing, when its flag is set, or when tab 1 is opened with no
		// logged-in user, so without a user tab 1 is recreated on every visit.
		if(subPageView[pageID]==null||app.getUpdateArray().get(pageID)
				||(pageID==1&&userNow==null)){
			//如果数据进行了更新,重新布置页面
			//程序第一次启动，加载数据
			app.getUpdateArray().set(pageID, false);
			System.out.println("page "+pageID+" update");
			// One id a tab: with CLEAR_TOP, LocalActivityManager destroys the tab's old activity and
			// starts a new one instead of handing the old one back.
			subPageView[pageID] = getLocalActivityManager().startActivity("subPageView"+pageID,
					intents[pageID].addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		}
        return subPageView[pageID];
    }
    //初始化页面信息
    private void rootViewInit(){
    	// Lazy setup on the first getPageView call; both arrays get one slot per tab.
    	if(intents==null){
    		intents = new Intent[tabImages.length];
    		subPageView = new android.view.Window[tabImages.length];
 			intents[0] = new Intent(this,SearchBarcodeActivity.class);
			intents[1] = new Intent(this,UserMessageListActivity.class);
			intents[2] = new Intent(this,SendListActivity.class);
			intents[3] = new Intent(this,MoreActivity.class);
    	}
    }
    private void SwitchPage(int id){
		//设置按钮状态
        if(selectItem > -1)
        	viewButton[selectItem].setImageResource(tabImagesNormal[selectItem]);
        // id must be 0 to 3; any other value throws here before the switch below.
        viewButton[id].setImageResource(tabImages[id]);
        selectItem = id;
        selectId=id;
        //替换当前显示的页面
        pageContainer.removeAllViews();
        android.view.Window pageView = null;
        switch (id) {
		case 0:
			pageView = getPageView(0);
			break;
		case 1:
			pageView = getPageView(1);
			break;
		case 2:
			pageView = getPageView(2);
			break;
		case 3:
			pageView = getPageView(3);
			break;
		default:
			break;
	    }
        pageContainer.addView(pageView.getDecorView(),
		LayoutParams.FILL_PARENT,
		LayoutParams.FILL_PARENT);
    }
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		// Returning true consumes the back key, so the activity stays open unless the user
		// confirms.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this)
			.setTitle("退出程序")
			.setMessage("确定退出"+getString(R.string.app_name)+"么？")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
					// Ending the process after finish also removes the tab activities hosted
					// inside this group.
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			})
			.show();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}
