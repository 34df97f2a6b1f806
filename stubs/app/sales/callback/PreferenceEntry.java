// Stand-in for AndroidX WorkManager's Preference entity: one key with its long value, as the work
// database's preference table stores it.
package app.sales.callback;

public final class PreferenceEntry {
    public final String key;
    public final Long value;

    public PreferenceEntry(String key, Long value) {
        this.key = key;
        this.value = value;
    }
}
