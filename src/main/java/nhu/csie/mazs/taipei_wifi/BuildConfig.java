package nhu.csie.mazs.taipei_wifi;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
