/*
 * Runs one of many dialog click actions, picked by the kind code fixed when the listener is built:
 * deleting rows, toggling records, opening screens, emailing or printing order documents, and
 * queueing sync jobs. The caller passes a target, usually the screen or handler that owns the
 * dialog, and a payload with the data to act on. Each case casts these to the types it expects, so
 * pairing a kind with the wrong objects fails with a ClassCastException. Inside list-style cases,
 * the dialog's which index picks the branch. Several cases mark rows for sync, save a job, and
 * hand the job ids to a SyncJobList, which enqueues them.
 */
package app.report;

import app.permission.PermissionUtils;
import app.adapter.BackgroundTask;
import app.adapter.CancelCallback;
import app.adapter.ValueCallback;
import app.boleto.BoletoImageBuilder;
import app.boleto.PrintController;
import app.broadcast.LocalBroadcast;
import v4.PdfColor;
import app.db.CargaItem2;
import app.db.CompanyProfile;
import app.db.Installment;
import app.db.DatabaseHelper;
import app.db.EntitySync;
import app.db.Job;
import app.db.License;
import app.db.OrderItem;
import app.db.OrderItem2;
import app.db.OrderRecord;
import app.db.PaymentTitle;
import app.db.PriceGrade;
import app.db.PriceTable;
import app.db.PriceTableItem;
import app.db.Product;
import app.db.Salesperson;
import app.db.SalesOrder;
import app.db.SellerSyncRecord;
import app.db.SettingsCache;
import app.db.Settlement;
import app.db.SiteAccess;
import app.db.TransferState;
import app.db.Transaction2;
import app.db.TransmissionJob;
import app.db.ReportConfig;
import app.dialog.ConfirmDialogBuilder;
import app.engine.DataStream;
import app.finan.handlers.AccountGroups;
import app.pdf.RoundedCorners;
import app.permission.PermissionUtils;
import printer.PrinterCheck;
import app.report2.PedidoReport;
import app.report2.SalesOrderExporter;
import app.sales.callback.LancamentoCallback;
import app.sales.callback.PaymentActions;
import app.util.SqlBuilder;
import app.sync.ApiSettings;
import app.sync.JobSyncHelper;
import app.sync.SellerSyncItem;
import app.sync2.SalesUris;
import app.ui.CargaFragment;
import app.ui.PopupMenuHandler;
import app.ui.RowAdapter2;
import app.ui.SalesMonitorFragment;
import app.ui2.Constants;
import app.ui2.PdfShareUtils;
import app.ui3.TitleEditDialog;
import app.util.AppUtils;
import com.lannotro.backup.google.GDriveConfigurarActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dao.Conta;
import com.lannotro.vendas.drawer.HomeLstRotasItensActivity;
import com.lannotro.vendas.drawer.HomeLstTabPrecosActivity;
import com.lannotro.vendas.drawer.HomeLstTabPrecosItensActivity;
import com.lannotro.vendas.drawer.HomeLstTabPrecosProdutosActivity;
import com.lannotro.vendas.drawer.HomeLstTransmitirOnlineV2;
import com.lannotro.vendas.drawer.HomeLstUsuariosActivity;
import com.lannotro.vendas.drawer.HomeLstVendasPorProdutoFragment;
import com.lannotro.vendas.drawer.HomeLstVendasSinteticoFragment;
import com.lannotro.vendas.drawer.HomeLstVendedoresActivity;
import com.lannotro.vendas.drawer.HomeProdutoEdicaoActivity;
import com.lannotro.vendas.drawer.HomeReceitasDespesasActivity;
import com.lannotro.vendas.finan.FinanView15UltimosLancamentos;
import com.lannotro.vendas.importar.ImportarCadastrosActivity;
import com.lannotro.vendas.pedido.PedidoVendaActivity2;
import com.lannotro.vendas.widget.BtDeviceWorker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Shared dialog click listener; {@code kind} selects which dialog action runs.
 */
public final class BloquearListener implements DialogInterface.OnClickListener {
    /**
     * Data the selected action works on, such as a record, a list of records, an input field or a
     * callback; each case casts it to its own type.
     */
    public Object payload;
    /**
     * Selects the switch branch in onClick; any value outside the numbered cases falls to the
     * default branch, which treats the payload as a list of site accesses.
     */
    public int kind;
    /**
     * Usually the screen, fragment or handler that owns the dialog; some cases instead store a
     * callback, a file, an array or a data holder here.
     */
    public Object target;

    
    /**
     * Kind 25 is the permission request branch, so a listener built this way only acts once target
     * and payload are assigned by the caller.
     */
    public BloquearListener() {
        this.kind = 25;
    }
    
    /**
     * Argument order here is kind, target, payload.
     */
    public BloquearListener( int i, Object obj, Object obj2 ) {
        this.kind = i;
        this.target = obj;
        this.payload = obj2;
    }
    
    /**
     * Argument order differs from the three-argument constructor: payload comes first and target
     * third. The boolean is never read, so it only makes the signature distinct.
     */
    public BloquearListener( Object obj, int type, Object context, boolean unused ) {
        this.kind = type;
        this.payload = obj;
        this.target = context;
    }

    
    @Override
    public final void onClick( DialogInterface dialogInterface, int i ) {
        Salesperson salesperson = null;
        long j = 0;

        switch ( this.kind ) {
            case 0:
                int i2 = HomeLstRotasItensActivity.defaultPosition;
                ((HomeLstRotasItensActivity) this.target).navigateRoute( (List)this.payload );
                return;
            case 1:
                HomeLstRotasItensActivity activity = ( HomeLstRotasItensActivity ) this.target;
                DatabaseHelper databaseHelper = DatabaseHelper.getInstance( activity.getApplicationContext() );
                // Deletes the route item by its row id first, so the adapter change below mirrors
                // a row that is already gone.
                databaseHelper.getWritableDatabase()
                              .delete( "rotas_itens", "idrotaitem = ?", new String[] { String.valueOf( ( ( OrderRecord ) this.payload ).id ) } );
                OrderRecord historyItem = ( OrderRecord ) this.payload;
                // Only items of origin "VE" (a sale) also release the order's route.
                if ( historyItem.origin.equals( "VE" ) ) {
                    databaseHelper.assignRoute( historyItem.orderId, 0L );
                }
                // The in-memory list is updated by hand because the adapter is not reloaded from
                // the database here; updateEmptyView then switches to the empty state when the
                // last item is removed.
                activity.adapter.remove( historyItem );
                activity.adapter.notifyDataSetChanged();
                activity.updateEmptyView();
                return;
            case 2:
                // Companies with attachments get a sync job instead of a direct change. The status
                // string is the opposite of the table's current state: "INA" when it is enabled
                // and "ATI" when it is not.
                if ( CompanyProfile.current()
                                   .hasAttachments() ) {
                    PriceTable priceTable = ( PriceTable ) this.payload;
                    final SyncJobList createJobList = SyncJobList.createJobList();
                    createJobList.addId(EntitySync.savePriceTable(priceTable, priceTable.isEnabled() ? "INA" : "ATI"));
                    createJobList.enqueueIfPending();
                } else if ( !( ( HomeLstTabPrecosActivity ) this.target ).isSyncing) {
                    // Local path: sets the table's active flag to the negation of isEnabled, so
                    // one click turns an enabled table off and a disabled one on.
                    AppUtils.setPriceTableActive( ( ( PriceTable ) this.payload ).tableId,
                    ! ( ( PriceTable ) this.payload ).isEnabled() );
                } else {
                    AppUtils.deletePriceTable( ( PriceTable ) this.payload );
                }
                // Runs after whichever branch was taken, so the table is re-synced and listeners
                // of event 6 are told on every path.
                SalesUris.syncTabPrecos( ( ( PriceTable ) this.payload ).tableId );
                ReportConfig.getInstance().notifyListeners(6);
                return;
            case 3:
                final HomeLstTabPrecosItensActivity activity6 = ( HomeLstTabPrecosItensActivity ) this.target;
                try {
                    // The field holds a percentage. Blank or non-numeric text throws
                    // NumberFormatException, which is caught below, and the dialog stays open
                    // because dismiss is never reached.
                    final double double1 = Double.parseDouble( ( ( EditText ) this.payload ).getText().toString() );
                    // Cleared first so adjusted prices from an earlier run do not linger for items
                    // no longer in the cursor.
                    activity6.adapter.pricesByProduct.clear();
                    for ( final PriceTableItem priceTableItem3 : ( ArrayList<PriceTableItem> ) activity6.getItemsFromCursor() ) {
                        // Each new price is price plus price times percent over 100, rounded
                        // half-up to 2 decimals. Example: price 10.00 with input 15 gives 10 + 1.5
                        // = 11.50; input -10 gives 9.00. Results are keyed by the item's tableId.
                        activity6.adapter.pricesByProduct.put( priceTableItem3.tableId, PdfShareUtils
                        .roundHalfUp( 2, priceTableItem3.price * double1 / 100.0 + priceTableItem3.price ) );
                    }
                    // The OK and cancel buttons are wired only when the adjust panel is not
                    // already showing, so running the adjustment again does not attach a second
                    // set of listeners.
                    if ( !activity6.adapter.showAdjust ) {
                        activity6.setOptionsVisible( true );
                        ( (Button) activity6.findViewById(R.id.btnOkMudarPreco)).setOnClickListener(new PriceTableClickListener(activity6,0));
                        ((Button) activity6.findViewById(R.id.btnCancelarMudarPreco)).setOnClickListener(new PriceTableClickListener(activity6, 1));
                    }
                    dialogInterface.dismiss();
                    return;
                }
                catch ( NumberFormatException ex ) {
                    ex.printStackTrace();
                    return;
                }
            case 4:
                // The target here is the list click listener, and the activity comes from its own
                // target field.
                ListItemClickListener2 dialogCallback4 = ( ListItemClickListener2 ) this.target;
                Intent intent = new Intent( ( ( HomeLstTabPrecosProdutosActivity ) dialogCallback4.target ).getApplicationContext(), HomeProdutoEdicaoActivity.class );
                // The editor is opened for the product behind the price table item, not for the
                // table item.
                intent.putExtra( "idmaterial", ( ( PriceTableItem ) this.payload ).tableRef.productId );
                ( ( HomeLstTabPrecosProdutosActivity ) dialogCallback4.target ).startActivity( intent );
                dialogInterface.dismiss();
                return;
            case 5:
                HomeLstTransmitirOnlineV2 activity3 = ( HomeLstTransmitirOnlineV2 ) this.target;
                Objects.requireNonNull( activity3 );
                final List li = (List)this.payload;
                // The size limit is checked before any database work, so an oversized selection
                // changes nothing.
                if ( li.size() > activity3.maxItemsToSend ) {
                    PdfShareUtils.showMessage( (Context) activity3, VMApp.currentApp.getString( R.string.selecione_menos_de__d_itens_para_transmitir__processo_cancelado, new Object[]{ Integer.valueOf( activity3.maxItemsToSend ) } ) );
                    return;
                }
                // These guards run in order: size limit, integrated company, logged-in seller,
                // seller with a team. The first that fails shows its message and stops the
                // process.
                if ( !CompanyProfile.current().hasAttachments()) {
                    PdfShareUtils.showMessage( (Context) activity3, activity3.getString( R.string.area_de_trabalho_nao_integrada_processo_cancelado ) );
                    return;
                }
                DatabaseHelper h = DatabaseHelper.getInstance(activity3);
                SQLiteDatabase writableDatabase = h.getWritableDatabase();
                Salesperson current2 = Salesperson.getCurrent();
                if ( current2 == null ) {
                    PdfShareUtils.showMessage( (Context) activity3, activity3.getString( R.string.nao_existe_vendedor_logado_na_area_de_trabalho_processo_cancelado ) );
                    return;
                }
                if ( current2.hasTeam() ) {
                    ArrayList<Long> list5 = new ArrayList<>();
                    for ( SellerSyncItem item : ( List<SellerSyncItem> ) li ) {
                        // Orders with no seller (id 0) are assigned to the logged-in seller both
                        // in the database and in the in-memory order before their jobs are built,
                        // so the jobs see the seller.
                        if ( item.order.sellerId == 0) {
                            h.assignSeller( item.order.orderId, current2.salespersonId );
                            item.order.sellerId = current2.salespersonId;
                        }
                        try {
                            final ArrayList enqueueOrder = TransmissionJob.createOrderJobs(writableDatabase, item.order);
                            // A null result means no job was produced for this order; the loop
                            // moves on to the next item.
                            if ( enqueueOrder == null ) {
                                continue;
                            }
                            list5.addAll( enqueueOrder );
                        }
                        catch ( Exception obj2 ) {
                            // On the first failure the method returns, so job ids gathered for
                            // earlier items are not enqueued by this call.
                            PdfShareUtils.showMessage( (Context) activity3, activity3.getString( R.string.erro ) + Constants.LINE_BREAK + obj2.getMessage() );
                            return;
                        }
                    }
                    // All order jobs are enqueued together only after every selected item has been
                    // processed.
                    final SyncJobList createJobList2 = SyncJobList.createJobList();
                    createJobList2.addAllIds(list5);
                    createJobList2.enqueueIfPending();
                    return;
                }
                PdfShareUtils.showMessage( (Context) activity3, activity3.getString( R.string.o_vendedor_selecionado_nao_esta_integrado_no_site_processo_cancelado ) );
                return;
            case 6:
                int s = HomeLstUsuariosActivity.DEFAULT_INDEX;
                final HomeLstUsuariosActivity activity7 = ( HomeLstUsuariosActivity ) this.target;
                Objects.requireNonNull( activity7 );
                final CompanyProfile context = ( CompanyProfile ) this.payload;

                // The user is deleted only when the profile has no attachments; otherwise nothing
                // changes and the dialog just closes.
                if ( !context.hasAttachments() ) {
                    SQLiteDatabase db = DatabaseHelper.getDefaultInstance().getWritableDatabase();
                    // The delete runs in a transaction and endTransaction sits in finally, so a
                    // failure rolls back and the lock is released.
                    db.beginTransaction();
                    try {
                        db.delete("usuarios", "idusuario = ?", new String[]{ String.valueOf(context.userId) });
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }

                    // Clears the profile cache after the delete so later lookups do not return the
                    // removed user; listeners of event 10 are then told.
                    CompanyProfile.clearCache();
                    activity7.userAdapter.remove( context );
                    activity7.userAdapter.notifyDataSetChanged();
                    ReportConfig.getInstance().notifyListeners( 10 );
                }

                dialogInterface.dismiss();
                return;
            case 7:
                // Same pattern as case 4, but the product id comes from the sale item's unit and
                // the host is the sales-by-product screen.
                final ListItemClickListener2 dialogCallback5 = ( ListItemClickListener2 ) this.target;
                final Intent intent2 = new Intent( ( ( HomeLstVendasPorProdutoFragment ) dialogCallback5.target ).getApplicationContext(), HomeProdutoEdicaoActivity.class );
                intent2.putExtra( "idmaterial", ( ( OrderItem ) this.payload ).unit.productId );
                ( ( HomeLstVendasPorProdutoFragment ) dialogCallback5.target ).startActivity( intent2 );
                dialogInterface.dismiss();
                return;
            case 8:
                final ItemLongClickHandler dialogCallback6 = ( ItemLongClickHandler ) this.target;
                // Opens the order screen for the installment's order through the shared intent
                // factory.
                final Intent pedidoIntent = PdfShareUtils.createPedidoIntent( ( ( HomeLstVendasSinteticoFragment ) dialogCallback6.owner ).getApplicationContext() );
                pedidoIntent.putExtra( "idpedido", ( ( Installment ) this.payload ).orderId );
                ( ( HomeLstVendasSinteticoFragment ) dialogCallback6.owner ).startActivity( pedidoIntent );
                dialogInterface.dismiss();
                return;
            case 9:
                String value;
                // Position 0 clears the shared group with an empty value; any other position takes
                // the matching entry of the string array in target, so the array must line up with
                // the dialog's items.
                if ( i == 0 ) {
                    value = "";
                } else {
                    final String[] array2 = ( String[] ) this.target;
                    value = array2[i];
                }
                // One job list collects an id for every selected salesperson, and all are enqueued
                // together after the loop.
                final SyncJobList createJobList3 = SyncJobList.createJobList();
                for ( Salesperson salesperson2 : ( List<Salesperson> ) this.payload ) {
                    long existingJobId2 = 0;
                    // When the sync settings are not configured, no row or job is written and
                    // existingJobId2 stays 0 for this salesperson.
                    if ( SqlBuilder.isConfigured( ( ( ConfirmDialogBuilder ) JobSyncHelper.createHelper().target).settings ) ) {
                        final SQLiteDatabase writableDatabase8 = DatabaseHelper.getDefaultInstance().getWritableDatabase();
                        existingJobId2 = JobSyncHelper.findSellerCadJobId( writableDatabase8, salesperson2.salespersonId, "SET_GRUPO_COMPART" );
                        // a queued job that has not started yet is reused; a started one gets a new job
                        boolean createJob = true;
                        if ( existingJobId2 > 0 ) {
                            final Job existingJob6 = SyncJobList.findJob( existingJobId2 );
                            if ( existingJob6 == null ) {
                                existingJobId2 = 0;
                                createJob = false;
                            } else if ( existingJob6.startTime == 0 ) {
                                createJob = false;
                            }
                        }
                        if ( createJob ) {
                            // Marks the seller row with the sync flag, the "TP" transmission state
                            // and the chosen group, so the row and the new job describe the same
                            // pending change.
                            final ContentValues makeContentValues2 = OrderUtils.makeContentValues( "flag_sinc", "SET_GRUPO_COMPART" );
                            salesperson = Salesperson.currentSalesperson;
                            makeContentValues2.put( "transmitido_web", "TP" );
                            makeContentValues2.put( "grupo_comp", value );
                            writableDatabase8.update( "vendedores", makeContentValues2, "idvendedor=?", new String[]{ String.valueOf( salesperson2.salespersonId ) } );
                            // Also updates the in-memory salesperson so the list shows the pending
                            // flag without a reload.
                            salesperson2.region = "SET_GRUPO_COMPART";
                            Job existingJob7 = ( SellerSyncRecord ) Job.newJob( "CAD_VENDEDOR" );
                            existingJob7.fillContext(((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).settings);
                            existingJob7.idField = "SET_GRUPO_COMPART";
                            existingJob7.rowCount = 20L;
                            // The nested assignment sets lastId to the seller id and keyValue to
                            // the same id as text; seller 42 gives lastId 42 and keyValue "42".
                            existingJob7.keyValue = String.valueOf( existingJob7.lastId = salesperson2.salespersonId );
                            JobSyncHelper.saveJob( existingJob7, writableDatabase8 );
                            ReportConfig.getInstance().notifyListeners( 6 );
                            // The id of the newly saved job replaces the reused or zero id, so the
                            // list below gets the new job.
                            existingJobId2 = existingJob7.jobId;
                        }
                    }
                    createJobList3.addId( existingJobId2 );
                }
                createJobList3.enqueueIfPending();
                dialogInterface.dismiss();
                return;
            case 10:
                final DatabaseHelper defaultInstance4 = DatabaseHelper.getDefaultInstance();
                // Integrated companies get a "BLO_VEND" seller job built the same way as case 9.
                // Otherwise the change is applied locally.
                if ( CompanyProfile.current().hasAttachments() ) {
                    final SyncJobList createJobList4 = SyncJobList.createJobList();
                    final SQLiteDatabase writableDatabase9 = defaultInstance4.getWritableDatabase();
                    final Salesperson salesperson4 = (Salesperson) this.payload;
                    long existingJobId3 = 0;
                    if ( SqlBuilder.isConfigured( ( ( ConfirmDialogBuilder ) JobSyncHelper.createHelper().target).settings ) ) {
                        // A null payload fails here only when sync is configured; the lines after
                        // the if/else read the payload on every path.
                        if ( salesperson4 == null ) {
                            throw new AssertionError( (Object) "Job idvendedor_cad invalido.");
                        }
                        existingJobId3 = JobSyncHelper.findSellerCadJobId(writableDatabase9, salesperson4.salespersonId, "BLO_VEND");
                        // a queued job that has not started yet is reused; a started one gets a new job
                        boolean createBlockJob = true;
                        if (existingJobId3 > 0) {
                            final Job job2 = SyncJobList.findJob(existingJobId3);
                            if (job2 == null) {
                                // j is still its initial 0, so this resets the id to zero.
                                existingJobId3 = j;
                                createBlockJob = false;
                            } else if (job2.startTime == 0) {
                                createBlockJob = false;
                            }
                        }
                        if (createBlockJob) {
                            final ContentValues makeContentValues3 = OrderUtils.makeContentValues("flag_sinc", "BLO_VEND");
                            salesperson = Salesperson.currentSalesperson;
                            makeContentValues3.put("transmitido_web", "TP");
                            writableDatabase9.update("vendedores", makeContentValues3, "idvendedor=?", new String[]{String.valueOf(salesperson4.salespersonId)});
                            salesperson4.region = "BLO_VEND";
                            final Job job3 = (SellerSyncRecord) Job.newJob("CAD_VENDEDOR");
                            job3.fillContext(((ConfirmDialogBuilder) JobSyncHelper.createHelper().target).settings);
                            job3.idField = "BLO_VEND";
                            job3.rowCount = 20L;
                            job3.keyValue = String.valueOf(job3.lastId = salesperson4.salespersonId);
                            JobSyncHelper.saveJob(job3, writableDatabase9);
                            ReportConfig.getInstance().notifyListeners(6);
                            existingJobId3 = job3.jobId;
                        }
                    }
                    createJobList4.addId(existingJobId3);
                    createJobList4.enqueueIfPending();
                } else {
                    final Salesperson salesperson5 = (Salesperson) this.payload;
                    // Local path flips the flag: "S" becomes "N" and anything else becomes "S",
                    // because isAutoRelease decides the new value. The result is then stored by
                    // saveVendorBlock.
                    salesperson5.autoRelease = (salesperson5.isAutoRelease() ? "N" : "S");
                    defaultInstance4.saveVendorBlock(salesperson5);
                }
                // Runs for both branches; a null payload would throw here.
                SalesUris.syncVendedores(((Salesperson) this.payload).salespersonId);
                // Only checks the target is non-null; the refresh itself is a static call.
                Objects.requireNonNull((HomeLstVendedoresActivity) this.target);
                HomeLstVendedoresActivity.refreshOnSync();
                return;
            case 11:
                final HomeProdutoEdicaoActivity activity8 = (HomeProdutoEdicaoActivity) this.target;
                // The original id is kept before it is zeroed, because the copy step needs to know
                // which product it came from.
                final long productId2 = activity8.product.productId;
                final DatabaseHelper defaultInstance5 = DatabaseHelper.getDefaultInstance();
                final Product product = activity8.product;
                // Setting productId to 0 makes the save below create a new product instead of
                // overwriting the original.
                product.productId = 0L;
                // A fresh reference is generated because the copy cannot keep the original's key;
                // the company's attachment flag is passed to the key builder.
                product.reference = defaultInstance5.buildProdutosKey(CompanyProfile.current().hasAttachments());
                final Product product2 = activity8.product;
                product2.description = product2.description + " " + activity8.getString(R.string.copia);
                final Product product3 = activity8.product;
                // The web id, sync code, revision and update time are cleared so the copy is not
                // tied to the original's synced record.
                product3.webId = 0L;
                product3.syncCode = "";
                product3.revision = "";
                product3.updatedAt = 0L;
                // The input fields are refreshed before saving because saveProduct may read them
                // back into the product.
                activity8.referenceInput.setText((CharSequence) activity8.product.reference);
                activity8.descriptionInput.setText((CharSequence) activity8.product.description);
                // The true flag and the task are passed to saveProduct; the task gets the helper
                // and the original id, so anything copied from the original happens after the new
                // row exists.
                activity8.saveProduct(true, new FileCopyTask(this, defaultInstance5, productId2));
                dialogInterface.dismiss();
                return;
            case 12:
                ((ValueCallback)this.payload).onValue((Transaction2)this.target);
                return;
            case 13:
                // The list position indexes straight into the account list, so the dialog's items
                // must follow the same order.
                final Conta conta2 = ((List<Conta>) this.payload).get(i);
                final ValueCallback valueCallback = (ValueCallback)this.target;
                // A missing callback is allowed; the dialog then simply closes.
                if (valueCallback != null) {
                    valueCallback.onValue(conta2);
                }
                dialogInterface.dismiss();
                return;
            case 14:
                // Reads the single-choice selection rather than the which argument, so this runs
                // from a button after a choice was made.
                final int checkedItemPosition = ((AlertDialog)dialogInterface).getListView().getCheckedItemPosition();
                final SalesOrder salesOrder = (SalesOrder)this.payload;
                final OrdersFragment fragment = (OrdersFragment)this.target;
                // Position 0 builds the document in a background task; any other position shares
                // the order.
                if (checkedItemPosition == 0) {
                    new HashMap();
                    new ArrayList();
                    new RoundedCorners(0.9f);
                    new PdfColor(255, 255, 255);
                    final FragmentActivity fragmentActivity = fragment.getActivity();
                    try {
                        // Only errors thrown while starting the task are caught and logged;
                        // failures inside the task are not handled here.
                        new BackgroundTask(fragmentActivity, salesOrder).execute(new String[0]);
                        System.gc();
                    }
                    catch (Exception ex2) {
                        Log.d("error", ex2.toString());
                    }
                }
                else {
                    PermissionUtils.shareOrder(fragment.getActivity(), salesOrder);
                }
                dialogInterface.dismiss();
                return;
            case 15:
                // The sparse array can keep positions the user unchecked again with a false value,
                // so each entry is tested with valueAt before deleting.
                final SparseBooleanArray checkedItemPositions = ((AlertDialog)dialogInterface).getListView().getCheckedItemPositions();
                for (int j2 = 0; j2 < checkedItemPositions.size(); ++j2) {
                    if (checkedItemPositions.valueAt(j2)) {
                        final String s2 = ((String[])this.payload)[checkedItemPositions.keyAt(j2)];
                        final FragmentActivity activity4 = ((OrdersFragment)this.target).getActivity();
                        int blueColor = PdfShareUtils.blueColor;
                        long userId = CompanyProfile.current().userId;
                        DatabaseHelper helper = DatabaseHelper.getInstance(activity4);
                        SQLiteDatabase writableDatabase10 = helper.getWritableDatabase();
                        // Each checked name is deleted only within the current user and the
                        // helper's profile, so records with the same name for other users or
                        // profiles remain.
                        writableDatabase10.delete("registros", "nome = ? and idusuario = ? and idperfil = ?", new String[] { s2, String.valueOf(userId), String.valueOf(helper.profileId) });
                    }
                }
                dialogInterface.dismiss();
                return;
            case 16:
                final int checkedItemPosition2 = ((AlertDialog)dialogInterface).getListView().getCheckedItemPosition();
                final SalesOrder salesOrder2 = (SalesOrder)this.payload;
                // A null order does nothing, and the dialog is not dismissed in that case.
                if (salesOrder2 != null) {
                    final ArrayList list = new ArrayList();
                    final ArrayList list2 = new ArrayList();
                    boolean resend;
                    boolean sendPdf;
                    boolean sendXls;
                    boolean sendCsv;
                    boolean sendJson;
                    boolean hidePrices;
                    // Position 0 is the first send: it reads the plain setting keys, and only the
                    // first send can add the customer's own email, through the envia_email_empresa
                    // setting (default true).
                    if (checkedItemPosition2 == 0) {
                        resend = false;
                        hidePrices = false;
                        final long userId2 = CompanyProfile.current().userId;
                        // Defaults when a setting is missing: PDF on, XLS, CSV and JSON off.
                        sendPdf = SettingsCache.getUserBoolean(userId2, true, "envia_pdf");
                        sendXls = SettingsCache.getUserBoolean(userId2, false, "envia_xls");
                        sendCsv = SettingsCache.getUserBoolean(userId2, false, "envia_csv");
                        sendJson = SettingsCache.getUserBoolean(userId2, false, "envia_json");
                        // A blocked license always turns off the JSON attachment, whatever the
                        // setting says.
                        if (License.isBlocked()) {
                            sendJson = false;
                        }
                        if (SettingsCache.getUserBoolean(userId2, true, "envia_email_empresa")) {
                            list.add(salesOrder2.getCustomer().email);
                        }
                        final String userSetting = SettingsCache.getUserSetting("envia_email_alternativo", "", userId2);
                        if (!userSetting.isEmpty()) {
                            list.add(userSetting);
                        }
                        if (SettingsCache.getUserBoolean(userId2, false, "envia_cc_email_empresa")) {
                            list2.add(salesOrder2.getCustomer().email);
                        }
                        final String userSetting2 = SettingsCache.getUserSetting("envia_cc_email_alternativo", "", userId2);
                        if (!userSetting2.isEmpty()) {
                            list2.add(userSetting2);
                        }
                    }
                    else {
                        int blueColor2 = PdfShareUtils.blueColor;
                        // Any other position is a resend: it reads the keys ending in "2", never
                        // adds the customer's email, and is the only path that can hide prices,
                        // through ocultar_preco.
                        resend = true;
                        final long userId3 = CompanyProfile.current().userId;
                        sendPdf = SettingsCache.getUserBoolean(userId3, true, "envia_pdf2");
                        sendXls = SettingsCache.getUserBoolean(userId3, false, "envia_xls2");
                        sendCsv = SettingsCache.getUserBoolean(userId3, false, "envia_csv2");
                        sendJson = SettingsCache.getUserBoolean(userId3, false, "envia_json2");
                        if (License.isBlocked()) {
                            sendJson = false;
                        }
                        final boolean userBoolean = SettingsCache.getUserBoolean(userId3, false, "ocultar_preco");
                        final String userSetting3 = SettingsCache.getUserSetting("envia_email_alternativo2", "", userId3);
                        if (!userSetting3.isEmpty()) {
                            list.add(userSetting3);
                        }
                        final String userSetting4 = SettingsCache.getUserSetting("envia_cc_email_alternativo2", "", userId3);
                        if (!userSetting4.isEmpty()) {
                            list2.add(userSetting4);
                        }
                        hidePrices = userBoolean;
                    }
                    // Subject and body are computed once and shared by every attachment and by the
                    // email text.
                    final String subject = PrintController.getSubject(salesOrder2);
                    final String shareBody = PrintController.getShareBody();
                    final ArrayList list3 = new ArrayList();
                    final Activity activity5 = (Activity)this.target;
                    if (sendPdf) {
                        DatabaseHelper.getInstance(activity5);
                        File file;
                        try {
                            // createReportFile supplies the base path; the PDF bytes are built in
                            // memory with the report model setting (default "1") and then written
                            // to that file.
                            file = PrintController.createReportFile(salesOrder2);
                            final ReportBuilder4 reportBuilder4 = new ReportBuilder4(0, (byte)0);
                            reportBuilder4.host = SettingsCache.getSetting("modelo_relatorio", "1");
                            reportBuilder4.data = salesOrder2;
                            reportBuilder4.flag = hidePrices;
                            reportBuilder4.target = activity5;
                            final ByteArrayOutputStream buildExportBytes = reportBuilder4.buildExportBytes();
                            // try-with-resources closes the stream even if the write fails.
                            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                                outputStream.write(buildExportBytes.toByteArray());
                            }
                        }
                        catch (Exception ex3) {
                            ex3.printStackTrace();
                            file = null;
                        }
                        // A failed build still adds an entry, holding null, so list3 has one entry
                        // for each enabled format.
                        list3.add(file);
                    }
                    if (sendXls) {
                        final DatabaseHelper instance5 = DatabaseHelper.getInstance(activity5);
                        File file2;
                        try {
                            final String substring = PrintController.createReportFile(salesOrder2).getAbsolutePath();
                            // Each other format reuses the report file path with its extension
                            // replaced after the last dot: "/dir/order.ext" becomes "/dir/order"
                            // plus the XLS extension.
                            file2 = new File(substring.substring(0, substring.lastIndexOf(".")) + Constants.XLS_EXTENSION);
                            final SalesOrderExporter salesOrderExporter = new SalesOrderExporter(salesOrder2, instance5, file2);
                            // The hide-prices choice goes into each exporter before it writes its
                            // file.
                            salesOrderExporter.initialized = hidePrices;
                            salesOrderExporter.export();
                        }
                        catch (Exception ex4) {
                            ex4.printStackTrace();
                            file2 = null;
                        }
                        list3.add(file2);
                    }
                    if (sendCsv) {
                        final DatabaseHelper instance6 = DatabaseHelper.getInstance(activity5);
                        File file3;
                        try {
                            final String substring2 = PrintController.createReportFile(salesOrder2).getAbsolutePath();
                            file3 = new File(substring2.substring(0, substring2.lastIndexOf(".")) + Constants.CSV_EXTENSION);
                            final PedidoReport pedidoReport = new PedidoReport(salesOrder2, instance6, file3);
                            pedidoReport.filterEnabled = hidePrices;
                            pedidoReport.writeReport();
                        }
                        catch (Exception ex5) {
                            ex5.printStackTrace();
                            file3 = null;
                        }
                        list3.add(file3);
                    }
                    if (sendJson) {
                        final DatabaseHelper instance7 = DatabaseHelper.getInstance(activity5);
                        File file4;
                        try {
                            final String substring3 = PrintController.createReportFile(salesOrder2).getAbsolutePath();
                            file4 = new File(substring3.substring(0, substring3.lastIndexOf(".")) + Constants.JSON_EXTENSION);
                            final ReportBuilder4 jsonBuilder = new ReportBuilder4(salesOrder2, instance7, file4);
                            jsonBuilder.flag = hidePrices;
                            jsonBuilder.exportToFile();
                        }
                        catch (Exception ex6) {
                            ex6.printStackTrace();
                            file4 = null;
                        }
                        list3.add(file4);
                    }
                    // An empty list means no format was enabled in the settings, so the user is
                    // told and no email is composed.
                    if (list3.size() == 0) {
                        PdfShareUtils.showMessage((Context)activity5, activity5.getString(R.string.nao_foi_configurado_para_anexar_arquivos));
                    }
                    else {
                        // Recipient lists become arrays because the email extras take String
                        // arrays; an empty list gives an empty array.
                        final String[] to = (String[]) list.toArray(new String[list.size()]);
                        final String[] cc = (String[]) list2.toArray(new String[list2.size()]);
                        try {
                            final ArrayList list4 = new ArrayList();
                            final Iterator<Object> iterator = list3.iterator();
                            while (iterator.hasNext()) {
                                // Each file is turned into a URI that the mail app can read as an
                                // attachment.
                                list4.add(PdfShareUtils.getFileUri((File) iterator.next()));
                            }
                            final Intent intent3 = new Intent();
                            intent3.setAction("android.intent.action.SEND_MULTIPLE");
                            intent3.putExtra("android.intent.extra.EMAIL", to);
                            intent3.putExtra("android.intent.extra.CC", cc);
                            intent3.putExtra("android.intent.extra.SUBJECT", subject);
                            intent3.putExtra("android.intent.extra.TEXT", subject + Constants.LINE_BREAK + shareBody);
                            intent3.putParcelableArrayListExtra("android.intent.extra.STREAM", list4);
                            intent3.setPackage("com.google.android.gm");
                            // The intent is tied to the Gmail compose activity, so no other mail
                            // app is offered; if it is absent, starting it throws
                            // ActivityNotFoundException and the toast below explains.
                            intent3.setComponent(new ComponentName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmailExternal"));
                            activity5.startActivity(Intent.createChooser(intent3, ""));
                            final DatabaseHelper instance8 = DatabaseHelper.getInstance(activity5);
                            // The order is marked "E" as soon as the chooser starts, not after the
                            // user sends. The resend status and the first-send status are kept
                            // apart, in memory and in the database.
                            if (resend) {
                                salesOrder2.emailResentStatus = "E";
                            }
                            else {
                                salesOrder2.emailSentStatus = "E";
                            }
                            instance8.markOrderEmailSent(salesOrder2.orderId, resend, "");
                            // Observers are notified after the database update so screens showing
                            // the order see the new status.
                            salesOrder2.observable.notifyObservers();
                        }
                        catch (ActivityNotFoundException ex7) {
                            Toast.makeText(activity5.getApplicationContext(), (CharSequence)activity5.getString(R.string.app_gmail_nao_instalado), Toast.LENGTH_LONG).show();
                        }
                    }
                    dialogInterface.dismiss();
                    return;
                }
                return;
            case 17:
                final SpreadsheetHandler spreadsheetHandler = (SpreadsheetHandler)this.target;
                // Opens a second confirmation; its positive button runs a handler built from this
                // listener with code 19, and the negative button only closes the dialog.
                new AlertDialog.Builder((Activity)spreadsheetHandler.owner).setTitle((CharSequence)((Activity)spreadsheetHandler.owner).getString(R.string.confirmar)).setMessage((CharSequence)((Activity)spreadsheetHandler.owner).getString(R.string.confirma_que_deseja_salvar_os_dados)).setPositiveButton((CharSequence)((Activity)spreadsheetHandler.owner).getString(17039370), (DialogInterface.OnClickListener)new DialogClickHandler3(this, 19)).setNegativeButton(17039360, (DialogInterface.OnClickListener)null).show();
                return;
            case 18:
                // The target is a list click listener whose own target is the finance view; the
                // host activity comes from the view's context.
                final FinanView15UltimosLancamentos financeView = (FinanView15UltimosLancamentos)((ListItemClickListener2)this.target).target;
                final Activity hostActivity = (Activity)financeView.getContext();
                final Transaction2 transaction2 = (Transaction2)this.payload;
                // Position 0 lets the user pick another account for the entry; position 1 deletes
                // it. Both pass the dialog to their callback, which is why it is not dismissed
                // here.
                if (i == 0) {
                    HomeReceitasDespesasActivity.showContaPicker(hostActivity, financeView.configStore.configStore.getAccountGroups(), transaction2.account, new LancamentoCallback(financeView, hostActivity, transaction2, dialogInterface, 8));
                    return;
                }
                if (i == 1) {
                    HomeReceitasDespesasActivity.excluirLancamento(hostActivity, (Transaction2)this.payload, new BoletoGenerator(5, financeView, dialogInterface));
                    return;
                }
                return;
            case 19:
                final PaymentActions paymentActions = (PaymentActions)this.target;
                final Activity activity11 = (Activity)(Context)paymentActions.source;
                final Settlement settlement = (Settlement)this.payload;
                // Positions: 0 hands on the settlement's title, 1 edits the title loaded by its
                // charge id, and 2 asks to confirm deleting the payment. Any other position only
                // closes the dialog.
                if (i != 0) {
                    if (i != 1) {
                        if (i == 2) {
                            PaymentActions.confirmDeletePayment(activity11, settlement, (ValueCallback)paymentActions.extra);
                        }
                    }
                    else {
                        final PaymentTitle loadTitle = DatabaseHelper.getInstance(activity11).loadTitle(settlement.chargeId);
                        final AccountGroups accountGroups = (AccountGroups)paymentActions.cache;
                        final ValueCallback titleCallback = (ValueCallback)paymentActions.extra;
                        new TitleEditDialog(activity11, accountGroups, loadTitle, true, new CallbackAdapter(titleCallback, 6)).show();
                    }
                }
                else {
                    final long titleId = settlement.titleId;
                    // The single title id is wrapped in a one-element list before it is handed on.
                    final ArrayList<Object> titleIds = new ArrayList<Object>();
                    titleIds.add(titleId);
                    new androidx.appcompat.widget.u2_2(activity11, titleIds).s();
                }
                dialogInterface.dismiss();
                return;
            case 20:
                final ImportarCadastrosActivity activity9 = (ImportarCadastrosActivity)this.target;
                // The activity is passed twice, as context and as the task's second argument,
                // together with the payload array.
                final BackgroundTask backgroundTask = new BackgroundTask(activity9, activity9, (com.android.billingclient.api.p_2[])this.payload);
                backgroundTask.execute(new Void[0]);
                return;
            case 21:
                final CargaFragment fragment2 = (CargaFragment)this.target;
                final DatabaseHelper helper2 = DatabaseHelper.getInstance(fragment2.getContext());
                // The load item row is removed first; then the order's two shipment references are
                // set to 0 so the order is no longer tied to the load.
                helper2.getWritableDatabase().delete("cargas_itens", "idcargaitem = ?", new String[] { String.valueOf(((CargaItem2)this.payload).id) });
                helper2.updateOrderShipment(((CargaItem2)this.payload).orderId, 0L, 0L);
                // A local broadcast tells any registered screen to reload its load lists, since
                // this fragment does not refresh the adapter itself.
                LocalBroadcast.getInstance(fragment2.getActivity()).sendBroadcast(new Intent("com.lannotro.vendas.UPDATE_CARGAS"));
                return;
            case 22:
                final PopupMenuHandler dialogCallback7 = (PopupMenuHandler)this.target;
                final DatabaseHelper instance9 = DatabaseHelper.getInstance(((RowAdapter2)dialogCallback7.owner).context.getApplicationContext());
                final long id = ((PriceGrade)this.payload).id;
                final SQLiteDatabase writableDatabase2 = instance9.getWritableDatabase();
                // Grid items and the grid are deleted in one transaction, children first. If
                // either delete fails, endTransaction without success rolls back both.
                writableDatabase2.beginTransaction();
                try {
                    writableDatabase2.delete("grades_itens", "idgrade = ?", new String[] { String.valueOf(id) });
                    writableDatabase2.delete("grades", "idgrade = ?", new String[] { String.valueOf(id) });
                    writableDatabase2.setTransactionSuccessful();
                }
                finally {
                    writableDatabase2.endTransaction();
                }
                // The adapter's cancel callback is used as a refresh signal after the delete and
                // may be absent.
                final CancelCallback cancelCallback = ((RowAdapter2)dialogCallback7.owner).source;
                if (cancelCallback != null) {
                    cancelCallback.onCancel();
                }
                return;
            case 23:
                final PedidoVendaActivity2 activity10 = (PedidoVendaActivity2)this.target;
                // Totals are recalculated before notifying, so observers never see the item
                // removed while the old totals remain.
                activity10.pedidoState.pedido.items.remove((OrderItem2)this.payload);
                activity10.pedidoState.pedido.recalculateTotals();
                activity10.pedidoState.pedido.notifyChanged();
                return;
            case 24:
                // Web order ids are collected up front and passed into the job's results list
                // before the job runs.
                final ArrayList<Long> list7 = new ArrayList<Long>();
                for (final SalesOrder order : (List<SalesOrder>) this.payload) {
                    list7.add(Long.valueOf(order.webOrderId));
                }
                final BackgroundJob backgroundJob2 = new BackgroundJob(this, ((SalesMonitorFragment)this.target).getActivity());
                ((ArrayList) backgroundJob2.results).addAll(list7);
                backgroundJob2.execute(new String[0]);
                return;
            case 25:
                final DataStream dataStream = (DataStream)this.target;
                final int offset = dataStream.offset;
                // Only the positive button (-1) asks again for the permissions; other buttons
                // close the dialog without a request.
                if (i == -1) {
                    // The permissions come from the data stream and the request code from its
                    // offset, so the host's result callback can match the reply.
                    final String[] array3 = (String[])dataStream.data;
                    final Object payload = this.payload;
                    // Fragments are checked first so the result goes to the fragment rather than
                    // its activity.
                    if (payload instanceof Fragment) {
                        ((Fragment)payload).requestPermissions(array3, offset);
                        return;
                    }
                    if (payload instanceof Activity) {
                        PermissionUtils.requestPermissions((Activity)payload, array3, offset);
                        return;
                    }
                    // Any other host is a setup error and fails at once rather than silently doing
                    // nothing.
                    throw new RuntimeException("Host must be an Activity or Fragment!");
                }
                else {
                    return;
                }
            case 26:
                final ItemLongClickHandler dialogCallback9 = (ItemLongClickHandler)this.target;
                final TransferState transferState = (TransferState)this.payload;
                // Position 0 opens the file at the path held in hint; any other position emails it
                // with detail as the subject, no recipients and an empty body.
                if (i == 0) {
                    PdfShareUtils.openFile((Activity)dialogCallback9.owner, new File(transferState.hint));
                }
                else {
                    PdfShareUtils.shareFileByEmail((Activity)dialogCallback9.owner, new File(transferState.hint), transferState.detail, new String[0], "");
                }
                dialogInterface.dismiss();
                return;
            case 27:
                // The payload is the activity and the target is the file, the reverse of most
                // cases.
                GDriveConfigurarActivity.shareFile((Activity)this.payload, (File)this.target);
                return;
            case 28:
                final Activity activity13 = (Activity)this.payload;
                final BoletoImageBuilder boletoImageBuilder = (BoletoImageBuilder)this.target;
                // Position 0 shares the boleto image; any other position prints it. If saveToFile
                // returns null, nothing is shared.
                if (i == 0) {
                    final File saveToFile = boletoImageBuilder.saveToFile();
                    if (saveToFile != null) {
                        final Intent intent4 = new Intent("android.intent.action.SEND");
                        intent4.setType("image/*");
                        try {
                            intent4.putExtra("android.intent.extra.STREAM", PdfShareUtils.getFileUri(saveToFile));
                            activity13.startActivity(Intent.createChooser(intent4, (CharSequence)activity13.getString(R.string.compartilhar)));
                        }
                        catch (Exception ex8) {
                            ex8.printStackTrace();
                        }
                    }
                }
                else {
                    // Printing with no installments stops with a toast before any printer check.
                    if (boletoImageBuilder.items.size() == 0) {
                        SqlBuilder.showToast(VMApp.currentApp, R.string.nao_existem_parcelas_para_imprimir, VMApp.currentApp.getApplicationContext(), 1);
                        dialogInterface.dismiss();
                        return;
                    }
                    // When no printer is available, nothing is printed and no message is shown;
                    // the dialog just closes.
                    if (PrinterCheck.isAvailable(activity13)) {
                        Toast.makeText(VMApp.currentApp.getApplicationContext(), (CharSequence)VMApp.currentApp.getString(R.string.imprimindo), Toast.LENGTH_LONG).show();
                        final Intent intent5 = new Intent();
                        intent5.setAction("action_print_bitmap");
                        // The copies value travels under the "nro_linhas_avanco_fim" extra, and
                        // the image is saved again for printing, separately from the share path.
                        intent5.putExtra("nro_linhas_avanco_fim", boletoImageBuilder.copies);
                        final File saveToFile2 = boletoImageBuilder.saveToFile();
                        if (saveToFile2 != null) {
                            intent5.putExtra("file", saveToFile2.getAbsolutePath());
                            // The print intent is queued to the device worker instead of being
                            // started directly, so printing happens outside this click.
                            BtDeviceWorker.enqueue(intent5);
                        }
                    }
                }
                dialogInterface.dismiss();
                return;
            default:
                // Reached for every kind outside 0 to 28. The clicked position picks the site
                // access from the payload list.
                final SiteAccess siteAccess = (SiteAccess) ((List) this.payload).get(i);
                final ActionSheetState actionSheetState = (ActionSheetState)((com.bumptech.glide.ScreenHolder)this.target).d;
                // With no action sheet state there is nothing to update, and the dialog just
                // closes.
                if (actionSheetState != null) {
                    if (siteAccess.isWebLinked()) {
                        try {
                            final ArrayList<Long> list8 = new ArrayList<Long>();
                            for (final Salesperson salesperson6 : (List<Salesperson>) actionSheetState.items) {
                                // Sellers already on this access are skipped, so only changes
                                // produce jobs.
                                if (salesperson6.accessId == siteAccess.idAccess) {
                                    continue;
                                }
                                final long access = SellerSyncRecord.setAccess(siteAccess, salesperson6);
                                // setAccess returns a job id; zero or negative means no job, and
                                // the seller is left out of the list.
                                if (access <= 0L) {
                                    continue;
                                }
                                list8.add(access);
                            }
                            final SyncJobList createJobList5 = SyncJobList.createJobList();
                            createJobList5.addAllIds(list8);
                            createJobList5.enqueueIfPending();
                        }
                        catch (Exception ex9) {
                            // An exception shows its message, and job ids gathered before it are
                            // not enqueued.
                            PdfShareUtils.showMessage((Context)actionSheetState.activity, ex9.getMessage());
                        }
                        // The action mode is finished even after an error, because this runs after
                        // the try block.
                        final ActionMode actionMode = actionSheetState.actionMode;
                        if (actionMode != null) {
                            actionMode.finish();
                        }
                    }
                    else {
                        // An access not linked to the web is refused with a message naming its
                        // description, and no seller is changed.
                        PdfShareUtils.showMessage((Context)actionSheetState.activity, actionSheetState.activity.getString(R.string.acesso_s_nao_integrado, new Object[] { siteAccess.description }));
                    }
                }
                dialogInterface.dismiss();
        }
    }
}
