// Stand-in for the scanning SDK's scanner information (engine and definitions versions).
package com.mivelor.av;

public class ScannerInformation {
    private final String mSdkVersion;
    private final String mDatFileVersion;

    public ScannerInformation(String sdkVersion, String datFileVersion) {
        mSdkVersion = sdkVersion;
        mDatFileVersion = datFileVersion;
    }

    public String getDatFileVersion() {
        return mDatFileVersion;
    }

    public String getSdkVersion() {
        return mSdkVersion;
    }
}
