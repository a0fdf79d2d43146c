/*
 * Plays the unlock sound on the calling thread while CyanXService.unlockSoundPlaying is held true.
 * run() creates a MediaPlayer, configures it through SoundUtils with the stored volume, picks a
 * source from key_soundScrUnlock, then disables looping, starts it, blocks half a second and
 * clears the flag. IllegalStateException during setup is printed and the start step still runs;
 * errors in the start step are printed by its own catch.
 */
package com.solvirix.cyanx.sound;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;

import com.solvirix.cyanx.lockscreen.CyanXService;
import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.utils.DebugLog;
import com.solvirix.cyanx.utils.SoundUtils;

import java.lang.ref.WeakReference;

public class UnlockSoundPlayer implements Runnable {

    private final String TAG = UnlockSoundPlayer.class.getName();

    private Context context;

	private MediaPlayer player = null;
	/**
	 * The player field also holds the player strongly, so get() does not return null while this
	 * runner is alive.
	 */
	private WeakReference playerRef = null;
	
	public UnlockSoundPlayer(Context context) 
	{
		this.context = context;
	}

    @Override
	public void run() 
    {
    	try
    	{
            DebugLog.log(TAG,"run(): " + Thread.currentThread().getName());
	        
	        // The flag is raised only after the interrupt check, so an interrupted thread leaves
	        // it untouched.
	        if (!Thread.currentThread().isInterrupted())
	        {
                // Set the static flag to indicate that the player is running
                CyanXService.unlockSoundPlaying = true;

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
    					
    				String soundUnlockPref = (sharedPrefs.getString("key_soundScrUnlock", ""));
    
    	            // 'b' to 'd' load R.raw.sound_1 to sound_3, 'e' the default source and 'f' the
    	            // URI under key_soundUriUnlock (empty when unset); other values set no source.
    	            if (soundUnlockPref.equals("a"))
    	            {
    	            	SoundUtils.release((MediaPlayer)playerRef.get());
    	            	playerRef = null;
    	            }
    	            else
    	            if (soundUnlockPref.equals("b"))
    	            {
    	            	SoundUtils.setRawSource(context, R.raw.sound_1, (MediaPlayer)playerRef.get());
    	            }
    	            else
    	            if (soundUnlockPref.equals("c"))
    	            {
    	            	SoundUtils.setRawSource(context, R.raw.sound_2, (MediaPlayer)playerRef.get());
    	            }
    	            else
    	            if (soundUnlockPref.equals("d"))
    	            {
    	            	SoundUtils.setRawSource(context, R.raw.sound_3, (MediaPlayer)playerRef.get());
    	            }
    	            else
    	            if (soundUnlockPref.equals("e"))
    	            {
    		            SoundUtils.setDefaultSource(context, (MediaPlayer)playerRef.get());
    	            }
    	            else
    	            if (soundUnlockPref.equals("f"))
    	            {
                        String customSoundUnlockUriString = sharedPrefs.getString("key_soundUriUnlock", "");
        	            SoundUtils.setUriSource(context, customSoundUnlockUriString, (MediaPlayer)playerRef.get());
    	            }
    			} 
    			catch (IllegalStateException e) 
    			{
    				e.printStackTrace();
    			}
    			
    			try
                {
                    // Null if an IllegalStateException came before the reference was created, or after release for "a";
                    // the wait and the flag reset still run then.
                    if (playerRef != null)
                    {
                        // Turn off the looping, start it
                        ((MediaPlayer) playerRef.get()).setLooping(false);
                        ((MediaPlayer) playerRef.get()).start();
                    }
    
                    // Do a blocking 500ms delay
                    try 
                    {
                        // The half-second block keeps the flag set while the sound begins, and it
                        // runs even when playerRef is null.
                        Thread.sleep(500L);
                    } 
                    catch (InterruptedException e)
                    {
                        // Restoring the interrupt flag ends the wait early, and the flag is still
                        // cleared right after.
                        Thread.currentThread().interrupt();
                    }
    
                    // Clear the static playing flag
                    CyanXService.unlockSoundPlaying = false;
    			}
    			catch (Exception e)
                {
    				e.printStackTrace();
    			}
            }
		}
		catch (Exception e)
        {
			e.printStackTrace();
		}
	}
}
