/*
 * ArrayAdapter whose getView passes the item at the position to StringUtils.asString and returns
 * the given convertView unchanged, which is null when the list supplies no recycled row.
 */
package app.ui4;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import app.engine.StringUtils;

public final class ItemArrayAdapter extends ArrayAdapter {
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        StringUtils.asString(this.getItem(position));
        return convertView;
    }

    public ItemArrayAdapter(Context context, int resource) {
        super(context, resource);
    }
}
