package app.ui3;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lannotro.vendas.R;

import androidx.coordinatorlayout.widget.ListComparator;
import app.adapter.ObjectCallback;
import app.db.OrderTotals;
import app.sync.DialogStyle;
import app.ui.ChartToggleListener;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * An {@link ArrayAdapter} that manages a list of financial installments ({@link OrderTotals})
 * used for displaying and selecting installments to settle.
 *
 * <p>This adapter is responsible for:</p>
 * <ul>
 * <li>Binding {@link OrderTotals} data to a row view ({@code getView}).</li>
 * <li>Managing the selection state (paid value/balance) of each installment.</li>
 * <li>Notifying the {@link PaymentAllocator2} whenever the list or a selection changes.</li>
 * </ul>
 */
public final class InstallmentAdapter3 extends ArrayAdapter {

    /** The application context, or in this case, the Activity context. */
    public final Context context;

    /** Optional callback, always null here. */
    public final ObjectCallback filter;

    /** The payment allocator that is recalculated whenever the installments change. */
    public final PaymentAllocator2 summary;

    /** Flag to lock the adapter, preventing changes to item selection. */
    public boolean locked;

    /**
     * Constructor for the InstallmentAdapter3.
     *
     * @param filter Not used here.
     * @param activity The host Activity (used as context).
     * @param locked A flag indicating if the adapter should be initialized locked.
     */
    public InstallmentAdapter3(DialogStyle filter, Activity activity, boolean locked) {
        // Resource id 0 is passed because getView inflates its own row layout.
        super(activity, 0);
        this.locked = false;

        // Initialize the payment allocator
        PaymentAllocator2 aux = new PaymentAllocator2();
        // The allocator is built before any add, so add and remove can always call
        // allocatePayments. It keeps a reference back to this adapter.
        aux.payments = new ArrayList();
        aux.adapter = this;
        this.summary = aux;

        this.context = activity;
        // The lock only disables row checkboxes in getView; toggleSelection does not check it.
        this.locked = locked;
        this.filter = null;
    }

    /**
     * Removes an installment from the underlying list, re-sorts, and triggers reallocation of the payment total.
     *
     * @param item The {@link OrderTotals} object to remove.
     */
    public final void removeInstallment(OrderTotals item) {
        // The list is re-sorted after each change. Reallocation runs last, once the list is in its
        // final order.
        super.remove(item);
        // Re-sort using the comparator
        sort(new ListComparator(23));
        notifyDataSetChanged();
        // Update payment allocation based on the new list
        summary.allocatePayments();
    }

    /**
     * Standard {@link ArrayAdapter} method for adding an item.
     * Ensures the list remains sorted and triggers payment reallocation.
     */
    @Override
    public final void add(Object item) {
        // A non-OrderTotals item fails with ClassCastException before anything is inserted.
        super.add((OrderTotals) item);
        sort(new ListComparator(23));
        notifyDataSetChanged();
        // Update payment allocation based on the new list
        summary.allocatePayments();
    }

    /**
     * Toggles the selection status of a single installment.
     * If selected, its paid value is set to its subtotal and its balance to zero; otherwise the reverse.
     *
     * @param item The {@link OrderTotals} object to toggle.
     */
    public final void toggleSelection(OrderTotals item) {
        // Condition check: Cannot select installments that are marked as 'CN' (Cancelled).
        if (item.paymentTerm.status.equals("CN")) {
            // Cancelled installments (status "CN") are left as they are, with no refresh and no
            // reallocation.
            Context context = this.context;
            Toast.makeText(context, context.getString(R.string.nao_e_possivel_selecionar_parcelas_canceladas),
                    Toast.LENGTH_LONG).show();
            return;
        }

        // Toggle the 'discounted' (selected) flag.
        item.discounted = !item.discounted;

        // After a toggle, paid plus balance always equals the subtotal. Example: subtotal 120.50
        // gives total 120.5 and amount 0 when selected, and total 0 and amount 120.5 when not.
        // Values pass through double.
        if (item.discounted) {
            // Selected: the whole subtotal is paid, nothing remains as balance.
            item.total = BigDecimal.valueOf(item.subtotal.doubleValue());
            item.amount = BigDecimal.ZERO;
        } else {
            // Not selected: nothing is paid, the whole subtotal remains as balance.
            item.total = BigDecimal.ZERO;
            item.amount = BigDecimal.valueOf(item.subtotal.doubleValue());
        }

        // Refresh data display and trigger payment allocation across all items.
        notifyDataSetChanged();
        notifyDataSetInvalidated();
        summary.allocatePayments();
    }

    /**
     * Standard {@link ArrayAdapter} override. Creates a view and populates it with installment data.
     *
     * @param position The position of the item in the adapter's data set.
     * @param convertView The recycled view, returned as is when there is no item.
     * @param parent The parent ViewGroup.
     * @return The row view to display.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        OrderTotals item = (OrderTotals) getItem(position);
        if (item == null) {
            return convertView;
        }

        // Inflate the row layout and find views
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View rowView = inflater.inflate(R.layout.row_parcela_pedido_baixa, parent, false);
        DialogController itemHolder = new DialogController();
        // The number shown is position + 1 in the sorted list, so it shifts when items are added
        // or removed.
        itemHolder.address = rowView.findViewById(R.id.txt_baixa_nro_parc); // Installment number
        itemHolder.context = rowView.findViewById(R.id.txt_baixa_numero);       // Document number
        itemHolder.neighborhood = rowView.findViewById(R.id.txt_baixa_dt_venc);   // Due date
        itemHolder.builder = rowView.findViewById(R.id.txt_baixa_valor_pago);     // Paid amount
        itemHolder.complement = rowView.findViewById(R.id.txt_baixa_vlr_saldo);   // Balance/Outstanding amount
        itemHolder.state = rowView.findViewById(R.id.chk_baixa_parcela_selec); // Selection checkbox
        itemHolder.city = rowView.findViewById(R.id.img_baixa_alerta_vencidos); // Alert icon

        // --- Data Binding ---

        // Installment Number (1-based index)
        ((TextView) itemHolder.address).setText(String.valueOf(position + 1));
        // Document Number
        ((TextView) itemHolder.context).setText(item.paymentTerm.number);
        // Due Date
        ((TextView) itemHolder.neighborhood).setText(item.cache.toDateString());

        // Paid Amount
        ((TextView) itemHolder.builder).setText(PdfShareUtils.formatDecimal(item.total.doubleValue()));
        // Outstanding Balance
        ((TextView) itemHolder.complement).setText(PdfShareUtils.formatDecimal(item.amount.doubleValue()));

        // --- Checkbox/Selection Logic ---
        CheckBox chk = (CheckBox) itemHolder.state;

        // Temporary removal of listener to avoid unwanted callbacks during state change
        chk.setOnCheckedChangeListener(null);
        // Set checked state based on item's discounted flag
        chk.setChecked(item.discounted);
        // Enable/disable checkbox if the adapter is locked
        chk.setEnabled(!locked);
        // Add listener to handle user interaction
        chk.setOnCheckedChangeListener(new ChartToggleListener(this, 2, item, itemHolder));

        // Show the alert icon when the installment reports it
        ((ImageView) itemHolder.city).setVisibility(item.paymentTerm.isOverdue() ? View.VISIBLE : View.GONE);

        // --- Background Color Logic (Visual feedback for selection status) ---
        // True when nothing has been paid (paid amount = 0); such rows stay white
        boolean isPaidFully = item.total.doubleValue() == 0.0;
        // Partially paid (balance > 0 and paid amount > 0)
        boolean isPaidPartially = item.amount.doubleValue() > 0.0 && item.total.doubleValue() > 0.0;

        // -1 is opaque white as an ARGB int. A row with nothing paid stays white. Paid 50 with
        // balance 70 gets the partial color, and paid 120 with balance 0 gets the full color.
        int color = -1; // Default to white
        if (!isPaidFully) {
            // Use the partial or the total payment color
            color = SalesUtils.getColorCompat(isPaidPartially ?
                    R.color.color_pago_parcial :
                    R.color.color_pago_total);
        }
        rowView.setBackgroundColor(color);

        return rowView;
    }

    /**
     * Overrides the standard {@link ArrayAdapter#remove(Object)} to use the custom
     * {@link #removeInstallment(OrderTotals)} method for proper data management.
     */
    @Override
    public final void remove(Object item) {
        // Removal through the generic ArrayAdapter API also re-sorts and reallocates.
        removeInstallment((OrderTotals) item);
    }
}
