package app.sync;

import android.graphics.Color;
import android.view.View;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import app.report.FormValues;
import app.ui2.FilterChipItem;

/**
 * The filter chips of a list screen: one chip per FilterChipItem in a ChipGroup, and the active
 * filters by key, each a FormValues of key, SQL condition and label (firstValue, secondValue,
 * thirdValue). A chip shows its filter's label while the filter is active. Screens name the same
 * steps differently, so each step answers to every name its callers use.
 * Built with a kind (0), the same class is the row of the transmission list (title, subtitle,
 * detail, icon, job and its order) or the state of a publish run (context, session, api client,
 * result code or status and message).
 */
public final class ChipFilterController {
    public final int kind;
    public Object title;
    public Object subtitle;
    public Object detail;
    public int iconRes;
    public Object job;
    public Object order;
    public Object tag;
    public Object context;
    public Object session;
    public Object api;
    public int resultCode;
    public int status;
    public Object message;

    public int textColor = Color.BLACK;
    public ChipGroup group;
    public boolean singleSelection;
    public final LinkedHashMap<String, FilterChipItem> items = new LinkedHashMap<>();
    public final ArrayList<String> fixedKeys = new ArrayList<>();
    public final HashMap<String, FormValues> chipMap = new HashMap<>();
    public final HashMap<String, FormValues> activeFilters = chipMap;
    public final HashMap<String, FormValues> filters = chipMap;
    public final HashMap<String, FormValues> selectedChips = chipMap;

    public ChipFilterController() {
        this(0);
    }

    public ChipFilterController(int kind) {
        this.kind = kind;
    }

    public void attach(ChipGroup group) {
        this.group = group;
    }

    public void attachTo(ChipGroup group) {
        attach(group);
    }

    public void attachChipGroup(ChipGroup group) {
        attach(group);
    }

    public void bindGroup(ChipGroup group) {
        attach(group);
    }

    public void bind(View group) {
        attach((ChipGroup) group);
    }

    /** Removes every chip and item; filters stay. */
    public void clear() {
        if (this.group != null) {
            this.group.removeAllViews();
        }
        this.items.clear();
        this.fixedKeys.clear();
    }

    public void clearChips() {
        clear();
    }

    public void setup() {
        clear();
    }

    public void setUpChips() {
        clear();
    }

    public void initialize() {
        clear();
    }

    public void prepare() {
        clear();
    }

    /** Drops every active filter and shows each chip with its own text again. */
    public void clearFilters() {
        this.chipMap.clear();
        for (FilterChipItem item : this.items.values()) {
            item.text = item.defaultText;
            if (item.chip != null) {
                item.chip.setChecked(false);
            }
            item.refreshView();
        }
    }

    public void reset() {
        clearFilters();
    }

    public void clearFilter() {
        clearFilters();
    }

    public void clearSelection() {
        clearFilters();
    }

    public void refresh() {
        clearFilters();
    }

    public void restoreState() {
        clearFilters();
    }

    public void enableSingleSelection() {
        this.singleSelection = true;
    }

    public void add(FilterChipItem item) {
        item.style = this;
        this.items.put(item.key, item);
    }

    public void addChip(FilterChipItem item) {
        add(item);
    }

    /** Adds an item that leads the row and is always shown, such as the clear chip. */
    public void addFirst(FilterChipItem item) {
        add(item);
        this.fixedKeys.add(item.key);
    }

    public void addLeading(FilterChipItem item) {
        addFirst(item);
    }

    public void addFixed(FilterChipItem item) {
        addFirst(item);
    }

    public void addClearChip(FilterChipItem item) {
        addFirst(item);
    }

    /** Makes a chip for each item that has none: fixed items first, then the others in order. */
    public void build() {
        ArrayList<FilterChipItem> ordered = new ArrayList<>();
        for (String key : this.fixedKeys) {
            ordered.add(this.items.get(key));
        }
        for (FilterChipItem item : this.items.values()) {
            if (!this.fixedKeys.contains(item.key)) {
                ordered.add(item);
            }
        }
        for (FilterChipItem item : ordered) {
            if (item.chip == null && this.group != null) {
                Chip chip = new Chip(this.group.getContext());
                chip.setCheckable(true);
                item.chip = chip;
                // An item made unselected is left out of the row.
                item.hidden = !item.selected && !this.fixedKeys.contains(item.key);
                this.group.addView(chip);
            }
            item.refreshView();
        }
    }

    public void render() {
        build();
    }

    public void updateVisibility() {
        build();
    }

    public FilterChipItem findChip(String key) {
        return this.items.get(key);
    }

    public FilterChipItem find(String key) {
        return findChip(key);
    }

    public FilterChipItem findItem(String key) {
        return findChip(key);
    }

    public FilterChipItem get(String key) {
        return findChip(key);
    }

    /** Makes the filter of key active with its SQL condition; a non-empty label goes on its chip. */
    public void putFilter(String key, String condition, String label) {
        FormValues values = new FormValues();
        values.firstValue = key;
        values.secondValue = condition;
        values.thirdValue = label;
        this.chipMap.put(key, values);
        FilterChipItem item = this.items.get(key);
        if (item != null) {
            item.text = label == null || label.isEmpty() ? item.defaultText : label;
            item.refreshView();
        }
        select(key);
    }

    public void setFilter(String key, String condition, String label) {
        putFilter(key, condition, label);
    }

    public void addFilter(String key, String condition, String label) {
        putFilter(key, condition, label);
    }

    public void applyFilter(String key, String condition, String label) {
        putFilter(key, condition, label);
    }

    public void addChip(String key, String condition, String label) {
        putFilter(key, condition, label);
    }

    /** The filter of key, to be removed. */
    public Filter findFilter(String key) {
        return new Filter(key);
    }

    public Filter getFilter(String key) {
        return findFilter(key);
    }

    public final class Filter {
        public final String key;

        Filter(String key) {
            this.key = key;
        }

        public void remove() {
            removeFilter(this.key);
        }
    }

    public void removeFilter(String key) {
        this.chipMap.remove(key);
        FilterChipItem item = this.items.get(key);
        if (item != null) {
            item.text = item.defaultText;
            if (item.chip != null) {
                item.chip.setChecked(false);
            }
            item.refreshView();
        }
    }

    /** Checks the chip of key; with single selection the other chips are unchecked. */
    public void select(String key) {
        for (FilterChipItem item : this.items.values()) {
            if (item.chip == null) {
                continue;
            }
            if (item.key.equals(key)) {
                item.chip.setChecked(true);
            } else if (this.singleSelection) {
                item.chip.setChecked(false);
            }
        }
    }
}
