/*
 * Shows the signed-in user's express orders in a pull-to-refresh list, five rows per page,
 * filtered by a send or receive tab (type) and a status (state). Every load goes through getData.
 * It queries OrderDao on a worker thread and posts one message code to myHandler, which runs on
 * the main thread and either appends rows through showData or shows an error toast or the
 * empty-list text. Pull-to-refresh, reaching the last row, the tab buttons, the status popups and
 * a completed login all start loads. They share page, state, type and the two flags, so page,
 * state and type must hold the wanted query before getData is called.
 */
package com.synonia.huodaole.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.synonia.huodaole.adapter.ExpressOrderAdapter;
import com.synonia.huodaole.bo.OrderDao;
import com.synonia.huodaole.entity.Order;
import com.synonia.huodaole.entity.OrderResult;
import com.synonia.huodaole.entity.User;

import java.util.ArrayList;
import java.util.List;

/***
 * 快递消息列表
 */
public class ExpressMessageListActivity extends Activity {

	private PullToRefreshListView listViewOrder;
	private List<Order> listOrder;
	private ExpressOrderAdapter orderAdapter;
	private User user;
	private TextView textNull;

	private PopupWindow pw;
	private ProgressDialog dlg;

	/**
	 * 1 selects the send-side notices and 2 the receive-side ones; it also decides which status
	 * popup text_select opens.
	 */
	private int type = 1;
	/**
	 * Total row count reported by the server with the last non-empty result; last-row paging stops
	 * once the adapter holds this many rows.
	 */
	private int sumNum = 0;
	private int nowNum = 0;
	private int lastItem = 0;
	/**
	 * Number of pages already appended, sent as the page index of the next query. Starting at 0, a
	 * first load of 5 rows makes it 1, so the next last-row fetch asks for page 1.
	 */
	private int page = 0;
	private int size = 5;
	/**
	 * Written by the worker thread just before it posts msg_dateget, and read by showData on the
	 * main thread once that message arrives.
	 */
	private List<Order> listTemp;
	private Button buttonReceive;
	private Button buttonSend;
	/**
	 * Set by a pull-down refresh and cleared once its reply is handled, so showData knows to
	 * replace the rows instead of appending.
	 */
	private Boolean refreshFlag = false;
	/**
	 * True from the start of getData until the handler gets its reply; it keeps the last-row
	 * listener from starting a second fetch.
	 */
	private Boolean loadFlag = false;
	/**
	 * msg_dateget, msg_ExpressNull and msg_dateErr are the codes getData's thread posts to
	 * myHandler.
	 */
	private int msg_dateget = 1;
	private int msg_deleteExpress = 2;
	private int msg_ExpressNull = 3;
	private int msg_dateErr = 10;
	/**
	 * Created while the activity is being built, so it is bound to the main thread's looper and
	 * may touch the views.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any reply ends the running load, so paging may start again.
			loadFlag = false;
			// A refresh that brings no rows ends here too, and paging goes on from the rows shown.
			if (refreshFlag && (msg.what == msg_dateErr || msg.what == msg_ExpressNull)) {
				listViewOrder.onRefreshComplete();
				refreshFlag = false;
				page = (listOrder.size() + size - 1) / size;
			}
			if (msg.what == msg_dateget) {
				showData();
			} else if (msg.what == msg_dateErr) {
				dlg.dismiss();
				Toast.makeText(ExpressMessageListActivity.this, "很抱歉，数据获取异常，请检查网络",
						Toast.LENGTH_LONG).show();
			} else if (msg.what == msg_ExpressNull) {
				dlg.dismiss();
				textNull.setVisibility(View.VISIBLE);
				listViewOrder.setVisibility(View.GONE);
				// state is the filter of the rows asked for: the popup's pick, or 0 after a tab switch.
				textNull.setText(getStateStr(state,type));
			}
		}
	};
	/**
	 * Stays -1 until a filter is picked in a popup.
	 */
	private int selectState = -1;
	/**
	 * Status filter sent with each query; a tab switch resets it to 0 and showState sets it from
	 * the popups.
	 */
	private int state;
	private TextView textSelect;
	private static final int REQUEST_LOGIN = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expressmessagelist);
		initView();
		// With no stored user the login screen is opened for a result, and loading waits for
		// onActivityResult, since getData needs the user's phone.
		MyApplication app = (MyApplication) getApplicationContext();
		user = app.getCurrentUser();
		if (user == null) {
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivityForResult(intent,REQUEST_LOGIN);
		} else {
			getData();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_LOGIN:
			// Only a successful login that leaves a user stored starts the first load; a cancelled
			// login leaves the list empty.
			if(resultCode ==RESULT_OK){
				MyApplication app = (MyApplication) getApplicationContext();
				user = app.getCurrentUser();
				if (user != null) {
					getData();
				}
			}
			break;
		default:
			break;
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/***
	 * 初始化界面
	 */
	private void initView() {
		textNull = (TextView) findViewById(R.id.text_null);
		listViewOrder = (PullToRefreshListView) findViewById(R.id.list_order);
		listOrder = new ArrayList<Order>();
		orderAdapter = new ExpressOrderAdapter(this, listOrder);
		// The adapter is built on listOrder, so clear/addAll on that list followed by
		// notifyDataSetChanged changes the rows shown.
		listViewOrder.setAdapter(orderAdapter);

		listViewOrder
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {

						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);

						// Do work to refresh the list here.
						page = 0;
						// Old rows stay on screen until the reply: showData clears them only when
						// rows come back, and the handler keeps them when the refresh finds
						// nothing or fails.
						refreshFlag = true;
						getData();
					}
				});

		listViewOrder
				.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						// Fetches the next page only while fewer rows are shown than the server's total
						// and no load is running. Before any load sumNum is 0, so this never fires.
						if (orderAdapter.getCount() < sumNum && !loadFlag) {
							getData();
						}
					}
				});
		buttonReceive = (Button) findViewById(R.id.btn_receive);
		buttonReceive.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				receiveClick();
			}
		});
		buttonSend = (Button) findViewById(R.id.btn_send);
		buttonSend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sendClick();
			}
		});

		textSelect = (TextView) findViewById(R.id.text_select);
		textSelect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tab 1 offers statuses 0, 4, 5 and 6; tab 2 offers 0, 1, 2 and 3.
				if(type==1){
					showSendPopup(ExpressMessageListActivity.this, textSelect);
				}
				else
					showReceivePopup(ExpressMessageListActivity.this,textSelect);

			}
		});

	}
	
	/**
	 * Switches to tab 1 and reloads from page 0 with no status filter; the list is cleared first
	 * so the new tab's rows don't mix with the old ones.
	 */
	private void sendClick() {
		//发快递
		buttonReceive.setBackgroundResource(R.drawable.btn_send_normal);
		buttonSend.setBackgroundResource(R.drawable.btn_receive_selected);
		buttonReceive.setTextColor(getResources().getColor(R.color.color_msgtitle));
		buttonSend.setTextColor(getResources().getColor(R.color.color_white));
		page = 0;
		type = 1;
		state = 0;
		listOrder.clear();
		getData();
		
	}
	/**
	 * Same steps as sendClick for tab 2, with the button styles swapped.
	 */
	private void receiveClick() {
		//派件
		buttonReceive.setBackgroundResource(R.drawable.btn_send_selected);
		buttonSend.setBackgroundResource(R.drawable.btn_receive_normal);
		buttonReceive.setTextColor(getResources().getColor(R.color.color_white));
		buttonSend.setTextColor(getResources().getColor(R.color.color_msgtitle));
		page = 0;
		type = 2;
		state = 0;
		listOrder.clear();
		getData();
	}
	/**
	 * State 0 is the only value whose text depends on type. States 1-7 ignore type, and any other
	 * value gives "通知".
	 */
	private String getStateStr(int state,int type) {
		if (state == 0&&type==1) {
			return "当前暂无收件通知";
		} else if (state == 0&&type==2) {
			return "当前暂无派件通知";
		}
		else if (state == 1) {
			return "当前暂无未签收的快件";
		} else if (state == 2) {
			return "当前暂无已签收的快件";
		} else if (state == 3) {
			return "当前暂无已拒收的快件";
		} else if (state == 4) {
			return "当前暂无未揽的快件";
		} else if (state == 5) {
			return "当前暂无已揽的快件";
		} else if (state == 6) {
			return "当前暂无已拒揽的快件";
		} else if (state == 7) {
			return "已签收通知";
		}else 
			return "通知";
	}
	/**
	 * 获取数据
	 */
	private void getData() {
		//如果type是1，那么请求的就是发快递通知；
		//如果type是2，那么请求的就是收快递通知；
		//state：0表全部，1表未签收，2已签收，3已拒收，4表未揽，5表已揽，6表拒揽，7表已签收通知
		dlg = new ProgressDialog(ExpressMessageListActivity.this);
		// A new dialog is made for each load; the handler dismisses whichever one dlg holds when
		// the reply arrives.
		dlg.setMessage("请稍候，正在获取数据...");
		dlg.show();
		loadFlag = true;

		new Thread() {
			public void run() {
				Message ms = new Message();
				try {
					// Runs off the main thread; a null user throws here, and that is caught and
					// reported as msg_dateErr.
					OrderResult expressResult = OrderDao.queryExpressOrder(user.getPhone(), type, state, page, size);
					// A null or empty list counts as no rows, and sumNum keeps its old value in
					// that case.
					if (expressResult.getExpressList() != null&& expressResult.getExpressList().size() > 0) {
						listTemp = expressResult.getExpressList();
						sumNum = expressResult.getCount();

						ms.what = msg_dateget;
					} else {
						ms.what = msg_ExpressNull;
					}

				} catch (Exception e) {
					ms.what = msg_dateErr;
					e.printStackTrace();
				}
				// One message is posted per load whatever the outcome, and that is what clears
				// loadFlag.
				myHandler.sendMessage(ms);
			}
		}.start();
	}

	/**
	 * Appends the page just fetched. After a refresh, page is set to 1 and the old rows are
	 * dropped before the new ones are added, so paging restarts after the first page.
	 */
	private void showData() {
		dlg.dismiss();
		page++;
		textNull.setVisibility(View.GONE);
		listViewOrder.setVisibility(View.VISIBLE);
		// Call onRefreshComplete when the list has been refreshed.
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
	 * 加载剩余的Item
	 */
	private void loadRemnantListItem() {
		// nowNum is kept equal to the number of rows held.
		nowNum = listOrder.size();

		orderAdapter.notifyDataSetChanged();

	}

	/***
	 * 快递发送界面弹出框
	 * 
	 * @param context
	 * @param parent
	 */
	private void showSendPopup(Context context, View parent) {
		// Builds the send-side status popup; pw keeps it so that showState and Cancel can dismiss
		// it.
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vPopupWindow = inflater.inflate(R.layout.item_sendexpress, null,
				false);

		// 创建PopupWindow实例

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		// Sized to the whole display and focusable, so the popup covers the screen instead of
		// wrapping its layout.
		pw = new PopupWindow(vPopupWindow, screenWidth, screenHeight, true);

		// 在屏幕中央显示
		pw.setOutsideTouchable(false);
		pw.setFocusable(true);
		pw.showAtLocation(listViewOrder, Gravity.CENTER, 0, 0);
		pw.update();

		TextView textAll = (TextView) vPopupWindow.findViewById(R.id.text_all);
		textAll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The chosen status is loaded first, then recorded in selectState.
				showState(0);
				selectState = 0;
			}
		});

		TextView textWaitTake = (TextView) vPopupWindow
				.findViewById(R.id.text_waittake);
		textWaitTake.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showState(4);
				selectState = 4;
			}
		});

		TextView textTaken = (TextView) vPopupWindow
				.findViewById(R.id.text_taken);
		textTaken.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showState(5);
				selectState = 5;
			}
		});

		TextView textRefused = (TextView) vPopupWindow
				.findViewById(R.id.text_refused);
		textRefused.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showState(6);
				selectState = 6;
			}
		});

		Button buttonCancel = (Button) vPopupWindow
				.findViewById(R.id.btn_cancel);
		buttonCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pw.setFocusable(false);
				pw.dismiss();
			}
		});
	}

	/***
	 * 快递接收通知弹出框
	 * 
	 * @param context
	 * @param parent
	 */
	private void showReceivePopup(Context context, View parent) {
		// Same steps as showSendPopup, with the receive-side statuses 0 to 3.
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vPopupWindow = inflater.inflate(R.layout.item_receiveexpress,
				null, false);

		// 创建PopupWindow实例

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		pw = new PopupWindow(vPopupWindow, screenWidth, screenHeight, true);

		// 在屏幕中央显示
		pw.setOutsideTouchable(false);
		pw.setFocusable(true);
		pw.showAtLocation(listViewOrder, Gravity.CENTER, 0, 0);
		pw.update();

		TextView textAll = (TextView) vPopupWindow.findViewById(R.id.text_all);
		textAll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showState(0);
				selectState = 0;
			}
		});

		TextView textReceiving = (TextView) vPopupWindow
				.findViewById(R.id.text_receiving);
		textReceiving.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showState(1);
				selectState = 1;
			}
		});

		TextView textReceived = (TextView) vPopupWindow
				.findViewById(R.id.text_received);
		textReceived.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showState(2);
				selectState = 2;
			}
		});

		TextView textGoback = (TextView) vPopupWindow
				.findViewById(R.id.text_goback);
		textGoback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showState(3);
				selectState = 3;
			}
		});

		Button buttonCancel = (Button) vPopupWindow
				.findViewById(R.id.btn_cancel);
		buttonCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pw.setFocusable(false);
				pw.dismiss();
			}
		});
	}

	/**
	 * Closes the open popup and reloads from page 0 with the new status, clearing rows first so
	 * filtered results don't mix with the previous ones.
	 */
	private void showState(int stateNew) {
		pw.setFocusable(false);
		pw.dismiss();
		page = 0;
		state = stateNew;
		listOrder.clear();
		getData();

	}

}
