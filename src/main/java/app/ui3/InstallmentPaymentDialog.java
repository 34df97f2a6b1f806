/*
 * A full-screen dialog lets the user pick a payment date, an account and entry payments for a
 * sale's installments, and it shows running totals. The constructor builds the window, wires the
 * buttons to click listeners that receive this object, starts a TaskRunnable on its own thread and
 * attaches InstallmentAdapter2 to the list. Totals arrive through onObject as a PaymentAllocator.
 * onOrderSelected removes an installment and redistributes the selection. show() must be called
 * after construction to fill in the customer fields and display the window.
 */
package app.ui3;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.report.TaskRunnable;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dlg.DateDisplayPicker;

import app.adapter.ListCallback2;
import app.adapter.ObjectCallback;
import app.adapter.OrderListener;
import app.ui.ContaSpinnerAdapter;
import app.ui2.DateValue;
import app.ui2.PdfShareUtils;
import app.db.Company;
import app.db.License;
import app.db.OrderTotals;
import app.db.PricedLine;
import app.sql.SqlUtils;

import java.math.BigDecimal;
import java.util.ArrayList;

/// Dialog for settling open installments with the entered payments.
public final class InstallmentPaymentDialog implements ObjectCallback, OrderListener {

    /// Label that is only visible in the pro version.
    public final TextView proVersionText;
    
    /// The payment date, defaults to today.
    public final DateDisplayPicker paymentDatePicker;
    
    /**
     * Filled with the customer's sidEmpresa in show().
     */
    public final TextView referenceText;
    
    /**
     * Filled with the customer's nameOrDefault() in show().
     */
    public final TextView clientNameText;
    
    public final Spinner accountSpinner;
    
    public final Dialog dialog;
    public final TextView totalTitlesText;
    public final TextView overdueTotalText;
    public final TextView notDueTotalText;
    public final TextView noInstallmentsText;
    
    public final ListView installmentList;
    
    public double entryValue;
    public double changeValue;
    public double selectedValue;
    public final Activity activity;
    /**
     * Identifies the account whose installments are handled; it is fixed at construction.
     */
    public final long accountId;
    public final long saleId;
    public final InstallmentAdapter2 installmentAdapter;
    public final ContaSpinnerAdapter installmentLoader;
    public boolean updating;
    public ListCallback2 listener;
    // Set by task 29: whether a loaded title has an unknown status.
    public boolean hasUnknownStatus;

    public InstallmentPaymentDialog(Activity activity, long accountId, long saleId)
    {
        this.activity = activity;


        this.accountId = accountId;
        this.saleId = saleId;

        PdfShareUtils.getCurrentUsuario();
        dialog  = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touching outside the window does not close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.activity_dialog_baixas_parcelas);
        // getWindow() may return null, so the full-screen layout is applied only when a window
        // exists.
        if(dialog.getWindow() != null)
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // Get widgets from root's view by its id.
        proVersionText     = dialog.findViewById(R.id.txtParcelaVersaoPro);
        // The label starts hidden. refreshProVisibility later shows it only if the license is
        // blocked.
        proVersionText.setVisibility(View.GONE);
        paymentDatePicker  = dialog.findViewById(R.id.txt_data_pagto);
        paymentDatePicker.setDate(DateValue.todayDate(), activity); // Default is today.
        referenceText      = dialog.findViewById(R.id.txt_texto_ref_cliente);
        clientNameText     = dialog.findViewById(R.id.txt_texto_nome_cliente);
        final Button     paymentButton     = dialog.findViewById(R.id.btnSubmitButton);
        final Button     cancelButton      = dialog.findViewById(R.id.btnCancelButton);
        
        final ImageView  optionsButton     = dialog.findViewById(R.id.btn_select_all);
        accountSpinner     = dialog.findViewById(R.id.cmb_conta);


        // Submit goes through app.ui's ActionClickListener2. That is a different class from the
        // same-named one in this package, which serves the icons below.
        paymentButton.setOnClickListener(new app.ui.ActionClickListener2(18, this, activity));
        cancelButton.setOnClickListener(new ThrottledClickListener(this, 0));
        
        totalTitlesText    = dialog.findViewById(R.id.txt_texto_vlr_total_titulos);
        overdueTotalText   = dialog.findViewById(R.id.txt_texto_vlr_total_vencido);
        notDueTotalText    = dialog.findViewById(R.id.txt_texto_vlr_total_nao_vencido);
        noInstallmentsText = dialog.findViewById(R.id.txt_sem_parcelas_em_aberto);
        // This package's ActionClickListener2 covers three icons by mode: 0 for btn_select_all, 1
        // for img_del_entrada and 2 for btn_add_entrada.
        optionsButton.setOnClickListener(new ActionClickListener2(this, 0));
        
        ((ImageView)dialog.findViewById(R.id.img_del_entrada)).setOnClickListener(new ActionClickListener2(this, 1));
        
        ((ImageView)dialog.findViewById(R.id.btn_add_entrada)).setOnClickListener(new ActionClickListener2(this, 2));
        // The license-blocked flag is read once here and passed into the adapter, with this object
        // given in two argument positions.
        installmentAdapter  = new InstallmentAdapter2(this, activity, License.isBlocked(), this);
        // TaskRunnable runs on a separate thread rather than the UI thread. It starts before
        // installmentList is looked up and given its adapter.
        new Thread(new TaskRunnable(this, 29)).start();
        installmentList      = dialog.findViewById(R.id.lvParcelasBaixas);
        installmentList.setAdapter(installmentAdapter);
        installmentLoader    = new ContaSpinnerAdapter(activity);
    }

    /// Returns whether the dialog has no activity to work with.
    public final boolean isDismissed()
    {
        // activity is final and comes from the constructor argument, so this is true only when a
        // null activity was passed in.
        return activity == null;
    }
    
    /// Shows the entries and totals of the received payment summary.
    @Override
    public final void onObject(Object summary)
    {
        // Returning early leaves the previous totals on screen.
        if(isDismissed())
            return;


        // The summary must be a PaymentAllocator; any other type throws a ClassCastException.
        final PaymentAllocator totals = (PaymentAllocator)summary;
        TextView entryText = dialog.findViewById(R.id.txt_texto_entrada);
        final ArrayList items = totals.entries;

        // With no entries, the text is the R.string.nenhuma_entrada string. Otherwise it starts
        // empty and each entry is appended to it.
        String entryString = items.size() == 0 ? VMApp.currentApp.getString(R.string.nenhuma_entrada) : "";
        for(int psn = 0; psn < items.size(); ++psn)
        {
            final PricedLine item = (PricedLine) items.get(psn);

            // Each entry becomes its formatted quantity, a space and its product label, with a
            // comma after every entry but the last. Two entries give "q1 labelA,q2 labelB", with
            // no space after the comma.
            entryString = SqlUtils.newStringBuilder(entryString).append(PdfShareUtils.formatCurrency(item.quantity.doubleValue()) + " " + item.product.label + (psn == items.size() - 1? "" : ",")).toString();
        }

        entryText.setText(entryString);

        ((TextView)dialog.findViewById(R.id.txt_vlr_entrada)).setText(PdfShareUtils.formatCurrency(totals.totalAmount().doubleValue()));
        ((TextView)(dialog.findViewById(R.id.txt_texto_vlr_total_selecionado))).setText(PdfShareUtils.formatCurrency(totals.selectedTotal().doubleValue()));
        ((TextView)(dialog.findViewById(R.id.txt_texto_saldo))).setText(PdfShareUtils.formatCurrency(totals.remainingAmount().doubleValue()));

        // Change is the paid amount minus the selected total.
        ((TextView)(dialog.findViewById(R.id.txt_texto_troco))).setText(PdfShareUtils.formatCurrency((
                totals.totalAmount().subtract(totals.selectedTotal()).equals(BigDecimal.ZERO) ? BigDecimal.ZERO : totals.totalAmount().subtract(totals.selectedTotal())).doubleValue()));

        // BigDecimal.equals also compares scale, so a difference of 0.00 is not equal to ZERO and
        // passes through unchanged. Either way its double is 0 and the test is false. The change
        // row shows only for a positive difference, and INVISIBLE keeps its space in the layout.
        boolean showChange = (totals.totalAmount().subtract(totals.selectedTotal()).equals(BigDecimal.ZERO) ? BigDecimal.ZERO : totals.totalAmount().subtract(totals.selectedTotal())).doubleValue() > 0;
        dialog.findViewById(R.id.llTroco).setVisibility(showChange ? View.VISIBLE : View.INVISIBLE);
    }

    /// Refreshes the pro version label and returns whether the license is blocked.
    public final boolean refreshProVisibility()
    {
        boolean isPro;
        // With no activity the method reports true, so onOrderSelected stops as if the license
        // were blocked.
        if(isDismissed())
            return true;


        // Despite the local name, the value is License.isBlocked(), and the label is visible
        // exactly when it is true.
        isPro = License.isBlocked();
        proVersionText.setVisibility(isPro? View.VISIBLE : View.GONE);
        return isPro;
    }

    /// Shows the dialog with the current customer's reference and name.
    public final void show()
    {
        // A null customer is replaced by a fresh Company for display only; the field itself stays
        // null.
        Company customer = this.customer;


        referenceText .setText((customer == null ? new Company() : customer).sidEmpresa);
        customer = this.customer;


        clientNameText.setText((customer == null ? new Company() : customer).nameOrDefault());
        dialog.show();
    }
    /**
     * Starts as an empty Company, so show() works before any customer is assigned.
     */
    public Company customer = new Company();

    @Override
    public final void onOrderSelected(final OrderTotals order)
    {
        if(isDismissed())
            return;
        // Nothing changes while the license is blocked or when there is no activity.
        if(refreshProVisibility()) return;

        // The installment is removed before the adapter's selection is redistributed, so the
        // redistribution sees the list without it.
        installmentAdapter.removeInstallment(order);
        installmentAdapter.selection.distribute();
    }
}
