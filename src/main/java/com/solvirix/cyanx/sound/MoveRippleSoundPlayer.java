/*
 * Plays the ripple move sound once on the calling thread: run() creates a MediaPlayer, applies
 * stream type and the key_soundVolume volume (0 when unset) through SoundUtils, chooses a source
 * from key_soundRipple, then disables looping and starts it.
 */
package com.solvirix.cyanx.sound;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;

import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.utils.DebugLog;
import com.solvirix.cyanx.utils.SoundUtils;

import java.lang.ref.WeakReference;

public class MoveRippleSoundPlayer implements Runnable {

    private final String TAG = MoveRippleSoundPlayer.class.getName();

    private Context context;

	private MediaPlayer player = null;
	/**
	 * The player field keeps a strong reference as well, so get() here does not return null while
	 * this runner is alive.
	 */
	private WeakReference playerRef = null;
	
	public MoveRippleSoundPlayer(Context context) 
	{
		this.context = context;
	}

    @Override
	public void run() 
    {
		// Checked only once before setup; a later interrupt does not stop playback.
		if (!Thread.currentThread().isInterrupted())
		{
			try 
			{
		        DebugLog.log(TAG,"preparePlayer: " + Thread.currentThread().getName());

		        // Handle the sound
                SharedPreferences sharedPrefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);
                int currentVolumePref = sharedPrefs.getInt("key_soundVolume", 0);

                // Prepare the new player
                player = new MediaPlayer();
    			playerRef = new WeakReference(player);

                SoundUtils.initPlayer(context, (MediaPlayer) playerRef.get());
 	            SoundUtils.applyStreamType((MediaPlayer)playerRef.get());
	            SoundUtils.setVolume(currentVolumePref, (MediaPlayer)playerRef.get());

				String rippleSoundPref = (sharedPrefs.getString("key_soundRipple", ""));
	            
	            // 'c' and 'd' load R.raw.water_move_1 while 'a' and 'b' release the player, the
	            // reverse split from the drop sound; other values leave the player without a
	            // source.
	            if (rippleSoundPref.equals("a"))
	            {
            		SoundUtils.release((MediaPlayer)playerRef.get());
	            }
	            else
	            if (rippleSoundPref.equals("b"))
	            {
	            	SoundUtils.release((MediaPlayer)playerRef.get());
	            }
	            else
	            if (rippleSoundPref.equals("c"))
	            {
	            	SoundUtils.setRawSource(context, R.raw.water_move_1, (MediaPlayer)playerRef.get());
	            }
	            else
	            if (rippleSoundPref.equals("d"))
	            {
	            	SoundUtils.setRawSource(context, R.raw.water_move_1, (MediaPlayer)playerRef.get());
	            }
			} 
			catch (IllegalStateException e) 
			{
				e.printStackTrace();
			}
			
			try
            {
				// The start step has its own catch, so a failure to start is printed and does not
				// escape run.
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
