/*
 * Dispatches many unrelated click actions through one View.OnClickListener: the type chosen at
 * construction selects a switch branch, owner is the object that branch acts on and payload is the
 * per-click item, Activity or callback. Each branch casts both to its own expected types, so type
 * must be paired with matching objects or the click throws ClassCastException. Branches forward a
 * row item to an adapter callback, delete a lookup row after checking that no other table
 * references it, open a confirmation or input dialog whose handler receives this listener and a
 * code, or read a dialog's controls, hand the result to a callback and dismiss it.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import app.finan.handlers.DispatchAdapter;
import app.ui3.ActionCallback;
import app.ui3.DatePeriod;
import app.ui3.InstallmentDialog;
import app.ui3.InstallmentPaymentDialog;
import app.ui3.ItemTotals;
import app.ui3.ListaActions;
import app.ui3.NumpadDialog;
import app.ui3.ProductSearchDialog;
import app.ui3.ReportOptionsDialog;
import app.ui3.SalesSearchDialog;
import app.backup.DriveFileInfo;
import app.tips.AppHelper;
import app.sync.DialogActionListener;
import app.sync.JobSyncHelper;
import app.report.Dispatcher;
import app.report.YoutubeHelper;
import app.adapter.IndexedCallback;
import app.adapter.LifecycleCallback;
import app.adapter.MapResultListener;
import app.adapter.ObjectCallback2;
import app.adapter.RestoreView;
import app.adapter.ValueCallback;
import app.adapter.ValueListener;
import app.db.Category;
import app.db.Company;
import app.db.CompanyProfile;
import app.db.DataRecord;
import app.db.DatabaseHelper;
import app.db.DocumentType;
import app.db.EventKind;
import app.db.EventReason;
import app.db.EventStatus;
import app.db.License;
import app.db.OrderWithItems;
import app.db.PriceGrade;
import app.db.SalesOrder;
import app.db.Salesperson;
import app.db.SequenceEntry;
import app.db.TagCatalog;
import app.dialog.ConfirmDialogBuilder;
import app.home.HomeMenu;
import app.sales.callback.ApiRequestFactory;
import app.sales.callback.MultiPurposeHolder;
import app.util.ConditionList;
import app.ui2.Constants;
import app.ui2.DateValue;
import app.ui2.DialogClickHandler2;
import app.ui2.FilterListener;
import app.ui2.PdfShareUtils;
import app.ui2.RouteItemDialog;
import app.ui2.SalesUtils;

import com.github.clans.fab.FloatingActionMenu;
import com.lannotro.backup.google.GDriveRestoreActivity;
import com.lannotro.backup.google.RestoreFileActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.pedido.PedidoVendaActivity2;
import com.lannotro.vendas.sync.TxImportaActivity;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public final class ActionClickListener2 implements View.OnClickListener {
    /**
     * Branch selector, fixed for the listener's lifetime; 0 to 28 have their own cases and every
     * other value takes the default branch.
     */
    public final int type;
    /**
     * The adapter, activity, dialog or holder the branch works on; each case casts it to a
     * different type, so it must match the type it was created with.
     */
    public final Object owner;
    /**
     * Per-click data such as the row item, an Activity or a result callback; cast per branch like
     * owner, and several branches tolerate it being null.
     */
    public final Object payload;

    /**
     * Stores the branch code and its two operands without checking them, so a mismatched
     * combination only fails when the view is clicked.
     */
    public ActionClickListener2(int i, Object obj, Object obj2) {
        this.type = i;
        this.owner = obj;
        this.payload = obj2;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            // Hands the clicked Category to the adapter's callback; nothing happens when no
            // callback is registered.
            case 0: {
                CadastroRowAdapter thisRowAdapter = (CadastroRowAdapter) this.owner;
                LifecycleCallback categoriaListener = thisRowAdapter.callback;
                if (categoriaListener != null) {
                    Category categoria = (Category) this.payload;
                    categoriaListener.onMessage(categoria);
                }
                break;
            }
            // Same forwarding pattern as case 0, for a SequenceEntry row of the grade adapter.
            case 1: {
                GradeMetaAdapter sizeAdapter = (GradeMetaAdapter) this.owner;
                LifecycleCallback tamanhoListener = sizeAdapter.callback;
                if (tamanhoListener != null) {
                    SequenceEntry tamanho = (SequenceEntry) this.payload;
                    tamanhoListener.onMessage(tamanho);
                }
                break;
            }
            // Deletes an event reason only when no event uses it: counts eventos rows with this
            // reason id and, only on zero, deletes it from motivo_eventos and drops it from the
            // visible list. For example, a reason used by 3 events gives count 3, so a long toast
            // is shown and nothing is deleted.
            case 2: {
                HomeMenu menu = (HomeMenu) ((androidx.appcompat.app.ScreenListAdapter) this.owner).f;
                if (menu != null) {
                    EventReason reason = (EventReason) this.payload;
                    long reasonId = reason.eventId;
                    EventRepository repository = (EventRepository) menu.extra;
                    SQLiteDatabase readableDatabase = repository.dbHelper.getReadableDatabase();
                    Locale locale = Locale.US;
                    // count() over the filter always yields exactly one row, so moveToFirst
                    // followed by getInt(0) reads the number of referencing events.
                    Cursor cursor = readableDatabase.rawQuery("SELECT  count(idmotivoev) FROM eventos where idmotivoev = " + reasonId, null);
                    cursor.moveToFirst();
                    int count = cursor.getInt(0);
                    // The read cursor is closed before either branch runs, so it is not held open
                    // across the delete.
                    cursor.close();
                    if (count == 0) {
                        String condition = ConditionList.buildIdCondition(reason.eventId, "idmotivoev = ");
                        SQLiteDatabase database = repository.db;
                        database.delete("motivo_eventos", condition, null);
                        ((androidx.appcompat.app.ScreenListAdapter) ((com.bumptech.glide.ScreenHolder) menu.primary).f).remove(reason);
                    } else {
                        String t = VMApp.currentApp.getString(R.string.a_agenda_possui_alguma_referencia_a_este_cadastro_por_isso_nao_e_possivel_apagar_lo);
                        Toast.makeText((Activity) menu.items, t, Toast.LENGTH_LONG).show();
                    }
                }
                break;
            }
            case 3: {
                // Wraps this listener in a DispatchAdapter with code 22 and passes it, with the
                // order activity, into the dialog that is then shown.
                DispatchAdapter resultCallback = new DispatchAdapter(this, 22);
                PedidoVendaActivity2 activity = (PedidoVendaActivity2) this.owner;
                ((Dialog) new com.android.billingclient.api.p_2(activity, resultCallback).d).show();
                break;
            }
            // Forwards the clicked SalesOrder to the list adapter's object callback when one is
            // set.
            case 4: {
                PedidoListAdapter outerHolder = (PedidoListAdapter) this.owner;
                ObjectCallback2 orderListener = outerHolder.objectCallback;
                if (orderListener != null) {
                    SalesOrder order = (SalesOrder) this.payload;
                    orderListener.onObject(order);
                }
                break;
            }
            // Asks for confirmation before deleting an event; OK runs DialogClickHandler2 code 29
            // with the AppHelper and the ReportFilter payload, Cancel only closes the dialog.
            case 5: {
                ActionCallback callback = (ActionCallback) ((androidx.appcompat.app.ScreenListAdapter) this.owner).d;
                if (callback != null) {
                    AppHelper appHelper = (AppHelper) callback.target;
                    Context ctx = (Activity) appHelper.view;
                    AlertDialog.Builder builder = new AlertDialog.Builder(ctx)
                            .setTitle(VMApp.currentApp.getString(R.string.excluir_evento))
                            .setMessage(ctx.getString(R.string.deseja_apagar_o_evento));
                    ReportFilter filter = (ReportFilter) this.payload;
                    builder.setPositiveButton(android.R.string.ok, new DialogClickHandler2(29, appHelper, filter))
                            .setNegativeButton(android.R.string.cancel, null).show();
                }
                break;
            }
            // Same reference check and delete as case 2, but for event statuses: the status's
            // sequence value is matched against idstatusev and the row is removed from
            // status_eventos.
            case 6: {
                HomeMenu menu = (HomeMenu) ((androidx.appcompat.app.ScreenListAdapter) this.owner).f;
                if (menu != null) {
                    EventStatus status = (EventStatus) this.payload;
                    long statusId = status.sequence;
                    EventRepository repository = (EventRepository) menu.extra;
                    SQLiteDatabase readableDatabase = repository.dbHelper.getReadableDatabase();
                    Locale locale = Locale.US;
                    Cursor cursor = readableDatabase.rawQuery("SELECT  count(idstatusev) FROM eventos where idstatusev = " + statusId, null);
                    cursor.moveToFirst();
                    int count = cursor.getInt(0);
                    cursor.close();
                    if (count == 0) {
                        String condition = ConditionList.buildIdCondition(status.sequence, "idstatusev = ");
                        SQLiteDatabase database = repository.db;
                        database.delete("status_eventos", condition, null);
                        ((androidx.appcompat.app.ScreenListAdapter) ((Dispatcher) menu.primary).target).remove(status);
                    } else {
                        String t = VMApp.currentApp.getString(R.string.a_agenda_possui_alguma_referencia_a_este_cadastro_por_isso_nao_e_possivel_apagar_lo);
                        Toast.makeText((Activity) menu.items, t, Toast.LENGTH_LONG).show();
                    }
                }
                break;
            }
            case 7: {
                // Tags the row with the delete action id so the adapter listener can tell this
                // click apart from other actions it receives.
                CursorRowAdapter rowAdapter = (CursorRowAdapter) this.owner;
                rowAdapter.listener.onIndexed(R.id.action_excluir, this.payload);
                break;
            }
            case 8: {
                // Forwards the TagCatalog with index 0 to the adapter's indexed callback, if
                // present.
                IndexedCallback callback = (IndexedCallback) ((androidx.appcompat.app.ScreenListAdapter) this.owner).f;
                if (callback != null) {
                    TagCatalog catalog = (TagCatalog) this.payload;
                    callback.onIndexed(0, catalog);
                }
                break;
            }
            case 9: {
                // Same forwarding as case 0, but the payload is a DocumentType.
                CadastroRowAdapter thisRowAdapter = (CadastroRowAdapter) this.owner;
                LifecycleCallback genericCallback = thisRowAdapter.callback;
                if (genericCallback != null) {
                    DocumentType opt = (DocumentType) this.payload;
                    genericCallback.onMessage(opt);
                }
                break;
            }
            case 10: {
                // Forwards the EventKind to the adapter's item listener, which is cast to
                // LifecycleCallback first.
                GenericItemAdapter controller = (GenericItemAdapter) this.owner;
                LifecycleCallback evtListener = (LifecycleCallback) controller.itemListener;
                if (evtListener != null) {
                    EventKind evt = (EventKind) this.payload;
                    evtListener.onMessage(evt);
                }
                break;
            }
            case 11: {
                // Deletes a company only when no order names it as its transport company, checked
                // by counting pedidos rows whose idempresa_trans equals the company id.
                HomeMenu menu = (HomeMenu) ((androidx.appcompat.app.ScreenListAdapter) this.owner).f;
                if (menu != null) {
                    Company company = (Company) this.payload;
                    long companyId = company.idEmpresa;
                    DatabaseHelper repository = (DatabaseHelper) menu.extra;
                    Cursor cursor = repository.getReadableDatabase()
                            .rawQuery("SELECT  count(idempresa) FROM pedidos where idempresa_trans = " + companyId, null);
                    cursor.moveToFirst();
                    int count = cursor.getInt(0);
                    cursor.close();
                    if (count == 0) {
                        // The delete binds the id as a selection argument, and only after the
                        // count above is zero.
                        repository.getWritableDatabase()
                                .delete("empresas", "idempresa = ?", new String[]{String.valueOf(company.idEmpresa)});
                        ((androidx.appcompat.app.ScreenListAdapter) ((com.android.billingclient.api.p_2) menu.primary).f).remove(company);
                    } else {
                        // Shown when at least one order still refers to the company; the row and
                        // the list stay unchanged.
                        String t = VMApp.currentApp.getString(R.string.algum_pedido_possui_referencia_a_este_cadastro_por_isso_nao_e_possivel_apagar_lo);
                        Toast.makeText((Activity) menu.items, t, Toast.LENGTH_LONG).show();
                    }
                }
                break;
            }
            case 12: {
                // Passes the clicked view's id with the salesperson, so one listener instance can
                // serve several buttons on a row and the receiver tells them apart by id.
                SellerCursorAdapter sellerAdapter = (SellerCursorAdapter) this.owner;
                Salesperson salesperson = (Salesperson) this.payload;
                sellerAdapter.pendingFilter.onIndexed(view.getId(), salesperson);
                break;
            }
            case 13: {
                // Handles the import screen's floating buttons; the two id checks are separate
                // ifs, but since a view has a single id at most one action runs per click.
                int id = view.getId();
                TxImportaActivity txImportActivity = (TxImportaActivity) this.owner;
                if (id == R.id.fab_video) {
                    // Opens a fixed video through YoutubeHelper, with the import activity as its
                    // context.
                    YoutubeHelper helper = ApiRequestFactory.create();
                    helper.context = txImportActivity;
                    helper.dbKey = "5JS1PAO5QgM";
                    helper.openInYoutube(false);
                }
                if (view.getId() == R.id.fab_obter_copia) {
                    // Template sheet names, read from the planilhas_modelos asset folder; the loop
                    // bound of 6 equals this array's length.
                    String[] filenames = {"Clientes.xls", "Produtos.xls", "Tabela de Precos.xls", "FormasCobranca.xls",
                            "Condi\u00e7\u00f5es de pagamento.xls", "Marcas.xls"};
                    ArrayList<File> tempFiles = new ArrayList<>();
                    int index = 0;
                    // Copies the bundled template sheets; stops at the first file that fails
                    while (index < 6) {
                        try {
                            String filename = filenames[index];
                            InputStream inputStream = VMApp.currentApp.getApplicationContext().getAssets()
                                    .open("planilhas_modelos/" + filename);
                            File sharedDir = PdfShareUtils.getSharedDir();
                            // Each sheet is written under its own name in the shared directory,
                            // replacing a file of the same name.
                            File tempFile = new File(sharedDir, filename);
                            PdfShareUtils.writeStream(inputStream, tempFile);
                            tempFiles.add(tempFile);
                            index++;
                            continue;
                        } catch (Exception e) {
                            int blueArgb = PdfShareUtils.blueColor;
                        }
                        break;
                    }
                    License.getInstance();
                    com.bumptech.glide.ScreenHolder shareBuilder = new com.bumptech.glide.ScreenHolder(txImportActivity);
                    ((Intent) shareBuilder.d).setType("application/octet-stream");
                    shareBuilder.u(txImportActivity.getString(R.string.planilhas_excel_modelo));
                    // Only sheets that copied successfully are attached; with an empty list the
                    // loop adds nothing before the share is started.
                    for (File file : tempFiles) {
                        shareBuilder.i(PdfShareUtils.getFileUri(file));
                    }
                    txImportActivity.startActivity(shareBuilder.l());
                }
                // Reached after either button's action and also for any other id.
                FloatingActionMenu fabMenu = (FloatingActionMenu) this.payload;
                fabMenu.a(true);
                break;
            }
            case 14: {
                // Opens the backup options for the clicked Drive file id; the listener is cast to
                // GDriveRestoreActivity itself, so it must be that activity.
                RestoreView listener = (RestoreView) ((androidx.appcompat.app.ScreenListAdapter) this.owner).f;
                if (listener != null) {
                    String fileId = ((DriveFileInfo) this.payload).id;
                    ((GDriveRestoreActivity) listener).showBackupOptions(0, fileId);
                }
                break;
            }
            case 15: {
                // Restore confirmation: the user must acknowledge that all app data will be
                // replaced before continuing.
                int backupRequestCode = RestoreFileActivity.restoreRequestCode;
                RestoreFileActivity activity = (RestoreFileActivity) this.owner;
                ConfirmDialogBuilder dialogBuilder = new ConfirmDialogBuilder(activity);

                String msg = activity.getString(R.string.serao_substituidos_todos_os_dados_do_app);
                dialogBuilder.messageView.setText(msg);

                String checkLabel = activity.getString(R.string.sim_entendi);
                dialogBuilder.checkBox.setText(checkLabel);

                // Continue starts disabled here, unlike the otherwise similar dialog in case 19
                // where it starts enabled.
                dialogBuilder.confirmButton.setEnabled(false);

                String buttonText = activity.getString(R.string.continuar);
                dialogBuilder.confirmButton.setText(buttonText);

                dialogBuilder.checkBox.setVisibility(View.VISIBLE);

                dialogBuilder.checkRequired = true;

                Uri backupUri = (Uri) this.payload;
                // The confirm action is built from the activity, code 11, the backup Uri and
                // false.
                dialogBuilder.onConfirm = new com.android.billingclient.api.p_2(activity, 11, backupUri, false);

                dialogBuilder.show();
                break;
            }
            case 16: {
                // Shows a RouteItemDialog whose listener wraps this instance with code 14; the
                // second constructor below creates listeners of this type.
                JobSyncHelper syncHelper = new JobSyncHelper(this, 14);
                Activity activity = (Activity) this.payload;
                new RouteItemDialog(activity, syncHelper).show();
                break;
            }
            case 17: {
                // Validates both dates before delivering them as a DatePeriod; with no callback
                // the dates are not checked and the dialog is simply dismissed.
                MultiPurposeHolder holder = (MultiPurposeHolder) this.owner;
                ValueCallback confirmCallback = (ValueCallback) this.payload;
                if (confirmCallback != null) {
                    DateValue dateValue1 = (DateValue) holder.tertiary;
                    if (dateValue1 == null) {
                        android.support.v4.media.session.SharedHelpers.r(R.string.datas_invalidas);
                        // Returning here skips the dismiss, so the dialog stays open for the user
                        // to correct the dates.
                        return;
                    }
                    DateValue dateValue2 = (DateValue) holder.quaternary;
                    if (dateValue2 == null) {
                        android.support.v4.media.session.SharedHelpers.r(R.string.datas_invalidas);
                        return;
                    }

                    // start comes from the holder's tertiary slot and end from its quaternary
                    // slot.
                    DatePeriod range = new DatePeriod();
                    range.start = dateValue1;
                    range.end = dateValue2;

                    confirmCallback.onValue(range);
                }

                ((AlertDialog) holder.primary).dismiss();
                break;
            }
            case 18: {
                // Permission and ownership checks apply only when the company profile reports
                // hasAttachments; otherwise the code goes straight to the amount checks.
                boolean restricted = CompanyProfile.current().hasAttachments();
                InstallmentPaymentDialog localPaymentDialog = (InstallmentPaymentDialog) this.owner;
                Activity dialogActivity = (Activity) this.payload;
                if (restricted) {
                    // A blocked PERM_CAD_BAIXAS permission stops the branch before anything else
                    // runs.
                    if (SalesUtils.checkAccessBlocked(dialogActivity, "PERM_CAD_BAIXAS")) {
                        break;
                    }
                    // An updating dialog makes the branch show a message and stop without saving.
                    if (localPaymentDialog.updating) {
                        PdfShareUtils.showMessage(dialogActivity,
                                dialogActivity.getString(R.string.nao_e_possivel_alterar_pedidos_de_outros_vendedores_processo_cancelado));
                        break;
                    }
                }
                // Checks run in order: selected installments first, then entered payments; either
                // total exactly 0.0 shows an alert, and only when both are non-zero is saving
                // confirmed.
                if (localPaymentDialog.installmentAdapter.selection.selectedTotal().doubleValue() == 0.0) {
                    PdfShareUtils.showAlert(dialogActivity, VMApp.currentApp.getString(R.string.parcelas_nao_selecionadas),
                            VMApp.currentApp.getString(R.string.atencao_nao_foram_selecionadas_parcelas_para_realizar_o_pagamento));
                } else if (localPaymentDialog.installmentAdapter.selection.totalAmount().doubleValue() == 0.0) {
                    PdfShareUtils.showAlert(dialogActivity, VMApp.currentApp.getString(R.string.pagamento_nao_informado),
                            VMApp.currentApp.getString(R.string.atencao_nao_foi_informado_nenhum_pagamento_clique_no_icone_para_incluir_o_pagamento));
                } else {
                    new AlertDialog.Builder(dialogActivity).setTitle(VMApp.currentApp.getString(R.string.salvar_pagamentos))
                            .setMessage(VMApp.currentApp.getString(R.string.confirma_que_deseja_salvar_todos_os_pagamentos))
                            .setPositiveButton(android.R.string.ok, new app.ui3.DialogClickHandler2(this, 1))
                            .setNegativeButton(android.R.string.cancel, new DialogActionListener(6)).show();
                }
                break;
            }
            case 19: {
                ProductSearchDialog searchDialog = (ProductSearchDialog) this.owner;
                // Preference value "N", which is also the default when unset, means the
                // explanation has not been dismissed for good, so the dialog is shown instead of
                // toggling.
                if (PdfShareUtils.getPreferenceWithDefault(searchDialog.warningAnchor, "N").equals("N")) {
                    Activity act = (Activity) this.payload;
                    ConfirmDialogBuilder builder = new ConfirmDialogBuilder(act);

                    String msg = VMApp.currentApp.getString(R.string.a_funcao_venda_ira_exibir_somente_os_produtos_ja_vendidos_para_o_cliente_clique_no_mesmo_botao_para_ativar_desativar_a_funcao);
                    builder.messageView.setText(msg);

                    String checkLabel = VMApp.currentApp.getString(R.string.nao_exibir_novamente);
                    builder.checkBox.setText(checkLabel);

                    builder.confirmButton.setEnabled(true);

                    String buttonText = VMApp.currentApp.getString(R.string.continuar);
                    builder.confirmButton.setText(buttonText);

                    builder.checkBox.setVisibility(View.VISIBLE);

                    builder.checkRequired = true;

                    // On this path toggleMix is not called here; continuing goes through the
                    // JobSyncHelper with code 20.
                    builder.onConfirm = new JobSyncHelper(this, 20);

                    builder.show();
                } else {
                    // Once the explanation has been turned off, each click toggles the mix filter
                    // directly.
                    ProductSearchDialog.toggleMix(searchDialog);
                }
                break;
            }
            case 20: {
                SalesSearchDialog dialog = (SalesSearchDialog) this.owner;
                MapResultListener mapResultListener = (MapResultListener) this.payload;
                if (mapResultListener != null) {
                    // Delivers the dialog's selected entities when a listener exists; the dialog
                    // is dismissed either way.
                    mapResultListener.deliver(dialog.selectedEntities);
                }
                dialog.dialog.dismiss();
                break;
            }
            case 21: {
                // Same as case 16 but with JobSyncHelper code 23; case 22 below uses code 26.
                JobSyncHelper clickListener = new JobSyncHelper(this, 23);
                Activity act = (Activity) this.payload;
                new RouteItemDialog(act, clickListener).show();
                break;
            }
            case 22: {
                JobSyncHelper clickListener = new JobSyncHelper(this, 26);
                Activity act = (Activity) this.payload;
                new RouteItemDialog(act, clickListener).show();
                break;
            }
            case 23: {
                // Appends a SequenceEntry pairing the price grade id with the default label to the
                // adapter kept in the holder's secondary slot.
                ArrayAdapter adapter = (GradeMetaAdapter) ((MultiPurposeHolder) this.owner).secondary;
                long priceGradeId = ((PriceGrade) this.payload).id;
                String label = Constants.defaultLabel;
                adapter.add(new SequenceEntry(priceGradeId, label));
                break;
            }
            case 24: {
                // When a listener exists, each control's state is first stored under a key string
                // held in the dialog's fields, then the same state is passed to the listener
                // below.
                FilterListener listener = (FilterListener) this.payload;
                ReportOptionsDialog dialog = (ReportOptionsDialog) this.owner;
                if (listener != null) {
                    // Radio state becomes "L" when empresaCheck is checked and "G" otherwise;
                    // jsonRelAberto below encodes the same choice as 0 and 1.
                    String empresaValue = ((RadioButton) dialog.empresaCheck).isChecked() ? "L" : "G";
                    PdfShareUtils.runInBackground((String) dialog.json2Check, empresaValue);
                    // Checkboxes are stored as "S" when checked and "N" when not.
                    String pdfString = dialog.pdfCheck.isChecked() ? "S" : "N";
                    PdfShareUtils.runInBackground((String) dialog.ocultarPrecoCheck, pdfString);
                    String excelString = dialog.excelCheck.isChecked() ? "S" : "N";
                    PdfShareUtils.runInBackground((String) dialog.emailAlternativo, excelString);
                    String planilhaCSVString = dialog.csvCheck.isChecked() ? "S" : "N";
                    PdfShareUtils.runInBackground((String) dialog.ccEmailAlternativo, planilhaCSVString);
                    String planilhaJSONString = !dialog.jsonCheck.isChecked() ? "N" : "S";
                    PdfShareUtils.runInBackground((String) dialog.emailAlternativo2, planilhaJSONString);
                    // Email mode precedence: ccEmpresaCheck gives "C", else alternativoCheck gives
                    // "D", else "N".
                    String emailModeString = ((RadioButton) dialog.ccEmpresaCheck).isChecked() ? "C"
                            : ((RadioButton) dialog.alternativoCheck).isChecked() ? "D" : "N";
                    PdfShareUtils.runInBackground((String) dialog.ccEmailAlternativo2, emailModeString);
                    // Brands are joined as numeric ids and categories as codes before storing.
                    String marcasSelecionadas = SalesUtils.joinNumericIds(((HashMap) dialog.marcasMap).values());
                    PdfShareUtils.runInBackground((String) dialog.marcasKey, marcasSelecionadas);
                    String categoriasSelecionadas = SalesUtils.joinCodes(((HashMap) dialog.categoriasMap).values());
                    PdfShareUtils.runInBackground((String) dialog.categoriasKey, categoriasSelecionadas);
                }

                boolean cbPDF = dialog.pdfCheck.isChecked();
                boolean cbPlanilhaExcel = dialog.excelCheck.isChecked();
                boolean cbPlanilhaCSV = dialog.csvCheck.isChecked();
                boolean cbPlanilhaJSON = dialog.jsonCheck.isChecked();

                // The map values are copied into new lists, so the callback's lists do not change
                // if the maps change later.
                ArrayList strings = new ArrayList<>(((HashMap) dialog.categoriasMap).values());
                ArrayList selectedMarcas = new ArrayList<>(((HashMap) dialog.marcasMap).values());

                String emailAlternativo = ((RadioButton) dialog.ccEmpresaCheck).isChecked() ? "C"
                        : ((RadioButton) dialog.alternativoCheck).isChecked() ? "D" : "N";

                // 1 when empresaCheck is not checked and 0 when it is; "G" stored above therefore
                // pairs with 1.
                int jsonRelAberto = !((RadioButton) dialog.empresaCheck).isChecked() ? 1 : 0;
                ((FilterListener) this.payload).onFiltersApplied(cbPDF, cbPlanilhaExcel, cbPlanilhaCSV, cbPlanilhaJSON,
                        strings, selectedMarcas, emailAlternativo, jsonRelAberto);

                dialog.dialog.dismiss();
                break;
            }
            case 25: {
                GenericItemAdapter wholesaleAdapter = (GenericItemAdapter) this.owner;
                // Opens the numpad only if the PERM_CAD_TAB_PRECO check does not block; the
                // entered value goes to an ActionCallback with code 14.
                if (!SalesUtils.checkAccessBlocked((Activity) wholesaleAdapter.host, "PERM_CAD_TAB_PRECO")) {
                    ActionCallback numpadListener = new ActionCallback(this, 14);
                    Activity numpadActivity = (Activity) wholesaleAdapter.host;
                    NumpadDialog dialog = new NumpadDialog(numpadActivity, numpadListener);
                    // Preloads the numpad with the record's current amount.
                    dialog.showValue(((DataRecord) this.payload).amount);
                    dialog.show();
                }
                break;
            }
            case 26: {
                NumpadDialog numpad = (NumpadDialog) this.owner;
                ValueListener listener = (ValueListener) this.payload;
                if (listener != null) {
                    // Double.parseDouble throws NumberFormatException on empty or non-numeric
                    // display text, and in that case the dismiss below does not run.
                    listener.onValueChanged(Double.parseDouble(numpad.display.getText().toString()));
                }
                numpad.dialog.dismiss();
                break;
            }
            case 27: {
                // Same RouteItemDialog pattern as case 16, with an ActionCallback using code 18.
                ActionCallback clickListener = new ActionCallback(this, 18);
                Activity act = (Activity) this.payload;
                new RouteItemDialog(act, clickListener).show();
                break;
            }
            case 28: {
                InstallmentDialog installDialog = (InstallmentDialog) this.owner;
                ItemTotals allTotals = (ItemTotals) installDialog.state.totals;
                double total = allTotals.grandTotal;
                double paymentTotal = allTotals.paymentsTotal();
                // Adds up every item's titleValue with DateValue.add, starting from 0.0.
                Iterator iterator = allTotals.allItems().iterator();
                double installment = 0.0;
                while (iterator.hasNext()) {
                    installment = DateValue.add(installment, ((OrderWithItems) iterator.next()).titleValue);
                }
                // diff = total − (payments + sum of installments). For example, total 100,
                // payments 30 and installments 60 give 10 still to split. Zero saves at once; any
                // other value asks for confirmation first.
                double diff = DateValue.subtract2(total, DateValue.add(paymentTotal, installment));
                if (diff == 0.0) {
                    installDialog.save();
                } else {
                    String title;
                    String summary;
                    if (diff > 0.0) {
                        // Too few installments
                        title = VMApp.currentApp.getString(R.string.falta_parcelar);
                        // A positive diff is formatted as currency with Locale.US. The excess
                        // branch below appends the excess, also formatted as currency.
                        summary = String.format(Locale.US,
                                VMApp.currentApp.getString(R.string.nao_foi_parcelado_o_total_da_venda_esta_faltando_parcelar_s_para_totalizar_a_venda_ndeseja_continuar),
                                PdfShareUtils.formatCurrency(diff));
                    } else {
                        // Too many installments
                        title = VMApp.currentApp.getString(R.string.valor_parcelado_maior);
                        summary = VMApp.currentApp.getString(R.string.o_valor_parcelado_e_maior_que_o_total_da_venda_ndeseja_continuar)
                                + " " + PdfShareUtils.formatCurrency(-diff);
                    }
                    // OK continues through the app.ui3 DialogClickHandler2 with code 13 and Cancel
                    // uses DialogActionListener code 24; the payload supplies the dialog's
                    // activity.
                    Activity dialogActivity = (Activity) this.payload;
                    new AlertDialog.Builder(dialogActivity).setTitle(title).setMessage(summary)
                            .setPositiveButton(android.R.string.ok, new app.ui3.DialogClickHandler2(this, 13))
                            .setNegativeButton(android.R.string.cancel, new DialogActionListener(24)).show();
                }
                break;
            }
            // Every type without its own case ends up here and is treated as an installment delete
            // request from a ListaActions owner.
            default: {
                InstallmentDialog dialog = (InstallmentDialog) ((ListaActions) this.owner).dialog;
                Context context = dialog.activity;
                AlertDialog.Builder builder = new AlertDialog.Builder(context)
                        .setTitle(context.getString(R.string.excluir_parcela))
                        .setMessage(context.getString(R.string.deseja_excluir_a_parcela));
                OrderWithItems item = (OrderWithItems) this.payload;
                // OK passes the InstallmentDialog and the installment to the app.ui2
                // DialogClickHandler2 with code 26; Cancel only closes.
                builder.setPositiveButton(android.R.string.ok, new DialogClickHandler2(26, dialog, item))
                        .setNegativeButton(android.R.string.cancel, null).show();
                break;
            }
        }
    }

    /**
     * Shortcut for type 16: the activity becomes the payload that case 16 uses, and the button is
     * stored as owner.
     */
    public ActionClickListener2(Activity activity, Button button) {
        this.type = 16;
        this.payload = activity;
        this.owner = button;
    }
}
