/*
 * Keeps sync jobs in the "jobs" and "jobs_itens" tables, reads them back, and sends pending jobs
 * in an order where records an item depends on go ahead of it. It also serves as a callback object
 * for many screens and draws boleto bitmaps. Each instance carries a kind and a target object.
 * Each callback switches on kind and casts target to the type that branch expects, so an instance
 * built with a target that does not match its kind throws ClassCastException. The static methods
 * share no state and reach the database through DatabaseHelper instances.
 */
package app.sync;

import android.app.Activity;
import android.content.ClipDescription;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import app.adapter.AddressCallback;
import app.adapter.DoneCallback;
import app.adapter.PairCallback;
import app.adapter.ResultListener;
import app.adapter.TextCallback;
import app.adapter.ToggleListener;
import app.adapter.ValueCallback;
import app.adapter.ValueListener;
import app.backup.RestoreClickListener;

import com.bumptech.glide.manager.RequestManagerFragment;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.ITFWriter;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dao.Conta;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import app.ui3.SheetActionHandler;
import app.ui3.BottomSheetHelper;
import app.ui3.EntryClickListener;
import app.ui3.DateRange;
import app.ui3.DateFilterClickListener;
import app.ui3.EventDialog;
import app.ui3.TitleDialog;
import app.ui3.TitleEditDialog;
import app.ui3.DialogClickListener3;
import app.ui3.PaymentClickListener;
import app.ui3.PaymentDialog;
import app.ui3.ClientFormClickListener;
import app.ui3.CategoryMenuListener;
import app.ui3.ProductSearchDialog;
import app.ui3.BiometricSupport;

import app.db.CompanyProfile;
import app.db.ClientData;
import app.db.Company;
import app.db.Category;
import app.db.DatabaseHelper;
import app.db.EntitySync;
import app.db.JobItem;
import app.db.Job;
import app.db.OrderItem2;
import app.db.Product;
import app.db.SalesOrder;
import app.db.SiteAccess;
import app.db.Valuation;
import app.db.Wallet;
import app.db.PriceTable;

import app.dialog.ConfirmDialogBuilder;
import app.core.SingletonHolder;
import app.dialog.DialogHolder;
import app.glide.FragmentTreeNode;
import app.glide.SupportManagerFragment;
import app.helpers.AppHelpers;
import app.home.HomeMenu;
import app.input.ContentInfoHolder;
import app.license.billing.LicenseBillingManager;
import app.report.BoletoData;
import app.report.OrderUtils;
import app.sales.callback.MultiPurposeHolder;
import app.sync2.ApiClient;
import app.tips.AppHelper;
import app.ui.ActionClickListener2;
import app.ui.CadastroRowAdapter;
import app.ui2.PdfShareUtils;

public final class JobSyncHelper implements FragmentTreeNode, HttpRequestInitializer, ToggleListener, ValueCallback, AddressCallback, PairCallback, ResultListener, ValueListener, TextCallback, SheetActionHandler, DoneCallback {
    /**
     * Chooses the branch each switch-based callback takes. The numbers set by the constructors
     * must match the branches in onResult, onText, onToggled, onPair, onValue, onValueChanged and
     * toString.
     */
    public final int kind;
    /**
     * The object the callbacks work on. It stays null for the int constructor unless the kind is
     * 9.
     */
    public Object target;

    /**
     * Takes the target and kind as given. The caller must pair them so that the callbacks' casts
     * succeed.
     */
    public JobSyncHelper(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    /**
     * Looks up the asset "bancos/<fileName>". createBoletoBitmap passes the bank code exactly as
     * it is as the file name, so the asset must be named that way. A missing or unreadable asset
     * is logged and gives a 1x1 bitmap, so callers never get null and can still scale it into a
     * Rect.
     */
    public static Bitmap loadBankLogo(String fileName) {
        AssetManager assets = VMApp.currentApp.getApplicationContext().getAssets();
        // try-with-resources closes the asset stream whether or not the decode succeeds.
        try (InputStream in = assets.open("bancos" + File.separator + fileName)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
    }

    /**
     * Validates a Job and writes it as one row of "jobs". A jobId of 0 inserts a new row, and any
     * other value updates the row with that _id. The checks throw AssertionError, which is an
     * Error and not an Exception, so the catch (Exception) in syncJobsFromIntent does not catch
     * them. A null typ or idField throws NullPointerException on isEmpty before any write.
     */
    public static void saveJob(Job job, SQLiteDatabase db) {
        if (job.empresaId == 0) {
            throw new AssertionError("idag nao pode ser zero");
        } else if (job.vendedorId == 0) {
            throw new AssertionError("idvendedor nao pode ser zero");
        } else if (job.userId == 0) {
            throw new AssertionError("idusuario nao pode ser zero");
        } else if (job.typ.isEmpty()) {
            throw new AssertionError("typ nao informado");
        } else if (job.idField.isEmpty()) {
            throw new AssertionError("action nao informado");
        } else {
            // Most field names differ from their columns (pageSize goes to idpedido, totalCount to
            // idempresa, keyValue to EXTRA, message to EXTRA_TEXT). readJob reverses this exact
            // mapping, so a column added or renamed here must change there too.
            ContentValues values = new ContentValues();
            values.put("idag", Long.valueOf(job.empresaId));
            values.put("idusuario", Long.valueOf(job.userId));
            values.put("idvendedor", Long.valueOf(job.vendedorId));
            values.put("idpedido", Long.valueOf(job.pageSize));
            values.put("idpedido_web", Long.valueOf(job.offset));
            values.put("idempresa", Long.valueOf(job.totalCount));
            values.put("idempresa_web", Long.valueOf(job.errorCount));
            values.put("idvendedor_cad", Long.valueOf(job.lastId));
            values.put("idvendedor_cad_web", Long.valueOf(job.lastCode));
            values.put("action", job.idField);
            values.put("msg_status", job.whereClause);
            values.put("progresso", Integer.valueOf(job.attempts));
            values.put("EXTRA", job.keyValue);
            values.put("EXTRA_WEB", job.extra);
            values.put("EXTRA_TEXT", job.message);
            values.put("EXTRA_TEXT_WEB", job.payload);
            values.put("chequed", Long.valueOf(job.version));
            values.put("p1", Long.valueOf(job.timeoutSeconds));
            values.put("p2", Long.valueOf(job.rowCount));
            values.put("sidjob", job.sessionId);
            values.put("l_time", Long.valueOf(job.createdTime));
            values.put("q_time", Long.valueOf(job.startTime));
            values.put("r_time", Long.valueOf(job.endTime));
            values.put("l_time_done", Long.valueOf(job.lastRun));
            values.put("r_time_done", Long.valueOf(job.doneTime));
            values.put("typ", job.typ);
            values.put("idjobsession", Long.valueOf(job.retryTime));
            values.put("idsessao", Long.valueOf(job.sentCount));
            // After an insert, the new row id is stored on the job, so saveJobItems and later
            // saves of the same object update that row instead of inserting again.
            long jobId = job.jobId;
            if (jobId == 0) {
                job.jobId = db.insertOrThrow("jobs", null, values);
            } else {
                db.update("jobs", values, "_id=?", new String[]{String.valueOf(jobId)});
            }
            // A job id of -1 ends in AssertionError. Any other id returns normally.
            if (job.jobId != -1) {
                return;
            }
            throw new AssertionError("Erro ao salvar o job");
        }
    }

    /**
     * Saves the parent job first so that it has a row id. Each item is then written with that id
     * as its job_id. The items' jobId and userId are overwritten from the job before validation,
     * so those two checks fail only when the job itself has 0 in them. Items with id 0 are
     * inserted and get their new id, and the rest update their row.
     */
    public static void saveJobItems(Job job, SQLiteDatabase db) {
        saveJob(job, db);
        Iterator it = job.items.iterator();
        while (true) {
            if (!it.hasNext()) {
                return;
            }
            JobItem item = (JobItem) it.next();
            item.jobId = job.jobId;
            item.userId = job.userId;
            if (item.jobId == 0) {
                throw new AssertionError("job_id fk  nao pode ser zero");
            } else if (item.action.isEmpty()) {
                throw new AssertionError("action nao informado");
            } else if (item.userId == 0) {
                throw new AssertionError("idusuario nao informado");
            } else {
                ContentValues values = new ContentValues();
                values.put("job_id", Long.valueOf(item.jobId));
                values.put("idusuario", Long.valueOf(item.userId));
                values.put("action", item.action);
                values.put("msg_status", item.msgStatus);
                values.put("extra", item.extra);
                values.put("extra_1", item.extra1);
                values.put("extra_2", item.extra2);
                values.put("extra_3", item.extra3);
                values.put("extra_web", item.extraWeb);
                values.put("desc", item.desc);
                values.put("q_time", Long.valueOf(item.qTime));
                // The insert id is written back to the item so a second save of the same list
                // updates instead of duplicating.
                if (item.id == 0) {
                    item.id = db.insertOrThrow("jobs_itens", null, values);
                } else {
                    db.update("jobs_itens", values, "_id=?", new String[]{String.valueOf(item.id)});
                }
            }
        }
    }

    /**
     * Shows an icon for a job action: delete for EXC and EXC_VEND, add for CAD and CAD_VEND, and
     * edit for the five update-style actions. When the current profile has no attachments the view
     * is hidden whatever the action.
     */
    public static void setJobIcon(String action, ImageView imageView, boolean defaultIcon) {
        if (!CompanyProfile.current().hasAttachments()) {
            imageView.setVisibility(View.GONE);
            return;
        }
        imageView.setVisibility(View.VISIBLE);
        // Clears any image left from an earlier bind, so a reused view does not show the old icon
        // if the default branch hides it.
        imageView.setImageResource(0);
        int iconType;
        // A switch on a String throws NullPointerException for a null action. For example,
        // "UPD_VEND" maps to 8 and then to the edit icon.
        switch (action) {
            case "EXC_VEND":
                iconType = 0;
                break;
            case "SET_CARTEIRA":
                iconType = 1;
                break;
            case "CAD":
                iconType = 2;
                break;
            case "EXC":
                iconType = 3;
                break;
            case "UPD":
                iconType = 4;
                break;
            case "BLO_VEND":
                iconType = 5;
                break;
            case "CAD_VEND":
                iconType = 6;
                break;
            case "SET_ACESSO":
                iconType = 7;
                break;
            case "UPD_VEND":
                iconType = 8;
                break;
            default:
                iconType = -1;
                break;
        }
        switch (iconType) {
            case 0:
            case 3:
                imageView.setImageResource(R.drawable.img_integrado_site_delete);
                return;
            case 1:
            case 4:
            case 5:
            case 7:
            case 8:
                imageView.setImageResource(R.drawable.img_integrado_site_edit);
                return;
            case 2:
            case 6:
                imageView.setImageResource(R.drawable.img_integrado_site_add);
                return;
            // An unknown action hides the view unless defaultIcon is true, in which case it shows
            // the generic site icon.
            default:
                if (!defaultIcon) {
                    imageView.setVisibility(View.GONE);
                    return;
                } else {
                    imageView.setImageResource(R.drawable.img_integrado_site);
                    return;
                }
        }
    }

    /**
     * Sets flag_sinc to "CAD" on the pedidos row whose idpedido equals orderId. If no row matches,
     * the update changes nothing and raises no error.
     */
    public static void markOrderSynced(String orderId) {
        DatabaseHelper.getDefaultInstance().getWritableDatabase().update("pedidos", OrderUtils.makeContentValues("flag_sinc", "CAD"), "idpedido=?", new String[]{orderId});
    }

    /**
     * Reads the jobs chosen by the intent's filters, puts them in dependency order and runs those
     * that have not started. Returns true only when the whole pass finishes. Any Exception along
     * the way is printed and gives false, with some jobs possibly already run.
     */
    public static boolean syncJobsFromIntent(Intent intent) {
        HashMap<String, List<Job>> typeToVendorJobs;
        boolean result = false;
        try {
            // Indexes every pending job by id. The add* helpers search it for an existing register
            // job before they create a new one.
            HashMap<Long, Job> pendingJobsById = new HashMap<>();
            Iterator it = loadPendingJobs().iterator();
            while (it.hasNext()) {
                Job pendingJob = (Job) it.next();
                pendingJobsById.put(Long.valueOf(pendingJob.jobId), pendingJob);
            }
            // Groups the selected jobs by typ, so each block below can pull its types in a fixed
            // order.
            typeToVendorJobs = new HashMap();
            Iterator it2 = loadJobsFromIntent(intent).iterator();
            while (it2.hasNext()) {
                Job job = (Job) it2.next();
                if (!typeToVendorJobs.containsKey(job.typ)) {
                    typeToVendorJobs.put(job.typ, new ArrayList());
                }
                typeToVendorJobs.get(job.typ).add(job);
            }
            ArrayList<Job> vendorJobs = new ArrayList<>();
            // Register types are copied in this array's order, so a job of an earlier type runs
            // before one of a later type. Types not named here or in the add* helpers are never
            // run by this method.
            for (String type : new String[]{"CAD_IMPORTA", "CAD_ESTOQUE", "CAD_PARAM_SITE", "CAD_REPRESENTADA", "CAD_EMPRESA", "CAD_COBRANCA", "CAD_COND_PAGTO", "CAD_MARCA", "CAD_TAB_PRECO", "CAD_CARTEIRA", "CAD_CATEGORIA", "CAD_PRODUTO", "CAD_VENDEDOR", "CAD_ACESSO_SITE", "CAD_DOCTO", "CAD_CONTA", "CAD_ESTOQUE", "CAD_CART"}) {
                List<Job> jobList = typeToVendorJobs.get(type);
                if (jobList != null) {
                    vendorJobs.addAll(jobList);
                }
            }
            // jobs that depend on unsynced records get those records queued ahead of them
            addImageJobs(typeToVendorJobs, pendingJobsById, vendorJobs);
            addPriceTableJobs(typeToVendorJobs, pendingJobsById, vendorJobs);
            addWalletJobs(typeToVendorJobs, pendingJobsById, vendorJobs);
            addAccessJobs(typeToVendorJobs, pendingJobsById, vendorJobs);
            addOrderJobs(typeToVendorJobs, pendingJobsById, vendorJobs);
            // Only jobs whose startTime is 0 are run. The helpers force that value on the
            // dependency jobs they create, so those run too.
            Iterator it3 = vendorJobs.iterator();
            while (it3.hasNext()) {
                Job eachJob = (Job) it3.next();
                if (eachJob.startTime == 0) {
                    eachJob.onComplete();
                    try {
                        // Waits one second between runs. An interrupt during the wait is ignored
                        // and the loop goes on.
                        Thread.sleep(1000);
                    } catch (Exception e) {
                    }
                }
            }
            result = true;
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return result;
    }

    /**
     * Builds a kind-0 helper from the application context, so the target is a ConfirmDialogBuilder
     * set up by the Context constructor.
     */
    public static JobSyncHelper createHelper() {
        return new JobSyncHelper(VMApp.currentApp.getApplicationContext());
    }

    /**
     * Handles CAD_ACESSO_SITE_ITENS jobs first and then CAD_ACESSO_SITE_VEND jobs. Each job's
     * EXTRA is parsed as the access id. When the access is not linked to the web, its register job
     * is appended just before the job. A non-numeric EXTRA throws NumberFormatException, and an
     * unknown id throws Exception, which stops the whole sync.
     */
    public static void addAccessJobs(HashMap<String, List<Job>> typeToJobs, HashMap<Long, Job> pendingJobsById, ArrayList<Job> outputJobs) throws Exception {
        ArrayList<Job> accessJobs = new ArrayList<>();
        List<Job> jobs2 = typeToJobs.get("CAD_ACESSO_SITE_ITENS");
        if (jobs2 != null) {
            accessJobs.addAll(jobs2);
        }
        List<Job> jobs = typeToJobs.get("CAD_ACESSO_SITE_VEND");
        if (jobs != null) {
            accessJobs.addAll(jobs);
        }
        Iterator it = accessJobs.iterator();
        while (it.hasNext()) {
            Job job = (Job) it.next();
            SiteAccess acesso = DatabaseHelper.getDefaultInstance().loadAcesso(Long.parseLong(job.keyValue));
            if (acesso != null) {
                Job walletJob2 = null;
                if (!acesso.isWebLinked()) {
                    Job walletJob = null;
                    Iterator it2 = pendingJobsById.values().iterator();
                    while (true) {
                        if (!it2.hasNext()) {
                            break;
                        }
                        Job job2 = (Job) it2.next();
                        // A pending CAD_ACESSO_SITE job is reused when its EXTRA equals the access
                        // id. Only when none matches is a new register job created and read back.
                        if ("CAD_ACESSO_SITE".equals(job2.typ) && Long.parseLong(job2.keyValue) == acesso.idAccess) {
                            walletJob = job2;
                            break;
                        }
                    }
                    if (walletJob == null) {
                        // EntitySync.saveSiteAccess returns a job id that is read back into a Job.
                        // startTime is set to 0 only on this in-memory copy so the dispatch loop
                        // will run it. Nothing is written back to the row.
                        walletJob = loadJob(EntitySync.saveSiteAccess(acesso, "CAD"));
                        walletJob.startTime = 0;
                    }
                    walletJob2 = walletJob;
                }
                if (walletJob2 != null) {
                    outputJobs.add(walletJob2);
                }
                outputJobs.add(job);
            } else {
                throw new Exception("Acesso n\u00e3o encontrado");
            }
        }
    }

    /**
     * Works like addAccessJobs for CAD_CARTEIRA_EMPR and then CAD_CARTEIRA_VEND jobs. A wallet
     * with webId of 0 or less counts as not yet on the server and needs a CAD_CARTEIRA job first.
     * An existing one is found by matching its EXTRA to the wallet id.
     */
    public static void addWalletJobs(HashMap<String, List<Job>> typeToJobs, HashMap<Long, Job> pendingJobsById, ArrayList<Job> result) throws Exception {
        ArrayList<Job> walletJobs = new ArrayList<>();
        List<Job> companyWalletJobs = typeToJobs.get("CAD_CARTEIRA_EMPR");
        if (companyWalletJobs != null) {
            walletJobs.addAll(companyWalletJobs);
        }
        List<Job> accessJobs = typeToJobs.get("CAD_CARTEIRA_VEND");
        if (accessJobs != null) {
            walletJobs.addAll(accessJobs);
        }
        Iterator it = walletJobs.iterator();
        while (it.hasNext()) {
            Job job2 = (Job) it.next();
            Wallet carteira = DatabaseHelper.getDefaultInstance().findWallet(Long.parseLong(job2.keyValue));
            if (carteira != null) {
                Job walletJob = null;
                if (carteira.webId <= 0) {
                    Iterator it2 = pendingJobsById.values().iterator();
                    while (true) {
                        if (!it2.hasNext()) {
                            break;
                        }
                        Job job3 = (Job) it2.next();
                        if ("CAD_CARTEIRA".equals(job3.typ) && Long.parseLong(job3.keyValue) == carteira.id) {
                            walletJob = job3;
                            break;
                        }
                    }
                    if (walletJob == null) {
                        // A new register job is created only when no pending CAD_CARTEIRA job
                        // matched. Its startTime is cleared in memory so the dispatch loop runs
                        // it.
                        walletJob = loadJob(EntitySync.saveWallet(carteira, "CAD"));
                        walletJob.startTime = 0;
                    }
                }
                if (walletJob != null) {
                    result.add(walletJob);
                }
                result.add(job2);
            } else {
                throw new Exception("Carteira n\u00e3o encontrada");
            }
        }
    }

    /**
     * For each CAD_PEDIDO job, appends any company and product register jobs the order still
     * needs, then the order job itself. DEL_PEDIDO and then CANC_PEDIDO jobs are appended at the
     * end with no dependency checks.
     */
    public static void addOrderJobs(HashMap<String, List<Job>> typeToJobs, HashMap<Long, Job> pendingJobsById, ArrayList<Job> result) throws Exception {
        ArrayList<Job> pedidoJobs = new ArrayList<>();
        List<Job> orderJobs = typeToJobs.get("CAD_PEDIDO");
        if (orderJobs != null) {
            pedidoJobs.addAll(orderJobs);
        }
        DatabaseHelper helper = DatabaseHelper.getDefaultInstance();
        Iterator it = pedidoJobs.iterator();
        while (it.hasNext()) {
            Job job = (Job) it.next();
            if (!"CAD_PEDIDO".equals(job.typ)) {
                throw new Exception("Tipo de pedido errado.");
            }
            // The order id comes from the idpedido column and falls back to EXTRA when that is 0
            // or less. For example, pageSize 0 with keyValue "42" loads order 42.
            long jobIdPedido = job.pageSize;
            if (jobIdPedido <= 0) {
                jobIdPedido = Long.parseLong(job.keyValue);
            }
            SalesOrder order = helper.loadOrder(jobIdPedido, null);
            Company empresa = helper.getEmpresa(order.companyId);
            // When the order's company has no web id, a pending CAD_EMPRESA job for it is reused
            // or a new one is created. That job goes before the order job.
            if (!empresa.hasIdWeb()) {
                Job companyJob = null;
                Iterator it2 = pendingJobsById.values().iterator();
                while (it2.hasNext()) {
                    Job candidate = (Job) it2.next();
                    if (!"CAD_EMPRESA".equals(candidate.typ)) {
                        continue;
                    }
                    // A company job is matched on its idempresa column first, and on EXTRA when
                    // that column is 0 or less.
                    long jobIdCompanyIncluded = candidate.totalCount;
                    if (jobIdCompanyIncluded <= 0) {
                        jobIdCompanyIncluded = PdfShareUtils.parseLong(candidate.keyValue);
                    }
                    if (jobIdCompanyIncluded == order.companyId) {
                        companyJob = candidate;
                        break;
                    }
                }
                if (companyJob == null) {
                    companyJob = loadJob(EntitySync.sendCompany(helper.getWritableDatabase(), empresa, "CAD"));
                    companyJob.startTime = 0;
                }
                result.add(companyJob);
            }
            // Each line item whose product has no web id adds a CAD_PRODUTO job ahead of the order
            // job. An existing pending one is reused when found.
            for (OrderItem2 orderItem : helper.loadOrderItems(order.orderId)) {
                Product produto = helper.loadProduto(orderItem.materialId);
                if (!produto.hasWebId()) {
                    Job productJob = null;
                    Iterator it3 = pendingJobsById.values().iterator();
                    while (it3.hasNext()) {
                        Job candidate = (Job) it3.next();
                        if ("CAD_PRODUTO".equals(candidate.typ) && PdfShareUtils.parseLong(candidate.keyValue) == produto.productId) {
                            productJob = candidate;
                            break;
                        }
                    }
                    if (productJob == null) {
                        productJob = loadJob(EntitySync.saveProduct(helper.getWritableDatabase(), produto, "CAD"));
                        productJob.startTime = 0;
                    }
                    result.add(productJob);
                }
            }
            result.add(job);
        }
        List<Job> deletedJobs = typeToJobs.get("DEL_PEDIDO");
        if (deletedJobs != null) {
            result.addAll(deletedJobs);
        }
        List<Job> cancelledJobs = typeToJobs.get("CANC_PEDIDO");
        if (cancelledJobs != null) {
            result.addAll(cancelledJobs);
        }
    }

    /**
     * For each CAD_IMAGENS job, queues the product's register job ahead of it when the product has
     * no web id. Unlike the other helpers, the product id is read from EXTRA_TEXT (message) and
     * not from EXTRA. A non-numeric value there throws NumberFormatException.
     */
    public static void addImageJobs(HashMap<String, List<Job>> typeToJobs, HashMap<Long, Job> pendingJobsById, ArrayList<Job> orderedJobs) {
        ArrayList<Job> imageJobs2 = new ArrayList<>();
        List<Job> imageJobs = typeToJobs.get("CAD_IMAGENS");
        if (imageJobs != null) {
            imageJobs2.addAll(imageJobs);
        }
        Iterator it = imageJobs2.iterator();
        while (it.hasNext()) {
            Job job = (Job) it.next();
            DatabaseHelper helper = DatabaseHelper.getDefaultInstance();
            Product produto = helper.loadProduto(Long.parseLong(job.message));
            Job produtoJob = null;
            if (!produto.hasWebId()) {
                Iterator it2 = pendingJobsById.values().iterator();
                while (true) {
                    if (!it2.hasNext()) {
                        break;
                    }
                    Job job3 = (Job) it2.next();
                    if ("CAD_PRODUTO".equals(job3.typ) && Long.parseLong(job3.keyValue) == produto.productId) {
                        produtoJob = job3;
                        break;
                    }
                }
                if (produtoJob == null) {
                    // Same find-or-create step as in the other helpers. The new job's startTime is
                    // cleared in memory so the dispatch loop picks it up.
                    produtoJob = loadJob(EntitySync.saveProduct(helper.getWritableDatabase(), produto, "CAD"));
                    produtoJob.startTime = 0;
                }
            }
            if (produtoJob != null) {
                orderedJobs.add(produtoJob);
            }
            orderedJobs.add(job);
        }
    }

    /**
     * Handles CAD_TAB_PRECO_ITENS jobs and then CAD_TAB_PRECO_VEND jobs. An unsynced price table
     * gets its CAD_TAB_PRECO job queued first, matched on EXTRA against the table id or created
     * new. A missing table throws Exception.
     */
    public static void addPriceTableJobs(HashMap<String, List<Job>> typeToJobs, HashMap<Long, Job> pendingJobsById, ArrayList<Job> indexJobs) throws Exception {
        ArrayList<Job> indexJobs2 = new ArrayList<>();
        List<Job> list2 = typeToJobs.get("CAD_TAB_PRECO_ITENS");
        if (list2 != null) {
            indexJobs2.addAll(list2);
        }
        List<Job> list = typeToJobs.get("CAD_TAB_PRECO_VEND");
        if (list != null) {
            indexJobs2.addAll(list);
        }
        Iterator it = indexJobs2.iterator();
        while (it.hasNext()) {
            Job job = (Job) it.next();
            PriceTable tabela = DatabaseHelper.getDefaultInstance().getPriceTable(Long.parseLong(job.keyValue));
            if (tabela != null) {
                Job job2 = null;
                if (!tabela.isSynced()) {
                    Iterator it2 = pendingJobsById.values().iterator();
                    while (true) {
                        if (!it2.hasNext()) {
                            break;
                        }
                        Job job3 = (Job) it2.next();
                        if ("CAD_TAB_PRECO".equals(job3.typ) && Long.parseLong(job3.keyValue) == tabela.tableId) {
                            job2 = job3;
                            break;
                        }
                    }
                    if (job2 == null) {
                        job2 = loadJob(EntitySync.savePriceTable(tabela, "CAD"));
                        job2.startTime = 0;
                    }
                }
                if (job2 != null) {
                    indexJobs.add(job2);
                }
                indexJobs.add(job);
            } else {
                throw new Exception("TabPreco n\u00e3o encontrada");
            }
        }
    }

    /**
     * Renders data as a square QR bitmap whose side depends on tipo: 1 gives 250, 3 gives 180, 4
     * gives 70, and 2 or any other value except 0 gives 220. A tipo of 0 throws
     * NullPointerException, because that is what throw null does.
     */
    public static Bitmap createQrCode(int tipo, String data) throws WriterException {
        int size;
        if (tipo == 0) {
            throw null;
        } else if (tipo == 1) {
            size = 250;
        } else if (tipo != 2) {
            if (tipo == 3) {
                size = 180;
            } else if (tipo != 4) {
                size = 220;
            } else {
                size = 70;
            }
        } else {
            size = 220;
        }
        BitMatrix result = new MultiFormatWriter().encode(data, BarcodeFormat.QR_CODE, size, size);
        // The size is read back from the encoded matrix instead of assuming the requested size.
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[(width * height)];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                // Pixels are stored row by row at index y*width+x. For a width of 180, module
                // (3,2) lands at 363. Set modules become opaque black (ARGB -16777216) and clear
                // ones white (-1).
                pixels[offset + x] = result.get(x, y) ? -16777216 : -1;
            }
        }
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bmp.setPixels(pixels, 0, width, 0, 0, width, height);
        return bmp;
    }

    /**
     * Builds a Job from the current cursor row. Job.forType picks the instance from typ, then
     * every column is copied back into the field saveJob took it from. The cursor must come from a
     * query that includes all these columns, such as Job.columnNames().
     */
    public static Job readJob(Cursor cursor) {
        String sidJob;
        String typ;
        int ti = cursor.getColumnIndex("typ");
        String value = cursor.getString(ti);
        Job job = Job.forType(value);
        job.jobId = cursor.getLong(cursor.getColumnIndex("_id"));
        // idusuario, idvendedor and idag are read with getInt and widened, while the other ids use
        // getLong.
        job.userId = (long) cursor.getInt(cursor.getColumnIndex("idusuario"));
        job.vendedorId = (long) cursor.getInt(cursor.getColumnIndex("idvendedor"));
        job.empresaId = (long) cursor.getInt(cursor.getColumnIndex("idag"));
        int ti_sidjob = cursor.getColumnIndex("sidjob");
        String sidJob2 = cursor.getString(ti_sidjob);
        // A null sidjob or typ becomes "", while the other text columns such as action and EXTRA
        // can stay null.
        if (sidJob2 == null) {
            sidJob = "";
        } else {
            sidJob = sidJob2;
        }
        job.sessionId = sidJob;
        job.retryTime = cursor.getLong(cursor.getColumnIndex("idjobsession"));
        job.sentCount = cursor.getLong(cursor.getColumnIndex("idsessao"));
        String typValue = cursor.getString(cursor.getColumnIndex("typ"));
        if (typValue == null) {
            typ = "";
        } else {
            typ = typValue;
        }
        job.typ = typ;
        job.createdTime = cursor.getLong(cursor.getColumnIndex("l_time"));
        job.startTime = cursor.getLong(cursor.getColumnIndex("q_time"));
        job.endTime = cursor.getLong(cursor.getColumnIndex("r_time"));
        job.lastRun = cursor.getLong(cursor.getColumnIndex("l_time_done"));
        job.doneTime = cursor.getLong(cursor.getColumnIndex("r_time_done"));
        job.timeoutSeconds = cursor.getLong(cursor.getColumnIndex("p1"));
        job.rowCount = cursor.getLong(cursor.getColumnIndex("p2"));
        job.pageSize = cursor.getLong(cursor.getColumnIndex("idpedido"));
        job.offset = cursor.getLong(cursor.getColumnIndex("idpedido_web"));
        job.totalCount = cursor.getLong(cursor.getColumnIndex("idempresa"));
        job.errorCount = cursor.getLong(cursor.getColumnIndex("idempresa_web"));
        job.lastId = cursor.getLong(cursor.getColumnIndex("idvendedor_cad"));
        job.lastCode = cursor.getLong(cursor.getColumnIndex("idvendedor_cad_web"));
        job.idField = cursor.getString(cursor.getColumnIndex("action"));
        job.whereClause = cursor.getString(cursor.getColumnIndex("msg_status"));
        job.attempts = cursor.getInt(cursor.getColumnIndex("progresso"));
        job.keyValue = cursor.getString(cursor.getColumnIndex("EXTRA"));
        job.extra = cursor.getString(cursor.getColumnIndex("EXTRA_WEB"));
        job.message = cursor.getString(cursor.getColumnIndex("EXTRA_TEXT"));
        job.payload = cursor.getString(cursor.getColumnIndex("EXTRA_TEXT_WEB"));
        job.version = cursor.getLong(cursor.getColumnIndex("chequed"));
        return job;
    }

    /**
     * Returns every job row whose l_time or r_time is 0, ordered by p1. No user filter is applied,
     * unlike loadJobIdsByType.
     */
    public static ArrayList loadPendingJobs() {
        DatabaseHelper helper = DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext());
        Cursor c = helper.getReadableDatabase().query("jobs", Job.columnNames(), "l_time =0 OR r_time =0", null, null, null, "p1", null);
        ArrayList list = new ArrayList();
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    list.add(readJob(c));
                } while (c.moveToNext());
            }
            c.close();
        }
        return list;
    }

    /**
     * Returns the lowest _id of a job not yet queued (q_time 0) with the given EXTRA, typ and
     * action. Returns 0 when none exists, which is also the jobId value that makes saveJob insert
     * a new row.
     */
    public static long findJobId(SQLiteDatabase db, String extra, String jobType, String action) {
        Cursor c = db.query("jobs", new String[]{"_id"}, "EXTRA=? and typ=? and action=? and q_time=0", new String[]{extra, jobType, action}, null, null, "_id", null);
        long id = 0;
        if (c != null) {
            if (c.moveToFirst()) {
                int idIndex = c.getColumnIndex("_id");
                id = c.getLong(idIndex);
            }
            c.close();
        }
        return id;
    }

    /**
     * Same lookup as findJobId, but matches the seller id in idvendedor_cad and always uses typ
     * CAD_VENDEDOR.
     */
    public static long findSellerCadJobId(SQLiteDatabase db, long vendedorId, String action) {
        Cursor c = db.query("jobs", new String[]{"_id"}, "idvendedor_cad=? and typ=? and action=? and q_time=0", new String[]{String.valueOf(vendedorId), "CAD_VENDEDOR", action}, null, null, "_id", null);
        long id = 0;
        if (c != null) {
            if (c.moveToFirst()) {
                int idIndex = c.getColumnIndex("_id");
                id = c.getLong(idIndex);
            }
            c.close();
        }
        return id;
    }

    /**
     * Same lookup for typ CAD_EMPRESA keyed on EXTRA. Note the different parameter order, with the
     * database last.
     */
    public static long findCompanyJobId(String idempresaCad, String acao, SQLiteDatabase db) {
        Cursor c = db.query("jobs", new String[]{"_id"}, "EXTRA=? and typ=? and action=? and q_time=0", new String[]{idempresaCad, "CAD_EMPRESA", acao}, null, null, "_id", null);
        long jobId = 0;
        if (c != null) {
            if (c.moveToFirst()) {
                int idIndex = c.getColumnIndex("_id");
                jobId = c.getLong(idIndex);
            }
            c.close();
        }
        return jobId;
    }

    /**
     * Matches on idpedido and typ only, with no q_time filter, so it also finds jobs already
     * queued. Returns 0 when none exists.
     */
    public static long findOrderJobId(SQLiteDatabase db, long orderId, String jobType) {
        Cursor c = db.query("jobs", new String[]{"_id"}, "idpedido = ? and typ = ?", new String[]{String.valueOf(orderId), jobType}, null, null, "_id", null);
        long id = 0;
        if (c != null) {
            if (c.moveToFirst()) {
                int idIndex = c.getColumnIndex("_id");
                id = c.getLong(idIndex);
            }
            c.close();
        }
        return id;
    }

    /**
     * Loads one job by _id, or returns null when no row has that id. Because _id is unique, the
     * loop reads at most one row.
     */
    public static Job loadJob(long jobId) {
        DatabaseHelper helper = DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext());
        Cursor c = helper.getReadableDatabase().query("jobs", Job.columnNames(), "_id=?", new String[]{String.valueOf(jobId)}, null, null, "p1", null);
        Job job = null;
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    job = readJob(c);
                } while (c.moveToNext());
            }
            c.close();
        }
        return job;
    }

    /**
     * Returns the ids of the current user's pending jobs of one typ, ordered by p1. A null
     * keyValue or extraText adds no filter. A status of "S" keeps jobs with a non-empty
     * msg_status, "N" keeps jobs with an empty or null one, and any other value adds no status
     * filter. For example, ("CAD_PRODUTO", "7", null, "N") binds the arguments ["CAD_PRODUTO",
     * "7"].
     */
    public static ArrayList loadJobIdsByType(String jobType, String keyValue, String extraText, String status) {
        SQLiteDatabase db = DatabaseHelper.getDefaultInstance().getReadableDatabase();
        ArrayList<String> args = new ArrayList<>();
        String where = "";
        // The user id is concatenated into the SQL as a number, while typ, EXTRA and EXTRA_TEXT
        // are bound as arguments in the same order their clauses are added.
        String where2 = where.concat("(idusuario=" + CompanyProfile.current().userId + ")") + " AND (l_time=0 or r_time=0)";
        where2 = where2 + " AND (typ=?)";
        args.add(String.valueOf(jobType));
        if (keyValue != null) {
            where2 = where2 + " AND (EXTRA=?)";
            args.add(keyValue);
        }
        if (extraText != null) {
            where2 = where2 + " AND (EXTRA_TEXT=?)";
            args.add(extraText);
        }
        if ("S".equals(status)) {
            where2 = where2.concat(" AND (ifnull(msg_status, '')!='')");
        }
        if ("N".equals(status)) {
            where2 = where2.concat(" AND (ifnull(msg_status, '')='')");
        }
        Log.i("concat", "getJobsByTypINTERNO: " + where2);
        Cursor c = db.query("jobs", new String[]{"_id"}, where2, args.toArray(new String[0]), null, null, "p1", null);
        ArrayList idList = new ArrayList();
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    idList.add(Long.valueOf(c.getLong(c.getColumnIndex("_id"))));
                } while (c.moveToNext());
            }
            c.close();
        }
        return idList;
    }

    /**
     * Loads the items of a job that are not yet queued, with q_time equal to 0 (SQLite accepts ==
     * as equality). The finally block closes the cursor even if mapping a row throws.
     */
    public static ArrayList<app.db.JobItem> loadJobItems(long jobId) {
        DatabaseHelper helper = DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext());
        Cursor c = helper.getReadableDatabase().query("jobs_itens", new String[]{"*"}, "job_id=? and q_time==0", new String[]{String.valueOf(jobId)}, null, null, null, null);
        ArrayList<app.db.JobItem> list = new ArrayList<>();
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    do {
                        list.add(AppHelpers.mapCursorToJob(c));
                    } while (c.moveToNext());
                }
            } finally {
                c.close();
            }
        }
        return list;
    }

    /**
     * Reads all pending jobs, then keeps those that pass both optional intent filters: the
     * LIST_IDJOBS long array of ids and the "typ" string list. A missing extra means no filter of
     * that kind. A present but empty array or list keeps no jobs.
     */
    public static ArrayList loadJobsFromIntent(Intent intent) {
        ArrayList<Long> jobIdFilter = null;
        ArrayList<String> typeFilter = null;
        if (intent.hasExtra("LIST_IDJOBS")) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                long[] ids = extras.getLongArray("LIST_IDJOBS");
                if (ids != null) {
                    jobIdFilter = new ArrayList<>();
                    for (long id : ids) {
                        jobIdFilter.add(Long.valueOf(id));
                    }
                }
            }
        }
        if (intent.hasExtra("typ")) {
            Bundle extras2 = intent.getExtras();
            if (extras2 != null) {
                typeFilter = extras2.getStringArrayList("typ");
            }
        }
        DatabaseHelper helper = DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext());
        Cursor c = helper.getReadableDatabase().query("jobs", Job.columnNames(), "l_time =0 OR r_time =0", null, null, null, "p1", null);
        ArrayList list = new ArrayList();
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    Job job = readJob(c);
                    // A job must pass both filters. For example, typ ["CAD_PEDIDO"] with ids [5]
                    // keeps only job 5, and only if it is a CAD_PEDIDO job.
                    if ((typeFilter == null || typeFilter.contains(job.typ)) && (jobIdFilter == null || jobIdFilter.contains(Long.valueOf(job.jobId)))) {
                        list.add(job);
                    }
                } while (c.moveToNext());
            }
            c.close();
        }
        return list;
    }

    /**
     * Reads two radio buttons from the DialogHolder target. Returns "D" when the first is checked,
     * "R" when only the second is, and "" when neither is.
     */
    public String getSelectedDocType() {
        DialogHolder holder = (DialogHolder) this.target;
        String typ = "";
        if (((RadioButton) holder.list).isChecked()) {
            typ = "D";
        } else if (((RadioButton) holder.tag).isChecked()) {
            typ = "R";
        }
        return typ;
    }

    @Override
    public void onAddress(String cep, String logradouro, String bairro, String cidade, String estado) {
        ClientFormClickListener listener = (ClientFormClickListener) this.target;
        listener.form.zipField.setText(cep);
        listener.form.streetField.setText(logradouro);
        listener.form.neighborhoodField.setText(bairro);
        listener.form.cityField.setText(cidade);
        listener.form.stateField.setText(estado);
    }

    @Override
    public void initialize(HttpRequest request) {
        GoogleAccountCredential credential = (GoogleAccountCredential) this.target;
        credential.initialize(request);
        request.setConnectTimeout(600000);
        request.setReadTimeout(600000);
    }

    @Override
    public void onDone2() {
        AppHelper helper = (AppHelper) this.target;
        ((CadastroRowAdapter) helper.data).sort(new androidx.coordinatorlayout.widget.ListComparator(26));
        AppHelper.linkItemChain((ArrayList<app.db.Category>) (ArrayList) helper.getAdapterItems());
        ((CadastroRowAdapter) helper.data).notifyDataSetChanged();
    }

    @Override
    public void onResult(Company company) {
        switch (this.kind) {
            case 14:
                if (company != null) {
                    ActionClickListener2 listener = (ActionClickListener2) this.target;
                    ((Button) listener.owner).setText(String.format(((Activity) listener.payload).getString(R.string.empresa_s), new Object[]{company.name}));
                    ((Button) listener.owner).setTag(company);
                    return;
                }
                return;
            case 23:
                if (company != null) {
                    ActionClickListener2 listener3 = (ActionClickListener2) this.target;
                    ((TitleDialog) listener3.owner).clientButton.setText(company.name);
                    ((TitleDialog) listener3.owner).clientButton.setTag(company);
                    return;
                }
                return;
            default:
                if (company != null) {
                    ActionClickListener2 listener4 = (ActionClickListener2) this.target;
                    ((TitleEditDialog) listener4.owner).clientLabel.setTag(company);
                    ((TitleEditDialog) listener4.owner).clientLabel.setText(company.name);
                    return;
                }
                return;
        }
    }

    @Override
    public void onSheetAction(BottomSheetHelper sheet, Object item, BottomSheetDialog dialog) {
        DateRange dr = (DateRange) item;
        MultiPurposeHolder holder = ((DateFilterClickListener) this.target).owner;
        holder.tertiary = dr.start;
        holder.quaternary = dr.end;
        holder.setPeriod(8);
        dialog.dismiss();
    }

    @Override
    public void onText(String str) {
        switch (this.kind) {
            case 17:
                PaymentClickListener listener = (PaymentClickListener) this.target;
                listener.screen.observation = str;
                return;
            default:
                CategoryMenuListener listener2 = (CategoryMenuListener) this.target;
                ((CadastroRowAdapter) listener2.categoryHolder.data).add(new Category(0, 0, 1, str, "", ""));
                return;
        }
    }

    @Override
    public void onToggled(Boolean checkBox) {
        switch (this.kind) {
            case 4:
                ((RestoreClickListener) this.target).activity.getClass();
                return;
            default:
                // Any kind other than 4 runs PdfShareUtils.runInBackground on the search dialog's
                // warning anchor with "S", then toggles the dialog's mix mode.
                ActionClickListener2 listener = (ActionClickListener2) this.target;
                PdfShareUtils.runInBackground(((ProductSearchDialog) listener.owner).warningAnchor, "S");
                ProductSearchDialog.toggleMix((ProductSearchDialog) listener.owner);
                return;
        }
    }

    @Override
    public void onPair(Company company, ClientData contact) {
        switch (this.kind) {
            case 13:
                EventDialog listener = (EventDialog) this.target;
                listener.clientButton.setTag(company);
                listener.clientButton.setText(company.name);
                return;
            case 22:
                TitleDialog dialog = (TitleDialog) this.target;
                dialog.clientButton.setTag(company);
                dialog.clientButton.setText(company.name);
                return;
            default:
                TitleEditDialog listener2 = (TitleEditDialog) this.target;
                listener2.clientLabel.setTag(company);
                listener2.clientLabel.setText(company.fantasyOrName());
                return;
        }
    }

    @Override
    public void onValue(Object value) {
        switch (this.kind) {
            case 6:
                com.android.billingclient.api.n_2 purchase = (com.android.billingclient.api.n_2) value;
                MultiCallback listener = new MultiCallback(4);
                JSONObject jSONObject = purchase.c;
                // Prefers the JSON field "token" and falls back to "purchaseToken". For example,
                // {"purchaseToken":"abc"} gives "abc".
                String token = jSONObject.optString("token", jSONObject.optString("purchaseToken"));
                if (token != null) {
                    com.android.billingclient.api.a_2 params = new com.android.billingclient.api.a_2();
                    params.d = token;
                    ((com.android.billingclient.api.c_2) ((LicenseBillingManager) this.target).billingClient).a(params, listener);
                    return;
                }
                throw new IllegalArgumentException("Purchase token must be set");
            case 15:
                PaymentDialog.showAccount(((PaymentDialog) ((androidx.appcompat.app.DialogClickHandlers) this.target).i).accountButton, (Conta) value);
                return;
            default:
                if (value != null) {
                    DialogClickListener3 listener2 = (DialogClickListener3) this.target;
                    listener2.form.original.situacao = (Category) value;
                    // The category name fills the number field only when that field is empty, so
                    // text the user typed is kept.
                    if (TextUtils.isEmpty(listener2.form.numberField.getText())) {
                        TextView numberView = listener2.form.numberField;
                        Category category = listener2.form.original.situacao;
                        if (category == null) {
                            category = new Category();
                        }
                        numberView.setText(category.categoryName);
                    }
                    listener2.form.calculatorPad.refreshCategories(BiometricSupport.collectNonNull(listener2.form.original.situacao));
                    return;
                }
                return;
        }
    }

    @Override
    public void onValueChanged(double k) {
        switch (this.kind) {
            case 16:
                if (k < 0.0d) {
                    android.support.v4.media.session.SharedHelpers.r(R.string.valor_negativo_invalido);
                    return;
                }
                PaymentClickListener listener = (PaymentClickListener) this.target;
                Valuation valuation = listener.screen.interestCalc;
                valuation.taxRate = k;
                valuation.recalculate();
                listener.screen.refreshValues();
                listener.screen.openDebtView.setVisibility(View.VISIBLE);
                return;
            default:
                if (k < 0.0d) {
                    android.support.v4.media.session.SharedHelpers.r(R.string.valor_negativo_invalido);
                    return;
                }
                EntryClickListener listener2 = (EntryClickListener) this.target;
                listener2.owner.valueField.setText(String.valueOf(k));
                return;
        }
    }

    /**
     * Draws a boleto on a 1984x576 landscape canvas. The receipt stub sits left of the dashed line
     * at x=505 and the payment slip to its right. The result is rotated 90 degrees into a 576x1984
     * portrait bitmap. The same barcodeNumber feeds both the QR code and the ITF barcode.
     */
    public Bitmap createBoletoBitmap() throws WriterException {
        BoletoData data = (BoletoData) this.target;
        String codigoBarra = data.barcodeNumber;
        Bitmap bmp = Bitmap.createBitmap(1984, 576, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawColor(Color.WHITE);
        Paint p1 = new Paint();
        p1.setAntiAlias(false);
        p1.setTextSize(15.0f);
        Paint p11 = new Paint();
        p11.setAntiAlias(false);
        p11.setTextSize(18.0f);
        Paint p2 = new Paint();
        p2.setTextAlign(Paint.Align.RIGHT);
        p2.setAntiAlias(false);
        p2.setTextSize(20.0f);
        Paint p3 = new Paint();
        p3.setTextAlign(Paint.Align.RIGHT);
        p3.setFakeBoldText(true);
        p3.setAntiAlias(false);
        p3.setTextSize(20.0f);
        Paint p4 = new Paint();
        p4.setTextAlign(Paint.Align.CENTER);
        p4.setAntiAlias(false);
        p4.setTextSize(20.0f);
        Paint pBank = new Paint();
        pBank.setAntiAlias(false);
        pBank.setTextSize(49.0f);
        pBank.setFakeBoldText(true);
        // The logo is scaled into a 330x70 box whatever its own size, so the 1x1 fallback just
        // fills the box.
        Bitmap logo = loadBankLogo(data.bankCode);
        c.drawBitmap(logo, new Rect(0, 0, logo.getWidth(), logo.getHeight()), new Rect(10, 15, 340, 85), (Paint) null);
        c.drawText(data.bankCode, 365.0f, 70.0f, pBank);
        // Uses QR type 3, which gives a 180-pixel square, placed at (50,273) inside the stub.
        Bitmap qrCode = createQrCode(3, codigoBarra);
        c.drawBitmap(qrCode, 50.0f, 273.0f, (Paint) null);
        // payer block on the stub is drawn sideways
        c.save();
        // Rotates -90 degrees about (10,540), so the following payer coordinates are in the
        // rotated frame. The save/restore pair keeps the rotation from affecting later drawing.
        c.rotate(-90.0f, 10.0f, 540.0f);
        c.drawText("Pagador", 80.0f, 562.0f, p1);
        c.drawText(data.payerName, 145.0f, 564.0f, p11);
        c.drawText(data.payerDocLabel, 80.0f, 587.0f, p1);
        c.drawText(data.payerDocument, 125.0f, 589.0f, p11);
        c.restore();
        c.drawText("N\u00famero do documento", 75.0f, 98.0f, p1);
        c.drawText(data.documentNumber, 480.0f, 120.0f, p2);
        c.drawText("Ag./Cod. Ben.", 75.0f, 150.0f, p1);
        c.drawText(data.agencyCode, 280.0f, 173.0f, p2);
        c.drawText("Vencimento", 300.0f, 150.0f, p1);
        c.drawText(data.dueDate, 480.0f, 173.0f, p2);
        c.drawText("Nosso N\u00famero", 75.0f, 202.0f, p1);
        c.drawText(data.ourNumber, 480.0f, 225.0f, p2);
        c.drawText("Moeda", 75.0f, 254.0f, p1);
        c.drawText(data.currency, 205.0f, 277.0f, p2);
        c.drawText("Valor do documento", 220.0f, 254.0f, p1);
        c.drawText(PdfShareUtils.formatNumber(2, data.documentValue), 480.0f, 277.0f, p2);
        c.drawText("(-) Desconto/Abatimento", 220.0f, 314.0f, p1);
        c.drawText("(-) Outras dedu\u00e7\u00f5es", 220.0f, 350.0f, p1);
        c.drawText("(+) Mora/Multa/Juros", 220.0f, 387.0f, p1);
        c.drawText("(+) Outros acr\u00e9scimos", 220.0f, 424.0f, p1);
        c.drawText("(=) Valor Cobrado", 75.0f, 463.0f, p1);
        c.drawText("Autentica\u00e7\u00e3o - Ficha de Compensa\u00e7\u00e3o", 10.0f, 502.0f, p1);
        Paint pDash = new Paint();
        // Dashes are 10 pixels on and 10 off, marking the cut line between stub and slip.
        pDash.setPathEffect(new DashPathEffect(new float[]{10.0f, 10.0f}, 1.0f));
        c.drawLine(505.0f, 0.0f, 505.0f, 576.0f, pDash);
        Paint pBank2 = new Paint();
        pBank2.setAntiAlias(false);
        pBank2.setTextSize(49.0f);
        pBank2.setFakeBoldText(true);
        Paint pCode = new Paint();
        pCode.setAntiAlias(false);
        pCode.setTextSize(32.0f);
        pCode.setFakeBoldText(true);
        Bitmap logo2 = loadBankLogo(data.bankCode);
        c.drawBitmap(logo2, new Rect(0, 0, logo2.getWidth(), logo2.getHeight()), new Rect(540, 15, 870, 85), (Paint) null);
        c.drawText(data.bankCode, 895.0f, 70.0f, pBank2);
        c.drawText(data.digitableLine, 1032.0f, 70.0f, pCode);
        c.drawText("Local de Pagamento", 530.0f, 105.0f, p1);
        c.drawText(data.paymentPlace, 682.0f, 105.0f, p11);
        c.drawText("Vencimento", 1620.0f, 105.0f, p1);
        c.drawText(data.dueDate, 1971.0f, 105.0f, p3);
        c.drawText("Benefici\u00e1rio", 530.0f, 136.0f, p1);
        c.drawText(data.beneficiaryName + "   CPF/CNPJ: " + data.beneficiaryDocument, 620.0f, 136.0f, p11);
        c.drawText(data.street + "," + data.streetNumber + "." + data.district + "-" + data.city, 620.0f, 156.0f, p11);
        c.drawText("Ag./Cod. Ben.", 1620.0f, 145.0f, p1);
        c.drawText(data.agencyCode, 1971.0f, 147.0f, p2);
        c.drawText("Data do Documento", 530.0f, 184.0f, p1);
        c.drawText(data.documentDate, 774.0f, 212.0f, p2);
        c.drawText("N\u00famero do Documento", 792.0f, 184.0f, p1);
        c.drawText(data.documentNumber, 1030.0f, 212.0f, p2);
        c.drawText("Esp\u00e9cie Doc.", 1048.0f, 184.0f, p1);
        c.drawText(data.documentKind, 1178.0f, 212.0f, p2);
        c.drawText("Aceite", 1199.0f, 184.0f, p1);
        c.drawText(data.acceptance, 1326.0f, 212.0f, p2);
        c.drawText("Data do Processamento", 1352.0f, 184.0f, p1);
        c.drawText(data.processingDate, 1604.0f, 212.0f, p2);
        c.drawText("Nosso N\u00famero", 1620.0f, 186.0f, p1);
        c.drawText(data.ourNumber, 1971.0f, 213.0f, p2);
        c.drawText("Uso do Banco", 530.0f, 244.0f, p1);
        c.drawText("Carteira", 792.0f, 244.0f, p1);
        c.drawText(data.walletCode, 901.0f, 246.0f, p2);
        c.drawText("Moeda", 920.0f, 244.0f, p1);
        c.drawText(data.currency, 1030.0f, 246.0f, p2);
        c.drawText("Quantidade", 1048.0f, 244.0f, p1);
        c.drawText("Valor", 1352.0f, 244.0f, p1);
        c.drawText("( = ) Valor do Documento", 1620.0f, 243.0f, p1);
        c.drawText(PdfShareUtils.formatNumber(2, data.documentValue), 1971.0f, 245.0f, p3);
        c.drawText("Informa\u00e7\u00f5es de responsabilidade do benefici\u00e1rio", 530.0f, 280.0f, p1);
        c.drawText(data.instruction1, 540.0f, 305.0f, p11);
        c.drawText(data.instruction2, 540.0f, 325.0f, p11);
        c.drawText(data.instruction3, 540.0f, 346.0f, p11);
        c.drawText(data.instruction4, 540.0f, 367.0f, p11);
        c.drawText(data.instruction5, 540.0f, 387.0f, p11);
        c.drawText("( - ) Desconto/Abatimento", 1620.0f, 276.0f, p1);
        c.drawText("( - ) Outras dedu\u00e7\u00f5es", 1620.0f, 308.0f, p1);
        c.drawText("( + ) Mora/Multa/Juros", 1620.0f, 340.0f, p1);
        c.drawText("( + ) Outros Acr\u00e9scimos", 1620.0f, 371.0f, p1);
        c.drawText("Pagador", 530.0f, 425.0f, p1);
        c.drawText(data.payerName + "   " + data.payerDocLabel + " " + data.payerDocument, 600.0f, 425.0f, p11);
        c.drawText(data.street + " - " + data.district + ", " + data.city + " - " + data.state, 600.0f, 447.0f, p11);
        c.drawText("( = ) Valor Cobrado", 1620.0f, 402.0f, p1);
        Bitmap boletoBarCode;
        try {
            // Each ITF module becomes a 2-pixel-wide, 96-pixel-high column after a 16-pixel left
            // margin, so 100 modules give a 216x96 bitmap. Margin pixels are left unset and stay
            // transparent, so the white canvas shows through. Input the writer cannot encode is
            // rethrown as a RuntimeException.
            boolean[] binary = new ITFWriter().encode(codigoBarra);
            int barWidth = 2;
            int x = 16;
            boletoBarCode = Bitmap.createBitmap((binary.length * 2) + 16, 96, Bitmap.Config.ARGB_8888);
            for (boolean bar : binary) {
                int color = bar ? -16777216 : -1;
                for (int i3 = 0; i3 < barWidth; i3++) {
                    for (int y = 0; y < 96; y++) {
                        boletoBarCode.setPixel(x + i3, y, color);
                    }
                }
                x += barWidth;
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        c.drawBitmap(boletoBarCode, 520.0f, 480.0f, (Paint) null);
        c.drawText("Autentica\u00e7\u00e3o - Ficha de Compensa\u00e7\u00e3o", 1520.0f, 502.0f, p1);
        Paint pLine = new Paint();
        pLine.setStrokeWidth(2.0f);
        pLine.setColor(Color.BLACK);
        // Grid lines that box the fields. Those with x up to 490 frame the stub, and those from
        // 520 to 1981 frame the slip.
        c.drawLine(10.0f, 80.0f, 490.0f, 80.0f, pLine);
        c.drawLine(70.0f, 132.0f, 490.0f, 132.0f, pLine);
        c.drawLine(70.0f, 184.0f, 490.0f, 184.0f, pLine);
        c.drawLine(70.0f, 236.0f, 490.0f, 236.0f, pLine);
        c.drawLine(70.0f, 290.0f, 490.0f, 290.0f, pLine);
        c.drawLine(215.0f, 327.0f, 490.0f, 327.0f, pLine);
        c.drawLine(215.0f, 364.0f, 490.0f, 364.0f, pLine);
        c.drawLine(215.0f, 401.0f, 490.0f, 401.0f, pLine);
        c.drawLine(70.0f, 439.0f, 490.0f, 439.0f, pLine);
        c.drawLine(10.0f, 479.0f, 490.0f, 479.0f, pLine);
        c.drawLine(10.0f, 80.0f, 10.0f, 479.0f, pLine);
        c.drawLine(70.0f, 80.0f, 70.0f, 479.0f, pLine);
        c.drawLine(215.0f, 238.0f, 215.0f, 439.0f, pLine);
        c.drawLine(290.0f, 132.0f, 290.0f, 184.0f, pLine);
        c.drawLine(361.0f, 8.0f, 361.0f, 80.0f, pLine);
        c.drawLine(490.0f, 80.0f, 490.0f, 479.0f, pLine);
        c.drawLine(520.0f, 80.0f, 1981.0f, 80.0f, pLine);
        c.drawLine(520.0f, 116.0f, 1981.0f, 116.0f, pLine);
        c.drawLine(520.0f, 162.0f, 1981.0f, 162.0f, pLine);
        c.drawLine(520.0f, 222.0f, 1981.0f, 222.0f, pLine);
        c.drawLine(520.0f, 255.0f, 1981.0f, 255.0f, pLine);
        c.drawLine(1612.0f, 287.0f, 1981.0f, 287.0f, pLine);
        c.drawLine(1612.0f, 320.0f, 1981.0f, 320.0f, pLine);
        c.drawLine(1612.0f, 351.0f, 1981.0f, 351.0f, pLine);
        c.drawLine(520.0f, 400.0f, 1610.0f, 400.0f, pLine);
        c.drawLine(1612.0f, 412.0f, 1981.0f, 412.0f, pLine);
        c.drawLine(520.0f, 479.0f, 1981.0f, 479.0f, pLine);
        c.drawLine(520.0f, 80.0f, 520.0f, 480.0f, pLine);
        c.drawLine(783.0f, 162.0f, 783.0f, 255.0f, pLine);
        c.drawLine(891.0f, 8.0f, 891.0f, 80.0f, pLine);
        c.drawLine(911.0f, 222.0f, 911.0f, 255.0f, pLine);
        c.drawLine(1025.0f, 8.0f, 1025.0f, 80.0f, pLine);
        c.drawLine(1040.0f, 162.0f, 1040.0f, 255.0f, pLine);
        c.drawLine(1189.0f, 162.0f, 1189.0f, 222.0f, pLine);
        c.drawLine(1340.0f, 162.0f, 1340.0f, 255.0f, pLine);
        c.drawLine(1612.0f, 80.0f, 1612.0f, 480.0f, pLine);
        c.drawLine(1980.0f, 80.0f, 1980.0f, 480.0f, pLine);
        Matrix matrix = new Matrix();
        // createScaledBitmap at the same size yields a bitmap to rotate. createBitmap with the
        // 90-degree matrix then swaps the dimensions to 576 wide by 1984 high.
        matrix.postRotate(90.0f);
        Bitmap mutableBoletoBitmap2 = Bitmap.createScaledBitmap(bmp, bmp.getWidth(), bmp.getHeight(), true);
        return Bitmap.createBitmap(mutableBoletoBitmap2, 0, 0, mutableBoletoBitmap2.getWidth(), mutableBoletoBitmap2.getHeight(), matrix, true);
    }

    @Override
    public String toString() {
        // Kinds 1 and 2 append their glide fragment target. Every other kind uses Object's default
        // text.
        switch (this.kind) {
            case 1:
                return super.toString() + "{fragment=" + ((RequestManagerFragment) this.target) + "}";
            case 2:
                return super.toString() + "{fragment=" + ((SupportManagerFragment) this.target) + "}";
            default:
                return super.toString();
        }
    }

    /**
     * Only kind 9 gets a target, SingletonHolder.INSTANCE. Every other kind leaves target null, so
     * callbacks that cast it are not usable with those kinds.
     */
    public JobSyncHelper(int i) {
        this.kind = i;
        switch (i) {
            case 9:
                this.target = SingletonHolder.INSTANCE;
                return;
            default:
                return;
        }
    }

    public JobSyncHelper(Uri uri, ClipDescription clipDescription, Uri uri2) {
        this.kind = 10;
        // From API level 25 the target is a ContentInfoHolder, and below that a HomeMenu built
        // from the same URIs and description.
        if (Build.VERSION.SDK_INT >= 25) {
            this.target = new ContentInfoHolder(uri, clipDescription, uri2);
        } else {
            this.target = new HomeMenu(uri, clipDescription, uri2, 10, false);
        }
    }

    /**
     * Sets up a kind-0 helper whose target is a ConfirmDialogBuilder with a new ApiClient, the
     * database helper for this context, null state and a MultiCallback(0). Its settings stay unset
     * unless the profile check below passes.
     */
    public JobSyncHelper(Context context) {
        this.kind = 0;
        ConfirmDialogBuilder builder = new ConfirmDialogBuilder();
        this.target = builder;
        builder.apiClient = new ApiClient();
        builder.database = DatabaseHelper.getInstance(context);
        builder.state = null;
        builder.callback = new MultiCallback(0);
        // Web sync runs only for a profile with online integration, which has both ids.
        CompanyProfile profile = CompanyProfile.current();
        if (profile != null && profile.agentId != 0 && profile.attachmentCount != 0) {
            builder.settings = new ApiSettings(0);
        }
    }

    /**
     * Marks the order row's flag_sinc as "UPD", for an order already on the server.
     */
    public static void registerOrderUpdate(String orderId) {
        DatabaseHelper.getDefaultInstance().getWritableDatabase().update("pedidos", OrderUtils.makeContentValues("flag_sinc", "UPD"), "idpedido=?", new String[]{orderId});
    }
}
