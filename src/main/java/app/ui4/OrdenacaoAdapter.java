/*
 * Backs a list view in one of two modes fixed by the constructor: mode 0 draws payment entries
 * from the list in source, and mode 1 draws carts from items, using the CartActionListener in
 * source to reach its activity for localized strings. Each mode inflates its own row layout once
 * and keeps the child views in a holder stored as the view's tag, so recycled rows skip the
 * lookups. Both modes show a left marker only on the row whose index equals selectedPosition, and
 * getView reads that field on each call.
 */
package app.ui4;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.db.Cart;
import app.db.PaymentEntry;
import app.report.CartActionListener;
import app.report.OrderUtils;
import app.ui2.Currency;

import com.lannotro.vendas.R;

import java.util.ArrayList;
import java.util.List;

public final class OrdenacaoAdapter
    extends BaseAdapter
{
    /**
     * Index of the highlighted row; -1 matches no index, so no marker shows until a caller sets
     * it.
     */
    public int selectedPosition = -1;
    public final LayoutInflater inflater;
    /**
     * Both constructors store the list here, but only mode 1 reads it; mode 0 reads source
     * instead.
     */
    public final List items;
    /**
     * Holds the list in mode 0 and the listener in mode 1, so every cast of it depends on mode;
     * being public and mutable, reassigning it in mode 0 changes what the adapter shows.
     */
    public Object source;
    /**
     * Set once per constructor: 0 for payment entries, 1 for carts.
     */
    public final int mode;

    @Override
    public final int getCount() {
        // In mode 0 the count comes from source, which starts out as the same list as items.
        switch(mode) {
            case 0: {
                return ((List) source).size();
            }
            default: {
                return items.size();
            }
        }
    }

    @Override
    public final Object getItem(int index) {
        switch(mode) {
            case 0: {
                return ((List) source).get(index);
            }
            default: {
                return items.get(index);
            }
        }
    }

    @Override
    public final long getItemId(int index) {
        switch(mode) {
            case 0: {
                return index;
            }
            default: {
                return index;
            }
        }
    }

    @Override
    public final View getView(int index, View view, ViewGroup viewGroup) {
        switch(mode) {
            case 0: {

                ItemViewHolder holder;
                // Mode 0 expects only PaymentEntry objects in the list; a null entry returns the
                // passed-in view untouched.
                PaymentEntry paymentEntry = (PaymentEntry) ((List) source).get(index);
                if(paymentEntry == null) {
                    return view;
                }
                // The holder type must match the layout, and since mode never changes, every
                // recycled view's tag is an ItemViewHolder.
                if(view == null) {
                    view = inflater.inflate(R.layout.row_moeda_ordenacao, viewGroup, false);
                    holder = new ItemViewHolder();
                    holder.divider = view.findViewById(R.id.vw_left_marker);
                    holder.firstIcon = (ImageView) view.findViewById(R.id.img_taxa_flag);
                    holder.title = (TextView) view.findViewById(R.id.txt_taxa_sigla_moeda);
                    holder.subtitle = (TextView) view.findViewById(R.id.txt_taxa_nome_moeda);
                    holder.secondIcon = (ImageView) view.findViewById(R.id.img_select);
                    holder.thirdIcon = (ImageView) view.findViewById(R.id.img_unselect);
                    view.setTag(holder);
                }
                else {
                    holder = (ItemViewHolder) view.getTag();
                }
                // The flag is set only for a resource id above 0; otherwise the icon keeps what
                // the row showed before.
                int flagResId = Currency.getFlagResId(paymentEntry.name);
                if(flagResId > 0) {
                    holder.firstIcon.setImageResource(flagResId);
                }
                holder.title.setText(paymentEntry.name);
                holder.subtitle.setText(paymentEntry.type);
                holder.divider.setVisibility(index == selectedPosition ? View.VISIBLE : View.INVISIBLE);
                // Exactly one of the two select icons is visible: the second when the entry is
                // active, the third when it is not.
                holder.secondIcon.setVisibility(paymentEntry.active ? View.VISIBLE : View.GONE);
                holder.thirdIcon.setVisibility(paymentEntry.active ? View.GONE : View.VISIBLE);
                // Both icons get a new listener carrying this row's index and the value 1, so a
                // tap on either one is reported the same way for the current position.
                holder.secondIcon.setOnClickListener(null);
                holder.secondIcon.setOnClickListener(new ListItemClickListener(viewGroup, index, 1));
                holder.thirdIcon.setOnClickListener(null);
                holder.thirdIcon.setOnClickListener(new ListItemClickListener(viewGroup, index, 1));
                return view;
            }
            default: {
                Object item = this.items.get(index);
                if(item == null) {
                    return view;
                }
                TextViewHolder holder;
                if(view == null) {
                    view = inflater.inflate(R.layout.row_ordenacao, viewGroup, false);
                    holder = new TextViewHolder();
                    holder.indicator = view.findViewById(R.id.vw_left_marker);
                    holder.label = (TextView) view.findViewById(R.id.txt_row_ds);
                    view.setTag(holder);
                }
                else {
                    holder = (TextViewHolder) view.getTag();
                }
                TextView label = holder.label;

                // In mode 1 source holds the listener; its activity supplies the Context for the
                // strings below.
                CartActionListener cartActionListener = (CartActionListener)source;
                Cart cart = (Cart) item;
                String cartDescription = cart.cartDescription;
                long companyId = cart.companyId;
                Context context = cartActionListener.activity;
                // Five parts are passed: the description, a space, the modelo text only when
                // companyId is 0, a space, and the inativo2 text only when the cart is not active;
                // absent markers are passed as empty strings.
                label.setText(OrderUtils.concatFive(cartDescription, " ",
                        companyId == 0L ? context.getString(R.string.modelo) : "", " ",
                        !cart.isActive() ? context.getString(R.string.inativo2) : ""));

                holder.indicator.setVisibility(index == selectedPosition ? View.VISIBLE : View.INVISIBLE);
                return view;
            }
        }
    }

    /**
     * Mode 0: the same list backs both items and source.
     */
    public OrdenacaoAdapter(Context context, ArrayList items) {
        super();
        this.mode = 0;
        this.items = items;
        this.source = items;
        // The inflater comes from the context's system service named layout_inflater.
        this.inflater = ((LayoutInflater)context.getSystemService("layout_inflater"));
    }

    /**
     * Mode 1: items holds the carts and source keeps the listener.
     */
    public OrdenacaoAdapter(Context context, ArrayList items, CartActionListener listener) {
        super();
        this.mode = 1;
        this.items = items;
        this.source = listener;
        this.inflater = ((LayoutInflater)context.getSystemService("layout_inflater"));
    }
}
