// Stand-in for AndroidX PopupMenu.OnMenuItemClickListener under its shortened name.
package androidx.appcompat.widget;

public interface k1_2 extends android.widget.PopupMenu.OnMenuItemClickListener {
}
