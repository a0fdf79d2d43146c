/*
 * Checks in the background whether a newer public beta is published. checkPublicBeta stores the
 * context and the version file location in static fields, then, when the device is online, runs
 * the shared VersionFetcher on a thread. The fetcher reads those same fields and clears
 * updateThread after a parsed reply.
 */
package com.solvirix.cyanx.utils;

import android.content.Context;

import com.solvirix.cyanx.dialogs.UpdateDialog;
import com.solvirix.cyanx.lockscreen.NetworkHelper;

public final class PublicBetaChecker {
    static String betaVersionUrl = "http://updates.example/CyanXLockUpdate/currentPublicBetaVersion.txt";
    static String betaTag = "beta";
    static Thread updateThread;
    private static VersionFetcher fetcher = new VersionFetcher();
    static Context appContext;

    static{
        updateThread = new Thread(fetcher);
    }

    public static synchronized void checkPublicBeta(final Context context){
        try{
            appContext = context;
            betaVersionUrl = UpdateDialog.baseUrl(context) + "currentPublicBetaVersion.txt";
            if(NetworkHelper.forContext(context).isOnline(appContext)){
                // A Thread can be started only once, so a thread that is null or already started
                // is replaced by a fresh one around the same fetcher. Only a thread still in NEW
                // is started directly.
                if(updateThread == null || updateThread.getState() != Thread.State.NEW){
                    updateThread = new Thread(fetcher);
                    updateThread.start();
                }else{
                    updateThread.start();
                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }
}
