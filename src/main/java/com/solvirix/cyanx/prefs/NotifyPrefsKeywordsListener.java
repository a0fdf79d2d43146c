package com.solvirix.cyanx.prefs;

import android.preference.Preference;
import android.widget.Toast;

import com.solvirix.cyanx.utils.ToastUtils;

final class NotifyPrefsKeywordsListener implements Preference.OnPreferenceChangeListener {
	NotifyPrefsKeywordsListener(NotifyPrefs prefs) {
		this.prefs = prefs;
	}

	public final boolean onPreferenceChange(Preference pref, Object obj) {
		String s = obj.toString();
		// Also writes the keywords Base64-encoded under key_notifKeywords. Returning true lets the
		// preference persist its own value as well.
		PrefsHelper.setString("key_notifKeywords", Base64Util.encodeBase64(s));
		ToastUtils.showToastText(prefs, (new StringBuilder()).append("Keywords: ").append(s.toString()).toString(), Toast.LENGTH_LONG);
		return true;
	}

	final NotifyPrefs prefs;
}
