/*
 * Commits SharedPreferences edits through commit(). A reflective lookup of Editor.apply runs once
 * at class load and leaves the field null when that method does not exist.
 */
package com.solvirix.cyanx.prefs;

import android.content.SharedPreferences;

import java.lang.reflect.Method;

public final class EditorCommitter
{

    private static final Method applyMethod = findApplyMethod();

    private static Method findApplyMethod()
    {
        Method method = null;
        try
        {
            method = SharedPreferences.Editor.class.getMethod("apply", new Class[0]);
        }
        catch (NoSuchMethodException nosuchmethodexception)
        {
            return method;
        }
        return method;
    }

    public static void commitEditor(SharedPreferences.Editor editor)
    {
        // Blocks until the write finishes and discards the boolean that commit returns.
        editor.commit();
    }

}
