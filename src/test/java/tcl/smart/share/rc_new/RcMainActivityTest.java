package tcl.smart.share.rc_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.tcl.multiscreen.interactive.improve.ConnectActivity;
import com.tcl.multiscreen.interactive.improve.translucentButton;
import com.tcl.tvremotenew.R;

import java.net.DatagramSocket;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import tcl.smart.connectapi.IpMessageConst.TCL_TRKEYCODE;
import tcl.smart.connectapi.TvTestBase;

@RunWith(RobolectricTestRunner.class)
public class RcMainActivityTest extends TvTestBase {
	private ActivityController<RcMainActivity> controller;
	private RcMainActivity screen;
	private DatagramSocket tv1;
	private DatagramSocket tv2;

	@Before
	public void openScreen() throws Exception {
		// setup creates, starts and resumes the screen; idling runs what it posted before the TV
		// sockets exist.
		controller = Robolectric.buildActivity(RcMainActivity.class).setup();
		screen = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		tv1 = tv("127.0.0.2");
		tv2 = tv("127.0.0.3");
	}

	private String bar() {
		return ((TextView) screen.findViewById(R.id.connect_name)).getText().toString();
	}

	private int background() {
		return ((ColorDrawable) screen.findViewById(android.R.id.content).getBackground()).getColor();
	}

	/** Taps the bar and, in ConnectActivity, the TV named; both TVs answer the connect screen's query. */
	private void pick(String name) throws Exception {
		screen.findViewById(R.id.connect_bar).performClick();
		Intent intent = shadowOf(screen).getNextStartedActivity();
		ConnectActivity connect = Robolectric.buildActivity(ConnectActivity.class, intent).setup().get();
		// ConnectActivity refreshes on create, so the query count goes from 1 at service start to
		// 2; the TVs then answer with command 3.
		waitFor(() -> sent("127.0.0.1", ":1:TCL_PHONE\0\0") == 2);
		send(tv1, "1:TV1:TV:3:TV1\0");
		send(tv2, "1:TV2:BOX:3:TV2\0");
		waitFor(() -> connect.getListAdapter().getCount() == 2);
		// Row order follows the helper's map, so the row to tap is found by the alias prefix.
		int position = connect.getListAdapter().getItem(0).toString().startsWith(name) ? 0 : 1;
		shadowOf(connect.getListView()).performItemClick(position);
		assertTrue(connect.isFinishing());
	}

	@Test
	public void launcherOpensTheRemoteScreenNotConnected() {
		Intent launch = screen.getPackageManager().getLaunchIntentForPackage(screen.getPackageName());
		assertEquals(RcMainActivity.class.getName(), launch.getComponent().getClassName());
		assertEquals("TV Remote", ((TextView) screen.findViewById(R.id.connect_title)).getText().toString());
		assertEquals("No TV connected", bar());
	}

	@Test
	public void connectingShowsTheTvOnceItAnswersAndFollowsItsNotices() throws Exception {
		pick("TV1");
		// 16 is IPMSG_CONNECT, whose extra is the alias.
		waitFor(() -> sent("127.0.0.2", ":16:TV1") == 1);
		// A connect reply from TV2, which is not pending, must change nothing; with no event to
		// wait on, the test sleeps and drains the looper before checking.
		send(tv2, "1:TV2:BOX:16:0A0B0C0D0E0F");
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("No TV connected", bar());

		// TV1's reply completes the connection; its extra is kept as the MAC.
		send(tv1, "1:TV1:TV:16:0102030405AB");
		waitFor(() -> bar().equals("TV1"));
		// Offline notice: the IP leaves the helper's list, so bMainConnect flips to false and the
		// bar reverts.
		send(tv1, "1:TV1:TV:2:TV1\0TV\0");
		waitFor(() -> bar().equals("No TV connected"));
		// A fresh announcement re-lists the IP and flips the flag back without another connect
		// command.
		send(tv1, "1:TV1:TV:1:TV1\0\0");
		waitFor(() -> bar().equals("TV1"));
	}

	@Test
	public void resumeRefreshesTheBar() {
		((TextView) screen.findViewById(R.id.connect_name)).setText("stale");
		// The label was overwritten, so only a refresh on resume can give back the real status.
		controller.pause().resume();
		assertEquals("No TV connected", bar());
	}

	@Test
	public void aTvOfAnotherTypeChangesTheSkin() throws Exception {
		// No device is known yet, so skin_default applies.
		assertEquals(screen.getColor(R.color.skin_default), background());
		pick("TV2");
		send(tv2, "1:TV2:BOX:16:0A0B0C0D0E0F");
		// BOX differs from having no previous type, so different.tvtype is sent and the skin_box
		// color is expected.
		waitFor(() -> background() == screen.getColor(R.color.skin_box));
	}

	private void connectTv1() throws Exception {
		pick("TV1");
		send(tv1, "1:TV1:TV:16:0102030405AB");
		waitFor(() -> bar().equals("TV1"));
	}

	/** How many key packets with TR_DOWN and this key the service sent to TV1. */
	private static long keys(TCL_TRKEYCODE key) {
		// TR_DOWN is the only action, ordinal 0, and 17 is IPMSG_KEY, so TR_KEY_OK is counted by a
		// log ending in ":17:0", NUL, then 8.
		return sent("127.0.0.2", ":17:0\0" + key.ordinal());
	}

	/**
	 * Clicks the chosen button of the newest dialog, then drains the looper so work posted by the
	 * click runs.
	 */
	private static void answerLatestDialog(int button) {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void everyKeyVibratesAndSendsItsOwnCode() throws Exception {
		connectTv1();
		int[] ids = { R.id.remote_homekey, R.id.remote_menukey, R.id.remote_volumeupkey, R.id.remote_volumedownkey,
				R.id.remote_returnkey, R.id.remote_channelupkey, R.id.remote_channeldownkey, R.id.remote_okkey,
				R.id.remote_downkey, R.id.remote_leftkey, R.id.remote_rightkey, R.id.remote_upkey };
		TCL_TRKEYCODE[] codes = { TCL_TRKEYCODE.TR_KEY_SMARTTV, TCL_TRKEYCODE.TR_KEY_SUBMENU, TCL_TRKEYCODE.TR_KEY_VOL_UP,
				TCL_TRKEYCODE.TR_KEY_VOL_DOWN, TCL_TRKEYCODE.TR_KEY_BACK, TCL_TRKEYCODE.TR_KEY_CH_UP,
				TCL_TRKEYCODE.TR_KEY_CH_DOWN, TCL_TRKEYCODE.TR_KEY_OK, TCL_TRKEYCODE.TR_KEY_DOWN,
				TCL_TRKEYCODE.TR_KEY_LEFT, TCL_TRKEYCODE.TR_KEY_RIGHT, TCL_TRKEYCODE.TR_KEY_UP };
		// Each click is awaited before the next, so a key sending a wrong code times out on that
		// key.
		for (int i = 0; i < ids.length; i++) {
			TCL_TRKEYCODE code = codes[i];
			screen.findViewById(ids[i]).performClick();
			waitFor(() -> keys(code) == 1);
		}
		assertEquals(100, shadowOf((Vibrator) screen.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	public void aKeyWhileNotConnectedAlertsAndYesOpensConnect() {
		screen.findViewById(R.id.remote_okkey).performClick();
		// Not connected, so the key shows the disconnect tip instead of sending.
		assertEquals(screen.getString(R.string.tips_DisConnectTV), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		answerLatestDialog(AlertDialog.BUTTON_NEGATIVE);
		// No starts nothing; Yes, on the second press, opens ConnectActivity.
		assertNull(shadowOf(screen).getNextStartedActivity());

		screen.findViewById(R.id.remote_okkey).performClick();
		answerLatestDialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals(ConnectActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Presses, runs ms of looper time so the long press fires and repeats, releases, then runs 500
	 * ms more for anything still posted.
	 */
	private void hold(View key, long ms) {
		long down = SystemClock.uptimeMillis();
		key.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		key.dispatchTouchEvent(MotionEvent.obtain(down, down + ms, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	@Test
	public void holdingVolumeUpRepeatsUntilReleased() throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		View volumeUp = screen.findViewById(R.id.remote_volumeupkey);
		hold(volumeUp, 1000);
		// While not connected the whole hold shows a single alert, not one per repeat.
		assertEquals(1, ShadowAlertDialog.getShownDialogs().size());

		connectTv1();
		hold(volumeUp, 1000);
		Thread.sleep(300);
		long sends = keys(TCL_TRKEYCODE.TR_KEY_VOL_UP);
		// One second held gives at least five sends; the sleep gives their send threads time to
		// log.
		assertTrue(sends >= 5);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Thread.sleep(300);
		// Once released, more time passes but no further sends are logged.
		assertEquals(sends, keys(TCL_TRKEYCODE.TR_KEY_VOL_UP));
	}

	@Test
	public void powerWhileConnectedSendsThePowerKey() throws Exception {
		connectTv1();
		screen.findViewById(R.id.remote_powerkey).performClick();
		// Power asks first; Yes while connected sends TR_KEY_POWER.
		answerLatestDialog(AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> keys(TCL_TRKEYCODE.TR_KEY_POWER) == 1);
	}

	@Test
	public void powerAfterTheTvWentOfflineWakesItsMac() throws Exception {
		connectTv1();
		send(tv1, "1:TV1:TV:2:TV1\0TV\0");
		waitFor(() -> bar().equals("No TV connected"));
		// TV1 is offline but remembered, so power offers a wake-up instead.
		screen.findViewById(R.id.remote_powerkey).performClick();
		assertEquals(screen.getString(R.string.tips_wake_up), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		answerLatestDialog(AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> sent("127.0.0.1", "FFFFFFFFFFFF" + "0102030405AB".repeat(16)) == 1);
	}

	/** Opens the menu with the menu key and hands the screen the result that the item (0: back) gives. */
	private void menu(int item) {
		// The menu opens on key-up of the menu key, entering with menu_in.
		screen.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		assertEquals(R.anim.menu_in, shadowOf(screen).getPendingTransitionEnterAnimationResourceId());
		Intent request = shadowOf(screen).getNextStartedActivity();
		translucentButton menu = Robolectric.buildActivity(translucentButton.class, request).setup().get();
		if (item != 0) {
			menu.findViewById(item).performClick();
		}
		// Hands back the result code the menu activity set, as if it had returned.
		shadowOf(screen).receiveResult(request, shadowOf(menu).getResultCode(), null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void menuConnectsOrExitsAndBackDoesNothing() {
		// Back sets no result and starts nothing; connect starts ConnectActivity without
		// finishing; exit finishes the screen.
		menu(0);
		assertNull(shadowOf(screen).getNextStartedActivity());
		menu(R.id.menu_connect);
		assertEquals(ConnectActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertFalse(screen.isFinishing());
		menu(R.id.menu_exit);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void pagerWrapsPositionsOntoItsViews() {
		List<View> views = Arrays.asList(new View(screen), new View(screen), new View(screen));
		RcMainActivity.MyPagerAdapter adapter = screen.new MyPagerAdapter(views);
		// Position 7 wraps to 7 % 3 = 1, so the second view comes back.
		assertEquals(views.get(1), adapter.instantiateItem(new ViewPager(screen), 7));
	}
}
