/*
 * Only holds DevConInfo, the record ConnectObj builds when a device answers a connect.
 */
package tcl.smart.connectapi;

public class ApolloService {
	/**
	 * 当前连接的电视
	 */
	public static class DevConInfo {
		public String ip;
		public String name;
		public String type;
		public String mac;
		public boolean bMainConnect;
	}
}
