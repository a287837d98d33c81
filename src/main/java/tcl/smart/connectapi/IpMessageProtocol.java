/*
 * Holds the five fields of one message and converts between them and the colon-joined text.
 */
package tcl.smart.connectapi;

/**
 * 一条UDP消息：version:senderName:senderType:commandNo:additionalSection
 */
public class IpMessageProtocol {
	private String version;
	private String senderName;
	private String senderType;
	private int commandNo;
	private String additionalSection;

	public IpMessageProtocol() {
	}

	/**
	 * 解析收到的报文，附加部分保留其中的':'
	 * @param protocolString
	 */
	public IpMessageProtocol(String protocolString) {
		// Limit 5 keeps colons after the fourth inside the additional section: "1:TV1:TV:17:a:b"
		// gives "a:b". With fewer than five fields args[4] throws ArrayIndexOutOfBoundsException,
		// and a non-numeric command number throws NumberFormatException.
		String[] args = protocolString.split(":", 5);
		version = args[0];
		senderName = args[1];
		senderType = args[2];
		commandNo = Integer.parseInt(args[3]);
		additionalSection = args[4];
	}

	public String getProtocolString() {
		// Inverse of the parsing constructor; commandNo is printed in decimal, so IPMSG_CONNECT
		// appears as 16.
		return version + ":" + senderName + ":" + senderType + ":" + commandNo + ":" + additionalSection;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getSenderType() {
		return senderType;
	}

	public void setSenderType(String senderType) {
		this.senderType = senderType;
	}

	public int getCommandNo() {
		return commandNo;
	}

	public void setCommandNo(int commandNo) {
		this.commandNo = commandNo;
	}

	public String getAdditionalSection() {
		return additionalSection;
	}

	public void setAdditionalSection(String additionalSection) {
		this.additionalSection = additionalSection;
	}
}
