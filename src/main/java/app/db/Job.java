/*
 * Describes one queued sync job and builds it from a type string: forType picks the subclass and
 * its constructor argument, then sets typ and timeoutSeconds, and newJob adds a creation time and
 * a random session id. fillContext copies the current company, user and salesperson ids into the
 * job. The progress and message methods write the same status to two places, the job's entity row
 * (table and key column from getTableName and getKeyColumn, matched against keyValue) and the
 * job's own row in "jobs" (matched by jobId), then notify observers of both rows through
 * SalesUris.syncTable.
 */
package app.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.sync.ApiSettings;
import app.sync2.SalesUris;
import app.util.SqlBuilder;
import app.ui2.Constants;
import app.ui2.PdfShareUtils;
import app.util.AppUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;

public class Job {
    public long doneTime = 0;
    public long empresaId = 0;
    public String extra = "";
    /**
     * _id of this job's row in the "jobs" table; every status update and notification targets that
     * row through it.
     */
    public long jobId = 0;
    public long lastRun = 0;
    public long sentCount = 0;
    public String message = "";
    public String payload = "";
    public long retryTime = 0;
    public String sessionId = "";
    public long startTime = 0;
    public long endTime = 0;
    public long lastId = 0;
    public long lastCode = 0;
    public long limit = 0;
    public String idField = "";
    public String whereClause = "";
    /**
     * Key of the entity row the status methods update, compared as a string against getKeyColumn()
     * and parsed to a long when notifying.
     */
    public String keyValue = "";
    public long createdTime = 0;
    public long userId = 0;
    public long timeoutSeconds = 0;
    public long chequed = 0;
    public long offset = 0;
    public long rowCount = 0;
    public long totalCount = 0;
    public long pageSize = 0;
    public long errorCount = 0;
    public long version = 0;
    public int attempts;
    public String typ = "";
    public long vendedorId = 0;
    public ArrayList items;

    /**
     * Builds a new array on each call, so a caller may change it without affecting later calls; it
     * lists the 30 column names of the jobs table, starting with "_id".
     */
    public static String[] columnNames() {
        return new String[]{
                "_id", "idag", "idusuario", "idvendedor", "sidjob",
                "idjobsession", "idsessao", "typ", "l_time", "q_time", "r_time",
                "l_time_done", "r_time_done", "p1", "p2", "idpedido",
                "idpedido_web", "idempresa", "idempresa_web", "idvendedor_cad_web", "idvendedor_cad",
                "action", "msg_status", "progresso", "EXTRA", "EXTRA_WEB",
                "EXTRA_TEXT", "EXTRA_TEXT_WEB", "chequed", "desc"};
    }

    /**
     * The connectivity check runs before the type checks, so while offline even a ConnectException
     * or SocketTimeoutException gets the no-connection text. Every branch but the null one appends
     * the exception's simple class name, e.g. an IOException with message "reset" yields
     * "reset\nIOException".
     */
    public static String describeError(Exception exception) {
        if (exception == null) {
            return "erro de exception null";
        }
        if (!AppUtils.isNetworkConnected()) {
            return String.format(VMApp.currentApp.getString(R.string.sem_conex_o_com_internet) + "\n(%s)", exception.getClass().getSimpleName());
        } else if (exception instanceof ConnectException) {
            return String.format(VMApp.currentApp.getString(R.string.falha_de_conex_o_n_o_foi_poss_vel_estabelecer_conex_o_com_o_servidor_tente_novamente_em_alguns_segundos) + "\n(%s)", exception.getClass().getSimpleName());
        } else if (exception instanceof SocketTimeoutException) {
            return SqlBuilder.concat("Erro de conexão, não foi possível acessar o servidor tente novamente em alguns minutos.\n(", exception.getClass().getSimpleName(), ")");
        } else if (exception instanceof UnknownHostException) {
            return String.format(VMApp.currentApp.getString(R.string.a_sua_conex_o_limitada_poss_vel_que_voc_esta_em_uma_rede_bloqueios_tente_acessar_via_4g_ou_alguma_outra_rede_dispon_vel) + "\n(%s)", exception.getClass().getSimpleName());
        } else if (exception.getMessage() == null) {
            return "erro de exception getMessage null.\n" + exception.getClass().getSimpleName();
        } else {
            return (exception.getMessage() + "\n" + exception.getClass().getSimpleName());
        }
    }

    /**
     * A null str throws NullPointerException at the switch, and an unknown type leaves job null
     * and ends in the AssertionError below. For example, forType("CANC_PEDIDO") builds
     * EntitySync(1), sets typ to "CANC_PEDIDO" and gives it a 40 second timeout.
     */
    public static Job forType(String str) {
        Job job = null;
        switch (str){
            case "CAD_EMPRESA":
                job = new EntitySync( 9);
                break;
            case "CAD_MARCA":
                job = new EntitySync( 11);
                break;
            case "CAD_REPRESENTADA":
                job = new EntitySync( 14);
                break;
            case "CAD_CONTA":
                job = new EntitySync( 7);
                break;
            case "CAD_COBRANCA":
                job = new EntitySync( 5);
                break;


            case "CAD_DOCTO":
                job = new TransmissionJob(1);
                break;
            case "CAD_ESTOQUE":
                job = new SyncJob();
                break;
            case "CAD_PEDIDO":
                job = new TransmissionJob(0);
                break;
            case "CAD_IMPORTA":
                job = new EntitySync();
                break;
            case "CANC_PEDIDO":
                job = new EntitySync( 1);
                break;
            case "DEL_PEDIDO":
                job = new EntitySync( 8);
                break;
            case "CAD_ACESSO_SITE":
                job = new EntitySync( 0);
                break;
            case "CAD_PARAM_SITE":
                job = new EntitySync( 12);
                break;
            case "CAD_CARTEIRA":
                job = new EntitySync( 3);
                break;
            case "CAD_CART":
                job = new EntitySync( 2);
                break;
            case "CAD_COND_PAGTO":
                job = new EntitySync( 6);
                break;
            case "CAD_TAB_PRECO":
                job = new EntitySync( 15);
                break;
            case "CAD_CATEGORIA":
                job = new EntitySync( 4);
                break;
            case "CAD_PRODUTO":
                job = new EntitySync( 13);
                break;
            case "CAD_IMAGENS":
                job = new EntitySync( 10);
                break;
            case "CAD_VENDEDOR":
                job = new SellerSyncRecord();
                break;
            case "CAD_CARTEIRA_EMPR":
                // The four per-item SyncJob types each get a new empty itemsById map here, so no
                // two jobs share one.
                SyncJob syncJob = new SyncJob(1);
                job = syncJob;
                syncJob.itemsById = new HashMap();
                break;
            case "CAD_TAB_PRECO_VEND":
                syncJob = new SyncJob(3);
                job = syncJob;
                syncJob.itemsById = new HashMap();
                break;
            case "CAD_TAB_PRECO_ITENS":
                syncJob = new SyncJob(2);
                job = syncJob;
                syncJob.itemsById = new HashMap();
                break;
            case "CAD_ACESSO_SITE_ITENS":
                syncJob = new SyncJob(0);
                job = syncJob;
                syncJob.itemsById = new HashMap();
                break;

        }

        if (job == null) {
            throw new AssertionError("job typ nao definido");
        }

        // CAD_IMPORTA and CAD_ESTOQUE keep the type and timeout their constructors give them
        if (!str.equals("CAD_IMPORTA") && !str.equals("CAD_ESTOQUE")) {
            job.typ = str;
        }
        // Second pass sets timeoutSeconds per type: 10 for most, 20 for orders, images and the
        // four item syncs, 30 for deletion and 40 for cancellation; types not listed keep the
        // timeout set by their constructor.
        switch (str){
            case "CAD_EMPRESA":
                job.timeoutSeconds = 10;
                break;
            case "CAD_MARCA":
                job.timeoutSeconds = 10;
                break;
            case "CAD_REPRESENTADA":
                job.timeoutSeconds = 10;
                break;
            case "CAD_CONTA":
                job.timeoutSeconds = 10;
                break;
            case "CAD_COBRANCA":
                job.timeoutSeconds = 10;
                break;
            case "CAD_DOCTO":
                // The cast holds because the first switch built a TransmissionJob for both
                // CAD_DOCTO and CAD_PEDIDO; each gets fresh titulos and baixas maps.
                TransmissionJob transmissionJob = (TransmissionJob) job;
                transmissionJob.titulos = new HashMap();
                transmissionJob.baixas = new HashMap();
                job.timeoutSeconds = 10;
                break;
            case "CAD_PEDIDO":
                transmissionJob = (TransmissionJob) job;
                transmissionJob.titulos = new HashMap();
                transmissionJob.baixas = new HashMap();
                job.timeoutSeconds = 20;
                break;
            case "CANC_PEDIDO":
                job.timeoutSeconds = 40;
                break;
            case "DEL_PEDIDO":
                job.timeoutSeconds = 30;
                break;
            case "CAD_ACESSO_SITE":
                job.timeoutSeconds = 10;
                break;
            case "CAD_PARAM_SITE":
                job.timeoutSeconds = 10;
                break;
            case "CAD_CARTEIRA":
                job.timeoutSeconds = 10;
                break;
            case "CAD_CART":
                job.timeoutSeconds = 10;
                break;
            case "CAD_COND_PAGTO":
                job.timeoutSeconds = 10;
                break;
            case "CAD_TAB_PRECO":
                job.timeoutSeconds = 10;
                break;
            case "CAD_CATEGORIA":
                job.timeoutSeconds = 10;
                break;
            case "CAD_PRODUTO":
                job.timeoutSeconds = 10;
                break;
            case "CAD_IMAGENS":
                job.timeoutSeconds = 20;
                break;
            case "CAD_VENDEDOR":
                job.timeoutSeconds = 10;
                break;
            case "CAD_CARTEIRA_EMPR":
                job.timeoutSeconds = 20;
                break;
            case "CAD_TAB_PRECO_VEND":
                job.timeoutSeconds = 20;
                break;
            case "CAD_TAB_PRECO_ITENS":
                job.timeoutSeconds = 20;
                break;
            case "CAD_ACESSO_SITE_ITENS":
                job.timeoutSeconds = 20;
                break;
        }
        return job;
    }


    /**
     * Returns null here; the status methods below only address a real entity row when a subclass
     * supplies the key column and table name.
     */
    public String getKeyColumn() {
        return null;
    }

    public String getTableName() {
        return null;
    }

    /**
     * Use this rather than forType for a new job, since forType alone leaves createdTime at 0 and
     * sessionId empty.
     */
    public static Job newJob(String str) {
        Job forType = forType(str);
        forType.createdTime = System.currentTimeMillis();
        forType.sessionId = PdfShareUtils.randomUuid();
        return forType;
    }

    /**
     * Reads the ids from CompanyProfile.current() and Salesperson.getCurrent() at call time, so
     * the job holds whatever profile and salesperson are active when this runs.
     */
    public final void fillContext(ApiSettings apiSettings) {
        this.empresaId = CompanyProfile.current().agentId;
        this.userId = CompanyProfile.current().userId;
        this.vendedorId = Salesperson.getCurrent().salespersonId;
    }

    public void onComplete() {
    }

    /**
     * With z true both rows get progresso 1 and their messages reset (entity row to
     * Constants.DEFAULT_VALUE, jobs row to empty); with z false only progresso drops to 0 and the
     * existing messages stay.
     */
    public void updateProgress(SQLiteDatabase sQLiteDatabase, boolean z) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("progresso", Integer.valueOf(z ? 1 : 0));
        if (z) {
            contentValues.put("msg_transmitido_web", Constants.DEFAULT_VALUE);
        }
        sQLiteDatabase.update(getTableName(), contentValues, getKeyColumn() + "=?", new String[]{this.keyValue});
        contentValues = new ContentValues();
        contentValues.put("progresso", Integer.valueOf(z ? 1 : 0));
        if (z) {
            contentValues.put("msg_status", "");
        }
        sQLiteDatabase.update("jobs", contentValues, "_id= ?", new String[]{String.valueOf(this.jobId)});
        publishStatus();
    }

    /**
     * Marks the job as not in progress and stores the reason, cut to 255 characters, in both the
     * entity row and the jobs row.
     */
    public void resetProgress(SQLiteDatabase sQLiteDatabase, String str) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("progresso", Integer.valueOf(0));
        contentValues.put("msg_transmitido_web", PdfShareUtils.truncate(255, str));
        sQLiteDatabase.update(getTableName(), contentValues, getKeyColumn() + "=?", new String[]{this.keyValue});
        contentValues = new ContentValues();
        contentValues.put("progresso", Integer.valueOf(0));
        contentValues.put("msg_status", PdfShareUtils.truncate(255, str));
        sQLiteDatabase.update("jobs", contentValues, "_id= ?", new String[]{String.valueOf(this.jobId)});
        publishStatus();
    }

    /**
     * Notifies listeners of the entity row (keyValue parsed to a long) and of the jobs row, so
     * views showing either one refresh after a status write.
     */
    public void publishStatus() {
        String tableName = getTableName();
        SalesUris.syncTable(PdfShareUtils.parseLong(this.keyValue), tableName);
        SalesUris.syncTable(this.jobId, "jobs");
    }

    /**
     * Writes the message, cut to 255 characters, to both rows without touching progresso, then
     * sends the same two notifications as publishStatus.
     */
    public final void updateMessage(SQLiteDatabase sQLiteDatabase, String str) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("msg_transmitido_web", PdfShareUtils.truncate(255, str));
        sQLiteDatabase.update(getTableName(), contentValues, getKeyColumn() + "=?", new String[]{this.keyValue});
        contentValues = new ContentValues();
        contentValues.put("msg_status", PdfShareUtils.truncate(255, str));
        sQLiteDatabase.update("jobs", contentValues, "_id= ?", new String[]{String.valueOf(this.jobId)});
        String tableName = getTableName();
        SalesUris.syncTable(PdfShareUtils.parseLong(this.keyValue), tableName);
        SalesUris.syncTable(this.jobId, "jobs");
    }

    /** Rethrows a checked exception without wrapping it. */
    @SuppressWarnings("unchecked")
    public static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Never returns normally; the RuntimeException return type lets a caller write throw
        // rethrow(e) so the compiler treats the path as ended, and the cast to T is erased at run
        // time so any Throwable passes through unchanged.
        throw (T) thrown;
    }
}
