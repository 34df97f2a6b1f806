/*
 * Routes clicks from many different dialogs through one DialogInterface.OnClickListener. Each
 * instance carries an action code and a target object, and onClick switches on the code, casts the
 * target to the type that branch expects and runs that dialog's response. Some branches read the
 * which argument as the chosen list row, and others ignore it. Responses include enqueuing a
 * WorkManager print job, starting background tasks, direct SQLite edits followed by
 * ContentResolver change notifications, building date-range filters and signing out of Google. A
 * handler whose target class does not match its action throws ClassCastException when the dialog
 * is clicked.
 */
package app.report;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.ActionMode;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.lannotro.backup.google.GDriveConfigurarActivity;
import com.lannotro.backup.google.GDriveRestoreActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.CarteirasEmpresasAdicionarEmprActivity;
import com.lannotro.vendas.drawer.DesignReportActivity;
import com.lannotro.vendas.drawer.HomeAtualizacaoPrecosActivity;
import com.lannotro.vendas.drawer.HomeCatFinanActivity;
import com.lannotro.vendas.drawer.HomeEmpresaEdicaoActivity;
import com.lannotro.vendas.drawer.HomeLancCategoriasActivity;
import com.lannotro.vendas.drawer.HomeListasEnvioEmailsActivity;
import com.lannotro.vendas.drawer.HomeLstClientesSemVendas;
import com.lannotro.vendas.drawer.HomeLstCobrancaSMSActivity;
import com.lannotro.vendas.drawer.HomeLstEnvioEmailsFragment;
import com.lannotro.vendas.drawer.HomeLstEnvioSMSActivity;
import com.lannotro.vendas.drawer.HomeLstRotasItensActivity;
import com.lannotro.vendas.drawer.HomeLstTabPrecosAdicionarProdActivity;
import com.lannotro.vendas.drawer.HomeLstTabPrecosItensActivity;
import com.lannotro.vendas.drawer.MovEstoqueSiteActivity;
import com.lannotro.vendas.reminder.BluetoothDevicePreference;
import com.lannotro.vendas.sync.TxEstoqueActivity;
import com.lannotro.vendas.widget.BtPrintWorker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.adapter.BackgroundTask;
import app.boleto.PrintController;
import app.db.Category;
import app.db.Category2;
import app.db.Company;
import app.db.CompanyProfile;
import app.db.Counters;
import app.db.DatabaseHelper;
import app.db.EntitySync;
import app.db.License;
import app.db.OrderRecord;
import app.db.PaymentTitle;
import app.db.Product;
import app.db.ReportConfig;
import app.db.SettingsCache;
import app.db.SyncJob;
import app.db.Transaction2;
import app.db.TxEstoque;
import app.dialog.DialogHolder;
import app.engine.DataStream;
import app.engine.StringUtils;
import app.finan.handlers.AccountGroups;
import app.finan.handlers.OnlineClickListener;
import app.gps.GpsSettingsCompleteListener;
import app.backup.BackupSignOutListener;
import app.home.HomeMenu;
import callbacks.ClickCallback;
import printer.PrinterCheck;
import app.sales.callback.CallbackDispatcher2;
import app.sales.callback.CallbackDispatcher3;
import app.sync2.ApiClient;
import app.sync2.SalesUris;
import app.ui.BluetoothPrinterDialog;
import app.ui2.BackgroundJob;
import app.ui2.DateValue;
import app.ui2.PdfShareUtils;
import app.ui2.RouteItemDialog;
import app.ui2.SalesUtils;
import app.ui3.BiometricSupport;
import app.ui3.CompanySelectDialog;
import app.ui3.EventDialog;
import app.ui3.SalesSearchDialog;

/**
 * Holds only its two final fields, so one instance can serve every click of the same dialog; codes
 * 0 to 28 have their own branches and any other code uses the default EventDialog branch.
 */
public final class DialogClickHandler3 implements
		android.content.DialogInterface.OnClickListener {
	/**
	 * Chooses the branch in onClick; it is fixed at construction and never changes afterwards.
	 */
	public final int action;

    /**
     * Object the chosen branch works on; its runtime class must be the one that branch casts to.
     */
    public final Object target;

    public DialogClickHandler3(Object target, int action)
    {
        this.action = action;
        this.target = target;
    }


    /**
     * The suppression covers the raw LinkedHashSet and ArrayList uses below; i is the clicked
     * button or list row as passed by DialogInterface.OnClickListener.
     */
    @SuppressWarnings("unchecked")
	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {

		switch(action)
        {
            // Print confirmation: the print intent is handed to BtPrintWorker and a one-time
            // WorkManager request tagged BtPrintWorker is built for it.
            case 0: {
                BluetoothTextPrinter btTextPrinter = (BluetoothTextPrinter) target;
                Activity activity = btTextPrinter.activity;

                OrderUtils.showToast(VMApp.currentApp, R.string.imprimindo, activity, 1);

                Intent printIntent = btTextPrinter.printIntent;

                PdfShareUtils.startTask("BtPrintWorker", "BtPrintWorker");
                PdfShareUtils.startTask("BtPrintWorker", "enqueueOneTime");

                // The intent is stored in a static field of BtPrintWorker before the request is
                // built and enqueued, so it is already set when the job can first run.
                BtPrintWorker.inputIntent = printIntent;

                Context appContext = VMApp.currentApp.getApplicationContext();

                app.helpers.WorkRequestBuilder builder = new app.helpers.OneTimeWorkRequestBuilder(BtPrintWorker.class);
                ((LinkedHashSet) builder.tags).add("BtPrintWorker");
                // A zero delay makes the job eligible to run at once.
                builder.setInitialDelay(0L, TimeUnit.SECONDS);

                androidx.work.OneTimeWorkRequest workRequest = builder.build();
                androidx.work.WorkManager.getInstance(appContext).n("BtPrintWorker", workRequest);
                break;
            }
            case 1: {
                CarteirasEmpresasAdicionarEmprActivity asyncWorkTask = (CarteirasEmpresasAdicionarEmprActivity) target;
                new AsyncWorkTask(asyncWorkTask, asyncWorkTask).execute();
                break;
            }
            // Saves the designed report JSON under the current user's id and the report code with
            // the type REPORT_CONFIG, then rebuilds the activity's views.
            case 2: {
                DesignReportActivity designReportActivity = (DesignReportActivity) target;
                ReportConfig reportConfigManager = designReportActivity.reportConfigManager;
                String reportCode = designReportActivity.reportCode;
                String reportJson = designReportActivity.reportJson;
                // The listeners object of the report configuration is cast to Context here, so it
                // must be a Context for this branch to work.
                DatabaseHelper dbHelper = DatabaseHelper.getInstance((Context) reportConfigManager.listeners);
                dbHelper.saveUserRegistry(CompanyProfile.current().userId, reportCode, reportJson, "REPORT_CONFIG");
                designReportActivity.setupViews();
                break;
            }
            case 3: {
                HomeAtualizacaoPrecosActivity priceUpdateActivity = (HomeAtualizacaoPrecosActivity) target;
                new BackgroundTask(1, priceUpdateActivity, priceUpdateActivity).execute();
                break;
            }
            // Saves the company first and then closes the dialog explicitly.
            case 4: {
                HomeEmpresaEdicaoActivity companyEditActivity = (HomeEmpresaEdicaoActivity) target;
                companyEditActivity.saveEmpresa();
                dialogInterface.dismiss();
                break;
            }
            // Looks up the selected financial category, finds its previous sibling and, for each
            // non-null row of the adapter, sets the row's categoryId to the sibling's id before
            // calling reassignCatFinanceira with that id and the selected category's id. If the
            // category is not found or has no previous sibling, nothing changes and no message is
            // shown.
            case 5: {
                HomeLancCategoriasActivity categoriesActivity = (HomeLancCategoriasActivity) target;
                DatabaseHelper dbHelper = DatabaseHelper.getInstance(categoriesActivity);
                ArrayList<Category> catFinanceiras = dbHelper.loadCatsFinanceiras();

                // Run on the freshly loaded list before findPreviousSibling, which is then given
                // that same list.
                HomeCatFinanActivity.linkHierarchy(catFinanceiras);

                Category category = null;
                // Linear search by id; the first match is used.
                for(Category cat : catFinanceiras)
                    if (cat.idCategory == categoriesActivity.idCatFinan)
                    {
                        category = cat;
                        break;
                    }

                if (category != null)
                {
                    Category category2 = HomeCatFinanActivity.findPreviousSibling(catFinanceiras, category);
                    if (category2 != null)
                    {
                        // The adapter's items must be Transaction2 objects; null rows are skipped.
                        for(int staticInt = 0; staticInt < categoriesActivity.adapter.getCount(); staticInt++)
                        {
                            Transaction2 trans = (Transaction2) categoriesActivity.adapter.getItem(staticInt);
                            if (trans != null)
                            {
                                trans.categoryId = category2.idCategory;
                                dbHelper.reassignCatFinanceira(trans.categoryId, category.idCategory);
                            }
                        }

                        // Runs only after the database calls above, and before the success toast
                        // and the reload of the entries.
                        AccountGroups.reloadDefaultGroup();

                        VMApp app = VMApp.currentApp;
                        Toast toast = Toast.makeText(categoriesActivity, app.getString(R.string.processo_finalizado_com_sucesso), Toast.LENGTH_LONG);
                        toast.show();
                        categoriesActivity.loadLancamentos();
                    }
                }

                break;
            }
            // Recipient list menu: row 0 replaces the list's recipients with every company, row 1
            // opens a company picker whose callback receives this handler and the helper, and row
            // 2 empties the list.
            case 6: {
                HomeListasEnvioEmailsActivity listAllActivity = (HomeListasEnvioEmailsActivity) target;
                DatabaseHelper dbHelper = DatabaseHelper.getInstance(listAllActivity.getApplicationContext());
                switch (i)
                {
                    case 0: {
                        // Existing recipients of this list are deleted first, so adding every
                        // company again leaves no duplicates.
                        dbHelper.getWritableDatabase().delete("listas_envio_dest", "idle = ?", new String[]{String.valueOf(listAllActivity.envioList.id)});
                        ArrayList<Company> companies = dbHelper.getEmpresas();
                        for (Company company : companies)
                        {
                            listAllActivity.saveRecipient(dbHelper, company);
                        }
                        // The count is set to the number of companies instead of being read back
                        // from the table.
                        listAllActivity.envioList.contactCount = companies.size();
                        listAllActivity.updateContactsCount();
                    }
                    break;
                    case 1: {
                        CallbackDispatcher3 syncCallback = new CallbackDispatcher3(11, this, dbHelper);
                        (new CompanySelectDialog(listAllActivity, syncCallback)).showDialog();
                    }
                    break;
                    case 2: {
                        dbHelper.getWritableDatabase().delete("listas_envio_dest", "idle = ?", new String[]{String.valueOf(listAllActivity.envioList.id)});
                        listAllActivity.envioList.contactCount = 0;
                        listAllActivity.updateContactsCount();
                    }
                    break;
                }
                // The dialog is dismissed for every row, including rows outside 0 to 2.
                dialogInterface.dismiss();
                break;
            }
            case 7: {
                // Only the cancelled flag is set; this branch neither stops work nor dismisses the
                // dialog itself.
                ReportProgress thisactivity = (ReportProgress) target;
                thisactivity.cancelled = true;
                break;
            }
            // Toggles a category between active and inactive. When the current profile has
            // attachments, the change goes out as a sync job with status INA for an active
            // category or ATI for an inactive one; otherwise the ativo column is updated locally.
            // Both paths then notify observers of that category's URI and the report listeners
            // with code 6.
            case 8: {
                boolean showActions = CompanyProfile.current().hasAttachments() == true;
                Category2 category2 = (Category2) target;
                if (showActions)
                {
                    SyncJobList syncList = SyncJobList.createJobList();
                    syncList.addId(EntitySync.sendCategory(DatabaseHelper.getDefaultInstance().getWritableDatabase(), category2, category2.isActive() == true ? "INA" : "ATI"));
                    syncList.enqueueIfPending();
                } else
                {
                    long idCategoria = category2.categoryId;
                    // The opposite of the current state, so an active category is written as N and
                    // an inactive one as S.
                    boolean isActive = !category2.isActive();

                    SQLiteDatabase db = DatabaseHelper.getDefaultInstance().getWritableDatabase();
                    try
                    {
                        db.beginTransaction();
                        ContentValues values = new ContentValues();
                        values.put("ativo", isActive == true ? "S" : "N");
                        db.update("categorias", values, "idcategoria=?", new String[]{String.valueOf(idCategoria)});

                        db.setTransactionSuccessful();
                    } finally
                    {
                        // Runs in finally, so the update is rolled back if it throws, because
                        // setTransactionSuccessful is then never reached.
                        db.endTransaction();
                    }
                }

                long idCategoria0 = category2.categoryId;

                Uri uri = SalesUris.smsUri;
                VMApp vmApp = VMApp.currentApp;
                ContentResolver resolver = vmApp.getApplicationContext().getContentResolver();
                // Appends the category id as a path segment, so id 42 gives the categorias URI
                // followed by /42.
                uri = SalesUris.categoriasUri.buildUpon().appendPath(
                    String.valueOf(idCategoria0)).build();
                resolver.notifyChange(uri, null);

                ReportConfig reportConfig = ReportConfig.getInstance();
                reportConfig.notifyListeners(6);
                break;
            }
            // Period filter for customers with no sales. The chosen row is stored in periodIndex
            // before anything else. With a blocked license, every row above 0 shows the
            // BoletoGenerator dialog instead and returns without dismissing this dialog.
            case 9: {
                HomeLstClientesSemVendas clientesSemVendas = (HomeLstClientesSemVendas) target;

                clientesSemVendas.periodIndex = i;
                if (i > 0 && License.isBlocked())
                {
                    BoletoGenerator boletoGenerator = new BoletoGenerator(clientesSemVendas);
                    boletoGenerator.show();
                    return;
                }

                switch (i)
                {
                    case 0:
                        // Each of rows 0 to 5 sets a start date, uses DateValue(2) as the end date
                        // and then reloads; row 0 starts thirty days back.
                        clientesSemVendas.startDate = SalesUtils.dateAddDays(-30);
                        clientesSemVendas.endDate = new DateValue(2);
                        clientesSemVendas.reloadData();
                        break;
                    case 1:
                        clientesSemVendas.startDate = new DateValue(2);
                        clientesSemVendas.endDate = new DateValue(2);
                        clientesSemVendas.reloadData();
                        break;
                    case 2:
                        clientesSemVendas.startDate = SalesUtils.startOfWeek();
                        clientesSemVendas.endDate = new DateValue(2);
                        clientesSemVendas.reloadData();
                        break;
                    case 3:
                        // Starts seven days before the start of this week and ends today.
                        clientesSemVendas.startDate = SalesUtils.startOfWeek();
                        // addDays is applied to startDate itself, and its return value is not
                        // used.
                        clientesSemVendas.startDate.addDays(-7);
                        clientesSemVendas.endDate = new DateValue(2);
                        clientesSemVendas.reloadData();
                        break;
                    case 4:
                        clientesSemVendas.startDate = SalesUtils.startOfMonth();
                        clientesSemVendas.endDate = new DateValue(2);
                        clientesSemVendas.reloadData();
                        break;
                    case 5:
                        clientesSemVendas.startDate = SalesUtils.startOfPreviousMonth();
                        clientesSemVendas.endDate = new DateValue(2);
                        clientesSemVendas.reloadData();
                        break;
                    // Custom range: opens a date-range dialog prefilled with the current start and
                    // end, and ClientesSemVendasListener handles the dialog's choice.
                    case 6: {
                        DialogHolder holder = new DialogHolder(clientesSemVendas, 15);
                        ((AlertDialog.Builder) holder.dialog).setTitle(VMApp.currentApp.getString(R.string.sem_vendas_no_periodo));
                        // The value fields of startDate and endDate must hold Date objects for
                        // these casts.
                        holder.setDateRange((Date) clientesSemVendas.startDate.value, (Date) clientesSemVendas.endDate.value);
                        holder.list = new ClientesSemVendasListener(clientesSemVendas, 0);
                        holder.show2();
                        break;
                    }
                }
                // A row above 6 only updates periodIndex before this dismiss.
                dialogInterface.dismiss();
                break;
            }
            // SMS billing filter: row 0 covers today through two days ahead, and any other row
            // covers three days ago through yesterday. With today as day d, row 0 gives d to d+2
            // and row 1 gives d-3 to d-1. Both ends keep the current time of day. The range
            // prefills a date dialog whose DataStream also receives the row index.
            case 10: {
                HomeLstCobrancaSMSActivity smsActivity = (HomeLstCobrancaSMSActivity) target;

                Date startDate = new Date();
                Date endDate = new Date();
                if (i == 0)
                {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(endDate);
                    calendar.add(Calendar.DATE, 2);
                    endDate = calendar.getTime();
                } else
                {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(startDate);
                    calendar.add(Calendar.DATE, -3);
                    startDate = calendar.getTime();
                    calendar = Calendar.getInstance();
                    calendar.setTime(endDate);
                    calendar.add(Calendar.DATE, -1);
                    endDate = calendar.getTime();
                }

                DialogHolder holder = new DialogHolder(smsActivity, 15);
                ((AlertDialog.Builder) holder.dialog).setTitle(smsActivity.getString(R.string.filtro));
                holder.setDateRange(startDate, endDate);
                holder.list = new DataStream(smsActivity, i);
                holder.show2();
                dialogInterface.dismiss();
                break;
            }
            case 11: {
                // Starts the email-list job with the fragment and its adapter.
                HomeLstEnvioEmailsFragment emailsList = (HomeLstEnvioEmailsFragment) target;
                (new BackgroundJob(emailsList, emailsList, emailsList.adapter)).execute();
                break;
            }
            // SMS recipients menu: row 0 deletes the group's current SMS rows and runs
            // MultiTaskAsync with the still-empty list, and row 1 opens a company picker whose
            // callback holds this handler and that list.
            case 12: {
                ArrayList recipientsList = new ArrayList<>();
                HomeLstEnvioSMSActivity smsActivity = (HomeLstEnvioSMSActivity) target;

                switch (i)
                {
                    case 0: {
                        ContentResolver contentResolver = smsActivity.getContentResolver();
                        // Removes only the rows whose _idgruposms matches this group, before the
                        // task runs.
                        contentResolver.delete(SalesUris.smsUri, "_idgruposms=?", new String[]{
                          String.valueOf(smsActivity.groupId)
                        });

                        MultiTaskAsync task = new MultiTaskAsync(smsActivity, 1);
                        task.execute(recipientsList);
                    }
                    break;
                    case 1: {
                        CallbackDispatcher2 snackBarCallback = new CallbackDispatcher2(17, this, recipientsList);
                        (new CompanySelectDialog(smsActivity, snackBarCallback)).showDialog();
                    }
                    break;
                    default:
                        break;
                }
                dialogInterface.dismiss();
                break;
            }
            // Route items menu: row 0 opens an editor for a new record, row 1 opens a company
            // picker and row 2 opens a sales search; both pickers use RouteSyncCallback, with code
            // 0 and code 1 respectively.
            case 13: {
                HomeLstRotasItensActivity rotasItensActivity = (HomeLstRotasItensActivity) target;
                switch (i)
                {
                    case 0: {
                        // A new record tied to the route's rotaId with origin "AV" and no position.
                        OrderRecord orderRecord = new OrderRecord();
                        orderRecord.routeId = rotasItensActivity.rotaId;
                        orderRecord.origin = "AV";
                        orderRecord.latitude = 0.0D;
                        orderRecord.longitude = 0.0D;
                        SpreadsheetHandler adapter5 = new SpreadsheetHandler(rotasItensActivity, 4, rotasItensActivity, orderRecord);
                        RouteItemDialog routeItemDialog = new RouteItemDialog(rotasItensActivity, orderRecord, adapter5);
                        AlertDialog dialog = (AlertDialog) routeItemDialog.dialog;
                        dialog.show();
                        // The buttons are wired after show(), because AlertDialog.getButton
                        // returns null before the dialog is shown. These listeners also replace
                        // the default dismiss-on-click, so they decide when the dialog closes (-1
                        // is the positive button, -2 the negative one).
                        dialog.getButton(-1).setOnClickListener((View.OnClickListener) routeItemDialog.adapter);
                        dialog.getButton(-2).setOnClickListener((View.OnClickListener) routeItemDialog.source);
                    }
                    break;
                    case 1: {
                        RouteSyncCallback routeSyncCallback = new RouteSyncCallback(this, 0);
                        (new CompanySelectDialog(rotasItensActivity, routeSyncCallback)).showDialog();
                    }
                    break;
                    case 2: {
                        RouteSyncCallback adapter2 = new RouteSyncCallback(this, 1);
                        SalesSearchDialog adapter1 = new SalesSearchDialog(rotasItensActivity, adapter2);
                        adapter1.show();
                    }
                    break;
                }
                dialogInterface.dismiss();
                break;
            }
            case 14: {
                HomeLstTabPrecosAdicionarProdActivity thisactivity = (HomeLstTabPrecosAdicionarProdActivity) target;
                (new BackgroundJob(thisactivity, thisactivity)).execute();
                break;
            }
            case 15: {
                HomeLstTabPrecosItensActivity thisactivity = (HomeLstTabPrecosItensActivity) target;
                (new BackgroundJobTask(thisactivity, thisactivity)).execute();
                break;
            }
            case 16: {
                // Closes the contextual action bar that owns this dialog.
                ActionMode actionMode = (ActionMode) target;
                actionMode.finish();
                break;
            }
            case 17: {
                // Loads stock movements for the current month only, passing its first and last
                // days as yyyy-MM-dd strings with a null first argument.
                DateValue inicioMes = SalesUtils.startOfMonth();
                String strFirstDay = inicioMes.formatPattern("yyyy-MM-dd");
                DateValue finalMes = SalesUtils.endOfMonth();
                String strLastDay = finalMes.formatPattern("yyyy-MM-dd");

                MovEstoqueSiteActivity movSiteActivity = (MovEstoqueSiteActivity) target;
                movSiteActivity.loadMovimentos(null, strFirstDay, strLastDay);

                break;
            }
            // Deletes a fixed due-date series: removes the vencim_fixos row, then deletes each of
            // its titles whose balance still equals its full value, so titles with any payment are
            // kept.
            case 18: {
                DatabaseHelper dbHelper = DatabaseHelper.getDefaultInstance();
                dbHelper.getWritableDatabase().delete("vencim_fixos", "idfixo = ?", new String[]{
                  String.valueOf(((Counters) target).id)
                });
                ArrayList<PaymentTitle> paymentTitles = dbHelper.listTitulosByFixo(((Counters) target).id);
                for (PaymentTitle paymentTitle : paymentTitles)
                {
                    // Exact double comparison: a title whose balance differs by any amount is not
                    // deleted.
                    if (paymentTitle.titleValue == paymentTitle.balance) {
                        dbHelper.deleteTitulo(paymentTitle.titleId);
                    }
                }
                // The change notification is built from countC, not from the id used for the
                // deletes.
                long id = ((Counters) target).countC;

                Uri uri = SalesUris.smsUri;
                VMApp vmApp = VMApp.currentApp;
                ContentResolver resolver = vmApp.getApplicationContext().getContentResolver();
                uri = SalesUris.vencimFixosUri;
                uri = uri.buildUpon().appendPath(String.valueOf(id)).build();
                resolver.notifyChange(uri, null);
                break;
            }
            case 19: {
                // Confirmation step: the payload must be a List, and target must be a
                // SpreadsheetHandler whose target is a Counters and whose owner is an Activity.
                // The success message is shown only after the call below returns.
                BloquearListener thisactivity = (BloquearListener) target;
                List titles = (List) thisactivity.payload;

                androidx.appcompat.widget.FixedDueSeries.f((Counters) ((SpreadsheetHandler) thisactivity.target).target, titles);
                Activity activity2 = (Activity) ((SpreadsheetHandler) thisactivity.target).owner;
                String message = activity2.getString(R.string.processo_finalizado_com_sucesso);
                PdfShareUtils.showMessage(activity2, message);
                break;
            }
            case 20: {
                OnlineClickListener onlineClickListener = (OnlineClickListener) target;
                Context context = onlineClickListener.view.getContext();
                SpreadsheetHandler handler = onlineClickListener.view.summaryHolder;

                // Context and summaryHolder are each passed twice to the job, which starts before
                // the dialog is dismissed.
                new BackgroundJob(context, handler, context, handler).execute();
                dialogInterface.dismiss();
                break;
            }
            case 21: {
                OnlineClickListener onlineClickListener = (OnlineClickListener) target;
                Context context = onlineClickListener.view.getContext();

                // appendEncodedPath adds login/login.php to the API host as it stands, without
                // escaping it again, and the URI opens through an ACTION_VIEW intent.
                Uri url = ApiClient.hostBuilder().appendEncodedPath("login/login.php").build();
                Intent i2 = new Intent("android.intent.action.VIEW", url);
                context.startActivity(i2);
                break;
            }
            case 22: {
                androidx.appcompat.app.AlertDialog dblDialog = (androidx.appcompat.app.AlertDialog) dialogInterface;
                // The checked row of the single-choice list is read from the dialog, not from i.
                // ListView returns -1 when no row is checked, and that case falls to the last
                // branch.
                int checkedPosition = dblDialog.mAlert.mListView.getCheckedItemPosition();
                if (checkedPosition == 0)
                {
                    // Row 0 shows the DialogHolder of type 12 for the menu's primary activity.
                    DialogHolder holder = new DialogHolder((Activity) ((HomeMenu) target).primary, 12);

                    AlertDialog alertDialog = (AlertDialog) holder.dialog;
                    alertDialog.show();
                }

                else if (checkedPosition == 1)
                {
                    Activity activity = (Activity) ((HomeMenu) target).primary;

                    // With no fingerprint hardware, this returns before the dismiss at the end, so
                    // the options dialog stays open.
                    if (BiometricSupport.isFingerprintHardwarePresent() == false)
                    {
                        OrderUtils.showToast(VMApp.currentApp, R.string.sem_sensor_de_impressao_digital_no_aparelho, activity, 1);
                        return;
                    }

                    // With no enrolled fingerprint, only a toast is shown, and the flow continues
                    // to the dialog below.
                    if (BiometricSupport.hasEnrolledFingerprint() == false)
                    {
                        OrderUtils.showToast(VMApp.currentApp, R.string.nenhuma_impressao_digital_cadastrada_no_aparelho, activity, 1);
                    }

                    Activity primary = (Activity) ((HomeMenu) target).primary;
                    Dispatcher adapter = new Dispatcher(primary, true, new ClickCallback(26));
                    AlertDialog alertDialog2 = (AlertDialog) adapter.payload;
                    alertDialog2.show();
                }
                else
                {
                    // Any other checked position, including none, calls setLockPassword with an
                    // empty string.
                    License.setLockPassword("");
                }

                dialogInterface.dismiss();
                break;
            }
            case 23: {
                BluetoothPrinterDialog btPrinterDialog = (BluetoothPrinterDialog) target;
                // Records the tapped printer row for the printer dialog.
                btPrinterDialog.selectedIndex = i;
                // The choice closes the dialog as its OK (-1, BUTTON_POSITIVE) would.
                btPrinterDialog.lastSelection = -1;

                dialogInterface.dismiss();
                break;
            }
            case 24: {
                BluetoothDevicePreference thisactivity = (BluetoothDevicePreference) target;
                // Only stores the tapped row; this branch leaves the preference dialog open.
                thisactivity.selectedIndex = i;
                break;
            }
            case 25: {
                // Prepares the shared stock holder and clears its queued jobs before the new list
                // is built.
                DialogHolder.createStockHolder();
                DialogHolder.clearStockJobs();

                TxEstoqueActivity txEstoqueActivity = (TxEstoqueActivity) target;
                DatabaseHelper dbHelper = DatabaseHelper.getDefaultInstance();
                ArrayList<Product> produtos = dbHelper.getProdutos();
                ArrayList<TxEstoque> txEstoqueList = new ArrayList<TxEstoque>();
                for(Product p : produtos)
                {
                    // Only active products with a nonzero webId are queued, each with quantity 0,
                    // action "CAD" and mode 3.
                    if (!p.isActive())
                        continue;

                    TxEstoque txEstoque = new TxEstoque();
                    txEstoque.action = "CAD";
                    txEstoque.quantity = 0.0D;
                    txEstoque.mode = 3;
                    txEstoque.materialId = p.productId;
                    txEstoque.materialWebId = p.webId;

                    // This check runs after the record is filled in, and skipped records are
                    // simply discarded.
                    if (txEstoque.materialWebId == 0)
                        continue;

                    txEstoque.description = StringUtils.concat(p.reference, " ", p.description);

                    txEstoqueList.add(txEstoque);
                }

                try {
                    SyncJob job = new SyncJob();
                    job.enqueueEstoque(txEstoqueList);
                } catch (Exception e) {
                    // Any failure while enqueuing is rethrown unchecked, on the thread that
                    // handles the click.
                    throw new RuntimeException(e);
                }
                break;
            }
            // Disconnect from the Drive settings screen: the "connected as" text is cleared and
            // hidden at once, and sign-out runs only if an account is signed in, with
            // BackupSignOutListener reporting completion on that activity.
            case 26: {
                GDriveConfigurarActivity configurarActivity = (GDriveConfigurarActivity) target;

                configurarActivity.connectedAsView.setText("");
                configurarActivity.connectedAsView.setVisibility(View.GONE);

                if (GoogleSignIn.getLastSignedInAccount((Context) configurarActivity) != null)
                    configurarActivity.signInClient.signOut().addOnCompleteListener((Activity) configurarActivity, new BackupSignOutListener(configurarActivity));

                dialogInterface.dismiss();
                break;
            }
            case 27: {
                int logoutOption = GDriveRestoreActivity.NO_FLAGS;
                GDriveRestoreActivity restoreActivity = (GDriveRestoreActivity) target;

                // The views are updated at once, and sign-out is requested only while signed in,
                // with completion reported to GpsSettingsCompleteListener.
                restoreActivity.connectedAsLayout.setVisibility(View.GONE);
                restoreActivity.connectedAsView.setText("");
                if (restoreActivity.isSignedIn())
                    restoreActivity.signInClient.signOut().addOnCompleteListener((Activity) restoreActivity, new GpsSettingsCompleteListener(restoreActivity, 1));
                restoreActivity.updateViews();
                dialogInterface.dismiss();
                break;
            }
            case 28: {
                PrintController printController = (PrintController) target;

                // If none of the three boxes is checked, the order box is checked, so at least one
                // output is always chosen.
                if (!printController.pedidoCheck.isChecked() && !printController.boletoCheck.isChecked() && !printController.carneCheck.isChecked())
                    printController.pedidoCheck.setChecked(true);

                printController.printTicket = printController.pedidoCheck.isChecked();

                VMApp vmApp = VMApp.currentApp;
                // Boleto mode needs both the checked box and the imprimir_boletos_bluetooth_2
                // setting, which defaults to true when it is unset.
                printController.boletoMode = !SettingsCache.getBoolean("imprimir_boletos_bluetooth_2", true) || !printController.boletoCheck.isChecked() ? false : true;
                printController.carneMode = printController.carneCheck.isChecked();

                // Printing starts only when PrinterCheck reports a printer; otherwise the choices
                // are stored and nothing else happens.
                if (PrinterCheck.isAvailable(printController.activity))
                    printController.checkAndPrint(new ActivityCallbackDispatcher(this, 26));
                break;
            }
            // Default: runs the EventDialog's extra listener, if one is set, with a null View, so
            // that listener must cope with a null argument, and then dismisses.
            default: {
                EventDialog eventDialog = (EventDialog) target;
                View.OnClickListener listener = eventDialog.extraClickListener;
                if (listener != null)
                    listener.onClick(null);
                dialogInterface.dismiss();
                break;
            }
        }
	}

}
