package app.db;

/**
 * Numbered settings read as flags from my_registros, as SettingsRegistry stores them.
 */
public final class Registry {

    private Registry() {
    }

    public static boolean getFlag(int key, boolean defaultValue) {
        return SettingsRegistry.readFlag(key, defaultValue);
    }
}
