/*
 * Colors the content view from the color resource skin_ plus the device type in lower case, e.g.
 * BOX gives skin_box; no ConnectObj, no device yet or no such resource (identifier 0) falls back
 * to skin_default.
 */
package tcl.smart.multskin;

import android.app.Activity;

import com.tcl.multiscreen.interactive.improve.main;
import com.tcl.tvremotenew.R;

import tcl.smart.connectapi.ApolloService;

/**
 * 按所连电视的类型换肤：颜色skin_<类型小写>，没有时用skin_default
 */
public class MultySkin extends Activity {
	public void SkinAutoAdapterMouseKeyboard() {
		ApolloService.DevConInfo info = main.m_conobj == null ? null : main.m_conobj.GetConnectInfo();
		int color = info == null ? 0 : getResources().getIdentifier("skin_" + info.type.toLowerCase(), "color", getPackageName());
		findViewById(android.R.id.content).setBackgroundColor(getResources().getColor(color == 0 ? R.color.skin_default : color));
	}
}
