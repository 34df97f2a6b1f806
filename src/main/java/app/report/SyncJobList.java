package app.report;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Path;
import android.widget.Toast;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.widget.SiteSyncJobWorker;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.Job;
import app.db.Salesperson;
import app.engine.StringUtils;
import app.helpers.AppHelpers;
import app.helpers.OneTimeWorkRequestBuilder;
import app.helpers.WorkRequest;
import app.helpers.WorkRequestBuilder;
import app.registry.TypeResolverBinding;
import app.sync.JobSyncHelper;
import app.sync2.SalesUris;
import app.ui2.PdfShareUtils;
import geometry.PathState;
import shapes.PathOp;
import conversion.TypeMatch;
import pathutils.PathTransformer;
import app.util.SqlBuilder;
import app.encoding.Registration;
import xls.write.BiffOutput;
import xls.biff.BiffItem;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class SyncJobList {

    /**
     * Tag chosen at construction and never changed; toString prints the list only when it is 2,
     * and the int constructor uses it to pick the list's starting capacity.
     */
    public final int type;
    /**
     * Raw list whose element kind depends on which methods fill it: Long job ids, alternating
     * name/value strings, BiffItem, PathOp, TypeResolverBinding, TypeMatch or parsed JSON objects;
     * callers must not mix kinds.
     */
    public ArrayList items;

    public SyncJobList(int i, boolean b) {
        this.type = i;
    }

    /**
     * Header names may only hold characters 0x21 to 0x7e, so spaces and controls fail; values also
     * accept space and tab, so "a b" passes as a value but not as a name.
     */
    public static void checkHeaderNameValue(String name, String value) {
        if (name == null) {
            throw new NullPointerException("name == null");
        }
        if (name.isEmpty()) {
            throw new IllegalArgumentException("name is empty");
        }
        int length = name.length();
        int i = 0;
        while (i < length) {
            char c = name.charAt(i);
            if (c <= ' ' || c >= '\u007f') {
                throw new IllegalArgumentException(String.format(Locale.US, "Unexpected char %#04x at %d in header name: %s", Integer.valueOf(c), Integer.valueOf(i), name));
            }
            i++;
        }
        if (value == null) {
            throw new NullPointerException("value for name ".concat(name).concat(" == null"));
        }
        int length2 = value.length();
        for (int i2 = 0; i2 < length2; i2++) {
            char c = value.charAt(i2);
            if ((c <= 31 && c != '\t') || c >= 127) {
                throw new IllegalArgumentException(String.format(Locale.US, "Unexpected char %#04x at %d in %s value: %s", Integer.valueOf(c), Integer.valueOf(i2), name, value));
            }
        }
    }

    /**
     * An id of 0 means no job and is ignored; the child rows in jobs_itens are removed before the
     * parent row, then the id is passed to SalesUris.syncJobs.
     */
    public static void deleteJob(long j) {
        if (j == 0) {
            return;
        }
        SQLiteDatabase writableDatabase = DatabaseHelper.getDefaultInstance().getWritableDatabase();
        writableDatabase.delete("jobs_itens", "job_id = ?", new String[]{String.valueOf(j)});
        writableDatabase.delete("jobs", "_id = ?", new String[]{String.valueOf(j)});
        SalesUris.syncJobs(j);
    }

    /**
     * Walks every matching row and keeps the last one read; returns null when the cursor is null
     * or no row has that _id.
     */
    public static Job findJob(long j) {
        Cursor query = DatabaseHelper.getDefaultInstance().getReadableDatabase().query("jobs",
                Job.columnNames(),
                "_id=?",
                new String[]{String.valueOf(j)}, null, null, null);
        Job readJob = null;
        if (query != null) {
            if (query.moveToFirst()) {
                while (true) {
                    readJob = readJob(query);
                    if (!query.moveToNext()) {
                        break;
                    }
                }
            }
            query.close();
        }
        return readJob;
    }

    /**
     * Expects the cursor to sit on a row containing every column in Job.columnNames(); Job fields
     * do not follow the column names (sentCount comes from idsessao, pageSize from idpedido), so
     * mappings must be read here rather than guessed.
     */
    public static Job readJob(
            Cursor cursor
    ) {
        Job job = new Job();
        job.jobId = cursor.getInt(cursor.getColumnIndex("_id"));
        job.empresaId = cursor.getInt(cursor.getColumnIndex("idag"));
        job.userId = cursor.getInt(cursor.getColumnIndex("idusuario"));
        job.vendedorId = cursor.getInt(cursor.getColumnIndex("idvendedor"));
        job.sessionId = cursor.getString(cursor.getColumnIndex("sidjob"));
        job.sentCount = cursor.getInt(cursor.getColumnIndex("idsessao"));
        job.typ = cursor.getString(cursor.getColumnIndex("typ"));
        job.createdTime = cursor.getLong(cursor.getColumnIndex("l_time"));
        job.startTime = cursor.getLong(cursor.getColumnIndex("q_time"));
        job.endTime = cursor.getLong(cursor.getColumnIndex("r_time"));
        job.lastRun = cursor.getLong(cursor.getColumnIndex("l_time_done"));
        job.doneTime = cursor.getLong(cursor.getColumnIndex("r_time_done"));
        job.timeoutSeconds = cursor.getInt(cursor.getColumnIndex("p1"));
        job.rowCount = cursor.getInt(cursor.getColumnIndex("p2"));
        job.pageSize = cursor.getInt(cursor.getColumnIndex("idpedido"));
        job.offset = cursor.getInt(cursor.getColumnIndex("idpedido_web"));
        job.totalCount = cursor.getInt(cursor.getColumnIndex("idempresa"));
        job.errorCount = cursor.getInt(cursor.getColumnIndex("idempresa_web"));
        job.lastId = cursor.getInt(cursor.getColumnIndex("idvendedor_cad"));
        job.lastCode = cursor.getInt(cursor.getColumnIndex("idvendedor_cad_web"));
        job.idField = cursor.getString(cursor.getColumnIndex("action"));
        job.whereClause = cursor.getString(cursor.getColumnIndex("msg_status"));
        job.attempts = cursor.getInt(cursor.getColumnIndex("progresso"));
        job.keyValue = cursor.getString(cursor.getColumnIndex("EXTRA"));
        job.extra = cursor.getString(cursor.getColumnIndex("EXTRA_WEB"));
        job.message = cursor.getString(cursor.getColumnIndex("EXTRA_TEXT"));
        job.payload = cursor.getString(cursor.getColumnIndex("EXTRA_TEXT_WEB"));
        job.version = cursor.getInt(cursor.getColumnIndex("chequed"));
        return job;
    }

    /**
     * str is a column name pasted into the WHERE text, so it selects jobs whose column str equals
     * 0 for user j, ordered by p1; the result is a list of Long ids, empty when nothing matches.
     */
    public static ArrayList findJobIds(long j, String str) {
        Cursor query = DatabaseHelper.getDefaultInstance().getReadableDatabase().query("jobs",
                new String[]{"_id"},
                str + " = 0 and idusuario=" + j,
                null, null, null, "p1", null);
        ArrayList arrayList = new ArrayList();
        if (query != null) {
            if (query.moveToFirst()) {
                do {
                    arrayList.add(Long.valueOf(query.getLong(query.getColumnIndex("_id"))));
                } while (query.moveToNext());
            }
            query.close();
        }
        return arrayList;
    }

    /**
     * Every element must be a Long; a missing salesperson or one for which isAutoRelease is true
     * only shows a toast and enqueues nothing.
     */
    public static void enqueueSiteSync(List list) {
        Context applicationContext = VMApp.currentApp.getApplicationContext();
        Salesperson current = Salesperson.getCurrent();
        if (current == null) {
            SqlBuilder.showToast(VMApp.currentApp, R.string.nenhum_perfil_de_vendedor_selecionado, applicationContext, 1);
            return;
        }
        if (current.isAutoRelease()) {
            Toast.makeText(applicationContext, VMApp.currentApp.getString(R.string.vendedor_bloqueado, new Object[]{current.getFullName()}), Toast.LENGTH_LONG).show();
            return;
        }

        Intent intent = new Intent();
        // Ids are copied into a primitive array because the extra LIST_IDJOBS is stored as long[].
        long[] jobIds = new long[list.size()];
        for (int i = 0; i < list.size(); i++) {
            jobIds[i] = ((Long) list.get(i)).longValue();
        }
        intent.putExtra("LIST_IDJOBS", jobIds);
        PdfShareUtils.startTask("SiteSyncJobWorker", "SiteSyncJobWorker");

        PdfShareUtils.startTask("SiteSyncJobWorker", "enqueueOneTime");
        
        // The intent reaches the worker only through this static field, so it is set before the
        // work request is enqueued.
        SiteSyncJobWorker.inputIntent = intent;
        Context applicationContext2 = VMApp.currentApp.getApplicationContext();
        WorkRequestBuilder oneTimeRequestBuilder = new OneTimeWorkRequestBuilder(SiteSyncJobWorker.class);
        ((LinkedHashSet) oneTimeRequestBuilder.tags).add("SiteSyncJobWorker");
        oneTimeRequestBuilder.setInitialDelay(0, TimeUnit.SECONDS);
        // Unique work under the name SiteSyncJobWorker with zero initial delay.
        AppHelpers.getWorkManager(applicationContext2)
                .enqueueUniqueWork("SiteSyncJobWorker", (WorkRequest) oneTimeRequestBuilder.build());
    }

    /**
     * The two-argument constructor leaves items unset, so the list is created here before
     * returning.
     */
    public static SyncJobList createJobList() {
        SyncJobList blListaQuadras = new SyncJobList(7, false);
        blListaQuadras.items = new ArrayList<>();
        return blListaQuadras;
    }

    /**
     * Zero ids are dropped, so addAllIds also skips them.
     */
    public void addId(long j) {
        if (j == 0) {
            return;
        }
        this.items.add(Long.valueOf(j));
    }

    public void addAllIds(List list) {
        List list2 = list;
        // Each element is unboxed, so a null element throws NullPointerException.
        for (Long addId : (List<Long>) list2) {
            addId(addId.longValue());
        }
    }

    /**
     * Items already marked added are ignored; position 4 is skipped in the numbering, so the fifth
     * item gets index 5, and getItem(5) maps back to list position 4.
     */
    public void addItem(BiffItem item) {
        if (!item.added) {
            int size = this.items.size();
            if (size >= 4) {
                size++;
            }
            item.index = size;
            item.added = true;
            this.items.add(item);
        }
    }

    public void addLine(String str) {
        // The search starts at index 1 so a leading colon is not the separator: "a:b" gives
        // ("a","b"), ":x:y" gives (":x","y"), ":abc" gives ("","abc") and "abc" gives ("","abc").
        int indexOf = str.indexOf(":", 1);
        if (indexOf != -1) {
            addPair(str.substring(0, indexOf), str.substring(indexOf + 1));
        } else if (str.startsWith(":")) {
            addPair("", str.substring(1));
        } else {
            addPair("", str);
        }
    }

    /**
     * Items hold names at even positions and values at odd ones; only the value is trimmed.
     */
    public void addPair(String str, String str2) {
        ArrayList list = this.items;
        list.add(str);
        list.add(str2.trim());
    }

    /**
     * Stored as one string, such as "limit=10" for addParam(10, "limit").
     */
    public void addParam(Object obj, String str) {
        this.items.add(str + "=" + obj);
    }

    public void applyToPath(Path path) {
        // Operations are applied from last to first; null or disabled entries are skipped,
        // percentages become fractions and the angle a fraction of a turn, so 50 and 90 degrees
        // pass 0.5 and 0.25.
        for (int size = this.items.size() - 1; size >= 0; size--) {
            PathOp simpleKpiItem = (PathOp) this.items.get(size);
            PathState state = PathTransformer.transformer;
            if (!(simpleKpiItem == null || simpleKpiItem.disabled)) {
                PathTransformer.applyTransform(path, simpleKpiItem.xPercent.getFloatValue() / 100.0f, simpleKpiItem.yPercent.getFloatValue() / 100.0f, simpleKpiItem.angle.getFloatValue() / 360.0f);
            }
        }
    }

    public String getValue(String str) {
        // Scans name slots backwards from the last pair, so with ("A","1","a","2") getValue("A")
        // returns "2"; matching ignores case and null means no such name.
        for (int size = this.items.size() - 2; size >= 0; size -= 2) {
            if (str.equalsIgnoreCase((String) this.items.get(size))) {
                return (String) this.items.get(size + 1);
            }
        }
        return null;
    }

    /**
     * Returns the registration of the first binding whose type is cls or a supertype of it, so
     * list order decides which registration wins; null when none matches.
     */
    public synchronized Registration findHandler(Class cls) {
        int size = this.items.size();
        for (int i = 0; i < size; i++) {
            TypeResolverBinding adsAttachment = (TypeResolverBinding) this.items.get(i);
            if (adsAttachment.type.isAssignableFrom(
                    cls)) {
                return adsAttachment.registration;
            }
        }
        return null;
    }

    public BiffItem getItem(
            int i
    ) {
        if (i > 4) {
            i--;
        }
        return (BiffItem) this.items.get(i);
    }

    public synchronized ArrayList findMatchingTypes(Class cls, Class cls2) {
        ArrayList list;
        list = new ArrayList();
        // A direct assignment yields just cls2; otherwise cls2 is added once per TypeMatch that
        // converts from a supertype of cls into a subtype of cls2, so the list can repeat it or be
        // empty.
        if (cls2.isAssignableFrom(cls)) {
            list.add(cls2);
        } else {
            for (TypeMatch bmMedicaoPosto : (ArrayList<TypeMatch>) this.items) {
                if (bmMedicaoPosto.fromType.isAssignableFrom(cls) && cls2.isAssignableFrom(
                        bmMedicaoPosto.toType)) {
                    list.add(cls2);
                }
            }
        }
        return list;
    }

    public boolean isEmpty() {
        // Reports empty whenever the current company profile has no attachments, whatever the list
        // holds.
        if (!CompanyProfile.current().hasAttachments()) {
            return true;
        }
        return this.items.isEmpty();
    }

    public ItemBatch pickItem() {
        // Delegates to StringUtils.elementAt with 1 and the list, casting the result to ItemBatch.
        return (ItemBatch) StringUtils.elementAt(1, this.items);
    }

    public void removeValue(String str) {
        // Steps over names two at a time; after removing a pair, i is moved back 2 so the +2 lands
        // on the same position, now holding the next pair.
        int i = 0;
        while (true) {
            ArrayList list = this.items;
            if (i < list.size()) {
                if (str.equalsIgnoreCase((String) list.get(i))) {
                    list.remove(i);
                    list.remove(i);
                    i -= 2;
                }
                i += 2;
            } else {
                return;
            }
        }
    }

    public void addQueryParams(String str, String str2) {
        // Appends the ids JobSyncHelper returns for these arguments with null in the last two
        // places; the Suffix variant passes "S" as the fourth.
        this.items.addAll(JobSyncHelper.loadJobIdsByType(str, str2, null, null));
    }

    @Override
    public String toString() {
        switch (this.type) {
            case 2:
                return this.items.toString();
        }
        return super.toString();
    }

    public void addQueryParamsWithSuffix(String str, String str2) {
        this.items.addAll(JobSyncHelper.loadJobIdsByType(str, str2, null, "S"));
    }

    /**
     * Uses the same attachment check as isEmpty, then enqueues only when ids are present.
     */
    public void enqueueIfPending() {
        if (!CompanyProfile.current().hasAttachments()) {
            return;
        }
        if (!this.items.isEmpty()) {
            enqueueSiteSync(this.items);
        }
    }

    /**
     * Writes every BiffItem to output in list order.
     */
    public void forEachItem(
            BiffOutput output
    ) {
        ArrayList items = this.items;
        for (BiffItem item : (ArrayList<BiffItem>) items) {
            output.write(
                    item);
        }
    }

    /**
     * Type 1 list of billing objects; entries that are not JSON objects are skipped, and a null
     * array gives an empty list.
     */
    public SyncJobList(JSONArray jSONArray) {
        this.type = 1;
        ArrayList list = new ArrayList();
        if (jSONArray != null) {
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject optJSONObject = jSONArray.optJSONObject(i);
                if (optJSONObject != null) {
                    list.add(new com.android.billingclient.api.k_2(optJSONObject));
                }
            }
        }
        this.items = list;
    }

    public SyncJobList(
            int i
    ) {
        this.type = i;
        // Types 3 and 8 start with capacity 20; every other type uses the default list.
        switch (this.type) {
            case 2:
                this.items = new ArrayList();
                return;
            case 3:
                this.items = new ArrayList(20);
                return;
            case 4:
                this.items = new ArrayList();
                return;
            case 6:
                this.items = new ArrayList();
                return;
            case 8:
                this.items = new ArrayList(20);
                return;
            case 9:
                this.items = new ArrayList();
                return;
            case 10:
                this.items = new ArrayList();
                return;
            case 11:
                this.items = new ArrayList();
                return;
            case 12:
                this.items = new ArrayList();
                return;
            default:
                this.items = new ArrayList();
                return;
        }
    }
}
