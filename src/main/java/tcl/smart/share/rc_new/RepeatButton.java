/*
 * performLongClick resets the count and runs mRepeater at once. Each run calls the listener with
 * the next count and reposts itself after mInterval while the result is not negative. On release
 * or cancel the pending run is removed and the listener gets one last call with -1.
 */
package tcl.smart.share.rc_new;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

/**
 * A button that, once long pressed, calls its RepeatListener every interval until it is released.
 */
public class RepeatButton extends Button {
	private RepeatListener mListener;
	private long mInterval;
	private long mStartTime = 0;
	private int mRepeatCount;

	private final Runnable mRepeater = new Runnable() {
		@Override
		public void run() {
			if (doRepeat(mRepeatCount++) >= 0) {
				postDelayed(this, mInterval);
			}
		}
	};

	public RepeatButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRepeatListener(RepeatListener l, long interval) {
		mListener = l;
		mInterval = interval;
		setLongClickable(true);
	}

	@Override
	public boolean performLongClick() {
		if (mListener == null) {
			return super.performLongClick();
		}
		mStartTime = SystemClock.elapsedRealtime();
		mRepeatCount = 0;
		mRepeater.run();
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// mStartTime is 0 except after a long press with a listener, so a plain tap's release
		// makes no -1 call.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mStartTime != 0) {
			removeCallbacks(mRepeater);
			doRepeat(-1);
			mStartTime = 0;
		}
		return super.onTouchEvent(event);
	}

	private int doRepeat(int count) {
		return mListener.onRepeat(this, SystemClock.elapsedRealtime() - mStartTime, count);
	}
}
