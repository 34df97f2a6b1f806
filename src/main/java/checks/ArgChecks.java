/*
 * Rejects negative ints with IllegalArgumentException and otherwise returns the value unchanged.
 */
package checks;

/** Argument checks. */
public final class ArgChecks {
    private ArgChecks() {
    }

    public static int requireNonNegative(int value) {
        if (value < 0) {
            throw new IllegalArgumentException();
        }
        return value;
    }
}
