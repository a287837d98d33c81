package tcl.smart.share.rc_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.TextView;

import com.tcl.multiscreen.interactive.improve.ConnectActivity;
import com.tcl.tvremotenew.R;

import java.net.DatagramSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import tcl.smart.connectapi.TvTestBase;

@RunWith(RobolectricTestRunner.class)
public class RcMainActivityTest extends TvTestBase {
	private ActivityController<RcMainActivity> controller;
	private RcMainActivity screen;
	private DatagramSocket tv1;
	private DatagramSocket tv2;

	@Before
	public void openScreen() throws Exception {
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
		waitFor(() -> sent("127.0.0.1", ":1:TCL_PHONE\0\0") == 2);
		send(tv1, "1:TV1:TV:3:TV1\0");
		send(tv2, "1:TV2:BOX:3:TV2\0");
		waitFor(() -> connect.getListAdapter().getCount() == 2);
		int position = connect.getListAdapter().getItem(0).toString().startsWith(name) ? 0 : 1;
		shadowOf(connect.getListView()).performItemClick(position);
		assertTrue(connect.isFinishing());
	}

	@Test
	public void launcherOpensTheRemoteScreenNotConnected() {
		assertEquals("TV Remote", ((TextView) screen.findViewById(R.id.connect_title)).getText().toString());
		assertEquals("No TV connected", bar());
	}

	@Test
	public void connectingShowsTheTvOnceItAnswersAndFollowsItsNotices() throws Exception {
		pick("TV1");
		waitFor(() -> sent("127.0.0.2", ":16:TV1") == 1);
		send(tv2, "1:TV2:BOX:16:0A0B0C0D0E0F");
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("No TV connected", bar());

		send(tv1, "1:TV1:TV:16:0102030405AB");
		waitFor(() -> bar().equals("TV1"));
		send(tv1, "1:TV1:TV:2:TV1\0TV\0");
		waitFor(() -> bar().equals("No TV connected"));
		send(tv1, "1:TV1:TV:1:TV1\0\0");
		waitFor(() -> bar().equals("TV1"));
	}

	@Test
	public void resumeRefreshesTheBar() {
		((TextView) screen.findViewById(R.id.connect_name)).setText("stale");
		controller.pause().resume();
		assertEquals("No TV connected", bar());
	}

	@Test
	public void aTvOfAnotherTypeChangesTheSkin() throws Exception {
		assertEquals(screen.getColor(R.color.skin_default), background());
		pick("TV2");
		send(tv2, "1:TV2:BOX:16:0A0B0C0D0E0F");
		waitFor(() -> background() == screen.getColor(R.color.skin_box));
	}
}
