/*
 * Adapts a list for a ListView in one of two modes. Mode 0 shows InstalledAppItem rows with their
 * summary, and any other mode shows AppEntry rows with their label, each with its icon in the
 * snippet_list_row layout. Every override reads the public items list, not the list given to the
 * ArrayAdapter constructor, and getView uses the public inflater. The constructor sets neither, so
 * both must be assigned before rows are drawn.
 */
package app.ui3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotro.vendas.R;

import java.util.List;

public final class ItemListAdapter extends ArrayAdapter {
    public LayoutInflater inflater;
    public List items;
    public final int mode;

    public ItemListAdapter(Context context, int resource, List objects, int mode) {
        super(context, resource, objects);
        this.mode = mode;
    }

    @Override
    public final int getCount() {
        switch (this.mode) {
            case 0:
                // A null items list reports 0 rows.
                return this.items != null ? this.items.size() : 0;
            default:
                return this.items != null ? this.items.size() : 0;
        }
    }

    @Override
    public final Object getItem(int position) {
        switch (this.mode) {
            case 0:
                return this.items != null ? (InstalledAppItem) this.items.get(position) : null;
            default:
                return this.items != null ? (AppEntry) this.items.get(position) : null;
        }
    }

    @Override
    public final long getItemId(int position) {
        switch (this.mode) {
            case 0:
                // The position doubles as the id, so an entry's id changes when the list is
                // reordered.
                return (long) position;
            default:
                return (long) position;
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        switch (this.mode) {
            case 0:
                // A recycled row is reused as it is; a new one is inflated only when none is
                // given.
                if (convertView == null) {
                    convertView =
                            this.inflater.inflate(R.layout.snippet_list_row, parent, false);
                }
                InstalledAppItem applicationInfo = (InstalledAppItem) this.items.get(position);
                // A null entry leaves the row's views untouched, so a recycled row keeps the text
                // and icon it had before.
                if (applicationInfo != null) {
                    String summary;
                    TextView appName = convertView.findViewById(R.id.app_name);
                    ImageView iconview = convertView.findViewById(R.id.app_icon);
                    summary = applicationInfo.summary;
                    appName.setText(summary);
                    iconview.setImageDrawable(applicationInfo.icon);
                }
                return convertView;
            default:
                if (convertView == null) {
                    convertView =
                            this.inflater.inflate(R.layout.snippet_list_row, parent, false);
                }
                AppEntry applicationInfo_ = (AppEntry) this.items.get(position);
                if (applicationInfo_ != null) {
                    String nome;
                    TextView appName = convertView.findViewById(R.id.app_name);
                    ImageView iconview = convertView.findViewById(R.id.app_icon);
                    nome = applicationInfo_.label;
                    appName.setText(nome);
                    iconview.setImageDrawable(applicationInfo_.icon);
                }
                return convertView;
        }
    }
}
