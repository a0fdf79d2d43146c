/*
 * Handles a tap in the font list dialog: the tapped index selects an entry of TxtPrefs.fontFiles
 * into selectedFont. Only names containing ".ttf" are saved, with the extension removed, under
 * userSdCardFont; any other name only shows a toast.
 */
package com.solvirix.cyanx.prefs;

import android.content.DialogInterface;
import android.widget.Toast;

import com.solvirix.cyanx.utils.ToastUtils;

final class FontPickClickListener
    implements android.content.DialogInterface.OnClickListener
{

    final TxtPrefs prefs;

    FontPickClickListener(TxtPrefs txtprefs)
    {
        prefs = txtprefs;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // selectedFont is overwritten even when the name is then rejected.
        prefs.selectedFont = prefs.fontFiles[i];
        if (!prefs.selectedFont.contains(".ttf"))
        {
            ToastUtils.show(prefs, "Only TrueType font supported!", Toast.LENGTH_SHORT);
        } else
        {
            // replace drops every ".ttf", e.g. "Roboto.ttf" is saved as "Roboto"; commit writes
            // synchronously.
            String fontName = prefs.selectedFont.replace(".ttf", "");
            ToastUtils.show(prefs, (new StringBuilder("Saved: ")).append(fontName).toString(), Toast.LENGTH_SHORT);
            prefs.sharedPrefs.edit().putString("userSdCardFont", fontName).commit();
        }
    }
}
