// Stand-in for the scanning SDK's definitions helper: the defs folder lives in the app's files
// folder, and the definitions that ship with the app are its raw resource "definitions".
package com.mivelor.av;

import android.content.Context;

import java.io.File;

public class DefHandler {

    public static String getDefsDir(Context context) {
        return context.getFilesDir() + File.separator + "defs";
    }

    /**
     * Copies the shipped definitions into the defs folder when it has none yet; true only when it
     * copied (the first run).
     */
    public static boolean copyDefinitionFilesFromResource(Context context) {
        File target = new File(getDefsDir(context), Definitions.FILE_NAME);
        if (target.exists()) {
            return false;
        }
        int resId = context.getResources().getIdentifier("definitions", "raw", context.getPackageName());
        try {
            target.getParentFile().mkdirs();
            Definitions.copy(context.getResources().openRawResource(resId), target);
            return true;
        } catch (Exception e) {
            target.delete();
            return false;
        }
    }
}
