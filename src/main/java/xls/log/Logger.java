package xls.log;

/** The spreadsheet code's logger, as LoggerFactory hands it out. */
public final class Logger {
}
