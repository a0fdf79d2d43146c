package com.solvirix.cyanx.lockscreen;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import org.acra.ErrorReporter;

/**
 * Full-screen activity whose window flags turn the screen on and dismiss the keyguard. It finishes
 * itself right after being shown.
 */
public class AutoDismiss extends Activity
{
	private String TAG = "CYANX AUTO_DISMISS";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
		{
			requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().addFlags(

					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
							WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
							WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
			
			if (utils.DEBUG)
			Log.v(TAG, "========================= DISMISS");
			
			updateLayout();
			
			Handler handler = new Handler();
			Runnable r = new Runnable()
			{
				public void run()
				{
					WakeLocker.releaseFull();
					finish();
				}
			};
			// finish() runs 50 ms after onCreate instead of inside it, so the window with the
			// dismiss flags is attached first. The wake lock is released here and again in
			// onDestroy.
			handler.postDelayed(r, 50);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			ErrorReporter.getInstance().handleSilentException(e);
		}
	}

	protected View inflateView(LayoutInflater inflater)
	{
		return inflater.inflate(R.layout.dismisslayout, null);
	}

	private void updateLayout()
	{
		LayoutInflater inflater = LayoutInflater.from(this);
		setContentView(inflateView(inflater));
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		WakeLocker.releaseFull();
		if (utils.DEBUG)
		Log.v(TAG, "========================= DESTROY");
	}

}
