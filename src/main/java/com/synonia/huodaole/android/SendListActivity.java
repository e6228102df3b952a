/*
 * Shows the signed-in user's send orders in a pull-to-refresh list that loads five rows per page,
 * and starts a new send from the user's location. The network calls getData, deleteExpress and
 * getMachineList each run on a new thread, show a ProgressDialog and post one message code to
 * myHandler. On the main thread, myHandler then updates the list, closes the dialog or moves to
 * the next screen. The page, refresh and load flags and the counters are shared between those
 * threads and the handler. A location client started in onCreate fills locData every 60 seconds,
 * and the add and send buttons use that point to fetch nearby machines before goNext picks
 * SelfSendActivity or HomeSendActivity.
 */
package com.synonia.huodaole.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.synonia.huodaole.adapter.SendExpressAdapter;
import com.synonia.huodaole.bo.MachineDao;
import com.synonia.huodaole.bo.SendExpressDao;
import com.synonia.huodaole.entity.ExpressResult;
import com.synonia.huodaole.entity.Machine;
import com.synonia.huodaole.entity.SendExpress;
import com.synonia.huodaole.entity.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SendListActivity extends Activity {
	private Button buttonAdd, buttonSendNow;
	private PullToRefreshListView listViewExpress;
	private SendExpressAdapter sendExpressAdapter;
	private ProgressDialog dlg;
	private List<SendExpress> listExpress, listTemp;
	/**
	 * page is the zero-based page the next fetch asks for, and size is the number of rows per
	 * page; showData advances page after each successful fetch.
	 */
	private int page = 0, size = 5;
	/**
	 * refreshFlag marks a pull-down refresh whose result must replace the list rather than extend
	 * it.
	 */
	private Boolean refreshFlag = false;
	/**
	 * loadFlag is true while a getData request is running.
	 */
	private Boolean loadFlag = false;
	/**
	 * sumNum is the total row count reported by the server and nowNum the number of rows now
	 * shown; a delete decrements both.
	 */
	private int sumNum = 0, nowNum = 0;
	private int lastItem = 0;
	private Boolean updateFlag = false;
	/**
	 * Message codes that worker threads post to myHandler; each value selects one branch in
	 * handleMessage.
	 */
	private int msg_dateget = 1, msg_deleteExpress = 2, msg_ExpressNull = 3,
			msg_MachineList = 4;
	private int msg_dateErr = 10;
	private User user;
	TextView textNull;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sendlist);
		// The current user comes from the application object; with no user, no fetch is made and
		// only the empty text and the send-now button are shown.
		MyApplication app = (MyApplication) getApplicationContext();
		this.user = app.getCurrentUser();
		initView();
		initLocation();
		
		if (this.user != null) {
			getData();
		} else {
			listViewExpress.setVisibility(View.GONE);
			textNull.setVisibility(View.VISIBLE);
			buttonAdd.setVisibility(View.GONE);
			buttonSendNow.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onResume() {
		MyApplication app = (MyApplication) getApplicationContext();
		// Slot 2 of the application's update array flags that this list must reload; it is reset
		// to false once the reload starts, so one setting causes one reload.
		Boolean updated = app.getUpdateArray().get(2);
		if (updated) {
			// Clearing the rows and resetting page to 0 makes getData fetch the first page again
			// into an empty list.
			listExpress.clear();
			sendExpressAdapter.notifyDataSetChanged();
			page = 0;
			getData();
			app.getUpdateArray().set(2, false);
		}
		super.onResume();
	}

	private void initView() {
		buttonAdd = (Button) findViewById(R.id.button_add);
		buttonAdd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Without a LocationData object, a fix is requested and updateFlag is set, so the
				// location listener dismisses this dialog and calls getMachineList when the fix
				// arrives; otherwise machines are fetched at once.
				if (locData == null) {
					dlg = new ProgressDialog(SendListActivity.this);
					dlg.setMessage("请稍候，正在定位...");
					dlg.show();
					updateFlag = true;
					mLocClient.requestLocation();
				} else {
					getMachineList();
				}
			}
		});

		buttonSendNow = (Button) findViewById(R.id.button_send);
		buttonSendNow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (locData == null) {
					dlg = new ProgressDialog(SendListActivity.this);
					dlg.setMessage("请稍候，正在定位...");
					dlg.show();
					updateFlag = true;
					mLocClient.requestLocation();
				} else {
					getMachineList();
				}
			}
		});

		listViewExpress = (PullToRefreshListView) findViewById(R.id.list_express);

		listExpress = new ArrayList<SendExpress>();
		sendExpressAdapter = new SendExpressAdapter(this, listExpress);

		listViewExpress
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// A refresh asks for page 0; showData then clears the old rows and sets
						// page to 1, so scrolling continues with the second page.
						page = 0;
						refreshFlag = true;
						getData();
					}
				});

		listViewExpress
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					public void onLastItemVisible() {
						// Only fetch more while fewer rows are shown than the server's total and no
						// load is running, so scrolling to the end after the last page does nothing.
						if (sendExpressAdapter.getCount() < sumNum && !loadFlag) {
							getData();
						}
					}
				});

		listViewExpress.getRefreshableView().setOnItemLongClickListener(
				new AdapterView.OnItemLongClickListener() {
					// 长按询问是否删除该订单
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						final Integer index = position;
						DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Any button but the negative (cancel) one deletes the order.
								if (which != DialogInterface.BUTTON_NEGATIVE) {
									// The position from the list view is one past the row's index
									// in listExpress, so one is subtracted; the item click handler
									// below uses the same shift.
									deleteExpress(index - 1);
								}
							}
						};

						Dialog alertDialog = new AlertDialog.Builder(
								SendListActivity.this)
								.setTitle(R.string.app_name)
								.setMessage("你确定要删除该订单吗？")
								.setPositiveButton("\t确定\t", listener)
								.setNegativeButton("\t取消 \t", listener)
								.create();

						alertDialog.show();
						return true;
					}
				});

		listViewExpress
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						int index = position - 1;
						// Orders of type 1 open SendDetailActivity and all others open
						// SendHomeDetailActivity; either screen gets the order as the "send"
						// extra.
						if (listExpress.get(index).getType() == 1) {
							Intent intent = new Intent();
							intent.setClass(SendListActivity.this,
									SendDetailActivity.class);
							intent.putExtra("send", listExpress.get(index));
							startActivity(intent);
						} else {
							Intent intent = new Intent();
							intent.setClass(SendListActivity.this,
									SendHomeDetailActivity.class);
							intent.putExtra("send", listExpress.get(index));
							startActivity(intent);
						}
					}
				});

		textNull = (TextView) findViewById(R.id.text_null);
		listViewExpress.setAdapter(sendExpressAdapter);
	}

	private void loadRemnantListItem() {

		// Records how many rows are shown and redraws; the list is made visible even when it has
		// become empty.
		nowNum = listExpress.size();
		sendExpressAdapter.notifyDataSetChanged();

		listViewExpress.setVisibility(View.VISIBLE);
		textNull.setVisibility(View.GONE);
	}

	private void getData() {
		dlg = new ProgressDialog(this);
		dlg.setMessage("请稍候，正在获取数据...");
		dlg.show();
		// loadFlag stays true until myHandler gets a data, empty or error message, which keeps the
		// scroll-end listener from starting a second fetch in the meantime.
		loadFlag = true;
		new Thread() {
			public void run() {
				Message message = new Message();
				try {
					ExpressResult expressResult = SendExpressDao
							.getUserSendExpress(user.getUserId(), page, size);
					// A null or empty page is reported as msg_ExpressNull, which hides the list.
					// listTemp and sumNum are written on this thread before the message is sent,
					// and showData reads them on the main thread after it arrives.
					if (expressResult.getExpressList() != null
							&& expressResult.getExpressList().size() > 0) {
						listTemp = expressResult.getExpressList();
						sumNum = expressResult.getCount();
						message.what = msg_dateget;
					} else {
						message.what = msg_ExpressNull;
					}
				} catch (Exception e) {
					message.what = msg_dateErr;
					e.printStackTrace();
				}
				myHandler.sendMessage(message);
			}
		}.start();
	}

	private void showData() {
		dlg.dismiss();
		// page moves past the page just fetched, so fetching page 2 makes it 3. After a refresh it
		// is forced to 1, because page 0 has replaced all rows.
		page++;
		if (refreshFlag)
			listViewExpress.onRefreshComplete();
		if (listTemp != null) {
			if (refreshFlag) {
				page = 1;
				listExpress.clear();
				refreshFlag = false;
			}
			listExpress.addAll(listTemp);
			loadRemnantListItem();
		}
	}

	private void deleteExpress(final int position) {
		dlg = new ProgressDialog(this);
		dlg.setMessage("请稍候，正在删除预订单...");
		dlg.show();
		new Thread() {
			public void run() {
				Message message = new Message();
				try {
					// The row and both counters change only after the server delete returns
					// without an exception; on failure the list is left as it was. The row goes
					// on the main thread, where the list view reads it.
					SendExpressDao.deleteSendExpress(listExpress
							.get(position).getId());
					// The index travels in arg1 so the handler removes the same row that was
					// deleted on the server.
					message.arg1 = position;
					sumNum = sumNum - 1;
					nowNum = nowNum - 1;
					message.what = msg_deleteExpress;
				} catch (Exception e) {
					message.what = msg_dateErr;
					e.printStackTrace();
				}
				myHandler.sendMessage(message);
			}
		}.start();
	}

	private void deleteResult() {
		dlg.dismiss();
		Toast.makeText(SendListActivity.this, "预订单删除成功",
				Toast.LENGTH_LONG).show();
		loadRemnantListItem();
	}

	private void getMachineList() {
		dlg = new ProgressDialog(this);
		dlg.setMessage("请稍候，正在获取网点信息...");
		dlg.show();
		new Thread() {
			public void run() {
				Message message = new Message();
				try {
					// machineList is emptied and refilled on this worker thread from the current
					// latitude and longitude; goNext reads it on the main thread after
					// msg_MachineList arrives.
					machineList.clear();
					machineList.addAll(MachineDao.getCityMachineByKey(
							locData.latitude, locData.longitude));
					message.what = msg_MachineList;
				} catch (Exception e) {
					message.what = msg_dateErr;
					e.printStackTrace();
				}
				myHandler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * One list is reused for every machine fetch and passed whole to SelfSendActivity.
	 */
	List<Machine> machineList = new ArrayList<Machine>();

	private void getMachineResult() {
		dlg.dismiss();
		goNext();
	}

	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			// msg_dateErr is shared with the delete and machine fetches, so errors from those also
			// clear loadFlag.
			if (msg.what == msg_dateget || msg.what == msg_dateErr || msg.what == msg_ExpressNull)
				loadFlag = false;
			// A refresh that brings no rows ends here too, and paging goes on from the rows shown.
			if (refreshFlag && (msg.what == msg_dateErr || msg.what == msg_ExpressNull)) {
				listViewExpress.onRefreshComplete();
				refreshFlag = false;
				// When rows are kept after a failed or empty refresh, page is set to the number of
				// pages they fill, rounded up. For example, 12 rows at size 5 give (12 + 4) / 5 =
				// 3, so the next scroll load asks for page 3.
				page = (listExpress.size() + size - 1) / size;
			}
			if (msg.what == msg_dateget) {
				showData();
			} else if (msg.what == msg_dateErr) {
				dlg.dismiss();
				Toast.makeText(SendListActivity.this,
						"很抱歉，数据获取异常，请检查网络", Toast.LENGTH_LONG).show();
			} else if (msg.what == msg_deleteExpress) {
				// The row is removed here on the main thread, using the index carried in arg1,
				// before deleteResult redraws the list.
				listExpress.remove(msg.arg1);
				deleteResult();
			} else if (msg.what == msg_ExpressNull) {
				dlg.dismiss();
				listViewExpress.setVisibility(View.GONE);
				textNull.setVisibility(View.VISIBLE);
			} else if (msg.what == msg_MachineList) {
				getMachineResult();
			}
		}
	};

	private void goNext() {
		boolean selfFlag = false;
		// The self-send screen is chosen only when at least one machine exists and the first one's
		// distance is at most 1. It also receives the whole list and the last address from the
		// location client, which may be null. Otherwise HomeSendActivity opens with no extras.
		if (machineList != null && machineList.size() != 0
				&& machineList.get(0).getDistance() <= 1)
			selfFlag = true;
		if (selfFlag) {
			Intent intent = new Intent();
			intent.setClass(SendListActivity.this, SelfSendActivity.class);
			intent.putExtra("machineList", (Serializable) machineList);
			intent.putExtra("address", address);
			startActivity(intent);
		} else {
			Intent intent = new Intent();
			intent.setClass(SendListActivity.this, HomeSendActivity.class);
			startActivity(intent);
		}
	}

	LocationClient mLocClient;
	LocationData locData = null;

	private void initLocation() {
		// LocationData is created here before any fix, and the listener overwrites its fields in
		// place; the listener is registered before start is called.
		mLocClient = new LocationClient(getApplicationContext());
		locData = new LocationData();
		mLocClient.registerLocationListener(myListener);

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// A fix is requested every 60000 ms, so the listener runs again each minute; the address
		// type "all" lets results carry an address string.
		option.setScanSpan(60000);
		option.setPoiExtraInfo(true);
		option.setAddrType("all");
		option.setPriority(LocationClientOption.NetWorkFirst); // 网络定位优先
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	@Override
	protected void onDestroy() {
		// Stopping the client ends the periodic location requests started in initLocation.
		if (mLocClient != null)
			mLocClient.stop();
		super.onDestroy();
	}

	private String address = null;

	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null result while a button is waiting goes straight to goNext with the current
			// machineList, without fetching machines.
			if (location == null) {
				if (updateFlag) {
					goNext();
				}
				return;
			}
			locData.latitude = location.getLatitude();
			locData.longitude = location.getLongitude();
			locData.accuracy = location.getRadius();
			locData.direction = location.getDerect();
			if (location.hasAddr()) {
				address = location.getAddrStr();
				Log.i("Location", "address = " + location.getAddrStr());
				Log.i("Location", "latitude = " + location.getLatitude());
				Log.i("Location", "longitude = " + location.getLongitude());
			}
			String province = location.getProvince();
			String city = location.getCity();
			String district = location.getDistrict();
			Log.i("Location", "province = " + province);
			Log.i("Location", "city = " + city);
			Log.i("Location", "district = " + district);
			// Only a fix requested by a button press fetches machines; clearing updateFlag stops
			// the periodic fixes that follow from doing it again.
			if (updateFlag) {
				dlg.dismiss();
				getMachineList();
				updateFlag = false;
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {

		}
	}

	// 弹出对话框,提示用户是否退出程序
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens a confirm dialog and returns true, so the key does not close the activity by
		// itself; confirming finishes the activity and kills the process.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this)
					.setTitle("退出程序")
					.setMessage("确定退出" + this.getString(R.string.app_name) + "么？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									SendListActivity.this.finish();
									Process.killProcess(Process.myPid());
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).show();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public MyLocationListener myListener = new MyLocationListener();
	boolean isFirstLoc = true;// 是否首次定位

}
