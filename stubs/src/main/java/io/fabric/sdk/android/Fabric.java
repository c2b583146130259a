// Stand-in for the crash-reporting SDK's entry point: starts nothing and reports nothing.
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class Fabric {
    public static void with(Context context, Crashlytics kit) {
    }
}
