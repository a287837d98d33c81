/*
 * Command numbers for the UDP messages plus the key action and key-code enums; the tests expect a
 * key's ordinal in key packets, so reordering the enum changes what is sent.
 */
package tcl.smart.connectapi;

public class IpMessageConst {
	/** 连接命令，电视以同一命令应答，附加部分为其MAC */
	public static final int IPMSG_CONNECT = 0x10;
	/** 按键命令，附加部分为 动作\0键值 */
	public static final int IPMSG_KEY = 0x11;

	public enum TCL_TREVENTACTION {
		TR_DOWN
	}

	public enum TCL_TRKEYCODE {
		TR_KEY_POWER, TR_KEY_SMARTTV, TR_KEY_SUBMENU, TR_KEY_VOL_UP, TR_KEY_VOL_DOWN, TR_KEY_BACK,
		TR_KEY_CH_UP, TR_KEY_CH_DOWN, TR_KEY_OK, TR_KEY_UP, TR_KEY_DOWN, TR_KEY_LEFT, TR_KEY_RIGHT
	}
}
