package hb.com.calbevia.app;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
