/*
 * Runs the action for a menu result on the held activity; any code besides 1 and 3, as from a menu
 * left with back, does nothing.
 */
package com.tcl.multiscreen.interactive.improve;

import android.app.Activity;
import android.content.Intent;

/**
 * 执行菜单返回的结果码：1连接电视，3退出
 */
public class MainMenu {
	private final Activity m_activity;

	public MainMenu(Activity activity) {
		m_activity = activity;
	}

	public void menuaction(int resultCode) {
		switch (resultCode) {
		case 1:
			m_activity.startActivity(new Intent(m_activity, ConnectActivity.class));
			break;
		case 3:
			m_activity.finish();
			break;
		}
	}
}
