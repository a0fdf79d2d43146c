/*
 * Runnable started by PublicBetaChecker that downloads the version file, compares the number in it
 * with the installed app's version code, and stores the outcome in key_publicBetaAvailable. It
 * reads the URL, the tag and the context from PublicBetaChecker's static fields, so
 * checkPublicBeta must set them before starting the thread.
 */
package com.solvirix.cyanx.utils;

import android.text.TextUtils;

import com.solvirix.cyanx.prefs.PrefsHelper;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.util.ByteArrayBuffer;

final class VersionFetcher implements Runnable
{
	@Override
	public final void run()
	{
		try{
			URL url = null;
			InputStream is = null;
			BufferedInputStream bis = null;
			ByteArrayBuffer baf = null;
			String content = null;

			try
			{
				url = new URL(PublicBetaChecker.betaVersionUrl);
				is = url.openConnection().getInputStream();
				bis = new BufferedInputStream(is);
				baf = new ByteArrayBuffer(50);
				int current = 0;
				// Reads byte by byte until end of stream, and the buffer grows past its initial 50
				// bytes as needed.
				while ((current = bis.read()) != -1)
				{
					baf.append((byte) current);
				}
				content = new String(baf.toByteArray());

				// The remote file holds the beta tag followed by the version code
				if(!TextUtils.isEmpty(content) && content.contains(PublicBetaChecker.betaTag)){
					int currentAppVersion = PublicBetaChecker.appContext.getPackageManager().getPackageInfo("com.solvirix.cyanx.lockscreen", 0).versionCode;
					if(content.contains(PublicBetaChecker.betaTag)){
						content = content.replace(PublicBetaChecker.betaTag, "");
					}
					// Example: "beta 12\n" becomes "12"; against installed version code 11, this
					// sets the flag to true. Leftover text that is not an integer makes
					// Integer.valueOf throw NumberFormatException, which the outer handler
					// catches, leaving the flag and updateThread unchanged.
					content = content.trim();
					int onlineVersion = Integer.valueOf(content);
					if(onlineVersion > currentAppVersion){
						PrefsHelper.setBoolean("key_publicBetaAvailable", true);
					}else{
						PrefsHelper.setBoolean("key_publicBetaAvailable", false);
					}
					// Cleared only on this path. checkPublicBeta treats null as a reason to build
					// a new thread.
					PublicBetaChecker.updateThread = null;
				}else{
					// Content with no tag, or an empty file, means no beta is offered.
					PrefsHelper.setBoolean("key_publicBetaAvailable", false);
				}
			}
			catch (FileNotFoundException fnfe)
			{
				System.out.println("-> No file found !");
			}
			catch (MalformedURLException mue)
			{

			}
			catch (IOException ioe)
			{

			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
