/*
 * Drives app activities under Robolectric for the start and the tests, all through static methods.
 * prepare must run before any activity with tabs is built. idleUntil pumps the shared main looper
 * so that results posted by worker threads get handled. follow turns a recorded start intent into
 * a live activity, and texts walks the view tree to read what is on screen. Every call runs on the
 * test thread, one after another.
 */
package com.synonia.huodaole.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part of running the app under Robolectric, shared by the start and the tests.
 */
public final class Host {

	/**
	 * No instances: every member is static.
	 */
	private Host() {
	}

	/**
	 * Turns off the platform flag that makes LocalActivityManager ask for a package-manager call
	 * Robolectric lacks; RootActivity's tabs need it off.
	 */
	public static void prepare() {
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl();
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		// Swaps the static flag holder by reflection, so every later read of Flags sees the fake;
		// nothing here puts the old holder back.
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
	}

	/**
	 * Runs the main looper until the condition holds (worker threads post their results to it),
	 * for at most 20 seconds.
	 */
	public static boolean idleUntil(BooleanSupplier condition) {
		// The deadline is wall-clock time, so waiting on worker threads and the loop's own sleeps
		// share the same 20000 ms.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			// Idling first runs every message already queued, so a result posted before this pass
			// is seen by the check just after it. With a condition that is already true, such as
			// () -> true, this drains the queue once and returns.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				// The 20 ms pause gives worker threads time to post before the next idle pass.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// Restores the interrupt flag so the caller can still see it, and reports the wait
				// as failed.
				Thread.currentThread().interrupt();
				return false;
			}
		}
		// Reached only when the deadline passed with the condition still false.
		return false;
	}

	/**
	 * Starts the activity that the given one started last, as the system would; null if none.
	 */
	public static Activity follow(Activity from) {
		// getNextStartedActivity consumes the intent, so calling follow twice on the same activity
		// does not start the same screen twice.
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			return null;
		}
		try {
			// Needs an explicit intent, because the class is loaded by the component's class name.
			// The cast is unchecked, so a name that is not an Activity fails only when it is
			// built.
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next
					.getComponent().getClassName());
			// setup() takes the activity through create, start, resume and visible, so its views
			// can be read at once. Passing the original intent lets its extras reach onCreate.
			return Robolectric.buildActivity(type, next).setup().get();
		} catch (ClassNotFoundException e) {
			// Wrapped as an unchecked error so that null keeps meaning only that nothing was
			// started.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The texts that a person sees on the activity's screen, in the order of its views.
	 */
	public static List<String> texts(Activity activity) {
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// isShown is false when this view or any ancestor is not visible, so a hidden subtree is
		// skipped whole.
		if (!view.isShown()) {
			return;
		}
		// Buttons and edit fields are TextViews too, so their labels and typed text are collected.
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			// Empty texts are left out, so a blank field adds no entry.
			if (text != null && text.length() > 0) {
				texts.add(text.toString());
			}
		}
		// Depth-first with the parent before its children, so the list follows the order of the
		// view tree.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}
}
