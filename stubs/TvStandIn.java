/*
 * A stand-in for a TV, the device that the remote app controls; it is not the TV's software. It binds UDP
 * port 6537, answers online notices with command 3 and the connect command with its MAC, and prints each key
 * it gets. TR_KEY_POWER turns it off (it sends its offline notice); while off it heeds nothing but a wake-up
 * packet for its own MAC, which turns it on again with an online notice. Notices go to the system property
 * broadcast.address (default 255.255.255.255).
 * Run: java -cp target/classes stubs/TvStandIn.java NAME TYPE MAC   (MAC: twelve upper-case hex digits)
 */
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import tcl.smart.connectapi.IpMessageConst;
import tcl.smart.connectapi.IpMessageProtocol;

public class TvStandIn {
	static String name, type, mac;
	static DatagramSocket socket;

	public static void main(String[] args) throws Exception {
		name = args[0];
		type = args[1];
		mac = args[2];
		socket = new DatagramSocket(6537);
		System.out.println(name + " (" + type + ", " + mac + ") is on, listening on port 6537");
		boolean on = true;
		byte[] buffer = new byte[1024];
		while (true) {
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			socket.receive(packet);
			String text = new String(buffer, 0, packet.getLength(), StandardCharsets.UTF_8);
			if (!on) {
				if (Arrays.equals(Arrays.copyOf(buffer, packet.getLength()), wakeUpPacket())) {
					on = true;
					System.out.println(name + " wakes up");
					send(1, name + "\0\0", broadcast());
				}
				continue;
			}
			if (text.split(":").length < 5) {
				continue;
			}
			IpMessageProtocol msg = new IpMessageProtocol(text);
			if (msg.getSenderName().equals(name)) {
				continue;
			}
			switch (msg.getCommandNo() & 0xff) {
			case 1:
				send(3, name + "\0", new InetSocketAddress(packet.getAddress(), packet.getPort()));
				break;
			case IpMessageConst.IPMSG_CONNECT:
				System.out.println(name + " connected to " + msg.getSenderName() + " at " + packet.getAddress().getHostAddress());
				send(IpMessageConst.IPMSG_CONNECT, mac, new InetSocketAddress(packet.getAddress(), 6537));
				break;
			case IpMessageConst.IPMSG_KEY:
				String[] key = msg.getAdditionalSection().split("\0");
				IpMessageConst.TCL_TRKEYCODE code = IpMessageConst.TCL_TRKEYCODE.values()[Integer.parseInt(key[1])];
				System.out.println(name + " got key " + code + " " + IpMessageConst.TCL_TREVENTACTION.values()[Integer.parseInt(key[0])]);
				if (code == IpMessageConst.TCL_TRKEYCODE.TR_KEY_POWER) {
					on = false;
					System.out.println(name + " turns off");
					send(2, name + "\0" + type + "\0", broadcast());
				}
				break;
			}
		}
	}

	static SocketAddress broadcast() throws Exception {
		return new InetSocketAddress(InetAddress.getByName(System.getProperty("broadcast.address", "255.255.255.255")), 6537);
	}

	/** Six 0xFF bytes, then the MAC sixteen times. */
	static byte[] wakeUpPacket() {
		byte[] data = new byte[102];
		for (int i = 0; i < 102; i++) {
			int digit = i < 6 ? -1 : (i - 6) % 6 * 2;
			data[i] = (byte) (digit < 0 ? 0xff : Integer.parseInt(mac.substring(digit, digit + 2), 16));
		}
		return data;
	}

	static void send(int command, String additionalSection, SocketAddress to) throws Exception {
		IpMessageProtocol msg = new IpMessageProtocol();
		msg.setVersion("1");
		msg.setSenderName(name);
		msg.setSenderType(type);
		msg.setCommandNo(command);
		msg.setAdditionalSection(additionalSection);
		byte[] data = msg.getProtocolString().getBytes(StandardCharsets.UTF_8);
		socket.send(new DatagramPacket(data, data.length, to));
	}
}
