// Stand-in for the scanning SDK's definitions helper: the defs folder lives in the app's files
// folder, and the definitions that ship with the app are its raw resource "definitions".
package com.mivelor.av;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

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
            InputStream in = context.getResources().openRawResource(resId);
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                }
            } finally {
                in.close();
                out.close();
            }
            return true;
        } catch (Exception e) {
            target.delete();
            return false;
        }
    }
}
