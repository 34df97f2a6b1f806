package app.sales.callback;

import androidx.work.Data;

/**
 * What a work request asks for: its input and, for periodic work, the interval and the flex
 * window in milliseconds.
 */
public final class WorkRepository {
    public static final String TAG = "WorkSpec";

    public Data input;
    public long intervalDuration;
    public long flexDuration;
}
