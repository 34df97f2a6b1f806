/*
 * Lists order installments for settlement, one row per OrderTotals, showing the row number,
 * account, due date, paid and remaining amounts, a select checkbox and an overdue icon. Every add,
 * remove or toggle re-sorts the list with ListComparator(22), refreshes the views and calls
 * distribute on the PaymentAllocator. That allocator is created here and keeps a back reference to
 * this adapter. Toggling a row moves its whole subtotal between total, shown as paid, and amount,
 * shown as remaining, and the row colour follows those two values.
 */
package app.ui3;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.adapter.ObjectCallback;
import app.db.OrderTotals;
import app.ui.ChartToggleListener;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;

import com.lannotro.vendas.R;

import java.math.BigDecimal;
import java.util.ArrayList;

public final class InstallmentAdapter2 extends ArrayAdapter {
    public final InstallmentPaymentDialog owner;
    /**
     * When true, the row checkboxes are disabled; the final value comes from the constructor
     * argument.
     */
    public boolean readOnly;
    /**
     * Created in the constructor with an empty entries list and its adapter pointing back here.
     */
    public final PaymentAllocator selection;
    public final Context context;
    public final ObjectCallback changeListener;

    public InstallmentAdapter2(InstallmentPaymentDialog owner, Context context, boolean readOnly, ObjectCallback changeListener) {
        super(context, 0);
        this.owner = owner;
        this.readOnly = false;

        PaymentAllocator allocator = new PaymentAllocator();
        allocator.entries = new ArrayList<>();
        allocator.adapter = this;
        this.selection = allocator;

        this.context = context;
        this.readOnly = readOnly;
        this.changeListener = changeListener;
    }

    public final void removeInstallment(OrderTotals installment) {
        // Calls super.remove directly because remove below delegates to this method, so calling
        // remove here would recurse.
        super.remove(installment);

        // Re-sorting keeps the positions, and therefore the displayed row numbers, in comparator
        // order after the list changes.
        sort(new androidx.coordinatorlayout.widget.ListComparator(22));
        notifyDataSetChanged();
        // distribute runs last, after the list has been sorted and refreshed.
        selection.distribute();
    }

    @Override
    public final void add(Object object) {
        OrderTotals installment = (OrderTotals) object;
        super.add(installment);

        // An added installment is placed by the comparator, not at the end of the list.
        sort(new androidx.coordinatorlayout.widget.ListComparator(22));
        notifyDataSetChanged();
        selection.distribute();
    }

    public final void toggleSettle(OrderTotals installment) {
        // Installments whose paymentTerm status is CN cannot be toggled; they get a long toast
        // instead, since 1 is Toast.LENGTH_LONG.
        if (installment.paymentTerm.status.equals("CN")) {
            Context context = this.context;
            Toast.makeText(context,
                    context.getString(R.string.nao_e_possivel_selecionar_parcelas_canceladas),
                    1).show();
        } else {
            // XOR with true flips the selection flag.
            installment.discounted ^= true;

            // Example: a subtotal of 50 gives total 50 and amount 0 when selected, and total 0 and
            // amount 50 when unselected. Any earlier split between the two is overwritten.
            if (installment.discounted) {
                installment.total = BigDecimal.valueOf(installment.subtotal.doubleValue());
                installment.amount = BigDecimal.ZERO;
            } else {
                installment.total = BigDecimal.ZERO;
                installment.amount = BigDecimal.valueOf(installment.subtotal.doubleValue());
            }

            this.notifyDataSetChanged();
            this.notifyDataSetInvalidated();

            selection.distribute();
        }
    }


    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final OrderTotals installment = (OrderTotals) getItem(position);

        // A null item returns the recycled view unchanged.
        if (installment == null) return convertView;

        LayoutInflater inflater = LayoutInflater.from(this.context);
        // A fresh row is inflated on every call, and convertView is not reused.
        View itemView = inflater.inflate(R.layout.row_parcela_pedido_baixa, parent, false);

        BaseRecord holder = new BaseRecord();
        holder.rowNumber = (TextView) itemView.findViewById(R.id.txt_baixa_nro_parc);
        holder.titleNumber = (TextView) itemView.findViewById(R.id.txt_baixa_numero);
        holder.dueDate = (TextView) itemView.findViewById(R.id.txt_baixa_dt_venc);
        holder.account = (TextView) itemView.findViewById(R.id.txt_baixa_conta);
        holder.paidValue = (TextView) itemView.findViewById(R.id.txt_baixa_valor_pago);
        holder.balance = (TextView) itemView.findViewById(R.id.txt_baixa_vlr_saldo);
        holder.selectCheck = (CheckBox) itemView.findViewById(R.id.chk_baixa_parcela_selec);
        holder.overdueIcon = (ImageView) itemView.findViewById(R.id.img_baixa_alerta_vencidos);

        // Row numbers are 1-based positions in the current sorted order.
        holder.rowNumber.setText(String.valueOf(position + 1));
        holder.titleNumber.setText(installment.paymentTerm.formatStrikethrough());
        holder.account.setText(installment.paymentTerm.getConta().getName());
        holder.dueDate.setText(installment.cache.formatDate());
        holder.paidValue.setText(PdfShareUtils.formatDecimal(installment.total.doubleValue()));
        holder.balance.setText(PdfShareUtils.formatDecimal(installment.amount.doubleValue()));

        // The listener is removed before setChecked, so restoring the saved state does not fire a
        // toggle; the ChartToggleListener is attached only afterwards.
        holder.selectCheck.setOnCheckedChangeListener(null);
        holder.selectCheck.setChecked(installment.discounted);
        holder.selectCheck.setEnabled(!this.readOnly);
        holder.selectCheck.setOnCheckedChangeListener(new ChartToggleListener(this, 1, installment, holder));

        holder.overdueIcon.setVisibility(installment.paymentTerm.isOverdue() ? View.VISIBLE : View.GONE);

        // White when total is 0. The partial colour applies when both amount and total are
        // positive, and the full-paid colour otherwise. For example, total 30 and amount 20 gives
        // partial, while total 50 and amount 0 gives full.
        boolean zeroPaid = installment.total.doubleValue() == 0.0;
        boolean partialPaid = installment.amount.doubleValue() > 0.0 && installment.total.doubleValue() > 0.0;

        itemView.setBackgroundColor(
                zeroPaid ? Color.WHITE :
                        SalesUtils.getColorCompat(partialPaid ? R.color.color_pago_parcial : R.color.color_pago_total)
        );

        return itemView;
    }

    @Override
    public final void remove(Object object) {
        OrderTotals installment = (OrderTotals) object;
        this.removeInstallment(installment);
    }

}
