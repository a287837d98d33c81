/*
 * Builds the dialog once, in the constructor, and turns each button press into an empty message
 * carrying yesWhat or noWhat on the caller's Handler. The reaction therefore runs later on that
 * handler's thread, and the caller tells the two answers apart by what alone.
 */
package com.tcl.multiscreen.interactive.improve;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.tcl.tvremotenew.R;

/**
 * 是/否提示框，按下的按钮以消息what通知handler
 */
public class alert {
	private final AlertDialog m_dialog;

	public alert(Context context, final Handler handler, String title, String message, final int yesWhat, final int noWhat) {
		m_dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						handler.sendEmptyMessage(yesWhat);
					}
				}).setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						handler.sendEmptyMessage(noWhat);
					}
				}).create();
	}

	public void show() {
		m_dialog.show();
	}
}
