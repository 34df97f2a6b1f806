/*
 * Handles clicks from many different dialogs in one listener, choosing the branch by an integer
 * action code and casting the stored target object to whatever type that branch expects. The
 * heaviest branches settle payment titles. One settles a single title and can add a linked pair of
 * transfer entries. Two others spread selected credit lines across several titles and save one
 * settlement per piece, each inside a single SQLite transaction. Other branches build JSON filter
 * objects for callbacks, set sort modes in static fields and re-run a search, and seed or recolor
 * financial categories. The rest print, share or email receipts, reports and boletos, create a
 * route from visible companies, or set simple flags and preferences.
 */
package app.ui3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.appcompat.widget.u2_2;

import app.adapter.JsonCallback;
import app.adapter.ListCallback2;
import app.adapter.ValueCallback;
import app.db.Category;
import app.db.Company;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.DocumentItem;
import app.db.OrderRecord;
import app.db.OrderTotals;
import app.db.PaymentMethod;
import app.db.PaymentTitle;
import app.db.PricedLine;
import app.db.RotaItem;
import app.db.SalesDocument;
import app.db.SettingsCache;
import app.db.Settlement;
import app.db.Transaction2;
import app.db.Valuation;
import app.finan.handlers.AccountGroups;
import app.report.ReportProgress;
import app.report.BluetoothTextPrinter;
import app.report.BoletoTask;
import app.report.OrderStatusClickListener;
import app.report.OrderUtils;
import app.report.ReportBuilder4;
import app.search.PricingEngine;
import app.search.ProductSearchAdapter;
import app.sales.callback.AlertDialogBuilder;
import app.sales.callback.PaymentActions;
import app.tips.AppHelper;
import app.ui.ActionClickListener2;
import app.ui.CampoEntradaBase;
import app.ui.LookupCache;
import app.ui.ProductSelectAdapter;
import app.ui.SearchFilter;
import app.ui.VendaDialogAdapter;
import app.ui2.Constants;
import app.ui2.DateValue;
import app.ui2.LedgerUtils;
import app.ui2.PdfShareUtils;
import app.ui4.DateRangeListener;
import chart.support.ChartColors;
import com.lannotro.map.MapsWorksActivity;
import com.lannotro.vendas.ExportarExcelActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dao.Conta;
import com.lannotro.vendas.dlg.DateDisplayPicker;
import com.lannotro.vendas.drawer.HomeLstRotasItensActivity;

import app.util.ConditionList;
import app.dialog.DialogHolder;
import app.util.SqlBuilder;
import t.SyncHelper;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance serves exactly one dialog action, fixed at construction. The target must be the
 * type that the action's branch casts to, or the click fails with a ClassCastException.
 */
public final class DialogClickHandler2 implements DialogInterface.OnClickListener {
    /**
     * Codes 0 to 24 have their own branches in onClick. Any other value, including negatives,
     * falls to the default branch, which expects an ExportarExcelActivity target.
     */
    public final int action;
    /**
     * Has no fixed type. Each branch casts it, and several read collaborators from its fields,
     * such as owner, callback, dialog or helper objects.
     */
    public final Object target;

    /**
     * The target object comes first and the action code second, which is the reverse of the field
     * order.
     */
    public DialogClickHandler2(Object obj, int i) {
        this.action = i;
        this.target = obj;
    }

    /**
     * Turns the title filter radio groups into a JSON object and hands it to the JsonCallback. If
     * no callback is set, nothing is built and the dialog is left alone.
     */
    private final void applyTitleFilter(DialogInterface dialog, int radioId) {
        AlertDialogBuilder creator = (AlertDialogBuilder) target;
        if ((JsonCallback) creator.callback != null) {
            creator.getClass();
            JSONObject json = new JSONObject();
            try {
                // Uses three-way mapping. With the "all" radio checked the value is "", with the
                // payable radio checked it is "P", and otherwise it is "R". An empty string is how
                // this filter means "no restriction".
                json.put("TIPO_TITULO", ((RadioButton) creator.allTypesRadio).isChecked() ? "" : ((RadioButton) creator.payableRadio).isChecked() ? "P" : "R");
                json.put("STATUS", ((RadioButton) creator.allStatusRadio).isChecked() ? "" : ((RadioButton) creator.openStatusRadio).isChecked() ? "AB" : "QT");
                // The test is inverted compared with the lines above, but the mapping is the same
                // kind: "all" gives "", the yes radio gives "S", and anything else gives "N".
                json.put("SITUACAO", !((RadioButton) creator.allSituationRadio).isChecked() ? ((RadioButton) creator.situationYesRadio).isChecked() ? "S" : "N" : "");
                // Due dates go into the filter only under one of these two radio options. Even
                // then, a start or end date that is null is left out, so a range may be open on
                // either side.
                if (((RadioButton) creator.dueDateRadio).isChecked() || ((RadioButton) creator.periodRadio).isChecked()) {
                    DateValue start = (DateValue) creator.startDate;
                    if (start != null) json.put("DT_VENCIM_INI", start.format("yyyy-MM-dd"));
                    DateValue end = (DateValue) creator.endDate;
                    if (end != null) json.put("DT_VENCIM_FIM", end.format("yyyy-MM-dd"));
                }
            } catch (JSONException e) {
                // A JSONException is only printed. The callback below still receives whatever keys
                // were put before the failure.
                e.printStackTrace();
            }
            ((JsonCallback) creator.callback).onJson(json);
        }
    }

    /**
     * Collects the order filter form into JSON. Status checkbox pairs become arrays of codes,
     * free-text fields are added only when filled, and dates are formatted as yyyy-MM-dd. A named
     * filter is also stored per user before the callback fires.
     */
    private final void applyOrderFilter(DialogInterface dialog, int choice) {
        OrderFilterDialog dlg = (OrderFilterDialog) target;
        if (dlg.callback != null) {
            EditText obs = dlg.notesField;
            // This field's text is stored under the key "transp.nome". The other local names do
            // not match their keys either, so follow the put calls below to see where each field
            // goes.
            EditText comment = dlg.carrierNameField;
            EditText orderNo = dlg.purchaseOrderField;
            EditText customer = dlg.customerNameField;
            EditText invoice = dlg.saleNumberField;
            JSONObject json = new JSONObject();
            try {
                JSONArray array = new JSONArray();
                // Each checked box appends its code, and a box left unchecked adds nothing. For
                // example, ticking open and canceled gives ["AB","CA"], and ticking none gives an
                // empty array rather than a missing key.
                if (dlg.openStatus.isChecked()) array.put("AB");
                if (dlg.invoicedStatus.isChecked()) array.put("FA");
                if (dlg.canceledStatus.isChecked()) array.put("CA");
                json.put("status_ped", array);
                JSONArray array2 = new JSONArray();
                if (dlg.noFreight.isChecked()) array2.put("SF");
                if (dlg.pendingDelivery.isChecked()) array2.put("PE");
                if (dlg.delivered.isChecked()) array2.put("EN");
                json.put("status_frete", array2);
                JSONArray archiveArr = new JSONArray();
                if (dlg.archived.isChecked()) archiveArr.put("S");
                if (dlg.notArchived.isChecked()) archiveArr.put("N");
                json.put("arquivado", archiveArr);
                JSONArray freteArr = new JSONArray();
                if (dlg.cifIssuer.isChecked()) freteArr.put("C");
                if (dlg.fobDestination.isChecked()) freteArr.put("F");
                json.put("tipo_frete", freteArr);
                JSONArray emailEnv = new JSONArray();
                if (dlg.emailSent.isChecked()) emailEnv.put("E");
                if (dlg.emailNotSent.isChecked()) emailEnv.put("N");
                json.put("status_email_env", emailEnv);
                JSONArray emailEnvRep = new JSONArray();
                if (dlg.repEmailSent.isChecked()) emailEnvRep.put("E");
                if (dlg.repEmailNotSent.isChecked()) emailEnvRep.put("N");
                json.put("status_email_env_rep", emailEnvRep);
                JSONArray transm = new JSONArray();
                // The key and its codes depend on the sync setting. With sync on,
                // "transmitido_web" holds "TC" or an empty-string code. With sync off,
                // "transmitido" holds "S" or "N". Only one of the two keys is written per call.
                if (PdfShareUtils.isSyncEnabled()) {
                    if (dlg.transmitted.isChecked()) transm.put("TC");
                    if (dlg.notTransmitted.isChecked()) transm.put("");
                    json.put("transmitido_web", transm);
                } else {
                    if (dlg.transmitted.isChecked()) transm.put("S");
                    if (dlg.notTransmitted.isChecked()) transm.put("N");
                    json.put("transmitido", transm);
                }
                // The check uses isEmpty without trimming, so text made only of spaces is still
                // sent as a filter value.
                if (!invoice.getText().toString().isEmpty()) {
                    json.put("nro_pedido", invoice.getText().toString());
                }
                if (!customer.getText().toString().isEmpty()) {
                    json.put("nome", customer.getText().toString());
                }
                if (!orderNo.getText().toString().isEmpty()) {
                    json.put("nro_ordem_compra", orderNo.getText().toString());
                }
                if (!comment.getText().toString().isEmpty()) {
                    json.put("transp.nome", comment.getText().toString());
                }
                if (!obs.getText().toString().isEmpty()) {
                    json.put("obs_pedido", obs.getText().toString());
                }
                // Each of the four dates is optional and added only when set. A null start with a
                // set end gives an open-ended range.
                DateValue dv = dlg.saleStart;
                if (dv != null) {
                    json.put("DT_PEDIDO_INI", dv.format("yyyy-MM-dd"));
                }
                dv = dlg.saleEnd;
                if (dv != null) {
                    json.put("DT_PEDIDO_FIM", dv.format("yyyy-MM-dd"));
                }
                dv = dlg.deliveryStart;
                if (dv != null) {
                    json.put("DT_ENTREGA_INI", dv.format("yyyy-MM-dd"));
                }
                dv = dlg.deliveryEnd;
                if (dv != null) {
                    json.put("DT_ENTREGA_FIM", dv.format("yyyy-MM-dd"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // This is a separate try block, so the tag is added and the callback still runs even
            // when the block above threw part way through.
            try {
                json.put("TAG_FILTRO", "FILTRO_VERSAO_PRO");
                String name = dlg.filterNameField.getText().toString();
                // The filter is stored only when the user typed a name. NOME_FILTRO and TAG_FILTRO
                // are put before toString, so the saved JSON includes both and matches what the
                // callback receives.
                if (!name.isEmpty()) {
                    json.put("NOME_FILTRO", name);
                    DatabaseHelper db = DatabaseHelper.getInstance(dlg.activity);
                    int color = PdfShareUtils.initState;
                    db.saveUserRegistry(CompanyProfile.current().userId, name, json.toString(), "PREFIX_FILTRO_PEDIDO");
                }
                // Runs for named and unnamed filters alike. Saving is an extra step, not a
                // condition for applying the filter.
                dlg.callback.onJson(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Delegates entirely to the owner's saveParcelas. This handler does not dismiss the dialog.
     */
    private final void refreshList(DialogInterface dialog, int which) {
        ((InstallmentClickListener2) target).owner.saveParcelas();
    }

    /**
     * A null target skips the completion callback, but the dialog is dismissed in every case.
     */
    private final void finishDialog(DialogInterface dialog, int which) {
        Callback2 callback = (Callback2) target;
        if (callback != null) {
            callback.onDone();
        }
        dialog.dismiss();
    }

    /**
     * Works out which print option radio is checked, remembers it as the most recent choice, and
     * carries out that print or share action.
     */
    private final void onPrintReciboChosen(DialogInterface dialog, int which) {
        u2_2 host = (u2_2) target;
        int selectedId = 0;
        // Scans the map of radio buttons keyed by option id, and the first checked one found wins.
        // If none is checked, selectedId stays 0, which is still saved as the last choice. The
        // switch then matches no case and the dialog is only dismissed.
        Iterator<Integer> keys = ((HashMap) host.j).keySet().iterator();
        while (keys.hasNext()) {
            int id = keys.next();
            if (((RadioButton) ((HashMap) host.j).get(id)).isChecked()) {
                selectedId = id;
                break;
            }
        }
        PdfShareUtils.putString("#MRU_PRINT_RECIBO", String.valueOf(selectedId));
        Activity activity = (Activity) host.d;
        switch (selectedId) {
            // Options 204 and 207 are handed back to the host's own d method together with the
            // chosen id.
            case 204:
                u2_2.d(host, 204);
                break;
            case 205:
                // Option 205 prints over Bluetooth. The logo is included unless the setting has
                // been turned off, because the setting defaults to true.
                BluetoothTextPrinter btPrinter = new BluetoothTextPrinter(activity);
                btPrinter.setComLogo(SettingsCache.getBoolean("imprimir_logo_bluetooth_representada", true));
                btPrinter.setLogo(CompanyProfile.currentMiniLogoFile());
                // The footer text closes the body; the feed lines follow it.
                btPrinter.setContent(host.n().append(SettingsCache.getSetting("texto_rodape_impressao_bluetooth", "")));
                btPrinter.setFeedLines(PdfShareUtils.getFeedLines());
                btPrinter.print();
                break;
            case 207:
                u2_2.d(host, 207);
                break;
            case 208:
                // Option 208 sends the same text that the Bluetooth path prints, but without the
                // footer, as plain text through the system chooser.
                String shareText = host.n().toString();
                Intent shareIntent = new Intent();
                shareIntent.setType("text/plain");
                shareIntent.setAction("android.intent.action.SEND");
                shareIntent.putExtra("android.intent.extra.TEXT", shareText);
                activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.compartilhar)));
                break;
        }
        // Runs after every option, including an unmatched id.
        dialog.dismiss();
    }

    /**
     * Stores or removes the supplier code that the user typed for a document item. An empty field
     * deletes the stored row, and any other text replaces it.
     */
    private final void updateProdutosFornecedor(DialogInterface dialog, int which) {
        DialogHolder holder = (DialogHolder) target;
        // Without a company on the document there is nothing to key the row on. The method shows a
        // message and returns, leaving the dialog open.
        if (((SalesDocument) holder.view).companyId == 0) {
            String msg = VMApp.instance.getString(R.string.emitente_nao_definido);
            PdfShareUtils.showMessage((Activity) holder.dialog, msg);
            return;
        }
        String text = ConditionList.textOf((EditText) holder.picker);
        // Blankness is judged after trimming, so a field of spaces deletes the row. Non-blank text
        // is saved as typed, untrimmed.
        if (text.trim().isEmpty()) {
            DatabaseHelper db = DatabaseHelper.getDefaultInstance();
            long userId = CompanyProfile.current().userId;
            long orderId = ((SalesDocument) holder.view).companyId;
            long productId = ((DocumentItem) holder.list).batchInfo.saleId;
            // The whereArgs order matches the placeholders: user id, then the document's companyId
            // held in orderId, then the item's batchInfo.saleId.
            db.getWritableDatabase().delete("produtos_forn", "idusuario=? and idempresa=? and idmaterial=?",
                    new String[]{String.valueOf(userId), String.valueOf(orderId), String.valueOf(productId)});
        } else {
            // The arguments are the same three ids as the delete, then the text, then a fixed 0.0
            // and false.
            DatabaseHelper.getDefaultInstance().saveSupplierProduct(
                    CompanyProfile.current().userId,
                    ((SalesDocument) holder.view).companyId,
                    ((DocumentItem) holder.list).batchInfo.saleId,
                    text,
                    0.0,
                    false);
        }
        // The callback gets the raw text even when it was blank and the row was deleted. This lets
        // the caller clear its display too.
        ActionCallback cb = (ActionCallback) holder.tag;
        if (cb != null) {
            cb.onText(text);
        }
        dialog.dismiss();
    }

    /**
     * Maps the checked list position to a product sort mode kept in a static field, then reapplies
     * the current search text so the list shows the new order.
     */
    private final void onSortChosen(DialogInterface dialog, int which) {
        AlertDialog alert = (AlertDialog) dialog;
        int pos = alert.getListView().getCheckedItemPosition();
        // Positions 0, 1 and 2 map to modes 1, 2 and 7. Any other position, such as -1 when
        // nothing is checked, leaves the previous mode in place.
        if (pos == 0) {
            PdfShareUtils.productSortMode = 1;
        } else if (pos == 1) {
            PdfShareUtils.productSortMode = 2;
        } else if (pos == 2) {
            PdfShareUtils.productSortMode = 7;
        }
        SearchFieldClickListener listener = (SearchFieldClickListener) target;
        // Restores the stored hint before refiltering, so the search field shows the hint that
        // goes with the owner.
        String hint = (String) listener.owner.k;
        ((EditText) listener.owner.e).setHint((CharSequence) hint);
        ProductSelectAdapter adapter = (ProductSelectAdapter) listener.owner.g;
        adapter.getClass();
        // Runs the filter on the text already in the search field, so the user does not have to
        // retype anything to see the re-sorted results.
        new SearchFilter(adapter, 8).filter(((EditText) listener.owner.e).getText());
        dialog.dismiss();
    }

    /**
     * Recolors the financial categories shown by the helper's adapter. Type 1 categories get
     * palette colors in list order, and type 2 categories draw from a shuffled fixed pool. Every
     * category is then saved, and a background task is started.
     */
    private final void applyDefaultsAndColors(DialogInterface dialog, int which) {
        AppHelper helper = ((CategoryMenuListener) target).categoryHolder;
        helper.getClass();
        // shuffledPool holds the colors that have already been handed out this round. orderedPool
        // holds the shuffled colors still waiting to be used. The two trade contents whenever
        // orderedPool runs dry.
        Stack<Integer> shuffledPool = new Stack<>();
        Stack<Integer> orderedPool = new Stack<>();
        ArrayList<Integer> predefinedColors = ChartColors.toList(ChartColors.PALETTE_1);
        predefinedColors.addAll(ChartColors.toList(ChartColors.PALETTE_2));
        ArrayList<Category> categories = (ArrayList) helper.getAdapterItems();
        int pos = 0;
        for (Category cat : categories) {
            if (cat.maxValue == 1) {
                // The palette index counts only type 1 categories. For example, the third type 1
                // category gets index 2 whatever its place in the list. Once the two palettes run
                // out, later categories get 0.
                cat.colorValue = pos < predefinedColors.size() ? predefinedColors.get(pos) : 0;
                pos++;
            }
        }
        // A fixed pool of twenty color values. It starts in shuffledPool so that the first type 2
        // category triggers the refill-and-shuffle step below.
        shuffledPool.addAll(Arrays.asList(-769226, -1499549, -6543440, -10011977, -12627531, -14575885, -16537100, -16728876, -16738680, -11751600, -7617718, -3285959, -5317, -16121, -26624, -43230, -8825528, -6381922, -10453621, -13421773));
        // Type 2 categories draw colors from a pool that is refilled and reshuffled once exhausted
        for (int i = 0; i < categories.size(); i++) {
            Category cat = categories.get(i);
            if (cat.maxValue == 2) {
                // On refill, every color moves from shuffledPool into orderedPool and is then
                // shuffled. Within each run of twenty type 2 categories no color repeats. The 21st
                // category starts a new shuffled round.
                if (orderedPool.size() == 0) {
                    while (!shuffledPool.isEmpty()) {
                        orderedPool.push(shuffledPool.pop());
                    }
                    Collections.shuffle(orderedPool);
                }
                Integer color = orderedPool.pop();
                // The popped color goes back to shuffledPool, so it is available again when the
                // next round refills.
                shuffledPool.push(color);
                cat.colorValue = color;
            }
        }
        Activity context = (Activity) helper.context;
        DatabaseHelper db = DatabaseHelper.getInstance(context);
        // Every category is saved, including types other than 1 and 2, whose colors were left as
        // they were.
        for (Category cat : categories) {
            db.saveCatFinanceira(cat);
        }
        // The task runs on its own thread, and the success toast is shown right away without
        // waiting for it.
        new Thread(new TaskRunner(helper, 4)).start();
        OrderUtils.showToast(VMApp.instance, R.string.processo_finalizado_com_sucesso, context, 1);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dispatches on the action code fixed at construction. Each case casts the target to its
        // own type and reads the tapped index, which, or the dialog's checked item, as that action
        // needs.
        switch (action) {
            // Settles one payment title. It fills a Settlement from the title and the interest
            // calculation, works out the new title balance, and writes the settlement, its ledger
            // entry and an optional transfer pair in one transaction.
            case 0: {
                PaymentClickListener listener = (PaymentClickListener) target;
                PaymentDialog dialog2 = listener.screen;
                PaymentTitle installment = dialog2.installment;
                // This check comes before anything is changed, so a title without an account
                // throws. Nothing is written and the dialog stays open.
                if (installment.accountId == 0) {
                    throw new AssertionError("idconta não pode ser 0");
                }
                Settlement settlement = dialog2.paymentCalc;
                settlement.chargeId = installment.titleId;
                settlement.personId = installment.personId;
                settlement.sellerId = installment.sellerId;
                settlement.typeCode = installment.typeCode;
                settlement.createdAt = new DateValue(2);
                settlement.settleDate = new DateValue(dialog2.paymentDatePicker.date, 2);
                Valuation valuation = dialog2.interestCalc;
                // The amount entered is taxRate. A zero amount pays nothing. Otherwise paying at
                // least the amount due pays computeNet(), and less pays the amount as entered.
                settlement.amountPaid = valuation.taxRate == 0.0 ? 0.0 : valuation.computeNegativeTax() >= 0.0 ? valuation.computeNet() : valuation.taxRate;
                // This records the balance from before the payment. The title's balance is
                // replaced further down.
                settlement.balance = installment.balance;
                settlement.interestPercent = valuation.interestRate;
                settlement.interestValue = valuation.interestValue;
                // Valuation fields are copied to the settlement in this fixed pairing even where
                // the names differ. For example, fineValue takes grossValue and discountValue
                // takes extraRate. Keep the pairing in step when changing either class.
                settlement.finePercent = valuation.commissionRate;
                settlement.fineValue = valuation.grossValue;
                settlement.discountPercent = valuation.extraValue;
                settlement.discountValue = valuation.extraRate;
                settlement.otherChargesPercent = valuation.finalValue;
                settlement.otherChargesValue = valuation.finalRate;
                PaymentMethod method = dialog2.selectedForm;
                settlement.chargeKey = method.paymentId;
                settlement.paymentForm = method.label;
                settlement.notes = dialog2.observation;
                // The account button's tag must hold the chosen Conta. Its id becomes accountRef,
                // and its name is used in the transfer notes below.
                Conta account = (Conta) dialog2.accountButton.getTag();
                settlement.accountRef = account.id;
                DatabaseHelper db = DatabaseHelper.getInstance(dialog2.activity.getApplicationContext());
                // The new balance is 0 when the amount entered is zero. Otherwise it is computeTax
                // clamped at 0, so a result of -5 from computeTax leaves a balance of 0. The
                // status is then derived from that clamped value.
                double saldo_novo = valuation.taxRate == 0.0 ? 0.0 : Math.max(0.0, valuation.computeTax());
                installment.balance = saldo_novo;
                installment.status = PaymentTitle.statusFor(saldo_novo);
                // The writes between begin and end commit together. An exception skips
                // setTransactionSuccessful, so endTransaction rolls them back. The in-memory
                // installment already holds the new balance and status at that point.
                SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
                sqLiteDatabase.beginTransaction();
                try {
                    db.saveBaixa(installment, settlement, sqLiteDatabase, true);
                    LedgerUtils.criarLancamento(db, installment, settlement);
                    Conta account2 = dialog2.account;
                    // The transfer pair is only made when a source account is set. A "D" entry
                    // goes on that account and an "R" entry goes on the chosen account, both with
                    // the same date, amount and document.
                    if (account2 != null) {
                        AccountGroups grp = dialog2.service;
                        PaymentTitle installment2 = dialog2.installment;
                        Settlement settlement2 = dialog2.paymentCalc;
                        Transaction2 ledgerEntry = new Transaction2();
                        // companyId on a ledger entry carries the account id here, not a company.
                        ledgerEntry.companyId = account2.id;
                        // The entry date comes from the settlement date's millis, so it is the
                        // date the user picked, not the current time.
                        ledgerEntry.clearDate.setMillis(((Date) settlement2.settleDate.value).getTime());
                        ledgerEntry.value = settlement2.amountPaid;
                        ledgerEntry.kind = "D";
                        ledgerEntry.type = "TRANSF";
                        ledgerEntry.conciliated = "S";
                        ledgerEntry.memo = VMApp.instance.getString(R.string.saque) + LedgerUtils.labelAutomPagto;
                        ledgerEntry.document = installment2.description;
                        Object[] objects = new Object[2];
                        // The debit's notes name the destination account in upper case, together
                        // with the group that findGroupOf returns for it.
                        objects[0] = account.nome.toUpperCase();
                        objects[1] = grp.findGroupOf(account.id);
                        ledgerEntry.notes = String.format(VMApp.instance.getString(R.string.transf_para_s_s), objects);
                        String incomeGroup = Category.TYPE_INCOME;
                        // An income ("R") kind selects the OE category and anything else selects OS. Each
                        // entry of the pair is resolved separately because their kinds differ.
                        ledgerEntry.categoryId = (incomeGroup.equals(ledgerEntry.kind) ? db.getOrLoadLookup("OE") : db.getOrLoadLookup("OS")).idCategory;
                        // This entry mirrors the first: it takes its date, value, type and
                        // document. Only the account, kind, memo and notes are swapped.
                        Transaction2 ledgerEntry2 = new Transaction2();
                        ledgerEntry2.companyId = account.id;
                        ledgerEntry2.clearDate.setMillis(((Date) ledgerEntry.clearDate.value).getTime());
                        ledgerEntry2.value = ledgerEntry.value;
                        ledgerEntry2.createdAt = 0;
                        ledgerEntry2.kind = "R";
                        ledgerEntry2.type = ledgerEntry.type;
                        ledgerEntry2.memo = VMApp.instance.getString(R.string.deposito) + LedgerUtils.labelAutomPagto;
                        ledgerEntry2.document = ledgerEntry.document;
                        Object[] objectFrom = new Object[2];
                        objectFrom[0] = account2.nome.toUpperCase();
                        objectFrom[1] = grp.findGroupOf(account2.id);
                        ledgerEntry2.notes = String.format(VMApp.instance.getString(R.string.transf_de_s_s), objectFrom);
                        ledgerEntry2.categoryId = (incomeGroup.equals(ledgerEntry2.kind) ? db.getOrLoadLookup("OE") : db.getOrLoadLookup("OS")).idCategory;
                        // Both entries go to linkEntries inside the same transaction, so a failure
                        // there also rolls back the settlement.
                        db.linkEntries(ledgerEntry, ledgerEntry2);
                    }
                    sqLiteDatabase.setTransactionSuccessful();
                } finally {
                    sqLiteDatabase.endTransaction();
                }
                // The callback runs only after a commit and gets the id that saveBaixa left on the
                // settlement.
                ValueCallback callback = dialog2.callback;
                if (callback != null) {
                    callback.onValue(settlement.id);
                }
                // Only reached when nothing threw. An exception propagates and leaves the dialog
                // open.
                dialog2.dialog.dismiss();
                return;
            }
            // Settles several selected titles at once. The credit lines are split across the
            // discounted titles, each title's balance becomes its subtotal minus what it received,
            // and every piece is saved as a settlement. Nothing happens if the dialog was already
            // dismissed.
            case 1: {
                InstallmentPaymentDialog activity2 = (InstallmentPaymentDialog) ((ActionClickListener2) target).owner;
                if (!activity2.isDismissed()) {
                    // The allocation below lowers line quantities as credit is used up. Working on
                    // clones keeps the adapter's own lines unchanged.
                    ArrayList<PricedLine> clonedList = new ArrayList<>();
                    for (PricedLine orig : (ArrayList<PricedLine>) activity2.installmentAdapter.selection.entries) {
                        clonedList.add(orig.clone());
                    }
                    LinkedHashMap<OrderTotals, ArrayList<PricedLine>> resultMap = new LinkedHashMap<>();
                    // Spreads the amount of each selected title over the available credit lines
                    for (OrderTotals totals : (ArrayList<OrderTotals>) activity2.installmentAdapter.selection.getItems()) {
                        // Every selected title gets a map entry, even if it is not discounted, but
                        // those titles are skipped in every later loop.
                        if (resultMap.get(totals) == null) {
                            resultMap.put(totals, new ArrayList<>());
                        }
                        if (!totals.discounted) {
                            continue;
                        }
                        BigDecimal remaining = BigDecimal.valueOf(totals.subtotal.doubleValue());
                        for (PricedLine line : clonedList) {
                            BigDecimal newRemaining;
                            // Lines already used up, or lines left non-positive, are skipped, and
                            // so is every line once the title is covered. remaining is set to
                            // BigDecimal.ZERO itself when exhausted, so the scale-sensitive equals
                            // check matches.
                            if (line.quantity.doubleValue() <= 0.0 || remaining.equals(BigDecimal.ZERO)) {
                                continue;
                            }
                            newRemaining = remaining.subtract(line.quantity);
                            BigDecimal diff = line.quantity.subtract(remaining);
                            PricedLine newLine = line.clone();
                            // Example: title A with subtotal 100 and lines of 80 and 100. The
                            // first line gives 20 remaining and falls to the else branch, so A
                            // takes a piece of 80 and the line drops to 0. The second line gives
                            // -80, so A takes a piece of 20 and the line keeps 80 for the next
                            // title.
                            if (newRemaining.doubleValue() <= 0.0) {
                                line.quantity = diff;
                                newLine.quantity = BigDecimal.valueOf(remaining.doubleValue());
                                remaining = BigDecimal.ZERO;
                                resultMap.get(totals).add(newLine);
                            } else {
                                remaining = BigDecimal.valueOf(newRemaining.doubleValue());
                                line.quantity = BigDecimal.ZERO;
                                resultMap.get(totals).add(newLine);
                            }
                        }
                    }
                    // The balance is the subtotal minus the pieces allocated. A subtotal of 100
                    // that received only 70 of credit is left with 30.
                    for (Map.Entry<OrderTotals, ArrayList<PricedLine>> entry : resultMap.entrySet()) {
                        OrderTotals totals = entry.getKey();
                        if (!totals.discounted) {
                            continue;
                        }
                        BigDecimal totalAmount = BigDecimal.ZERO;
                        for (PricedLine line : entry.getValue()) {
                            totalAmount = totalAmount.add(line.quantity);
                        }
                        totals.balance = totals.subtotal.subtract(totalAmount).doubleValue();
                    }
                    // Groups new settlements under each title's PaymentTitle. There is one
                    // settlement per allocated piece, with interest, fine and discount all zero.
                    LinkedHashMap<PaymentTitle, ArrayList<Settlement>> installmentMap = new LinkedHashMap<>();
                    for (Map.Entry<OrderTotals, ArrayList<PricedLine>> entry : resultMap.entrySet()) {
                        OrderTotals totals = entry.getKey();
                        if (!totals.discounted) {
                            continue;
                        }
                        PaymentTitle installment = totals.paymentTerm;
                        installment.status = PaymentTitle.statusFor(totals.balance);
                        installment.balance = totals.balance;
                        if (!installmentMap.containsKey(installment)) {
                            installmentMap.put(installment, new ArrayList<>());
                        }
                        BigDecimal totalPaid = BigDecimal.ZERO;
                        for (PricedLine line : entry.getValue()) {
                            Settlement sett = new Settlement();
                            sett.createdAt = new DateValue(2);
                            sett.settleDate.value = activity2.paymentDatePicker.date;
                            sett.accountRef = ((Conta) activity2.accountSpinner.getSelectedItem()).id;
                            sett.amountPaid = line.quantity.doubleValue();
                            sett.interestValue = 0.0;
                            sett.fineValue = 0.0;
                            sett.discountValue = 0.0;
                            totalPaid = totalPaid.add(line.quantity);
                            // The settlement balance records the title's full subtotal, not the
                            // remaining balance worked out above.
                            sett.balance = totals.subtotal.doubleValue();
                            // The payment form label comes from the product of the credit line
                            // that funded this piece.
                            sett.paymentForm = line.product.label;
                            sett.notes = "";
                            installmentMap.get(installment).add(sett);
                        }
                    }
                    // Checked again before writing, because the dialog may have been dismissed
                    // while the allocation ran.
                    if (!activity2.isDismissed()) {
                        DatabaseHelper db = DatabaseHelper.getInstance(activity2.activity.getApplicationContext());
                        SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
                        ArrayList<Long> settlementIds = new ArrayList<>();
                        sqLiteDatabase.beginTransaction();
                        try {
                            // Each title is saved before its settlements, which then copy titleId,
                            // personId, typeCode and docId from it. A failure anywhere rolls back
                            // every title and settlement in this batch.
                            for (Map.Entry<PaymentTitle, ArrayList<Settlement>> entry : installmentMap.entrySet()) {
                                PaymentTitle installment = entry.getKey();
                                db.saveTitulo(installment);
                                for (Settlement sett : entry.getValue()) {
                                    sett.chargeId = installment.titleId;
                                    sett.personId = installment.personId;
                                    sett.typeCode = installment.typeCode;
                                    sett.documentId = installment.docId;
                                    db.saveBaixa(installment, sett, sqLiteDatabase, true);
                                    LedgerUtils.criarLancamento(db, installment, sett);
                                    // Ids are read after saveBaixa, so the callback gets
                                    // whatever id that call leaves on each settlement.
                                    settlementIds.add(sett.id);
                                }
                            }
                            sqLiteDatabase.setTransactionSuccessful();
                        } finally {
                            sqLiteDatabase.endTransaction();
                        }
                        // The ids arrive in the order of titles and then pieces, matching the
                        // map's insertion order.
                        ListCallback2 cb = activity2.listener;
                        if (cb != null) {
                            cb.onList(settlementIds);
                        }
                        activity2.dialog.dismiss();
                    }
                    return;
                }
                return;
            }
            // Runs the same multi-title allocation and save as action 1, but reads the lines,
            // titles, picker, spinner, callback and dialog from AppHolder.sharedState instead of
            // the target. It has no dismissed check. sharedState must be populated before this
            // click.
            case 2: {
                ((PaymentClickListener2) target).paymentForm.getClass();
                ArrayList<PricedLine> clonedList2 = new ArrayList<>();
                // These clones are allocated in place exactly as in action 1. For the worked
                // split, see that branch.
                for (PricedLine orig : (ArrayList<PricedLine>) AppHolder.sharedState.installmentAdapter.summary.payments) {
                    clonedList2.add(orig.clone());
                }
                LinkedHashMap<OrderTotals, ArrayList<PricedLine>> resultMap2 = new LinkedHashMap<>();
                // Spreads the amount of each selected title over the available credit lines
                for (OrderTotals totals : (ArrayList<OrderTotals>) AppHolder.sharedState.installmentAdapter.summary.getItems()) {
                    if (resultMap2.get(totals) == null) {
                        resultMap2.put(totals, new ArrayList<>());
                    }
                    if (!totals.discounted) {
                        continue;
                    }
                    BigDecimal remaining = BigDecimal.valueOf(totals.subtotal.doubleValue());
                    for (PricedLine line : clonedList2) {
                        BigDecimal newRemaining;
                        if (line.quantity.doubleValue() <= 0.0 || remaining.equals(BigDecimal.ZERO)) {
                            continue;
                        }
                        newRemaining = remaining.subtract(line.quantity);
                        BigDecimal diff2 = line.quantity.subtract(remaining);
                        PricedLine newLine2 = line.clone();
                        if (newRemaining.doubleValue() <= 0.0) {
                            line.quantity = diff2;
                            newLine2.quantity = BigDecimal.valueOf(remaining.doubleValue());
                            remaining = BigDecimal.ZERO;
                            resultMap2.get(totals).add(newLine2);
                        } else {
                            remaining = BigDecimal.valueOf(newRemaining.doubleValue());
                            line.quantity = BigDecimal.ZERO;
                            resultMap2.get(totals).add(newLine2);
                        }
                    }
                }
                for (Map.Entry<OrderTotals, ArrayList<PricedLine>> entry : resultMap2.entrySet()) {
                    OrderTotals totals = entry.getKey();
                    if (!totals.discounted) {
                        continue;
                    }
                    BigDecimal totalRemaining = BigDecimal.ZERO;
                    for (PricedLine line : entry.getValue()) {
                        totalRemaining = totalRemaining.add(line.quantity);
                    }
                    // The balance is the subtotal minus the allocated pieces, as in action 1.
                    totals.balance = totals.subtotal.subtract(totalRemaining).doubleValue();
                }
                LinkedHashMap<PaymentTitle, ArrayList<Settlement>> installmentMap2 = new LinkedHashMap<>();
                for (Map.Entry<OrderTotals, ArrayList<PricedLine>> entry : resultMap2.entrySet()) {
                    OrderTotals totals = entry.getKey();
                    if (!totals.discounted) {
                        continue;
                    }
                    PaymentTitle installment2 = totals.paymentTerm;
                    installment2.status = PaymentTitle.statusFor(totals.balance);
                    installment2.balance = totals.balance;
                    if (!installmentMap2.containsKey(installment2)) {
                        installmentMap2.put(installment2, new ArrayList<>());
                    }
                    BigDecimal totalPaid2 = BigDecimal.ZERO;
                    for (PricedLine line : entry.getValue()) {
                        Settlement sett = new Settlement();
                        sett.createdAt = new DateValue(2);
                        DateValue dateVal = sett.settleDate;
                        AppHolder singletonObj = AppHolder.sharedState;
                        dateVal.value = singletonObj.datePicker.date;
                        // The account is taken from the shared spinner's selected Conta, and the
                        // settlement date from the shared date picker.
                        sett.accountRef = ((Conta) singletonObj.accountSpinner.getSelectedItem()).id;
                        sett.amountPaid = line.quantity.doubleValue();
                        sett.interestValue = 0.0;
                        sett.fineValue = 0.0;
                        sett.discountValue = 0.0;
                        totalPaid2 = totalPaid2.add(line.quantity);
                        sett.balance = totals.subtotal.doubleValue();
                        sett.paymentForm = line.product.label;
                        sett.notes = "";
                        installmentMap2.get(installment2).add(sett);
                    }
                }
                DatabaseHelper db = DatabaseHelper.getInstance(AppHolder.sharedState.activity.getApplicationContext());
                SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
                ArrayList<Long> settlementIds2 = new ArrayList<>();
                sqLiteDatabase.beginTransaction();
                try {
                    for (Map.Entry<PaymentTitle, ArrayList<Settlement>> entry : installmentMap2.entrySet()) {
                        PaymentTitle installment = entry.getKey();
                        db.saveTitulo(installment);
                        for (Settlement sett : entry.getValue()) {
                            sett.chargeId = installment.titleId;
                            AppHolder singletonObj = AppHolder.sharedState;
                            singletonObj.getClass();
                            // The seller is copied onto each settlement only when the shared state
                            // asks for it. Otherwise sellerId is left as the new Settlement had
                            // it.
                            if (singletonObj.assignSeller) {
                                sett.sellerId = installment.sellerId;
                            }
                            sett.typeCode = installment.typeCode;
                            sett.documentId = installment.docId;
                            db.saveBaixa(installment, sett, sqLiteDatabase, true);
                            LedgerUtils.criarLancamento(db, installment, sett);
                            settlementIds2.add(sett.id);
                        }
                    }
                    sqLiteDatabase.setTransactionSuccessful();
                } finally {
                    sqLiteDatabase.endTransaction();
                }
                // The callback receives the settlement ids in map order, after the commit.
                ListCallback2 cb = AppHolder.sharedState.callback;
                if (cb != null) {
                    cb.onList(settlementIds2);
                }
                AppHolder.sharedState.dialog.dismiss();
                return;
            }
            // Sends the boletos in the payload in one of three ways, by the tapped index. The
            // index is remembered as the last choice first, and the dialog is dismissed afterwards
            // whatever was picked.
            case 3: {
                PaymentActions action3 = (PaymentActions) target;
                action3.getClass();
                PdfShareUtils.putString("#MRU_PRINT_BOLETO", String.valueOf(which));
                // Index 0 builds one boleto file and emails it to the company's address, using the
                // subject constant as both of the first two text arguments.
                if (which == 0) {
                    File file = BoletoTask.buildBoletoFile((List) action3.payload);
                    String fileNameBase = Constants.BOLETO_SUBJECT;
                    String recipient = ((Company) action3.cache).email;
                    PdfShareUtils.sendEmail(file, fileNameBase, fileNameBase, new String[]{recipient});
                } else if (which == 1) {
                    Activity boletoActivity = (Activity) action3.source;
                    File file = BoletoTask.buildBoletoFile((List) action3.payload);
                    ArrayList<String> links = new ArrayList<>();
                    for (PaymentTitle title : (List<PaymentTitle>) action3.payload) {
                        links.add(title.description);
                    }
                    // The join separator is " ,", so descriptions "a" and "b" become "a ,b".
                    String joinedLinks = TextUtils.join((CharSequence) " ,", (Iterable) links);
                    PdfShareUtils.shareFileByEmail(boletoActivity, file, joinedLinks, new String[]{((Company) action3.cache).email}, Constants.BOLETO_SUBJECT);
                } else if (which == 2) {
                    ArrayList<String> linkList = new ArrayList<>();
                    for (PaymentTitle title : (List<PaymentTitle>) action3.payload) {
                        linkList.add(title.extra);
                    }
                    String linkText = TextUtils.join((CharSequence) " ,", (Iterable) linkList);
                    action3.getClass();
                    ClipboardManager clipboard = (ClipboardManager) VMApp.instance.getApplicationContext().getSystemService("clipboard");
                    ClipData clip = ClipData.newPlainText(VMApp.instance.getString(R.string.link_do_boleto), linkText);
                    // If the clipboard service is missing, nothing is copied and no message is
                    // shown.
                    if (clipboard != null) {
                        clipboard.setPrimaryClip(clip);
                        SqlBuilder.showMessage(VMApp.instance, R.string.copiado_para_a_area_de_transferencia, VMApp.instance.getApplicationContext(), 0);
                    }
                }
                dialog.dismiss();
                return;
            }
            // Sets the item sort mode from the checked position, refreshes the hint, and refilters
            // with the current text.
            case 4: {
                AlertDialog alert4 = (AlertDialog) dialog;
                int pos4 = alert4.getListView().getCheckedItemPosition();
                // Positions 0, 1 and 2 map to modes 1, 3 and 2. Note that 1 and 2 are swapped
                // compared with the positions. Any other position keeps the previous mode.
                if (pos4 == 0) {
                    PdfShareUtils.itemSortMode = 1;
                } else if (pos4 == 1) {
                    PdfShareUtils.itemSortMode = 3;
                } else if (pos4 == 2) {
                    PdfShareUtils.itemSortMode = 2;
                }
                ItemSearchClickListener listener4 = (ItemSearchClickListener) target;
                ProductSearchDialog dialog4 = listener4.owner;
                dialog4.updateHint();
                PricingEngine adapter4 = dialog4.adapter;
                adapter4.getClass();
                new SearchFilter(adapter4, 23).filter(dialog4.searchField.getText());
                dialog.dismiss();
                return;
            }
            // Uses the same position-to-mode mapping as action 4, since both write itemSortMode,
            // but it refreshes a different search dialog and adapter.
            case 5: {
                AlertDialog alert5 = (AlertDialog) dialog;
                int pos5 = alert5.getListView().getCheckedItemPosition();
                if (pos5 == 0) {
                    PdfShareUtils.itemSortMode = 1;
                } else if (pos5 == 1) {
                    PdfShareUtils.itemSortMode = 3;
                } else if (pos5 == 2) {
                    PdfShareUtils.itemSortMode = 2;
                }
                ActionClickListener listener5 = (ActionClickListener) target;
                ProductSearchDialog2 dialog5 = listener5.owner;
                dialog5.updateHint();
                ProductSearchAdapter adapter5 = dialog5.resultsAdapter;
                adapter5.getClass();
                new SearchFilter(adapter5, 25).filter(dialog5.searchField.getText());
                dialog.dismiss();
                return;
            }
            // The checked position is stored directly as the search mode and copied to the
            // adapter's selectedIndex before refiltering. There is no mapping, so -1 is stored as
            // is.
            case 6: {
                AlertDialog alert6 = (AlertDialog) dialog;
                int pos6 = alert6.getListView().getCheckedItemPosition();
                SearchClickListener listener6 = (SearchClickListener) target;
                SalesSearchDialog dialog6 = listener6.owner;
                dialog6.searchMode = pos6;
                dialog6.updateHint();
                SalesSearchDialog dialog6b = listener6.owner;
                VendaDialogAdapter adapter6 = dialog6b.adapter;
                adapter6.selectedIndex = dialog6b.searchMode;
                adapter6.getClass();
                new SearchFilter(adapter6, 12).filter(listener6.owner.searchField.getText());
                dialog.dismiss();
                return;
            }
            // Seeds four default type 1 categories, saves them with palette colors, and then
            // starts the same background task and toast as the recolor action.
            case 7: {
                AppHelper helper7 = ((CategoryMenuListener) target).categoryHolder;
                Activity ctx7 = (Activity) helper7.context;
                DatabaseHelper db7 = DatabaseHelper.getInstance(ctx7);
                ArrayList<Integer> colors7 = ChartColors.toList(ChartColors.PALETTE_1);
                colors7.addAll(ChartColors.toList(ChartColors.PALETTE_2));
                ArrayList<Category> categories7 = new ArrayList<>();
                Category cat = new Category();
                cat.categoryName = ctx7.getString(R.string.RENDA);
                // The income category is 100 percent. The three expense categories split it 50, 35
                // and 15, which adds up to 100.
                cat.maxValue = 1;
                cat.syncCode = Category.TYPE_INCOME;
                cat.percent = 100.0;
                categories7.add(cat);
                Category cat2 = new Category();
                cat2.categoryName = ctx7.getString(R.string.ESSENCIAL);
                cat2.maxValue = 1;
                cat2.percent = 50.0;
                cat2.syncCode = Category.TYPE_EXPENSE;
                categories7.add(cat2);
                Category cat3 = new Category();
                cat3.categoryName = ctx7.getString(R.string.ESTILO_DE_VIDA);
                cat3.maxValue = 1;
                cat3.percent = 35.0;
                cat3.syncCode = Category.TYPE_EXPENSE;
                categories7.add(cat3);
                Category cat4 = new Category();
                cat4.categoryName = ctx7.getString(R.string.OBJETIVOS);
                cat4.maxValue = 1;
                cat4.percent = 15.0;
                cat4.syncCode = Category.TYPE_EXPENSE;
                categories7.add(cat4);
                int idx = 0;
                for (Category c : categories7) {
                    // Colors come from the palette in list order, so the income category gets the
                    // first color. A list longer than the palette would get 0.
                    c.colorValue = idx < colors7.size() ? colors7.get(idx) : 0;
                    db7.saveCatFinanceira(c);
                    idx++;
                }
                new Thread(new TaskRunner(helper7, 4)).start();
                OrderUtils.showToast(VMApp.instance, R.string.processo_finalizado_com_sucesso, ctx7, 1);
                return;
            }
            // Links each type 2 category to the item that findPreviousItem returns from the full
            // adapter list, and saves it.
            case 8: {
                AppHelper helper8 = ((CategoryMenuListener) target).categoryHolder;
                helper8.getClass();
                ArrayList<Category> entrada = new ArrayList<>();
                ArrayList<Category> categories8 = (ArrayList) helper8.getAdapterItems();
                for (Category c : categories8) {
                    if (c.maxValue == 2) {
                        entrada.add(c);
                    }
                }
                Activity ctx8 = (Activity) helper8.context;
                DatabaseHelper db8 = DatabaseHelper.getInstance(ctx8);
                for (Category c : entrada) {
                    Category parent = AppHelper.findPreviousItem(categories8, c);
                    c.parent = parent;
                    // A category with no previous item still has its parent set to null in memory,
                    // but it is not saved.
                    if (parent == null) continue;
                    db8.saveCatFinanceira(c);
                }
                // Unlike actions 7 and 9, no background task is started here, only the toast.
                OrderUtils.showToast(VMApp.instance, R.string.processo_finalizado_com_sucesso, ctx8, 1);
                return;
            }
            case 9:
                applyDefaultsAndColors(dialog, which);
                return;
            // Handles the report output choice. The index is remembered under the activity's local
            // class name, and the dialog is dismissed after any choice.
            case 10: {
                ReportBuilder4 rb10 = (ReportBuilder4) target;
                PdfShareUtils.putString(((Activity) rb10.host).getLocalClassName(), String.valueOf(which));
                // Index 0 loads report mode 0. Indexes 3 and 4 load modes 1 and 2. Indexes 1 and 2
                // print or share the customer sheet text. Any other index only dismisses.
                if (which == 0) {
                    ReportBuilder4.startReportLoad(rb10, 0);
                } else {
                    Activity reportActivity = (Activity) rb10.host;
                    if (which == 1) {
                        BluetoothTextPrinter btPrinter = new BluetoothTextPrinter(reportActivity);
                        btPrinter.setComLogo(SettingsCache.getBoolean("imprimir_logo_bluetooth_representada", true));
                        btPrinter.setLogo(CompanyProfile.currentMiniLogoFile());
                        // The footer text closes the body; the feed lines follow it.
                        btPrinter.setContent(rb10.buildCustomerSheet().append(SettingsCache.getSetting("texto_rodape_impressao_bluetooth", "")));
                        btPrinter.setFeedLines(PdfShareUtils.getFeedLines());
                        btPrinter.print();
                    } else if (which == 2) {
                        // The shared text is the customer sheet without the Bluetooth footer.
                        String shareText = rb10.buildCustomerSheet().toString();
                        Intent shareIntent = new Intent();
                        shareIntent.setType("text/plain");
                        shareIntent.setAction("android.intent.action.SEND");
                        shareIntent.putExtra("android.intent.extra.TEXT", shareText);
                        reportActivity.startActivity(Intent.createChooser(shareIntent, reportActivity.getString(R.string.compartilhar)));
                    } else if (which == 3) {
                        ReportBuilder4.startReportLoad(rb10, 1);
                    } else if (which == 4) {
                        ReportBuilder4.startReportLoad(rb10, 2);
                    }
                }
                dialog.dismiss();
                return;
            }
            case 11:
                applyTitleFilter(dialog, which);
                return;
            case 12:
                applyOrderFilter(dialog, which);
                return;
            // Saves through the owning installment dialog. This branch does not dismiss the
            // dialog.
            case 13: {
                InstallmentDialog inst13 = (InstallmentDialog) ((ActionClickListener2) target).owner;
                inst13.save();
                return;
            }
            case 14:
                refreshList(dialog, which);
                return;
            case 15:
                finishDialog(dialog, which);
                return;
            case 16:
                onPrintReciboChosen(dialog, which);
                return;
            case 17:
                updateProdutosFornecedor(dialog, which);
                return;
            case 18:
                onSortChosen(dialog, which);
                return;
            case 19:
                applyRadioSelection(dialog, which);
                return;
            case 20:
                createRota(dialog, which);
                return;
            case 21:
                applyDateRange(dialog, which);
                return;
            case 22:
                setCheckedFlag(dialog, which);
                return;
            case 23:
                setAltCheckedFlag(dialog, which);
                return;
            case 24:
                setConfigFlag(dialog, which);
                return;
            // Also handles any code above 24 or below 0. Index 0 gives "S", index 1 gives "N", and
            // any other index clears the status filter to "".
            default: {
                ExportarExcelActivity dialog25 = (ExportarExcelActivity) target;
                if (which == 0) {
                    dialog25.statusFilter = "S";
                } else if (which == 1) {
                    dialog25.statusFilter = "N";
                } else {
                    dialog25.statusFilter = "";
                }
                dialog.dismiss();
                return;
            }
        }
    }

    /**
     * Copies the checked payment status, freight status and option checkbox into the status
     * listener, then calls its onClick(null) to apply them. Nothing happens if that listener is
     * null.
     */
    private final void applyRadioSelection(DialogInterface dialog, int which) {
        LookupCache cache = (LookupCache) target;
        if ((OrderStatusClickListener) cache.database != null) {
            // The radios are checked in a fixed order, and the first checked one wins. If none of
            // the first three is checked, the last one is used whether it is checked or not.
            Object selectedRadio = ((RadioButton) cache.cobrancaCache).isChecked() ? cache.cobrancaCache : ((RadioButton) cache.condPagtoCache).isChecked() ? cache.condPagtoCache : ((RadioButton) cache.thirdStatusRadio).isChecked() ? cache.thirdStatusRadio : cache.empresaCache;
            // The status value is the tag on the chosen radio, so every radio in the group needs a
            // non-null tag.
            String statusPagamento = ((RadioButton) selectedRadio).getTag().toString();
            ((OrderStatusClickListener) cache.database).statusPedido = statusPagamento;
            // Works the same way for freight: the first two radios are tested, and the third is
            // the fallback.
            Object selectedFreteRadio = ((RadioButton) cache.firstFreteRadio).isChecked() ? cache.firstFreteRadio : ((RadioButton) cache.secondFreteRadio).isChecked() ? cache.secondFreteRadio : cache.thirdFreteRadio;
            String statusFrete = ((RadioButton) selectedFreteRadio).getTag().toString();
            ((OrderStatusClickListener) cache.database).statusFrete = statusFrete;
            boolean checked = ((CheckBox) cache.optionCheck).isChecked();
            ((OrderStatusClickListener) cache.database).toggled = checked;
            ((OrderStatusClickListener) cache.database).onClick(null);
        }
    }

    /**
     * Creates a new route named after the next "rotas" sequence, adds one stop for each visible
     * company, and offers to open the route.
     */
    private final void createRota(DialogInterface dialog, int which) {
        MapsWorksActivity activity = (MapsWorksActivity) target;
        activity.getClass();
        DatabaseHelper db = DatabaseHelper.getInstance(activity);
        RotaItem newRota = new RotaItem();
        newRota.description = activity.getString(R.string.rota) + " " + db.nextSequence("rotas", true);
        newRota.userId = CompanyProfile.current().userId;
        // The route is saved before the stops, because each stop copies newRota.id after this
        // call.
        db.saveRota(newRota);
        try {
            List<Company> empresas = (List<Company>) activity.getVisibleEmpresas();
            // Every stop starts with sequence 0 and origin "CL". Its title is the company's full
            // address, and its instructions are the formatted address followed by the buyer.
            for (Company c : empresas) {
                OrderRecord rotaEmpresa = new OrderRecord();
                rotaEmpresa.sequence = 0;
                rotaEmpresa.routeId = newRota.id;
                rotaEmpresa.latitude = c.gpsLat;
                rotaEmpresa.longitude = c.gpsLng;
                rotaEmpresa.title = c.fullAddress();
                rotaEmpresa.description = VMApp.instance.getString(R.string.visita_cliente);
                rotaEmpresa.instructions = HomeLstRotasItensActivity.formatAddress(c) + HomeLstRotasItensActivity.formatBuyer(c);
                rotaEmpresa.companyId = c.idEmpresa;
                rotaEmpresa.origin = "CL";
                db.saveRouteItem(rotaEmpresa);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The positive button hands the new route to a DialogClickHandler with code 2, and cancel
        // just closes the dialog.
        new AlertDialog.Builder(activity).setTitle((CharSequence) activity.getString(R.string.sucesso)).setMessage((CharSequence) activity.getString(R.string.sucesso_ao_criar_a_rota_s, newRota.description)).setPositiveButton((CharSequence) activity.getString(R.string.visualizar_rota), (DialogInterface.OnClickListener) new DialogClickHandler(2, activity, newRota)).setNegativeButton(android.R.string.cancel, null).show();
    }

    /**
     * Reports the chosen start and end dates to the range listener and keeps the end date in the
     * holder's tag. The dialog is not dismissed here.
     */
    private final void applyDateRange(DialogInterface dialog, int which) {
        DialogHolder holder = (DialogHolder) target;
        Date startDate = ((DateDisplayPicker) holder.picker).date;
        Date endDate = ((DateDisplayPicker) holder.view).date;
        // The tag is replaced even when no listener is set.
        holder.tag = endDate;
        DateRangeListener listener = (DateRangeListener) holder.list;
        if (listener != null) {
            listener.onDateRangeChanged(startDate, endDate);
        }
    }

    /**
     * Marks the report progress as cancelled.
     */
    private final void setCheckedFlag(DialogInterface dialog, int which) {
        ((ReportProgress) target).cancelled = true;
    }

    /**
     * Does the same as setCheckedFlag.
     */
    private final void setAltCheckedFlag(DialogInterface dialog, int which) {
        ((ReportProgress) target).cancelled = true;
    }

    /**
     * Saves a boolean setting under the input field's key. Index 0 stores true and any other index
     * stores false, and then the dialog is dismissed.
     */
    private final void setConfigFlag(DialogInterface dialog, int which) {
        SyncHelper syncHelper = (SyncHelper) target;
        SettingsCache.setBoolean(((CampoEntradaBase) syncHelper.data).key, which == 0);
        dialog.dismiss();
    }
}
