/*
 * Filter option shown as a Material chip, with a key, display text that starts as the default
 * text, a selection flag and a hidden flag.
 */
package app.ui2;

import android.view.View;

import app.sync.ChipFilterController;

import com.google.android.material.chip.Chip;

public final class FilterChipItem {
    public final String key;
    public String text;
    public final String defaultText;
    public Chip chip;
    public boolean selected = false;
    public boolean hidden;
    public ChipFilterController style;

    public FilterChipItem(String key, String defaultText) {
        this.key = key;
        this.defaultText = defaultText;

        // text has no initializer, so it is always null here and takes defaultText.
        if (this.text == null) {
            this.text = defaultText;
        }

        // This constructor always selects the item, and the three-argument one then overrides
        // that.
        this.selected = true;
    }

    public FilterChipItem(String key, String defaultText, boolean selected) {
        this(key, defaultText);
        this.selected = selected;
    }

    /**
     * Refresh the view associated with the item
     */
    public final void refreshView() {
        // Does nothing until a chip is attached, and style must be set by then. The method can
        // hide the chip but never makes it visible again.
        if (chip == null) return;

        chip.setText(this.text);
        chip.setTextColor(style.textColor);
        if (hidden) {
            chip.setVisibility(View.GONE);
        }
    }
}
