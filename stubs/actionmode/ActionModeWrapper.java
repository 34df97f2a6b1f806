// Stand-in for AppCompat's SupportActionModeWrapper: the app's own action mode seen as a framework
// ActionMode; it keeps the title, subtitle, custom view and menu that the callback sets.
package actionmode;

import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.PopupMenu;

public final class ActionModeWrapper extends ActionMode {
    public final Context context;
    public final CompatActionMode wrappedMode;
    private CharSequence title;
    private CharSequence subtitle;
    private View customView;
    private Menu menu;

    public ActionModeWrapper(Context context, CompatActionMode wrappedMode) {
        this.context = context;
        this.wrappedMode = wrappedMode;
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
    }

    @Override
    public void setTitle(int resId) {
        this.title = context.getString(resId);
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        this.subtitle = subtitle;
    }

    @Override
    public void setSubtitle(int resId) {
        this.subtitle = context.getString(resId);
    }

    @Override
    public void setCustomView(View view) {
        this.customView = view;
    }

    @Override
    public void invalidate() {
    }

    /**
     * Empty in this stub; AppCompat's SupportActionModeWrapper passes finish and invalidate on to
     * the wrapped mode.
     */
    @Override
    public void finish() {
    }

    @Override
    public Menu getMenu() {
        if (menu == null) {
            menu = new PopupMenu(context, new View(context)).getMenu();
        }
        return menu;
    }

    @Override
    public CharSequence getTitle() {
        return title;
    }

    @Override
    public CharSequence getSubtitle() {
        return subtitle;
    }

    @Override
    public View getCustomView() {
        return customView;
    }

    @Override
    public MenuInflater getMenuInflater() {
        return new MenuInflater(context);
    }
}
