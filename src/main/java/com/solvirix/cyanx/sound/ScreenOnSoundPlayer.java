/*
 * Plays the screen-on sound on the calling thread: run() creates a MediaPlayer with looping off,
 * applies stream type and the key_soundVolume volume through SoundUtils, picks a source from
 * key_soundScrOn, then passes the player to OnPreparedStarter, which starts it only while the
 * device is locked. The context and player fields are package-private because OnPreparedStarter
 * reads them directly.
 */
package com.solvirix.cyanx.sound;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;

import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.utils.DebugLog;
import com.solvirix.cyanx.utils.SoundUtils;

public class ScreenOnSoundPlayer implements Runnable {

    private final String TAG = ScreenOnSoundPlayer.class.getName();

    Context context;

	MediaPlayer player = null;
	
	public ScreenOnSoundPlayer(Context context) 
	{
		this.context = context;
	}

    @Override
	public void run() 
    {
    	try
    	{
	        DebugLog.log(TAG,"run(): " + Thread.currentThread().getName());
	        
	        // The log line above runs even for an interrupted thread; only setup and start are
	        // skipped.
	        if (!Thread.currentThread().isInterrupted())
	        {
                try
                {
    		        DebugLog.log(TAG,"preparePlayer: " + Thread.currentThread().getName());
    		       
    		        SharedPreferences sharedPrefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);
    	 
    	            // Prepare the new player
    	            player = new MediaPlayer();
                    player.setLooping(false);
    	            
    				// Volume defaults to 0 when no value is stored.
    				int currentVolumePref = sharedPrefs.getInt("key_soundVolume", 0);
                    
    				Context playerContext = context;

    	            // Attach the player, with the correct volume
    	            SoundUtils.initPlayer(playerContext, player);
    	            SoundUtils.applyStreamType(player);
    	            SoundUtils.setVolume(currentVolumePref, player);

    				String soundScreenOnPref = (sharedPrefs.getString("key_soundScrOn", ""));
    
    	            // 'a' releases the player, 'b' to 'd' load R.raw.sound_1 to sound_3, 'e' the
    	            // default source and 'f' the URI under key_soundUriOn; other values, including
    	            // the empty default, set no source.
    	            if (soundScreenOnPref.equals("a"))
    	            {
                        SoundUtils.release(player);
    	            }
    	            else
    	            if (soundScreenOnPref.equals("b"))
    	            {
                        SoundUtils.setRawSource(context, R.raw.sound_1, player);
    	            }
    	            else
    	            if (soundScreenOnPref.equals("c"))
    	            {
                        SoundUtils.setRawSource(context, R.raw.sound_2, player);
    	            }
    	            else
    	            if (soundScreenOnPref.equals("d"))
    	            {
                        SoundUtils.setRawSource(context, R.raw.sound_3, player);
    	            }
    	            else
    	            if (soundScreenOnPref.equals("e"))
    	            {
                        SoundUtils.setDefaultSource(context, player);
    	            }
    	            else
    	            if (soundScreenOnPref.equals("f"))
    	            {
                        String customSoundScrOnUriString = sharedPrefs.getString("key_soundUriOn", "");
                        SoundUtils.setUriSource(context, customSoundScrOnUriString, player);
    	            }
    
    			} 
    			catch (IllegalStateException e) 
    			{
                    e.printStackTrace();
    			}
    			
    			// The starter is called directly instead of being registered as a listener, so its
    			// lock check and possible 750 ms wait block this thread; it relies on this
    			// object's player field being set beforehand.
    			try
                {
    				// Quick error check
    				if (player != null)
                    {
                        // The source was prepared synchronously, so the starter runs now.
                        new OnPreparedStarter(this).onPrepared(player);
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
	}
}
