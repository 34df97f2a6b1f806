// Stand-in for AppCompat's ActionMode.Callback under its shortened name: c when the mode is
// created, i before it is shown again, k when an item is chosen, d when it ends.
package j;

import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;

public interface a_2 {
    boolean c(b_2 mode, MenuBuilder menu);

    boolean i(b_2 mode, MenuBuilder menu);

    boolean k(b_2 mode, MenuItem item);

    void d(b_2 mode);
}
