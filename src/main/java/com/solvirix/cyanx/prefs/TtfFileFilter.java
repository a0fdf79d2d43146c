/*
 * File filter that accepts any directory and any name containing ".ttf" anywhere, so "a.ttf.bak"
 * passes too. The match is case-sensitive, so "A.TTF" is rejected unless it is a directory.
 */
package com.solvirix.cyanx.prefs;

import java.io.File;
import java.io.FilenameFilter;

final class TtfFileFilter
    implements FilenameFilter
{

    final TxtPrefs prefs;

    TtfFileFilter(TxtPrefs txtprefs)
    {
        prefs = txtprefs;
    }

    @Override
    public final boolean accept(File file, String s)
    {
        File entry = new File(file, s);
        return s.contains(".ttf") || entry.isDirectory();
    }
}
