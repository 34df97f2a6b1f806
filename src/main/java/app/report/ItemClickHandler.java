/*
 * Routes a tap on a row of any of many list screens to that screen's next step. Depending on the
 * step, it opens an options dialog or bottom sheet, starts an editing or detail activity, hands
 * the row to a callback, or flips a selection flag through a content provider. Each instance pairs
 * an integer kind with the object that owns the list. onItemClick switches on the kind, casts the
 * target to the class that branch expects, and reads the tapped row either from the adapter or by
 * the row id. A kind paired with the wrong target type throws ClassCastException on the first tap.
 */
package app.report;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lannotro.vendas.ComprarGlobalActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dao.Conta;
import com.lannotro.vendas.drawer.AcessosSiteItensActivity;
import com.lannotro.vendas.drawer.AlertaTitulosVencimActivity2;
import com.lannotro.vendas.drawer.CartProdutosActivity;
import com.lannotro.vendas.drawer.CarteirasEmpresasActivity;
import com.lannotro.vendas.drawer.DoctoAvulsoActivity;
import com.lannotro.vendas.drawer.FinanPagamentosActivity;
import com.lannotro.vendas.drawer.FinanTitulosEfetuadosPendentesActivity;
import com.lannotro.vendas.drawer.FinanTitulosPrevistoActivity2;
import com.lannotro.vendas.drawer.HomeAtualizacaoPrecosActivity;
import com.lannotro.vendas.drawer.HomeCaixaDiarioActivity;
import com.lannotro.vendas.drawer.HomeCartoesActivity;
import com.lannotro.vendas.drawer.HomeCartoesDespesasActivity;
import com.lannotro.vendas.drawer.HomeCondPagtoEditActivity;
import com.lannotro.vendas.drawer.HomeContasActivity;
import com.lannotro.vendas.drawer.HomeContasLancActivity;
import com.lannotro.vendas.drawer.HomeEmpresaEdicaoActivity;
import com.lannotro.vendas.drawer.HomeGradesActivity;
import com.lannotro.vendas.drawer.HomeLancSubCategoriasActivity;
import com.lannotro.vendas.drawer.HomeListasEnvioActivity;
import com.lannotro.vendas.drawer.HomeListasEnvioOpcoesActivity;
import com.lannotro.vendas.drawer.HomeLstAcessosActivity;
import com.lannotro.vendas.drawer.HomeLstBaixasFragment;
import com.lannotro.vendas.drawer.HomeLstCargasActivity;
import com.lannotro.vendas.drawer.HomeLstCargasItensActivity;
import com.lannotro.vendas.drawer.HomeLstCartActivity;
import com.lannotro.vendas.drawer.HomeLstCarteirasActivity;
import com.lannotro.vendas.drawer.HomeLstCategoriasActivity;
import com.lannotro.vendas.drawer.HomeLstClassificacoesActivity;
import com.lannotro.vendas.drawer.HomeLstCobrancaSMSActivity;
import com.lannotro.vendas.drawer.HomeLstCondPagtoActivity;
import com.lannotro.vendas.drawer.HomeLstDoctosFragment;
import com.lannotro.vendas.drawer.HomeLstEmpresasActivity;
import com.lannotro.vendas.drawer.HomeLstEnvioSMSActivity;

import app.adapter.ActionClickListener;
import app.db.Category;
import app.db.Category2;
import app.db.Cart;
import app.db.Classification;
import app.db.CompanyProfile;
import app.db.Company;
import app.db.DatabaseHelper;
import app.db.DocumentSettings;
import app.db.NotificationCenter;
import app.db.PaymentTerms;
import app.db.PaymentTitle;
import app.db.PendingRecord;
import app.db.PriceGrade;
import app.db.PriceTableItem;
import app.db.Product;
import app.db.SalesDocument;
import app.db.SalesRepSummary;
import app.db.Salesperson;
import app.db.SettingsRegistry;
import app.db.Settlement;
import app.db.Transaction2;
import app.finan.handlers.AccountGroups;
import app.sales.callback.MultiPurposeHolder;
import app.sales.callback.PaymentActions;
import app.sync2.SalesUris;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;
import app.ui4.ValueBinding;

import java.util.ArrayList;

/**
 * Registered as an AdapterView item listener, so Android calls onItemClick once per tap, on the
 * main thread. It holds no state beyond its two final fields, which keeps one instance reusable
 * for every tap on its list.
 */
public final class ItemClickHandler implements AdapterView.OnItemClickListener {
    /**
     * Selects the branch in onItemClick; values 0 through 28 have their own case, and any other
     * value runs the final default branch.
     */
    public final int kind;
    /**
     * The screen, fragment or observer that owns the list; each branch casts it to the one type it
     * expects, so it must match kind.
     */
    public final Object target;

    /**
     * Stores the pair without checking it; a mismatch only surfaces as a ClassCastException when a
     * row is tapped.
     */
    public ItemClickHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * The row is read in one of three ways: from parent.getItemAtPosition(position), from the
     * target's own adapter at position, or from the database using the adapter's row id. The
     * branch then acts on that row. Every branch returns right after its work, so no case falls
     * through into the next.
     */
    @Override
    public final void onItemClick(AdapterView parent, View itemView, int position, long id) {
        // Used only by kind 25 and the default branch as the amount subtracted from 1 when
        // toggling a flag; it stays 0 unless the stored flag is exactly 1.
        int index = 0;
        // Local copy of the field that each branch casts to its own type.
        Object target = this.target;
        // Each kind handles item clicks for a different list screen
        switch (this.kind) {
            // Kind 0: asks the user to confirm switching one access permission item on or off.
            case 0: {
                AcessosSiteItensActivity activity = (AcessosSiteItensActivity) target;
                // checkAccessBlocked is given the screen and a permission key; when it returns
                // true the tap does nothing else, and no record is loaded.
                if (!SalesUtils.checkAccessBlocked(activity, "PERM_CAD_ACESSOS")) {
                    DatabaseHelper db = DatabaseHelper.getDefaultInstance();
                    // Looked up by the adapter's row id, so the adapter must report database ids
                    // for its rows; a null result means no dialog.
                    PendingRecord record = db.loadAcessoItem(id);
                    if (record != null) {
                        ArrayList<PendingRecord> list = new ArrayList<>();
                        // Sets the flag to "S" when isSent() was false and to "N" when it was
                        // true, before the dialog is built. The dialog's message and button label
                        // are then chosen from isSent() as it reads after this assignment.
                        record.flag = !record.isSent() ? "S" : "N";
                        list.add(record);
                        // The positive button hands the one-item list with the changed record to
                        // DialogClickListener kind 0. This handler writes nothing to the database
                        // itself, so cancelling leaves the stored row as it was.
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle(VMApp.currentApp.getString(R.string.confirmar))
                                .setMessage(String.format(VMApp.currentApp.getString(R.string.confirma_que_deseja_s_a_permissão), (record.isSent() ? VMApp.currentApp.getString(R.string.ativar) : VMApp.currentApp.getString(R.string.desativar)).toUpperCase()))
                                .setPositiveButton((record.isSent() ? VMApp.currentApp.getString(R.string.ativar) : VMApp.currentApp.getString(R.string.desativar)).toUpperCase(), new DialogClickListener(0, activity, list))
                                .setNegativeButton(android.R.string.cancel, null)
                                .show();
                    }
                }
                return;
            }
            // Kind 1: shows the action sheet for a due-title row, with a listener bound to both
            // the screen and the tapped title.
            case 1: {
                PaymentTitle itemAtPosition = (PaymentTitle) parent.getItemAtPosition(position);
                if (itemAtPosition != null) {
                    AlertaTitulosVencimActivity2 activity2 = (AlertaTitulosVencimActivity2) target;
                    activity2.getClass();
                    com.lannotro.vendas.drawer.TituloSheetListener clickListener = new com.lannotro.vendas.drawer.TituloSheetListener(activity2, itemAtPosition);
                    AlertaTitulosVencimActivity2.TituloVencimSheet tituloVencimSheet = new AlertaTitulosVencimActivity2.TituloVencimSheet();
                    tituloVencimSheet.clickListener = clickListener;
                    activity2.sheet = tituloVencimSheet;
                    // A DialogFragment shown after the activity has saved its state throws
                    // IllegalStateException. Skipping show() here avoids that, but the sheet is
                    // still stored on the activity.
                    if (!activity2.getSupportFragmentManager().isStateSaved()) {
                        AlertaTitulosVencimActivity2.TituloVencimSheet tituloVencimSheet2 = activity2.sheet;
                        tituloVencimSheet2.show(activity2.getSupportFragmentManager(), activity2.sheet.getTag());
                    }
                }
                return;
            }
            // Kind 2: acts on a notification row according to its priority.
            case 2: {
                NotificationCenter itemAtPosition2 = (NotificationCenter) parent.getItemAtPosition(position);
                if (itemAtPosition2 != null) {
                    int priority = itemAtPosition2.priority;
                    Fragment fragment = (NotificationsFragment) target;
                    fragment.getClass();
                    // Priority 1 opens a URL and priority 2 opens the purchase screen; any other
                    // priority makes the tap do nothing.
                    if (priority != 1) {
                        if (priority == 2) {
                            // The fragment's Context is cast to Activity, so this fragment must be
                            // attached to an Activity host when tapped.
                            OrderUtils.startActivityClass((Activity) fragment.getContext(), ComprarGlobalActivity.class);
                        }
                    } else {
                        // Opens the URL from VMApp.getPlayStoreUrl() with an ACTION_VIEW intent,
                        // so Android picks whichever app handles that link.
                        Uri parse = Uri.parse(VMApp.getPlayStoreUrl());
                        Intent intent2 = new Intent("android.intent.action.VIEW", parse);
                        Activity activity3 = fragment.getActivity();
                        // getActivity() is null once the fragment is detached; the intent is then
                        // dropped rather than started.
                        if (activity3 != null) {
                            activity3.startActivity(intent2);
                        }
                    }
                }
                return;
            }
            // Kind 3: picks a product for the quantity field. The product rides on the field as
            // its tag, and focus moves there for typing. There is no null check, so a null row
            // would be stored as a null tag.
            case 3: {
                Product itemAtPosition3 = (Product) parent.getItemAtPosition(position);
                DoctoAvulsoActivity activity4 = (DoctoAvulsoActivity) target;
                activity4.quantityInput.setTag(itemAtPosition3);
                activity4.quantityInput.requestFocus();
                return;
            }
            // Kind 4: opens the payment options for a settlement, using the screen's current
            // payment filter. The DynamicCallback gets this handler, and with it the same target.
            case 4: {
                Settlement itemAtPosition4 = (Settlement) parent.getItemAtPosition(position);
                if (itemAtPosition4 != null) {
                    PaymentActions paymentActions = new PaymentActions(parent.getContext(), ((FinanPagamentosActivity) target).paymentFilter, itemAtPosition4, new DynamicCallback(this, 4));
                    paymentActions.showOptions();
                }
                return;
            }
            // Kind 5: the screen shows one of two lists depending on its status string. When
            // status equals "QT" the rows are settlements; otherwise they are payment titles. Each
            // kind of row gets its own sheet.
            case 5: {
                FinanTitulosEfetuadosPendentesActivity activity5 = (FinanTitulosEfetuadosPendentesActivity) target;
                if (activity5.status.equals("QT")) {
                    Settlement itemAtPosition5 = (Settlement) parent.getItemAtPosition(position);
                    if (itemAtPosition5 != null) {
                        activity5.getClass();
                        // Both the screen permission and the salesperson check must pass. The
                        // second check gets the error message resource and the screen so it can
                        // report a refusal itself.
                        if (!SalesUtils.checkAccessBlocked(activity5, "PERM_CAD_BAIXAS") && !Salesperson.getCurrentOrDefault().checkPermission(R.string.nao_e_possivel_modificar_parcelas_de_outros_vendedores_processo_cancelado, itemAtPosition5.status, activity5)) {
                            BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activity5);
                            activity5.summarySheet = bottomSheetDialog;
                            View inflate = View.inflate(bottomSheetDialog.getContext(), R.layout.activity_pagamentos_efetuados_sheet, null);
                            ActionClickListener clickListener2 = new ActionClickListener(5, activity5, itemAtPosition5);
                            // Four buttons share one ActionClickListener (kind 5), which tells
                            // them apart by view id; findViewById is not null-checked, so the
                            // layout must contain all four.
                            int[] ids = {R.id.btn_sheet_alterar_baixa, R.id.btn_sheet_imprimir_recibo, R.id.btn_sheet_ver_parcela, R.id.btn_sheet_baixa_excluir};
                            for (int i = 0; i < 4; i++) {
                                inflate.findViewById(ids[i]).setOnClickListener(clickListener2);
                            }
                            // The sheet is stored on the activity before it is shown, so the
                            // shared listener can reach and dismiss it later.
                            activity5.summarySheet.setContentView(inflate);
                            BottomSheetDialog bottomSheetDialog2 = activity5.summarySheet;
                            bottomSheetDialog2.show();
                        }
                    }
                    return;
                }
                // Status is not "QT", so the rows here are payment titles.
                PaymentTitle itemAtPosition6 = (PaymentTitle) parent.getItemAtPosition(position);
                if (itemAtPosition6 != null) {
                    // In multi-select mode a tap only toggles the row. The toggle is keyed by
                    // titleId: if the id is already in the selected map, the row is deselected,
                    // otherwise it is selected. No sheet opens.
                    if (activity5.currentAdapter().multiSelect) {
                        activity5.currentAdapter().setItemSelected(itemAtPosition6, itemAtPosition6.titleId, !activity5.currentAdapter().selected.containsKey(itemAtPosition6.titleId));
                        return;
                    }
                    activity5.getClass();
                    // Same two gates as the settlement branch, but the salesperson check here gets
                    // the title's sellerId.
                    if (!SalesUtils.checkAccessBlocked(activity5, "PERM_CAD_BAIXAS") && !Salesperson.getCurrentOrDefault().checkPermission(R.string.nao_e_possivel_modificar_parcelas_de_outros_vendedores_processo_cancelado, itemAtPosition6.sellerId, activity5)) {
                        BottomSheetDialog bottomSheetDialog3 = new BottomSheetDialog(activity5);
                        activity5.exportSheet = bottomSheetDialog3;
                        View inflate2 = View.inflate(bottomSheetDialog3.getContext(), R.layout.activity_titulos_efetuados_pendentes_sheet, null);
                        ActionClickListener clickListener3 = new ActionClickListener(6, activity5, itemAtPosition6);
                        Object obj = clickListener3.data;
                        // All fourteen buttons share ActionClickListener kind 6, which receives
                        // the title as its data. Buttons missing from the layout are skipped by
                        // the null check below.
                        int[] ids2 = {R.id.btn_sheet_titulo_alterar, R.id.btn_sheet_mover_conta, R.id.btn_sheet_titulo_pagar, R.id.btn_sheet_pagamentos, R.id.btn_sheet_titulo_duplicar, R.id.btn_sheet_titulo_gerar_boleto, R.id.btn_sheet_titulo_enviar_sms, R.id.btn_sheet_titulo_excluir, R.id.btn_sheet_titulo_imprimir_vale, R.id.btn_share_cobranca, R.id.btn_share_sms, R.id.btn_share_cobranca_whatsapp, R.id.btn_parcelas, R.id.btn_agendar};
                        for (int i2 = 0; i2 < 14; i2++) {
                            int id2 = ids2[i2];
                            View findViewById = inflate2.findViewById(id2);
                            // The visibility rules below use Android's View.VISIBLE (0) and
                            // View.GONE (8). For example, with status "AB" the pay button shows,
                            // and with any other status it is removed from the layout.
                            if (findViewById != null) {
                                findViewById.setOnClickListener(clickListener3);
                                if (id2 == R.id.btn_sheet_titulo_enviar_sms) {
                                    VMApp app = VMApp.currentApp;
                                    // The SMS button gets its listener but is always hidden.
                                    findViewById.setVisibility(View.GONE);
                                }
                                if (id2 == R.id.btn_sheet_titulo_gerar_boleto) {
                                    VMApp app = VMApp.currentApp;
                                    // Only shown when status equals "AB". If the title has a
                                    // description, the label changes to the view-boleto text.
                                    findViewById.setVisibility(activity5.status.equals("AB") ? 0 : 8);
                                    if (((PaymentTitle) obj).hasDescription()) {
                                        ((TextView) findViewById).setText(R.string.visualizar_boleto);
                                    }
                                }
                                if (id2 == R.id.btn_sheet_mover_conta) {
                                    findViewById.setVisibility(activity5.status.equals("AB") ? 0 : 8);
                                }
                                if (id2 == R.id.btn_sheet_titulo_pagar) {
                                    findViewById.setVisibility(activity5.status.equals("AB") ? 0 : 8);
                                }
                                if (id2 == R.id.btn_sheet_titulo_alterar) {
                                    findViewById.setVisibility(activity5.status.equals("AB") ? 0 : 8);
                                }
                                if (id2 == R.id.btn_sheet_titulo_duplicar) {
                                    findViewById.setVisibility(activity5.status.equals("AB") ? 0 : 8);
                                }
                                if (id2 == R.id.btn_sheet_titulo_excluir) {
                                    findViewById.setVisibility(activity5.status.equals("AB") ? 0 : 8);
                                }
                                if (id2 == R.id.btn_sheet_mover_conta) {
                                    findViewById.setVisibility(activity5.status.equals("AB") ? 0 : 8);
                                }
                                if (id2 == R.id.btn_share_cobranca) {
                                    findViewById.setVisibility(activity5.status.equals("AB") ? 0 : 8);
                                }
                                if (id2 == R.id.btn_share_sms) {
                                    findViewById.setVisibility(activity5.status.equals("AB") ? 0 : 8);
                                }
                                if (id2 == R.id.btn_share_cobranca_whatsapp) {
                                    findViewById.setVisibility(activity5.status.equals("AB") ? 0 : 8);
                                }
                                if (id2 == R.id.btn_parcelas) {
                                    // Needs both status "AB" and existing settlements on the title
                                    // (hasBaixas()).
                                    findViewById.setVisibility((activity5.status.equals("AB") && ((PaymentTitle) obj).hasBaixas()) ? 0 : 8);
                                }
                                if (id2 == R.id.btn_agendar) {
                                    // The label reflects isSelected(): a title that is already
                                    // selected offers the unschedule text, otherwise the schedule
                                    // text.
                                    findViewById.setVisibility(activity5.status.equals("AB") ? 0 : 8);
                                    ((TextView) findViewById).setText(((PaymentTitle) obj).isSelected() ? R.string.desagendar : R.string.agendar);
                                }
                            }
                        }
                        // The sheet is kept on the activity as exportSheet, which is separate from
                        // summarySheet in the settlement branch.
                        activity5.exportSheet.setContentView(inflate2);
                        BottomSheetDialog bottomSheetDialog4 = activity5.exportSheet;
                        bottomSheetDialog4.show();
                    }
                }
                return;
            }
            // Kind 6: same pattern as kind 1, on the forecast titles screen, including skipping
            // show() once state is saved.
            case 6: {
                PaymentTitle itemAtPosition7 = (PaymentTitle) parent.getItemAtPosition(position);
                if (itemAtPosition7 != null) {
                    FinanTitulosPrevistoActivity2 activity6 = (FinanTitulosPrevistoActivity2) target;
                    activity6.getClass();
                    com.lannotro.vendas.drawer.TituloSheetListener clickListener4 = new com.lannotro.vendas.drawer.TituloSheetListener(activity6, itemAtPosition7);
                    FinanTitulosPrevistoActivity2.TituloNavegacaoSheet tituloNavegacaoSheet = new FinanTitulosPrevistoActivity2.TituloNavegacaoSheet();
                    tituloNavegacaoSheet.clickListener = clickListener4;
                    activity6.tituloSheet = tituloNavegacaoSheet;
                    if (!activity6.getSupportFragmentManager().isStateSaved()) {
                        FinanTitulosPrevistoActivity2.TituloNavegacaoSheet tituloNavegacaoSheet2 = activity6.tituloSheet;
                        tituloNavegacaoSheet2.show(activity6.getSupportFragmentManager(), activity6.tituloSheet.getTag());
                    }
                }
                return;
            }
            // Kind 7: the fragment version of the title sheet. The fragment's activity is used for
            // the state check and the fragment manager, so the fragment must be attached when
            // tapped.
            case 7: {
                PaymentTitle itemAtPosition8 = (PaymentTitle) parent.getItemAtPosition(position);
                if (itemAtPosition8 != null) {
                    TitulosFinanceiroFragment fragment2 = (TitulosFinanceiroFragment) target;
                    fragment2.getClass();
                    TituloSheetClickListener clickListener5 = new TituloSheetClickListener(fragment2, itemAtPosition8);
                    TitulosFinanceiroFragment.TituloNavegacaoSheet tituloNavegacaoSheet3 = new TitulosFinanceiroFragment.TituloNavegacaoSheet();
                    tituloNavegacaoSheet3.sheetListener = clickListener5;
                    fragment2.tituloSheet = tituloNavegacaoSheet3;
                    if (!fragment2.getActivity().getSupportFragmentManager().isStateSaved()) {
                        TitulosFinanceiroFragment.TituloNavegacaoSheet tituloNavegacaoSheet4 = fragment2.tituloSheet;
                        tituloNavegacaoSheet4.show(fragment2.getActivity().getSupportFragmentManager(), fragment2.tituloSheet.getTag());
                    }
                }
                return;
            }
            // Kind 8: marks the tapped view selected, then offers edit or delete for the price
            // item. The item is read from the screen's own adapter by position.
            case 8: {
                itemView.setSelected(true);
                HomeAtualizacaoPrecosActivity activity7 = (HomeAtualizacaoPrecosActivity) target;
                PriceTableItem priceItem = activity7.itemAdapter.getProductAt(position);
                // A single-choice list with -1 starts with nothing checked.
                // PriceItemDialogListener gets this handler, the item, the list and the position,
                // so it can act on the exact row.
                new AlertDialog.Builder(activity7).setTitle(R.string.opcoes).setSingleChoiceItems(new String[]{activity7.getString(R.string.alterar), activity7.getString(R.string.excluir)}, -1, new PriceItemDialogListener(this, priceItem, parent, position)).setNegativeButton(android.R.string.cancel, null).show();
                return;
            }
            // Kind 9: opens the cash-book entry sheet, bound to ActionClickListener kind 8. It is
            // shown without the saved-state check used by kinds 1, 6 and 7.
            case 9: {
                Transaction2 itemAtPosition9 = (Transaction2) parent.getItemAtPosition(position);
                if (itemAtPosition9 != null) {
                    int defaultFilter = HomeCaixaDiarioActivity.DEFAULT_FILTER;
                    HomeCaixaDiarioActivity activity8 = (HomeCaixaDiarioActivity) target;
                    activity8.getClass();
                    ActionClickListener clickListener6 = new ActionClickListener(8, activity8, itemAtPosition9);
                    HomeCaixaDiarioActivity.EntryActionSheet entryActionSheet = new HomeCaixaDiarioActivity.EntryActionSheet();
                    entryActionSheet.listener = clickListener6;
                    activity8.actionSheet = entryActionSheet;
                    entryActionSheet.show(activity8.getSupportFragmentManager(), activity8.actionSheet.getTag());
                }
                return;
            }
            // Kind 10: opens the card expenses screen for the tapped account. It carries the
            // account id plus the screen's current group, navigation mode and period start in
            // milliseconds, so the new screen opens on the same period.
            case 10: {
                Conta itemAtPosition10 = (Conta) parent.getItemAtPosition(position);
                if (itemAtPosition10 != null) {
                    HomeCartoesActivity activity9 = (HomeCartoesActivity) target;
                    Context applicationContext = activity9.getApplicationContext();
                    Intent intent3 = new Intent(applicationContext, (Class<?>) HomeCartoesDespesasActivity.class);
                    intent3.putExtra(Conta.KEY_ID, itemAtPosition10.id);
                    intent3.putExtra("grupo", activity9.accountFilter.currentGroup);
                    intent3.putExtra("navmode", activity9.periodRange.mode);
                    intent3.putExtra("timeinmillis", activity9.periodRange.current.getTimeInMillis());
                    // The activity is started for a result with request code 1.
                    activity9.startActivityForResult(intent3, 1);
                }
                return;
            }
            // Kind 11: rows whose hasLabel is true are ignored; the others open the account sheet
            // with ActionClickListener kind 10.
            case 11: {
                ValueBinding itemAtPosition11 = (ValueBinding) parent.getItemAtPosition(position);
                if (itemAtPosition11 != null && !itemAtPosition11.hasLabel) {
                    int defaultNavMode = HomeCartoesDespesasActivity.DEFAULT_NAV_MODE;
                    HomeCartoesDespesasActivity activity10 = (HomeCartoesDespesasActivity) target;
                    activity10.getClass();
                    ActionClickListener clickListener7 = new ActionClickListener(10, activity10, itemAtPosition11);
                    HomeCartoesDespesasActivity.ContaNavegacaoSheet contaNavegacaoSheet = new HomeCartoesDespesasActivity.ContaNavegacaoSheet();
                    contaNavegacaoSheet.acoes = clickListener7;
                    activity10.contaSheet = contaNavegacaoSheet;
                    contaNavegacaoSheet.show(activity10.getSupportFragmentManager(), activity10.contaSheet.getTag());
                }
                return;
            }
            // Kind 12: the target is a list observer, and the category comes from its adapter by
            // position. It is passed to the observer's callback, and nothing happens when no
            // callback is set.
            case 12: {
                CatFinanListObserver catFinanListObserver = (CatFinanListObserver) target;
                Category item = (Category) catFinanListObserver.adapter.getItem(position);
                if (item != null) {
                    DynamicCallback callback = catFinanListObserver.itemClickListener;
                    if (callback != null) {
                        callback.onStart(item);
                    }
                }
                return;
            }
            // Kind 13: looks up the account by row id and opens its entries screen with request
            // code 99.
            case 13: {
                Conta conta2 = DatabaseHelper.getDefaultInstance().findConta(id);
                if (conta2 != null) {
                    HomeContasActivity activity11 = (HomeContasActivity) target;
                    Context applicationContext2 = activity11.getApplicationContext();
                    Intent intent4 = new Intent(applicationContext2, (Class<?>) HomeContasLancActivity.class);
                    intent4.putExtra(Conta.KEY_ID, conta2.id);
                    activity11.startActivityForResult(intent4, 99);
                }
                return;
            }
            // Kind 14: same hasLabel filter as kind 11, then the entry options sheet with
            // ActionClickListener kind 12.
            case 14: {
                ValueBinding itemAtPosition12 = (ValueBinding) parent.getItemAtPosition(position);
                if (itemAtPosition12 != null && !itemAtPosition12.hasLabel) {
                    int initialLoaderId = HomeContasLancActivity.INITIAL_LOADER_ID;
                    HomeContasLancActivity activity12 = (HomeContasLancActivity) target;
                    activity12.getClass();
                    ActionClickListener clickListener8 = new ActionClickListener(12, activity12, itemAtPosition12);
                    HomeContasLancActivity.LancamentoOptionsSheet lancamentoOptionsSheet = new HomeContasLancActivity.LancamentoOptionsSheet();
                    lancamentoOptionsSheet.clickListener = clickListener8;
                    activity12.lancSheet = lancamentoOptionsSheet;
                    lancamentoOptionsSheet.show(activity12.getSupportFragmentManager(), activity12.lancSheet.getTag());
                }
                return;
            }
            // Kind 15: MultiPurposeHolder builds the dialog for the price grade. Its primary field
            // is cast to Dialog and shown, and ClickHandler kind 15 receives the button events.
            case 15: {
                HomeGradesActivity activity13 = (HomeGradesActivity) target;
                PriceGrade item2 = (PriceGrade) activity13.gradesAdapter.getItem(position);
                if (item2 != null) {
                    MultiPurposeHolder multiPurposeHolder = new MultiPurposeHolder(activity13, item2, new ClickHandler(this, 15));
                    Dialog dialog = (Dialog) multiPurposeHolder.primary;
                    dialog.show();
                }
                return;
            }
            // Kind 16: the subcategory entry sheet, bound to ActionClickListener kind 17, shown
            // without a saved-state check.
            case 16: {
                Transaction2 itemAtPosition13 = (Transaction2) parent.getItemAtPosition(position);
                if (itemAtPosition13 != null) {
                    int defaultMode = HomeLancSubCategoriasActivity.DEFAULT_MODE;
                    HomeLancSubCategoriasActivity activity14 = (HomeLancSubCategoriasActivity) target;
                    activity14.getClass();
                    ActionClickListener clickListener9 = new ActionClickListener(17, activity14, itemAtPosition13);
                    HomeLancSubCategoriasActivity.SubcategoryNavSheet subcategoryNavSheet = new HomeLancSubCategoriasActivity.SubcategoryNavSheet();
                    subcategoryNavSheet.actionListener = clickListener9;
                    activity14.navSheet = subcategoryNavSheet;
                    subcategoryNavSheet.show(activity14.getSupportFragmentManager(), activity14.navSheet.getTag());
                }
                return;
            }
            // Kind 17: opens the options screen for the tapped send list, with its id under the
            // "idle" extra and request code 99.
            case 17: {
                HomeListasEnvioActivity activity15 = (HomeListasEnvioActivity) target;
                DocumentSettings item3 = (DocumentSettings) activity15.adapter.getItem(position);
                if (item3 != null) {
                    Context applicationContext3 = activity15.getApplicationContext();
                    Intent intent5 = new Intent(applicationContext3, (Class<?>) HomeListasEnvioOpcoesActivity.class);
                    intent5.putExtra("idle", item3.id);
                    activity15.startActivityForResult(intent5, 99);
                }
                return;
            }
            // Kind 18: the adapter row is a Cursor already moved to the tapped position. The
            // "idacesso" column must be in its projection, because getColumnIndex returns -1 when
            // a column is absent.
            case 18: {
                Cursor itemAtPosition14 = (Cursor) parent.getItemAtPosition(position);
                if (itemAtPosition14 != null) {
                    Cursor cursor = itemAtPosition14;
                    long j = cursor.getLong(cursor.getColumnIndex("idacesso"));
                    HomeLstAcessosActivity activity16 = (HomeLstAcessosActivity) target;
                    activity16.getClass();
                    Intent intent6 = new Intent(activity16.getApplicationContext(), (Class<?>) AcessosSiteItensActivity.class);
                    intent6.putExtra("idacesso", j);
                    activity16.startActivityForResult(intent6, 99);
                }
                return;
            }
            // Kind 19: a settlement row offers its options in one of two ways.
            case 19: {
                Settlement itemAtPosition15 = (Settlement) parent.getItemAtPosition(position);
                if (itemAtPosition15 != null) {
                    int blueColor = PdfShareUtils.blueColor;
                    // Setting 33, read with default true, chooses between the two. The
                    // PaymentActions path gets an AccountGroups built from "" and ClickHandler
                    // kind 22.
                    if (SettingsRegistry.readFlag(33, true)) {
                        new PaymentActions(parent.getContext(), new AccountGroups(""), itemAtPosition15, new ClickHandler(this, 22)).showOptions();
                    } else {
                        // The fallback dialog lists three actions in a fixed order that
                        // DialogClickListener kind 16 relies on. The target is used as the
                        // builder's Context here.
                        String[] options = {VMApp.currentApp.getString(R.string.imprimir_recibo), VMApp.currentApp.getString(R.string.ver_parcela), VMApp.currentApp.getString(R.string.excluir)};
                        HomeLstBaixasFragment fragment3 = (HomeLstBaixasFragment) target;
                        new AlertDialog.Builder(fragment3).setTitle(VMApp.currentApp.getString(R.string.opcoes)).setSingleChoiceItems(options, -1, new DialogClickListener(16, fragment3, itemAtPosition15)).setNegativeButton(android.R.string.cancel, new DismissDialogListener(4)).show();
                    }
                }
                return;
            }
            // Kind 20: opens the items of the tapped load, passing both its id and description so
            // the next screen can title itself without a lookup.
            case 20: {
                HomeLstCargasActivity activity17 = (HomeLstCargasActivity) target;
                SalesRepSummary item4 = (SalesRepSummary) activity17.adapter.getItem(position);
                if (item4 != null) {
                    Context applicationContext4 = activity17.getApplicationContext();
                    Intent intent7 = new Intent(applicationContext4, (Class<?>) HomeLstCargasItensActivity.class);
                    intent7.putExtra("idcarga", item4.id);
                    intent7.putExtra("ds_carga", item4.description);
                    activity17.startActivityForResult(intent7, 99);
                }
                return;
            }
            // Kind 21: opens a cart's products, but only after several checks.
            case 21: {
                HomeLstCartActivity activity18 = (HomeLstCartActivity) target;
                activity18.getClass();
                itemView.setSelected(true);
                Cart findById = Cart.findById(id);
                if (findById != null) {
                    activity18.getClass();
                    // A cart for which hasNoCompany() is true makes the tap do nothing, with no
                    // message.
                    if (!findById.hasNoCompany()) {
                        // When the company profile reports no attachments, a message is shown
                        // instead of the cart.
                        if (!CompanyProfile.current().hasAttachments()) {
                            PdfShareUtils.showMessage(activity18, activity18.getString(R.string.a_loja_virtual_somente_pode_ser_usada_com_integra_o_online_entre_em_contato_com_o_suporte_par_ativar_a_loja_virtual));
                        } else {
                            DatabaseHelper db2 = DatabaseHelper.getDefaultInstance();
                            long j2 = findById.cartId;
                            // Counts the cart's items directly in SQLite. count() always returns
                            // exactly one row, so moveToFirst() and getInt(0) are valid even when
                            // there are no matches.
                            Cursor rawQuery = db2.getReadableDatabase().rawQuery("SELECT count(idcart) FROM cart_itens where idcart = " + j2, null);
                            rawQuery.moveToFirst();
                            int i3 = rawQuery.getInt(0);
                            rawQuery.close();
                            // An empty cart, with a count of 0, shows a message instead of opening
                            // the product screen.
                            if (i3 == 0) {
                                PdfShareUtils.showMessage(activity18, activity18.getString(R.string.n_o_existem_produtos_no_carrinho));
                            } else if (!SalesUtils.checkAccessBlocked(activity18, "PERM_CAD_CART")) {
                                // The permission check runs last, after the company and item
                                // checks have passed. The screen then starts with request code
                                // 100.
                                Intent intent8 = new Intent(activity18, CartProdutosActivity.class);
                                intent8.putExtra("idcart", findById.cartId);
                                activity18.startActivityForResult(intent8, 100);
                            }
                        }
                    }
                }
                return;
            }
            // Kind 22: same cursor pattern as kind 18, reading "idcarteira" and opening that
            // wallet's companies with request code 99.
            case 22: {
                Cursor itemAtPosition16 = (Cursor) parent.getItemAtPosition(position);
                if (itemAtPosition16 != null) {
                    Cursor cursor2 = itemAtPosition16;
                    long j3 = cursor2.getLong(cursor2.getColumnIndex("idcarteira"));
                    HomeLstCarteirasActivity activity19 = (HomeLstCarteirasActivity) target;
                    activity19.getClass();
                    Intent intent9 = new Intent(activity19.getApplicationContext(), (Class<?>) CarteirasEmpresasActivity.class);
                    intent9.putExtra("idcarteira", j3);
                    activity19.startActivityForResult(intent9, 99);
                }
                return;
            }
            // Kind 23: looks up the category by row id and lets the screen open it; an id with no
            // match does nothing.
            case 23: {
                Category2 findById2 = Category2.findById(id);
                if (findById2 != null) {
                    ((HomeLstCategoriasActivity) target).openCategory(findById2);
                }
                return;
            }
            // Kind 24: the same pattern for classifications.
            case 24: {
                Classification loadClassification = DatabaseHelper.getDefaultInstance().loadClassification(id);
                if (loadClassification != null) {
                    ((HomeLstClassificacoesActivity) target).openClassification(loadClassification);
                }
                return;
            }
            // Kind 25: toggles the SMS row's "selecionado" flag through the content provider. The
            // row's provider id comes from the view's tag, so the adapter must set a Long tag on
            // each row view; anything else fails the cast.
            case 25: {
                String[] selectionArgs = new String[1];
                long longValue = ((Long) itemView.getTag()).longValue();
                Context context = (HomeLstCobrancaSMSActivity) target;
                ContentResolver contentResolver = context.getContentResolver();
                Uri smsUri = SalesUris.smsUri;
                String[] projection = {"selecionado"};
                selectionArgs[0] = String.valueOf(longValue);
                // Reads only the flag column for that single _id; query may return null, and that
                // is handled below.
                Cursor query = contentResolver.query(smsUri, projection, "_id=?", selectionArgs, null);
                // The cursor is closed once the value is read and before the update, so no cursor
                // stays open while the provider writes.
                if (query != null && query.moveToFirst()) {
                    int i4 = query.getInt(query.getColumnIndex("selecionado"));
                    query.close();
                    // Toggle the row's selection flag
                    ContentValues contentValues = new ContentValues();
                    // index starts at 0 and becomes 1 only when the stored flag is 1. The new
                    // value 1 - index turns 1 into 0, and turns 0 or any other value into 1.
                    if (i4 == 1) {
                        index = 1;
                    }
                    contentValues.put("selecionado", Integer.valueOf(1 - index));
                    context.getContentResolver().update(smsUri, contentValues, "_id=?", new String[]{String.valueOf(longValue)});
                    return;
                }
                // When the row is missing, the cursor is still closed; nothing is updated.
                if (query != null) {
                    query.close();
                }
                return;
            }
            // Kind 26: opens the payment-condition editor for the row id with request code 99.
            case 26: {
                PaymentTerms paymentConditionById = DatabaseHelper.getDefaultInstance().getPaymentConditionById(id);
                if (paymentConditionById != null) {
                    HomeLstCondPagtoActivity activity20 = (HomeLstCondPagtoActivity) target;
                    Context applicationContext5 = activity20.getApplicationContext();
                    Intent intent10 = new Intent(applicationContext5, (Class<?>) HomeCondPagtoEditActivity.class);
                    intent10.putExtra("idcondpagto", paymentConditionById.id);
                    activity20.startActivityForResult(intent10, 99);
                }
                return;
            }
            // Kind 27: loads the document by row id and lets the fragment open it.
            case 27: {
                SalesDocument loadDocto = DatabaseHelper.getDefaultInstance().loadDocto(id);
                if (loadDocto != null) {
                    ((HomeLstDoctosFragment) target).openDocto(loadDocto);
                }
                return;
            }
            // Kind 28: opens the company editor for the row id; the id extra comes from the loaded
            // company, not straight from the row id.
            case 28: {
                Company empresa = DatabaseHelper.getDefaultInstance().getEmpresa(id);
                if (empresa != null) {
                    HomeLstEmpresasActivity activity21 = (HomeLstEmpresasActivity) target;
                    activity21.getClass();
                    Intent intent11 = new Intent(activity21, (Class<?>) HomeEmpresaEdicaoActivity.class);
                    intent11.putExtra("idempresa", empresa.idEmpresa);
                    // Request code 102 is what comes back to this screen's activity result.
                    activity21.startActivityForResult(intent11, 102);
                }
                return;
            }
            // Reached by any kind outside 0 to 28. It repeats the kind 25 toggle against the same
            // smsUri, but the target must be the SMS sending screen.
            default: {
                String[] selectionArgs2 = new String[1];
                // As in kind 25, the row view's tag must hold the row's Long provider id.
                long longValue2 = ((Long) itemView.getTag()).longValue();
                Context context2 = (HomeLstEnvioSMSActivity) target;
                ContentResolver contentResolver2 = context2.getContentResolver();
                Uri smsUri2 = SalesUris.smsUri;
                String[] projection2 = {"selecionado"};
                selectionArgs2[0] = String.valueOf(longValue2);
                Cursor query2 = contentResolver2.query(smsUri2, projection2, "_id=?", selectionArgs2, null);
                if (query2 != null && query2.moveToFirst()) {
                    int i5 = query2.getInt(query2.getColumnIndex("selecionado"));
                    query2.close();
                    // Toggle the row's selection flag
                    ContentValues contentValues2 = new ContentValues();
                    if (i5 == 1) {
                        index = 1;
                    }
                    // Same toggle arithmetic: a stored 1 becomes 0, and anything else becomes 1.
                    contentValues2.put("selecionado", Integer.valueOf(1 - index));
                    context2.getContentResolver().update(smsUri2, contentValues2, "_id=?", new String[]{String.valueOf(longValue2)});
                    return;
                }
                // A query with no matching row still closes its cursor, and no update is made.
                if (query2 != null) {
                    query2.close();
                }
                return;
            }
        }
    }
}
