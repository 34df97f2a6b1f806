/*
 * Full-screen installment dialog for a sales order. The constructor copies the given payment
 * titles with their accounts and settlements, wires each button to an InstallmentClickListener or
 * ActionClickListener2 by action code, and fills the account spinner, preselecting the account
 * last saved. onObject receives an ItemTotals and refreshes the summary labels. save turns
 * state.totals into new or copied PaymentTitle objects, each with its Settlement list, and hands
 * them to the ListMapCallback before closing; state must be set before save runs, since save reads
 * its totals.
 */
package app.ui3;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.adapter.ListMapCallback;
import app.adapter.ListMapCallback;
import app.adapter.ObjectCallback;
import app.db.CartLine;
import app.db.Category;
import app.db.DatabaseHelper;
import app.db.License;
import app.db.OrderWithItems;
import app.db.PaymentMethod;
import app.db.PaymentTitle;
import app.db.SalesOrder;
import app.db.Settlement;
import app.finan.handlers.AccountGroups;
import app.finan.handlers.FinanItemClickListener;
import app.report.OrderUtils;
import app.ui.ActionClickListener2;
import app.ui.ContaSpinnerAdapter;
import app.ui.FormaCobrancaAdapter;
import app.ui2.DateValue;
import app.ui2.PdfShareUtils;
import app.util.AppUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dao.Conta;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class InstallmentDialog implements ObjectCallback {

    /**
     * Holder of the current totals; save casts state.totals to ItemTotals, so it must be assigned
     * before the save button is pressed.
     */
    public ListaActions state;
    public boolean hasPayments;
    public double difference;
    public boolean conditionChanged;
    public final ListMapCallback callback;
    public final Activity activity;
    public final TextView txtInfo;
    public final TextView versaoProView;
    public final ImageView btn12x;
    public final ImageView btnAddEntrada;
    public final Dialog dialog;
    public final ImageButton btnSalvar;
    public final ImageView btnSelecionarTodos;
    public final ImageView btnDelEntrada;
    public final Spinner cmbConta;
    public final ImageView btnAddParcela;
    /**
     * Working copies of the titles passed in, filled by the constructor.
     */
    public final ArrayList entradas = new ArrayList();
    public final ListView listViewParcelas;
    public final SalesOrder docto;
    
    public InstallmentDialog(Activity activity, SalesOrder docto, ArrayList<PaymentTitle> entradas, ListMapCallback callback) {
        // Persistir argumentos nos campos
        this.activity = activity;
        this.docto = docto;
        PdfShareUtils.getCurrentUsuario();
        this.callback = callback;

        // Each title is rebuilt as a new OrderWithItems from its basic JSON, so the dialog edits
        // its own objects; its account, its settlements and each settlement's account are then
        // looked up by id.
        DatabaseHelper db = DatabaseHelper.getDefaultInstance();
        for (PaymentTitle titulo : entradas) {
            PaymentTitle copia = new OrderWithItems();
            String json = titulo.toJsonBasic().toString();
            copia.fromJson(json);
            
            // Carregar relacionamentos
            copia.conta = db.findConta(copia.accountId);
            ArrayList<Settlement> baixas = db.listTituloBaixas(copia.titleId);
            copia.settlements = baixas;
            
            for (Settlement baixa : baixas) {
                baixa.account = db.findConta(baixa.accountRef);
            }
            this.entradas.add(copia);
        }

        // Criar dialog
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.activity_dialog_parcelar);
        
        if (dialog.getWindow() != null) {
            // -1 is MATCH_PARENT, so the dialog fills the screen in both directions.
            dialog.getWindow().setLayout(-1, -1);
        }

        // Views de texto
        versaoProView = (TextView) dialog.findViewById(R.id.txtDialogParcelaVersaoPro);
        // Hidden at start; updateProVisibility shows it only while License.isBlocked() is true.
        versaoProView.setVisibility(View.GONE);
        txtInfo = (TextView) dialog.findViewById(R.id.txt_info);

        // ImageViews como botões
        btnAddParcela = (ImageView) dialog.findViewById(R.id.btnAddParcela);
        ImageButton btnHistParc = (ImageButton) dialog.findViewById(R.id.btnHistParc);
        btn12x = (ImageView) dialog.findViewById(R.id.btn_12x);
        ImageView btnHelp = (ImageView) dialog.findViewById(R.id.btn_help);
        btnSalvar = (ImageButton) dialog.findViewById(R.id.btnSalvar);
        btnAddEntrada = (ImageView) dialog.findViewById(R.id.btn_add_entrada);
        btnSelecionarTodos = (ImageView) dialog.findViewById(R.id.btn_select_all);
        cmbConta = (Spinner) dialog.findViewById(R.id.cmb_conta);
        
        // Configurar listeners
        btnHelp.setOnClickListener(new InstallmentClickListener(this, 0));
        // The second argument is the action code InstallmentClickListener switches on; saving goes
        // through ActionClickListener2 with code 28 instead.
        btn12x.setOnClickListener(new InstallmentClickListener(this, 1));
        btnHistParc.setOnClickListener(new InstallmentClickListener(this, 2));
        btnAddEntrada.setOnClickListener(new InstallmentClickListener(this, 3));
        btnAddParcela.setOnClickListener(new InstallmentClickListener(this, 4));
        btnSalvar.setOnClickListener(new ActionClickListener2(28, this, activity));
        btnSelecionarTodos.setOnClickListener(new InstallmentClickListener(this, 5));
        
        btnDelEntrada = (ImageView) dialog.findViewById(R.id.img_del_entrada);
        btnDelEntrada.setOnClickListener(new InstallmentClickListener(this, 6));
        
        listViewParcelas = (ListView) dialog.findViewById(R.id.lvParcelas);
        listViewParcelas.setOnItemClickListener(new FinanItemClickListener(this, 9));

        // Configurar spinner de conta
        ArrayAdapter<Conta> contaAdapter = new ContaSpinnerAdapter(activity);
        contaAdapter.addAll(AccountGroups.filterContas(DatabaseHelper.getDefaultInstance().loadContas(), 1, 1));
        cmbConta.setAdapter(contaAdapter);

        // Selecionar última conta usada
        long lastContaId = PdfShareUtils.getPreferenceLong(Conta.getDefault().id, "LAST_CONTA_VENDA");
        ContaSpinnerAdapter adapter = (ContaSpinnerAdapter) cmbConta.getAdapter();
        // Looks for the account whose id matches the one read from LAST_CONTA_VENDA, the
        // preference save writes after a run that reaches the callback.
        for (int i = 0; i < adapter.getCount(); i++) {
            Conta conta = (Conta) adapter.getItem(i);
            if (conta != null && conta.id == lastContaId) {
                cmbConta.setSelection(i);
                // This return ends the constructor on a match, so any step added after the loop
                // would run only when no account matched.
                return;
            }
        }
        // No stored account, or one not in the filtered list, falls back to the first spinner
        // entry.
        cmbConta.setSelection(0);
    }

    @Override
    public final void onObject(Object obj) {
        // obj must be an ItemTotals; each call recomputes every summary label from it.
        ItemTotals totals = (ItemTotals) obj;
        Dialog d = this.dialog;

        // Lista de textos das entradas
        TextView txtTexto = (TextView) d.findViewById(R.id.txt_texto_entrada);
        ArrayList<String> textos = new ArrayList<>();
        for (int i = 0; i < totals.entries.size(); i++) {
            CartLine line = (CartLine) totals.entries.get(i);
            textos.add(PdfShareUtils.formatCurrency(line.quantity) + " " + line.item.label);
        }
        // With no entry lines the nenhuma_entrada text is shown; otherwise each entry appears as
        // its formatted quantity and payment method label, entries joined by commas with no space.
        txtTexto.setText(textos.size() == 0 
            ? VMApp.currentApp.getString(R.string.nenhuma_entrada) 
            : TextUtils.join(",", textos));

        // Total da entrada
        TextView txtVlrEntrada = (TextView) d.findViewById(R.id.txt_vlr_entrada);
        txtVlrEntrada.setText(PdfShareUtils.formatCurrency(totals.paymentsTotal()));

        // Total do documento
        TextView txtVlrTotal = (TextView) d.findViewById(R.id.txt_texto_vlr_total);
        txtVlrTotal.setText(PdfShareUtils.formatCurrency(this.docto.totalValue));

        // Valor das baixas
        TextView txtVlrBaixas = (TextView) d.findViewById(R.id.txt_texto_vlr_baixas);
        txtVlrBaixas.setText(PdfShareUtils.formatCurrency(totals.itemsTotal()));

        // Saldo das parcelas
        TextView txtSaldoParcelas = (TextView) d.findViewById(R.id.txt_texto_vlr_saldo_parcelas);
        txtSaldoParcelas.setText(PdfShareUtils.formatCurrency(totals.grandTotal));

        // Saldo restante
        TextView txtSaldo = (TextView) d.findViewById(R.id.txt_texto_saldo);
        txtSaldo.setText(PdfShareUtils.formatCurrency(totals.remainingDue()));

        // Troco
        TextView txtTroco = (TextView) d.findViewById(R.id.txt_texto_troco);
        // Change is due only when payments exceed grandTotal: taking subtract2 as grandTotal minus
        // paymentsTotal, 100 and 120 give -20 and change of 20, while 100 and 80 give 20 and
        // change of 0.
        double diferenca = DateValue.subtract2(totals.grandTotal, totals.paymentsTotal());
        double troco = (diferenca > 0.0) ? 0.0 : Math.abs(diferenca);
        txtTroco.setText(PdfShareUtils.formatCurrency(troco));

        // Mostrar/ocultar seção troco
        View layoutTroco = d.findViewById(R.id.llTroco);
        double diffTroco = DateValue.subtract2(totals.grandTotal, totals.paymentsTotal());
        double trocoVisivel = (diffTroco > 0.0) ? 0.0 : Math.abs(diffTroco);
        // INVISIBLE, not GONE, keeps the change row's space in the layout when there is no change.
        layoutTroco.setVisibility(trocoVisivel > 0.0 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Despite its name, this selects the payment method whose paymentId equals idForma; the
     * spinner's adapter must be a FormaCobrancaAdapter, and with no match the first entry is
     * chosen.
     */
    public final void selectConta(Spinner spinner, long idForma) {
        FormaCobrancaAdapter adapter = (FormaCobrancaAdapter) spinner.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            PaymentMethod forma = (PaymentMethod) adapter.getItem(i);
            if (forma != null && forma.paymentId == idForma) {
                spinner.setSelection(i);
                return;
            }
        }
        spinner.setSelection(0);
    }

    /**
     * Disables every action button, save included, and shows the message in txtInfo; nothing in
     * this class turns them back on.
     */
    public final void showError(String mensagem) {
        btnSalvar.setEnabled(false);
        btn12x.setEnabled(false);
        btnAddEntrada.setEnabled(false);
        btnAddParcela.setEnabled(false);
        btnSelecionarTodos.setEnabled(false);
        btnDelEntrada.setEnabled(false);
        txtInfo.setText(mensagem);
        txtInfo.setVisibility(View.VISIBLE);
    }

    /**
     * Returns License.isBlocked() and shows versaoProView only when that is true.
     */
    public final boolean updateProVisibility() {
        boolean isBlocked = License.isBlocked();
        int visibility = isBlocked ? View.VISIBLE : View.GONE;
        versaoProView.setVisibility(visibility);
        return isBlocked;
    }
    
    // ==========================================
    // MÉTODO PRINCIPAL: SALVAR
    // ==========================================
    public final void save() {
        // Builds an ordered map from installment to its payment lines, recomputes balances,
        // converts each installment into a PaymentTitle with one Settlement per line and delivers
        // the result; on a failed check it shows a toast and returns with the dialog left open.
        Activity context = this.activity;
        // Insertion order matters: a down payment, when present, goes in first, then the selected
        // installments in activeItems order, and that order later becomes the installment
        // numbering.
        LinkedHashMap<OrderWithItems, List<CartLine>> resultMap = new LinkedHashMap<>();
        
        ArrayList<OrderWithItems> parcelasSelecionadas = ((ItemTotals) state.totals).activeItems();
        
        OrderWithItems parcelaAtual = null;
        
        if (((ItemTotals) state.totals).entries.size() > 0) {
            // Entry lines need an installment to go with them; with entries but no selected
            // installment the save is refused.
            if (parcelasSelecionadas.size() <= 0) {
                OrderUtils.showToast(VMApp.currentApp, R.string.e_necessario_ter_pelo_menos_uma_parcela_para_lancar_a_entrada, context, 1);
                return;
            }
            
            // The down payment becomes its own installment, due on the order date, whose value
            // equals the entries' paymentsTotal and whose balance starts at zero.
            parcelaAtual = new OrderWithItems();
            parcelaAtual.dueDate.setMillis(((Date) this.docto.orderDate.value).getTime());
            parcelaAtual.titleValue = ((ItemTotals) state.totals).paymentsTotal();
            parcelaAtual.total = ((ItemTotals) state.totals).paymentsTotal();
            parcelaAtual.balance = 0.0;
            
            resultMap.put(parcelaAtual, new ArrayList<>());
            
            for (CartLine line : (List<CartLine>) ((ItemTotals) state.totals).entries) {
                // Every entry line is tagged with the entrada_gerada_no_pedido note, which is
                // later copied into its settlement.
                line.note = VMApp.currentApp.getString(R.string.entrada_gerada_no_pedido);
                resultMap.get(parcelaAtual).add(line);
            }
        }
        
        for (OrderWithItems parcela : parcelasSelecionadas) {
            if (resultMap.get(parcela) == null) {
                resultMap.put(parcela, new ArrayList<>());
            }
            
            // An installment with a zero total keeps an empty line list, so it still becomes a
            // title but gets no settlement.
            if (parcela.total == 0.0) {
                continue;
            }
            
            // One line per installment carries its payment method and full total.
            CartLine linha = new CartLine(parcela.paymentMethod, parcela.total, "");
            resultMap.get(parcela).add(linha);
        }
        
        for (Map.Entry<OrderWithItems, List<CartLine>> entrada : resultMap.entrySet()) {
            PaymentTitle parcela = entrada.getKey();
            List<CartLine> itens = entrada.getValue();
            
            double total = 0.0;
            for (CartLine i : itens) {
                total = DateValue.sum(total, i.quantity);
            }
            
            // balance is titleValue minus the sum of the line quantities: a 300 installment with
            // one 100 line ends with balance 200, and one with no lines keeps its full value.
            parcela.balance = DateValue.subtract2(parcela.titleValue, total);
        }
        
        // Checked only after the balances above were written onto the selected installments, so a
        // missing account still leaves those objects changed.
        Conta contaSelecionada = (Conta) cmbConta.getSelectedItem();
        if (contaSelecionada == null) {
            OrderUtils.showToast(VMApp.currentApp, R.string.conta_nao_informada, context, 1);
            return;
        }
        
        int count = 0;
        LinkedHashMap<PaymentTitle, List<Settlement>> tempMap = new LinkedHashMap<>();
        
        Set<Map.Entry<OrderWithItems, List<CartLine>>> entradasMap = resultMap.entrySet();
        Iterator<Map.Entry<OrderWithItems, List<CartLine>>> iterator = entradasMap.iterator();
        
        while (iterator.hasNext()) {
            Map.Entry<OrderWithItems, List<CartLine>> entry = iterator.next();

            // Incremented before use, so numbers start at 1; a down payment plus two installments
            // gives numbers 1, 2 and 3 out of a total of 3.
            count++;
            OrderWithItems parcela = entry.getKey();
            String statusTitulo = PaymentTitle.statusFor(parcela.balance);
            
            PaymentTitle titulo = new PaymentTitle();
            // Installments that already have a database id are copied from their JSON, keeping
            // their existing data; only those without one are built new with their number and
            // statusTitulo.
            if (parcela.titleId > 0) {
                // Título já existente - copiar dados
                String json = parcela.toJsonBasic().toString();
                titulo.fromJson(json);
            } else {
                // Novo título - criar
                Double valorParcela = parcela.titleValue;
                Double saldoParcela = parcela.balance;
                DateValue dataVenc = parcela.dueDate;
                int totalParcelas = resultMap.size();
                
                PaymentTitle novoTitulo = AppUtils.buildInstallment(
                    this.docto, 
                    valorParcela, 
                    saldoParcela, 
                    dataVenc, 
                    count,      // número da parcela atual
                    totalParcelas, 
                    statusTitulo
                );
                titulo = novoTitulo;
            }
            
            // Account and category are set on every title, copied ones included, replacing what
            // the copy brought; the category comes from the lookup keyed by FA.
            titulo.accountId = contaSelecionada.id;
            DatabaseHelper db = DatabaseHelper.getDefaultInstance();
            titulo.categoryId = db.getOrLoadLookup("FA").idCategory;
            
            if (!tempMap.containsKey(titulo)) {
                tempMap.put(titulo, new ArrayList<>());
            }
            
            List<CartLine> itensParcela = entry.getValue();
            // Each payment line becomes one settlement for the selected account, paying the line's
            // quantity with no fine, interest or discount; its balance field holds the
            // installment's titleValue, not the remainder.
            for (CartLine linhaParcela : itensParcela) {
                Settlement baixa = new Settlement();
                baixa.dueDate = new DateValue(2);
                baixa.settleDate = new DateValue(2);
                baixa.accountRef = contaSelecionada.id;
                
                PaymentMethod forma = linhaParcela.item;
                baixa.chargeKey = forma.paymentId;
                baixa.amountPaid = linhaParcela.quantity;
                baixa.fineValue = 0.0;
                baixa.interestValue = 0.0;
                baixa.discountValue = 0.0;
                baixa.balance = parcela.titleValue;
                baixa.paymentForm = forma.label;
                baixa.notes = linhaParcela.note;
                
                tempMap.get(titulo).add(baixa);
            }
        }
        
        // Salvar última conta usada
        long contaId = contaSelecionada.id;
        // Stored so the next dialog preselects this account.
        PdfShareUtils.putLongPref(contaId, "LAST_CONTA_VENDA");

        // Chamar callback se fornecido
        if (this.callback != null) {
            // The callback receives the payment list from the totals and the map of titles to
            // their settlements, in installment order.
            this.callback.onListsReady(((ItemTotals) state.totals).payments, tempMap);
        }
        
        // The dialog closes even when no callback is set, dropping the built titles.
        dialog.dismiss();
    }
}
