/*
 * Downloads an APK into external storage, shows its progress in a notification and then opens the
 * system installer on it. downloadApk builds the notification and starts a worker thread running
 * downFile. It also starts a monitor thread that, every two seconds, restarts a dead worker while
 * downFlag is set and posts an update when progress has grown. downFile resumes from the bytes
 * already on disk and clears downFlag on completion. myHandler turns messages into notification
 * updates, the install intent or an error toast, and all three share downFlag and progress.
 */
package com.synonia.huodaole.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.synonia.huodaole.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadAPK {

	/**
	 * Replaced by the monitor thread each time the previous worker has ended while downFlag is
	 * still set.
	 */
	Thread downThread;

	private String downUrl; // apk下载地址
	private String apkName; // apk文件名
	private Boolean downFlag = true; // 是否继续下载的标记
	private String id;

	private int progress; // 当前下载进度
	private int progressTemp; // 上次通知时的下载进度

	private RemoteViews rv;
	private Notification notif;

	private Context c;
	private Class cla;

	private int msg_err = 2; // 错误
	private int msg_down = 4; // 下载进度更新
	private int msg_down_err = 5; // 下载异常

	/**
	 * Deleting any earlier file here means the first download starts from byte zero; only restarts
	 * within this object resume from a partial file.
	 */
	public DownloadAPK(String id, String downUrl, String apkName, Context c,
			Class cla) {
		this.id = id;
		this.downUrl = downUrl;
		this.apkName = apkName;
		this.c = c;
		this.cla = cla;

		// 下载前先删除已存在的旧文件
		File fileOut = new File(Environment.getExternalStorageDirectory(),
				apkName);
		if (fileOut.exists()) {
			fileOut.delete();
		}
	}

	public void downloadApk() {

		// Must run before the threads start, because myHandler uses the rv and notif fields it
		// creates.
		showNotification();

		downThread = new Thread() {
			public void run() {

				downFile(downUrl, apkName);
			}
		};
		downThread.start();

		// 监视下载线程：中断时重新启动，并定时刷新进度通知
		new Thread() {
			public void run() {
				while (downFlag) {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (!downThread.isAlive() && downFlag) {
						downThread = new Thread() {
							public void run() {

								downFile(downUrl, apkName);
							}
						};
						downThread.start();
					}

					// once the download is done its worker has sent the last update itself
					if (progress > progressTemp && downFlag) {
						Message ms = new Message();
						ms.what = msg_down;
						myHandler.sendMessage(ms);

						progressTemp = progress;
					}

				}

			}

		}.start();
	}

	private void downFile(String url, String apkName) {
		try {
			URL myURL = new URL(HttpPost.toServer(url));
			HttpURLConnection conn = (HttpURLConnection) myURL.openConnection();
			int fileLength = conn.getContentLength();

			if (fileLength != -1) {
				conn.disconnect();

				File fileOut = new File(
						Environment.getExternalStorageDirectory(),
						apkName);
				if (!fileOut.exists()) {
					fileOut.getParentFile().mkdirs();
					fileOut.createNewFile();
				}
				long readSize = fileOut.length();
				byte[] buffer = new byte[1024 * 1];

				// 从已下载的位置继续下载
				HttpURLConnection con = (HttpURLConnection) myURL
						.openConnection();
				con.setConnectTimeout(500000);
				con.setRequestProperty("User-Agent", "NetFox");
				// Asks for the bytes from the current file length onward, so a restarted worker
				// continues where the previous one stopped.
				con.setRequestProperty("RANGE", "bytes=" + readSize
						+ "-");
				InputStream is = con.getInputStream();
				// a server that ignores the range sends the whole file, which then replaces the part
				boolean resumed = con.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
				FileOutputStream out = new FileOutputStream(fileOut, resumed);

				// Counting starts at the resumed offset so the percentage covers the whole file.
				// For example, with 500,000 of 2,000,000 bytes already on disk, the first read of
				// 1024 bytes gives a progress of 25.
				int downLoadFileSize = resumed ? (int) readSize : 0;

				int numread;
				// Resetting progressTemp makes the monitor report again after a restart.
				progress = 0;
				progressTemp = 0;
				downFlag = true;

				try {
					while (downFlag) {

						// A 10 ms pause before each read of at most 1024 bytes limits throughput
						// to roughly 100 KB per second.
						Thread.sleep(10);
						numread = is.read(buffer);
						// the connection ended early: the monitor starts the download again from here
						if (numread == -1) {
							break;
						}

						downLoadFileSize += numread;
						// The 100L keeps the product in long arithmetic, because 30,000,000 bytes
						// times 100 would exceed the int range. Integer division means 100 is
						// reached only when every byte has arrived.
						progress = (int) (downLoadFileSize * 100L / fileLength);

						out.write(buffer, 0, numread);

						System.out.println("have down " + downLoadFileSize
								+ " size =" + fileLength);

						// Clearing downFlag ends both this loop and the monitor's loop, so no
						// further restart happens.
						if (downLoadFileSize == fileLength) {
							downFlag = false;
							Message ms = new Message();
							ms.what = msg_down;
							myHandler.sendMessage(ms);
						}
					}
				} finally {
					is.close();
					out.close();
				}
			} else {
				// without a length the download can't be followed, so it is reported as failed
				conn.disconnect();
				myHandler.sendEmptyMessage(msg_down_err);
			}
		} catch (Exception e) {
			e.printStackTrace();

			Message msg = new Message();
			msg.what = msg_down_err;
			myHandler.sendMessage(msg);
		}
	}

	/**
	 * Created with the no-argument Handler constructor, so it binds to the looper of the thread
	 * that constructs this object, and that thread must have one.
	 */
	private Handler myHandler = new Handler() {
				public void handleMessage(Message msg) {
					if (msg.what == msg_err) {

						Toast.makeText(c, "很抱歉，数据获取异常，请检查网络",
								Toast.LENGTH_LONG).show();
					} else if (msg.what == msg_down) {
						NotificationManager noti = (NotificationManager) c
								.getSystemService(Context.NOTIFICATION_SERVICE);
						// Progress is set to 100 only when the byte count equals the length, so
						// this branch runs once the file is complete. It cancels the same id,
						// R.string.down, that notify uses below.
						if (progress == 100) {
							// 下载完成，启动安装
							noti.cancel(R.string.down);
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setDataAndType(
									Uri.fromFile(new File(
											Environment
													.getExternalStorageDirectory()
													+ "/" + apkName)),
									"application/vnd.android.package-archive");
							c.startActivity(intent);
						} else {
							rv.setProgressBar(R.id.bar_progressbar, 100,
									progress, false);
							rv.setTextViewText(R.id.text_traffic, progress
									+ "%");
							noti.notify(R.string.down, notif);
						}

					} else if (msg.what == msg_down_err) {
						Toast.makeText(c, "很抱歉，数据获取异常，请检查网络",
								Toast.LENGTH_LONG).show();
						// Clearing the flag lets the monitor loop end instead of restarting the
						// worker.
						downFlag = false;

					}
				}
			};

	protected void showNotification() {

		Toast.makeText(c, apkName + "客户端正在下载...", Toast.LENGTH_LONG)
				.show();

		NotificationManager noti = (NotificationManager) c
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent i = new Intent(c, cla);
		i.putExtra("appId", id);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent contentIntent = PendingIntent.getActivity(c, 0, i,
				PendingIntent.FLAG_UPDATE_CURRENT);
		String tickerText = c.getString(R.string.down);
		notif = new Notification(R.drawable.ic_launcher, tickerText,
				System.currentTimeMillis());

		rv = new RemoteViews(c.getPackageName(),
				R.layout.layout_notification_download);
		rv.setTextViewText(R.id.noti_title, "正在下载" + apkName);

		rv.setProgressBar(R.id.bar_progressbar, 100, 0, false);
		rv.setTextViewText(R.id.text_traffic, 0 + "%");
		notif.contentView = rv;
		notif.contentIntent = contentIntent;
	}

}
