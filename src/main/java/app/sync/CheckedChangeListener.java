package app.sync;

import android.widget.CompoundButton;

import app.ui3.DataLoadTask;
import app.ui3.ExpandableListPanel;

/**
 * The entries and exits buttons of a product's lot sheet (kind 2): the checked one loads the
 * sheet in the background, entries with their documents (DataLoadTask mode 0), exits by lot
 * (mode 1).
 */
public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final ExpandableListPanel sheet;
    public final CompoundButton exitsButton;

    public CheckedChangeListener(int kind, ExpandableListPanel sheet, CompoundButton exitsButton) {
        this.kind = kind;
        this.sheet = sheet;
        this.exitsButton = exitsButton;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        if (!checked) {
            return;
        }
        new Thread(new DataLoadTask(this.sheet, button == this.exitsButton ? 1 : 0)).start();
    }
}
