/*
 * Feeds an Android list with transactions grouped under date headers, each label coming from the
 * transaction's clearDate relative description. groupedRows maps each label, in first-seen order,
 * to a list whose first element is the header binding and whose other elements are item bindings.
 * visibleRows is the flattened concatenation of those lists, and getCount, getItem and getView
 * read it. addItem, setItems and removeItem keep the two structures in step. getView picks a
 * header or item layout for each row from the binding's hasLabel flag.
 */
package app.ui4;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import app.db.PaymentTitle;
import app.db.Transaction2;
import app.ui.EventIconAdapter;
import app.ui.FlexTotals;
import app.ui.SearchFilter;
import app.ui2.PdfShareUtils;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Group list adapter for the daily transactions.
 */
public final class GroupedListAdapter extends BaseAdapter implements Filterable {

    /** Adapter variant; variant 0 also strikes out dream and reversed entries. */
    public final int mode;

    /** Map to provide a scheme of the values to be shown on the list. */
    public final LinkedHashMap groupedRows;

    /** Calculated list of items (actually data structures). */
    public List visibleRows;

    /** Creation context. */
    public final Context context;

    /** The target account. */
    public final long accountId;

    /** Screen layout resolver. */
    public final LayoutInflater inflater;

    /**
     * Default constructor.
     *
     * @param mode adapter variant
     * @param accountId target account
     * @param context calling context
     */
    public GroupedListAdapter(final int mode,
            final long accountId,
            final Context context) {
        this.mode = mode;
        groupedRows = new LinkedHashMap();
        visibleRows = new ArrayList();
        this.context = context;
        this.accountId = accountId;
        this.inflater =
            (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Adds a new transaction to the adapter content.
     *
     * @param transaction the transaction object to add to the list
     */
    public void addItem(final Transaction2 transaction) {
        
        // A new label creates its group with the header binding first. The item is then inserted
        // at index 1, just after the header, so the most recently added transaction is shown first
        // in its group. visibleRows is rebuilt in full from all groups on every call.
        String label = transaction.clearDate.describeRelative(false);
        
        if (!groupedRows.containsKey(label)) {
            groupedRows.put(label, new ArrayList());
            ((List) groupedRows.get(label)).add(new ValueBinding(transaction, label));
        }
        
        ((List) groupedRows.get(label)).add(1, new ValueBinding(transaction, null));

        visibleRows.clear();
        for (Iterator it = groupedRows.keySet().iterator(); it.hasNext();) {
            label = (String) it.next();
            visibleRows.addAll((Collection) groupedRows.get(label));
        }
    }

    /**
     * Clears both structures, so the list stays empty until items are added again.
     */
    public void clearItems() {
        visibleRows.clear();
        groupedRows.clear();
    }

    /**
     * Gets the row transaction located at the specified position as listed
     * on the associated control.
     *
     * @param position target position
     */
    public ValueBinding rowAt(final int position) {
        return (ValueBinding) visibleRows.get(position);
    }

    /**
     * Adds the given transactions to the grouped rows and rebuilds the visible list.
     *
     * @param transactions the set to show
     * @return the visible rows
     */
    public final List setItems(final List transactions) {
        
        // Unlike addItem, items are appended at the end of their group, and groupedRows is not
        // cleared first. Calling this twice therefore keeps the earlier groups and adds to them;
        // call clearItems first to replace the content. The returned list is the adapter's own
        // visibleRows.
        visibleRows.clear();
        
        for (Iterator it = transactions.iterator(); it.hasNext();) {
            
            Transaction2 transaction = (Transaction2) it.next();
        
            String label = transaction.clearDate.describeRelative(false);
            if (!groupedRows.containsKey(label)) {
                groupedRows.put(label, new ArrayList());
                ((List) groupedRows.get(label)).add(new ValueBinding(transaction, label));
            }
            ((List) groupedRows.get(label)).add(new ValueBinding(transaction, null));
        }
        
        for (Iterator it = groupedRows.keySet().iterator(); it.hasNext();) {
            final String label = (String) it.next();
            visibleRows.addAll((Collection) groupedRows.get(label));
        }

        return visibleRows;
    }

    /**
     * Removes a transaction from the list.
     *
     * @param o the transaction to remove
     */
    public final void removeItem(final ValueBinding o) {
        // Header bindings and rows that are not currently visible are ignored. The group is found
        // again by recomputing the label from the owner's clearDate. A group of size two or less
        // holds only its header and this item, so both leave visibleRows and the label is dropped.
        // For example, removing the only item under a label also removes its header, while
        // removing one of three items keeps the header.
        if (visibleRows.contains(o) && !o.hasLabel) {
            
            String label = o.owner.clearDate.describeRelative(false);
            
            if (groupedRows.get(label) != null) {
                if (((List) groupedRows.get(label)).size() <= 2) {
                    for (Iterator it = ((List) groupedRows.get(label)).iterator(); it.hasNext();) {
                        final ValueBinding row = (ValueBinding) it.next();
                        visibleRows.remove(row);
                    }
                    groupedRows.remove(label);
                } else {
                    ((List) groupedRows.get(label)).remove(o);
                    visibleRows.remove(o);
                }
            }
        }
    }

    /**
     * {@inheritDoc}.
     */
    public int getCount() {
        return visibleRows.size();
    }

    /**
     * Mode 0 builds its SearchFilter with 17, and every other mode builds it with 20.
     */
    public Filter getFilter() {
        switch (mode) {
            case 0:
                return new SearchFilter(this, 17);
            default:
                return new SearchFilter(this, 20);
        }
    }

    /**
     * {@inheritDoc}.
     */
    public Object getItem(int position) {
        return (ValueBinding) visibleRows.get(position);
    }

    /**
     * {@inheritDoc}.
     */
    public long getItemId(int position) {
        // The id is the position itself, so a row's id changes whenever rows are added or removed
        // before it.
        return position;
    }

    /**
     * {@inheritDoc}.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        
        // A new view is inflated on every call, whatever convertView holds. A null binding returns
        // convertView unchanged.
        TransactionRowHolder transactionRowHolder = null;

        final ValueBinding local = (ValueBinding) visibleRows.get(position);
        
        if (local != null) {
            if (local.hasLabel) {
                // Header rows show the owner's clearDate, formatted with the two pattern resources
                // and capitalized. They are inflated without a parent and marked not clickable.
                convertView = inflater.inflate(R.layout.row_header_lancam2, null);
                final HeaderViewHolder holder = new HeaderViewHolder();
                convertView.setClickable(false);
                holder.groupLabel =
                    (TextView) convertView.findViewById(R.id.txt_row_header_agrupamento);
                convertView.setTag(holder);
                holder.groupLabel.setText(PdfShareUtils.capitalize(local.owner.clearDate.formatWithFallback(
                        VMApp.context.getString(R.string.e_dd_mm),
                        VMApp.context.getString(R.string.dd_mm_yyyy))));

            } else {
                convertView = inflater.inflate(R.layout.row_conta_lanc_item2, parent, false);
                transactionRowHolder = new TransactionRowHolder();
                
                transactionRowHolder.marker = convertView.findViewById(R.id.vw_left_marker);
                transactionRowHolder.description = (TextView) convertView.findViewById(R.id.txt_conta_lanc_ds_lanc);
                transactionRowHolder.documentNumber = (TextView) convertView.findViewById(R.id.txt_conta_lanc_numero_doc);
                transactionRowHolder.amount = (TextView) convertView.findViewById(R.id.txt_conta_lanc_vlr_lanc);
                transactionRowHolder.observation = (TextView) convertView.findViewById(R.id.txt_conta_lanc_obs);
                transactionRowHolder.categoryIcon = (ImageView) convertView.findViewById(R.id.img_row_cat);
                transactionRowHolder.reconciledIcon = convertView.findViewById(R.id.img_conciliado);
                transactionRowHolder.transferredIcon = convertView.findViewById(R.id.img_transferido);
                transactionRowHolder.dreamIcon = convertView.findViewById(R.id.img_sonho);
                transactionRowHolder.statusText = (TextView) convertView.findViewById(R.id.txt_status_titulo);
                
                convertView.setTag(transactionRowHolder);

                // Rows linked to an original entry show that entry's balance status text and hide
                // the category icon. Rows without one show the icon for iconKind and hide the
                // status text.
                final boolean hasOriginalEntry = local.owner.originalEntry != null;
                final boolean isExpense = mode == 0 && hasOriginalEntry &&
                        local.owner.originalEntry.isDespesa();

                // The left marker is hidden on every item row.
                transactionRowHolder.marker.setVisibility(View.INVISIBLE);

                if (hasOriginalEntry) {
                    transactionRowHolder.statusText.setText(PaymentTitle.statusFor(
                            local.owner.originalEntry.balance));
                }

                transactionRowHolder.categoryIcon.setVisibility(
                        hasOriginalEntry ? View.GONE : View.VISIBLE);
                transactionRowHolder.categoryIcon.setImageResource(
                        EventIconAdapter.iconForCode(local.owner.iconKind));

                transactionRowHolder.statusText.setVisibility(   
                        hasOriginalEntry ? View.VISIBLE : View.GONE);
                transactionRowHolder.description.setText(local.owner.memo);
                transactionRowHolder.amount.setText(
                        PdfShareUtils.formatDecimal(local.owner.signedValue()));
                // Strike-through is applied only in mode 0, for type "SNO" or reversed entries.
                // The amount turns red for debits in every mode.
                if (mode == 0) {
                    FlexTotals.setStrikeThrough(
                            transactionRowHolder.description,
                            "SNO".equals(local.owner.type) || local.owner.isReversed());
                    FlexTotals.setStrikeThrough(transactionRowHolder.amount,
                            "SNO".equals(local.owner.type) || local.owner.isReversed());
                }
                FlexTotals.setRedIf(transactionRowHolder.amount, local.owner.isDebit());
                // Document number and notes are hidden when empty. The reconciled, transferred and
                // dream icons follow isConciliated, a transferred value of "S" and type "SNO"
                // respectively.
                transactionRowHolder.documentNumber.setVisibility(
                        local.owner.document.length() == 0 ? View.GONE : View.VISIBLE);
                transactionRowHolder.documentNumber.setText(local.owner.document);
                transactionRowHolder.observation.setVisibility(
                        local.owner.notes.length() == 0 ? View.GONE : View.VISIBLE);
                transactionRowHolder.observation.setText(local.owner.notes);
                transactionRowHolder.reconciledIcon.setVisibility(
                        local.owner.isConciliated() ? View.VISIBLE : View.GONE);
                transactionRowHolder.transferredIcon.setVisibility(
                        local.owner.transferred.equals("S") ? View.VISIBLE : View.GONE);
                transactionRowHolder.dreamIcon.setVisibility(
                        "SNO".equals(local.owner.type) ? View.VISIBLE : View.GONE);
            }
        }
        
        return convertView;
    }
}
