/*
 * Feeds an expandable list with one header row per CargaItem2 and one child row per item of that
 * entry's order. A header shows the customer code and name, the order total, the charge label and
 * the order number. A child shows the product reference, description, unit and quantity. The list
 * passed in is held by reference, not copied. Each header's overflow icon gets a ClickDispatcher
 * carrying this adapter and that header's entry.
 */
package app.ui4;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lannotro.vendas.R;

import java.util.ArrayList;
import java.util.List;

import app.db.CargaItem2;
import app.db.OrderItem2;
import app.db.Product;
import app.ui.CargaFragment;
import app.ui2.PdfShareUtils;
import app.ui3.ClickDispatcher;

/**
 * Each group is a CargaItem2, and its children are the order items of that group's order.
 */
public final class CargaExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Positions index this list directly, and every element must be a CargaItem2 whose order has a
     * non-null items list.
     */
    public final List groups;
    public final LayoutInflater inflater;
    public final CargaFragment listener;

    /**
     * The fragment is stored as the listener that the row menus call back.
     */
    public CargaExpandableAdapter(FragmentActivity activity, ArrayList groups, CargaFragment fragment) {
        this.groups = groups;
        this.listener = fragment;
        // One inflater is fetched at construction and reused for every group and child row.
        this.inflater = (LayoutInflater) activity.
            getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        // A position outside the order's item list throws from List.get rather than returning
        // null.
        return (OrderItem2) ((CargaItem2) this.groups.get(groupPosition)).order.items.get(childPosition);
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        // The id is just the child's position within its group.
        return (long) childPosition;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                   View convertView, ViewGroup parent) {
        OrderItem2 orderItem = (OrderItem2) getChild(groupPosition, childPosition);

        if (orderItem == null) {
            // Only a null entry in the item list reaches this, and the recycled view is handed
            // back as it is, which may itself be null.
            return convertView;
        }

        // Recycled views are reused as they are, and a new row is inflated without a parent only
        // when there is nothing to recycle.
        View cview = convertView != null ? convertView : this.inflater.inflate(R.layout.row_carga_item, null);

        TextView txt_codigo = cview.findViewById(R.id.txt_carga_codigo);
        TextView txt_ds_mat = cview.findViewById(R.id.txt_carga_ds_mat);
        TextView txt_idum = cview.findViewById(R.id.txt_carga_idum);
        TextView txt_qtde = cview.findViewById(R.id.txt_carga_qtde);

        if(orderItem.product == null) {
            // The empty Product is stored back on the order item, so later binds of the same item
            // reuse it instead of creating another.
            orderItem.product = new Product();
        }

        txt_codigo.setText(orderItem.product.reference);
        txt_ds_mat.setText(orderItem.product.description);
        txt_idum.setText(orderItem.product.unitId);
        // The pattern allows up to three fraction digits, so fractional quantities are shown.
        txt_qtde.setText(PdfShareUtils.formatWithPattern(
            "#,###,###.###", orderItem.quantity));

        return cview;
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        return ((CargaItem2) this.groups.get(groupPosition)).order.items.size();
    }

    @Override
    public final Object getGroup(int groupPosition) {
        return this.groups.get(groupPosition);
    }

    @Override
    public final int getGroupCount() {
        return this.groups.size();
    }

    @Override
    public final long getGroupId(int groupPosition) {
        // As with children, the group id is only its position.
        return (long) groupPosition;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded,
                                   View convertView, ViewGroup parent) {
        CargaItem2 carga = (CargaItem2) this.groups.get(groupPosition);
        View _convertView = convertView != null ? convertView : this.inflater.inflate(
            R.layout.carga_group_item, null
        );

        TextView txt_carga_cod_header = _convertView.findViewById(R.id.txt_carga_cod_header);
        TextView txt_carga_nome_header = _convertView.findViewById(R.id.txt_carga_nome_header);
        TextView txt_carga_vlr_total_group = _convertView.findViewById(R.id.txt_carga_vlr_total_group);
        View img_menu_overflow = _convertView.findViewById(R.id.img_menu_overflow);
        TextView txt_carga_forma_cob_group = _convertView.findViewById(R.id.txt_carga_forma_cob_group);
        TextView txt_carga_nro_pedido_group = _convertView.findViewById(R.id.txt_carga_nro_pedido_group);

        // Captured for the dispatcher below, which receives the adapter itself.
        final CargaExpandableAdapter adapter = this;

        // The order's customer and charge must be non-null, or binding the header throws.
        txt_carga_cod_header.setText(carga.order.customer.sidEmpresa);
        txt_carga_nome_header.setText(carga.order.customer.displayName());
        txt_carga_vlr_total_group.setText(PdfShareUtils.formatCurrency(carga.order.totalValue));
        txt_carga_forma_cob_group.setText(carga.order.charge.label);
        txt_carga_nro_pedido_group.setText(carga.order.orderNumber);
        // A new dispatcher is attached on every bind, carrying action code 8 and the current
        // entry. A recycled header therefore never keeps the listener of the group it showed
        // before.
        img_menu_overflow.setOnClickListener(new ClickDispatcher(8, adapter, carga));

        return _convertView;
    }

    @Override
    public final boolean hasStableIds() {
        return true;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the expandable list deliver child click events.
        return true;
    }
}
