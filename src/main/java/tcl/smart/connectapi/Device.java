/*
 * Bean for one listed device; ConnectActivity shows alias and ip, and ConnectObj uses alias to
 * match connect replies and hostName as the device type.
 */
package tcl.smart.connectapi;

/**
 * 一个在线设备
 */
public class Device {
	private String alias;
	private String userName;
	private String ip;
	private String hostName;
	private String mac;

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}
}
