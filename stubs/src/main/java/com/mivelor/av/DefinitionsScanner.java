// Stand-in for the scanning SDK's scanner as the updater uses it: it reads the definitions in
// the defs folder and applies downloaded definition files to it.
package com.mivelor.av;

import com.mivelor.av.jvse.VSEException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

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
            Definitions.copy(new FileInputStream(new File(folder, Definitions.FILE_NAME)), new File(mDefsDir, Definitions.FILE_NAME));
        } catch (IOException e) {
            throw new VSEException("Cannot apply update: " + e.getMessage());
        }
        initialize();
    }
}
