/*
 * Binds to NetThreadHelper and listens to it, keeping at most one connected device in m_info.
 * ConnectDevice only marks a device as pending and sends a connect command. m_info is built when a
 * connect reply arrives from a sender with that alias, and device-list changes then flip its
 * online flag. Sends run on new threads, and state changes go out as broadcasts.
 */
package tcl.smart.connectapi;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

/**
 * 手机与电视的连接：绑定NetThreadHelper，连接电视、发送按键、唤醒电视
 */
public class ConnectObj implements NetThreadHelper.OnIpMSGReceiveListener {
	private final Context m_context;
	private NetThreadHelper m_net = null;
	private Device m_connecting = null;
	private ApolloService.DevConInfo m_info = null;

	private final ServiceConnection m_connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			m_net = ((NetThreadHelper.LocalBinder) service).getService();
			m_net.registerOnIpMSGReceiveListener(ConnectObj.this);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			m_net = null;
		}
	};

	private final BroadcastReceiver m_wakeupReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Read once into a local so the worker sends to the MAC current at broadcast time.
			final ApolloService.DevConInfo info = m_info;
			if (info != null && m_net != null) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						m_net.sendWakeUpMsg(info.mac);
					}
				}).start();
			}
		}
	};

	public ConnectObj(Context context) {
		m_context = context;
		// Binding completes later: m_net is set only in onServiceConnected, and every send here
		// needs it.
		m_context.bindService(new Intent(m_context, NetThreadHelper.class), m_connection, Context.BIND_AUTO_CREATE);
		m_context.registerReceiver(m_wakeupReceiver, new IntentFilter("tcl.intent.ACTION.wakeup"));
	}

	/**
	 * 向电视发送连接命令，电视以其MAC应答后连接成功
	 * @param device
	 */
	public void ConnectDevice(Device device) {
		m_connecting = device;
		sendCommand(device.getIp(), IpMessageConst.IPMSG_CONNECT, device.getAlias());
	}

	/**
	 * @return 已连接电视且电视在线
	 */
	public boolean GetDlnaConnectStatus() {
		return m_info != null && m_info.bMainConnect;
	}

	/**
	 * @return 最后连接的电视，从未连接时为null
	 */
	public ApolloService.DevConInfo GetConnectInfo() {
		return m_info;
	}

	public boolean SendKeyAction(int action, int key) {
		if (!GetDlnaConnectStatus()) {
			return false;
		}
		// The extra section is action, a NUL, then key: action 0 with key 3 gives "0", NUL, "3".
		sendCommand(m_info.ip, IpMessageConst.IPMSG_KEY, action + "\0" + key);
		return true;
	}

	private void sendCommand(final String ip, final int cmdType, final String extraInfo) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				m_net.sendCommand(ip, cmdType, extraInfo);
			}
		}).start();
	}

	@Override
	public void OnIpMSGReceive(int cmdType, IpMessageProtocol ipmsgPro) {
		Device device = m_connecting;
		// Only a connect reply whose sender name equals the pending alias completes it; other
		// replies, or any reply while nothing is pending, are dropped.
		if (cmdType != IpMessageConst.IPMSG_CONNECT || device == null || !device.getAlias().equals(ipmsgPro.getSenderName())) {
			return;
		}
		m_connecting = null;
		ApolloService.DevConInfo info = new ApolloService.DevConInfo();
		info.ip = device.getIp();
		info.name = device.getAlias();
		info.type = device.getHostName();
		info.mac = ipmsgPro.getAdditionalSection();
		info.bMainConnect = true;
		// Compared before m_info is replaced: a first connection, or hostName TV followed by BOX,
		// also sends different.tvtype.
		boolean differentType = m_info == null || !m_info.type.equals(info.type);
		m_info = info;
		Log.i("ConnectObj", "connected to " + info.name + " " + info.ip);
		m_context.sendBroadcast(new Intent("tcl.intent.ACTION.updatedlna"));
		if (differentType) {
			m_context.sendBroadcast(new Intent("different.tvtype"));
		}
	}

	@Override
	public void OnNotifyDeviceChange() {
		ApolloService.DevConInfo info = m_info;
		// Flips bMainConnect only when it disagrees with whether the helper's users still hold the
		// IP, so a broadcast goes out once per online or offline change.
		if (info != null && info.bMainConnect != m_net.getUsers().containsKey(info.ip)) {
			info.bMainConnect = !info.bMainConnect;
			m_context.sendBroadcast(new Intent("tcl.intent.ACTION.updatedlna"));
		}
	}

	@Override
	public void OnError(int errorType) {
		Log.e("ConnectObj", "NetThreadHelper error " + errorType);
	}
}
