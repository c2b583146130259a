// Stand-in for the scanning SDK's scanner as the updater uses it: it reads the definitions in
// the defs folder and applies downloaded definition files to it.
package com.mivelor.av;

import com.mivelor.av.jvse.VSEException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DefinitionsScanner implements IScannerEx {

    private final String mDefsDir;
    private Definitions mDefinitions;

    public DefinitionsScanner(String defsDir) {
        mDefsDir = defsDir;
    }

    @Override
    public void initialize() throws VSEException {
        mDefinitions = Definitions.load(mDefsDir);
    }

    @Override
    public String getDatId() throws VSEException {
        if (mDefinitions == null) {
            initialize();
        }
        return mDefinitions.getVersion();
    }

    @Override
    public void close() {
        mDefinitions = null;
    }

    /** Takes the definitions file found in the folder, if it is a valid one. */
    @Override
    public void applyUpdate(String folder) throws VSEException {
        Definitions.load(folder);
        try {
            copy(new File(folder, Definitions.FILE_NAME), new File(mDefsDir, Definitions.FILE_NAME));
        } catch (IOException e) {
            throw new VSEException("Cannot apply update: " + e.getMessage());
        }
        initialize();
    }

    private static void copy(File from, File to) throws IOException {
        InputStream in = new FileInputStream(from);
        OutputStream out = new FileOutputStream(to);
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
    }
}
