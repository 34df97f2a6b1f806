/*
 * One class serves two roles, depending on how an instance is built. The singleton from
 * getInstance is an event bus. Its listeners field holds a SparseArray of listener lists per event
 * id, fieldsByName queues removals, pendingListeners holds additions that are applied after those
 * removals, and notifyDepth counts nested notifyListeners calls. An instance built with a Context
 * loads a report layout instead: loadReport reads the user's saved JSON or the bundled asset,
 * loadFieldConfig turns its fields into TextAlignment entries in fieldsByName, and isFieldVisible
 * and getSortedFields read them back. Each role casts the shared fields to its own types, so
 * calling one role's methods on the other kind of instance throws ClassCastException.
 */
package app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import backup.ModeComparator;
import app.ui2.PdfShareUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gerenciador central de relatórios (Singleton).
 * Controla o registro de listeners, o acesso ao contexto e as configurações de campos.
 */
public final class ReportConfig {
    // Read and written by the data layer and the screens under these names.
    public String levels = "";

    /*
     * Event ids under the names that the screens use. The letter names follow one sequence (E is
     * 3, F 4 ... T 18; TYPE_CODE_B is 32 ... H 38), so that each agrees with the number that its
     * posters send: 6 after a record is saved or deleted, 18 with a Boolean after the notification
     * permission, 38 with (progress, max) from the backup, 29 to 31 with a Firestore unread count.
     */
    public static final int EVENT_ID_E = 3;
    public static final int EVENT_ID_F = 4;
    public static final int EVENT_ID_G = 5;
    public static final int EVENT_ID_H = 6;
    public static final int EVENT_ID_I = 7;
    public static final int EVENT_ID_J = 8;
    public static final int EVENT_ID_K = 9;
    public static final int EVENT_ID_L = 10;
    public static final int EVENT_ID_M = 11;
    public static final int EVENT_ID_N = 12;
    public static final int EVENT_ID_P = 14;
    public static final int EVENT_ID_Q = 15;
    public static final int EVENT_ID_R = 16;
    public static final int EVENT_ID_S = 17;
    public static final int EVENT_ID_T = 18;
    public static final int TYPE_CODE_B = 32;
    public static final int TYPE_CODE_D = 34;
    public static final int TYPE_CODE_G = 37;
    public static final int TYPE_CODE_H = 38;
    public static final int ACCOUNT_EVENT = EVENT_ID_E;
    public static final int EVENT_INVITES = EVENT_ID_F;
    public static final int SETTINGS_UPDATED = EVENT_ID_G;
    /**
     * Several names resolve to 6 and several to 12, so a listener added under any one of them also
     * receives posts made under the others.
     */
    public static final int EVENT_DATA_CHANGED = EVENT_ID_H;
    public static final int DATA_UPDATED = EVENT_ID_H;
    public static final int SYNC_EVENT_ID = EVENT_ID_H;
    /**
     * The only non-final id here. It starts as 6, but reassigning it does not move listeners that
     * were added under the old value.
     */
    public static int sessionEventId = EVENT_ID_H;
    public static final int REGISTRATION_EVENTS = EVENT_ID_H;
    public static final int LISTENER_KEY = EVENT_ID_H;
    public static final int EVENT_ORDERS_CHANGED = EVENT_ID_H;
    public static final int LIST_UPDATED = EVENT_ID_L;
    public static final int USER_LIST_CHANGED = EVENT_ID_L;
    public static final int PROFILE_UPDATED = EVENT_ID_N;
    public static final int EVENT_PROFILE = EVENT_ID_N;
    public static final int EVENT_TITULOS = EVENT_ID_N;
    public static final int EVENT_CONTAS = EVENT_ID_N;
    public static final int EVENT_ACCOUNTS_CHANGED = EVENT_ID_N;
    public static final int EVENT_CATEGORIES_CHANGED = EVENT_ID_N;
    public static final int EVENT_SHORTCUTS = EVENT_ID_R;
    public static final int EVENT_NEW_ORDER = 24;
    public static final int EVENT_ONLINE_STATUS = 25;
    public static final int EVENT_ONLINE_PROGRESS = 26;
    public static final int EVENT_FIRST_COUNT_UPDATED = 29;
    public static final int EVENT_SECOND_COUNT_CHANGED = 30;
    public static final int EVENT_FIRST_COUNT_CHANGED = 31;
    public static final int EVENT_JOB_CREATED = TYPE_CODE_B;
    public static final int EVENT_ONLINE_REFRESH = 35;
    /**
     * Same value as SETTINGS_UPDATED, so both names reach the same listeners.
     */
    public static final int EVENT_PURCHASE_UPDATED = EVENT_ID_G;

    /**
     * Numeric names for the same ids, interchangeable with the named constants above; for example,
     * EVENT_6 equals EVENT_DATA_CHANGED.
     */
    public static final int EVENT_29 = 29;
    public static final int EVENT_30 = 30;
    public static final int EVENT_31 = 31;
    public static final int EVENT_32 = 32;
    public static final int EVENT_34 = 34;
    public static final int EVENT_35 = 35;
    public static final int EVENT_37 = 37;
    public static final int EVENT_38 = 38;
    public static final int EVENT_3 = 3;
    public static final int EVENT_4 = 4;
    public static final int EVENT_5 = 5;
    public static final int EVENT_6 = 6;
    public static final int EVENT_7 = 7;
    public static final int EVENT_8 = 8;
    public static final int EVENT_9 = 9;
    public static final int EVENT_10 = 10;
    public static final int EVENT_11 = 11;
    public static final int EVENT_12 = 12;
    public static final int EVENT_13 = 13;
    public static final int EVENT_14 = 14;
    public static final int EVENT_15 = 15;
    public static final int EVENT_16 = 16;
    public static final int EVENT_17 = 17;
    public static final int EVENT_18 = 18;
    public static final int EVENT_19 = 19;
    public static final int EVENT_20 = 20;
    public static final int EVENT_24 = 24;
    public static final int EVENT_25 = 25;
    public static final int EVENT_26 = 26;
    public static final int EVENT_27 = 27;
    /**
     * A one-element slot for the singleton, which getInstance fills on first use.
     */
    public static volatile ReportConfig[] instances = new ReportConfig[1];

    public Object listeners;
    public Cloneable fieldsByName;
    /**
     * On the singleton this counts nested notifyListeners calls. On a report instance,
     * loadFieldConfig stores the report's font_size here.
     */
    public int notifyDepth;
    public Object pendingListeners;

    public ReportConfig() {
    }

    /** The layout kind of a report, 0 to 4; its settings are stored under the name "1" to "5". */
    public int reportKind;

    public ReportConfig(int reportKind) {
        this.reportKind = reportKind;
    }

    /** The name that the report's field settings are stored and loaded under (loadFieldConfig). */
    public String getKey() {
        return String.valueOf(reportKind + 1);
    }

    /**
     * Builds a per-report instance with a different layout. Here listeners holds the Context,
     * fieldsByName a HashMap of TextAlignment by name, and pendingListeners the comparator used by
     * getSortedFields. The listener methods cast these fields to SparseArray, so they cannot be
     * used on such an instance.
     */
    public ReportConfig(Context context) {
        this.fieldsByName = new HashMap();
        this.notifyDepth = 0;
        this.pendingListeners = new ModeComparator(1);
        this.listeners = context;
    }

    /**
     * Retorna a instância singleton sincronizada (Double-Checked Locking).
     * Nesta instância os campos guardam os mapas de listeners por evento.
     */
    public static synchronized ReportConfig getInstance() {
        ReportConfig config = instances[0];
        if (config == null) {
            synchronized (ReportConfig.class) {
                config = instances[0];
                if (config == null) {
                    // Created and filled before it is stored in instances[0]; every later call
                    // returns this same object.
                    config = new ReportConfig();
                    config.notifyDepth = 0;
                    config.listeners = new SparseArray();
                    config.fieldsByName = new SparseArray();
                    config.pendingListeners = new SparseArray();
                    instances[0] = config;
                }
            }
        }
        return config;
    }

    /**
     * Creates the list for eventId on first use and skips a listener that is already present,
     * compared with equals, so registering twice still gives one call per post. It adds
     * immediately even during a notification. Because notifyListeners rereads the list size at
     * each step, a listener added to the event being dispatched is called in that same pass.
     */
    public void addListener(EventSink listener, int eventId) {
        SparseArray eventMap = (SparseArray) this.listeners;
        ArrayList list = (ArrayList) eventMap.get(eventId);
        if (list == null) {
            list = new ArrayList();
            eventMap.put(eventId, list);
        }

        if (list.contains(listener)) {
            return;
        }
        list.add(listener);
    }

    /**
     * Counts registros rows for this report name, the current user and the helper's profileId, and
     * returns true when at least one exists. It needs a Context in listeners, so only a
     * Context-built instance can call it.
     */
    public boolean hasSavedReport(String reportName) {
        Context context = (Context) this.listeners;
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
        int i = PdfShareUtils.blueColor;
        long userId = CompanyProfile.current().userId;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String selection = "SELECT count(valor) FROM registros where nome = ? and idusuario = ? and idperfil = ?";
        String[] args = new String[3];
        args[0] = reportName;
        args[1] = String.valueOf(userId);
        args[2] = String.valueOf(dbHelper.profileId);
        Cursor cursor = db.rawQuery(selection, args);
        int count = 0;
        boolean firstRow = cursor.moveToFirst();
        if (firstRow) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count > 0;
    }

    /**
     * A saved per-user record takes precedence; otherwise the bundled asset relatorios/<name>.json
     * is read. Content that is not a JSON object makes the JSONObject constructor throw
     * JSONException.
     */
    public JSONObject loadReport(String reportName) throws JSONException {
        String content;
        if (hasSavedReport(reportName)) {
            Context context = (Context) this.listeners;
            DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
            int i = PdfShareUtils.blueColor;
            CompanyProfile profile = CompanyProfile.current();
            long userId = profile.userId;
            content = dbHelper.readRegistroForUser(reportName, "", userId);
        } else {
            content = PdfShareUtils.readAsset("relatorios/" + reportName + ".json");
        }
        return new JSONObject(content);
    }

    /**
     * Copies the loaded fields into a new list and sorts it with the ModeComparator from the
     * constructor. fieldsByName is left unchanged, and an empty map gives an empty list.
     */
    public ArrayList getSortedFields() {
        ArrayList list = new ArrayList();
        HashMap map = (HashMap) this.fieldsByName;
        Iterator entryIt = map.entrySet().iterator();

        while (entryIt.hasNext()) {
            TextAlignment field = (TextAlignment) ((Map.Entry) entryIt.next()).getValue();
            list.add(field);
        }
        Collections.sort(list, (ModeComparator) this.pendingListeners);
        return list;
    }

    /**
     * A name with no loaded entry counts as visible, so every field shows before loadFieldConfig
     * runs. A loaded entry decides by its visible flag.
     */
    public boolean isFieldVisible(String fieldName) {
        HashMap map = (HashMap) this.fieldsByName;
        boolean visible = !map.containsKey(fieldName)
                || ((TextAlignment) map.get(fieldName)).visible;
        return visible;
    }

    /**
     * Entries are added on top of whatever fieldsByName already holds, and a later entry with the
     * same field_name replaces an earlier one. An entry without field_name is stored under "". Any
     * exception, such as a missing fields array, is printed, and the entries read before it stay.
     */
    public void loadFieldConfig(String reportName) {
        try {
            JSONObject report = loadReport(reportName);
            // On report instances notifyDepth holds the font size, which is 0 when the key is
            // absent.
            this.notifyDepth = report.optInt("font_size", 0);
            JSONArray fieldsArray = report.getJSONArray("fields");

            for (int i = 0; i < fieldsArray.length(); i++) {
                JSONObject fieldObj = fieldsArray.getJSONObject(i);
                String name = fieldObj.optString("field_name", "");
                String label = fieldObj.optString("label", "");
                // A field listed in the JSON without "visible" is hidden, unlike a field that is
                // absent from the JSON altogether.
                boolean visible = fieldObj.optBoolean("visible", false);
                // The JSON keys map to differently named properties: order goes to width, left to
                // height, and width to margin.
                int width = fieldObj.optInt("order", 0);
                int height = fieldObj.optInt("left", 0);
                int margin = fieldObj.optInt("width", 0);
                String alignment = fieldObj.optString("align", "");

                TextAlignment field = new TextAlignment();
                field.name = name;
                field.text = label;
                field.visible = visible;
                field.width = width;
                field.height = height;
                field.margin = margin;
                field.align = alignment;

                HashMap map = (HashMap) this.fieldsByName;
                String key = fieldObj.optString("field_name");
                map.put(key, field);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls each listener of eventId with args, in registration order. A removal asked for while
     * any notification runs is queued in fieldsByName, so the list does not shrink under the index
     * loop. Only when the outermost call returns to depth 0 are the queued removals applied, then
     * the additions in pendingListeners, and both queues cleared. Example: a listener for event 6
     * that removes itself while being notified stays in the list for the rest of the pass and is
     * gone once the depth returns to 0.
     */
    public void notifyListeners(int eventId, Object... args) {
        this.notifyDepth++;
        SparseArray eventMap = (SparseArray) this.listeners;
        List list = (ArrayList) eventMap.get(eventId);
        if ((list != null) && !list.isEmpty()) {
            int i = 0;
            while (true) {
                if (i >= list.size()) {
                    break;
                }
                ((EventSink) list.get(i)).notify(eventId, args);
                i++;
            }
        }
        this.notifyDepth--;
        // A nested call from inside a listener ends at depth 1 and leaves the queues for the outer
        // call to apply.
        if (this.notifyDepth == 0) {
            SparseArray pendingMap = (SparseArray) this.fieldsByName;
            if (pendingMap.size() != 0) {
                int i = 0;
                while (true) {
                    if (i >= pendingMap.size()) {
                        break;
                    }
                    int idx1 = pendingMap.keyAt(i);
                    List list1 = (ArrayList) pendingMap.get(idx1);
                    int j = 0;
                    while (true) {
                        if (j >= list1.size()) {
                            break;
                        }
                        EventSink listener = (EventSink) list1.get(j);
                        // The depth is 0 here, so removeListener removes the listener directly
                        // instead of queueing it again.
                        removeListener(listener, idx1);
                        j++;
                    }
                    i++;
                }
                // Cleared after the loop rather than inside it, so keyAt indices stay valid while
                // iterating.
                pendingMap.clear();
            }

            pendingMap = (SparseArray) this.pendingListeners;
            if (pendingMap.size() != 0) {
                int i = 0;
                while (true) {
                    if (i >= pendingMap.size()) {
                        break;
                    }
                    int idx1 = pendingMap.keyAt(i);
                    List list2 = (ArrayList) pendingMap.get(idx1);
                    int j = 0;
                    while (true) {
                        if (j >= list2.size()) {
                            break;
                        }
                        EventSink listener = (EventSink) list2.get(j);
                        addListener(listener, idx1);
                        j++;
                    }
                    i++;
                }
                pendingMap.clear();
            }
        }
    }

    /**
     * During a notification the request is only queued and is applied when notifyListeners
     * unwinds. Otherwise the first equal listener is removed, and an unknown event or listener is
     * ignored.
     */
    public void removeListener(EventSink listener, int eventId) {
        if (this.notifyDepth != 0) {
            SparseArray pendingMap = (SparseArray) this.fieldsByName;
            ArrayList queued = (ArrayList) pendingMap.get(eventId);
            if (queued == null) {
                queued = new ArrayList();
                pendingMap.put(eventId, queued);
            }
            queued.add(listener);
            return;
        }
        SparseArray eventMap = (SparseArray) this.listeners;
        List list = (ArrayList) eventMap.get(eventId);
        if (list != null) {
            list.remove(listener);
        }
    }
}
