// Stand-in for the crash-reporting kit (the reporting service is not rebuilt): reports nothing.
package com.crashlytics.android;

public class Crashlytics {
}
