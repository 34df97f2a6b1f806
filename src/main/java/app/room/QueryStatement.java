package app.room;

/**
 * A query of the work database: its SQL and the values bound to its "?" arguments, 1-based, as
 * rawQuery takes them.
 */
public final class QueryStatement {
    public final String sql;
    public final int argCount;
    private final String[] args;

    private QueryStatement(int argCount, String sql) {
        this.argCount = argCount;
        this.sql = sql;
        this.args = new String[argCount];
    }

    public static QueryStatement acquire(int argCount, String sql) {
        return new QueryStatement(argCount, sql);
    }

    public static QueryStatement obtain(int argCount, String sql) {
        return acquire(argCount, sql);
    }

    public void bindString(int index, String value) {
        args[index - 1] = value;
    }

    public void bindLong(int index, long value) {
        args[index - 1] = String.valueOf(value);
    }

    public String getSql() {
        return sql;
    }

    /** The bound values in argument order. */
    public String[] getArgs() {
        return args.clone();
    }

    /** Clears the bound values; the statement is not used again. */
    public void release() {
        java.util.Arrays.fill(args, null);
    }
}
