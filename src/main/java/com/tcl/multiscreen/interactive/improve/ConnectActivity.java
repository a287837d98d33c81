/*
 * Lists the devices NetThreadHelper knows as "alias  ip" rows and, on a tap, hands the chosen
 * Device to the shared ConnectObj and closes. onCreate registers for callbacks, asks for a refresh
 * and fills the list once. Each device-change callback reposts the fill through runOnUiThread, so
 * the adapter is only changed on the UI thread.
 */
package com.tcl.multiscreen.interactive.improve;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import tcl.smart.connectapi.Device;
import tcl.smart.connectapi.IpMessageProtocol;
import tcl.smart.connectapi.NetThreadHelper;

/**
 * 列出找到的电视，点击一台即连接
 */
public class ConnectActivity extends ListActivity implements NetThreadHelper.OnIpMSGReceiveListener {
	private NetThreadHelper m_net;
	private List<Device> m_devices = new ArrayList<Device>();
	private ArrayAdapter<String> m_adapter;

	private final Runnable fresh_list = new Runnable() {
		@Override
		public void run() {
			// m_devices is replaced together with the adapter rows, so a clicked position indexes
			// the same Device.
			m_devices = new ArrayList<Device>(m_net.getUsers().values());
			m_adapter.clear();
			for (Device device : m_devices) {
				m_adapter.add(device.getAlias() + "  " + device.getIp());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		setListAdapter(m_adapter);
		m_net = NetThreadHelper.newInstance();
		m_net.registerOnIpMSGReceiveListener(this);
		m_net.refreshUsers();
		fresh_list.run();
	}

	@Override
	protected void onDestroy() {
		m_net.unregisterOnIpMSGReceiveListener(this);
		super.onDestroy();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Needs main.m_conobj to exist already; this screen does not create it.
		main.m_conobj.ConnectDevice(m_devices.get(position));
		finish();
	}

	@Override
	public void OnNotifyDeviceChange() {
		runOnUiThread(fresh_list);
	}

	@Override
	public void OnIpMSGReceive(int cmdType, IpMessageProtocol ipmsgPro) {
	}

	@Override
	public void OnError(int errorType) {
	}
}
