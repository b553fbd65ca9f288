package es.landezo.itttime;

public final class BuildConfig {
    public static final String APPLICATION_ID = "es.landezo.itt.time";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 21;
    public static final String VERSION_NAME = "1.0.34";
}
