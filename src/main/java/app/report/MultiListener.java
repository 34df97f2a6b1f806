/*
 * Serves as one callback object for many unrelated screens: the constructor pairs a target object
 * with a kind code, and each interface method casts target to the type that kind implies and acts
 * on it. Several methods switch on kind, while others ignore it and assume one fixed target type,
 * so a target that does not match throws ClassCastException when the callback fires. The work
 * ranges from rewriting SMS rows through a ContentResolver and confirming activate, deactivate or
 * delete actions, to adding SQL filter chips, starting report and share tasks, and refreshing
 * lists after edits.
 */
package app.report;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dao.Conta;
import com.lannotro.vendas.drawer.HomeImagemEdicaoActivity;
import com.lannotro.vendas.drawer.HomeLstEnvioSMSActivity;
import com.lannotro.vendas.drawer.HomeLstFlexActivity;
import com.lannotro.vendas.drawer.HomeLstFormaCobActivity;
import com.lannotro.vendas.drawer.HomeLstLancSinteticoCategor;
import com.lannotro.vendas.drawer.HomeLstMarcasActivity;
import com.lannotro.vendas.drawer.HomeLstRotasActivity;
import com.lannotro.vendas.drawer.HomeLstRotasItensActivity;
import com.lannotro.vendas.drawer.HomeLstTabPrecosAdicionarProdActivity;
import com.lannotro.vendas.drawer.HomeLstTitulosBaixasFragment2;
import com.lannotro.vendas.drawer.HomeLstTransmitirOnlineV2;
import com.lannotro.vendas.drawer.HomeProdutoImagensActivity;
import com.lannotro.vendas.drawer.HomeTagsActivity;
import com.lannotro.vendas.drawer.HomeUsuarioEdicaoActivity;
import com.lannotro.vendas.drawer.HomeVendasPorVendedorActivity;
import com.lannotro.vendas.drawer.MovEstoqueSiteActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.adapter.CancelCallback;
import app.adapter.IndexedCallback;
import app.adapter.ItemCallback;
import app.adapter.ItemSelectionListener;
import app.adapter.MessageListener;
import app.adapter.RecordCallback;
import app.adapter.StringCallback;
import app.adapter.TextCallback;
import app.adapter.ToggleListener;
import app.adapter.ValueCallback;
import app.adapter.ValueListener;
import app.db.Brand;
import app.db.CompanyProfile;
import app.db.Company;
import app.db.DatabaseHelper;
import app.db.OrderRecord;
import app.db.PaymentMethod;
import app.db.Product;
import app.db.Product3;
import app.db.Salesperson;
import app.db.SalesOrder;
import app.db.SettingsCache;
import app.db.TagCatalog;
import app.db.Transaction2;
import app.db.Valuation;
import app.db.ReportConfig;
import app.db.Category;
import app.finan.handlers.AccountGroups;
import app.sales.callback.DispatchCallback;
import app.sales.callback.PaymentActions;
import app.sync.ChipFilterController;
import app.sync2.SalesUris;
import app.ui2.BalanceUpdateTask;
import app.ui2.Constants;
import app.ui2.FilterListener;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;
import app.ui2.StorageQueue;
import app.ui3.BottomSheetHelper;
import app.ui3.ColorCallback;
import app.ui3.DateRange;
import app.ui3.SearchQueryReader;
import app.ui3.SelectedItems;
import app.ui3.SheetActionHandler;
import app.ui4.DateRangeListener;
import app.util.AppUtils;
import app.engine.StringUtils;
import app.util.SqlBuilder;
import app.sql.SqlUtils;

/**
 * Implements many callback interfaces so that one instance can be handed to whichever dialog,
 * sheet or picker needs it; for a given instance only the methods that its caller invokes matter.
 */
public final class MultiListener
        implements TextCallback, CancelCallback, IndexedCallback, ValueCallback, FilterListener,
        RecordCallback, SheetActionHandler, ValueListener, ItemSelectionListener, StringCallback,
        MessageListener, ka.c_2, ItemCallback, DateRangeListener, ToggleListener, ColorCallback {
    /**
     * Chooses the branch inside the switching methods; a value that is not listed falls to that
     * method's default branch, which expects its own target type.
     */
    public final int kind;
    /**
     * Held as Object and cast on each call; the caller must pass the type that the chosen kind and
     * method expect.
     */
    public final Object target;

    public MultiListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onSelected(Valuation item) {
        // Copies the chosen valuation into the fragment's balance calculator and refreshes the
        // totals; any exception is printed and swallowed, so a failure here never reaches the
        // caller.
        HomeLstTitulosBaixasFragment2 fragment = (HomeLstTitulosBaixasFragment2) this.target;
        try {
            fragment.balanceCalculator.copyFrom(item);
            fragment.updateTotals();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setButtonColor(int color) {
        // Kind 18 colors an account's button and saves the color on the account; every other kind
        // colors a tag's button and saves the color code on the tag, so the shown color and the
        // stored field stay equal.
        switch (kind) {
            case 18: {
                ActionClickListener listener = (ActionClickListener) this.target;
                ((Button) listener.button).setBackgroundColor(color);
                ((Conta) listener.payload).cor = color;
                return;
            }
            default: {
                androidx.appcompat.app.DialogClickHandlers holder = (androidx.appcompat.app.DialogClickHandlers) this.target;
                ((Button) holder.f).setBackgroundColor(color);
                ((TagCatalog) holder.g).colorCode = color;
                return;
            }
        }
    }

    // The signature and message dialogs (u2_2) hand their text over as a MessageListener.
    @Override
    public void onNotify(String text) {
        // Delegates so that message and text callbacks share one set of kind branches.
        onText(text);
    }

    @Override
    public void onText(String text) {
        Object target = this.target;
        switch (this.kind) {
            case 0: {
                // Stores the typed text under the same key that readRegistro reads below, before
                // any row is rewritten.
                SettingsCache.putDefault("txt_msg_envio_sms", text);
                String[] args = new String[1];
                HomeLstEnvioSMSActivity activity = (HomeLstEnvioSMSActivity) target;
                DatabaseHelper db = DatabaseHelper.getInstance(activity);
                int color = PdfShareUtils.blueColor;
                CompanyProfile current = CompanyProfile.current();
                String template = db.readRegistro("txt_msg_envio_sms", HomeLstEnvioSMSActivity.defaultSmsMessage);
                ContentResolver cr = activity.getContentResolver();
                Uri smsUri = SalesUris.smsUri;
                String[] projection = new String[]{"_id", "idempresa"};
                // Limits the query to the SMS rows of the activity's current group; the group id
                // is passed as a bound argument rather than joined into the selection text.
                args[0] = String.valueOf(activity.groupId);
                Cursor cursor = cr.query(smsUri, projection, "_idgruposms=?", args, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        // Each row's company is looked up and the template is filled with the
                        // current profile and that company, so every message in the group gets its
                        // own text; rows whose company is not found keep their old message.
                        do {
                            long id = cursor.getLong(cursor.getColumnIndex("_id"));
                            long companyId = cursor.getLong(cursor.getColumnIndex("idempresa"));
                            Company company = db.getEmpresa(companyId);
                            if (company != null) {
                                ContentValues cv = new ContentValues();
                                cv.put("mensagen", activity.replacePlaceholders(template, current, company));
                                activity.getContentResolver().update(SalesUris.smsUri, cv, "_id=?", new String[]{String.valueOf(id)});
                            }
                        } while (cursor.moveToNext());
                    }
                    // Closed only after the loop; a null cursor skips all updates.
                    cursor.close();
                }
                return;
            }
            // Kind 12 only stores the text as the fragment's status text; nothing else is
            // refreshed here.
            case 12:
                ((ToolbarClickListener) target).fragment.statusText = text;
                return;
            default:
                // Any other kind treats the text as a signature and saves it under the target
                // profile's user id.
                DatabaseHelper.getDefaultInstance().updateUserSignature(((CompanyProfile) target).userId, text);
                return;
        }
    }

    @Override
    public void onToggled(Boolean enabled) {
        // The Boolean argument is not read: every toggle, on or off, posts one BalanceUpdateTask
        // for the target order's id.
        StorageQueue queue = StorageQueue.getStorageQueue();
        long orderId = ((SalesOrder) target).orderId;
        queue.getClass();
        BalanceUpdateTask task = new BalanceUpdateTask(orderId);
        queue.post(task);
    }

    @Override
    public void onFiltersApplied(boolean hasValue, boolean isActive, boolean hasDate, boolean hasNumber,
                                 ArrayList selectedIds, ArrayList productIds, String filterText, int columnClicked) {
        // Kind 7 builds the price table report; any other kind runs ShareFileTask, which also
        // receives this listener. Both get the same filter flags, selected ids, product ids,
        // search text and clicked column, plus the current user id.
        switch (kind) {
            case 7: {
                new PriceTableReportTask(
                        ((FabMenuClickListener) target).activity,
                        CompanyProfile.current().userId,
                        hasValue, isActive, hasDate, hasNumber, selectedIds, productIds, filterText, columnClicked
                ).execute(new Void[0]);
                return;
            }
            default: {
                new ShareFileTask(
                        this,
                        ((FabMenuClickListener) target).activity,
                        CompanyProfile.current().userId,
                        hasValue, isActive, hasDate, hasNumber, selectedIds, productIds, filterText, columnClicked
                ).execute(new Void[0]);
                return;
            }
        }
    }

    @Override
    public void onIndexed(int position, Object item) {
        Object target = this.target;
        switch (this.kind) {
            // Kind 2 handles payment methods: position carries the chosen menu id, and both ifs
            // are tested, but one id can match only one of them.
            case 2: {
                HomeLstFormaCobActivity activity = (HomeLstFormaCobActivity) target;
                if (position == R.id.action_ativar_inativar) {
                    PaymentMethod method = (PaymentMethod) item;
                    activity.getClass();
                    // The confirmation appears only when the permission check does not block; its
                    // title and message switch between deactivate and activate based on the
                    // method's current enabled state.
                    boolean blocked = SalesUtils.checkAccessBlocked(activity, "PERM_CAD_FORMA_COBRANCA");
                    if (!blocked) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle(method.isEnabled() ? activity.getString(R.string.inativar) : activity.getString(R.string.ativar));
                        builder.setMessage(method.isEnabled() ? activity.getString(R.string.deseja_inativar) : activity.getString(R.string.deseja_ativar_novamente));
                        builder.setPositiveButton(
                                activity.getString(android.R.string.ok),
                                new FormaCobrancaDialogClickListener(method, 0)
                        ).setNegativeButton(android.R.string.cancel, null).show();
                    }
                }
                if (position == R.id.action_excluir) {
                    PaymentMethod method = (PaymentMethod) item;
                    activity.getClass();
                    // FinanceTask mode 5 runs on a one-thread executor while this thread waits on
                    // the latch, so the flag that the branch below reads is checked only after the
                    // task counts down; the calling thread is blocked meanwhile.
                    CountDownLatch latch = new CountDownLatch(1);
                    ExecutorService exec = Executors.newSingleThreadExecutor();
                    exec.execute(new FinanceTask(activity, 5, method, latch));
                    exec.shutdown();
                    try {
                        // An interruption or any other throwable during the wait is ignored and
                        // the flag is read anyway.
                        latch.await();
                    } catch (Throwable ignored) {
                    }

                    // When unusedFlag is false, a memo dialog built from the activity's sortList
                    // is shown instead of the delete confirmation; otherwise listener mode 1
                    // deletes on OK.
                    if (!activity.unusedFlag) {
                        AppUtils.showMemoDialog(activity, activity.sortList);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle(activity.getString(R.string.excluir_forma_de_cobranca));
                        builder.setMessage(activity.getString(R.string.deseja_apagar_a_forma_de_cobranca));
                        builder.setPositiveButton(
                                activity.getString(android.R.string.ok),
                                new FormaCobrancaDialogClickListener(method, 1)
                        ).setNegativeButton(android.R.string.cancel, null).show();
                    }
                }
                return;
            }
            case 5: {
                // Kind 5 handles brands with the same flow as kind 2, using the brand permission,
                // FinanceTask mode 6 and BrandActionListener.
                HomeLstMarcasActivity activity = (HomeLstMarcasActivity) target;
                if (position == R.id.action_ativar_inativar) {
                    Brand brand = (Brand) item;
                    activity.getClass();
                    boolean blocked = SalesUtils.checkAccessBlocked(activity, "PERM_CAD_MARCA");
                    if (!blocked) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle(brand.isActive() ? activity.getString(R.string.inativar) : activity.getString(R.string.ativar));
                        builder.setMessage(brand.isActive() ? activity.getString(R.string.deseja_inativar) : activity.getString(R.string.deseja_ativar_novamente));
                        builder.setPositiveButton(
                                activity.getString(android.R.string.ok),
                                new BrandActionListener(brand, 0)
                        ).setNegativeButton(android.R.string.cancel, null).show();
                    }
                }
                if (position == R.id.action_excluir) {
                    Brand brand = (Brand) item;
                    activity.getClass();
                    CountDownLatch latch = new CountDownLatch(1);
                    ExecutorService exec = Executors.newSingleThreadExecutor();
                    exec.execute(new FinanceTask(activity, 6, brand, latch));
                    exec.shutdown();
                    try {
                        latch.await();
                    } catch (Throwable ignored) {
                    }

                    // When pending is false no delete is offered; the message resource says the
                    // brand is used in some product.
                    if (!activity.pending) {
                        Context ctx = VMApp.currentApp;
                        PdfShareUtils.showMessage(activity, ctx.getString(R.string.a_marca_nao_pode_ser_apagada_por_que_esta_sendo_utiliada_em_algum_produto));
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle(activity.getString(R.string.excluir_marca));
                        builder.setMessage(activity.getString(R.string.deseja_apagar_a_marca));
                        builder.setPositiveButton(
                                activity.getString(android.R.string.ok),
                                new BrandActionListener(brand, 1)
                        ).setNegativeButton(android.R.string.cancel, null).show();
                    }
                }
                return;
            }
            default: {
                // Any other kind handles product images; here position is an action code from 1 to
                // 4 rather than a menu id, and other codes do nothing.
                HomeProdutoImagensActivity activity = (HomeProdutoImagensActivity) target;
                switch (position) {
                    case 1: {
                        Product3 product = (Product3) item;
                        activity.getClass();
                        // A null item ends the edit action without opening the editor.
                        if (product == null) return;
                        Intent intent = new Intent(activity, HomeImagemEdicaoActivity.class);
                        // productId travels as the idimg extra and timestamp as idmaterial;
                        // request code 1 is the code that the activity receives back with the
                        // editor's result.
                        intent.putExtra("idimg", product.productId);
                        intent.putExtra("idmaterial", product.timestamp);
                        activity.startActivityForResult(intent, 1);
                        return;
                    }
                    case 2: {
                        Product3 product = (Product3) item;
                        activity.getClass();
                        boolean blocked = SalesUtils.checkAccessBlocked(activity, "PERM_CAD_PRODUTOS");
                        if (!blocked) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setTitle(activity.getString(R.string.confirmar));
                            builder.setMessage(activity.getString(R.string.definir_como_padrao));
                            builder.setPositiveButton(
                                    android.R.string.ok,
                                    new ProductImageActionListener(activity, product, 0)
                            ).setNegativeButton(android.R.string.cancel, null).show();
                        }
                        return;
                    }
                    case 3: {
                        Product3 product = (Product3) item;
                        activity.getClass();
                        Intent shareIntent = new Intent("android.intent.action.SEND");
                        shareIntent.setType("image/*");
                        // The image is copied to a temp file in the shared directory and the copy,
                        // not the source file, is passed to shareFile; any failure while copying
                        // or sharing shows the exception text instead.
                        try {
                            File source = new File(product.getMediaPath());
                            File temp = File.createTempFile(Constants.TEMP_FILE_PREFIX, Constants.TEMP_FILE_SUFFIX, PdfShareUtils.getSharedDir());
                            PdfShareUtils.copyFile(source, temp);
                            PdfShareUtils.shareFile(activity, temp, "");
                        } catch (Exception e) {
                            PdfShareUtils.showMessage(activity, e.toString());
                            int color = PdfShareUtils.blueColor;
                        }
                        return;
                    }
                    case 4: {
                        Product3 product = (Product3) item;
                        activity.getClass();
                        boolean blocked = SalesUtils.checkAccessBlocked(activity, "PERM_CAD_PRODUTOS");
                        if (!blocked) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setTitle(activity.getString(R.string.excluir));
                            builder.setMessage(activity.getString(R.string.deseja_excluir_a_imagem));
                            builder.setPositiveButton(
                                    android.R.string.ok,
                                    new ProductImageActionListener(activity, product, 1)
                            ).setNegativeButton(android.R.string.cancel, null).show();
                        }
                        return;
                    }
                    default:
                        return;
                }
            }
        }
    }

    @Override
    public void onValueChanged(double value) {
        // Negative values are rejected with a message and leave the calculator untouched; zero is
        // accepted.
        if (value < 0.0) {
            android.support.v4.media.session.SharedHelpers.r(R.string.valor_negativo_invalido);
            return;
        }
        ToolbarClickListener listener = (ToolbarClickListener) this.target;
        Valuation calc = listener.fragment.balanceCalculator;
        // The rate is set, then recalculated, then the totals are refreshed, in that order, so the
        // display uses the new rate; the open panel is made visible last.
        calc.taxRate = value;
        calc.recalculate();
        HomeLstTitulosBaixasFragment2 fragment = listener.fragment;
        fragment.updateTotals();
        fragment.openPanel.setVisibility(View.VISIBLE);
    }

    @Override
    public void onValue(Object item) {
        switch (kind) {
            // Kind 3 reloads the category report, reloads the default account group and ends the
            // action mode, whatever the item is.
            case 3: {
                MultiChoiceActionListener listener = (MultiChoiceActionListener) this.target;
                ((HomeLstLancSinteticoCategor) listener.context).loadData();
                AccountGroups.reloadDefaultGroup();
                ((HomeLstLancSinteticoCategor) listener.context).actionMode.finish();
                return;
            }
            case 4:
                // Kind 4 does nothing for a null item; otherwise every selected transaction gets
                // the picked category, and the extra callback is then called with null.
                if (item != null) {
                    Category category = (Category) item;
                    DatabaseHelper db = DatabaseHelper.getDefaultInstance();
                    PaymentActions actions = (PaymentActions) this.target;
                    for (Transaction2 transaction : (Collection<Transaction2>) ((HomeLstLancSinteticoCategor) actions.cache).listAdapter.getSelectedItems()) {
                        db.setCategoryFinan(transaction.syncId, category.idCategory);
                    }
                    ((ValueCallback) actions.extra).onValue(null);
                }
                return;
            case 21:
                ((HomeTagsActivity) ((ListItemClickListener2) this.target).target).loadTags();
                return;
            case 25: {
                // Kind 25 saves the salesperson id as the current client id only when one is
                // given, but it notifies report listeners 5 and 10 and forwards the item, even a
                // null one, to the wrapped callback when that callback exists.
                Salesperson person = (Salesperson) item;
                if (person != null) {
                    PdfShareUtils.setCurrentClienteId(person.salespersonId);
                }
                ReportConfig.getInstance().notifyListeners(5);
                ReportConfig.getInstance().notifyListeners(10);
                ValueCallback callback = (ValueCallback) ((DispatchCallback) this.target).target;
                if (callback != null) {
                    callback.onValue(person);
                }
                return;
            }
            case 26: {
                // Kind 26 and every other kind just close the drawer when the activity has one;
                // the item is not used.
                DrawerLayout drawer = ((MainMenuClickListener) this.target).activity.drawerLayout;
                if (drawer != null) {
                    drawer.closeDrawers(false);
                }
                return;
            }
            default: {
                DrawerLayout drawer = ((MainMenuClickListener) this.target).activity.drawerLayout;
                if (drawer != null) {
                    drawer.closeDrawers(false);
                }
                return;
            }
        }
    }

    @Override
    public void onCancel() {
        switch (kind) {
            // Each kind refreshes data: kind 1 reloads the flex list, kind 9 the routes, and any
            // other kind refills the spinner adapter with document types.
            case 1:
                ((HomeLstFlexActivity) this.target).loadData();
                return;
            case 9:
                ((HomeLstRotasActivity) this.target).reloadRoutes();
                return;
            default: {
                SpinnerSelectionListener holder = (SpinnerSelectionListener) this.target;
                DatabaseHelper db = DatabaseHelper.getInstance((HomeUsuarioEdicaoActivity) holder.activity);
                ArrayAdapter adapter = holder.callback;
                // Clearing before addAll stops the entries from an earlier load from staying in
                // the spinner alongside the new ones.
                adapter.clear();
                adapter.addAll(db.getDocTypes(true));
                return;
            }
        }
    }

    @Override
    public void onSheetAction(BottomSheetHelper sheet, Object param, BottomSheetDialog dialog) {
        Object target = this.target;
        switch (this.kind) {
            // Kind 11 turns a search sheet into a LIKE filter chip on the price table product
            // screen; the sheet title picks the column, and an unknown title adds no chip but
            // still reloads.
            case 11: {
                SearchQueryReader reader = (SearchQueryReader) param;
                String title = sheet.title;
                // single quotes are doubled so the text stays inside the SQL literal
                String query = reader.getQuery().trim().replace("'", "''");
                // For example, the text O'Neil becomes O''Neil, giving like '%O''Neil%' in the
                // clause.
                if ("nome".equals(title)) {
                    HomeLstTabPrecosAdicionarProdActivity activity = (HomeLstTabPrecosAdicionarProdActivity) target;
                    // Matches against the joined brand table's name and falls back to the
                    // product's own brand column when the join gives null.
                    String clause = SqlBuilder.concat(" CASE WHEN m.ds_marca IS NULL THEN p.ds_marca ELSE m.ds_marca END  like '%",
                            query, "%'\n");
                    activity.chipFilter.addChip(title, clause, "");
                }
                if ("nome_fantasia".equals(title)) {
                    HomeLstTabPrecosAdicionarProdActivity activity = (HomeLstTabPrecosAdicionarProdActivity) target;
                    String clause = SqlBuilder.concat(" p.ds_mat like '%", query, "%'\n");
                    activity.chipFilter.addChip(title, clause, "");
                }
                if ("iduf".equals(title)) {
                    HomeLstTabPrecosAdicionarProdActivity activity = (HomeLstTabPrecosAdicionarProdActivity) target;
                    String clause = SqlBuilder.concat(" p.tipo like '%", query, "%'\n");
                    activity.chipFilter.addChip(title, clause, "");
                }
                int requestCode = HomeLstTabPrecosAdicionarProdActivity.REQUEST_CODE;
                HomeLstTabPrecosAdicionarProdActivity activity = (HomeLstTabPrecosAdicionarProdActivity) target;
                activity.getClass();
                // The background job reloads with whatever chips are now set; the sheet is closed
                // right after the job starts, without waiting for it.
                new BackgroundJob(activity, activity).execute(new Void[0]);
                dialog.dismiss();
                return;
            }
            default: {
                MovEstoqueSiteActivity activity = (MovEstoqueSiteActivity) target;
                // The default kind serves the stock movement screen; a product sheet with an empty
                // selection adds no chip and leaves the sheet open.
                if (activity.productFilterKey.equals(sheet.title)) {
                    SelectedItems selection = (SelectedItems) param;
                    if (!selection.items.isEmpty()) {
                        // Only the first selected item drives loadMovements, while the chip's IN
                        // clause covers every selected id.
                        activity.loadMovements(selection.items.get(0), "", "");
                        ChipFilterController chip = activity.chipFilter;
                        String where = SqlBuilder.concat("prod.idmaterial in (", selection.buildIdList(), ")");
                        String label = StringUtils.concat("Produto ", selection.buildNameList());
                        chip.addChip(activity.productFilterKey, where, label);
                        dialog.dismiss();
                    }
                    return;
                } else {
                    String title = sheet.title;
                    String dataSelecao = activity.dateFilterKey;
                    // A date sheet reloads the movements and adds a chip that compares dates as
                    // epoch seconds; substr keeps the first 10 characters of dt_mov, so any time
                    // part after the date is ignored.
                    if (dataSelecao.equals(title)) {
                        DateRange range = (DateRange) param;
                        activity.loadMovements(null, range.start.format("yyyy-MM-dd"), range.end.format("yyyy-MM-dd"));
                        ChipFilterController chip = activity.chipFilter;
                        String clause = SqlUtils.concat(" strftime('%s', substr(ite.dt_mov,1,10)) between strftime('%s','",
                                range.start.format("yyyy-MM-dd"), "') and strftime('%s','", range.end.format("yyyy-MM-dd"), "')");
                        String pattern = activity.getString(R.string.data_movimento_s_s);
                        String label = String.format(pattern, range.start.toDisplayString(), range.end.toDisplayString());
                        chip.addChip(dataSelecao, clause, label);
                        dialog.dismiss();
                    } else {
                        // Any other sheet title clears all filters before closing.
                        activity.resetFilters();
                        dialog.dismiss();
                    }
                    return;
                }
            }
        }
    }

    @Override
    public void onMessage(String code) {
        // The message text becomes the maximum number of items to send; how non-numeric text
        // converts is up to PdfShareUtils.parseInt.
        int value = PdfShareUtils.parseInt(code);
        ((HomeLstTransmitirOnlineV2) this.target).maxItemsToSend = value;
    }

    @Override
    public void onRecord(OrderRecord item) {
        HomeLstRotasItensActivity activity = (HomeLstRotasItensActivity) this.target;
        DatabaseHelper db = DatabaseHelper.getInstance(activity.getApplicationContext());
        // The route item is saved before the adapter is invalidated, so the list redraws from the
        // stored data.
        db.saveRouteItem(item);
        activity.adapter.notifyDataSetInvalidated();
    }

    @Override
    public void onDateRangeChanged(Date start, Date end) {
        HomeVendasPorVendedorActivity activity = (HomeVendasPorVendedorActivity) this.target;
        ((Date) activity.startDate.value).setTime(start.getTime());
        ((Date) activity.endDate.value).setTime(end.getTime());
        activity.setupDayPages(0);
    }

    @Override
    public void onItem(Transaction2 item) {
        // Both branches reload the default account group before the activity's data, so kind does
        // not change the result.
        switch (this.kind) {
            case 19: {
                MenuClickListener listener = (MenuClickListener) this.target;
                listener.activity.getClass();
                AccountGroups.reloadDefaultGroup();
                listener.activity.loadData();
                return;
            }
            default: {
                MenuClickListener listener = (MenuClickListener) this.target;
                listener.activity.getClass();
                AccountGroups.reloadDefaultGroup();
                listener.activity.loadData();
                return;
            }
        }
    }
}
