// Stand-in for AndroidX core's WindowInsetsCompat builder for API levels before 29; the framework's builder
// serves every level here.
package app.insets;

public final class PeriodRange extends AccountInfo {
    public PeriodRange(InsetsCompat insets) {
        super(insets);
    }
}
