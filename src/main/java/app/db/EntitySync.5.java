package app.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import app.engine.HttpRequest2;
import app.report.BackgroundTask;
import app.sync.ApiSettings;
import app.sync.JobSyncHelper;
import app.sync2.ApiClient;
import app.ui2.Constants;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;
import app.util.SqlBuilder;
import app.web.WebSession;

import com.lannotro.vendas.R;

import java.io.File;
import org.json.JSONObject;

// Save routines that queue records as sync jobs, and routines that send jobs to the server.
public final class EntitySync extends Job {

    public final int jobType;

    /**
     * Cria um JOB de cadastro de marca para sincronizar com a web.
     */
    public static long saveBrand(SQLiteDatabase writableDatabase, Brand brand, String syncFlag) {
        int color_azul = PdfShareUtils.blueColor;
        ApiSettings settings = (ApiSettings) ((WebSession) JobSyncHelper.createHelper().session).settings;
        // A return of 0 means no job was queued, whether the web settings are missing, the id is
        // invalid, or the record is not integrated. Real job ids are returned only after saveJob.
        if (!SqlBuilder.isConfigured(settings)) {
            return 0; // sem parametro de web.
        }

        if (brand.idBrand <= 0) {
            String erro = "Job idmarca invalido.";
            android.support.v4.media.session.f_2.t(erro);
            return 0;
        }

        // Ativar ou inativar exige marca integrada.
        if ("ATI".equals(syncFlag) || "INA".equals(syncFlag)) {
            // Activating or deactivating needs brandOrder above zero. The same value is what
            // job.extra carries for this job type.
            if (brand.brandOrder <= 0) {
                android.support.v4.media.session.f_2.r(R.string.marca_n_o_est_integrada);
                return 0;
            }
        }

        long idJob = JobSyncHelper.findJobId(writableDatabase, String.valueOf(brand.idBrand), "CAD_MARCA", syncFlag);

        // The sync code is filled in before the early return below, so even a call that reuses a
        // queued job leaves the record with a stored code.
        if (brand.brandSyncCode.equals("")) {
            brand.brandSyncCode = PdfShareUtils.randomUuid();
            DatabaseHelper.getDefaultInstance().updateCodSinc(brand.idBrand, "marcas", "idmarca", brand.brandSyncCode);
        }

        // An existing job for the same key, type and flag is reused only when the flag is "CAD",
        // so repeated registration never queues a second job. For any other flag the queued job is
        // deleted and a new one is written, so only the latest request for this brand stays
        // queued.
        if (idJob > 0) {
            if ("CAD".equals(syncFlag)) {
                return idJob;
            }

            writableDatabase.delete(
                    "jobs",
                    "_id=?",
                    new String[]{String.valueOf(idJob)});
        }

        // Marcar a marca é transmissão pendente
        ContentValues cv = new ContentValues();
        // The row keeps the flag and the pending TP state until a confirmed send changes them.
        cv.put("flag_sinc", syncFlag);
        cv.put("transmitido_web", "TP");
        writableDatabase.update(
                "marcas",
                cv,
                "idmarca=?",
                new String[]{String.valueOf(brand.idBrand)});

        // Keeps the in-memory brand's flag equal to the flag_sinc just written.
        brand.brandExtra = syncFlag;

        Job job = Job.newJob("CAD_MARCA");
        job.fillContext(settings);
        job.idField = syncFlag;
        job.keyValue = String.valueOf(brand.idBrand);
        job.extra = String.valueOf(brand.brandOrder);

        JobSyncHelper.saveJob(job, writableDatabase);

        // notifica quem quer saber do cadastro.
        ReportConfig.getInstance().notifyListeners(ReportConfig.EVENT_JOB_CREATED);

        // jobId is read only after saveJob has run on this job.
        return job.jobId;
    }

    /**
     * Cria job para cadastrar o produto na plataforma web.
     */
    public static long saveProduct(SQLiteDatabase writableDatabase, Product product, String syncFlag) {
        int color_azul = PdfShareUtils.blueColor;
        ApiSettings settings = (ApiSettings) ((WebSession) JobSyncHelper.createHelper().session).settings;
        if (!SqlBuilder.isConfigured(settings)) {
            return 0; // sem parametro de web.
        }

        if (product.productId <= 0) {
            String erro = "Job idmaterial invalido.";
            android.support.v4.media.session.f_2.t(erro);
            return 0;
        }

        if ("ATI".equals(syncFlag) || "INA".equals(syncFlag)) {
            // Activating or deactivating requires a web id, which is the value job.extra carries
            // below.
            if (!product.hasWebId()) {
                android.support.v4.media.session.f_2.r(R.string.o_produto_n_o_est_integrado);
                return 0;
            }
        }

        long jobId = JobSyncHelper.findJobId(writableDatabase, String.valueOf(product.productId), "CAD_PRODUTO", syncFlag);

        if (product.syncCode.isEmpty()) {
            product.syncCode = PdfShareUtils.randomUuid();
            DatabaseHelper.getDefaultInstance().updateCodSinc(product.productId, "produtos", "idmaterial", product.syncCode);
        }

        if (jobId > 0) {
            if ("CAD".equals(syncFlag)) {
                return jobId;
            }

            writableDatabase.delete(
                    "jobs",
                    "_id=?",
                    new String[]{String.valueOf(jobId)});
        }

        // Marcar o produto como sendo transmissao pendente.
        ContentValues cv = new ContentValues();
        cv.put("flag_sinc", syncFlag);
        cv.put("transmitido_web", "TP");
        writableDatabase.update(
                "produtos",
                cv,
                "idmaterial=?",
                new String[]{String.valueOf(product.productId)});

        // Keeps the in-memory product's label equal to the flag_sinc just written.
        product.label = syncFlag;

        Job job = Job.newJob("CAD_PRODUTO");
        job.fillContext(settings);
        job.idField = syncFlag;
        job.keyValue = String.valueOf(product.productId);
        job.extra = String.valueOf(product.webId);

        JobSyncHelper.saveJob(job, writableDatabase);

        // This routine posts a BackgroundTask instead of calling ReportConfig listeners like the
        // other save routines.
        PdfShareUtils.postTask(new BackgroundTask(20));

        return job.jobId;
    }

    /**
     * Cria o JOB para gravar no banco.
     */
    public static long saveSiteAccess(SiteAccess siteAccess, String syncFlag) throws Exception {
        int color_azul = PdfShareUtils.blueColor;
        if (!CompanyProfile.current().isActive()) {
            return 0; // sem parametro de web.
        }

        SiteAccess.getInstance();
        // No access can be queued until the default access exists. Without it this throws a
        // checked Exception instead of returning 0.
        if (!SiteAccess.hasDefaultAccess()) {
            throw new Exception("Não existe o acesso padrão, faça uma sincornização para cadastrar o acesso padrão.");
        }

        // With "CAD", an idAccess of zero or below is accepted; every other flag needs an existing
        // id. AssertionError is an Error, so a caller's catch (Exception) does not stop it.
        if (!"CAD".equals(syncFlag) && siteAccess.idAccess <= 0) {
            throw new AssertionError("Job idacesso invalido.");
        }

        DatabaseHelper dbHelper = DatabaseHelper.getDefaultInstance();
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();

        long jobId = JobSyncHelper.findJobId(writableDatabase, String.valueOf(siteAccess.idAccess), "CAD_ACESSO_SITE", syncFlag);
        if (siteAccess.syncCode.isEmpty()) {
            siteAccess.syncCode = PdfShareUtils.randomUuid();
            DatabaseHelper.getDefaultInstance().updateCodSinc(siteAccess.idAccess, "acessos_site", "idacesso", siteAccess.syncCode);
        }

        if (jobId > 0) {
            if ("CAD".equals(syncFlag)) {
                return jobId;
            }

            writableDatabase.delete(
                    "jobs",
                    "_id=?",
                    new String[]{String.valueOf(jobId)});
        }

        Job job = Job.newJob("CAD_ACESSO_SITE");
        job.fillContext((ApiSettings) ((WebSession) JobSyncHelper.createHelper().session).settings);

        // Saving the access and inserting the job share one transaction. If either throws,
        // endTransaction runs without success being set and the exception propagates.
        try {
            writableDatabase.beginTransaction();

            siteAccess.note = syncFlag;
            siteAccess.value = "TP";

            dbHelper.saveAcessoSite(siteAccess);

            job.idField = syncFlag;
            // keyValue is read after saveAcessoSite, so it takes whatever idAccess holds once the
            // save has run.
            job.keyValue = String.valueOf(siteAccess.idAccess);
            job.extra = String.valueOf(siteAccess.webId);

            JobSyncHelper.saveJob(job, writableDatabase);

            writableDatabase.setTransactionSuccessful();
        } finally {
            writableDatabase.endTransaction();
        }

        // opcional. notifica quem quer saber do cadastro da conta de acesso.
        ReportConfig.getInstance().notifyListeners(ReportConfig.EVENT_JOB_CREATED);

        return job.jobId;
    }


    /**
     * Cria JOB para sincronizar carrinho na web.
     */
    public static long saveCart(Cart cart, String syncFlag) {
        int color_azul = PdfShareUtils.blueColor;
        ApiSettings settings = (ApiSettings) ((WebSession) JobSyncHelper.createHelper().session).settings;
        if (!SqlBuilder.isConfigured(settings)) {
            return 0; // sem parametro de web.
        }

        if (cart.cartId <= 0) {
            String erro = "Job idcart invalido.";
            android.support.v4.media.session.f_2.t(erro);
            return 0;
        }

        if ("ATI".equals(syncFlag) || "INA".equals(syncFlag)) {
            // A cart must already have webCartId above zero before it can be activated or
            // deactivated; that id travels in job.extra.
            if (cart.webCartId <= 0) {
                android.support.v4.media.session.f_2.r(R.string.o_carrinho_nao_esta_integrado);
                return 0;
            }
        }

        SQLiteDatabase writableDatabase = DatabaseHelper.getDefaultInstance().getReadableDatabase();
        long jobId = JobSyncHelper.findJobId(writableDatabase, String.valueOf(cart.cartId), "CAD_CART", syncFlag);

        if (cart.syncCode.isEmpty()) {
            cart.syncCode = PdfShareUtils.randomUuid();
            DatabaseHelper.getDefaultInstance().updateCodSinc(cart.cartId, "cart", "idcart", cart.syncCode);
        }

        if (jobId > 0) {
            if ("CAD".equals(syncFlag)) {
                return jobId;
            }

            writableDatabase.delete(
                    "jobs",
                    "_id=?",
                    new String[]{String.valueOf(jobId)});
        }

        // Marcar o CART como sendo transmissao pendente.
        ContentValues cv = new ContentValues();
        cv.put("flag_sinc", syncFlag);
        cv.put("transmitido_web", "TP");
        writableDatabase.update(
                "cart",
                cv,
                "idcart=?",
                new String[]{String.valueOf(cart.cartId)});

        cart.syncFlag = syncFlag;

        Job job = Job.newJob("CAD_CART");
        job.fillContext(settings);
        job.idField = syncFlag;
        job.keyValue = String.valueOf(cart.cartId);
        job.extra = String.valueOf(cart.webCartId);

        JobSyncHelper.saveJob(job, writableDatabase);

        // notifica quem quer saber do cadastro.
        ReportConfig.getInstance().notifyListeners(ReportConfig.EVENT_JOB_CREATED);

        return job.jobId;
    }

    /**
     * Cria JOB para sincronizar carteira na web.
     */
    public static long saveWallet(Wallet wallet, String syncFlag) {
        int color_azul = PdfShareUtils.blueColor;
        ApiSettings settings = (ApiSettings) ((WebSession) JobSyncHelper.createHelper().session).settings;
        if (!SqlBuilder.isConfigured(settings)) {
            return 0; // sem parametro de web.
        }

        // "CAD" is accepted with an id of zero or below; any other flag with such an id throws
        // AssertionError.
        if (!"CAD".equals(syncFlag) && wallet.id <= 0) {
            throw new AssertionError("Job idcarteira invalido.");
        }

        DatabaseHelper dbHelper = DatabaseHelper.getDefaultInstance();
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();

        long jobId = JobSyncHelper.findJobId(writableDatabase, String.valueOf(wallet.id), "CAD_CARTEIRA", syncFlag);

        if (wallet.syncCode.isEmpty()) {
            wallet.syncCode = PdfShareUtils.randomUuid();
            DatabaseHelper.getDefaultInstance().updateCodSinc(wallet.id, "carteiras", "idcarteira", wallet.syncCode);
        }

        if (jobId > 0) {
            if ("CAD".equals(syncFlag)) {
                return jobId;
            }

            writableDatabase.delete(
                    "jobs",
                    "_id=?",
                    new String[]{String.valueOf(jobId)});
        }

        Job job = Job.newJob("CAD_CARTEIRA");
        job.fillContext((ApiSettings) ((WebSession) JobSyncHelper.createHelper().session).settings);

        // The wallet save and the job insert are committed together or not at all.
        try {
            writableDatabase.beginTransaction();

            wallet.syncRef = "TP";
            wallet.extraRef = syncFlag;

            dbHelper.saveWallet(wallet);

            job.idField = syncFlag;
            job.keyValue = String.valueOf(wallet.id);
            job.extra = String.valueOf(wallet.webId);

            JobSyncHelper.saveJob(job, writableDatabase);

            writableDatabase.setTransactionSuccessful();
        } finally {
            writableDatabase.endTransaction();
        }

        // notifica quem quer saber do cadastro.
        ReportConfig.getInstance().notifyListeners(ReportConfig.EVENT_JOB_CREATED);

        return job.jobId;
    }

    /**
     * Cria um JOB de cadastro dos parametros do site.
     */
    public static long saveSiteParams(Param2 param) {
        int color_azul = PdfShareUtils.blueColor;
        if (!CompanyProfile.current().isActive()) {
            return 0;
        }

        DatabaseHelper dbHelper = DatabaseHelper.getDefaultInstance();
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();

        // Parameters are always queued with flag "CAD", so a job already queued for this id is
        // reused.
        long jobId = JobSyncHelper.findJobId(writableDatabase, String.valueOf(param.id), "CAD_PARAM_SITE", "CAD");

        // On this early return, saveSiteParam is not called, so the param object is not written by
        // this call.
        if (jobId > 0) {
            return jobId;
        }

        Job job = Job.newJob("CAD_PARAM_SITE");
        job.fillContext((ApiSettings) ((WebSession) JobSyncHelper.createHelper().session).settings);

        try {
            writableDatabase.beginTransaction();

            dbHelper.saveSiteParam(param);

            job.idField = "CAD";
            job.keyValue = String.valueOf(param.id);
            job.extra = String.valueOf(param.flags);

            JobSyncHelper.saveJob(job, writableDatabase);
            writableDatabase.setTransactionSuccessful();
        } finally {
            writableDatabase.endTransaction();
        }

        // notifica quem quer saber do cadastro.
        ReportConfig.getInstance().notifyListeners(ReportConfig.EVENT_JOB_CREATED);

        return job.jobId;
    }

    public static long savePriceTable(PriceTable priceTable, String syncFlag) {
        int color_azul = PdfShareUtils.blueColor;
        ApiSettings settings = (ApiSettings) ((WebSession) JobSyncHelper.createHelper().session).settings;
        if (!SqlBuilder.isConfigured(settings)) {
            return 0; // sem parametro de web.
        }

        // "CAD" may proceed with a tableId of zero or below. Other flags with such an id return 0.
        if (!"CAD".equals(syncFlag) && priceTable.tableId <= 0) {
            String erro = "Job idtabpreco invalido.";
            android.support.v4.media.session.f_2.t(erro);
            return 0;
        }

        if ("ATI".equals(syncFlag) || "INA".equals(syncFlag)) {
            // Activating or deactivating a price table requires isSynced() to be true.
            if (!priceTable.isSynced()) {
                android.support.v4.media.session.f_2.r(R.string.tabela_de_pre_os_n_o_est_integrada);
                return 0;
            }
        }

        DatabaseHelper dbHelper = DatabaseHelper.getDefaultInstance();
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();

        long jobId = JobSyncHelper.findJobId(writableDatabase, String.valueOf(priceTable.tableId), "CAD_TAB_PRECO", syncFlag);

        if (priceTable.remoteCode.equals("")) {
            priceTable.remoteCode = PdfShareUtils.randomUuid();
            dbHelper.updateCodSinc(priceTable.tableId, "tabprecos", "idtabpreco", priceTable.remoteCode);
        }

        if (jobId > 0) {
            if ("CAD".equals(syncFlag)) {
                return jobId;
            }

            writableDatabase.delete(
                    "jobs",
                    "_id=?",
                    new String[]{String.valueOf(jobId)});
        }

        Job job = Job.newJob("CAD_TAB_PRECO");
        job.fillContext((ApiSettings) ((WebSession) JobSyncHelper.createHelper().session).settings);

        try {
            writableDatabase.beginTransaction();

            // The flag is set on the object before savePriceTable, inside the same transaction as
            // the job insert.
            priceTable.label = syncFlag;

            dbHelper.savePriceTable(priceTable);

            job.idField = syncFlag;
            job.keyValue = String.valueOf(priceTable.tableId);
            job.extra = String.valueOf(priceTable.webId);

            JobSyncHelper.saveJob(job, writableDatabase);

            writableDatabase.setTransactionSuccessful();
        } finally {
            writableDatabase.endTransaction();
        }

        // notifica quem quer saber do cadastro.
        ReportConfig.getInstance().notifyListeners(ReportConfig.EVENT_JOB_CREATED);

        return job.jobId;
    }

    //=======================================================================================================
    public static long saveRepresentative(CompanyProfile represented, String syncFlag) {
        int color_azul = PdfShareUtils.blueColor;
        ApiSettings settings = (ApiSettings) ((WebSession) JobSyncHelper.createHelper().session).settings;
        if (!SqlBuilder.isConfigured(settings)) {
            return 0; // sem parametro de web.
        }

        if (represented.userId <= 0) {
            String erro = "Job idusuario invalido.";
            android.support.v4.media.session.f_2.t(erro);
            return 0;
        }

        if ("ATI".equals(syncFlag) || "INA".equals(syncFlag)) {
            // Activating or deactivating requires isActive() on the represented company.
            if (!represented.isActive()) {
                android.support.v4.media.session.f_2.r(R.string.representada_n_o_est_integrada);
                return 0;
            }
        }

        SQLiteDatabase writableDatabase = DatabaseHelper.getDefaultInstance().getReadableDatabase();
        long jobId = JobSyncHelper.findJobId(writableDatabase, String.valueOf(represented.userId), "CAD_REPRESENTADA", syncFlag);

        if (represented.syncCode.isEmpty()) {
            represented.syncCode = PdfShareUtils.randomUuid();
            DatabaseHelper.getDefaultInstance().updateCodSinc(represented.userId, "usuarios", "iduf", represented.syncCode);
        }

        if (jobId > 0) {
            if ("CAD".equals(syncFlag)) {
                return jobId;
            }

            writableDatabase.delete(
                    "jobs",
                    "_id=?",
                    new String[]{String.valueOf(jobId)});
        }

        // Marcar a representada como transmissao pendente.
        ContentValues cv = new ContentValues();
        cv.put("flag_sinc", syncFlag);
        cv.put("transmitido_web", "TP");
        writableDatabase.update("usuarios", cv, "idusuario=?", new String[]{String.valueOf(represented.userId)});

        Job job = Job.newJob("CAD_REPRESENTADA");
        job.fillContext(settings);
        job.idField = syncFlag;
        job.keyValue = String.valueOf(represented.userId);
        // job.extra carries attachmentCount for this job type.
        job.extra = String.valueOf(represented.attachmentCount);

        JobSyncHelper.saveJob(job, writableDatabase);

        // Unlike most save routines here, no ReportConfig listener is notified.
        return job.jobId;
    }

    //=======================================================================================================
    public void sendCompany() {
        SQLiteDatabase database = DatabaseHelper.getDefaultInstance().getWritableDatabase();
        try {
            updateProgress(database, true);
            // The path segment is jobName lowercased, and the action sent is the flag stored in
            // idField when the job was queued.
            Uri url = ((WebSession) JobSyncHelper.createHelper().session).baseUriBuilder().appendPath(jobName.toLowerCase())
                    .appendQueryParameter("sidjob", String.valueOf(sessionId))
                    .appendQueryParameter("l_time", String.valueOf(createdTime))
                    .appendQueryParameter("action", String.valueOf(idField)).build();

            JSONObject comando = new JSONObject();
            // extra is sent to the server as idempresa_web, while keyValue selects the local
            // company row.
            comando.put("idempresa_web", extra);
            JSONObject resposta = ((WebSession) JobSyncHelper.createHelper().session).apiClient.sendJsonRequest(url.toString(), ApiClient.METHOD_POST, comando.toString());

            // When the server reports failure, its message becomes the exception text and is
            // passed to resetProgress.
            if (!SalesUtils.optBooleanField(resposta)) {
                String json1 = SalesUtils.optStringOrEmpty(resposta);
                throw new Exception(json1);
            }
            String json = resposta.toString();

            int color_azul = PdfShareUtils.blueColor;
            startTime = SalesUtils.getLongOrZero(resposta, "q_time");
            endTime = SalesUtils.getLongOrZero(resposta, "r_time");

            // This update runs outside the transaction below, so the TP mark stays even if the
            // later block rolls back.
            if (startTime > 0) {
                ContentValues cv = new ContentValues();
                cv.put("transmitido_web", "TP");
                database.update("empresas", cv, "idempresa=?", new String[]{keyValue});
            }

            // The job is stamped and the local change applied only when the server returned both
            // q_time and r_time. With q_time alone the company is just marked TP, and with neither
            // nothing local is written.
            if (startTime > 0 && endTime > 0) {
                database.beginTransaction();
                try {
                    ContentValues values = new ContentValues();
                    values.put("q_time", startTime);
                    values.put("r_time", endTime);
                    values.put("chequed", 0);
                    values.put("msg_status", Constants.defaultMsgStatus);

                    database.update("jobs", values, "_id= ?", new String[]{String.valueOf(jobId)});

                    if (idField.equals("INA") || idField.equals("ATI")) {
                        ContentValues cv = new ContentValues();
                        cv.put("transmitido_web", "TC");
                        cv.put("flag_sinc", "");
                        cv.put("msg_transmitido_web", Constants.defaultMsgStatus);
                        // ATI stores "S" and INA stores "N". flag_sinc is cleared and TC is set,
                        // so the row no longer carries a pending flag.
                        cv.put("ativo", idField.equals("ATI") ? "S" : "N");
                        database.update("empresas", cv, "idempresa=?", new String[]{keyValue});
                    }

                    // The local company row is removed only after the server has confirmed the
                    // exclusion with both times.
                    if (idField.equals("EXC")) {
                        database.delete("empresas", "idempresa= ?", new String[]{keyValue});
                    }
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    // Rethrowing sends the failure to the outer catch, which records it through
                    // resetProgress. endTransaction then runs without setTransactionSuccessful, so
                    // the job stamp and the company change are not kept.
                    throw new Exception(e);
                } finally {
                    database.endTransaction();
                }
            }
        } catch (Exception e) {
            resetProgress(database, Job.describeError(e));
        } finally {
            // Runs on every path, including a server-reported failure, so updateProgress(false)
            // always follows the updateProgress(true) made at the start of the try.
            updateProgress(database, false);
        }
    }


    public void enqueueAction(int typ) {
        DatabaseHelper dbHelper = DatabaseHelper.getDefaultInstance();
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        updateProgress(database, true);

        // typ 1 maps to CAD, 3 to UPD, and every other value to EXC. Only typ 2 also gets the
        // delete parameter below.
        String action = typ == 1 ? "CAD" : typ == 3 ? "UPD" : "EXC";
        Uri.Builder builder = ((WebSession) JobSyncHelper.createHelper().session).baseUriBuilder().appendPath(jobName.toLowerCase())
                .appendQueryParameter("sidjob", String.valueOf(sessionId))
                .appendQueryParameter("l_time", String.valueOf(createdTime))
                .appendQueryParameter("action", action);

        CompanyProfile companyProfile = CompanyProfile.current();
        builder.appendQueryParameter("idat", String.valueOf(companyProfile.attachmentCount));

        String urlApi = builder.build().toString();
        // keyValue holds the local image id, extra the web image id, and message the local product
        // id.
        long idimg = PdfShareUtils.parseLong(keyValue);
        long idimg__web = PdfShareUtils.parseLong(extra);
        long idmaterial = PdfShareUtils.parseLong(message);
        try {
            HttpRequest2 request = new HttpRequest2(urlApi);
            if (typ == 2) {
                // An image that never received a web id has nothing to delete on the server. The
                // return is inside the try, so the finally still calls updateProgress(false), and
                // the local image row is not touched here.
                if (idimg__web == 0) {
                    return;
                }
                request.addParam("idimg_web", String.valueOf(idimg__web));
                // vai chamar action=EXC
            } else if (typ == 1 || typ == 3) {
                ImageRecord image = dbHelper.loadImagem(idimg);
                if (image == null) {
                    throw new Exception("A imagem do produto não existe.");
                }

                Product product = dbHelper.loadProduto(idmaterial);
                if (product == null) {
                    throw new Exception("O produto não existe.");
                }

                // An image can only be sent after its product is on the server, because the
                // product's web id goes out as idmaterial.
                if (product.webId == 0) {
                    throw new Exception("O produto não estpa integrado; faça transmição do produto e depois as imágens.");
                }

                request.addParam("idimg_web", String.valueOf(image.rowIndex));
                request.addParam("idmaterial", String.valueOf(product.webId));
                request.addParam("json", image.toSyncRecord().toString());

                if (typ == 1 || typ == 3) {
                    File file = ImageRecord.productFile(idimg);
                    // A missing local file does not stop the request. The record is then sent
                    // without an attachment.
                    if (file.exists()) {
                        request.addFile(file);
                    }
                }
            }
            String json = request.execute();
            JSONObject root = new JSONObject(json);

            if (!SalesUtils.optBooleanField(root)) {
                String erro = SalesUtils.optStringOrEmpty(root);
                throw new Exception(erro);
            }

            startTime = SalesUtils.getLongOrZero(root, "q_time");
            endTime = SalesUtils.getLongOrZero(root, "r_time");

            JSONObject payload = SalesUtils.optJsonObject(root);
            int idimg__web_insert = SalesUtils.getIntOrZero(payload, "idimg");
            idmaterial__web = SalesUtils.getStringOrEmpty(payload, "idmaterial");

            if (startTime > 0) {
                ContentValues cv = new ContentValues();
                cv.put("transmitido_web", "TP");
                database.update("imagens", cv, "idimg=?", new String[]{String.valueOf(idimg)});
            }

            // This follows the same two-time rule as sendCompany: the job and image rows change
            // only when both q_time and r_time came back above zero.
            if (startTime > 0 && endTime > 0) {
                database.beginTransaction();
                try {
                    ContentValues cv = new ContentValues();
                    cv.put("q_time", startTime);
                    cv.put("r_time", endTime);
                    cv.put("chequed", 0);
                    cv.put("msg_status", Constants.defaultMsgStatus);
                    cv.put("EXTRA_WEB", extra);
                    database.update("jobs", cv, "_id= ?", new String[]{String.valueOf(jobId)});

                    // For CAD and UPD, the returned idimg and _rev are stored and the row is
                    // marked TC. For any other typ, the row and both local files are removed after
                    // the server confirmed.
                    if (typ == 1 || typ == 3) {
                        ContentValues values = new ContentValues();
                        values.put("_rev_web", SalesUtils.getStringOrEmpty(payload, "_rev"));
                        values.put("idimg_web", idimg__web_insert);
                        values.put("idmaterial_web", extra);
                        values.put("transmitido_web", "TC");
                        values.put("msg_transmitido_web", Constants.defaultMsgStatus);
                        values.put("flag_sinc", "");
                        database.update("imagens", values, "idimg=?", new String[]{String.valueOf(idimg)});
                    } else {
                        database.delete("imagens", "idimg=?", new String[]{String.valueOf(idimg)});

                        File file = ImageRecord.productFile(idimg);
                        if (file.exists()) {
                            file.delete();
                        }

                        file = ImageRecord.productMediaFile(idimg);
                        if (file.exists()) {
                            file.delete();
                        }
                    }

                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    // Rethrowing hands the error to the outer catch, so it is recorded through
                    // resetProgress after the transaction ends without being marked successful.
                    throw new Exception(e);
                } finally {
                    database.endTransaction();
                }
            }
        } catch (Exception e) {
            resetProgress(database, Job.describeError(e));
        } finally {
            updateProgress(database, false);
        }
    }
}
