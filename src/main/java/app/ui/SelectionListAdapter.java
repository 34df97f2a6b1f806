/*
 * Adapter for two selectable lists, chosen by the mode fixed at construction: mode 0 shows
 * Currency entries with a flag and a 'code - name (symbol)' label, and any other mode shows
 * Category entries indented by level with a select or unselect mark. Count, lookups and rows all
 * read visibleItems, which starts as the same list as items. Both modes recycle the passed view
 * through a holder stored as its tag.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import app.db.Category;
import app.ui2.Currency;
import app.ui4.ListItemClickListener;
import app.ui4.PagamentoViewHolder;

import java.util.ArrayList;
import java.util.List;

public final class SelectionListAdapter extends BaseAdapter {
    public final LayoutInflater inflater;
    public final int mode;
    public final List items;
    /**
     * Not final; replacing it changes what the list shows while items keeps the list given at
     * construction.
     */
    public List visibleItems;

    public SelectionListAdapter(Context context, ArrayList moedas, int i) {
        this.mode = i;
        // Mode 1 gets the inflater from the system service and every other mode from
        // LayoutInflater.from; both list fields start as the same list object.
        switch (i) {
            case 1:
                this.items = moedas;
                this.visibleItems = moedas;
                this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
                return;
            default:
                this.items = moedas;
                this.visibleItems = moedas;
                this.inflater = LayoutInflater.from(context);
                return;
        }
    }

    @Override // android.widget.Adapter
    public long getItemId(int i) {
        // Mode 0 reports 0 for every row; other modes use the position.
        switch (this.mode) {
            case 0:
                return 0L;
            default:
                return i;
        }
    }

    @Override // android.widget.Adapter
    public int getCount() {
        switch (this.mode) {
            case 0:
                return this.visibleItems.size();
            default:
                return this.visibleItems.size();
        }
    }

    @Override // android.widget.Adapter
    public Object getItem(int i) {
        switch (this.mode) {
            case 0:
                return this.visibleItems.get(i);
            default:
                // The cast makes a non-Category entry throw here in category mode.
                return (Category) this.visibleItems.get(i);
        }
    }

    @Override // android.widget.Adapter
    public View getView(int rows, View cat, ViewGroup view) {
        switch (this.mode) {
            case 0:
                Currency currency = (Currency) this.visibleItems.get(rows);
                // A null entry returns the passed view as is, which may itself be null.
                if (currency == null) {
                    return cat;
                }
                MenuItemViewHolder cellHolder;
                if (cat == null) {
                    cat = this.inflater.inflate(R.layout.row_moedas, view, false);
                    cellHolder = new MenuItemViewHolder();
                    cellHolder.iconView = (ImageView) cat.findViewById(R.id.img_taxa_flag);
                    cellHolder.textView = (TextView) cat.findViewById(R.id.row_moeda);
                    cat.setTag(cellHolder);
                } else {
                    cellHolder = (MenuItemViewHolder) cat.getTag();
                }
                String cat2 = currency.code + " - " + currency.name;
                String str = currency.symbol;
                // The symbol must not be null; when empty it is left out, e.g. code BRL, name Real
                // and symbol R$ give 'BRL - Real (R$)', and with no symbol just 'BRL - Real'.
                if (!str.equals("")) {
                    cat2 = cat2.concat(" (" + str + ")");
                }
                cellHolder.iconView.setImageResource(currency.getFlagResource());
                cellHolder.textView.setText(cat2);
                return cat;
            default:
                Category cat3 = (Category) this.visibleItems.get(rows);
                if (cat3 == null) {
                    return cat;
                }
                PagamentoViewHolder cellHolder2;
                if (cat == null) {
                    cat = this.inflater.inflate(R.layout.row_cat_finan_multi_select_list, view, false);
                    cellHolder2 = new PagamentoViewHolder();
                    // groupView takes the level view, dueDateView the type text, moneyView
                    // img_select and recurrenceView img_unselect; the code below uses them in
                    // those roles.
                    cellHolder2.groupView = (TextView) cat.findViewById(R.id.txt_cat_finan_nivel);
                    cellHolder2.boletoView = (ImageView) cat.findViewById(R.id.img_cat_finan_list);
                    cellHolder2.nameView = (TextView) cat.findViewById(R.id.txt_cat_finan_ds_cat);
                    cellHolder2.dueDateView = (TextView) cat.findViewById(R.id.txt_cat_finan_tipo);
                    cellHolder2.moneyView = (ImageView) cat.findViewById(R.id.img_select);
                    cellHolder2.recurrenceView = (ImageView) cat.findViewById(R.id.img_unselect);
                    cat.setTag(cellHolder2);
                } else {
                    cellHolder2 = (PagamentoViewHolder) cat.getTag();
                }
                // Indent the row according to the category level
                cellHolder2.groupView.setWidth(cat3.maxValue * 45);
                // The width set just above is maxValue times 45 pixels, e.g. level 2 gives 90 and
                // level 0 none.
                cellHolder2.boletoView.setImageResource(cat3.iconRes());
                cellHolder2.nameView.setText(cat3.categoryName);
                // The type label shows only for selected entries: sortOrder 1 gives categ, 2 gives
                // subcat, anything else empty text.
                if (cat3.selected) {
                    TextView typeView = cellHolder2.dueDateView;
                    int rows2 = cat3.sortOrder;
                    CharSequence str2 = "";
                    if (rows2 == 1) {
                        str2 = VMApp.currentApp.getString(R.string.categ);
                    } else if (rows2 == 2) {
                        str2 = VMApp.currentApp.getString(R.string.subcat);
                    }
                    typeView.setText(str2);
                } else {
                    // Unselected rows clear the label so a recycled row keeps no old text.
                    cellHolder2.dueDateView.setText("");
                }
                // 0 is VISIBLE and 8 GONE, so exactly one mark shows: img_select when selected,
                // img_unselect otherwise.
                cellHolder2.moneyView.setVisibility(cat3.selected ? 0 : 8);
                cellHolder2.recurrenceView.setVisibility(cat3.selected ? 8 : 0);
                // The row ends with one ListItemClickListener for the parent view and this
                // position, replacing any listener left on a recycled row.
                cat.setOnClickListener(null);
                cat.setOnClickListener(new ListItemClickListener(view, rows, 0));
                cat.setOnClickListener(null);
                cat.setOnClickListener(new ListItemClickListener(view, rows, 0));
                return cat;
        }
    }
}
