/*
 * Plays the screen-off sound on the calling thread while holding
 * CyanXService.screenOffSoundPlaying true, and clears that flag in a finally block. It creates a
 * MediaPlayer, configures it through SoundUtils with the stored volume, picks a source from
 * key_soundScrOff, then starts it only when AppState reports the device unlocked, giving the lock
 * state one more 500 ms chance before releasing the player. A further half-second block follows
 * before run returns, so the flag normally stays set for that time after the start decision.
 */
package com.solvirix.cyanx.sound;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;

import com.solvirix.cyanx.lockscreen.CyanXService;
import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.utils.AppState;
import com.solvirix.cyanx.utils.DebugLog;
import com.solvirix.cyanx.utils.SoundUtils;

public class ScreenOffSoundPlayer implements Runnable {

    private final String TAG = ScreenOffSoundPlayer.class.getName();

    private Context context;

	private MediaPlayer player = null;

	public ScreenOffSoundPlayer(Context context) 
	{
		this.context = context;
	}

    @Override
	public void run() 
    {
    	try
    	{
            // When the thread is already interrupted the body is skipped, but the finally block
            // still clears the flag.
            if (!Thread.currentThread().isInterrupted())
            {
                // Set the static flag to indicate that the sound is playing
                CyanXService.screenOffSoundPlaying = true;

            	try
                {
    		        DebugLog.log(TAG,"preparePlayer: " + Thread.currentThread().getName());
    		       
    		        SharedPreferences sharedPrefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);
    	            // Volume defaults to 0 when no value is stored.
    	            int currentVolumePref = sharedPrefs.getInt("key_soundVolume", 0);
    	 
    	            // Prepare the new player
    	            player = new MediaPlayer();
    
    	            SoundUtils.initPlayer(context, player);
    	            SoundUtils.applyStreamType(player);
    	            SoundUtils.setVolume(currentVolumePref, player);
                    
    				String soundScreenOffPref = (sharedPrefs.getString("key_soundScrOff", ""));
    
    	            // 'b', 'c' and 'd' load R.raw.sound_1 to sound_3, 'e' uses SoundUtils' default
    	            // source, 'f' the URI under key_soundUriOff (empty when unset), 'a' releases
    	            // the player, and any other value leaves it without a source.
    	            if (soundScreenOffPref.equals("b"))
    	            {
    	            	SoundUtils.setRawSource(context, R.raw.sound_1, player);
    	            }
    	            else
    	            if (soundScreenOffPref.equals("c"))
    	            {
    	            	SoundUtils.setRawSource(context, R.raw.sound_2, player);
    	            }
    	            else
    	            if (soundScreenOffPref.equals("d"))
    	            {
    	            	SoundUtils.setRawSource(context, R.raw.sound_3, player);
    	            }
    	            else
    	            if (soundScreenOffPref.equals("e"))
    	            {
    		            SoundUtils.setDefaultSource(context, player);
    	            }
    	            else
    	            if (soundScreenOffPref.equals("f"))
    	            {
                        String customSoundScrOffUriString = sharedPrefs.getString("key_soundUriOff", "");
        	            SoundUtils.setUriSource(context, customSoundScrOffUriString, player);
    	            }
    	            else
    	    		if (soundScreenOffPref.equals("a"))
    	            {
    					SoundUtils.release(player);
    	            }
    			} 
    			catch (IllegalStateException e) 
    			{
                    e.printStackTrace();
    			}
    			
    			try
                {
    				if (player != null)
                    {
                        // Turn off the looping
                        player.setLooping(false);
					
                        // Start now if not locked, otherwise check again after a short delay
                        if (!AppState.isLocked(context))
                        {
                            player.start();
                        }
                        else
                        {
                            // Blocking delay for half sec
                            try 
                            {
                                Thread.sleep(500L);
                            } 
                            catch (InterruptedException e)
                            {
                                // The interrupt flag is restored and the second lock check follows
                                // right away.
                                Thread.currentThread().interrupt();
                            }
                            
                            if (!AppState.isLocked(context))
                            {
                                player.start();
                            }
                            else
                            {
                                SoundUtils.release(player);
                            }
                        }
    				}
    
                    // Blocking delay for half sec
                    try 
                    {
                        // This wait runs whether or not the player was started, keeping the
                        // playing flag set while the sound begins.
                        Thread.sleep(500L);
                    } 
                    catch (InterruptedException e)
                    {
                        // Restoring the flag ends this wait early, after which finally still
                        // clears the playing flag.
                        Thread.currentThread().interrupt();
                    }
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
    	finally
        {
            // Reset the static playing flag, also when the player failed (e.g. released for "a")
            CyanXService.screenOffSoundPlaying = false;
    	}
	}
}
