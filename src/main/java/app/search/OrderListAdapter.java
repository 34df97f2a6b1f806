/*
 * Feeds an expandable list of sales orders grouped by key. groups holds the keys in display order,
 * childrenByGroup maps each key to its orders, and groupValues maps each key to the value shown in
 * the group header. The mode fixed at construction picks the layouts. Mode 0 shows customer, order
 * label, date and total under headers holding a Double. Any other mode shows order number, date,
 * payment term, charge and total under headers holding an Amount, and each of its rows reacts to
 * clicks. The constructor stores the three collections by reference, so they must stay consistent
 * with each other while the list is shown.
 */
package app.search;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import app.report.Amount;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.ui3.ClickDispatcher;

import app.db.SalesOrder;

import app.util.AppUtils;

import app.ui2.PdfShareUtils;

public final class OrderListAdapter extends BaseExpandableListAdapter {
    /**
     * 0 selects the monitoring layouts. Every other value, including 1, takes the default branch
     * in the view methods.
     */
    public final int mode;
    public final Activity activity;
    /**
     * Keyed by the same objects as groups. The order of each list gives the child positions within
     * that group.
     */
    public final Map<?, ? extends List<?>> childrenByGroup;
    /**
     * Group keys by position. A key may be null, and the header then shows a placeholder string.
     */
    public final List<?> groups;
    /**
     * Per group key, holds a Double in mode 0 and an Amount in other modes. A key with no entry
     * throws a NullPointerException in getGroupView when the value is unboxed or read.
     */
    public final Map<?, ?> groupValues;

    /**
     * Keeps the caller's collections rather than copies, so after changing them the caller must
     * notify the adapter before the list redraws.
     */
    public OrderListAdapter(Activity activity, ArrayList<?> groups, LinkedHashMap<?, ? extends List<?>> childrenByGroup, LinkedHashMap<?, ?> groupValues, int mode) {
        this.mode = mode;
        switch (mode) {
            case 1:
                break;
            default:
                // the formatter is created but never kept
                new SimpleDateFormat("EEE");
                break;
        }
        this.activity = activity;
        this.childrenByGroup = childrenByGroup;
        this.groups = groups;
        this.groupValues = groupValues;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        switch (this.mode) {
            case 1:
            default:
                return true;
        }
    }

    public boolean hasStableIds() {
        switch (this.mode) {
            case 1:
            default:
                return true;
        }
    }

    /**
     * Reuses the recycled view when the list passes one. Because mode never changes for an
     * adapter, every recycled row already has the layout of its branch.
     */
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        switch (this.mode) {
            case 0:
                // Children are cast to SalesOrder, so every list in childrenByGroup must hold only
                // SalesOrder objects.
                SalesOrder salesOrder = (SalesOrder) getChild(groupPosition, childPosition);
                LayoutInflater layoutInflater = this.activity.getLayoutInflater();
                if (view == null) {
                    // Inflated without a parent, so layout parameters declared on the row's root
                    // are not applied.
                    view = layoutInflater.inflate(R.layout.row_monit_pedido2, null);
                }
                TextView nomeEmpresa = (TextView) view.findViewById(R.id.txt_monit_pedido_nome_empresa);
                TextView nroPedidoWeb = (TextView) view.findViewById(R.id.txt_monit_pedido_nro_pedido_web);
                TextView dtPedido = (TextView) view.findViewById(R.id.txt_monit_pedido_dt_pedido);
                TextView vlrTotalMonit = (TextView) view.findViewById(R.id.txt_monit_pedido_vlr_total);
                // Customer and orderDate are dereferenced without a null check, so every order
                // shown in this mode needs both.
                nomeEmpresa.setText(salesOrder.getCustomer().displayName());
                nroPedidoWeb.setText(AppUtils.getPcLabel(salesOrder));
                dtPedido.setText(salesOrder.orderDate.toDisplayString());
                vlrTotalMonit.setText(PdfShareUtils.formatCurrency(salesOrder.totalValue));
                return view;
            default:
                SalesOrder order = (SalesOrder) getChild(groupPosition, childPosition);
                LayoutInflater notaInflater = this.activity.getLayoutInflater();
                if (view == null) {
                    view = notaInflater.inflate(R.layout.row_nota, null);
                }
                // The listener is set again on every bind, so a recycled row acts on the order it
                // now shows and not on the one it was first built for.
                view.setOnClickListener(new ClickDispatcher(26, this, order));
                TextView nroPedido = (TextView) view.findViewById(R.id.txt_pedido_nro_pedido);
                TextView data = (TextView) view.findViewById(R.id.txt_pedido_dt_pedido);
                TextView condPag = (TextView) view.findViewById(R.id.txt_pedido_cond_pagto);
                TextView forma = (TextView) view.findViewById(R.id.txt_pedido_forma_pagto);
                TextView vlrTotal = (TextView) view.findViewById(R.id.txt_pedido_vlr_total);

                nroPedido.setText(order.orderNumber);
                data.setText(order.orderDate.toDisplayString());
                // Payment term and charge may be null. The row then shows an empty string, which
                // also clears stale text left from a recycled row.
                condPag.setText(order.paymentTerm == null ? "" : order.paymentTerm.name);
                forma.setText(order.charge != null ? order.charge.label : "");
                vlrTotal.setText(PdfShareUtils.formatCurrency(order.totalValue));
                return view;
        }
    }

    /**
     * Child ids are positions within their group, so the same id repeats across groups.
     */
    public long getChildId(int groupPosition, int childPosition) {
        switch (this.mode) {
            case 1:
            default:
                return (long) childPosition;
        }
    }

    /**
     * Both branches look up the list under the group key at that position. For example, groups
     * ["A","B"] with B mapped to [o1,o2] gives getChild(1,1) = o2. A key missing from
     * childrenByGroup throws a NullPointerException.
     */
    public Object getChild(int groupPosition, int childPosition) {
        switch (this.mode) {
            case 1:
                return ((List) this.childrenByGroup.get(this.groups.get(groupPosition))).get(childPosition);
            default:
                return ((List) this.childrenByGroup.get(this.groups.get(groupPosition))).get(childPosition);
        }
    }

    /**
     * Uses the same lookup as getChild, so every group key needs a list, even an empty one.
     */
    public int getChildrenCount(int groupPosition) {
        switch (this.mode) {
            case 1:
                return ((List) this.childrenByGroup.get(this.groups.get(groupPosition))).size();
            default:
                return ((List) this.childrenByGroup.get(this.groups.get(groupPosition))).size();
        }
    }

    public long getGroupId(int groupPosition) {
        switch (this.mode) {
            case 1:
            default:
                return (long) groupPosition;
        }
    }

    public Object getGroup(int groupPosition) {
        switch (this.mode) {
            case 1:
                return this.groups.get(groupPosition);
            default:
                return this.groups.get(groupPosition);
        }
    }

    public int getGroupCount() {
        switch (this.mode) {
            case 1:
                return this.groups.size();
            default:
                return this.groups.size();
        }
    }

    /**
     * The header value's type must match the mode: mode 0 unboxes a Double, and the other modes
     * read amount from an Amount.
     */
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        switch (this.mode) {
            case 0:
                Object obj = this.groups.get(groupPosition);
                double doubleValue = ((Double) this.groupValues.get(obj)).doubleValue();
                if (view == null) {
                    // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
                    view = ((LayoutInflater) this.activity.getSystemService("layout_inflater")).inflate(R.layout.monit_group_item2, null);
                }
                TextView nameView = (TextView) view.findViewById(R.id.txt_monit_group_header_vendedor);
                TextView typeView = (TextView) view.findViewById(R.id.txt_monit_group_header_vendedor_tipo);
                TextView valueView = (TextView) view.findViewById(R.id.txt_monit_group_header_valor);
                // Style 1 is Typeface.BOLD. Passing null as the family keeps the default typeface.
                nameView.setTypeface(null, 1);
                // A null key shows the nao_definido string. Any other key is cast to String.
                nameView.setText(obj == null ? VMApp.currentApp.getString(R.string.nao_definido) : (String) obj);
                valueView.setTypeface(null, 1);
                valueView.setText(PdfShareUtils.formatCurrency(doubleValue));
                return view;
            default:
                // The key is cast to String here, so in this mode groups must hold only Strings or
                // nulls.
                String groupName = (String) this.groups.get(groupPosition);
                Amount amount = (Amount) this.groupValues.get(groupName);
                Activity currentActivity = this.activity;
                if (view == null) {
                    view = ((LayoutInflater) currentActivity.getSystemService("layout_inflater")).inflate(R.layout.group_item, null);
                }
                TextView companyView = (TextView) view.findViewById(R.id.txt_group_header_vendedor);
                TextView totalView = (TextView) view.findViewById(R.id.txt_group_header_valor);
                companyView.setTypeface(null, 1);
                // A null group shows the sem_empresa string from the activity.
                companyView.setText(groupName == null ? currentActivity.getString(R.string.sem_empresa) : groupName);
                totalView.setTypeface(null, 1);
                totalView.setText(PdfShareUtils.formatCurrency(amount.amount));
                return view;
        }
    }
}
