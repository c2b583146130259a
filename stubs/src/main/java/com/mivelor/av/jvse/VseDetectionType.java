// Stand-in for the scanning SDK's detection type: a number from 0 to 28 that the app turns into a
// word through R.array.DETECTION_TYPES.
package com.mivelor.av.jvse;

public final class VseDetectionType {
    private final int mValue;

    public VseDetectionType(int value) {
        mValue = value;
    }

    public int valueOf() {
        return mValue;
    }
}
