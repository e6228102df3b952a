/*
 * Lets the user type or scan a parcel barcode, pick a courier, and query that parcel on a worker
 * thread. The result comes back through the Handler and opens a detail screen. Below the form, a
 * list shows the stored packages from SendPackageDB as JSON strings, and entries with status 1 or
 * 2 are re-queried in the background. expressResult is written by the query thread and read by
 * showData only after the msg_dateget message arrives. listExpress is the list instance the
 * adapter holds, so it is only cleared and refilled, never replaced.
 */
package com.synonia.huodaole.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synonia.huodaole.adapter.SearchBarcodeAdapter;
import com.synonia.huodaole.bo.SearchBarcodeDao;
import com.synonia.huodaole.data.SendPackageDB;
import com.synonia.huodaole.entity.SendPackage;
import com.synonia.huodaole.entity.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 条码查询
 *
 */
public class SearchBarcodeActivity extends Activity {
	//定义请求码常量
	private static final int SCANNING_REQUEST_CODE = 1;
	/**
	 * Each request code tells onActivityResult which launched screen is returning: the scanner or
	 * the courier picker.
	 */
	private static final int COMPANY_REQUEST_CODE = 2;

	//定义控件
	private EditText editBarcode;//条码
	private TextView textCompany;//快递名称
	private LinearLayout layoutFocus;//输入框父布局，使条码EditText失去焦点
	private LinearLayout layoutButton;//扫描条码按钮布局
	private RelativeLayout layoutCompany;//手工输入条码后显示的快递选择
	private Button buttonSubmitcode;//查询按钮

	//定义ListView及其适配器和数据源
	private ListView listViewExpress=null;
	private SearchBarcodeAdapter barcodeAdapter=null;
	private List<String> listExpress=null;

	/**
	 * Set only from the courier picker's result and passed to the query. getData checks the
	 * visible courier name, not this field.
	 */
	private String companyPinyin;//快递代码
	
	/**
	 * Assigned on the query thread before msg_dateget is sent, so showData reads a value that is
	 * already set.
	 */
	private SendPackage expressResult;//快递数据实体
	private User user;
	
	private ProgressDialog dlg;// 对话框

	/**
	 * Message codes for myHandler: a query succeeded, the background refresh finished, or a query
	 * failed.
	 */
	private int msg_dateget=1,msg_update=2,msg_ExpressNull=3,msg_dateErr=10;

	/**
	 * 创建消息Handler
	 */
	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The Handler is created while the activity is being constructed, so it is bound to
			// the main looper and this code may touch views.
			if (msg.what == msg_dateget) {
				showData();
			} else if(msg.what == msg_dateErr){
				// On failure showData is not called, so the progress dialog has to be closed here.
				dlg.dismiss();
				Toast.makeText(SearchBarcodeActivity.this, "很抱歉，面单查询失败，请检查网络", Toast.LENGTH_LONG).show();
		    } else if(msg.what == msg_update){
		    	// Sent once the background refresh loop ends, so any entries replaced during the
		    	// refresh appear together.
		    	barcodeAdapter.notifyDataSetChanged();
		    }
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_searchbarcode);

		// The user may be null, and the list loading below branches on that.
		MyApplication app=(MyApplication) getApplicationContext();
		this.user=app.getCurrentUser();
		//初始化数据
		initView();
	}
	
	private void initView(){
		editBarcode=(EditText)findViewById(R.id.edit_barcode);
		// The courier row and submit button hide only when the field has lost focus and is blank.
		// For example, leaving the field with "  " hides them, while leaving it with "123" keeps
		// them visible.
		editBarcode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!editBarcode.hasFocus()&&"".equals(editBarcode.getText().toString().trim())){
					layoutCompany.setVisibility(View.GONE);
					buttonSubmitcode.setVisibility(View.GONE);
				}else{
					layoutCompany.setVisibility(View.VISIBLE);
					buttonSubmitcode.setVisibility(View.VISIBLE);
				}
			}
		});
		textCompany=(TextView)findViewById(R.id.text_company);
		layoutFocus=(LinearLayout)findViewById(R.id.layout_focuse);
		//扫描条码
		layoutButton=(LinearLayout)findViewById(R.id.layout_button);
		layoutButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(SearchBarcodeActivity.this, MipcaActivityCapture.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, SCANNING_REQUEST_CODE);
			}
		});
		//快递公司布局
		layoutCompany=(RelativeLayout)findViewById(R.id.layout_company);
		//快递选择
		layoutCompany.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(SearchBarcodeActivity.this, CompanyActivity.class);
				startActivityForResult(intent,COMPANY_REQUEST_CODE);
			}
		});
		//查询
		buttonSubmitcode=(Button)findViewById(R.id.button_submitcode);
		buttonSubmitcode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getData();
			}
		});
		//初始化条码列表及数据
		initListView();
		// Both start hidden until the barcode field gains focus or a scan result arrives.
		layoutCompany.setVisibility(View.GONE);
		buttonSubmitcode.setVisibility(View.GONE);
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case SCANNING_REQUEST_CODE:
			// The scanner returns the decoded text in the "result" extra, and the form is shown so
			// the user can pick a courier next.
			if(resultCode == RESULT_OK){
				Bundle bundle = data.getExtras();
				editBarcode.setText(bundle.getString("result"));
				layoutCompany.setVisibility(View.VISIBLE);
				buttonSubmitcode.setVisibility(View.VISIBLE);
			}
			break;
		case COMPANY_REQUEST_CODE:
			if(resultCode == RESULT_OK){
				Bundle bundle = data.getExtras();
				textCompany.setText(bundle.getString("companyName"));
				// If the picker is cancelled, the previous courier name and code stay in place.
				companyPinyin = bundle.getString("companyPinyin");
			}break;
		default:
			break;
		}
	}
	
	private void getData(){
		// The barcode is checked first, then the courier. A query runs only when both are
		// non-blank.
		if("".equals(editBarcode.getText().toString().trim())){
			Toast.makeText(this, "条码不能为空", Toast.LENGTH_LONG).show();
			editBarcode.requestFocus();
		}else if("".equals(textCompany.getText().toString().trim())){
			Toast.makeText(this, "请选择快递公司", Toast.LENGTH_LONG).show();
			textCompany.requestFocus();
		}else{
			// Kept in a field so that both showData and the error branch of the Handler can
			// dismiss it.
			dlg = new ProgressDialog(this);
			dlg.setMessage("请稍候，正在查询快递...");
			dlg.show();
			new Thread(){
				public void run(){
					Message ms = new Message();
					try {
						// Any exception from the query becomes msg_dateErr. Exactly one message is
						// sent for each query.
						expressResult = SearchBarcodeDao.queryPackage(companyPinyin, editBarcode.getText().toString(),SearchBarcodeActivity.this);
						ms.what = msg_dateget;
					} catch (Exception e) {
						ms.what = msg_dateErr;
						e.printStackTrace();
					}
					myHandler.sendMessage(ms);
				}
			}.start();

		}

	}
	
	private void showData(){
		dlg.dismiss();

		// Statuses 1 to 4 count as a found parcel and open the detail screen. Any other status,
		// for example 0, shows the returned message in a toast instead.
		if(expressResult.getStatus()==1
				||expressResult.getStatus()==2
				||expressResult.getStatus()==3
				||expressResult.getStatus()==4){

			Intent intent=new Intent();
			intent.setClass(SearchBarcodeActivity.this, BarcodeDetailActivity.class);
			intent.putExtra("barCode",expressResult);
			startActivity(intent);

			//刷新item
			updateBarcodeList();
		}else
		Toast.makeText(this, "查询失败，"+expressResult.getMessage(), Toast.LENGTH_LONG).show();
	}


	//更新条码列表
	private void updateBarcodeList(){
		// The list is cleared and refilled rather than replaced, because the adapter holds this
		// exact instance.
		listExpress.clear();
		if(user!=null){
			listExpress.addAll(SendPackageDB.select(user.getUserId(),this));
		}else{
			listExpress.addAll(SendPackageDB.select(0,this));
		}
		barcodeAdapter.notifyDataSetChanged();
	}

	private void initListView(){
		listViewExpress=(ListView)findViewById(R.id.list_express);
		listExpress = new ArrayList<String>();
		barcodeAdapter = new SearchBarcodeAdapter(this, listExpress);
		listViewExpress.setAdapter(barcodeAdapter);
		listViewExpress.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				try {
					Intent intent=new Intent();
					intent.setClass(SearchBarcodeActivity.this, BarcodeDetailActivity.class);
					// Each entry is a JSON string parsed back into a SendPackage. If parsing
					// fails, the detail screen is skipped but the focus handling below still runs.
					SendPackage expressResult=SearchBarcodeDao.getPackageFromString(listExpress.get(position));
					intent.putExtra("barCode", expressResult);
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// When the barcode is empty, focus moves to the parent layout so the courier row
				// and submit button hide again.
				if("".equals(editBarcode.getText().toString().trim())){
					layoutFocus.requestFocus();
					layoutCompany.setVisibility(View.GONE);
					buttonSubmitcode.setVisibility(View.GONE);
				}
			}
		});

		//更新条码列表
		if(user!=null){
			listExpress.addAll(SendPackageDB.select(user.getUserId(),this));
		}else{
			listExpress.addAll(SendPackageDB.select(-1,this));
		}
		barcodeAdapter.notifyDataSetChanged();

		// Called after the initial load, so the worker's copy contains the loaded entries.
		updateContent();
	}

	//后台刷新状态为1或2的快递信息
	private void updateContent(){
		// The worker reads a copy, and each new entry is put into the list on the UI thread, where
		// the list is cleared and refilled, in the place that still holds the old entry.
		final List<String> items=new ArrayList<String>(listExpress);
		new Thread(){
			@Override
			public void run() {
				for (int i=0;i<items.size();i++){
					try {
						final String info=items.get(i);
						JSONObject object=new JSONObject(info);
						String code=object.optString("mailNo");
						String companyCode=object.optString("expSpellName");
						// A missing status defaults to -1, which is skipped. Only status 1 or 2
						// triggers a new query for that mail number and courier code.
						int status=object.optInt("status",-1);
						if(status==1||status==2){
							final String result=SearchBarcodeDao.queryPackageForString(companyCode,code,SearchBarcodeActivity.this);
							// A null or empty answer leaves the old entry unchanged.
							if(result!=null&&!"".equals(result)){
								myHandler.post(new Runnable() {
									public void run() {
										int at=listExpress.indexOf(info);
										// The old string may no longer be present after a reload.
										// In that case the index is -1 and nothing is changed.
										if(at>=0)listExpress.set(at,result);
									}
								});
							}
						}
					} catch (Exception e) {
						// A failure on one entry is logged and the loop moves on to the next.
						e.printStackTrace();
					}
				}
				// Runnables and messages on the same Handler run in order, so this refresh runs
				// after every replacement posted above.
				Message ms=new Message();
				ms.what=msg_update;
				myHandler.sendMessage(ms);
			}
		}.start();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks for confirmation. Returning true consumes the key, so the activity is not
		// closed directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 按了back键
			new AlertDialog.Builder(this)
					.setTitle("退出程序")
					.setMessage(
							"确定退出" + getString(R.string.app_name)
									+ "么？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
													int which) {
									finish();
									// After finishing, the whole process is killed, which ends the
									// app and not just this screen.
									android.os.Process.killProcess(android.os.Process.myPid());
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog,int whichButton)
						{
							return;
						}
					}
					).show();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
