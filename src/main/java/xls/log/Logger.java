package xls.log;

import android.util.Log;

/** The spreadsheet code's logger: warnings go to the Android log under "xls". */
public final class Logger {
    public void warn(String message) {
        Log.w("xls", message);
    }
}
