package tcl.smart.share.rc_new;

import android.view.View;

public interface RepeatListener {
	/**
	 * @param repeatcount 0, 1, 2 ... while held; -1 when released
	 * @return a negative value stops the repeat
	 */
	int onRepeat(View view, long duration, int repeatcount);
}
