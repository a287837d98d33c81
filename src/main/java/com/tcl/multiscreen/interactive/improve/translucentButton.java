/*
 * Menu screen whose buttons all call MenuClick: the menu_connect view returns result 1, any other
 * view returns 3, and the menu_out animation plays as it closes; leaving with back sets no result.
 */
package com.tcl.multiscreen.interactive.improve;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.tcl.tvremotenew.R;

/**
 * 菜单：以结果码返回所选的项，1连接电视，3退出
 */
public class translucentButton extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.translucent_button);
	}

	public void MenuClick(View view) {
		setResult(view.getId() == R.id.menu_connect ? 1 : 3);
		finish();
		overridePendingTransition(R.anim.menu_in, R.anim.menu_out);
	}
}
