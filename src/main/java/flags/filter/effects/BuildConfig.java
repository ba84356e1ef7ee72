package flags.filter.effects;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "your.fotoefectos.com";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "fotoefectos";
    public static final int VERSION_CODE = 104;
    public static final String VERSION_NAME = "100.3";
}
