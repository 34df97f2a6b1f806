/*
 * Shows open payment titles in a list with receivable, payable and balance totals, and rebuilds it
 * whenever the JSON filter in filtroJson changes. The radio buttons through aplicarFiltro, the
 * search box through onQueryTextSubmit, and the default built in onCreateLoader all write
 * filtroJson. Each then leads to reloadLoader, which restarts loader 3, so onCreateLoader hands
 * the filter to a TitleListLoader and onLoadFinished fills the adapter and totals. ReportConfig
 * EVENT_TITULOS notifications also trigger a reload between onCreateView and onDestroyView. The
 * options-menu bottom sheet routes its buttons back to onClick, which opens reports, charge lists
 * or new-entry dialogs.
 */
package app.report;

import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeLstBaixasFragment;
import com.lannotro.vendas.drawer.HomeLstCobrancaEmailFragment;
import com.lannotro.vendas.drawer.HomeLstCobrancaSMSActivity;
import com.lannotro.vendas.drawer.HomeLstTitulosFragment;

import app.adapter.ObjectCallback2;
import app.broadcast.LocalBroadcast;
import app.db.EventSink;
import app.db.License;
import app.db.PaymentTitle;
import app.db.ReportConfig;
import app.db.SettingsRegistry;
import app.dialog.DialogHolder;
import app.finan.handlers.AccountGroups;
import app.ui.FlexTotals;
import app.ui2.DateValue;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;
import app.ui3.EntityHistoryDialog;
import app.ui3.TitleDialog;
import app.ui3.TitleEditDialog;
import app.ui4.ListItemAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as search listener, click listener for FinanceiroSheet buttons, loader callbacks,
 * ObjectCallback2 target, ReportConfig event sink and, through check, back-press handler.
 */
public class TitulosFinanceiroFragment extends Fragment implements SearchView.OnQueryTextListener, View.OnClickListener, LoaderManager.LoaderCallbacks, ObjectCallback2, EventSink, LifecycleListener {

    public RadioButton        rbHoje;
    public RadioButton        rbMesAtual;
    public RadioButton        rbOpcoesFinan;
    public ListView           listView;
    public ListItemAdapter     adapter;
    public TextView           valorReceber;
    public TextView           valorPagar;
    public TextView           valorSaldo;


    /**
     * onCreateLoader resets this to "HO" whenever it has to build the default filter.
     */
    public String             tipoFiltro                      = "HO";
    /**
     * aplicarFiltro clears this before writing it into TIPO_TITULO.
     */
    public String             tipoTitulo                      = "";
    /**
     * Range of the last date filter. onClick passes it to the receivable and payable title lists,
     * so after a text search those lists still get the previous date range.
     */
    public DateValue dataInicio                      = new DateValue(2);
    public DateValue dataFim                         = new DateValue(2);
    public View               emptyView;
    public View               gradeView;
    /**
     * Time in ms of the last back press that showed the exit toast; it stays 0 until the first
     * one.
     */
    public long               lastBackPress;
    /**
     * Shared by the three radio buttons; the img_contas button gets its own listener built with
     * mode 0.
     */
    public final FinanceFilterClickListener sheetClickListener  = new FinanceFilterClickListener(this, 1);
    /**
     * Kept so onClick can dismiss the sheet whose button was pressed.
     */
    public FinanceiroSheet    financeiroSheet;
    public TituloNavegacaoSheet tituloSheet;
    public boolean buscaAtiva                = false;
    /**
     * Serialized filter given to the loader; empty means onCreateLoader must build the default
     * one.
     */
    public String  filtroJson                = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.financeiro_fragment, null);
        // Paired with removeListener in onDestroyView, so notify reloads only while the view
        // exists.
        ReportConfig.getInstance().addListener(this, ReportConfig.EVENT_TITULOS);

        setHasOptionsMenu(true);
        adapter = new ListItemAdapter(getActivity(), 1);
        listView = rootView.findViewById(R.id.lvTitulos);

        emptyView = rootView.findViewById(R.id.llfinan_vazio);
        gradeView = rootView.findViewById(R.id.llgrade_finan);
        TextView minhasContas = rootView.findViewById(R.id.txt_finan_no_data);

        valorReceber = rootView.findViewById(R.id.txt_vlr_receber);
        valorPagar   = rootView.findViewById(R.id.txt_vlr_pagar);
        valorSaldo   = rootView.findViewById(R.id.txt_vlr_saldo);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickHandler(this, 7));

        rbHoje = rootView.findViewById(R.id.rbHoje);
        rbMesAtual = rootView.findViewById(R.id.rbMesAtual);
        rbOpcoesFinan = rootView.findViewById(R.id.rbOpcoesFinan);

        rbHoje.setOnClickListener(sheetClickListener);
        rbMesAtual.setOnClickListener(sheetClickListener);
        rbOpcoesFinan.setOnClickListener(sheetClickListener);
        
        rootView.findViewById(R.id.img_contas).setOnClickListener(new FinanceFilterClickListener(this, 0));

        // The badge key is handed to PdfShareUtils with "0" before the local UPDATE_UNREAD
        // broadcast is sent.
        PdfShareUtils.runInBackground("TMP_BADGE_NOTIF_FINAN", String.valueOf(0));
        LocalBroadcast.getInstance(getActivity()).sendBroadcast(new Intent("com.lannotro.vendas.UPDATE_UNREAD"));

        // Started last, after the adapter and total views are bound, because onLoadFinished writes
        // into them.
        reloadLoader();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        ReportConfig.getInstance().removeListener(this, ReportConfig.EVENT_TITULOS);

        super.onDestroyView();
    }

    public final void reloadLoader() {
        // restartLoader discards any loader with id 3 and calls onCreateLoader again, which is how
        // a changed filtroJson takes effect. The Bundle is null because the filter travels in the
        // field.
        getActivity().getLoaderManager().restartLoader(3, null, this);
    }



    // um segundo toque em "voltar" dentro de 2s encerra a activity
    @Override
    public final boolean check() {
        // Returns false after finishing the activity and true after showing the toast. With
        // presses at 10000 ms and 11500 ms the activity finishes (12000 > 11500). A press at 12500
        // ms instead only shows the toast and restarts the 2 s window.
        if ((this.lastBackPress + 2000L) > System.currentTimeMillis()) {
            requireActivity().finish();
            return false;
        }
        Toast.makeText(getContext(), R.string.press_back_again_to_exit, Toast.LENGTH_SHORT).show();
        this.lastBackPress = System.currentTimeMillis();

        return true;
    }

    @Override
    public final void notify(int eventId, Object... parameters) {
        if (eventId == ReportConfig.EVENT_TITULOS) {
            this.reloadLoader();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK. Only a positive idbaixa extra leads further: the id is wrapped
        // in a one-element list for u2_2, and then the list is reloaded.
        if (resultCode == -1 && data != null) {
            long idBaixa = data.getExtras().getLong("idbaixa");
            if (idBaixa > 0L) {
                ArrayList list = new ArrayList<>();
                list.add(Long.valueOf(idBaixa));
                new androidx.appcompat.widget.u2_2(getActivity(), list).s();
                reloadLoader();
            }
        }
    }

    @Override
    public Loader onCreateLoader(int arg0, Bundle arg1) {
        PdfShareUtils.getCurrentUsuario();

        // While filtroJson is empty, builds a default filter of open ("AB") titles with both
        // due-date bounds from DateValue(2) and no title type, and stores both dates in the fields
        // for later reports. If JSON building fails, a toast is shown and the loader gets the
        // empty filter.
        if (TextUtils.isEmpty(filtroJson)) {
            try {
                tipoFiltro = "HO";
                JSONObject filtro = new JSONObject();
                filtro.put("TAG_FILTRO", "FILTRO_ULTIMOS_MOVIMENTOS");
                dataInicio = new DateValue(2);
                dataFim = new DateValue(2);
                filtro.put("DT_VENCIM_INI", dataInicio.formatPattern("yyyy-MM-dd"));
                filtro.put("DT_VENCIM_FIM", dataFim.formatPattern("yyyy-MM-dd"));
                filtro.put("TIPO_TITULO", "");
                filtro.put("STATUS", "AB");
                this.filtroJson = filtro.toString();
            } catch (JSONException e) {
                OrderUtils.showToastFragment(VMApp.currentApp, R.string.nao_foi_possivel_filtrar_os_dados, getActivity(), 1);
            }
        }
        TitleListLoader loader = new TitleListLoader(getActivity());
        loader.jsonFilter = filtroJson;
        loader.searchColumn = "nome_fantasia";
        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object objeto) {
        OrderTotals resultado = (OrderTotals) objeto;

        try {
            // Both panels are hidden first, so after a normal pass exactly one is visible: the
            // empty view when no items came back, otherwise the totals grid.
            adapter.clear();
            emptyView.setVisibility(View.GONE);
            gradeView.setVisibility(View.GONE);

            // With no items the total texts keep their previous values but stay hidden with the
            // grid.
            if (resultado.items.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                adapter.addAll(resultado.items);
                // totalAmount fills the receivable text, totalDiscount the payable text and
                // totalTax the balance. The payable value is negated before it goes to
                // setNegativeRedBold, while the balance is passed unchanged.
                valorReceber.setText(PdfShareUtils.formatCurrency(resultado.totalAmount.doubleValue()));
                valorPagar.setText(PdfShareUtils.formatCurrency(resultado.totalDiscount.doubleValue()));
                FlexTotals.setNegativeRedBold(valorPagar, resultado.totalDiscount.doubleValue() * -1);
                valorSaldo.setText(PdfShareUtils.formatCurrency(resultado.totalTax.doubleValue()));
                FlexTotals.setNegativeRedBold(valorSaldo, resultado.totalTax.doubleValue());

                gradeView.setVisibility(View.VISIBLE);
            }

            adapter.notifyDataSetInvalidated();
        } catch (Exception e) {
            e.toString();
            int hostThemeId = PdfShareUtils.blueColor;
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        getActivity().getMenuInflater().inflate(R.menu.menu_financeiro_titulos, menu);

        MenuItem search = menu.findItem(R.id.search);
        SearchView sv = (SearchView) search.getActionView();
        sv.setQueryHint(VMApp.currentApp.getString(R.string.nome_ou_parcela));
        // Only submitted queries filter, because onQueryTextChange returns false without acting.
        // Closing the search goes to SearchCloseListener with mode 6.
        sv.setOnQueryTextListener(this);
        sv.setOnCloseListener(new SearchCloseListener(this, 6));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The bundle must carry "string" because FinanceiroSheet.onCreate reads it from
        // getArguments. The listener must be set before show so onCreateView can attach it to the
        // buttons.
        if (id == R.id.action_menu_finan) {
            Bundle bundle = new Bundle();
            bundle.putString("string", "");
            FinanceiroSheet bottomSheet = new FinanceiroSheet();
            bottomSheet.setArguments(bundle);
            bottomSheet.sheetClickListener = this;
            financeiroSheet = bottomSheet;
            bottomSheet.show(getActivity().getSupportFragmentManager(), financeiroSheet.getTag());
        }

        // True is returned for every item, handled or not.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        try {
            // A text search replaces the whole filter with only the typed text and open status, so
            // earlier date bounds and title type drop out of the query while the date fields keep
            // their values.
            JSONObject filtro = new JSONObject();
            filtro.put("TAG_FILTRO", "FILTRO_LUPA");
            filtro.put("TEXTO_LUPA", query);
            filtro.put("STATUS", "AB");
            this.filtroJson = filtro.toString();
            reloadLoader();
        } catch (JSONException e) {
            OrderUtils.showToastFragment(VMApp.currentApp, R.string.nao_foi_possivel_filtrar_os_dados, getActivity(), 1);
        }
        // Set even when the filter could not be built.
        buscaAtiva = true;
        // Returning false lets SearchView run its default submit action.
        return false;
    }

    @Override
    public void onObject(Object obj) {

        // Receives a PaymentTitle through ObjectCallback2 and opens its company's history, passing
        // isReceita to setPeriod.
        PaymentTitle titulo = (PaymentTitle) obj;
        EntityHistoryDialog historyDialog = new EntityHistoryDialog(getActivity(), titulo.companyId);
        historyDialog.setPeriod(titulo.isReceita());
        historyDialog.show();
    }

    public final void abrirLancamento(boolean isReceita) {
        PaymentTitle item = new PaymentTitle();
        // A blank title typed "R" for income or "P" for expense is handed to the editor.
        item.type = isReceita ? "R" : "P";
        int hostThemeId = PdfShareUtils.blueColor;

        // Flag 33, true when unset, picks TitleEditDialog with callback mode 1; otherwise
        // TitleDialog with mode 2 is shown through its dialog field.
        if (SettingsRegistry.readFlag(33, true)) {

            TitleEditDialog dialog = new TitleEditDialog(getActivity(), new AccountGroups(""), item, false, new ReportFilterCallback(this, 1));
            dialog.show();

        }
        else {
            TitleDialog dialog = new TitleDialog(getActivity(), item, false, new ReportFilterCallback(this, 2));
            dialog.dialog.show();
        }
    }

    /**
     * Bottom sheet for the options menu. All nine of its buttons share sheetClickListener, which
     * must be assigned before the view is created, and the receiver tells them apart by view id.
     */
    public static class FinanceiroSheet extends BottomSheetDialogFragment {
        public View.OnClickListener sheetClickListener;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.activity_financeiro_sheet, container, false);
            View idRechartsFluxoCaixa = view.findViewById(R.id.btn_relatorio_fluxo_caixa);
            idRechartsFluxoCaixa.setOnClickListener(sheetClickListener);
            View idTodasBaixasConciliadas = view.findViewById(R.id.btn_enviar_cobranca);
            idTodasBaixasConciliadas.setOnClickListener(sheetClickListener);
            View idPagamentosRecebidos = view.findViewById(R.id.btn_pagamentos_recebidos);
            idPagamentosRecebidos.setOnClickListener(sheetClickListener);
            View idPagamentosEfetuados = view.findViewById(R.id.btn_pagamentos_efetuados);
            idPagamentosEfetuados.setOnClickListener(sheetClickListener);
            View idAddReceita = view.findViewById(R.id.btn_add_receita);
            idAddReceita.setOnClickListener(sheetClickListener);
            View idAddDespesa = view.findViewById(R.id.btn_add_despesa);
            idAddDespesa.setOnClickListener(sheetClickListener);
            View idEnviarCobrancaEmail = view.findViewById(R.id.btn_enviar_sms);
            idEnviarCobrancaEmail.setOnClickListener(sheetClickListener);
            View idBorderloxRelatorios = view.findViewById(R.id.btn_rel_receitas);
            idBorderloxRelatorios.setOnClickListener(sheetClickListener);
            View idDuplicateAcesso = view.findViewById(R.id.btn_rel_despesas);
            idDuplicateAcesso.setOnClickListener(sheetClickListener);
            VMApp app = VMApp.currentApp;

            // INVISIBLE hides the SMS button but keeps its space in the layout.
            idEnviarCobrancaEmail.setVisibility(View.INVISIBLE);

            return view;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Reading arguments here requires the sheet to be created with a bundle, as
            // onOptionsItemSelected does.
            String argString = getArguments().getString("string");
        }
    }

    /**
     * sheetListener, and its titulo, must be set before the view is created, because hasDescription is
     * read from it here.
     */
    public static class TituloNavegacaoSheet extends BottomSheetDialogFragment {
        public TituloSheetClickListener sheetListener;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.activity_titulo_navegacao_sheet, container, false);
            // Every id here must exist in the sheet layout, since each findViewById result is used
            // without a null check.
            int[] btns = {R.id.btn_sheet_titulo_alterar,
                    R.id.btn_sheet_titulo_pagar,
                    R.id.btn_sheet_titulo_duplicar,
                    R.id.btn_sheet_titulo_gerar_boleto,
                    R.id.btn_sheet_titulo_enviar_sms,
                    R.id.btn_sheet_titulo_excluir,
                    R.id.btn_sheet_titulo_imprimir_vale,
                    R.id.btn_share_cobranca,
                    R.id.btn_share_sms,
                    R.id.btn_share_cobranca_whatsapp};

            for (int id : btns) {
                view.findViewById(id).setOnClickListener(sheetListener);

                // The SMS button is removed from the layout with GONE, unlike the INVISIBLE one in
                // FinanceiroSheet.
                if (id == R.id.btn_sheet_titulo_enviar_sms) {
                    View btn = view.findViewById(id);
                    VMApp app = VMApp.currentApp;
                    btn.setVisibility(View.GONE);
                }
                // The boleto button is always shown, and it is relabeled to visualizar_boleto when
                // the title has a description.
                if (id == R.id.btn_sheet_titulo_gerar_boleto) {
                    View txtBoleto = view.findViewById(id);
                    VMApp app = VMApp.currentApp;
                    txtBoleto.setVisibility(View.VISIBLE);
                    if (sheetListener.titulo.hasDescription()) {
                        ((TextView) view.findViewById(id)).setText(R.string.visualizar_boleto);
                    }
                }
            }

            return view;
        }
    }

    @Override
    public void onClick(View view) {
        // Dismisses first, so a blocked permission below still closes the sheet. This handler
        // needs financeiroSheet set by onOptionsItemSelected; the radio buttons use a different
        // listener.
        financeiroSheet.dismiss();

        switch (view.getId()) {
            case R.id.btn_relatorio_fluxo_caixa: {
                // Each report checks its permission key first and returns without opening anything
                // when SalesUtils reports it blocked.
                if (SalesUtils.checkAccessBlocked(getActivity(), "PERM_RELAT_FLUXO_CAIXA")) {
                    return;
                }

                Date dataInicio = new Date();
                Date dataFim = new Date();
                Calendar cal = Calendar.getInstance();
                cal.setTime(dataFim);
                // The cash-flow range runs from now to 30 days ahead. Calendar.DATE rolls over
                // months, so day 10 of a 31-day month gives day 9 of the next.
                cal.add(Calendar.DATE, 30);
                dataFim = cal.getTime();

                DialogHolder reportFilter = new DialogHolder(getActivity(), 15);
                ((AlertDialog.Builder) reportFilter.dialog).setTitle(getString(R.string.filtro));
                reportFilter.setDateRange(dataInicio, dataFim);
                // The chosen range comes back through ReportFilterCallback with mode 3.
                reportFilter.list = new ReportFilterCallback(this, 3);
                reportFilter.show2();

                break;
            }
            case R.id.btn_enviar_cobranca: {
                Intent intent = new Intent(getActivity(), HomeLstCobrancaEmailFragment.class);
                startActivity(intent);

                break;
            }
            case R.id.btn_pagamentos_efetuados: {
                if (SalesUtils.checkAccessBlocked(getActivity(), "PERM_RELAT_PAGTOS_EFETUADOS")) {
                    return;
                }

                Intent intent = new Intent(getActivity(), HomeLstBaixasFragment.class);
                HashMap tipos = PaymentTitle.classCache;
                // The "tipo" extra is "P" for the efetuados button and "R" for the recebidos one
                // below.
                intent.putExtra("tipo", "P");
                startActivity(intent);
                break;
            }
            case R.id.btn_pagamentos_recebidos: {
                if (SalesUtils.checkAccessBlocked(getActivity(), "PERM_RELAT_PAGTOS_RECEBIDOS")) {
                    return;
                }

                Intent intent = new Intent(getActivity(), HomeLstBaixasFragment.class);
                HashMap tipos = PaymentTitle.classCache;
                intent.putExtra("tipo", "R");
                startActivity(intent);
                break;
            }
            case R.id.btn_add_receita: {
                abrirLancamento(true);
                break;
            }
            case R.id.btn_add_despesa: {
                // Only expense entries are gated: with a blocked license BoletoGenerator runs
                // instead of the dialog, while income entries always open.
                if (License.isBlocked()) {
                    new BoletoGenerator(getActivity()).generate();
                    return;
                }
                abrirLancamento(false);
                break;
            }
            case R.id.btn_enviar_sms: {
                // Collects the income titles loaded in the adapter under the active filter and
                // skips null items. createSmsList receives them before the activity starts.
                ArrayList<PaymentTitle> itens = new ArrayList<>();
                for (int x = 0; x < adapter.getCount(); x++) {
                    PaymentTitle item = (PaymentTitle) adapter.getItem(x);
                    if (item != null && item.isReceita()) {
                        itens.add(item);
                    }
                }

                HomeLstCobrancaSMSActivity.createSmsList(itens);
                Intent i = new Intent(getActivity(), HomeLstCobrancaSMSActivity.class);
                i.putExtra("_idgruposms", 2L);
                startActivity(i);

                break;
            }
            case R.id.btn_rel_receitas: {
                if (SalesUtils.checkAccessBlocked(getActivity(), "PERM_RELAT_TITULOS_RECEBER")) {
                    return;
                }

                Intent intent = new Intent(getActivity(), HomeLstTitulosFragment.class);
                HashMap tipos = PaymentTitle.classCache;
                intent.putExtra("tipo", "R");
                // Uses the fragment's stored range, so it matches the last date filter applied.
                intent.putExtra("DT_VENCIM_INI", this.dataInicio.formatPattern("yyyy-MM-dd"));
                intent.putExtra("DT_VENCIM_FIM", this.dataFim.formatPattern("yyyy-MM-dd"));
                startActivity(intent);
                break;
            }
            case R.id.btn_rel_despesas: {
                if (SalesUtils.checkAccessBlocked(getActivity(), "PERM_RELAT_TITULOS_PAGAR")) {
                    return;
                }

                Intent intent = new Intent(getActivity(), HomeLstTitulosFragment.class);
                HashMap tipos = PaymentTitle.classCache;
                intent.putExtra("tipo", "P");
                intent.putExtra("DT_VENCIM_INI", this.dataInicio.formatPattern("yyyy-MM-dd"));
                intent.putExtra("DT_VENCIM_FIM", this.dataFim.formatPattern("yyyy-MM-dd"));
                startActivity(intent);
                break;
            }
        }
    }

    /**
     * Rebuilds filtroJson for a radio-button mode. "HO" uses DateValue(2) for both bounds and "MA"
     * uses SalesUtils.startOfMonth and endOfMonth. Any other code sends empty dates and leaves the
     * date fields unchanged. filtro must not be null.
     */
    public final void aplicarFiltro(String filtro) {
        this.tipoTitulo = "";
        try {
            JSONObject jsonFiltro = new JSONObject();
            jsonFiltro.put("TAG_FILTRO", "FILTRO_ULTIMOS_MOVIMENTOS");
            if (filtro.equals("MA") || filtro.equals("HO")) {
                if (filtro.equals("HO")) {
                    this.dataInicio = new DateValue(2);
                    this.dataFim = new DateValue(2);
                } else {
                    this.dataInicio = SalesUtils.startOfMonth();
                    this.dataFim = SalesUtils.endOfMonth();
                }

                jsonFiltro.put("DT_VENCIM_INI", dataInicio.formatPattern("yyyy-MM-dd"));
                jsonFiltro.put("DT_VENCIM_FIM", dataFim.formatPattern("yyyy-MM-dd"));
            } else {
                jsonFiltro.put("DT_VENCIM_INI", "");
                jsonFiltro.put("DT_VENCIM_FIM", "");
            }
            jsonFiltro.put("TIPO_TITULO", this.tipoTitulo);
            jsonFiltro.put("STATUS", "AB");

            // Now that filtroJson is non-empty, onCreateLoader keeps it instead of building its
            // default.
            this.filtroJson = jsonFiltro.toString();

        } catch (JSONException e) {
            OrderUtils.showToastFragment(VMApp.currentApp, R.string.nao_foi_possivel_filtrar_os_dados, getActivity(), 1);
        }

        // Reloads even after a JSON failure, in which case the previous filtroJson is used again.
        this.reloadLoader();
    }

}
