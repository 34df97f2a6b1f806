/*
 * Routes callbacks from several Android, Google Play services and Firebase APIs to screens and
 * helper objects. One instance implements seven callback interfaces, and the kind given to the
 * constructor picks the branch that runs against target, which each branch casts to the class it
 * needs. Kind and target never change after construction, so a kind paired with the wrong target
 * fails with ClassCastException only when the callback fires. Kind numbers are shared across
 * methods. Each switching method tests only its own values and sends every other value to its
 * default branch, so an unexpected kind still runs that default.
 */
package app.report;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.google.android.datatransport.Transformer;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer;
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy;
import com.google.firebase.crashlytics.internal.CrashlyticsRemoteConfigListener;
import com.google.firebase.crashlytics.internal.RemoteConfigDeferredProxy;
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator;
import com.google.firebase.crashlytics.internal.common.Utils;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.Transaction;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.google.firebase.sessions.EventGDTLogger;
import com.google.firebase.sessions.SessionEvent;
import com.lannotro.backup.google.GDriveConfigurarActivity;
import com.lannotro.backup.google.GDriveRestoreActivity;
import com.lannotro.backup.google.ImportCatalogoActivity;
import com.lannotro.backup.google.ImportCatalogoFileActivity;
import com.lannotro.backup.google.RestoreFileActivity;
import com.lannotro.vendas.ConfigAgendaActivity;
import com.lannotro.vendas.ConfigBluetoothActivity;
import com.lannotro.vendas.ConfigOpcoesGeraisActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.ActivityVendaDetalhe;
import com.lannotro.vendas.drawer.HomeDoctoLotesEntradaActivity;
import com.lannotro.vendas.drawer.HomeEmpresaEdicaoActivity;
import com.lannotro.vendas.drawer.HomeEntradaNFeFragment;
import com.lannotro.vendas.drawer.HomeImagemEdicaoActivity;
import com.lannotro.vendas.drawer.HomeListasEnvioOpcoesActivity;
import com.lannotro.vendas.drawer.HomeLstVendasSinteticoFragment;
import com.lannotro.vendas.drawer.HomeProdutoEdicaoActivity;
import com.lannotro.vendas.drawer.HomeUsuarioEdicaoActivity;
import com.lannotro.vendas.drawer.OFXReaderActivity;
import com.lannotro.vendas.widget.BtDeviceWorker;

import app.adapter.IndexedCallback;
import app.adapter.ValueCallback;
import app.license.billing.LicenseBillingManager;
import app.boleto.PrintController;
import app.db.Installment;
import app.db.SalesDocument2;
import app.db.SalesOrder2;
import app.sync.DialogActionListener;
import app.ui2.DialogClickHandler2;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;
import app.ui3.DialogController;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** Implements several callback interfaces; {@code kind} selects which behaviour runs on {@code target}. */
public final class ActivityCallbackDispatcher
        implements IndexedCallback, ActivityResultCallback, SynchronizationGuard.CriticalSection,
                   Deferred.DeferredHandler, Transformer, ValueCallback, Continuation {
    /**
     * Read by every switching method. A number a method does not list falls into that method's
     * default branch. For example, kind 1 passed to execute runs the WorkInitializer branch.
     */
    public final int kind;
    /**
     * Held as Object and cast inside each branch. Nothing checks its type beforehand, so the
     * instance's creator must pair it with a matching kind.
     */
    public final Object target;
    /**
     * Stores both values without validation; every later call depends on this pairing.
     */
    public ActivityCallbackDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
    @Override
    public void onActivityResult(Object arg0) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 1: {
                    ActivityResult result = (ActivityResult) arg0;
                    final int DEFAULT_INT = HomeDoctoLotesEntradaActivity.DEFAULT_INT;
                    HomeDoctoLotesEntradaActivity _this =
                            (HomeDoctoLotesEntradaActivity) target;
                    // Only RESULT_OK reloads; any other result code leaves the screen's data as it
                    // was.
                    if (result.mResultCode == Activity.RESULT_OK) {
                        _this.loadData();
                    }
                    return;
                }
            case 22: {
                    ActivityResult result = (ActivityResult) arg0;
                    final int NO_FLAGS = GDriveConfigurarActivity.NO_FLAGS;
                    GDriveConfigurarActivity _this =
                            (GDriveConfigurarActivity) target;
                    // The result code is not checked here. Any failure is raised by getResult as
                    // ApiException, so every failure path ends in the catch below.
                    Task<GoogleSignInAccount> signedInAccountTask = GoogleSignIn.getSignedInAccountFromIntent(result.mData);
                    try {
                        final GoogleSignInAccount account = signedInAccountTask.getResult(ApiException.class);
                        // Neither call runs if getResult throws, so a failed sign-in leaves the
                        // backup button unchanged.
                        _this.handleSignedInAccount(account);
                        _this.updateBackupButton();
                    }
                    catch (final ApiException error) {
                        String errMsg = error.getMessage();
                        // Falls back to the generic error string when the exception has no
                        // message, so a shown dialog always has text.
                        if (errMsg == null || errMsg.isEmpty()) {
                            errMsg = _this.getString(R.string.erro);
                        }
                        final int DEFAULT_FLAGS = PdfShareUtils.DEFAULT_FLAGS;
                        // 12501 = SIGN_IN_CANCELLED (ignorar)
                        final int SIGN_IN_CANCELLED = 12501;
                        if (error.getStatusCode() != SIGN_IN_CANCELLED) {
                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(_this);
                            dialogBuilder.setMessage(errMsg);
                            dialogBuilder.setNeutralButton(android.R.string.ok, null);
                            dialogBuilder.show();
                        }
                    }
                    return;
                }
            case 7: {
                    Uri uri = (Uri) arg0;
                    final int defaultValue = HomeUsuarioEdicaoActivity.defaultValue;
                    HomeUsuarioEdicaoActivity _this =
                            (HomeUsuarioEdicaoActivity) target;
                    // A null Uri is ignored, so backing out of the picker starts no crop.
                    if (uri != null) {
                        _this.cropImage(uri);
                    }
                    return;
                }
            case 2: {
                    Uri uri = (Uri) arg0;
                    final int DEFAULT_ID = HomeEmpresaEdicaoActivity.DEFAULT_ID;
                    HomeEmpresaEdicaoActivity _this =
                            (HomeEmpresaEdicaoActivity) target;
                    if (uri != null) {
                        _this.startCrop(uri);
                    }
                    return;
                }
            case 3: {
                    ActivityResult result = (ActivityResult) arg0;
                    final int DEFAULT_VALUE = HomeEntradaNFeFragment.DEFAULT_VALUE;
                    Activity _this = (HomeEntradaNFeFragment) target;
                    // The result code, the intent, its Uri and the cached copy must all be
                    // present. Any missing one ends the branch with no message.
                    if (result.mResultCode == Activity.RESULT_OK) {
                        Uri uri;
                        Intent data;
                        data = result.mData;
                        if (data != null) {
                            uri = data.getData();
                            if (uri != null) {
                                // The picked content is copied to a local File so the parser can
                                // open it by absolute path. A null return ends the branch
                                // silently.
                                java.io.File file = SalesUtils.copyUriToCache(_this, uri);
                                if (file != null) {
                                    // dlg serves as a holder: its fields carry the dialog's
                                    // TextViews whatever their names, and state later carries the
                                    // parsed document.
                                    final DialogController dlg = new DialogController();
                                    final AlertDialog.Builder builder = new AlertDialog.Builder(_this);
                                    dlg.builder = builder;
                                    View view2 = _this.getLayoutInflater().inflate(R.layout.docto_nfe_dialog, null);
                                    builder.setView(view2);
                                    dlg.address = (TextView) view2.findViewById(R.id.txt_nfe_numero_nf);
                                    dlg.context = (TextView) view2.findViewById(R.id.txt_nfe_dt_emissao);
                                    // The value view is kept in a local variable because no field
                                    // of dlg holds it.
                                    final TextView valueView = (TextView) view2.findViewById(R.id.txt_nfe_vlr_nf);
                                    dlg.neighborhood = (TextView) view2.findViewById(R.id.txt_nfe_razao_social);
                                    dlg.complement = (TextView) view2.findViewById(R.id.txt_nfe_fantasia);
                                    dlg.city = (TextView) view2.findViewById(R.id.txt_nfe_cnpj);
                                    // The positive-button handler receives the same dlg object
                                    // that is filled in below, so it shares the views and the
                                    // state set later.
                                    builder.setPositiveButton(android.R.string.ok, new DialogClickHandler2(20, dlg, _this));
                                    builder.setNegativeButton(android.R.string.cancel, new DialogActionListener(17));
                                    builder.setTitle(VMApp.currentApp.getString(R.string.dados_da_nota));
                                    try {
                                        // Parsing happens after the buttons are wired but before
                                        // show, so the dialog opens only when parsing succeeds.
                                        final Dispatcher nfeReader = new Dispatcher();
                                        nfeReader.parseNfe(file.getAbsolutePath());
                                        // A key that is not 44 characters only triggers a message,
                                        // and processing continues. A key shorter than 22
                                        // characters makes the substring below throw; the catch
                                        // takes that exception and the dialog does not open.
                                        if (((SalesDocument2) nfeReader.target).code.length() != 44) {
                                            PdfShareUtils.showMessage(_this, VMApp.currentApp.getString(R.string.chave_invalida));
                                        }
                                        // positions 20-22 of the access key hold the document model
                                        String mod = ((SalesDocument2) nfeReader.target).code.substring(20, 22);
                                        List<String> documentosAceitos = Arrays.asList("55", "65");
                                        // Exact string match, so a model of "55" or "65" passes
                                        // and anything else shows a message and stops before the
                                        // fields are filled.
                                        if (!documentosAceitos.contains(mod)) {
                                            PdfShareUtils.showMessage(_this, String.format(VMApp.currentApp.getString(R.string.o_modelo_s_da_nota_nao_corresponde_a_uma_nfe_processo_cancelado), mod));
                                            return;
                                        }
                                        ((TextView) dlg.address).setText(((SalesDocument2) nfeReader.target).status);
                                        ((TextView) dlg.context).setText(SalesUtils.formatDate(((SalesDocument2) nfeReader.target).date));
                                        valueView.setText(PdfShareUtils.formatCurrency(((SalesDocument2) nfeReader.target).grandTotal));
                                        ((TextView) dlg.neighborhood).setText(((SalesDocument2) nfeReader.target).docTitle);
                                        ((TextView) dlg.complement).setText("");
                                        ((TextView) dlg.city).setText(((SalesDocument2) nfeReader.target).customer);
                                        // Assigned last, so state is only set once every view has
                                        // been filled without an exception.
                                        dlg.state = (SalesDocument2) nfeReader.target;
                                    }
                                    catch (final Exception err2) {
                                        // Catches exceptions from parsing, the substring and the
                                        // formatting calls. The stack trace is printed, a generic
                                        // error is shown, and the dialog stays closed.
                                        err2.printStackTrace();
                                        PdfShareUtils.showMessage(_this, VMApp.currentApp.getString(R.string.erro));
                                        return;
                                    }
                                    // Shown only when parsing succeeded.
                                    builder.show();
                                }
                            }
                        }
                    }
                    return;
                }
            case 4: {
                    Uri uri = (Uri) arg0;
                    final int DEFAULT_ID = HomeImagemEdicaoActivity.DEFAULT_ID;
                    HomeImagemEdicaoActivity _this =
                            (HomeImagemEdicaoActivity) target;
                    if (uri != null) {
                        _this.startCrop(uri);
                    }
                    return;
                }
            case 5: {
                    ActivityResult result = (ActivityResult) arg0;
                    final int NO_FLAGS = HomeListasEnvioOpcoesActivity.NO_FLAGS;
                    HomeListasEnvioOpcoesActivity _this =
                            (HomeListasEnvioOpcoesActivity) target;
                    // Same chain of checks as kind 3: each of result code, intent, Uri and cached
                    // file must be present, or nothing happens.
                    if (result.mResultCode == Activity.RESULT_OK) {
                        Uri uri;
                        Intent data;
                        data = result.mData;
                        if (data != null) {
                            uri = data.getData();
                            if (uri != null) {
                                File file = SalesUtils.copyUriToCache(_this, uri);
                                if (file != null) {
                                    // lastIndexOf finds the final separator, so for a name holding
                                    // several separators only the part after the last one is
                                    // compared. A result of -1 means there is no separator, and
                                    // the message then includes the file name.
                                    int posicaoSufixo = file.getName().lastIndexOf(app.ui2.Constants.EXT_SEPARATOR);
                                    if (posicaoSufixo == -1) {
                                        PdfShareUtils.showMessage(_this, VMApp.currentApp.getString(R.string.somente_aquivos_de_imagens_planilhas_documentos_ou_pdf_podem_ser_enviados) + " " + file.getName());
                                    }
                                    else {
                                        // The file is accepted only when its ending equals one of
                                        // these eight entries.
                                        final String[] tiposImportadosIndisponiveis = {app.ui2.Constants.EXT_1, app.ui2.Constants.EXT_2, app.ui2.Constants.EXT_3, app.ui2.Constants.EXT_4, app.ui2.Constants.EXT_5, app.ui2.Constants.EXT_6, app.ui2.Constants.EXT_7, app.ui2.Constants.EXT_8};
                                        // The substring keeps the separator itself. extensao
                                        // therefore starts with it and must equal one entry
                                        // exactly, including case, because List.contains uses
                                        // String.equals.
                                        String extensao = file.getName().substring(posicaoSufixo);
                                        if (!Arrays.asList(tiposImportadosIndisponiveis).contains(extensao)) {
                                            PdfShareUtils.showMessage(_this, VMApp.currentApp.getString(R.string.somente_aquivos_de_imagens_planilhas_documentos_ou_pdf_podem_ser_enviados));
                                        }
                                        else {
                                            // The shown text and saveParams.filePath are set together to
                                            // the same cached path.
                                            _this.textFile.setText(file.getAbsolutePath());
                                            _this.saveParams.filePath = file.getAbsolutePath();
                                        }
                                    }
                                }
                            }
                        }
                    }
                    return;
                }
            case 23: {
                    ActivityResult result = (ActivityResult) arg0;
                    final int NO_FLAGS = GDriveRestoreActivity.NO_FLAGS;
                    GDriveRestoreActivity _this =
                            (GDriveRestoreActivity) target;
                    // Needs both RESULT_OK and an intent. The picked Uri is passed as the data of
                    // the intent that opens RestoreFileActivity.
                    if (result.mResultCode == Activity.RESULT_OK && result.mData != null) {
                        final Uri uri = result.mData.getData();
                        if (uri != null) {
                            Intent intent = new Intent(_this, RestoreFileActivity.class);
                            intent.setData(uri);
                            _this.startActivity(intent);
                        }
                    }
                    return;
                }
            case 8: {
                    ActivityResult result = (ActivityResult) arg0;
                    final int NO_FLAGS = OFXReaderActivity.NO_FLAGS;
                    OFXReaderActivity _this =
                            (OFXReaderActivity) target;
                    // Unlike kind 23 and the default, the Uri is not null-checked, so processUri
                    // receives whatever getData returned.
                    if (result.mResultCode == Activity.RESULT_OK && result.mData != null) {
                        final Uri uri = result.mData.getData();
                        _this.processUri(uri);
                    }
                    return;
                }
            default: {
                    // Every kind not listed above lands here and casts target to
                    // ImportCatalogoActivity. The flow matches kind 23, but it opens
                    // ImportCatalogoFileActivity.
                    ActivityResult result = (ActivityResult) arg0;
                    final int NO_FLAGS = ImportCatalogoActivity.NO_FLAGS;
                    ImportCatalogoActivity _this =
                            (ImportCatalogoActivity) target;
                    if (result.mResultCode == Activity.RESULT_OK && result.mData != null) {
                        final Uri uri = result.mData.getData();
                        if (uri != null) {
                            Intent intent = new Intent(_this, ImportCatalogoFileActivity.class);
                            intent.setData(uri);
                            _this.startActivity(intent);
                        }
                    }
                    return;
                }
        }
    }
    @Override
    public Object apply(Object arg0) {
        return EventGDTLogger.a((EventGDTLogger) target, (SessionEvent) arg0);
    }
    /**
     * Also ignores kind and passes both arguments straight to handlePurchases on the target cast
     * to LicenseBillingManager.
     */
    public void b(com.android.billingclient.api.h_2 arg0, List arg1) {
        ((LicenseBillingManager) target).handlePurchases(arg0, arg1);
    }
    @Override
    public Object execute() {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 11: {
                    return Uploader.c((Uploader) target);
                }
            case 10: {
                    return ((ClientHealthMetricsStore) target).loadClientMetrics();
                }
            case 9: {
                    return ((EventStore) target).cleanUp();
                }
            default: {
                    return WorkInitializer.a((WorkInitializer) target);
                }
        }
    }
    @Override
    public void onIndexed(int arg0, Object arg1) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0: {
                    final int NONE = ActivityVendaDetalhe.NONE;
                    ActivityVendaDetalhe _this =
                            (ActivityVendaDetalhe) target;
                    if (arg0 == R.id.action_cadastro) {
                        SalesOrder2 doc = (SalesOrder2) arg1;
                        Intent _intent = new Intent(_this.getApplicationContext(), HomeProdutoEdicaoActivity.class);
                        // The product editor receives doc.timestamp under the key idmaterial, so
                        // whatever that field holds is the id the editor gets.
                        _intent.putExtra("idmaterial", doc.timestamp);
                        _this.startActivity(_intent);
                    }
                    return;
                }
            default: {
                    final int LOADER_ID = HomeLstVendasSinteticoFragment.LOADER_ID;
                    HomeLstVendasSinteticoFragment _this =
                            (HomeLstVendasSinteticoFragment) target;
                    if (arg0 == R.id.action_cadastro) {
                        Installment item = (Installment) arg1;
                        // The intent comes from createPedidoIntent with the installment's orderId
                        // added under idpedido.
                        Intent _intent = PdfShareUtils.createPedidoIntent(_this.getApplicationContext());
                        _intent.putExtra("idpedido", item.orderId);
                        _this.startActivity(_intent);
                    }
                    return;
                }
        }
    }
    @Override
    public void handle(Provider arg0) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 13: CrashlyticsNativeComponentDeferredProxy.b((CrashlyticsNativeComponentDeferredProxy) target, arg0); break;
            default: RemoteConfigDeferredProxy.a((CrashlyticsRemoteConfigListener) target, arg0); break;
        }
    }
    @Override
    public void onValue(Object arg0) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 27: {
                    final ConfigAgendaActivity _this =
                            (ConfigAgendaActivity) target;
                    if (_this.optionsList != null) {
                        _this.optionsList.invalidateViews();
                    }
                    return;
                }
            case 28: {
                    final ConfigBluetoothActivity _this =
                            (ConfigBluetoothActivity) target;
                    if (_this.listView != null) {
                        _this.listView.invalidateViews();
                    }
                    return;
                }
            case 26: {
                    // Two casts must hold here: target must be a DialogClickHandler3, and its own
                    // target a PrintController.
                    final DialogClickHandler3 _this =
                            (DialogClickHandler3) target;
                    final PrintController js = ((PrintController) _this.target);
                    Activity context = js.activity;
                    // The print intent is built from the PrintController and passed to
                    // BtDeviceWorker.enqueue.
                    BtDeviceWorker.enqueue(js.buildPrintIntent());
                    return;
                }
            default: {
                    final ConfigOpcoesGeraisActivity _this =
                            (ConfigOpcoesGeraisActivity) target;
                    if (_this.listView != null) {
                        _this.listView.invalidateViews();
                    }
                    return;
                }
        }
    }
    @Override
    public Object then(Task task) throws Exception {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 17: return FirebaseFirestore.b((FirebaseFirestore) target, task);
            case 18: return Query.a((Query) target, task);
            case 16: return Utils.b((CountDownLatch) target, task);
            case 19: return Transaction.a((Transaction) target, task);
            case 15: return SessionReportingCoordinator.b((SessionReportingCoordinator) target, task);
            default: return com.google.firebase.firestore.core.Transaction.a((com.google.firebase.firestore.core.Transaction) target, task);
        }
    }
}
