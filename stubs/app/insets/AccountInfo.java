// Stand-in for AndroidX core's WindowInsetsCompat.Builder: builds window insets from others with
// new system insets, on the framework's WindowInsets.Builder.
package app.insets;

import android.view.WindowInsets;

import app.graphics.Insets;

public class AccountInfo {
    private final WindowInsets.Builder builder;

    public AccountInfo(InsetsCompat insets) {
        this.builder = new WindowInsets.Builder(insets.impl);
    }

    public void setSystemInsets(Insets insets) {
        builder.setSystemWindowInsets(insets.toPlatformInsets());
    }

    public InsetsCompat build() {
        return new InsetsCompat(builder.build());
    }
}
