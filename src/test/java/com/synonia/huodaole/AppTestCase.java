/*
 * Shared base for the app's Robolectric tests. Before each test it resets Host and points HttpPost
 * at a local address. It also offers helpers that find views, type and read text, bind and click
 * list rows, drive pull-to-refresh lists, pick a company and hand activity results back.
 * Subclasses combine these with Host.follow and Host.idleUntil to walk the screens as a user
 * would.
 */
package com.synonia.huodaole;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.synonia.huodaole.android.R;
import com.synonia.huodaole.host.Host;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs each test on the app under Robolectric, with no server unless the test starts one.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	@Before
	public void prepareHost() {
		Host.prepare();
		// HttpPost.toServer sends every request to this value, so requests stay on the local
		// machine. Tests that need answers set it to server.url().
		System.setProperty("huodaole.server", "http://127.0.0.1:9");
	}

	protected static View view(Activity activity, int id) {
		// Searches the whole window. It returns null if the id is absent, and the casts in the
		// callers then fail.
		return activity.getWindow().getDecorView().findViewById(id);
	}

	/** The row view that the list's adapter binds for the position, listeners and all. */
	protected static View row(AdapterView<?> list, int position) {
		// Passing null as the convertView makes the adapter build a new view on each call, so two
		// calls for one position give two different views.
		return list.getAdapter().getView(position, null, list);
	}

	protected static void clickRow(AdapterView<?> list, int position) {
		// Goes through performItemClick, so the list's item listener runs with the position and id
		// a real tap would give.
		list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) view(activity, id)).setText(text);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The rows a pull-to-refresh list shows, its loading rows aside. */
	protected static int shown(ListView rows) {
		// For example, 5 data rows with one header and one footer give an adapter count of 7, and
		// 5 shown.
		return rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
	}

	/** Pulls the list down to refresh, as a release past its header does. */
	protected static void pull(PullToRefreshListView list) {
		// Puts the list into its refreshing state first, so the screen has a refresh to end. It
		// then calls the listener read by reflection from mOnRefreshListener.
		list.setRefreshing(false);
		PullToRefreshBase.OnRefreshListener<ListView> listener = ReflectionHelpers.getField(list, "mOnRefreshListener");
		listener.onRefresh(list);
	}

	/** Picks the company at the position in CompanyActivity, opened from the form's company row. */
	protected static void pickCompany(Activity form, int position) {
		view(form, R.id.layout_company).performClick();
		Activity companies = Host.follow(form);
		clickRow((ListView) view(companies, R.id.list_view), position);
		returnResult(form, companies);
	}

	/** Hands the finished child's result back to the activity that started it for one. */
	protected static void returnResult(Activity parent, Activity child) {
		// Uses the child's own start intent as the request intent. Robolectric matches it against
		// the intents the parent started for a result to find the request code for
		// onActivityResult.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
	}
}
