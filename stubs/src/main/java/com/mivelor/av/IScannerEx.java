// Stand-in for the scanning SDK's scanner interface, as the updater drives it.
package com.mivelor.av;

import com.mivelor.av.jvse.VSEException;

public interface IScannerEx {
    void initialize() throws VSEException;

    String getDatId() throws VSEException;

    void close();

    void applyUpdate(String folder) throws VSEException;
}
