package tcl.smart.connectapi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.tcl.multiscreen.interactive.improve.main;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the host: creates NetThreadHelper on port 6537 and hands its binder to binds. TVs are sockets
 * of the test's own on 127.0.0.x that send to the service; what the service sends is read from its log.
 */
public abstract class TvTestBase {
	protected ServiceController<NetThreadHelper> controller;
	protected NetThreadHelper service;
	private final List<DatagramSocket> tvs = new ArrayList<DatagramSocket>();

	@Before
	public void startService() {
		main.m_conobj = null;
		Application app = RuntimeEnvironment.getApplication();
		controller = Robolectric.buildService(NetThreadHelper.class).create();
		service = controller.get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NetThreadHelper.class), service.onBind(null));
		waitFor(() -> sent(System.getProperty("broadcast.address"), ":1:TCL_PHONE\0\0") == 1);
	}

	@After
	public void stopService() throws Exception {
		for (DatagramSocket tv : tvs) {
			tv.close();
		}
		controller.destroy();
		while (true) {
			try {
				new DatagramSocket(6537).close();
				return;
			} catch (java.net.BindException e) {
				Thread.sleep(20);
			}
		}
	}

	protected DatagramSocket tv(String ip) throws Exception {
		DatagramSocket tv = new DatagramSocket(new InetSocketAddress(ip, 0));
		tv.setSoTimeout(3000);
		tvs.add(tv);
		return tv;
	}

	protected static void send(DatagramSocket tv, String msg) throws Exception {
		byte[] data = msg.getBytes("utf-8");
		tv.send(new DatagramPacket(data, data.length, InetAddress.getByName("127.0.0.1"), 6537));
	}

	protected static String receive(DatagramSocket tv) throws Exception {
		DatagramPacket packet = new DatagramPacket(new byte[1024], 1024);
		tv.receive(packet);
		return new String(packet.getData(), 0, packet.getLength(), "utf-8");
	}

	/** How many packets the service logged as sent to ip whose text ends with tail. */
	protected static long sent(String ip, String tail) {
		String head = "成功向IP为" + ip + "发送UDP数据：";
		return ShadowLog.getLogs().stream().filter(l -> l.msg.startsWith(head) && l.msg.endsWith(tail)).count();
	}

	/** Lets the main looper and the network run until the condition holds, for three seconds at most. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 3000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
