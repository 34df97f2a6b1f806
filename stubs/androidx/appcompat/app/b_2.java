// Stand-in for AndroidX ActionBarDrawerToggle.Delegate under its shortened name: how a drawer toggle
// reaches the action bar. a whether the up button shows, b the bar's themed context, c sets the up
// indicator and its description, d the theme's up indicator, e sets the description alone.
package androidx.appcompat.app;

import android.content.Context;
import android.graphics.drawable.Drawable;

public interface b_2 {
    boolean a();

    Context b();

    void c(Drawable upDrawable, int contentDescRes);

    Drawable d();

    void e(int contentDescRes);
}
