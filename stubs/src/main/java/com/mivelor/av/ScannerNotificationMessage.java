// Stand-in for the scanning SDK's per-object notification sent while a scan runs.
package com.mivelor.av;

import com.mivelor.av.jvse.VseDetectionType;

public class ScannerNotificationMessage {
    private final String mObjectName;
    private final String mArchiveName;
    private final String mContainingPackage;
    private final boolean mDetection;
    private final String mDetectionName;
    private final VseDetectionType mDetectionType;

    public ScannerNotificationMessage(String objectName, String archiveName, String containingPackage,
                                      boolean detection, String detectionName, VseDetectionType detectionType) {
        mObjectName = objectName;
        mArchiveName = archiveName;
        mContainingPackage = containingPackage;
        mDetection = detection;
        mDetectionName = detectionName;
        mDetectionType = detectionType;
    }

    public String getObjectName() {
        return mObjectName;
    }

    public String getArchiveName() {
        return mArchiveName;
    }

    public String getContainingPackage() {
        return mContainingPackage;
    }

    public boolean isDetection() {
        return mDetection;
    }

    public String getDetectionName() {
        return mDetectionName;
    }

    public VseDetectionType getDetectionType() {
        return mDetectionType;
    }
}
