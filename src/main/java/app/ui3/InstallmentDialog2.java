/*
 * Shows a full-screen dialog in which a sales document's total is split into installment rows,
 * with optional down payments, and turns the result into payment titles with settlements. The
 * constructor checks the document's payment condition and charge method and rebuilds installments
 * that do not add up to the total. It then loads the rows into a ListaActions adapter and
 * preselects the account, charge method and payment condition spinners. onObject redraws the
 * down-payment, total, balance and change labels, and saveParcelas builds the titles, hands them
 * to the callback and dismisses.
 */
package app.ui3;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.media.session.SharedHelpers;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dao.Conta;

import app.permission.PermissionUtils;
import app.adapter.ListMapCallback;
import app.adapter.ObjectCallback;
import app.adapter.OrderListener;
import app.db.Category;
import app.db.DatabaseHelper;
import app.db.License;
import app.db.OrderTotals;
import app.db.PaymentMethod;
import app.db.PaymentTerms;
import app.db.PaymentTitle;
import app.db.PricedLine;
import app.db.SalesDocument;
import app.db.Settlement;
import app.finan.handlers.AccountGroups;
import app.finan.handlers.FinanItemClickListener;
import app.report.IconSelectListener;
import app.report.OrderUtils;
import app.ui.ContaSpinnerAdapter;
import app.ui.PaymentConditionAdapter;
import app.ui.PaymentFormAdapter;
import app.ui2.DateValue;
import app.ui2.PdfShareUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Dialog that splits a sales document into installments, with optional down payments,
 * and hands the resulting titles and settlements to a callback.
 */
public final class InstallmentDialog2 implements ObjectCallback, OrderListener {

    public final Activity activity;
    public final SalesDocument documento;
    public final Dialog dialog;
    public final ImageButton salvarButton;
    public final TextView versaoProLabel;
    public final Spinner contaSpinner;
    public Spinner condPagtoSpinner;
    public final ListMapCallback callback;
    public ListaActions parcelasAdapter;

    /**
     * Set in the constructor, and false only when the document's existing titles add up exactly to
     * its total.
     */
    public boolean needsRecalc = true;

    /**
     * Attached to the payment condition spinner only at the end of the constructor, after its
     * initial selection has been made in code.
     */
    public final IconSelectListener condicaoSelectedListener = new IconSelectListener(this, 3);

    public InstallmentDialog2(final Activity owner, final SalesDocument doc, final PaymentTitle[] installments, final ListMapCallback callback) {

        this.activity = owner;
        this.documento = doc;

        PdfShareUtils.getCurrentUsuario();
        this.callback = callback;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.activity_dialog_parcelar_docto);

        if (dialog.getWindow() != null)
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        versaoProLabel = (TextView) dialog.findViewById(R.id.txtDialogParcelaVersaoPro);
        versaoProLabel.setVisibility(View.GONE);

        final ImageView addButton = (ImageView) dialog.findViewById(R.id.btnAddParcela);
        final ImageButton histButton = (ImageButton) dialog.findViewById(R.id.btnHistParc);
        final ImageButton helpButton = (ImageButton) dialog.findViewById(R.id.btn_help);

        salvarButton = (ImageButton) dialog.findViewById(R.id.btnSalvar);
        final ImageView entradaButton = (ImageView) dialog.findViewById(R.id.btn_add_entrada);
        final ImageView selectButton = (ImageView) dialog.findViewById(R.id.btn_select_all);
        contaSpinner = (Spinner) dialog.findViewById(R.id.cmb_conta);

        helpButton.setOnClickListener(new InstallmentClickListener2(this, 1));
        histButton.setOnClickListener(new InstallmentClickListener2(this, 2));
        entradaButton.setOnClickListener(new InstallmentClickListener2(this, 3));
        addButton.setOnClickListener(new InstallmentClickListener2(this, 4));
        salvarButton.setOnClickListener(new InstallmentClickListener2(this, 0));
        selectButton.setOnClickListener(new InstallmentClickListener2(this, 5));
        ImageView deleteButton = (ImageView) dialog.findViewById(R.id.img_del_entrada);
        deleteButton.setOnClickListener(new InstallmentClickListener2(this, 6));

        final ArrayList<OrderTotals> orders = new ArrayList<OrderTotals>();
        // Only the first installment is kept, to preselect its account in the account spinner;
        // with no installments a new empty PaymentTitle is used.
        PaymentTitle cp = installments.length > 0 ? installments[0] : new PaymentTitle();

        double totalParcelas = 0;
        for (final PaymentTitle i : installments)
            totalParcelas = DateValue.sum(totalParcelas, i.titleValue);

        // Save stays disabled unless both checks below pass, and each early return also leaves the
        // list and spinners unfilled.
        salvarButton.setEnabled(false);
        DatabaseHelper dbh = DatabaseHelper.getDefaultInstance();
        if (dbh.getPaymentConditionById(doc.paymentTermId) == null) {
            SharedHelpers.s(owner, R.string.cond_de_pagamento_nao_informada);
            return;
        }

        if (doc.charge == null) {
            SharedHelpers.s(owner, R.string.forma_de_cobranca_invalida);
            return;
        }

        salvarButton.setEnabled(true);

        // rebuild the installments when the given ones do not add up to the document total
        final PaymentTitle[] installments3 = totalParcelas == doc.totalValue ? installments : PermissionUtils.buildTitles(doc, dbh.getPaymentConditionById(doc.paymentTermId), doc.totalValue);

        for (final PaymentTitle cp2 : installments3) {
            OrderTotals ord = new OrderTotals();
            // Each title becomes one row, with its value as the amount and its due date copied
            // into the Date already held by ord.cache. The row also gets a new PaymentMethod
            // holding the id and label of the document's charge.
            ord.setAmount(BigDecimal.valueOf(cp2.titleValue));
            ((Date) ord.cache.value).setTime(((Date) cp2.dueDate.value).getTime());

            PaymentMethod formaCobranca = new PaymentMethod();
            ord.tax = formaCobranca;
            formaCobranca.paymentId = doc.charge.paymentId;
            formaCobranca.label = doc.charge.label;

            orders.add(ord);
        }

        parcelasAdapter = new ListaActions(this, owner, License.isBlocked(), this, this);

        final PaymentTotals type = (PaymentTotals)parcelasAdapter.totals;
        parcelasAdapter.addAll(orders);

        type.total = type.sumAdapterItems();

        ListView parcelasList = (ListView) dialog.findViewById(R.id.lvParcelas);
        parcelasList.setAdapter(parcelasAdapter);

        type.refresh();

        parcelasList.setOnItemClickListener(new FinanItemClickListener(this, 10));

        ContaSpinnerAdapter arrayAdapter = new ContaSpinnerAdapter(owner);
        arrayAdapter.addAll(AccountGroups.filterContas(dbh.loadContas(), 3, 1));
        contaSpinner.setAdapter(arrayAdapter);

        final Spinner spnConta = contaSpinner;
        final long contaId = cp.accountId;
        final ArrayAdapter adapter = (ContaSpinnerAdapter) spnConta.getAdapter();

        // Selects the account whose id matches the first installment's accountId; when none
        // matches, the first entry is selected.
        boolean selectedCb = false;
        for (int i = 0; i < adapter.getCount(); ++i) {
            Conta item = (Conta) adapter.getItem(i);
            if (item != null && item.id == contaId) {
                selectedCb = true;
                spnConta.setSelection(i);
                break;
            }
        }
        if (!selectedCb)
            spnConta.setSelection(0);

        final Spinner cmb = (Spinner) dialog.findViewById(R.id.cmbFormaCob);
        ArrayAdapter forma5spinAdp = new PaymentFormAdapter(owner);
        forma5spinAdp.addAll(dbh.loadActiveFormasCobranca());
        cmb.setAdapter(forma5spinAdp);
        cmb.setOnItemSelectedListener(new IconSelectListener(doc, 2));

        condPagtoSpinner = (Spinner) dialog.findViewById(R.id.cmbCondPagto);
        ArrayAdapter spinnerArrayAdapter = new PaymentConditionAdapter(owner, 0);
        ((PaymentConditionAdapter) spinnerArrayAdapter).context = owner;
        spinnerArrayAdapter.addAll(dbh.loadActivePaymentConditions());
        condPagtoSpinner.setAdapter(spinnerArrayAdapter);

        // Besides selecting the spinner entry, this replaces documento.charge with the matching
        // PaymentMethod from the adapter.
        selectFormaCobranca(cmb, doc.chargeId);

        // recalculation is needed unless the existing titles add up to the document total
        if (doc.titles.size() != 0) {
            // For example, titles of 30 and 70 on a document totalling 100 sum to 100, so
            // needsRecalc becomes false, while a single title of 30 leaves it true. Each step adds
            // through a fresh DateValue and reads the BigDecimal back as a double.
            double totalTitles = 0;
            for (final PaymentTitle title : (List<PaymentTitle>) doc.titles) {
                DateValue val = DateValue.zeroAmount();
                val.addAmounts(totalTitles, title.titleValue);
                totalTitles = ((BigDecimal) val.value).doubleValue();
            }
            needsRecalc = doc.totalValue != totalTitles;
        } else {
            needsRecalc = true;
        }

        // Selects the payment condition that matches doc.paymentTermId and stores it in
        // doc.paymentCondition. When none matches, the first one is used; with a null adapter
        // nothing changes.
        Spinner handler = condPagtoSpinner;
        long id = doc.paymentTermId;
        ArrayAdapter adapter3 = (PaymentConditionAdapter) handler.getAdapter();
        if (adapter3 != null) {
            boolean found = false;
            for (int i = 0; i < adapter3.getCount(); ++i) {
                PaymentTerms paymentTerms = (PaymentTerms) adapter3.getItem(i);
                if (paymentTerms != null && paymentTerms.id == id) {
                    handler.setSelection(i);
                    doc.paymentCondition = paymentTerms;
                    found = true;
                    break;
                }
            }
            if (!found && adapter3.getCount() > 0) {
                handler.setSelection(0);
                doc.paymentCondition = (PaymentTerms) adapter3.getItem(0);
            }
        }
        condPagtoSpinner.setOnItemSelectedListener(condicaoSelectedListener);
    }

    /**
     * Fills the down-payment section from a PaymentTotals. Each entry is shown as its formatted
     * amount and label, joined by commas, or a fixed no-entry text when there are none. The
     * entries' sum, the total and the balance follow.
     */
    @Override
    public void onObject(final Object o) {
        final PaymentTotals type = (PaymentTotals) o;
        final Dialog view = dialog;

        ArrayList<String> entradas = new ArrayList<String>();
        for (int i = 0; i < type.entries.size(); i++) {
            PricedLine line = (PricedLine) type.entries.get(i);
            entradas.add(PdfShareUtils.formatCurrency(line.quantity.doubleValue()) + " " + line.product.label);
        }
        ((TextView) view.findViewById(R.id.txt_texto_entrada)).setText(entradas.size() == 0 ? VMApp.currentApp.getString(R.string.nenhuma_entrada) : TextUtils.join(",", entradas));

        ((TextView) view.findViewById(R.id.txt_vlr_entrada)).setText(PdfShareUtils.formatCurrency(type.sumEntries().doubleValue()));

        ((TextView) view.findViewById(R.id.txt_texto_vlr_total)).setText(PdfShareUtils.formatCurrency(type.total.doubleValue()));
        ((TextView) view.findViewById(R.id.txt_texto_saldo)).setText(PdfShareUtils.formatCurrency(type.getBalance().doubleValue()));

        // Change is the total minus the entries, and it shows only when the entries exceed the
        // total. With a total of 100 and entries of 120 it is -20, so 20 is shown and the row
        // becomes visible. With entries of 80 it is 20, so zero is shown and the row is made
        // invisible while keeping its space.
        BigDecimal troco = type.total.subtract(type.sumEntries());

        ((TextView) view.findViewById(R.id.txt_texto_troco)).setText(PdfShareUtils.formatCurrency((troco.doubleValue() > 0 ? BigDecimal.ZERO : troco.abs()).doubleValue()));

        BigDecimal saldoTroco = type.total.subtract(type.sumEntries());
        view.findViewById(R.id.llTroco).setVisibility(((saldoTroco.doubleValue() > 0 ? BigDecimal.ZERO : saldoTroco.abs()).doubleValue() > 0) ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * While the license is blocked, a row selection only reveals the label and is otherwise
     * ignored; when it is not blocked, the row goes to the adapter's onTotalsChecked.
     */
    @Override
    public void onOrderSelected(OrderTotals ord) {
        if (updateVersaoProVisibility())
            return;

        this.parcelasAdapter.onTotalsChecked(ord);
    }

    /**
     * Looks for the payment method whose paymentId equals id, selects it and sets it as
     * documento.charge, falling back to the first entry when none matches. With no adapter, or an
     * empty one, documento.charge is left as it was.
     */
    public void selectFormaCobranca(Spinner cmb, long id) {
        ArrayAdapter adapter6spin = (PaymentFormAdapter) cmb.getAdapter();
        if (adapter6spin == null)
            return;

        for (int i = 0; i < adapter6spin.getCount(); ++i) {
            PaymentMethod paymentMethod = (PaymentMethod) adapter6spin.getItem(i);
            if (paymentMethod != null && paymentMethod.paymentId == id) {
                cmb.setSelection(i);
                documento.charge = paymentMethod;
                return;
            }
        }
        if (adapter6spin.getCount() > 0) {
            cmb.setSelection(0);
            documento.charge = (PaymentMethod) adapter6spin.getItem(0);
        }
    }

    /**
     * Returns whether the license is blocked, showing the label in that case and hiding it
     * otherwise.
     */
    public boolean updateVersaoProVisibility() {
        boolean mostrar = License.isBlocked();
        versaoProLabel.setVisibility(mostrar ? View.VISIBLE : View.GONE);
        return mostrar;
    }

    /**
     * Builds the titles in three passes: it groups payment lines under each row, derives each
     * row's open amount from those lines, then turns every row into a PaymentTitle with one
     * Settlement per line.
     */
    public void saveParcelas() {
        final SalesDocument doc = documento;
        if (TextUtils.isEmpty(doc.number.trim()))
            new AssertionError("Numero do documento nao pode ser vazio para os titulos.");

        // Insertion order matters here. The down-payment row, when present, goes first and the
        // installments follow in adapter order, and this order fixes the sequence numbers given to
        // the titles.
        LinkedHashMap<OrderTotals, List<PricedLine>> mapList = new LinkedHashMap<OrderTotals, List<PricedLine>>();

        final ListaActions adapter = parcelasAdapter;
        final List<OrderTotals> adapterList = ((PaymentTotals) adapter.totals).getAdapterItems();

        OrderTotals entrada;

        // Down payments need at least one installment row; without one, a toast is shown and
        // nothing is saved.
        if (((PaymentTotals) adapter.totals).entries.size() > 0) {

            if (adapterList.size() <= 0) {
                OrderUtils.showToast(VMApp.currentApp, R.string.e_necessario_ter_pelo_menos_uma_parcela_para_lancar_a_entrada, activity, 0);
                return;
            }

            // The down-payment row is dated on the document date, with its subtotal and total
            // equal to the sum of the entries and its amount set to zero.
            entrada = new OrderTotals();
            entrada.cache.setTime(((Date) doc.date.value).getTime());

            OrderTotals bigDecimal = entrada;
            bigDecimal.subtotal = BigDecimal.valueOf(((PaymentTotals) adapter.totals).sumEntries().doubleValue());

            bigDecimal.total = BigDecimal.valueOf(((PaymentTotals) adapter.totals).sumEntries().doubleValue());
            bigDecimal.amount = BigDecimal.ZERO;

            mapList.put(bigDecimal, new ArrayList<PricedLine>());

            // Each entry line is given a fixed note in place and attached to the down-payment row,
            // so its settlement carries that note.
            for (final PricedLine o : (ArrayList<PricedLine>) ((PaymentTotals) adapter.totals).entries) {
                o.note = VMApp.currentApp.getString(R.string.entrada_gerada_no_pedido);
                mapList.get(bigDecimal).add(o);
            }
        }

        // Every installment row gets a list, and a non-zero total adds a line that uses the row's
        // payment method, with the total as the amount paid. The check uses equals, which also
        // compares scale, so a total such as 0.00 is not skipped.
        for (final OrderTotals ord : adapterList) {
            if (mapList.get(ord) == null)
                mapList.put(ord, new ArrayList<PricedLine>());

            if (ord.total.equals(BigDecimal.ZERO))
                continue;

            PricedLine line = new PricedLine(ord.tax, BigDecimal.valueOf(ord.total.doubleValue()), "");
            mapList.get(ord).add(line);
        }

        // Sets each row's amount to its subtotal minus the sum of its lines. An installment with
        // subtotal 100 and a paid line of 40 is left with 60. The down-payment row, whose lines
        // add up to its own subtotal, ends at zero.
        for (final Map.Entry<OrderTotals, List<PricedLine>> entry2 : mapList.entrySet()) {
            final OrderTotals cp = entry2.getKey();

            BigDecimal bd = BigDecimal.ZERO;

            for (final PricedLine o : entry2.getValue()) {
                bd = bd.add(o.quantity);
            }

            cp.amount = cp.subtotal.subtract(bd);
        }

        // An account is required, but it is checked only after the amounts above have been written
        // to the rows, so returning here leaves those values changed.
        Conta conta = (Conta) contaSpinner.getSelectedItem();
        if (conta == null) {
            OrderUtils.showToast(VMApp.currentApp, R.string.conta_nao_informada, activity, 1);
            return;
        }

        LinkedHashMap<PaymentTitle, List<Settlement>> postList = new LinkedHashMap<PaymentTitle, List<Settlement>>();
        // A one-based title number, passed together with mapList.size() as the count; a down
        // payment plus three installments gives titles 1 to 4 of 4.
        int parcelaPai = 0;

        for (final Map.Entry<OrderTotals, List<PricedLine>> ord : mapList.entrySet()) {
            parcelaPai++;

            final OrderTotals ord2 = ord.getKey();
            // The status comes from the open amount, and the title keeps the row's subtotal as its
            // value and the open amount as its balance.
            final String status = PaymentTitle.statusFor(ord2.amount.doubleValue());
            final double valor = ord2.subtotal.doubleValue();
            final double balance = ord2.amount.doubleValue();

            PaymentTitle cp = PermissionUtils.createTitle(doc, valor, balance, ord2.cache, parcelaPai, mapList.size(), status);
            cp.accountId = conta.id;
            cp.categoryId = DatabaseHelper.getDefaultInstance().getOrLoadLookup("CP").idCategory;

            if (!postList.containsKey(cp))
                postList.put(cp, new ArrayList<Settlement>());

            BigDecimal subtotal = BigDecimal.ZERO;

            for (final PricedLine payment : ord.getValue()) {
                // Each line becomes a settlement on the selected account. It carries the key and
                // label of its payment method, the line amount as paid, no fine, interest or
                // discount, and the title's full subtotal as the balance.
                Settlement bd = new Settlement();

                bd.dueDate = new DateValue(2);
                bd.settleDate = new DateValue(2);
                bd.accountRef = conta.id;
                bd.chargeKey = payment.product.paymentId;
                bd.amountPaid = payment.quantity.doubleValue();
                bd.fineValue = 0;
                bd.interestValue = 0;
                bd.discountValue = 0;
                subtotal = subtotal.add(payment.quantity);
                bd.balance = ord2.subtotal.doubleValue();
                bd.paymentForm = payment.product.label;
                bd.notes = payment.note;

                postList.get(cp).add(bd);
            }
        }

        // The callback receives null as its first argument and the titles with their settlements;
        // the dialog is dismissed even when no callback was given.
        if (callback != null)
            callback.onListsReady(null, postList);

        dialog.dismiss();
    }
}
