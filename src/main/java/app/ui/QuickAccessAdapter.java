/*
 * Lists drawer shortcuts as selectable rows, each showing an icon, a group title and a title, plus
 * a checkbox and a selected or unselected image. Selection lives outside the items, in the
 * LinkedHashMap held by the owner HomeMenu's extra and keyed by item key, and every getView
 * recomputes item.checked from it. Checkbox changes go to one shared CheckedChangeDispatcher,
 * which gets the DrawerItem from the checkbox tag.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter.CheckedChangeDispatcher;
import app.drawer.handlers.DrawerItem;
import app.home.HomeMenu;
import app.sync.JobSyncHelper;

import com.bumptech.glide.ScreenHolder;
import com.lannotro.vendas.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public final class QuickAccessAdapter extends BaseAdapter {
    public final HomeMenu owner;
    /**
     * items starts as the same list as allItems; only items drives the count, the lookups and the
     * views.
     */
    public final List allItems;
    public List items;
    public final JobSyncHelper selectionStore;
    public final CheckedChangeDispatcher checkListener = new CheckedChangeDispatcher(this, 13);
    public final LayoutInflater inflater;

    public QuickAccessAdapter(Context context, HomeMenu owner, ArrayList items, JobSyncHelper store) {
        this.allItems = items;
        this.items = items;
        this.selectionStore = store;
        this.inflater = LayoutInflater.from(context);
        this.owner = owner;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        DrawerItem item = (DrawerItem) items.get(position);

        if (item == null) return view;

        SelectionRowHolder holder;

        if (view == null) {
            view = inflater.inflate(R.layout.row_acesso_rapido, parent, false);
            holder = new SelectionRowHolder();
            holder.badge = (ImageView) view.findViewById(R.id.img_row);
            holder.description = (TextView) view.findViewById(R.id.row_header);
            holder.reference = (TextView) view.findViewById(R.id.row_text);
            holder.checkBox = (CheckBox) view.findViewById(R.id.chk_dialog);
            holder.avatar = (ImageView) view.findViewById(R.id.img_select);
            view.setTag(holder);
        } else {
            holder = (SelectionRowHolder) view.getTag();
        }
        holder.badge.setImageResource(item.iconRes);
        holder.description.setText(item.group == null ? "" : item.group.title);
        holder.reference.setText(item.title);

        // Example: with the map holding keys a and b, an item with key b binds checked and shows
        // img_selected, while one with key c binds unchecked.
        LinkedHashMap selected = (LinkedHashMap) ((ScreenHolder) owner.extra).f;
        item.checked = selected.containsKey(item.key);

        holder.avatar.setImageResource(item.checked ? R.drawable.img_selected : R.drawable.img_un_selected);

        // Detaching before setChecked keeps a recycled checkbox from sending its state change to
        // the shared dispatcher. The tag is set first, so it already carries this row's item once
        // the listener is reattached.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setTag(item);
        holder.checkBox.setChecked(item.checked);
        holder.checkBox.setOnCheckedChangeListener(checkListener);

        return view;
    }
}
