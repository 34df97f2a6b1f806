/*
 * Backs an expandable list. Each group is an entry cast to Holder and read through its holderItem
 * SalesOrder, and its children are that order's items, cast to OrderItem2. Counts, ids and views
 * are all worked out on demand from the entries list, which is kept by reference rather than
 * copied. Group rows show the order number and date, the customer, the total and the flex value.
 * Child rows show the product description, the quantity and the item's flex value.
 */
package app.ui4;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import app.db.Holder;
import app.db.OrderItem2;
import app.db.SalesOrder;
import app.ui.FlexTotals;
import app.ui2.PdfShareUtils;

import com.lannotro.vendas.R;

import java.util.ArrayList;

/**
 * The flex screen's list: one group per order of the flex period (the Holders that the flex load
 * collects, customer, charge and items already loaded), its items as children, each with the flex
 * it used; negative flex shows in red.
 */
public final class FlexListAdapter extends BaseExpandableListAdapter {
    public final LayoutInflater inflater;
    /**
     * Each element must be a Holder with a non-null holderItem, because every accessor casts
     * without checking.
     */
    public final ArrayList entries;

    public FlexListAdapter(Activity activity, ArrayList entries) {
        this.inflater = LayoutInflater.from(activity);
        this.entries = entries;
    }

    @Override
    public final int getGroupCount() {
        return entries.size();
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        // The child count is the size of the order's items list, so an order with no items is a
        // group that expands to nothing.
        return ((Holder) entries.get(groupPosition)).holderItem.items.size();
    }

    @Override
    public final Object getGroup(int groupPosition) {
        return entries.get(groupPosition);
    }

    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        return ((Holder) entries.get(groupPosition)).holderItem.items.get(childPosition);
    }

    @Override
    public final long getGroupId(int groupPosition) {
        // The order id serves as the group id. Because hasStableIds returns false, the list does
        // not rely on these ids across data changes.
        return ((Holder) entries.get(groupPosition)).holderItem.orderId;
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        // A child's id is just its position within the group.
        return childPosition;
    }

    @Override
    public final boolean hasStableIds() {
        return false;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row is reused when one is given, and row_flex_pedido is inflated only
        // otherwise. Every text is set on each call, so a reused row keeps no stale values.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.row_flex_pedido, parent, false);
        SalesOrder order = ((Holder) entries.get(groupPosition)).holderItem;
        ((TextView) view.findViewById(R.id.txt_flex_pedido)).setText(order.orderNumber + "  " + (order.orderDate == null ? "" : order.orderDate.formatDate()));
        ((TextView) view.findViewById(R.id.txt_flex_cliente)).setText(order.customer.displayName());
        ((TextView) view.findViewById(R.id.txt_flex_vlr_total)).setText(PdfShareUtils.formatCurrency(order.totalValue));
        TextView flexText = (TextView) view.findViewById(R.id.txt_flex_vlr_pedido);
        flexText.setText(PdfShareUtils.formatCurrency(order.flexValue));
        // colorNegativeRed gets the raw flex value so it can choose the colour by its sign.
        FlexTotals.colorNegativeRed(flexText, order.flexValue);
        return view;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.row_flex_item, parent, false);
        OrderItem2 item = (OrderItem2) getChild(groupPosition, childPosition);
        ((TextView) view.findViewById(R.id.txt_flex_item)).setText(item.product == null ? "" : item.product.description);
        ((TextView) view.findViewById(R.id.txt_flex_item_qtde)).setText(PdfShareUtils.formatWithPattern("#,###,###.###", item.quantity));
        TextView flexText = (TextView) view.findViewById(R.id.txt_flex_item_vlr);
        flexText.setText(PdfShareUtils.formatCurrency(item.flexValue));
        FlexTotals.colorNegativeRed(flexText, item.flexValue);
        return view;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children cannot be selected, so item rows take no clicks.
        return false;
    }
}
