package com.synonia.huodaole;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.synonia.huodaole.host.Host;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs each test on the app under Robolectric, with no server unless the test starts one.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	@Before
	public void prepareHost() {
		Host.prepare();
		System.setProperty("huodaole.server", "http://127.0.0.1:9");
	}

	protected static View view(Activity activity, int id) {
		return activity.getWindow().getDecorView().findViewById(id);
	}

	protected static void clickRow(AdapterView<?> list, int position) {
		list.performItemClick(list.getChildAt(position), position, position);
	}

	/** Hands the finished child's result back to the activity that started it for one. */
	protected static void returnResult(Activity parent, Activity child) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
	}
}
