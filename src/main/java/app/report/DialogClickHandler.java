/*
 * Performs the confirm or list-choice action of many of the app's dialogs through one shared
 * DialogInterface.OnClickListener. The kind field picks a switch branch, and owner, data and extra
 * carry that branch's objects, which are cast in place. Delete branches remove a SQLite row or
 * queue a sync job, then update the caller's adapter or lists. Filter branches copy an EditText
 * value or a chosen list item onto a MenuButtonView and ask the owning screen to reload. The
 * single-price edit and the event branches check their input and skip their own dismiss call when
 * a check fails.
 */
package app.report;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dao.Conta;
import com.lannotro.vendas.dlg.DateDisplayPicker;
import com.lannotro.vendas.drawer.CarteirasEmpresasActivity;
import com.lannotro.vendas.drawer.HomeAtualizacaoPrecosActivity;
import com.lannotro.vendas.drawer.HomeContasLancActivity;
import com.lannotro.vendas.drawer.HomeESEstoqueFragment;
import com.lannotro.vendas.drawer.HomeLstBaixasFragment;
import com.lannotro.vendas.drawer.HomeLstClientesSemVendas;
import com.lannotro.vendas.drawer.HomeLstCobrancaFragment;
import com.lannotro.vendas.drawer.HomeLstComisaoPorPagamentos;
import com.lannotro.vendas.drawer.HomeLstComissaoPorProduto;
import com.lannotro.vendas.drawer.HomeLstEmpresasActivity;
import com.lannotro.vendas.drawer.HomeLstInventarioFragment;
import com.lannotro.vendas.drawer.HomeLstMovEstoqueFragment;
import com.lannotro.vendas.drawer.HomeLstNecessCompraFragment;
import com.lannotro.vendas.drawer.HomeLstProdutosVendidosFragment;
import com.lannotro.vendas.drawer.HomeLstRelEmpresasFragment;
import com.lannotro.vendas.drawer.HomeLstTabPrecosItensActivity;
import com.lannotro.vendas.drawer.HomeLstTitulosFragment;
import com.lannotro.vendas.drawer.HomeLstVendasPorProdutoFragment;
import com.lannotro.vendas.drawer.HomeLstVendasSinteticoFragment;
import com.lannotro.vendas.drawer.HomeTagsActivity;
import com.lannotro.vendas.drawer.PerfisFinanActivity;
import com.lannotro.vendas.drawer.TabPrecosVendedoresActivity;
import com.lannotro.vendas.finan.FinanView46MetasVendas;
import com.lannotro.vendas.pedido.MenuButtonView;

import app.adapter.ResponseCallback;
import app.adapter.RowAdapter2;
import app.util.AppUtils;
import app.db.Category;
import app.db.Company;
import app.db.CompanyProfile;
import app.db.Counters;
import app.db.DatabaseHelper;
import app.db.EventKind;
import app.db.EventReason;
import app.db.EventStatus;
import app.db.ItemCounter;
import app.db.MaterialMove;
import app.db.PaymentTerms;
import app.db.PriceTableItem;
import app.db.SaleSummary;
import app.db.SalesSummary;
import app.db.Settings;
import app.db.SyncJob;
import app.db.TagCatalog;
import app.db.Transaction2;
import app.util.SqlBuilder;
import app.ui2.PdfShareUtils;
import app.sync2.SalesUris;
import app.ui.EventRepository;
import app.ui3.ClientFormClickListener;
import app.ui3.EntryFormClickListener;
import app.ui3.EventDialog;
import app.ui4.PriceUpdateAdapter;
import app.ui4.ValueBinding;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
    // Selects which dialog action onClick performs
    public final int kind;
    /**
     * The screen or controller a branch reports back to. Its type depends on kind, and a mismatch
     * fails as ClassCastException inside onClick.
     */
    public final Object owner;
    /**
     * The object a branch acts on, such as a row model, a list indexed by which, an EditText or a
     * DatabaseHelper. Its type depends on kind.
     */
    public final Object data;
    /**
     * Second per-kind object, such as an adapter, a button to relabel, an option array or the
     * Activity used for messages.
     */
    public final Object extra;

    /**
     * Caller supplies the objects in the order its kind expects. Nothing is checked here, so a
     * wrong type only shows up when onClick casts it.
     */
    public DialogClickHandler(Object owner, int kind, Object data, Object extra) {
        this.kind = kind;
        this.owner = owner;
        this.data = data;
        this.extra = extra;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        final int kind = this.kind;

        final Object owner = this.owner;
        final Object extra = this.extra;
        final Object data = this.data;
        // Any kind without its own case, including negative values or values above 28, falls
        // through to the default branch.
        switch (kind) {
            // A row with remoteId > 0 also exists remotely, so its removal is queued as an "EXC"
            // sync job and processed at once. Otherwise only the local row is deleted. In both
            // paths syncCarteirasEmpresas then runs with the local id.
            case 0: {
                // The local key of the portfolio row is read from totalIncome. It serves both as
                // the delete key and as the argument to the final sync call.
                SaleSummary saleSummary = (SaleSummary) data;
                try {
                    if (saleSummary.monthStart > 0) {
                        SyncJobList jobs = SyncJobList.createJobList();
                        jobs.addId(SyncJob.enqueueCarteiraEmpr(((CarteirasEmpresasActivity) owner).carteira,
                                Arrays.asList(new SaleSummary[]{saleSummary}), "EXC"));
                        jobs.enqueueIfPending();
                    }
                    else {
                        SQLiteDatabase readableDatabase = DatabaseHelper.getDefaultInstance().getReadableDatabase();
                        // AssertionError extends Error, not Exception, so the catch below does not
                        // handle it and it leaves onClick.
                        if (readableDatabase == null) {
                            throw new AssertionError("CarteiraEmpr db nao pode ser null");
                        }
                        readableDatabase.delete("carteiras_empr", "idcarteiraitem = ?",
                                new String[]{String.valueOf(saleSummary.totalIncome)});
                    }
                    SalesUris.syncCarteirasEmpresas(saleSummary.totalIncome);
                }
                catch (Exception ex) {
                    // In this kind, extra must be an Activity so the error text can be shown. When
                    // any step throws, the sync call above is skipped.
                    PdfShareUtils.showMessage((Activity) extra, ex.getMessage());
                }
                break;
            }
            // Deletes the price-table item by its tableId and then drops it from the adapter.
            // There is no sync step and no explicit dismiss.
            case 1: {
                SQLiteDatabase writableDatabase = DatabaseHelper.getInstance(((HomeAtualizacaoPrecosActivity) owner).getApplicationContext())
                                  .getWritableDatabase();
                // A null database stops the branch before the adapter is touched, so the list and
                // the table still agree.
                if (writableDatabase == null) {
                    AssertionError throwable = new AssertionError("deleteTabPrecoItem db nao pode ser null");
                    throw throwable;
                }

                writableDatabase.delete("tabprecos_itens", "idtabprecoitem = ?", new String[]{
                            String.valueOf(((PriceTableItem) data).tableId)});

                ((PriceUpdateAdapter) extra).remove((PriceTableItem) data);
                break;
            }
            // A comma decimal separator is read as a point. An empty or non-numeric entry throws
            // NumberFormatException before price is assigned. The item keeps its old price,
            // nothing is merged, a message is shown, and the dialog stays open.
            case 2:
            try {
                PriceTableItem priceTableItem = (PriceTableItem) data;
                // Example: the input "12,50" becomes "12.50" and is stored as 12.5.
                priceTableItem.price = Double.parseDouble(
                        ((EditText) extra).getText().toString().replace(',', '.'));

                DatabaseHelper.getInstance(((HomeAtualizacaoPrecosActivity) owner).getApplicationContext()).mergePriceTableItem(
                        priceTableItem);

                // Reached only after a successful parse and merge, so bad input never closes the
                // dialog here.
                dialog.dismiss();
            }catch(NumberFormatException e){
                e.printStackTrace();
                PdfShareUtils.showMessage((Activity) owner, e.getMessage());
            }
            break;
            case 3: {
                final DynamicCallback callback = (DynamicCallback) owner;
                // A category id of 0 or below has no stored row. The database is skipped and the
                // item is only removed from the lists below.
                if (((Category) data).idCategory > 0L) {
                    if (((DatabaseHelper) extra).isCatFinanUnused(((Category) data).idCategory)) {
                        ((DatabaseHelper) extra).getWritableDatabase()
                                                            .delete("cat_financeiras", "idcatfinan = ?", new String[]{
                                            String.valueOf(((Category) data).idCategory)});
                    }
                    else {
                        final Activity activity = ((CatFinanListObserver) callback.target).activity;
                        OrderUtils.showToast(VMApp.currentApp, R.string.a_categoria_possui_alguma_referencia_a_este_cadastro_por_isso_nao_e_possivel_apagar_lo,
                                               activity, 1);
                        // Returning leaves the category in every list, matching the row that stays
                        // in the database.
                        return;
                    }
                }
                // The item is removed from the shown list and from the screen's category lists so
                // that they agree.
                final CatFinanListObserver rotaItem2 = (CatFinanListObserver) callback.target;
                rotaItem2.adapter.remove(data);
                rotaItem2.activity.categories.remove(data);
                rotaItem2.activity.expenseCategories.remove(data);
                rotaItem2.activity.incomeCategories.remove(data);
                break;
            }
            case 4: {
                // which is the index tapped in the account list. It must be within the bounds of
                // the List held in data.
                final Conta conta2 = (Conta) ((List) data).get(which);
                final HomeContasLancActivity homeContasLancActivity = (HomeContasLancActivity) owner;
                final DatabaseHelper db = DatabaseHelper.getInstance(homeContasLancActivity.getApplicationContext());
                final Transaction2 entidade = ((ValueBinding) extra).owner;
                // Moving the entry means changing only its account reference (companyId) to the
                // chosen account's id and saving it in a transaction.
                entidade.companyId = conta2.id;
                db.saveInTransaction(entidade);
                // The entry is removed from the current adapter before the reload, so it
                // disappears from this list at once. The views are then invalidated so no stale
                // row stays visible.
                homeContasLancActivity.lancAdapter.removeItem((ValueBinding) extra);
                homeContasLancActivity.lancAdapter.notifyDataSetInvalidated();
                homeContasLancActivity.listView.invalidateViews();
                homeContasLancActivity.reloadLancamentos();
                Toast.makeText(homeContasLancActivity, VMApp.currentApp.getString(R.string.lancamento_movido_para, new Object[]{conta2.nome}), Toast.LENGTH_LONG)
                     .show();
                dialog.dismiss();
                break;
            }
            // Removes the stock movement from the adapter, then recomputes the totals so they no
            // longer include it.
            case 5: {
                ((RowAdapter2) data).remove((MaterialMove) extra);
                ((HomeESEstoqueFragment) owner).updateTotals();
                break;
            }
            case 6: {
                // An empty entry changes nothing and triggers no reload. The filter button keeps
                // its old value.
                final String string3 = ((EditText) data).getText().toString();
                if (!string3.isEmpty()) {
                    // The label is the button text up to its first ": ". Example: "Cliente: 10"
                    // gives "Cliente", which is passed with the new value.
                    OrderUtils.setButtonText(((MenuButtonView) extra).getButtonText().split(": ")[0], ": ", string3, (MenuButtonView) extra);
                    ((MenuButtonView) extra).subtitleText = string3;
                    ((HomeLstBaixasFragment) owner).reloadList();
                    break;
                }
                break;
            }
            case 7: {
                final String string = ((EditText) data).getText().toString();
                if (!string.isEmpty()) {
                    OrderUtils.setButtonText(((MenuButtonView) extra).getButtonText().split(": ")[0], ": ", string, (MenuButtonView) extra);
                    ((MenuButtonView) extra).subtitleText = string;
                    ((HomeLstClientesSemVendas) owner).reloadData();
                    break;
                }
                break;
            }
            case 8: {
                // Multi-choice result: only positions whose value is true are counted. Positions
                // the user unchecked can remain in the array with false.
                final SparseBooleanArray checkedItemPositions = ((AlertDialog) dialog).getListView().getCheckedItemPositions();
                final ArrayList<String> list = new ArrayList<String>();
                for (int n = 0; n < checkedItemPositions.size(); ++n) {
                    if (checkedItemPositions.valueAt(n)) {
                        // The position indexes the profiles list in data, and the profile's userId
                        // is collected. Example: checked positions 0 and 2 with userIds 5 and 9
                        // give "5,9".
                        list.add(String.valueOf(((CompanyProfile) ((List) data).get(checkedItemPositions.keyAt(n))).userId));
                    }
                }
                // With nothing checked, the joined string is empty and an empty filter is still
                // applied and reloaded.
                final String join = TextUtils.join(",", list);
                OrderUtils.setButtonText(((MenuButtonView) extra).getButtonText().split(": ")[0], ": ", join, (MenuButtonView) extra);
                ((MenuButtonView) extra).subtitleText = join;
                ((HomeLstCobrancaFragment) owner).reloadData();
                dialog.dismiss();
                break;
            }
            case 9: {
                // Same filter pattern as the other text filters: the value is applied only when it
                // is non-empty.
                final String string2 = ((EditText) data).getText().toString();
                if (!string2.isEmpty()) {
                    OrderUtils.setButtonText(((MenuButtonView) extra).getButtonText().split(": ")[0], ": ", string2, (MenuButtonView) extra);
                    ((MenuButtonView) extra).subtitleText = string2;
                    ((HomeLstCobrancaFragment) owner).reloadData();
                    break;
                }
                break;
            }
            case 10: {
                final String string4 = ((EditText) data).getText().toString();
                if (!string4.isEmpty()) {
                    OrderUtils.setButtonText(((MenuButtonView) extra).getButtonText().split(": ")[0], ": ", string4, (MenuButtonView) extra);
                    ((MenuButtonView) extra).subtitleText = string4;
                    ((HomeLstComisaoPorPagamentos) owner).reloadData();
                    break;
                }
                break;
            }
            case 11: {
                final String string5 = ((EditText) data).getText().toString();
                if (!string5.isEmpty()) {
                    // Unlike the prefix-splitting branches, the label comes from extraText. The
                    // resulting button text is then also saved in suffixText.
                    OrderUtils.setButtonText(((MenuButtonView) extra).extraText, ": ", string5, (MenuButtonView) extra);
                    ((MenuButtonView) extra).subtitleText = string5;
                    ((MenuButtonView) extra).suffixText = ((MenuButtonView) extra).getButtonText();
                    ((HomeLstComissaoPorProduto) owner).reloadData();
                    break;
                }
                break;
            }
            case 12: {
                ((HomeLstEmpresasActivity) owner).saveContact((DatabaseHelper) data, (Company) extra);
                dialog.dismiss();
                break;
            }
            case 13: {
                final String string6 = ((EditText) data).getText().toString();
                if (!string6.isEmpty()) {
                    OrderUtils.setButtonText(((MenuButtonView) extra).getButtonText().split(": ")[0], ": ", string6, (MenuButtonView) extra);
                    ((MenuButtonView) extra).subtitleText = string6;
                    ((HomeLstInventarioFragment) owner).reloadData();
                    break;
                }
                break;
            }
            case 14: {
                final String string7 = ((EditText) data).getText().toString();
                if (!string7.isEmpty()) {
                    OrderUtils.setButtonText(((MenuButtonView) extra).getButtonText().split(": ")[0], ": ", string7, (MenuButtonView) extra);
                    ((MenuButtonView) extra).subtitleText = string7;
                    ((HomeLstMovEstoqueFragment) owner).reloadData();
                    break;
                }
                break;
            }
            case 15: {
                final String string8 = ((EditText) data).getText().toString();
                if (!string8.isEmpty()) {
                    OrderUtils.setButtonText(((MenuButtonView) extra).getButtonText().split(": ")[0], ": ", string8, (MenuButtonView) extra);
                    ((MenuButtonView) extra).subtitleText = string8;
                    ((HomeLstNecessCompraFragment) owner).reloadList();
                    break;
                }
                break;
            }
            case 16: {
                final String string9 = ((EditText) data).getText().toString();
                if (!string9.isEmpty()) {
                    OrderUtils.setButtonText(((MenuButtonView) extra).getButtonText().split(": ")[0], ": ", string9, (MenuButtonView) extra);
                    ((MenuButtonView) extra).subtitleText = string9;
                    ((HomeLstProdutosVendidosFragment) owner).reloadData();
                    break;
                }
                break;
            }
            case 17: {
                final String string10 = ((EditText) data).getText().toString();
                if (!string10.isEmpty()) {
                    OrderUtils.setButtonText(((MenuButtonView) extra).getButtonText().split(": ")[0], ": ", string10, (MenuButtonView) extra);
                    ((MenuButtonView) extra).subtitleText = string10;
                    ((HomeLstRelEmpresasFragment) owner).reloadData();
                    break;
                }
                break;
            }
            case 18: {
                // Unlike the comma-tolerant branch, the entry is parsed by SqlBuilder.readDouble,
                // with no local error handling.
                final double g = SqlBuilder.readDouble((EditText) extra);
                final PriceTableItem priceTableItem2 = (PriceTableItem) data;
                priceTableItem2.price = g;
                // When the profile has attachments, the change is queued as an "UPD" sync job.
                // Otherwise it is merged locally and the product price list is synced for tableId.
                if (CompanyProfile.current().hasAttachments()) {
                    final SyncJobList x = SyncJobList.createJobList();
                    x.addId(SyncJob.enqueueTabPrecoItens(((HomeLstTabPrecosItensActivity) owner).tabPreco, Arrays.asList(new PriceTableItem[]{priceTableItem2}), "UPD"));
                    x.enqueueIfPending();
                }
                else {
                    DatabaseHelper.getInstance(((HomeLstTabPrecosItensActivity) owner).getApplicationContext()).mergePriceTableItem(priceTableItem2);
                    SalesUris.syncTabPrecosItensProdutos(priceTableItem2.tableId);
                }
                dialog.dismiss();
                break;
            }
            case 19: {
                final String string11 = ((EditText) data).getText().toString();
                if (!string11.isEmpty()) {
                    OrderUtils.setButtonText(((MenuButtonView) extra).getButtonText().split(": ")[0], ": ", string11, (MenuButtonView) extra);
                    ((MenuButtonView) extra).subtitleText = string11;
                    ((HomeLstTitulosFragment) owner).reloadTitulos();
                    break;
                }
                break;
            }
            case 20: {
                final String string12 = ((EditText) data).getText().toString();
                if (!string12.isEmpty()) {
                    OrderUtils.setButtonText(((MenuButtonView) extra).getButtonText().split(": ")[0], ": ", string12, (MenuButtonView) extra);
                    ((MenuButtonView) extra).subtitleText = string12;
                    ((HomeLstVendasPorProdutoFragment) owner).reloadData();
                    break;
                }
                break;
            }
            case 21: {
                final String string13 = ((EditText) data).getText().toString();
                if (!string13.isEmpty()) {
                    OrderUtils.setButtonText(((MenuButtonView) extra).extraText, ": ", string13, (MenuButtonView) extra);
                    ((MenuButtonView) extra).subtitleText = string13;
                    ((MenuButtonView) extra).suffixText = ((MenuButtonView) extra).getButtonText();
                    ((HomeLstVendasSinteticoFragment) owner).reloadList();
                    break;
                }
                break;
            }
            case 22: {
                // which indexes the payment-terms list in extra. The alias is shown, while the id
                // is saved in subtitleText as the filter value.
                OrderUtils.setButtonText(((MenuButtonView) data).extraText, ": ", ((PaymentTerms) ((List) extra).get(which)).alias, (MenuButtonView) data);
                ((MenuButtonView) data).subtitleText = String.valueOf(((PaymentTerms) ((List) extra).get(which)).id);
                ((MenuButtonView) data).suffixText = ((MenuButtonView) data).getButtonText();
                ((HomeLstVendasSinteticoFragment) owner).reloadList();
                dialog.dismiss();
                break;
            }
            case 23: {
                ((DatabaseHelper) data).getWritableDatabase()
                                                    .delete("tags_pedidos", "idtag = ?", new String[]{String.valueOf(((TagCatalog) extra).id)});
                // The static tag cache is cleared after the delete so it no longer serves the
                // removed tag.
                TagCatalog.cache = null;
                ((HomeTagsActivity) owner).tagsAdapter.remove((TagCatalog) extra);
                break;
            }
            case 24: {
                // Deletes the financial profile row by id, then removes the same item from the
                // list adapter.
                DatabaseHelper.getInstance(((PerfisFinanActivity) owner).getApplicationContext())
                                              .getWritableDatabase()
                                              .delete("perfis_finan", "idperfinan = ?", new String[]{
                        String.valueOf(((ItemCounter) data).id)});

                ((androidx.appcompat.app.ScreenListAdapter) extra).remove((ItemCounter) data);
                break;
            }
            case 25: {
                Settings settings = (Settings) data;
                try {
                    // A columnThree of 0 is deleted locally. Any other value is queued as an "EXC"
                    // sync job for the seller price table.
                    if (((Settings) data).columnThree == 0) {
                        DatabaseHelper.deletePriceTable((Settings) data, DatabaseHelper.getDefaultInstance().getWritableDatabase());
                    }
                    else {
                        SyncJobList x3 = SyncJobList.createJobList();
                        x3.addId(
                                SyncJob.enqueueTabPrecoVend(((TabPrecosVendedoresActivity) owner).priceTable,
                                                            Arrays.asList(new Settings[]{(Settings) data}), "EXC"));
                        x3.enqueueIfPending();
                    }
                }
                catch (Exception ex) {
                    PdfShareUtils.showMessage((Activity) extra, ex.getMessage());
                }
                // This runs outside the try, so installId is synced even when the delete or
                // queueing above threw.
                SalesUris.syncTabPrecosVend(settings.installId);
                break;
            }
            case 26: {
                long lastId = ((SalesSummary) data).lastId;
                DatabaseHelper db2 = DatabaseHelper.getInstance((Activity) extra);
                SQLiteDatabase writableDatabase2 = db2.getWritableDatabase();
                // The delete runs in a transaction. endTransaction in finally commits only when
                // setTransactionSuccessful was reached, and otherwise rolls back.
                writableDatabase2.beginTransaction();
                try {
                    writableDatabase2.delete("metas_vendas", "idmetavenda = ?", new String[]{String.valueOf(lastId)});
                    writableDatabase2.setTransactionSuccessful();
                }
                finally {
                    writableDatabase2.endTransaction();
                }
                ((FinanView46MetasVendas) owner).refresh();
                break;
            }
            case 27: {
                // Position 0 is the empty choice. It clears both the tag and the button text
                // instead of copying array2[0].
                int n2 = ((androidx.appcompat.app.AlertDialog) dialog).mAlert.mListView.getCheckedItemPosition();
                String[] array2 = (String[]) extra;
                // Example: with options {"", "A", "B"}, picking 1 sets tag and text to "A".
                String string17 = "";
                if (n2 != 0) {
                    string17 = array2[n2];
                }

                ((View) data).setTag(string17);
                ((Button) data).setText(n2 == 0 ? "" : array2[n2]);

                // the last option opens an additional dialog
                if (n2 == array2.length - 1)
                    ((Dialog) new com.bumptech.glide.ScreenHolder(((ClientFormClickListener) owner).form.activity, null).d).show();

                dialog.dismiss();
                break;
            }
            case 28: {
                final Activity activity23 = (Activity)extra;
                final DateDisplayPicker datePicker = ((EventDialog) owner).datePicker;
                // Without a date picker, a date or any of the three buttons, nothing is saved and
                // the dialog is not dismissed.
                if (datePicker == null || datePicker.date == null || ((EventDialog) owner).startTimeButton == null || ((EventDialog) owner).endTimeButton == null || ((EventDialog) owner).clientButton == null) {
                    break;
                }
                // The form fields are copied into the event before validation, so the event object
                // holds the entered values even when a check below rejects them.
                try {
                    ((EventDialog) owner).event.searchText = ((EventDialog) owner).descriptionInput.getText().toString();
                    ((EventDialog) owner).event.formatter.setMillis(((EventDialog) owner).datePicker.date.getTime());
                    ((EventDialog) owner).event.startTime = ((EventDialog) owner).startTimeButton.getText().toString();
                    ((EventDialog) owner).event.endTime = ((EventDialog) owner).endTimeButton.getText().toString();
                    final Company company24 = (Company) ((EventDialog) owner).clientButton.getTag();
                    // With no client tag, the event keeps its previous client code.
                    if (company24 != null) {
                        ((EventDialog) owner).event.maxCode = company24.idEmpresa;
                    }
                    final EventKind eventKind = (EventKind) ((EventDialog) owner).typeSpinner.getSelectedItem();
                    if (eventKind != null) {
                        ((EventDialog) owner).event.minValue = eventKind.id;
                    }
                    final EventReason eventReason = (EventReason) ((EventDialog) owner).motiveSpinner.getSelectedItem();
                    if (eventReason != null) {
                        ((EventDialog) owner).event.maxValue = eventReason.eventId;
                    }
                    final EventStatus eventStatus = (EventStatus) ((EventDialog) owner).statusSpinner.getSelectedItem();
                    if (eventStatus != null) {
                        ((EventDialog) owner).event.minCode = eventStatus.sequence;
                    }
                    // The checks run in order, and only the first failing one is reported. Its
                    // break skips the dismiss below, so the user can correct the input.
                    if (((EventDialog) owner).event.searchText.length() == 0) {
                        ((EventDialog) owner).datePicker.setError(VMApp.currentApp.getString(R.string.descricao_invalida1));
                        break;
                    }
                    // A zero id means no type, reason or status was chosen. A null spinner
                    // selection also leaves the earlier value, so it can fail here.
                    if (((EventDialog) owner).event.minValue == 0L) {
                        PdfShareUtils.showMessage(activity23, VMApp.currentApp.getString(R.string.tipo_invalido));
                        break;
                    }
                    if (((EventDialog) owner).event.maxValue == 0L) {
                        PdfShareUtils.showMessage(activity23, VMApp.currentApp.getString(R.string.motivo_invalido));
                        break;
                    }
                    if (((EventDialog) owner).event.minCode == 0L) {
                        PdfShareUtils.showMessage(activity23, VMApp.currentApp.getString(R.string.status_invalido));
                        break;
                    }
                    ((EventDialog) owner).event.note = ((EventDialog) owner).notesInput.getText().toString();
                    new EventRepository(activity23).saveEvent(((EventDialog) owner).event);
                    // The alarm for the event's start date is cancelled before it is scheduled
                    // again.
                    AppUtils.cancelAlarm(((EventDialog) owner).event.startDate);
                    AppUtils.scheduleDailyAlarm(((EventDialog) owner).event.startDate);
                    // data is an optional ResponseCallback. When present, it receives the saved
                    // event.
                    if (data != null) {
                        ((ResponseCallback) data).onResponse(((EventDialog) owner).event);
                    }
                }
                catch (Exception ex3) {
                    // A failure shows a toast, and the dialog is still dismissed below.
                    OrderUtils.showToast(VMApp.currentApp, R.string.nao_foi_possivel_realizar_o_agendamento, activity23, 1);
                }
                dialog.dismiss();
                break;
            }
            // Every kind not handled above lands here. The observers are notified only when the
            // form has a callback. The form's own dialog is dismissed, not the one passed in.
            default: {
                androidx.appcompat.widget.FixedDueSeries.f((Counters) data, (List) extra);
                OrderUtils.showToast(VMApp.currentApp, R.string.processo_finalizado_com_sucesso, ((EntryFormClickListener) owner).form.activity,
                                       1);
                final DynamicCallback listCallback = ((EntryFormClickListener) owner).form.pickerHelper;
                if (listCallback != null) {
                    listCallback.onFinish();
                }
                ((EntryFormClickListener) owner).form.dialog.dismiss();
                break;
            }
        }
    }

    /**
     * Alternative constructor for branches whose extra is an Activity, such as kinds 0, 25, 26 and
     * 28. Note that kind comes last in this signature.
     */
    public DialogClickHandler(Object owner, Activity activity, Object data, int kind) {
        super();
        this.kind = kind;
        this.owner = owner;
        this.extra = activity;
        this.data = data;
    }
}
