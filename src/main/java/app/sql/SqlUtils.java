package app.sql;

/**
 * Static text helpers for SQL pieces (date ranges, LIKE filters) and for the numbered kinds that
 * the report columns, alignments and search types use.
 */
public final class SqlUtils {

    private SqlUtils() {
    }

    /** Joins the pieces in order; a null piece adds "null", as string concatenation does. */
    public static String concat(Object... parts) {
        return builder(parts).toString();
    }

    public static String concatSql(Object... parts) { return concat(parts); }
    public static String concatFive(Object... parts) { return concat(parts); }
    public static String join(Object... parts) { return concat(parts); }
    public static String build(Object... parts) { return concat(parts); }
    public static String buildClause(Object... parts) { return concat(parts); }
    public static String buildDateRange(Object... parts) { return concat(parts); }
    public static String buildDateRangeClause(Object... parts) { return concat(parts); }
    public static String between(Object... parts) { return concat(parts); }

    /** A builder that already holds the pieces, for the caller to append more. */
    public static StringBuilder builder(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb;
    }

    public static StringBuilder newBuilder(String text) { return new StringBuilder(text); }
    public static StringBuilder newStringBuilder(String text) { return new StringBuilder(text); }
    public static StringBuilder builderOf(String text) { return new StringBuilder(text); }
    public static StringBuilder fence(String text) { return new StringBuilder(text); }

    /** Kinds are numbered from 1; their position, as a switch takes it, from 0. */
    public static int ordinal(int kind) {
        return kind - 1;
    }

    public static int alignmentCode(int kind) { return ordinal(kind); }
    public static int searchTypeIndex(int kind) { return ordinal(kind); }

    /** All kinds of a numbering of count kinds: 1 to count. */
    public static int[] values(int count) {
        int[] kinds = new int[count];
        for (int i = 0; i < count; i++) {
            kinds[i] = i + 1;
        }
        return kinds;
    }

    public static int[] fieldCodes(int count) { return values(count); }
}
