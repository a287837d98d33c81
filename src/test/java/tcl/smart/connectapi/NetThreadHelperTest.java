/*
 * Tests NetThreadHelper over loopback UDP: sockets on 127.0.0.x play devices, and listener
 * callbacks are recorded as strings in heard for tests to wait on.
 */
package tcl.smart.connectapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetThreadHelperTest extends TvTestBase {
	private final List<String> heard = new ArrayList<String>();

	private final NetThreadHelper.OnIpMSGReceiveListener listener = new NetThreadHelper.OnIpMSGReceiveListener() {
		public void OnIpMSGReceive(int cmdType, IpMessageProtocol ipmsgPro) {
			// A key command from TV1 with extra a:b is recorded as "17 TV1 a:b".
			heard.add(cmdType + " " + ipmsgPro.getSenderName() + " " + ipmsgPro.getAdditionalSection());
		}

		public void OnNotifyDeviceChange() {
			heard.add("change " + service.getUserCount());
		}

		public void OnError(int errorType) {
			heard.add("error " + errorType);
		}
	};

	private DatagramSocket announce(String ip, String name, String type) throws Exception {
		DatagramSocket tv = tv(ip);
		// Command 1 with the alias and two NULs announces the device; before returning, the socket
		// must get command 3 back carrying the service's own name.
		send(tv, "1:" + name + ":" + type + ":1:" + name + "\0\0");
		assertEquals("1:TCL_PHONE:PHONE:3:TCL_PHONE\0", receive(tv));
		return tv;
	}

	@Test
	public void onlineNoticeIsAnsweredAndTheTvListed() throws Exception {
		service.registerOnIpMSGReceiveListener(listener);
		announce("127.0.0.2", "TV1", "TV");
		waitFor(() -> heard.contains("change 1"));
		Device tv1 = service.getUsers().get("127.0.0.2");
		assertEquals("TV1 127.0.0.2 TV", tv1.getAlias() + " " + tv1.getIp() + " " + tv1.getHostName());
	}

	@Test
	public void phonesAndTheAppsOwnNameAreNotListed() throws Exception {
		announce("127.0.0.2", "Phone", "PHONE");
		// Both announcements are answered, yet a PHONE-type sender and one using the app's own
		// name are never listed.
		announce("127.0.0.3", "TCL_PHONE", "TV");
		assertEquals(0, service.getUserCount());
	}

	@Test
	public void offlineNoticeRemovesTheTvAndRefreshAsksAgain() throws Exception {
		DatagramSocket tv1 = announce("127.0.0.2", "TV1", "TV");
		announce("127.0.0.3", "TV2", "BOX");
		waitFor(() -> service.getUserCount() == 2);
		send(tv1, "1:TV1:TV:2:TV1\0TV\0");
		waitFor(() -> service.getUserCount() == 1 && service.getUsers().containsKey("127.0.0.3"));

		service.refreshUsers();
		// The count reaches 2, the start-up query plus this one; no TV answers, so the list ends
		// empty.
		waitFor(() -> sent("127.0.0.1", ":1:TCL_PHONE\0\0") == 2);
		assertEquals(0, service.getUserCount());
	}

	@Test
	public void otherCommandsReachListenersAndShortPacketsAreIgnored() throws Exception {
		service.registerOnIpMSGReceiveListener(listener);
		DatagramSocket tv = tv("127.0.0.2");
		// Only four fields, so this packet is dropped; the next keeps "a:b" whole because only the
		// first four colons split.
		send(tv, "1:TV1:TV:1");
		send(tv, "1:TV1:TV:17:a:b");
		waitFor(() -> !heard.isEmpty());
		assertEquals("[17 TV1 a:b]", heard.toString());
		assertEquals(0, service.getUserCount());
	}

	@Test
	public void destroyingTheServiceSendsItsOfflineNotice() {
		controller.destroy();
		waitFor(() -> sent("127.0.0.1", ":2:TCL_PHONE\0PHONE\0") == 1);
	}

	@Test
	public void aTakenPortIsReportedAsError3() {
		// A second helper cannot bind port 6537 while the first holds it; connectSocket returns
		// false and listeners get error 3.
		NetThreadHelper second = Robolectric.buildService(NetThreadHelper.class).create().get();
		second.registerOnIpMSGReceiveListener(listener);
		assertFalse(second.connectSocket());
		assertTrue(heard.contains("error 3"));
	}

	@Test
	public void anInstanceFromNewInstanceBeforeTheServiceStartsTakesListeners() {
		// Such a bare instance must accept listeners and report no users without onCreate having
		// run.
		NetThreadHelper early = new NetThreadHelper(); // what newInstance makes while no service runs
		early.registerOnIpMSGReceiveListener(listener);
		assertEquals(0, early.getUserCount());
	}
}
