/*
 * Static helpers shared by the screens: a single lazily created ConnectObj in m_conobj, a title
 * bar whose tap opens ConnectActivity, and a refresher for the bar's device name and icon.
 * ConnectObjCheck creates the object only once, so later calls keep the first one.
 */
package com.tcl.multiscreen.interactive.improve;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tcl.tvremotenew.R;

import tcl.smart.connectapi.ConnectObj;

public class main {
	/**
	 * 整个应用唯一的连接对象
	 */
	public static ConnectObj m_conobj = null;

	public static void ConnectObjCheck(Activity activity) {
		if (m_conobj == null) {
			// The application context is used so the long-lived object keeps no reference to the
			// screen that happened to create it.
			m_conobj = new ConnectObj(activity.getApplicationContext());
		}
	}

	/**
	 * 显示标题的连接状态栏，点击后打开ConnectActivity
	 */
	public static void AddConnectStatusBar(final Activity activity, int titleId) {
		((TextView) activity.findViewById(R.id.connect_title)).setText(titleId);
		activity.findViewById(R.id.connect_bar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.startActivity(new Intent(activity, ConnectActivity.class));
			}
		});
	}

	public static void fresh_connect_status(Activity activity) {
		TextView connect_name = (TextView) activity.findViewById(R.id.connect_name);
		ImageView connect_icon = (ImageView) activity.findViewById(R.id.connect_icon);
		if (m_conobj != null && m_conobj.GetDlnaConnectStatus()) {
			connect_name.setText(m_conobj.GetConnectInfo().name);
			connect_icon.setImageResource(R.drawable.connected);
		} else {
			connect_name.setText(R.string.not_connected);
			connect_icon.setImageResource(R.drawable.disconnected);
		}
	}
}
