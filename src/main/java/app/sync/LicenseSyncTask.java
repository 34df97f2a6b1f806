/*
 * Runs a background data sync behind a progress dialog. It checks network, server health and the
 * current user's area ids, and checks the license state with the server unless an update is
 * forced. It then builds an ordered list of per-table sync steps and runs those whose flag bit is
 * set in the requested mask. doInBackground reads its inputs from the SyncDialog holder and
 * reports only through resultCode and errorMessage. onPreExecute resets the dialog,
 * onProgressUpdate shows status text, and onPostExecute turns resultCode into the dialog's title,
 * message, icon and button states.
 */
package app.sync;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import app.adapter.ValueCallback;
import app.db.Company2;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.ReportConfig;
import app.db.Salesperson;
import app.db.SiteAccess;
import app.dialog.ConfirmDialogBuilder;
import app.finan.handlers.ActionClickListener2;
import app.finan.handlers.DispatchAdapter;
import app.sync2.ApiClient;
import app.ui.LookupCache;
import app.ui2.Constants;
import app.ui2.PdfShareUtils;
import app.ui2.SessionProvider;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public final class LicenseSyncTask extends AsyncTask {
    /**
     * Outcome set by doInBackground and read by onPostExecute on the UI thread. 10 means success,
     * 20 means nothing to update and 30 means a step reported errors. 70 means no network, 75
     * means the server check failed, and 90 means a failed check that explains itself in
     * errorMessage. Any value other than 10 or 20 gets the error layout.
     */
    public int resultCode;
    /**
     * Dialog shared by the background and UI callbacks; it supplies the session, sync mask, batch
     * values and every view this task updates.
     */
    public final SyncDialog holder;
    /**
     * Shown only for resultCode 90, placed before the seller details. It can end up null when a
     * failed license request throws an exception with no message.
     */
    public String errorMessage = "";

    public LicenseSyncTask(SyncDialog syncDialog) {
        this.holder = syncDialog;
    }

    /**
     * Static bridge so code holding this task can reach publishProgress. The values arrive in
     * onProgressUpdate, which casts them to a String array of one or two entries.
     */
    public static void publishUpdate(LicenseSyncTask task, Object[] values) {
        task.publishProgress(values);
    }

    @Override
    public final Object doInBackground(Object[] params) {
        SyncDialog holder = this.holder;
        // Sent as a one-element String array, so onProgressUpdate shows it without a detail
        // suffix.
        publishProgress(new String[]{holder.activity.getString(R.string.verificando_a_licen_a)});
        // Dispatcher bound to this task instance; the shared ConfirmDialogBuilder below carries it
        // to every sync step.
        DispatchAdapter listener = new DispatchAdapter(this, 29);
        SyncContext syncContext = new SyncContext();
        syncContext.pendingList = new ArrayList<>();
        SessionProvider session = holder.syncContext;
        syncContext.session = session;
        // SyncContext and ConfirmDialogBuilder point at each other (syncContext.task and
        // task.syncContext). Any step given only the task can therefore reach the session, the
        // database and the API client.
        ConfirmDialogBuilder task = new ConfirmDialogBuilder();
        syncContext.task = task;
        task.apiClient = new ApiClient();
        task.database = DatabaseHelper.getInstance(holder.activity);
        task.dispatcher = listener;
        task.syncContext = syncContext;
        Salesperson.getCurrentOrDefault().flagSinc.equals("S");
        // holder.syncSession is set before any early return, so onPostExecute can read its task
        // whatever the result.
        holder.syncSession = syncContext;
        // retryCount serves as the bitmask of syncs to run. endTime later feeds the product
        // and product-image syncs, and startTime feeds CompanySync.
        syncContext.retryCount = holder.syncStep;
        // WorkAreaSync.loadLocalRecords reads this flag and, when it is true, labels every local
        // record CHANGED.
        task.forceUpdate = holder.syncRunning;
        // current and previous become OrderSync's startDate and endDate further down.
        syncContext.current = holder.remoteBatch;
        syncContext.previous = holder.localBatch;
        syncContext.startTime = holder.startedAt;
        syncContext.endTime = holder.finishedAt;
        // On each early return no sync step runs and only resultCode (plus errorMessage for 90)
        // reaches onPostExecute.
        if (!AppUtils.isNetworkConnected()) {
            this.resultCode = 70;
            return null;
        }
        try {
            // Any exception thrown by the health check is reported as 75, separately from the
            // no-network case (70).
            AppUtils.checkServerHealth();
        }
        catch (Exception ex) {
            this.resultCode = 75;
            return null;
        }
        // Both area ids of the current user must be non-zero; either check failing gives 90 with
        // its own message.
        if (session.getCurrentUser().agentId == 0) {
            this.resultCode = 90;
            this.errorMessage = "Area geral n\u00e3o pode ser zero";
            return null;
        }
        if (session.getCurrentUser().attachmentCount == 0) {
            this.resultCode = 90;
            this.errorMessage = "Area de trabalho n\u00e3o pode ser zero";
            return null;
        }
        // the license state is only checked when the update is not forced
        if (!holder.syncRunning) {
            String error = null;
            boolean loaded = false;
            try {
                Object lock = ApiClient.LOCK;
                // Asks "ags/<agentId>" for the agent record, passing uid and token taken from the
                // session. A null response, a false OK flag or any exception leaves loaded false
                // with the reason in error. Only a successful object is loaded into the session
                // config.
                JSONObject response = ApiClient.fetchJsonObject(ApiClient.apiBaseBuilder().appendPath("ags")
                        .appendPath(String.valueOf(session.getCurrentUser().agentId)).appendQueryParameter("uid", session.getSession().documentNumber)
                        .appendQueryParameter("token", session.getSession().phone).build().toString());
                if (response == null) {
                    error = VMApp.currentApp.getString(R.string.n_o_foi_possivel_verificar_os_dados);
                } else if (!response.optBoolean(ApiClient.OK_VALUE)) {
                    error = response.optString(ApiClient.MSG_KEY);
                } else {
                    JSONObject jSONObject = response.getJSONObject(ApiClient.OBJECT_KEY);
                    session.getConfig().loadFromJson(jSONObject);
                    loaded = true;
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                error = e.getMessage();
            }
            if (!loaded) {
                this.resultCode = 90;
                this.errorMessage = error;
                return null;
            }
            // Once the config is loaded, only a syncStatus of "P" lets the sync go on. Any other
            // value gives 20, which onPostExecute shows as "already up to date".
            if (!session.getConfig().syncStatus.equals("P")) {
                this.resultCode = 20;
                return null;
            }
        }
        // This is the same context built above, since holder.syncSession was set to it.
        SyncContext activeContext = holder.syncSession;
        ConfirmDialogBuilder activeTask = activeContext.task;
        boolean success;
        try {
            // Each step is registered under the "SiteComparaRev" key with its class name.
            // cancelTask clears that key only when the whole run ends without an exception.
            PdfShareUtils.startTask("SiteComparaRev", SyncContext.class.getCanonicalName());
            LookupCache.getInstance();
            Company2 config = ((SyncContext) activeTask.syncContext).session.getConfig();
            // The LookupCache singleton gets the config, profile and database before any step
            // runs, so steps reading it see the current session.
            LookupCache.instance.companyRef = config;
            CompanyProfile currentUser = ((SyncContext) activeTask.syncContext).session.getCurrentUser();
            LookupCache cache = LookupCache.instance;
            cache.profileRef = currentUser;
            cache.database = (DatabaseHelper) activeTask.database;
            ArrayList syncs = activeContext.pendingList;
            SyncTask workAreaSync = new WorkAreaSync();
            PdfShareUtils.startTask("SiteComparaRev", WorkAreaSync.class.getCanonicalName());
            // lastId acts as the step's flag bit in the mask. The list order below is the run
            // order, not the bit order; for example, the 128 step is added before the 64 step.
            workAreaSync.lastId = 1;
            workAreaSync.context = activeTask;
            syncs.add(workAreaSync);
            SyncTask accessSync = new AccessSyncTask();
            PdfShareUtils.startTask("SiteComparaRev", AccessSyncTask.class.getCanonicalName());
            accessSync.lastId = 4;
            accessSync.context = activeTask;
            syncs.add(accessSync);
            SyncTask paramsSync = new ParamsSiteSync();
            PdfShareUtils.startTask("SiteComparaRev", ParamsSiteSync.class.getCanonicalName());
            paramsSync.lastId = 16;
            paramsSync.context = activeTask;
            syncs.add(paramsSync);
            SyncTask paymentConditionSync = new PaymentConditionSync();
            PdfShareUtils.startTask("SiteComparaRev", PaymentConditionSync.class.getCanonicalName());
            paymentConditionSync.lastId = 128;
            paymentConditionSync.context = activeTask;
            syncs.add(paymentConditionSync);
            SyncTask billingMethodSync = new BillingMethodSync();
            PdfShareUtils.startTask("SiteComparaRev", BillingMethodSync.class.getCanonicalName());
            billingMethodSync.lastId = 64;
            billingMethodSync.context = activeTask;
            syncs.add(billingMethodSync);
            SyncTask marcasSync = new MarcasSync();
            PdfShareUtils.startTask("SiteComparaRev", MarcasSync.class.getCanonicalName());
            marcasSync.lastId = 32;
            marcasSync.context = activeTask;
            syncs.add(marcasSync);
            SyncTask categorySync = new CategorySync();
            PdfShareUtils.startTask("SiteComparaRev", CategorySync.class.getCanonicalName());
            categorySync.lastId = 524288;
            categorySync.context = activeTask;
            syncs.add(categorySync);
            // Products start with empty brand and category caches and a forced update, and take
            // endTime as the material web id.
            ProductSync productSync = new ProductSync();
            productSync.brandCache = new HashMap<>();
            productSync.categoryCache = new HashMap<>();
            PdfShareUtils.startTask("SiteComparaRev", ProductSync.class.getCanonicalName());
            productSync.lastId = 256;
            productSync.context = activeTask;
            productSync.materialWebId = activeContext.endTime;
            productSync.forceUpdate = true;
            syncs.add(productSync);
            SyncTask priceTableSync = new PriceTableSync();
            PdfShareUtils.startTask("SiteComparaRev", PriceTableSync.class.getCanonicalName());
            priceTableSync.lastId = 512;
            priceTableSync.context = activeTask;
            syncs.add(priceTableSync);
            PriceTableRevSync priceTableRevSync = new PriceTableRevSync();
            PdfShareUtils.startTask("SiteComparaRev", PriceTableRevSync.class.getCanonicalName());
            priceTableRevSync.lastId = 1024;
            // This step receives the task through parentContext rather than context.
            priceTableRevSync.parentContext = activeTask;
            syncs.add(priceTableRevSync);
            // CompanySync and OrderSync are built from the task and get no lastId here, so their
            // flag is whatever their own code sets.
            CompanySync companySync = CompanySync.create(activeTask);
            companySync.companyWebId = activeContext.startTime;
            companySync.forceUpdate = true;
            syncs.add(companySync);
            SyncTask walletSync = new WalletSync();
            PdfShareUtils.startTask("SiteComparaRev", WalletSync.class.getCanonicalName());
            walletSync.lastId = 131072;
            walletSync.context = activeTask;
            syncs.add(walletSync);
            ProdutoImagensSync produtoImagensSync = new ProdutoImagensSync();
            PdfShareUtils.startTask("SiteComparaRev", ProdutoImagensSync.class.getCanonicalName());
            produtoImagensSync.enabled = true;
            produtoImagensSync.lastId = 4096;
            produtoImagensSync.context = activeTask;
            produtoImagensSync.materialId = activeContext.endTime;
            syncs.add(produtoImagensSync);
            OrderSync orderSync = new OrderSync(activeTask);
            orderSync.startDate = activeContext.current;
            orderSync.endDate = activeContext.previous;
            syncs.add(orderSync);
            SyncTask cartSync = new CartSync();
            PdfShareUtils.startTask("SiteComparaRev", CartSync.class.getCanonicalName());
            cartSync.lastId = 262144;
            cartSync.context = activeTask;
            syncs.add(cartSync);
            // only the syncs whose flag is contained in the mask are run
            for (int i = 0; i < syncs.size(); i++) {
                SyncTask sync = (SyncTask) syncs.get(i);
                int mask = activeContext.retryCount;
                // A step runs when all of its flag bits are already in the mask. With mask 21
                // (1+4+16), flag 4 gives 4|21 = 21 and runs. Flag 64 gives 64|21 = 85 and is
                // skipped.
                if ((sync.lastId | mask) == mask) {
                    sync.getTitle();
                    // An exception from any step jumps to the catch below and stops every later
                    // step in the list.
                    sync.sync();
                }
            }
            // Steps report problems in task.messages, and only an empty list counts as success. In
            // that case the profile's sync status is cleared both in memory and in its "perfis"
            // row, so the next license check no longer sees "P".
            boolean empty = ((ArrayList) activeTask.messages).isEmpty();
            if (empty) {
                Company2 profileConfig = activeContext.session.getConfig();
                profileConfig.syncStatus = "";
                ContentValues values = new ContentValues();
                values.put("status_sinc", "");
                SQLiteDatabase writableDatabase = DatabaseHelper.getDefaultInstance().getWritableDatabase();
                writableDatabase.update("perfis", values, "idperfil=?", new String[]{String.valueOf(profileConfig.id)});
            }
            PdfShareUtils.cancelTask("SiteComparaRev");
            success = empty;
        }
        catch (Exception exception) {
            int color = PdfShareUtils.blueColor;
            // A non-empty exception message is added to errors, then all errors are copied into
            // messages, which onPostExecute lists for code 30.
            String message = exception.getMessage();
            if (!TextUtils.isEmpty(message)) {
                ((ArrayList) activeTask.errors).add(message);
            }
            ((ArrayList) activeTask.messages).addAll((ArrayList) activeTask.errors);
            success = false;
        }
        // 10 only when no step left a message; otherwise 30.
        this.resultCode = success ? 10 : 30;
        return null;
    }

    @Override
    public final void onPostExecute(Object result) {
        // All four update kinds are announced on every outcome, failures included, before the
        // dialog is changed.
        ReportConfig.getInstance().notifyListeners(ReportConfig.DATA_UPDATED);
        ReportConfig.getInstance().notifyListeners(ReportConfig.LIST_UPDATED);
        ReportConfig.getInstance().notifyListeners(ReportConfig.PROFILE_UPDATED);
        ReportConfig.getInstance().notifyListeners(ReportConfig.SETTINGS_UPDATED);
        SyncDialog holder = this.holder;
        ListView errorList = holder.logList;
        Button closeButton = holder.okButton;
        Context context = holder.activity;
        holder.progressBar.setVisibility(View.INVISIBLE);
        try {
            int code = this.resultCode;
            TextView titleText = holder.line1Label;
            ImageView statusIcon = holder.okIcon;
            TextView messageText = holder.line2Label;
            View retryButton = holder.cancelButton;
            // Every code other than 10 or 20 shows the alert icon and enables only the retry
            // button. It also builds a details text for the code-specific message.
            if (code != 10 && code != 20) {
                statusIcon.setImageResource(R.drawable.img_alerta);
                statusIcon.setVisibility(View.VISIBLE);
                closeButton.setEnabled(false);
                retryButton.setEnabled(true);
                titleText.setText(R.string.ops_ocorreu_um_erro);
                String separator = Constants.SEPARATOR;
                // details is two separators and the seller label, then reference, name and team id
                // in parentheses, then a separator. After that come the access label, the id and
                // the name of the seller's access record; a missing record falls back to an empty
                // SiteAccess.
                String header = "".concat(separator).concat(separator).concat(context.getString(R.string.vendedor1));
                String sellerLine = header.concat(Salesperson.getCurrentOrDefault().reference + " " + Salesperson.getCurrentOrDefault().getNameOrDefault()
                        + " (" + Salesperson.getCurrentOrDefault().teamId + ") ").concat(separator);
                StringBuilder accessBuilder = new StringBuilder().append(context.getString(R.string.acesso));
                Salesperson seller = Salesperson.getCurrentOrDefault();
                SiteAccess.formatStrikethrough();
                long accessId = seller.accessId;
                SiteAccess siteAccess = DatabaseHelper.getDefaultInstance().loadAcesso(accessId);
                StringBuilder accessLine = accessBuilder.append((siteAccess == null ? new SiteAccess() : siteAccess).idAccess).append(" ");
                Salesperson seller2 = Salesperson.getCurrentOrDefault();
                SiteAccess.formatStrikethrough();
                long accessId2 = seller2.accessId;
                SiteAccess siteAccess2 = DatabaseHelper.getDefaultInstance().loadAcesso(accessId2);
                String details = sellerLine.concat(accessLine.append((siteAccess2 == null ? new SiteAccess() : siteAccess2).name).toString());
                // Each matching code puts its own text before details. A code matched by none of
                // these checks leaves line2Label with its earlier text.
                if (this.resultCode == 70) {
                    messageText.setText(context.getString(R.string.problemas_na_conexao_de_internet) + details);
                }
                if (this.resultCode == 75) {
                    messageText.setText(context.getString(R.string.a_sua_conex_o_limitada_poss_vel_que_voc_esta_em_uma_rede_bloqueios_tente_acessar_via_4g_ou_alguma_outra_rede_dispon_vel)
                            + details);
                }
                if (this.resultCode == 40) {
                    messageText.setText(context.getString(R.string.licenca_do_app_vencida) + details);
                }
                if (this.resultCode == 80) {
                    messageText.setText(context.getString(R.string.fa_a_login_com_o_menu_minha_conta) + details);
                }
                if (this.resultCode == 50) {
                    messageText.setText(context.getString(R.string.login_nro_licenca_nao_identificados) + details);
                }
                if (this.resultCode == 60) {
                    messageText.setText(context.getString(R.string.nao_foi_possivel_verificar_a_licenca) + details);
                }
                if (this.resultCode == 30) {
                    messageText.setText(context.getString(R.string.erro_ao_atualizar_os_dados) + details);
                    errorList.setVisibility(View.VISIBLE);
                    // For 30, the list shows a copy of task.messages. syncSession is set before
                    // any early return in doInBackground, and a null task clears the list's
                    // adapter.
                    ConfirmDialogBuilder task = holder.syncSession.task;
                    ArrayAdapter adapter;
                    if (task == null) {
                        adapter = null;
                    } else {
                        ArrayList list = new ArrayList<>();
                        list.addAll((ArrayList) task.messages);
                        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, list);
                    }
                    errorList.setAdapter(adapter);
                }
                if (this.resultCode == 90) {
                    messageText.setText(this.errorMessage + details);
                }
            } else if (code == 20) {
                closeButton.setEnabled(true);
                retryButton.setEnabled(false);
                closeButton.setText(R.string.fechar);
                titleText.setText(R.string.todos_os_cadastros_ja_estao_atualizados);
                messageText.setText("");
            } else {
                closeButton.setEnabled(true);
                retryButton.setEnabled(false);
                closeButton.setText(R.string.fechar);
                titleText.setText(R.string.pronto);
                messageText.setText(R.string.atualizacao_finalizada);
                statusIcon.setImageResource(R.drawable.ok_sign);
                statusIcon.setVisibility(View.VISIBLE);
                // The callback fires only after a full successful sync (10), not for 20.
                ValueCallback callback = holder.syncState;
                if (callback != null) {
                    callback.onValue(null);
                }
            }
        }
        finally {
            // Set in finally so the close button gets its listener even if building the error text
            // throws.
            closeButton.setOnClickListener(new ActionClickListener2(this, 23));
        }
        // autoClose dismisses the dialog only for the two success codes; errors stay on screen.
        if (holder.autoClose && (this.resultCode == 10 || this.resultCode == 20)) {
            holder.dialog.dismiss();
        }
    }

    @Override
    public final void onPreExecute() {
        // Resets the dialog before the background work. The list and icons are hidden and both
        // buttons stay disabled until onPostExecute enables one.
        SyncDialog holder = this.holder;
        holder.logList.setVisibility(View.GONE);
        holder.okButton.setEnabled(false);
        holder.cancelButton.setEnabled(false);
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.okIcon.setVisibility(View.INVISIBLE);
        holder.infoIcon.setVisibility(View.INVISIBLE);
        holder.line1Label.setText(R.string.verificando);
        holder.line2Label.setText(R.string.favor_aguarde);
    }

    @Override
    public final void onProgressUpdate(Object[] values) {
        String[] messages = (String[]) values;
        SyncDialog holder = this.holder;
        holder.line1Label.setText(R.string.sincronizando);
        TextView messageText = holder.line2Label;
        messageText.setText(messages[0]);
        // A second entry is shown after the first, cut to 10 characters plus "..."; for example,
        // "ABCDEFGHIJKL" becomes "ABCDEFGHIJ...". If that fails, for instance on a null entry,
        // only the first message stays.
        if (messages.length == 2) {
            try {
                if (!messages[1].isEmpty()) {
                    String detail = messages[1];
                    String shortDetail = detail.substring(0, Math.min(detail.length(), 10)) + "...";
                    messageText.setText(messages[0] + " " + shortDetail);
                }
            }
            catch (Exception e) {
                // the detail text is optional
            }
        }
    }
}
