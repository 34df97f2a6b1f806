package app.db;

/**
 * Settings that the data layer shares with the screens: the log level that sync work restores,
 * the store mode that the params listener applies, and the title statuses that the program knows.
 */
public final class AppSettings {
    /** Store modes by dashboard section: 1, 4 and 5. */
    public static final int MODE_A = 1;
    public static final int MODE_B = 2;
    public static final int MODE_C = 3;
    public static int logLevel = android.util.Log.INFO;

    private static AppSettings instance;

    /** The mode that the last params change applied; 0 is none. */
    public int storeMode;

    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    public void setLogLevel(int level) {
        logLevel = level;
    }

    public void applyMode(int mode) {
        this.storeMode = mode;
    }

    /** Open ("AB"), settled ("QT") and cancelled ("CN") are the statuses that titles take. */
    public boolean isKnownStatus(String status) {
        return "AB".equals(status) || "QT".equals(status) || "CN".equals(status);
    }
}
