// Stand-in for AndroidX core's WindowInsetsCompat builder for API 30 and up; the framework's builder
// serves every level here.
package app.insets;

public final class StockMovement extends AccountInfo {
    public StockMovement(InsetsCompat insets) {
        super(insets);
    }
}
