// Stand-in for the scanning SDK's statistics of one finished scan task.
package com.mivelor.av;

public class ScannerStatistics {
    private final int mPackagesCount;
    private final int mFilesCount;
    private final int mProcessedCount;
    private final int mDetectedCount;
    private final int mFailedCount;
    private final String mDatFileVersion;
    private final String mSdkVersion;

    public ScannerStatistics(int packagesCount, int filesCount, int processedCount, int detectedCount,
                             int failedCount, String datFileVersion, String sdkVersion) {
        mPackagesCount = packagesCount;
        mFilesCount = filesCount;
        mProcessedCount = processedCount;
        mDetectedCount = detectedCount;
        mFailedCount = failedCount;
        mDatFileVersion = datFileVersion;
        mSdkVersion = sdkVersion;
    }

    public int getPackagesCount() {
        return mPackagesCount;
    }

    public int getFilesCount() {
        return mFilesCount;
    }

    public int getProcessedCount() {
        return mProcessedCount;
    }

    public int getDetectedCount() {
        return mDetectedCount;
    }

    public int getFailedCount() {
        return mFailedCount;
    }

    public String getDatFileVersion() {
        return mDatFileVersion;
    }

    public String getSdkVersion() {
        return mSdkVersion;
    }
}
