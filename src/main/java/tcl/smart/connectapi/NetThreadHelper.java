/*
 * Runs as an Android service that binds UDP port 6537, discovers peer devices on the local network
 * and exchanges text commands with them. connectSocket opens the socket and starts a worker thread
 * whose run loop receives each packet, parses it with IpMessageProtocol and acts on its command
 * number. Commands 1 and 3 add the sender to the devices map keyed by IP, command 2 removes it,
 * and any other command goes to registered listeners. Outgoing messages go through the
 * synchronized sendUdpData, which shares the one socket with the receive loop. onCreate binds and
 * broadcasts the online notice; onDestroy broadcasts the offline notice and closes the socket.
 */
package tcl.smart.connectapi;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class NetThreadHelper extends Service implements Runnable {
	/**
	 * Local binder that clients in the same process receive from onBind; getService hands back
	 * this running service object.
	 */
	private final IBinder mBinder = new LocalBinder();

	public class LocalBinder extends Binder {
		public NetThreadHelper getService() {
			return NetThreadHelper.this;
		}
	}

	/**
	 * 返回一个NetThreadHelper对象
	 * @return
	 */
	public static NetThreadHelper newInstance() {
		// Returns the static instance that onCreate stores, and only builds a new object when no
		// service has stored one yet.
		if (instance == null) {
			instance = new NetThreadHelper();
			Log.e("zxs", "Service is not running,start it now");
		}
		return instance;
	}

	public static final String PHONE_FLAG = "TCL_PHONE";

	public static final String TAG = "NetThreadHelper";

	/**
	 * 服务销毁时置为false
	 */
	boolean flag = true;

	/**
	 * 回调函数监听接口
	 */
	public interface OnIpMSGReceiveListener {
		/**
		 * 当接收到其他用户发送过来的数据时或与更新联系人信息时，就会调用该函数。其中cmdType标识要执行的操作类型，ipmsgPro包含接收到的数据信息。
		 * @param cmdType
		 * @param ipmsgPro
		 */
		public void OnIpMSGReceive(int cmdType, IpMessageProtocol ipmsgPro);

		/**
		 * 当上线通知、下线通知或刷新成员列表后将调用执行该函数
		 */
		public void OnNotifyDeviceChange();

		/**
		 * 当系统运行时出错就会执行该函数。其中errorType为错误代号。
		 * @param errorType
		 */
		public void OnError(int errorType);
	}

	/**
	 * 回调函数监听器
	 */
	CopyOnWriteArrayList<OnIpMSGReceiveListener> mListeners = new CopyOnWriteArrayList<OnIpMSGReceiveListener>();

	/**
	 * 向监听器容器中添加一个监听器
	 * @param listener
	 */
	public void registerOnIpMSGReceiveListener(OnIpMSGReceiveListener listener) {
		// The contains check keeps a listener from being registered twice, so each callback
		// reaches it once.
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	/**
	 * 从监听器容器中删除一个监听器
	 * @param listener
	 */
	public void unregisterOnIpMSGReceiveListener(OnIpMSGReceiveListener listener) {
		mListeners.remove(listener);
	}

	/**
	 * 回调函数，通知外部接收处理数据
	 * @param cmdType
	 * @param ipmsgPro
	 */
	private void notifyListeners(int cmdType, IpMessageProtocol ipmsgPro) {
		// CopyOnWriteArrayList iterates over a snapshot, so a listener may unregister inside its
		// callback; callbacks run on the caller's thread, usually the UDP receive thread.
		if (mListeners != null) {
			for (OnIpMSGReceiveListener listener : mListeners) {
				listener.OnIpMSGReceive(cmdType, ipmsgPro);
			}
		}
	}

	/**
	 * 回调函数，通知外部刷新在线用户列表
	 */
	private void notifyDeviceChangeListeners() {
		if (mListeners != null) {
			for (OnIpMSGReceiveListener listener : mListeners) {
				listener.OnNotifyDeviceChange();
			}
		}
	}

	/**
	 * 回调函数，通知外部处理错误
	 * @param errorType 错误类型
	 */
	private void notifyErrorOccurListeners(int errorType) {
		if (mListeners != null) {
			for (OnIpMSGReceiveListener listener : mListeners) {
				listener.OnError(errorType);
			}
		}
	}

	/**
	 * 缓冲区大小
	 */
	private static final int BUFFERLENGTH = 1024;

	/**
	 * 标识该服务是否在工作
	 */
	private boolean onWork = false;

	/**
	 * 一个工作线程，监听端口6537,等待其他用户发送数据。调用start开始线程。在run中循环接收数据，并调用notifyListeners函数通知外部有数据到来。
	 */
	private Thread udpThread = null;

	/**
	 * UDP数据收发套接字
	 */
	private DatagramSocket udpSocket = null;

	/**
	 * 发送UDP数据包
	 */
	private DatagramPacket udpSendPacket = null;

	/**
	 * 接收UDP数据包
	 */
	private DatagramPacket udpResPacket = null;

	/**
	 * udpResPacket对应的数据缓冲区
	 */
	private byte[] resBuffer = new byte[BUFFERLENGTH];

	/**
	 * udpSendPacket对应的数据缓冲区
	 */
	private byte[] sendBuffer = null;

	/**
	 * 在线用户容器，用于保存在线用户信息
	 */
	private Map<String, Device> devices = new ConcurrentHashMap<String, Device>();

	/**
	 * 在线用户数
	 */
	private int deviceCount = 0;

	/**
	 * 当前用户名称，可更改
	 */
	private String selfName;

	/**
	 * 当前端类型。消息发向其他用户时使用
	 */
	private String selfType;

	/**
	 * Set in onCreate and returned by newInstance.
	 */
	private static NetThreadHelper instance = null;

	/**
	 * 建立UDP数据收发套接字，并启动一个子线程用于接收其他用户发过来的数据，不断调用notifyListeners函数通知给外部处理。
	 * @return 网络服务工作是否正常开启(true表示正常开启，false表示服务并没有正常开启)
	 */
	public boolean connectSocket() {
		// Reuses an existing socket and receive packet, so a repeated call only sets onWork and
		// starts a thread if none is running; returns false only when binding port 6537 fails.
		boolean result = false;
		try {
			if (udpSocket == null) {
				udpSocket = new DatagramSocket(6537);
				Log.i("NetThreadHelper", "connectSocket()....绑定UDP端口6537成功");
			}
			if (udpResPacket == null) {
				udpResPacket = new DatagramPacket(resBuffer, BUFFERLENGTH);
			}
			onWork = true;
			startThread();
			result = true;
		} catch (SocketException e) {
			e.printStackTrace();
			// On a bind failure the partial state is torn down, listeners get error code 3, and
			// the method returns false, so onCreate skips the online notice.
			disconnectSocket();
			notifyErrorOccurListeners(3);
			Log.e("NetThreadHelper", "connectSocket()....绑定UDP端口6537失败");
		}
		return result;
	}

	/**
	 * 暂停UDP数据收发，销毁UDP数据包以及关闭UDP套接字，线程也退出。
	 */
	public void disconnectSocket() {
		// Clearing onWork before the socket closes lets the receive loop end instead of waiting
		// for the next packet.
		onWork = false;
		stopThread();
	}

	/**
	 * 得到本机的IP地址
	 * @return
	 */
	private String getLocalIpAddress() {
		try {
			// Scans every interface for the first non-loopback IPv4 address, then answers with the
			// WiFi address from WifiManager; returns null when no such address exists or
			// enumeration throws.
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
						String ipaddress = "";
						WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
						WifiInfo wifiInfo = wifiManager.getConnectionInfo();
						int ipAddress = wifiInfo.getIpAddress();
						if (ipAddress != 0) {
							// WifiInfo packs the address with the first octet in the low byte; for
							// example 0x0101A8C0 gives 192.168.1.1.
							ipaddress = (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "." + ((ipAddress >> 16) & 0xFF) + "." + (ipAddress >> 24 & 0xFF);
						}
						Log.e("zwh", "obj2>>" + ipaddress);
						if (inetAddress.getHostAddress().equals(ipaddress)) {
							return inetAddress.getHostAddress();
						}
						// 找到第一个IPv4地址后即返回WiFi地址
						return ipaddress;
					}
				}
			}
		} catch (SocketException ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取在线人数
	 * @return
	 */
	public int getUserCount() {
		return devices.size();
	}

	/**
	 * 获取成员列表
	 * @return
	 */
	public Map<String, Device> getUsers() {
		// Hands out the live map, so callers see later additions and removals.
		return devices;
	}

	/*
	 * 发送下线通知，UDP广播一个下线通知给所有成员
	 */
	public void noticeOffline() {
		// Offline notice uses command 2, and its additional section carries the name and type
		// separated by NUL.
		IpMessageProtocol ipmsgSend = new IpMessageProtocol();

		ipmsgSend.setVersion(String.valueOf(1));
		ipmsgSend.setSenderName(selfName);
		ipmsgSend.setSenderType(selfType);
		ipmsgSend.setCommandNo(2);
		ipmsgSend.setAdditionalSection(selfName + "\0" + selfType);
		try {
			// 向广播地址(设置broadcast.address，默认255.255.255.255)发送UDP通知
			InetAddress broadcastAddr = InetAddress.getByName(System.getProperty("broadcast.address", "255.255.255.255"));
			// The NUL appended after the protocol string ends the message; peers answer no reply
			// to command 2.
			sendUdpData(ipmsgSend.getProtocolString() + "\0", broadcastAddr, 6537);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			Log.e("NetThreadHelper", "noticeOnline()....广播地址有误");
		}
	}

	/**
	 * 发送上线通知，UDP广播一个上线通知给所有成员
	 */
	public void noticeOnline() {
		IpMessageProtocol ipmsgSend = new IpMessageProtocol();

		ipmsgSend.setVersion(String.valueOf(1));
		ipmsgSend.setSenderName(selfName);
		ipmsgSend.setSenderType(selfType);
		ipmsgSend.setCommandNo(1);
		// Online notice uses command 1 with the name and a NUL; each peer that receives it replies
		// with command 3 to this socket.
		ipmsgSend.setAdditionalSection(selfName + "\0");
		try {
			// 向广播地址(设置broadcast.address，默认255.255.255.255)发送UDP通知
			InetAddress broadcastAddr = InetAddress.getByName(System.getProperty("broadcast.address", "255.255.255.255"));
			sendUdpData(ipmsgSend.getProtocolString() + "\0", broadcastAddr, 6537);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			Log.e("NetThreadHelper", "noticeOnline()....广播地址有误");
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onCreate() {
		Log.i("NetThreadHelper", "onCreate");
		// Resets the device map and default identity before the background thread binds the socket
		// and broadcasts the online notice, keeping network work off the main thread.
		devices = new ConcurrentHashMap<String, Device>();
		selfName = PHONE_FLAG;
		selfType = "PHONE";
		// 发送上线通知
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (connectSocket()) {
					noticeOnline();
				}
			}
		}).start();
		// Publishes this service for newInstance callers.
		instance = this;
		// Replaces the listener list, so listeners registered before onCreate are dropped;
		// register after the service is created.
		mListeners = new CopyOnWriteArrayList<NetThreadHelper.OnIpMSGReceiveListener>();
		super.onCreate();
	}

	/**
	 * 设置成员的名称，以便建立连接时使用
	 * @param name
	 */
	public void setName(String name) {
		// Affects only messages built after this call; earlier online notices keep the old name.
		selfName = name;
	}

	@Override
	public void onDestroy() {
		Log.i("NetThreadHelper", "onDestroy");
		// 发送下线通知并停止线程
		new Thread() {
			@Override
			public void run() {
				// The offline notice must go out before disconnectSocket closes the socket,
				// because sendUdpData only sends while udpSocket is non-null.
				noticeOffline();
				disconnectSocket();
			}
		}.start();
		flag = false;
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.i("NetThreadHelper", "onStart");
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("NetThreadHelper", "onStartCommand");
		// START_STICKY asks the system to recreate the service after it is killed, which runs
		// onCreate and rebinds the port.
		return START_STICKY;
	}

	/**
	 * 刷新当前成员列表
	 */
    public void refreshUsers()
    {
    	
    	new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Clearing first and then broadcasting command 1 makes the map rebuild itself from
				// the command 3 replies of peers still online.
				devices.clear();
		    	noticeOnline();
		    	Log.v("NetThreadHelper", "refreshUsers");
			}
		}).start();
    	
    }
    
	@Override
	public void run() {
		// Runs until onWork turns false or receive throws; each pass handles one datagram from the
		// shared resBuffer.
		while (onWork) {
			try {
				// Blocks until a packet arrives; closing the socket from stopThread makes this
				// throw, which is how the loop leaves while waiting.
				udpSocket.receive(udpResPacket);
			} catch (IOException e) {
				// Any receive failure, including a socket closed by disconnectSocket, releases the
				// socket and packet, clears udpThread so startThread can create a new one, and
				// reports error code 5.
				onWork = false;
				if (udpResPacket != null) {
					udpResPacket = null;
				}
				if (udpSocket != null) {
					udpSocket.close();
					udpSocket = null;
				}
				udpThread = null;
				notifyErrorOccurListeners(5);
				Log.e("NetThreadHelper", "UDP数据包接收失败！线程停止");
				break;
			}
			// An empty datagram reports error code 6 and the loop waits for the next packet.
			if (udpResPacket.getLength() == 0) {
				notifyErrorOccurListeners(6);
				Log.i("NetThreadHelper", "无法接收UDP数据或者接收到的UDP数据为空");
				continue;
			}
			String ipmsgStr = "";
			try {
				// 只按实际收到的长度解码
				ipmsgStr = new String(resBuffer, 0, udpResPacket.getLength(), "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				Log.e("NetThreadHelper", "接收数据时，系统不支持utf-8编码");
			}
			Log.i("NetThreadHelper", "接收到的UDP数据内容为:" + ipmsgStr);
			// Messages are colon-separated, and those with fewer than five fields are ignored.
			String[] args = ipmsgStr.split(":");
			if (args.length >= 5) {
				IpMessageProtocol ipmsgPro = new IpMessageProtocol(ipmsgStr);
				int commandNo = ipmsgPro.getCommandNo();

				// Only the low byte selects the action, so for example a command number of 0x0101
				// is handled as 1.
				int command = commandNo & 0x000000ff;

				if (command == 1)// 收到一个好友的上线通知
				{
					// addUser reads the sender address from udpResPacket, so it must run before
					// the next receive overwrites it.
					addUser(ipmsgPro);
					Log.v("zxs", "==========>" + ipmsgPro.getSenderName());
					/*
					 * 上线通知同时要返回给上线主机本机信息。返回本机信息就不需要在建立新的UDP通讯了，而是沿用通知用的UDP套接字
					 * 来实现消息返回。
					 */
					IpMessageProtocol ipmsgSend = new IpMessageProtocol();
					ipmsgSend.setVersion(String.valueOf(1));
					ipmsgSend.setSenderName(selfName);
					ipmsgSend.setSenderType(selfType);
					// The reply uses command 3 and is sent to the source address and port of the
					// notice over the same socket, so it leaves from port 6537.
					ipmsgSend.setCommandNo(3);

					// 对收到上线通知的消息返回相应信息，附加部分为本机昵称
					ipmsgSend.setAdditionalSection(selfName + "\0");

					/*
					 * 不采用建立新的UDP套接字来实现向
					 * 通知主机返回消息的方式，而是用recieve给出的发送方信息建立数据包
					 */
					sendUdpData(ipmsgSend.getProtocolString(), udpResPacket.getAddress(), udpResPacket.getPort());
				} else if (command == 2) // 有成员下线
				{
					// Removal is keyed by source IP, matching the key addUser uses.
					String userIp = udpResPacket.getAddress().getHostAddress();
					devices.remove(userIp);
					notifyDeviceChangeListeners();
					Log.i("NetThreadHelper", "根据下线报文成功删除ip为" + userIp + "的用户");
				} else if (command == 3) { // 收到上线应答
					addUser(ipmsgPro);
				} else {
					// Commands other than 1, 2 and 3 go to listeners with the masked command
					// number.
					notifyListeners(command, ipmsgPro);
				}
				if (udpResPacket != null) {
					// receive shrinks the packet length to the bytes read, so it is restored to
					// the full 1024-byte buffer before the next receive.
					udpResPacket.setLength(BUFFERLENGTH);
				} // struct data clear
			}

		} // end of while

		// 资源清理
		if (udpResPacket != null) {
			// Normal loop exit mirrors the failure path: the socket is closed and udpThread is
			// cleared so connectSocket can start a fresh thread.
			udpResPacket = null;
		}
		if (udpSocket != null) {
			udpSocket.close();
			udpSocket = null;
			Log.v("NetThreadHelper", "udpSocket  disconnect");
		}
		udpThread = null;
	}

	/**
	 * 根据收到的报文添加一个在线设备
	 * @param ipmsgPro
	 */
	private synchronized void addUser(IpMessageProtocol ipmsgPro) {
		// The device key is the sender IP taken from the packet just received, not a value inside
		// the message.
		String userIp = udpResPacket.getAddress().getHostAddress();
		Log.i("NetThreadHelper", "userIp =" + userIp);
		Device user = new Device();
		user.setAlias(ipmsgPro.getSenderName());
		// String.split drops trailing empty strings, so a section holding only NUL separators
		// gives an empty array and the sender name becomes the user name; otherwise the first
		// field is used.
		String[] userInfo = ipmsgPro.getAdditionalSection().split("\0");
		if (userInfo.length < 1) {
			user.setUserName(ipmsgPro.getSenderName());
		} else if (userInfo.length == 1) {
			user.setUserName(userInfo[0]);
		} else {
			user.setUserName(userInfo[0]);
		}
		// Skips packets from this device, matched by local IP or by equal sender name, so the
		// service's own broadcasts are not listed.
		if (!(userIp.equals(getLocalIpAddress())) && !ipmsgPro.getSenderName().equals(selfName)) // 过滤本机
		{
			// 过滤掉手机端
			if(!(ipmsgPro.getSenderType().equals("PHONE")))
			{
				// Senders of type PHONE are not stored, which also excludes other instances of
				// this service; an entry for the same IP replaces the earlier one.
				user.setIp(userIp);
				user.setHostName(ipmsgPro.getSenderType());
				user.setMac("");
				devices.put(userIp, user);
				notifyDeviceChangeListeners();
			}
			
		}
	}

	/**
	 * 发送命令
	 * @param ipaddr 接受命令的ip地址
	 * @param cmdType 命令编号
	 * @param extraInfo 命令对应的附加信息 
	 */
	public void sendCommand(String ipaddr, int cmdType, String extraInfo) {
		// Builds a message with this device's name and type and sends it to port 6537 of ipaddr.
		IpMessageProtocol ipmsgSend = new IpMessageProtocol();

		ipmsgSend.setVersion(String.valueOf(1));
		ipmsgSend.setSenderName(selfName);
		ipmsgSend.setSenderType(selfType);
		ipmsgSend.setCommandNo(cmdType);
		ipmsgSend.setAdditionalSection(extraInfo);
		try {
			// 向ipaddr发送UDP命令
			InetAddress targetAddr = InetAddress.getByName(ipaddr);
			sendUdpData(ipmsgSend.getProtocolString(), targetAddr, 6537);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			// A host name that cannot be resolved reports error code 1, and nothing is sent.
			notifyErrorOccurListeners(1);
		}
	}

	/**
	 * 向sendto主机的port端口发送sendStr代表的消息
	 * @param sendStr
	 * @param sendto
	 * @param sendPort
	 */
	public synchronized void sendUdpData(String sendStr, InetAddress sendto, int sendPort) {

		try {
			// The message is encoded as UTF-8, matching the decoding in run.
			sendBuffer = sendStr.getBytes("utf-8");
			udpSendPacket = new DatagramPacket(sendBuffer, sendBuffer.length, sendto, sendPort);
			// Nothing is sent while the socket is closed, such as before connectSocket succeeds or
			// after disconnectSocket.
			if(udpSocket != null)
			{
				udpSocket.send(udpSendPacket);
			}

			Log.i("NetThreadHelper", "成功向IP为" + sendto.getHostAddress() + "发送UDP数据：" + sendStr);

			// sendBuffer and udpSendPacket are shared fields, so this method and sendWakeUpUdpData
			// are synchronized to keep concurrent senders from mixing packets.
			udpSendPacket = null;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			notifyErrorOccurListeners(8);
			Log.e("NetThreadHelper", "sendUdpData(String sendStr, int port)....系统不支持GBK编码");
		} catch (IOException e) {
			e.printStackTrace();
			udpSendPacket = null;
			notifyErrorOccurListeners(7);
			Log.e("NetThreadHelper", "sendUdpData(String sendStr, int port)....发送UDP数据包失败");
		}
	}

	/**
	 * 开启监听线呈
	 */
	private void startThread() {
		// Guarded by udpThread, so only one receive thread runs per open socket.
		if (udpThread == null) {
			udpThread = new Thread(this);
			udpThread.start();
			Log.i("NetThreadHelper", "正在监听UDP数据");
		}
	}

	/**
	 * 停止监听线呈
	 */
	private void stopThread() {
		if (udpThread != null) {
			udpThread.interrupt();
		}
		if (udpSocket != null) {
			// Closing the socket is what unblocks a pending receive and ends the worker thread.
			udpSocket.close();
			udpSocket = null;
		}
		Log.i("NetThreadHelper", "停止监听UDP数据");
	}

	/**
	 * 发送一次WOL通知
	 */

	public void sendWakeUpMsg(String localMac) {
		// Builds a wake-on-LAN magic packet as hex text: six 0xFF bytes followed by sixteen copies
		// of the MAC.
		StringBuilder MagicPacket = new StringBuilder();
		MagicPacket.append("FFFFFFFFFFFF");
		// localMac must be twelve uppercase hex digits without separators; that gives 12 + 16 × 12
		// = 204 hex digits, or 102 bytes.
		for (int i = 0; i < 16; i++) {
			MagicPacket.append(localMac);
		}
		Log.i("fhm1", "sb=" + MagicPacket.toString());

		try {
			// 向广播地址(设置broadcast.address，默认255.255.255.255)发送UDP通知
			InetAddress broadcastAddr = InetAddress.getByName(System.getProperty("broadcast.address", "255.255.255.255"));
			// Sent as raw bytes, not UTF-8 text, to the broadcast address on port 6537.
			sendWakeUpUdpData(MagicPacket.toString(), broadcastAddr, 6537);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			Log.e("NetThreadHelper", "noticeOnline()....广播地址有误");
		}
	}

	public synchronized void sendWakeUpUdpData(String sendStr, InetAddress sendto, int sendPort) {

		try {
			// Turns the hex text into raw bytes, so peers receive the magic packet bytes, not
			// characters.
			sendBuffer = hexStringToByte(sendStr);
			Log.i("fhm1", "sendBuffer=" + sendBuffer.toString() + "\nsendBuffer.length=" + sendBuffer.length);
			udpSendPacket = new DatagramPacket(sendBuffer, sendBuffer.length, sendto, sendPort);

			if (udpSocket != null) {
				udpSocket.send(udpSendPacket);
			}
			Log.i("fhm1", "成功向IP为" + sendto.getHostAddress() + "发送UDP数据：" + sendStr);

			udpSendPacket = null;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			notifyErrorOccurListeners(8);
			Log.e("fhm1", "sendUdpData(String sendStr, int port)....系统不支持GBK编码");
		} catch (IOException e) {
			e.printStackTrace();
			udpSendPacket = null;
			notifyErrorOccurListeners(7);
			Log.e("NetThreadHelper", "sendUdpData(String sendStr, int port)....发送UDP数据包失败");
		}
	}

	public static byte[] hexStringToByte(String hex) {
		// Two hex digits make one byte, and an odd final digit is dropped; for example "1A" gives
		// one byte of 0x1A.
		int len = (hex.length() / 2);
		byte[] result = new byte[len];
		char[] achar = hex.toCharArray();
		
		for (int i = 0; i < len; i++) {
			int pos = i * 2;
			// The high digit is shifted four bits and ORed with the low digit: '1' gives 1 << 4 =
			// 16, 'A' gives 10, and 16 | 10 = 26.
			result[i] = (byte) (toByte(achar[pos]) << 4 | toByte(achar[pos + 1]));
		}
		return result;
	}

	private static int toByte(char c) {
		// Only uppercase hex digits map to 0 to 15, so input must be uppercase.
		return "0123456789ABCDEF".indexOf(c);
	}
}
