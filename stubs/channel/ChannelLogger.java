// Stand-in for gRPC's ChannelLogger: writes a channel's events, formatted with MessageFormat, to
// the Android log at their level (0 debug, 1 info, 2 warning, 3 error).
package channel;

import android.util.Log;
import java.text.MessageFormat;

public final class ChannelLogger {
    private static final int[] PRIORITIES = {Log.DEBUG, Log.INFO, Log.WARN, Log.ERROR};

    public final String tag;

    public ChannelLogger(String tag) {
        this.tag = tag;
    }

    public void log(int level, String message, Object... args) {
        int priority = PRIORITIES[Math.max(0, Math.min(level, PRIORITIES.length - 1))];
        Log.println(priority, tag, args.length == 0 ? message : MessageFormat.format(message, args));
    }
}
