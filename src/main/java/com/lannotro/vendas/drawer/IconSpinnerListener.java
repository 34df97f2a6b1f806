/*
 * Records the icon chosen in a spinner onto a category by storing the Integer item at the selected
 * position as the category's icon id; clearing the selection keeps the last icon.
 */
package com.lannotro.vendas.drawer;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;

import app.db.Category;
import app.ui.EventIconAdapter;

/**
 * item selection listener
 *
 */
public final class IconSpinnerListener implements OnItemSelectedListener
{
    public final Category category;

    /**
     * constructor
     *
     */
    public IconSpinnerListener(Category category)
    {
        super();
        this.category = category;
    }

    /** {@inheritDoc} */
    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
    {
        // The cast requires the spinner to use an EventIconAdapter whose items are Integers.
        ArrayAdapter spinnerAdapter = (EventIconAdapter) adapterView.getAdapter();
        category.iconId = ((Integer) spinnerAdapter.getItem(position)).intValue();
    }

    /** {@inheritDoc} */
    @Override
    public final void onNothingSelected(AdapterView<?> adapterview)
    {
    }
}
