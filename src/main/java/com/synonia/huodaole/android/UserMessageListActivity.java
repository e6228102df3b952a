/*
 * Shows the signed-in user's orders in a pull-to-refresh list, loaded from OrderDao one page at a
 * time and filtered by a direction (type 1 send, 2 receive) and a state picked from a popup. Every
 * fetch goes through getData, which runs the query on a background thread, stores the rows in
 * listTemp and the total in sumNum, and posts a message code to myHandler. The handler then either
 * appends the rows through showData or shows the empty text. page, refreshFlag and loadFlag are
 * shared by these steps: page counts pages already shown, refreshFlag marks a pull-down that must
 * replace rows instead of appending them, and loadFlag blocks a second load-more while one is
 * running. Changing type or state always resets page to 0 and clears listOrder before fetching,
 * and with no current user the login screen is opened and the list reloads when it returns OK.
 */
package com.synonia.huodaole.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.synonia.huodaole.adapter.UserOrderAdapter;
import com.synonia.huodaole.bo.OrderDao;
import com.synonia.huodaole.entity.Order;
import com.synonia.huodaole.entity.OrderResult;
import com.synonia.huodaole.entity.User;

import java.util.ArrayList;
import java.util.List;

public class UserMessageListActivity extends Activity {

	/**
	 * Request code for the login screen; onActivityResult reacts only to this code together with
	 * RESULT_OK.
	 */
	private static final int REQUEST_LOGIN = 1;
	//user
	private User user;
	//Controls
	private TextView textNull;
	private PullToRefreshListView listViewOrder;
	private UserOrderAdapter orderAdapter;
	/**
	 * This is the same list instance the adapter was built with, so clearing it or adding to it
	 * changes what the list shows once notifyDataSetChanged runs.
	 */
	private List<Order> listOrder;
	/**
	 * Holds the rows from the latest fetch; it is written on the background thread and read by
	 * showData after the handler message arrives.
	 */
	private List<Order> listTemp;
	private TextView textSelect;
	private Button buttonReceive;
	private Button buttonSend;
	/**
	 * Holds the most recently opened filter popup; showState and the popup's own cancel handlers
	 * dismiss it.
	 */
	private PopupWindow pw;
	/**
	 * A new progress dialog is created for every fetch, and each handler branch dismisses it.
	 */
	private ProgressDialog dlg;
	//flag
	private int sumNum = 0;// 总记录（用于设置 加载更多按钮）
	private int nowNum = 0;
	private int lastItem = 0;
	/**
	 * Index of the next page to request; 0 is the first page.
	 */
	private int page = 0;
	/**
	 * Page size sent with every query; it is also used to rebuild page after a refresh that brings
	 * no rows.
	 */
	private int size = 5;
	/**
	 * Set by a pull-down and cleared once the refresh has either replaced the rows or failed.
	 */
	private Boolean refreshFlag = false;
	/**
	 * True from the start of getData until myHandler receives the result, whatever that result is.
	 */
	private Boolean loadFlag = false;
	//post data
	private int type = 2;  // 1，寄件 2，收件
	/**
	 * Status filter sent with each query; 1 to 3 come from the receive popup, 4 to 6 from the send
	 * popup, and 0 from either one.
	 */
	private int state;
	/**
	 * Stores the last popup choice; only showNull reads it, to pick the empty text.
	 */
	private int selectState = 0;
	// msg
	private int msg_dateget = 1;
	private int msg_deleteExpress = 2;
	private int msg_ExpressNull = 3;
	private int msg_dateErr=10;

	/**
	 * The views are built before the user is read, because showNull touches textNull and
	 * listViewOrder. A user whose type is 2 gets a toast and the activity closes without fetching.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.activity_usermessagelist);
		initView();
		MyApplication app=(MyApplication)getApplicationContext();
		user=app.getCurrentUser();
		if (user==null){
			showNull();
		}else{
			if(user.getUserType()==2){
				Toast.makeText(UserMessageListActivity.this, "快递员登录成功，请重新打开程序", Toast.LENGTH_LONG).show();
				finish();
				return;
			}
			getData();
		}
	}
	
	/**
	 * Only a successful return from login triggers a reload, and the user is read again from the
	 * application because the field is still null at that point.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case REQUEST_LOGIN:
               if (resultCode == RESULT_OK) {  
                   MyApplication app=(MyApplication)getApplicationContext();
                   user=app.getCurrentUser();
                   if (user!=null){
                	   getData();
                   }
               } 		
               break;                            		
		}
	}

	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Opens the login screen for a result and, in the meantime, hides the list behind the empty
	 * text chosen from selectState and type.
	 */
	private void showNull(){
		Toast.makeText(UserMessageListActivity.this, "您尚未登录，请先登录", Toast.LENGTH_LONG).show();
		Intent intent=new Intent();
		intent.setClass(UserMessageListActivity.this, LoginActivity.class);
		startActivityForResult(intent, REQUEST_LOGIN);	
		textNull.setVisibility(View.VISIBLE);
		listViewOrder.setVisibility(View.GONE);
		textNull.setText(getStateStr(selectState,type));
	}

	/**
	 * Wires up the list's refresh, load-more and click listeners, the two type buttons and the
	 * filter label; the adapter holds listOrder by reference.
	 */
	private void initView() {
		//null text
		textNull = (TextView) findViewById(R.id.text_null);
		//listview
		listViewOrder = (PullToRefreshListView) findViewById(R.id.list_order);
		listOrder = new ArrayList<Order>();
		orderAdapter = new UserOrderAdapter(this, listOrder);
		listViewOrder.setAdapter(orderAdapter);
		listViewOrder.setOnRefreshListener(new OnRefreshListener <ListView>() {
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// A pull-down restarts at page 0; showData sees refreshFlag and replaces the rows
				// instead of appending to them.
				page = 0;
				refreshFlag = true;
				getData();
			}
		});
		listViewOrder.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			public void onLastItemVisible() {
				// Loads the next page only while fewer rows are shown than the server total and no
				// fetch is running; for example, 10 of 12 rows shown with loadFlag false requests
				// page 2.
				if (orderAdapter.getCount() < sumNum && !loadFlag) {
					getData();
				} 
			}
		});
		listViewOrder.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row positions start at 1 here, since the order is read at position-1, so any
				// position past listOrder.size() is ignored.
				if (position > listOrder.size()
						){
					return;
				}else{
					Intent intent = new Intent();
					intent.setClass(UserMessageListActivity.this, ExpressDetailActivity.class);
					intent.putExtra("order", listOrder.get(position-1));
					startActivity(intent);
				}
			}
		});				
		buttonReceive=(Button)findViewById(R.id.btn_receive);
		buttonReceive.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both type buttons need a user, because getData reads user.getPhone().
				if (user==null){
					showNull();
				}else{
					receiveClick();
				}
			}
		});	
		buttonSend=(Button)findViewById(R.id.btn_send);
		buttonSend.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (user==null){
					showNull();
				}else{
					sendClick();
				}
			}
		});	
		//btn select state
		textSelect=(TextView)findViewById(R.id.text_select);
		textSelect.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// type decides which popup opens: 1 gets the send states, and anything else gets
				// the receive states.
				if (type==1){
					showSendPopup(UserMessageListActivity.this, textSelect);
				}else{
					showReceivePopup(UserMessageListActivity.this, textSelect);
				}
			}
		});				
	}

	/**
	 * Highlights the send button, switches to type 1 with all states from page 0, and reloads.
	 * listOrder is cleared first so that old receive rows do not mix into the new list.
	 */
	private void sendClick() {
		//button
		buttonReceive.setBackgroundResource(R.drawable.btn_receive_normal);
		buttonSend.setBackgroundResource(R.drawable.btn_send_selected);
		//button's text color
		Resources resource = getApplicationContext().getResources();
		ColorStateList csl = resource
				.getColorStateList(R.color.color_msgtitle);
		if (csl != null)
			buttonReceive.setTextColor(csl);
		csl = resource.getColorStateList(R.color.color_white);
		if (csl != null)
			buttonSend.setTextColor(csl);
		//data reload
		this.page = 0;
		this.type = 1;
		this.state = 0;//全部
		listOrder.clear();
		getData();
	}

	/**
	 * Mirror of sendClick for type 2, with the receive button highlighted.
	 */
	private void receiveClick() {
		//button
		buttonReceive.setBackgroundResource(R.drawable.btn_receive_selected);
		buttonSend.setBackgroundResource(R.drawable.btn_send_normal);
		//button's text color
		Resources resource = getApplicationContext()
				.getResources();
		ColorStateList csl = resource
				.getColorStateList(R.color.color_white);
		if (csl != null)
			buttonReceive.setTextColor(csl);
		csl = resource.getColorStateList(R.color.color_msgtitle);
		if (csl != null)
			buttonSend.setTextColor(csl);
		//data reload
		this.page = 0;
		this.type = 2;//收件
		this.state = 0;//全部
		listOrder.clear();
		getData();
	}
	
	/**
	 * Picks the empty-list text. State 0 depends on type, states 1 to 7 ignore type, and any other
	 * value gets a generic text; for example, state 0 with type 1 gives the no-send-notices text,
	 * and state 4 with any type gives the not-yet-collected text.
	 */
	private String getStateStr(int state, int type){
		String key=null;
		if (state==0&&type==2){
			key="当前暂无收件通知";
		}else if(state==0&&type==1){
			key="当前暂无寄件通知";
		}else if (state==1){
			key="当前暂无未签收的快件";
		}else if (state==2){
			key="当前暂无已签收的快件";	
		}else if (state==3){
			key="当前暂无已退回的快件";
		}else if (state==4){
			key="当前暂无未揽的快件";
		}else if (state==5){
			key="当前暂无已揽的快件";
		}else if (state==6){
			key="当前暂无已拒揽的快件";
		}else if (state==7){
			key="已签收通知";
		}else{
			key="当前暂无通知";
		}
		return key;
	}
	
	//get orders from server
	private void getData() {
		dlg=new ProgressDialog(this);
		dlg.setMessage("请稍候，正在获取数据...");
		dlg.show();
		loadFlag = true;
		new Thread() {
			public void run() {
				Message ms = new Message();
				try {
					OrderResult expressResult = OrderDao.queryUserOrder(user.getPhone(), type, state, page, size);
					//判断是否返回了运单
					if (expressResult.getExpressList()==null||expressResult.getExpressList().size()<=0){
						ms.what = msg_ExpressNull;
					}else{
						listTemp = expressResult.getExpressList();
						sumNum = expressResult.getCount();
						ms.what = msg_dateget;
					}
				} catch (Exception e) {
					ms.what = msg_dateErr;
					e.printStackTrace();
				}
				myHandler.sendMessage(ms);
			}
		}.start();
	}

	/**
	 * Runs on the UI thread after a successful fetch and advances page past the page just shown.
	 * On a refresh, the old rows are dropped and page is set to 1, because the refresh fetched
	 * page 0.
	 */
	private void showData() {
		dlg.dismiss();
		textNull.setVisibility(View.GONE);
		listViewOrder.setVisibility(View.VISIBLE);
		page++;
		if (refreshFlag) {
			listViewOrder.onRefreshComplete();
		}
		if (listTemp != null) {
			if (refreshFlag) {
				page = 1;
				listOrder.clear();
				refreshFlag = false;
			}
			listOrder.addAll(listTemp);
			loadRemnantListItem();
		}
	}

	/**
	 * Records the row count and tells the adapter that listOrder has changed.
	 */
	private void loadRemnantListItem() {
		nowNum = listOrder.size();
		orderAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Opens a popup offering the send states 0, 4, 5 and 6. Each choice reloads through showState
	 * and then records its code in selectState, while the cancel button or a tap on the background
	 * only closes the popup.
	 */
	private void showSendPopup(final Context context, final View parent) {
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vPopupWindow = layoutInflater.inflate(R.layout.item_sendselect,
				null, false);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;

		// The popup is sized to the whole display, so its inflated root view works as the
		// background whose click closes it.
		pw = new PopupWindow(vPopupWindow, screenWidth, screenHeight, true);
		pw.setOutsideTouchable(false);
		pw.setFocusable(true);
		pw.showAtLocation(listViewOrder, Gravity.CENTER, 0, 0);
		pw.update();

		TextView textAll = (TextView) vPopupWindow.findViewById(R.id.text_all);
		textAll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showState(0);
				selectState=0;
			}
		});
		TextView textWaiting = (TextView) vPopupWindow.findViewById(R.id.text_waiting);
		textWaiting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showState(4);
				selectState=4;
			}
		});
		TextView textSending = (TextView) vPopupWindow.findViewById(R.id.text_sending);
		textSending.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showState(5);
				selectState=5;
			}
		});
		TextView textRefused = (TextView) vPopupWindow.findViewById(R.id.text_refused);
		textRefused.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showState(6);
				selectState=6;
			}
		});
		Button buttonCancel = (Button) vPopupWindow.findViewById(R.id.btn_cancel);
		buttonCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pw.setFocusable(false);
				pw.dismiss();
			}
		});
		vPopupWindow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pw.setFocusable(false);
				pw.dismiss();
			}
		});
	}
	
	/**
	 * Same layout handling and behaviour as showSendPopup, but it offers the receive states 0 to
	 * 3.
	 */
	private void showReceivePopup(final Context context, final View parent) {
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vPopupWindow = layoutInflater.inflate(R.layout.item_receiveselect, null, false);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;

		pw = new PopupWindow(vPopupWindow, screenWidth, screenHeight, true);
		pw.setOutsideTouchable(false);
		pw.setFocusable(true);
		pw.showAtLocation(listViewOrder, Gravity.CENTER, 0, 0);
		pw.update();

		TextView textAll = (TextView) vPopupWindow.findViewById(R.id.text_all);
		textAll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showState(0);
				selectState=0;
			}
		});
		TextView textReceiving = (TextView) vPopupWindow.findViewById(R.id.text_receiving);
		textReceiving.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showState(1);
				selectState=1;
			}
		});
		TextView textReceived = (TextView) vPopupWindow.findViewById(R.id.text_received);
		textReceived.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showState(2);
				selectState=2;
			}
		});
		TextView textGoback = (TextView) vPopupWindow.findViewById(R.id.text_goback);
		textGoback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showState(3);
				selectState=3;
			}
		});
		Button buttonCancel = (Button) vPopupWindow.findViewById(R.id.btn_cancel);
		buttonCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pw.setFocusable(false);
				pw.dismiss();
			}
		});
		vPopupWindow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pw.setFocusable(false);
				pw.dismiss();
			}
		});
	}
	
	/**
	 * Closes the popup and restarts the list at page 0 for the new state. listOrder is cleared
	 * first so that the next showData does not append to rows from the old filter.
	 */
	private void showState(int stateNew){
		pw.setFocusable(false);
		pw.dismiss();
		page = 0;
		state=stateNew;
		listOrder.clear();
		getData();
	}

	/**
	 * The back key asks for confirmation instead of closing. Returning true consumes the key, and
	 * confirming finishes the activity and kills the process.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this).setTitle("退出程序")
					.setMessage("确定退出" + getString(R.string.app_name) + "么？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialogInterface, int i) {
							UserMessageListActivity.this.finish();
							Process.killProcess(Process.myPid());
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					}).show();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	// handler
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			loadFlag = false;
			// A refresh that brings no rows ends here too, and paging goes on from the rows shown.
			if (refreshFlag && (msg.what == msg_dateErr || msg.what == msg_ExpressNull)) {
				listViewOrder.onRefreshComplete();
				refreshFlag = false;
				// This is ceiling division of the shown rows by the page size: 7 rows with size 5
				// gives (7+4)/5 = 2, so the next load-more requests page 2.
				page = (listOrder.size() + size - 1) / size;
			}
			if (msg.what == msg_dateget) {
				showData();
			} else if(msg.what==msg_dateErr){
				dlg.dismiss();
				Toast.makeText(UserMessageListActivity.this, "很抱歉，数据获取异常，请检查网络", Toast.LENGTH_LONG).show();
			}else if (msg.what==msg_ExpressNull){
				// An empty result hides the whole list, even if earlier pages were loaded, and
				// shows the text for the current state and type.
				dlg.dismiss();
				textNull.setVisibility(View.VISIBLE);
				listViewOrder.setVisibility(View.GONE);
				textNull.setText(getStateStr(state,type));
			}
		}
	};
}
