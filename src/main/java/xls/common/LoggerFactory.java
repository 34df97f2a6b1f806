package xls.common;

import xls.log.Logger;

/** Hands out the spreadsheet code's logger. */
public final class LoggerFactory {
    private static final Logger LOGGER = new Logger();

    private LoggerFactory() {
    }

    public static Logger getLogger() {
        return LOGGER;
    }
}
