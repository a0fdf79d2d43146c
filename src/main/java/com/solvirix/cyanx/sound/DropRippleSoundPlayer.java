/*
 * Plays the ripple drop sound once on the calling thread: run() creates a MediaPlayer, configures
 * it through SoundUtils with the stored volume, sets a source or releases the player according to
 * the key_soundRipple preference, then turns looping off and starts it. IllegalStateException
 * during setup and any exception from the start step are printed instead of thrown.
 */
package com.solvirix.cyanx.sound;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;

import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.utils.DebugLog;
import com.solvirix.cyanx.utils.SoundUtils;

import java.lang.ref.WeakReference;

public class DropRippleSoundPlayer implements Runnable {

    private final String TAG = DropRippleSoundPlayer.class.getName();

    private Context context;

	private MediaPlayer player = null;
	/**
	 * The player field holds a strong reference too, so get() on this weak reference does not
	 * return null while this runner is alive.
	 */
	private WeakReference playerRef = null;
	
	public DropRippleSoundPlayer(Context context) 
	{
		this.context = context;
	}

    @Override
	public void run() 
    {
		// The interrupt flag is checked only once, before setup; an interrupt during setup or
		// playback does not stop the run.
		if (!Thread.currentThread().isInterrupted())
		{
			try 
			{
		        DebugLog.log(TAG,"preparePlayer: " + Thread.currentThread().getName());
		       
		        SharedPreferences sharedPrefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);
	            // Volume defaults to 0 when no value is stored.
	            int currentVolumePref = sharedPrefs.getInt("key_soundVolume", 0);
	 
	            // Prepare the new player
	            player = new MediaPlayer();
    			playerRef = new WeakReference(player);
	            
	          	Context playerContext = context;

	            // Attach the player, with the correct volume
	            SoundUtils.initPlayer(playerContext, (MediaPlayer)playerRef.get());
	            SoundUtils.applyStreamType((MediaPlayer)playerRef.get());
	            SoundUtils.setVolume(currentVolumePref, (MediaPlayer)playerRef.get());

				String rippleSoundPref = (sharedPrefs.getString("key_soundRipple", ""));
	            
	            // 'b' and 'd' load R.raw.water_drop_1, 'a' and 'c' release the player, and any
	            // other value, including the empty default, leaves it without a source.
	            if (rippleSoundPref.equals("a"))
	            {
	            	SoundUtils.release((MediaPlayer)playerRef.get());
	            }
	            else
	            if (rippleSoundPref.equals("b"))
	            {
	            	SoundUtils.setRawSource(context, R.raw.water_drop_1, (MediaPlayer)playerRef.get());
	            }
	            else
	            if (rippleSoundPref.equals("c"))
	            {
	            	SoundUtils.release((MediaPlayer)playerRef.get());
	            }
	            else
	            if (rippleSoundPref.equals("d"))
	            {
	            	SoundUtils.setRawSource(context, R.raw.water_drop_1, (MediaPlayer)playerRef.get());
	            }
			} 
			catch (IllegalStateException e) 
			{
				e.printStackTrace();
			}
			
			try
            {
				if (playerRef != null)
                {
                    // Turn off the looping, start it
                    ((MediaPlayer) playerRef.get()).setLooping(false);
                    ((MediaPlayer) playerRef.get()).start();
                }
			}
			catch (Exception e)
            {
				e.printStackTrace();
			}
		}
	}
}
