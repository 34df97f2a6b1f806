// Stand-in for AndroidX core's WindowInsetsCompat builder for API 29; the framework's builder
// serves every level here.
package app.insets;

public final class InsetsApi29 extends AccountInfo {
    public InsetsApi29(InsetsCompat insets) {
        super(insets);
    }
}
