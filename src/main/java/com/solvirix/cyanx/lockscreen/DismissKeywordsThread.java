package com.solvirix.cyanx.lockscreen;

import com.solvirix.cyanx.prefs.Base64Util;
import com.solvirix.cyanx.utils.DebugLog;
import com.solvirix.cyanx.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

final class DismissKeywordsThread extends Thread {
    final CyanXService service;

    DismissKeywordsThread(CyanXService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        try {
            if (!isInterrupted()) {
                DebugLog.log(CyanXService.TAG, "Thread - dismissKeywords");
                // Stored keywords are Base64. They are decoded and lower-cased with the default
                // locale, like both buffers, so matching ignores case.
                String notifKeywords = StringUtils.stringify(
                            Base64Util.decodeBase64(service.prefs.getString("key_notifKeywords", "")))
                        .toLowerCase(Locale.getDefault());
                List keywords = new ArrayList<>();
                keywords.add(notifKeywords);
                // The second entry holds built-in words that are checked in addition to the user's
                // list.
                keywords.add("androidsystem system android connected disconnected");

                String bufferA = StringUtils.stringify(CyanXApp.instance.bufferA)
                        .toLowerCase(Locale.getDefault());
                String bufferB = StringUtils.stringify(CyanXApp.instance.bufferB)
                        .toLowerCase(Locale.getDefault());
                Iterator iterator = keywords.iterator();

                // Dismiss once for every keyword list that matches the current text
                while (iterator.hasNext()) {
                    String keyword = (String) iterator.next();
                    // The test asks whether the keyword text contains the buffer, not the reverse,
                    // and a bufferB of "[]" matches every list.
                    if (keyword.contains(bufferA) || keyword.contains(bufferB)
                            || bufferB.equals("[]")) {
                        try {
                            // Each match waits 2.5 s before dismissing, so two matches take 5 s.
                            // An interrupt cuts the wait short, keeps the flag set, and still
                            // dismisses.
                            Thread.sleep(2500);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                        }
                        service.dismissNotification();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
