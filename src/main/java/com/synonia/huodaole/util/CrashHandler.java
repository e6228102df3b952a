/*
 * Singleton hook for uncaught exceptions. init stores a Context and installs the instance as the
 * process-wide default handler, remembering whichever handler was there before. When a crash
 * arrives, saveCrashInfo writes the record using that Context, and then the remembered handler
 * runs.
 */
package com.synonia.huodaole.util;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.Thread.UncaughtExceptionHandler;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Records an uncaught exception in the app's files (crash/crash-yyyyMMddHHmmss.log) and then hands
 * it on to the handler that was there before.
 */
public class CrashHandler implements UncaughtExceptionHandler {

	/**
	 * Created eagerly when the class loads, so getInstance always returns this same object.
	 */
	private static final CrashHandler INSTANCE = new CrashHandler();
	private UncaughtExceptionHandler defaultHandler;
	private Context context;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		this.context = context;
		// Comparing against this keeps a second init from recording the instance as its own
		// predecessor. Without it, uncaughtException would call itself without end. A repeat call
		// still replaces the stored context.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The record is written before the earlier handler runs, because that handler may end the
		// process.
		saveCrashInfo(thread, ex);
		// With no earlier handler, the exception stops here once it has been recorded.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveCrashInfo(Thread thread, Throwable ex) {
		StringWriter trace = new StringWriter();
		ex.printStackTrace(new PrintWriter(trace));
		// The file name has one-second resolution. Two crashes in the same second share a name,
		// and the later write replaces the earlier file.
		String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		try {
			// context must already be set by init. If it is null, the resulting
			// NullPointerException is caught below and nothing is written.
			File dir = new File(context.getFilesDir(), "crash");
			// The result of mkdirs is ignored. If the folder cannot be made, FileWriter throws and
			// the catch prints the error.
			dir.mkdirs();
			FileWriter out = new FileWriter(new File(dir, "crash-" + time + ".log"));
			out.write("time=" + time + "\nthread=" + thread.getName() + "\nmodel=" + Build.MODEL
					+ "\nsdk=" + Build.VERSION.SDK_INT + "\n" + trace);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
