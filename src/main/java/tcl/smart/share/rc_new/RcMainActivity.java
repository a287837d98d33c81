/*
 * Activity that works as a handheld remote: button taps and held buttons become key codes sent
 * through the shared ConnectObj taken from main during onCreate. onCreate sets the layout and
 * skin, refreshes the connection status bar, and 800 ms later attaches repeat listeners to the
 * volume and arrow buttons. A broadcast receiver, registered in onStart and unregistered in
 * onDestroy, refreshes the status or reapplies the skin. Every key send goes through
 * setKeyActionDown, which shows an alert instead of sending when the connection is down; that
 * alert is given the handler hd, which handles message 1 by opening ConnectActivity and message 3
 * by finishing.
 */
package tcl.smart.share.rc_new;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.Vibrator;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tcl.multiscreen.interactive.improve.ConnectActivity;
import com.tcl.multiscreen.interactive.improve.MainMenu;
import com.tcl.multiscreen.interactive.improve.alert;
import com.tcl.multiscreen.interactive.improve.main;
import com.tcl.multiscreen.interactive.improve.translucentButton;
import com.tcl.tvremotenew.R;

import java.util.List;

import tcl.smart.connectapi.ApolloService;
import tcl.smart.connectapi.ConnectObj;
import tcl.smart.connectapi.IpMessageConst;
import tcl.smart.multskin.MultySkin;

public class RcMainActivity extends MultySkin{

	private ImageView[] imageViews;
	private ImageView imageView;
	private ViewGroup pointGroup;
	static private int c_id = 0;
	
    /**
     * Set from main.m_conobj in onCreate and read by setKeyActionDown and the power key, so it
     * must be non-null before any button can send.
     */
    private ConnectObj m_conobj=null;
    
    ImageView connect_icon;
	TextView connect_state;
	private Vibrator vibrator;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rc__main);
        //Check ConnectObj
        main.ConnectObjCheck(this);
        // Read only after ConnectObjCheck has run on this activity, so that call has to stay
        // first.
        m_conobj=main.m_conobj;
       
        main.AddConnectStatusBar(this, R.string.app_name_controller);

		SkinAutoAdapterMouseKeyboard();
	
        connect_state = (TextView)findViewById(R.id.connect_name);
        connect_icon = (ImageView)findViewById(R.id.connect_icon);

		// Used by RmKeyBtnClick to give a 100 ms buzz on every tap.
		vibrator = (Vibrator)this.getSystemService(VIBRATOR_SERVICE);
		
	    InitDlna();
	    
	    // Status is refreshed here and again in onResume, so it is current both on first show and
	    // after returning from another screen.
	    fresh_connect_status();
	    
	    runInitLongpushBtn();
	}
    
    public void runInitLongpushBtn()
    {
    	// Handler is created on the UI thread inside onCreate, so the runnable and its
    	// findViewById calls run on that thread 800 ms later.
    	Handler mHandler = new Handler();
    	mHandler.postDelayed(rInitLongPushBtn, 800);
    }
    
    Runnable rInitLongPushBtn = new Runnable() {
		@Override
		public void run() {
			initLongpushBtn();
		}
	};
	
    @Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			// Request code 0; onActivityResult ignores the request code and hands only resultCode
			// to MainMenu.menuaction.
			startActivityForResult(new Intent(RcMainActivity.this,translucentButton.class), 0);
			overridePendingTransition(R.anim.menu_in, R.anim.menu_out);
			break;
       }
       // Every key, the menu key included, still reaches the default handling after the switch.
       return super.onKeyUp(keyCode, event);
       
   }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    MainMenu mainmenu = new MainMenu(RcMainActivity.this);
    mainmenu.menuaction(resultCode);
}
 
	@Override
	protected void onStart() {
		super.onStart();
		// Both actions share one receiver; onReceive tells them apart by action string.
		IntentFilter filter = new IntentFilter();
		filter.addAction("tcl.intent.ACTION.updatedlna");

		filter.addAction("different.tvtype");
		registerReceiver(mNetworkStateIntentReceiver, filter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		fresh_connect_status();
	}
	
	private void fresh_connect_status()
	{
		main.fresh_connect_status(this);
	}
	
	/**
	 * Each lookup is null-checked, so a skin layout without one of these ids simply leaves that
	 * button without a repeat listener; each listener is attached with 100 as the second argument.
	 */
	private void initLongpushBtn() {
		RepeatButton rb_key_v_up = (RepeatButton) findViewById(R.id.remote_volumeupkey);
		if (null != rb_key_v_up) {
			rb_key_v_up.setRepeatListener(new RepeatListener_key_v_up(), 100);
		}
		RepeatButton rb_key_v_down = (RepeatButton) findViewById(R.id.remote_volumedownkey);
		if (null != rb_key_v_down) {
			rb_key_v_down
					.setRepeatListener(new RepeatListener_key_v_down(), 100);
		}

		RepeatButton rb_key_up = (RepeatButton) findViewById(R.id.remote_upkey);
		if (null != rb_key_up) {
			rb_key_up.setRepeatListener(new RepeatListener_key_up(), 100);
		}

		RepeatButton rb_key_down = (RepeatButton) findViewById(R.id.remote_downkey);
		if (null != rb_key_down) {
			rb_key_down.setRepeatListener(new RepeatListener_key_down(), 100);
		}
		RepeatButton rb_key_left = (RepeatButton) findViewById(R.id.remote_leftkey);
		if (null != rb_key_left) {
			rb_key_left.setRepeatListener(new RepeatListener_key_left(), 100);
		}

		RepeatButton rb_key_right = (RepeatButton) findViewById(R.id.remote_rightkey);
		if (null != rb_key_right) {
			rb_key_right.setRepeatListener(new RepeatListener_key_right(), 100);
		}
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(mNetworkStateIntentReceiver);
		super.onDestroy();
	}
	
	/**
	 * True only when the Wi-Fi state is CONNECTED or CONNECTING; DISCONNECTED, SUSPENDED and the
	 * other states give false.
	 */
	public boolean checkNetworkInfo() {
		ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// wifi
		NetworkInfo.State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
				.getState();

		return (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING);
	}
	
	private void InitDlna() {
		checkNetworkInfo();
	}

	private final BroadcastReceiver mNetworkStateIntentReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(final Context context, final Intent intent) {
			// On the update action the status bar is redrawn; on the tv-type action the skin is
			// adapted again.
			if (intent.getAction().equals("tcl.intent.ACTION.updatedlna")) {
				fresh_connect_status();
				Log.v("zyd", "############### Rc activity updated!");
			} else if (intent.getAction().equals(
					"different.tvtype")) {
				SkinAutoAdapterMouseKeyboard();
			}
		}

	};

    /**
     * Messages come from the alert built in setKeyActionDown; what 1 opens the connect screen,
     * what 3 closes this activity, and any other value is passed on unchanged.
     */
    Handler hd = new Handler(){ 
		@Override 
		public void handleMessage(Message msg) { 
			 switch (msg.what){
			 case 1:
				 Intent intent = new Intent(); 
				 intent.setClass(RcMainActivity.this, ConnectActivity.class);
				 RcMainActivity.this.startActivity(intent); 
				 break;
			 case 3:
				 finish();
				 break;
			 }
			 
			 super.handleMessage(msg);
		}
    };	
	   
	/**
	 * Returns -1 without sending when the connection reports down, otherwise sends a down action
	 * and returns 0 whatever SendKeyAction returned. The repeat listeners pass this value straight
	 * back.
	 */
	public int setKeyActionDown(int key_index)//key_index is TCL_TRKEYCODE
	{
		Log.v("zyd", "setKeyActionDown : " + key_index + " + 1");
	    
	    // The alert is rebuilt and shown on each failed send, so a held button can raise one alert
	    // per repeat.
	    if( !m_conobj.GetDlnaConnectStatus() )
	    {
	    	alert at = new alert(RcMainActivity.this, hd, getString(R.string.warmTips), 
	    			getString(R.string.tips_DisConnectTV), 1, 2);
	        at.show();
	    	return -1;
	    }
	    
	    // Both action and key are enum ordinals, so their values depend on the declaration order
	    // inside IpMessageConst.
	    boolean res = m_conobj.SendKeyAction(IpMessageConst.TCL_TREVENTACTION.TR_DOWN.ordinal(), key_index);
	    Log.v("zyd", "sendKeyAction :" + key_index + " - " + res);
	    return 0;
	}
	
	private void WakeUp_click() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.tips_wake_up);
		builder.setTitle(R.string.tips);
		builder.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
	            dialog.dismiss();
	            // Wake-up goes out as a local broadcast rather than a key send, because this path
	            // is taken when there is no main connection to send through.
	            Intent intent = new Intent("tcl.intent.ACTION.wakeup");
	            sendBroadcast(intent);
			}
		});
		builder.setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
	            dialog.dismiss();
			}
	    });

	    builder.create().show();
	}
	
	private void Powerdown_click() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.tips_switch_off);
		builder.setTitle(R.string.tips);
		builder.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Power-off is an ordinary key send, so it is still subject to the connection
				// check in setKeyActionDown.
				setKeyActionDown(IpMessageConst.TCL_TRKEYCODE.TR_KEY_POWER.ordinal());
			}
		});
		builder.setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
	            dialog.dismiss();
			}
	    });

	    builder.create().show();
	}
	
	public void RmKeyBtnClick(View view) {
		// Vibration happens before the switch, so ids not listed below still buzz but send
		// nothing.
		vibrator.vibrate(100);
		Log.i("remote", "click==" + view.getId());
		switch(view.getId())
		{
		
		case R.id.remote_powerkey:
			ApolloService.DevConInfo info_power = m_conobj.GetConnectInfo();
    		// With a main connection the user is asked to switch the set off; with no info or no
    		// main connection they are offered a wake-up instead.
    		if(info_power != null && info_power.bMainConnect){
    			Powerdown_click();
    		}
    		else
    		{
    			WakeUp_click();
    		}
			break;
		case R.id.remote_homekey:
			setKeyActionDown(IpMessageConst.TCL_TRKEYCODE.TR_KEY_SMARTTV.ordinal());
			break;
		case R.id.remote_menukey:
			setKeyActionDown(IpMessageConst.TCL_TRKEYCODE.TR_KEY_SUBMENU.ordinal());
			break;
		case R.id.remote_volumeupkey:
			setKeyActionDown(IpMessageConst.TCL_TRKEYCODE.TR_KEY_VOL_UP.ordinal());
			break;			
		case R.id.remote_volumedownkey:	
			setKeyActionDown(IpMessageConst.TCL_TRKEYCODE.TR_KEY_VOL_DOWN.ordinal());
			break;	
		case R.id.remote_returnkey:	
			setKeyActionDown(IpMessageConst.TCL_TRKEYCODE.TR_KEY_BACK.ordinal());
			break;	
		case R.id.remote_channelupkey:	
			setKeyActionDown(IpMessageConst.TCL_TRKEYCODE.TR_KEY_CH_UP.ordinal());
			break;
		case R.id.remote_channeldownkey:	
			setKeyActionDown(IpMessageConst.TCL_TRKEYCODE.TR_KEY_CH_DOWN.ordinal());
			break;	
		case R.id.remote_okkey:	
			setKeyActionDown(IpMessageConst.TCL_TRKEYCODE.TR_KEY_OK.ordinal());
			break;	
		case R.id.remote_downkey:	
			setKeyActionDown(IpMessageConst.TCL_TRKEYCODE.TR_KEY_DOWN.ordinal());
			break;				
		case R.id.remote_leftkey:	
			setKeyActionDown(IpMessageConst.TCL_TRKEYCODE.TR_KEY_LEFT.ordinal());
			break;		
		case R.id.remote_rightkey:	
			setKeyActionDown(IpMessageConst.TCL_TRKEYCODE.TR_KEY_RIGHT.ordinal());
			break;	
		case R.id.remote_upkey:	
			setKeyActionDown(IpMessageConst.TCL_TRKEYCODE.TR_KEY_UP.ordinal());	
			break;		
		}
		
	}
	
	/**
	 * Endless pager: getCount reports Integer.MAX_VALUE and positions wrap with modulo, e.g. with
	 * 3 views position 7 maps to 7 % 3 = 1, the second view.
	 */
	class MyPagerAdapter extends PagerAdapter {

		public List<View> list;
		
		public MyPagerAdapter(List<View> mListViews) {
			
			list = mListViews;
		}

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are the views themselves, so identity comparison is enough.
			return view == object;
		}
		
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
		}

		@Override
		public Object instantiateItem(View container, int position) {
            // ViewGroup.addView throws when the view already has a parent, as happens when two
            // positions map to the same view; the exception is dropped and the view is still
            // returned.
            try{
				((ViewPager) container).addView(list.get(position % list.size()), 0);
            }catch(Exception e){
            	
            }
            
            return list.get(position % list.size());
			
		}
		
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
			
		}

		@Override
		public void finishUpdate(View container) {
			
		}

	}
	
	 /**
	  * Each repeat listener differs only in the key it sends: a negative repeat count returns -1
	  * without sending, any other count sends the key and returns setKeyActionDown's 0 or -1.
	  */
	 public class RepeatListener_key_v_up extends Object implements RepeatListener
	 {
	     public int onRepeat(View view, long duration, int repeatcount)
	     {
	    	 // Negative counts stop before any send, so no alert or key goes out for them.
	    	 if(repeatcount < 0)
	    	 {
	    		 return -1;
	    	 }
	    	 
	    	 return setKeyActionDown(IpMessageConst.TCL_TRKEYCODE.TR_KEY_VOL_UP.ordinal());
	     }

	 }
	 
	 /**
	  * Same pattern, sending volume down.
	  */
	 public class RepeatListener_key_v_down extends Object implements RepeatListener
	 {
		 public int onRepeat(View view, long duration, int repeatcount)
		 {
			 if(repeatcount < 0)
			 {
				 return -1;
			 }

			 return setKeyActionDown(IpMessageConst.TCL_TRKEYCODE.TR_KEY_VOL_DOWN.ordinal());
		 }
	 }
	 /**
	  * Same pattern, sending the up arrow.
	  */
	 public class RepeatListener_key_up extends Object implements RepeatListener
	 {
		 public int onRepeat(View view, long duration, int repeatcount)
		 {
			 if(repeatcount < 0)
			 {
				 return -1;
			 }

			 return setKeyActionDown(IpMessageConst.TCL_TRKEYCODE.TR_KEY_UP.ordinal());
		 }
	 }
	 /**
	  * Same pattern, sending the down arrow.
	  */
	 public class RepeatListener_key_down extends Object implements RepeatListener
	 {
		 public int onRepeat(View view, long duration, int repeatcount)
		 {
			 if(repeatcount < 0)
			 {
				 return -1;
			 }

			 return setKeyActionDown(IpMessageConst.TCL_TRKEYCODE.TR_KEY_DOWN.ordinal());
		 }
	 }
	
	 
	 /**
	  * Same pattern, sending the left arrow.
	  */
	 public class RepeatListener_key_left extends Object implements RepeatListener
	 {
		 public int onRepeat(View view, long duration, int repeatcount)
		 {
			 if(repeatcount < 0)
			 {
				 return -1;
			 }

			 return setKeyActionDown(IpMessageConst.TCL_TRKEYCODE.TR_KEY_LEFT.ordinal());
		 }
	 }
	 
	 /**
	  * Same pattern, sending the right arrow.
	  */
	 public class RepeatListener_key_right extends Object implements RepeatListener
	 {
		 public int onRepeat(View view, long duration, int repeatcount)
		 {
			 if(repeatcount < 0)
			 {
				 return -1;
			 }

			 return setKeyActionDown(IpMessageConst.TCL_TRKEYCODE.TR_KEY_RIGHT.ordinal());
		 }
	 }
}
