package app.ui2;

import app.db.SettingsCache;

/**
 * Work posted on the storage queue. Kind 1 stores a finance panel setting: first is the key and
 * second the value.
 */
public final class QueuedTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public QueuedTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 1:
                SettingsCache.setSetting((String) this.first, (String) this.second);
                break;
            default:
                break;
        }
    }
}
