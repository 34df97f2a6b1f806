package app.ui3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter.ObjectCallback;
import app.db.OrderTotals;
import app.db.OrderWithItems;
import app.ui.ActionClickListener2;
import app.ui.CheckChangeListener;
import app.ui2.DateValue;
import app.ui2.PdfShareUtils;

import com.lannotro.vendas.R;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Installment list of an installment dialog. The rows are OrderWithItems for an InstallmentDialog
 * and OrderTotals for an InstallmentDialog2; totals holds the matching ItemTotals or PaymentTotals,
 * and callback is told after every change of the rows.
 */
public final class ListaActions extends ArrayAdapter {
    public final Object dialog;
    public final Context context;
    public final boolean readOnly;
    public final ObjectCallback callback;
    // Told (as an OrderListener) when a row of an InstallmentDialog2 is picked.
    public final Object orderListener;
    public final Object totals;

    public ListaActions(Object dialog, Context context, boolean readOnly, ObjectCallback callback, Object orderListener) {
        super(context, 0);
        this.dialog = dialog;
        this.context = context;
        this.readOnly = readOnly;
        this.callback = callback;
        this.orderListener = orderListener;
        if (dialog instanceof InstallmentDialog) {
            this.totals = new ItemTotals((InstallmentDialog) dialog, this);
        } else {
            PaymentTotals paymentTotals = new PaymentTotals();
            paymentTotals.adapter = this;
            paymentTotals.entries = new ArrayList();
            paymentTotals.total = BigDecimal.ZERO;
            this.totals = paymentTotals;
        }
    }

    // Redraws the rows and hands the totals to the callback.
    public final void refreshTotals() {
        if (totals instanceof ItemTotals) {
            ((ItemTotals) totals).refresh();
        } else {
            ((PaymentTotals) totals).refresh();
        }
    }

    // The order's total less its titles with payments, as the dialog sets it on opening; the
    // order's and the document's totals stay as set, for Salvar to compare the rows with.
    public final void recalculate() {
        if (totals instanceof ItemTotals) {
            ItemTotals itemTotals = (ItemTotals) totals;
            itemTotals.amountDue = DateValue.subtract2(itemTotals.grandTotal, itemTotals.sumValues());
        }
    }

    public final void onOrderChecked(OrderWithItems item) {
        item.selected = !item.selected;
        refreshTotals();
    }

    public final void selectForPayment(OrderWithItems item) {
        item.selected = true;
        refreshTotals();
    }

    public final void onTotalsChecked(OrderTotals row) {
        row.discounted = !row.discounted;
        refreshTotals();
    }

    // A new row, from the dialog's "+".
    public final void updateOrder(OrderWithItems item) {
        add(item);
        saveOrder(item);
    }

    // The row was edited in place.
    public final void saveOrder(OrderWithItems item) {
        recalculate();
        refreshTotals();
    }

    // A new row, from the dialog's "+".
    public final void updateTotals(OrderTotals row) {
        add(row);
        saveTotals(row);
    }

    // The row was edited in place.
    public final void saveTotals(OrderTotals row) {
        recalculate();
        refreshTotals();
    }

    public final void removeEntry(OrderTotals row) {
        remove(row);
        recalculate();
        refreshTotals();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object row = getItem(position);
        View view = LayoutInflater.from(context).inflate(R.layout.row_parcela_pedido_baixa, parent, false);
        BaseRecord holder = new BaseRecord();
        holder.rowNumber = (TextView) view.findViewById(R.id.txt_baixa_nro_parc);
        holder.titleNumber = (TextView) view.findViewById(R.id.txt_baixa_numero);
        holder.dueDate = (TextView) view.findViewById(R.id.txt_baixa_dt_venc);
        holder.account = (TextView) view.findViewById(R.id.txt_baixa_conta);
        holder.paidValue = (TextView) view.findViewById(R.id.txt_baixa_valor_pago);
        holder.balance = (TextView) view.findViewById(R.id.txt_baixa_vlr_saldo);
        holder.selectCheck = (CheckBox) view.findViewById(R.id.chk_baixa_parcela_selec);
        holder.overdueIcon = (ImageView) view.findViewById(R.id.img_baixa_alerta_vencidos);
        holder.rowNumber.setText(String.valueOf(position + 1));
        // The listener is set after the check state, so filling the row does not toggle it.
        holder.selectCheck.setOnCheckedChangeListener(null);
        holder.selectCheck.setEnabled(!readOnly);
        if (row instanceof OrderWithItems) {
            OrderWithItems item = (OrderWithItems) row;
            holder.titleNumber.setText(item.number);
            holder.dueDate.setText(item.dueDate == null ? "" : item.dueDate.formatDate());
            holder.account.setText(item.conta == null ? "" : item.conta.getName());
            holder.paidValue.setText(PdfShareUtils.formatDecimal(item.paidValue));
            holder.balance.setText(PdfShareUtils.formatDecimal(item.titleValue));
            holder.selectCheck.setChecked(item.selected);
            holder.selectCheck.setOnCheckedChangeListener(new CheckChangeListener(1, this, item));
            holder.overdueIcon.setVisibility(item.isOverdue() ? View.VISIBLE : View.GONE);
            // "Excluir parcela" asks first (ActionClickListener2's default branch); case 26 keeps paid rows.
            View delete = view.findViewById(R.id.btn_excluir_parcela);
            delete.setVisibility(item.hasItems() ? View.GONE : View.VISIBLE);
            delete.setEnabled(!readOnly);
            delete.setOnClickListener(new ActionClickListener2(29, this, item));
        } else {
            OrderTotals item = (OrderTotals) row;
            holder.titleNumber.setText(item.tax == null ? "" : item.tax.label);
            holder.dueDate.setText(item.cache.formatDate());
            holder.account.setText("");
            holder.paidValue.setText(PdfShareUtils.formatDecimal(item.total == null ? 0.0 : item.total.doubleValue()));
            holder.balance.setText(PdfShareUtils.formatDecimal(item.subtotal == null ? 0.0 : item.subtotal.doubleValue()));
            holder.selectCheck.setChecked(item.discounted);
            holder.selectCheck.setOnCheckedChangeListener(new CheckChangeListener(2, this, item));
            holder.overdueIcon.setVisibility(View.GONE);
        }
        return view;
    }
}
