/*
 * Adapter for a spinner of CompanyProfile items. getView and getDropDownView both go through
 * bindRow, so the closed spinner and its drop-down list use the same layout and text view.
 */
package app.ui4;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.db.CompanyProfile;

/**
 * Spinner of the represented companies: each row shows the profile's display name in the
 * layout's text1 view.
 */
public final class UserSpinnerAdapter extends ArrayAdapter<CompanyProfile> {
    /**
     * The same layout id is given to ArrayAdapter and used by bindRow to inflate rows.
     */
    public int layoutId;
    /**
     * The constructor leaves this null, so the caller must set it before the first row is drawn.
     */
    public LayoutInflater inflater;

    public UserSpinnerAdapter(Context context, int layoutId) {
        super(context, layoutId);
        this.layoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindRow(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindRow(position, convertView, parent);
    }

    private View bindRow(int position, View view, ViewGroup parent) {
        // A recycled view is reused as it is; only a null view is inflated.
        if (view == null) {
            view = inflater.inflate(layoutId, parent, false);
        }
        // A null item shows an empty text instead of failing.
        CompanyProfile profile = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(profile == null ? "" : profile.getFullDisplayName());
        return view;
    }
}
