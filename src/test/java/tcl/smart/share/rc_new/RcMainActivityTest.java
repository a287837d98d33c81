package tcl.smart.share.rc_new;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.tcl.tvremotenew.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tcl.smart.connectapi.TvTestBase;

@RunWith(RobolectricTestRunner.class)
public class RcMainActivityTest extends TvTestBase {
	@Test
	public void launcherOpensTheRemoteScreenNotConnected() {
		RcMainActivity activity = Robolectric.buildActivity(RcMainActivity.class).setup().get();
		assertEquals("TV Remote", ((TextView) activity.findViewById(R.id.connect_title)).getText().toString());
		assertEquals("No TV connected", ((TextView) activity.findViewById(R.id.connect_name)).getText().toString());
	}
}
