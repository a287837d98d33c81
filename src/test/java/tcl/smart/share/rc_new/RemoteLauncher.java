package tcl.smart.share.rc_new;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.tcl.tvremotenew.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import tcl.smart.connectapi.TvTestBase;

/**
 * Plays the host's part for ./start, and nothing more: creates NetThreadHelper and hands its binder to binds
 * (TvTestBase), starts the manifest's launcher activity, then plays the taps of -Dtaps: a view's id name, a text
 * shown on a list item or a dialog button, "menu" for the menu key, "hold:ID:MS" to hold a key. It starts the
 * activities that the app starts and hands results back, and after each tap prints one line: the screen, the
 * bar's text, an open dialog's message and a list screen's items. Left out of mvn test.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteLauncher extends TvTestBase {
	private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
	private final List<Boolean> forResult = new ArrayList<>();

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), false);
		run(1000);
		print("start");
		for (String tap : System.getProperty("taps", "").trim().split("\\s+")) {
			if (tap.isEmpty() || screens.isEmpty()) {
				continue;
			}
			tap(tap);
			run(1500);
			print(tap);
		}
	}

	private Activity top() {
		return screens.get(screens.size() - 1).get();
	}

	private void start(Intent intent, boolean result) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		screens.add(Robolectric.buildActivity(type, intent).setup());
		forResult.add(result);
	}

	/** Lets the main looper and the network run for ms, starting and closing the activities the app asks for. */
	private void run(long ms) throws Exception {
		for (long t = 0; t < ms && !screens.isEmpty(); t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
			Activity top = top();
			Intent next = shadowOf(top).getNextStartedActivity();
			if (next != null) {
				boolean result = shadowOf(top).getNextStartedActivityForResult() != null;
				screens.get(screens.size() - 1).pause();
				start(next, result);
			} else if (top.isFinishing()) {
				screens.remove(screens.size() - 1).pause().stop().destroy();
				if (forResult.remove(forResult.size() - 1) && !screens.isEmpty()) {
					shadowOf(top()).receiveResult(top.getIntent(), shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
				}
				if (!screens.isEmpty()) {
					screens.get(screens.size() - 1).resume();
				}
			}
		}
	}

	private void tap(String tap) throws Exception {
		Activity top = top();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		View view = top.findViewById(top.getResources().getIdentifier(tap, "id", top.getPackageName()));
		if (tap.equals("menu")) {
			top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
			top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		} else if (tap.startsWith("hold:")) {
			String[] hold = tap.split(":");
			View key = top.findViewById(top.getResources().getIdentifier(hold[1], "id", top.getPackageName()));
			long down = SystemClock.uptimeMillis();
			key.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
			run(Long.parseLong(hold[2]));
			key.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
		} else if (dialog != null && dialog.isShowing() && button(dialog, tap) != null) {
			button(dialog, tap).performClick();
		} else if (view != null) {
			view.performClick();
		} else {
			ListAdapter items = top instanceof ListActivity ? ((ListActivity) top).getListAdapter() : null;
			for (int i = 0; items != null && i < items.getCount(); i++) {
				if (items.getItem(i).toString().startsWith(tap)) {
					shadowOf(((ListActivity) top).getListView()).performItemClick(i);
					return;
				}
			}
			System.out.println("nothing to tap as " + tap);
		}
	}

	private static View button(AlertDialog dialog, String text) {
		for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE }) {
			if (dialog.getButton(which).getText().toString().equals(text)) {
				return dialog.getButton(which);
			}
		}
		return null;
	}

	private void print(String tap) {
		if (screens.isEmpty()) {
			System.out.println(tap + " -> the app has closed");
			return;
		}
		Activity top = top();
		StringBuilder line = new StringBuilder(tap + " -> " + top.getClass().getSimpleName());
		line.append(" | bar: ").append(((TextView) screens.get(0).get().findViewById(R.id.connect_name)).getText());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			line.append(" | dialog: ").append(shadowOf(dialog).getMessage());
		}
		if (top instanceof ListActivity) {
			ListAdapter items = ((ListActivity) top).getListAdapter();
			line.append(" | list:");
			for (int i = 0; i < items.getCount(); i++) {
				line.append(" [").append(items.getItem(i)).append("]");
			}
		}
		System.out.println(line);
	}
}
