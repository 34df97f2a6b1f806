/*
 * Reconciles sales orders of a recent date window between the site and the local database. sync()
 * gets every page of remote order revisions through fetchRemote(). It reads the local orders of
 * the same window that carry a positive idpedido_web and gives both sets to an i0_2 instance. It
 * then reads back that instance's insert, update and delete collections and applies them one by
 * one inside a single write transaction, collecting per-order failures as user messages instead of
 * aborting the run. The per-record hooks return null or do nothing, since sync() does that
 * matching and writing inline.
 */
package app.sync;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.Salesperson;
import app.db.SalesOrder;
import app.db.SyncAction;
import app.ui2.DateValue;
import app.ui2.Constants;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;
import app.sync2.ApiClient;
import app.dialog.ConfirmDialogBuilder;

public final class OrderSync extends SyncTask {
    /**
     * Simple class name, used as the log tag.
     */
    public final String tag = OrderSync.class.getSimpleName();

    /**
     * Bounds of the order window, formatted as yyyy-MM-dd both for the local SQL filter and for
     * the desde and ate query parameters, so both sides compare the same period.
     */
    public DateValue startDate;
    public DateValue endDate;

    public OrderSync(ConfirmDialogBuilder context) {
        PdfShareUtils.log("SiteComparaRev", OrderSync.class.getCanonicalName());

        // The default window runs from seven days before today up to today; both fields are public
        // and can be replaced before sync().
        this.startDate = SalesUtils.dateAddDays(-7);
        this.endDate = DateValue.today();
        lastId = 8192;
        this.context = context;
    }

    @Override
    public final void sync() throws Exception {
        this.notifyProgress(VMApp.currentApp.getString(R.string.verificando_pedidos));
        // fetchRemote() returns the first page's root with every later page's objects merged into
        // its object array, so this node holds all remote orders of the window.
        JsonNode remoteNodes = this.fetchRemote().get("object");

        com.android.billingclient.api.i0_2 syncContext = new com.android.billingclient.api.i0_2();
        syncContext.d("idpedido", remoteNodes);

        // local orders of the period that were already sent to the site
        DatabaseHelper helper = (DatabaseHelper) this.context.database;
        CompanyProfile profile = ((SyncContext) this.context.syncContext).session.getCurrentUser();
        SQLiteDatabase readableDatabase = helper.getReadableDatabase();
        String from = this.startDate.formatPattern("yyyy-MM-dd");
        String to = this.endDate.formatPattern("yyyy-MM-dd");
        ArrayList<String> conditions = new ArrayList<String>();
        // Only the current user's orders are compared, and unsent local orders (idpedido_web not
        // above zero) never enter the comparison.
        conditions.add("idusuario in (" + profile.userId + ")");
        conditions.add("idpedido_web > 0");
        // strftime('%s') turns both sides into epoch seconds, so BETWEEN is inclusive at both
        // ends; the bounds are plain dates, so the upper bound is midnight at the start of the end
        // day.
        conditions.add("(strftime('%s', dt_pedido)  between  strftime('%s','" + from + "')  and strftime('%s', '" + to
                + "'))");
        String selection = TextUtils.join(" and ", conditions);
        HashMap<String, SyncItem> localRecords = new HashMap<String, SyncItem>();
        Cursor cursor = readableDatabase.query("pedidos", new String[]{"cod_sinc", "idpedido_web", "_rev_web"}, selection,
                null, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String syncCode = cursor.getString(0);
                    if (syncCode == null) {
                        // A null cod_sinc becomes the empty key; several such rows collapse into
                        // one map entry, the last row read winning.
                        syncCode = "";
                    }
                    int webId = cursor.getInt(1);
                    String revision = cursor.getString(2);
                    if (revision == null) {
                        revision = "";
                    }
                    // Keyed by sync code, each entry carries the web id and the stored revision.
                    localRecords.put(syncCode, new SyncItem(syncCode, webId, revision));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        // The remote nodes were passed through d() first, the local map is set before c() runs,
        // and the result collections are read from f only after it.
        syncContext.c = localRecords;
        syncContext.c();

        ArrayList<SyncItem> items = new ArrayList<SyncItem>();

        // Inserts are queued first, then updates, then deletes, and the loop processes them in
        // that order.
        items.addAll((Collection<SyncItem>) ((HashMap) syncContext.f).get(SyncAction.insert));
        items.addAll((Collection<SyncItem>) ((HashMap) syncContext.f).get(SyncAction.update));
        items.addAll((Collection<SyncItem>) ((HashMap) syncContext.f).get(SyncAction.delete));

        // Writes go through the default helper's writable database, not the helper used for the
        // read query above.
        DatabaseHelper dbInstance = DatabaseHelper.getDefaultInstance();

        SQLiteDatabase database = dbInstance.getWritableDatabase();

        Log.i(this.tag, "startHaking: size: " + items.size());
        // With nothing to apply, no transaction is opened and Salesperson is not reloaded.
        if (!items.isEmpty()) {
            try {
                // All orders are written in one transaction; because per-item exceptions are
                // caught inside the loop, one failing order does not roll back the others.
                database.beginTransaction();

                for (SyncItem item : items) {
                    try {
                        com.android.billingclient.api.i0_2 orderContext = new com.android.billingclient.api.i0_2(0);
                        orderContext.d = ((SyncContext) this.context.syncContext).session.getCurrentUser();
                        orderContext.c = database;
                        orderContext.b = dbInstance;

                        // Looked up by item.localId; a null result means no local copy exists.
                        SalesOrder salesOrder = dbInstance.loadOrderByWebId(item.localId);
                        if (item.status == SyncAction.insert || item.status == SyncAction.update) {
                            JsonNode remoteNode = (JsonNode) ((HashMap) syncContext.b).get(item.key);

                            // An insert with no local order creates one owned by the current user;
                            // an insert that finds an existing order overwrites it instead of
                            // adding a duplicate.
                            if (item.status == SyncAction.insert && salesOrder == null) {
                                salesOrder = new SalesOrder();
                                salesOrder.userId = ((SyncContext) this.context.syncContext).session.getCurrentUser().userId;
                            }

                            // The Jackson node is serialized and parsed again into an org.json
                            // object, the form passed to e().
                            JSONObject root = new JSONObject(remoteNode.toString());
                            try {
                                orderContext.e(salesOrder, root);

                            } catch (Exception e) {
                                // The message names the order by number, date and
                                // currency-formatted total; two line breaks and the exception text
                                // follow it.
                                String msg = String.format(
                                        Locale.getDefault(),
                                        VMApp.currentApp.getString(R.string.n_o_foi_possivel_atualizar_o_pedido_s_data_s_valor_s),
                                        salesOrder.orderNumber, salesOrder.orderDate.format(), PdfShareUtils.formatCurrency(salesOrder.totalValue));

                                String text = msg + Constants.LINE_BREAK + Constants.LINE_BREAK + e.getMessage();
                                if (!TextUtils.isEmpty(text)) {
                                    ((ArrayList) this.context.messages).add(text);
                                }
                                // Moves on to the next item, so nothing else is done for an order
                                // whose update failed.
                                continue;
                            }
                        }

                        // Deletion runs only when the order still exists locally, through
                        // deleteOrderCascade on the transaction's database.
                        if (item.status == SyncAction.delete && salesOrder != null) {
                            ((DatabaseHelper) orderContext.b).deleteOrderCascade(salesOrder.orderId, (SQLiteDatabase) orderContext.c);
                        }


                    } catch (Exception e) {
                        // Any other failure for this item is recorded by its message, when it has
                        // one, and the loop continues.
                        String message = e.getMessage();
                        if (!TextUtils.isEmpty(message)) {
                            ((ArrayList) this.context.messages).add(message);
                        }
                    }
                }

                // Reached even when some items failed, so every successful write is committed
                // together.
                database.setTransactionSuccessful();

            } finally {
                // Ends the transaction on every path, committing only if marked successful, then
                // resets and reloads Salesperson even when the loop threw.
                database.endTransaction();

                Salesperson.reset();
                Salesperson.load();
            }
        }

    }

    /**
     * Returns null; sync() reads local orders with its own query.
     */
    @Override
    public final Map loadLocalRecords() {
        return null;
    }

    @Override
    public final JsonNode findRemoteNode(SyncItem localRecord) {
        return null;
    }

    /**
     * Walks the paginated revision endpoint: pagesCount starts at 1 and is replaced by each page's
     * pagination.pages, so a first page reporting 3 makes the loop also request pages 2 and 3. A
     * response whose OK flag is false aborts the whole fetch with the server's message.
     */
    @Override
    public final JsonNode fetchRemote() throws Exception {
        JsonNode tree = null;

        int pagesCount = 1;
        for (int pageno = 1; pageno <= pagesCount; pageno++) {
            // Each request carries the user's attachment count as idat, the date window, the page
            // number and the session team id.
            Uri.Builder uri = ((SyncContext) this.context.syncContext).buildApiUri("pedidos")
                    .appendPath("revs").appendPath("pages")
                    .appendQueryParameter("idat", String.valueOf(((SyncContext) this.context.syncContext).session.getCurrentUser().attachmentCount))
                    .appendQueryParameter("desde", this.startDate.formatPattern("yyyy-MM-dd"))
                    .appendQueryParameter("ate", this.endDate.formatPattern("yyyy-MM-dd"))
                    .appendQueryParameter("pagno", String.valueOf(pageno))
                    .appendQueryParameter("id", String.valueOf(((SyncContext) this.context.syncContext).session.getSession().teamId));

            Salesperson current = Salesperson.currentSalesperson;
            JsonNode pageJsonRoot = this.parseJsonFile(uri.build().toString());
            if (pageJsonRoot.get(ApiClient.OK_VALUE).asBoolean()) {
                JsonNode currentPage = pageJsonRoot.get("pagination");
                pagesCount = currentPage.get("pages").asInt();

                if (tree == null) {
                    tree = pageJsonRoot;

                } else {
                    ArrayNode newObjects = (ArrayNode) pageJsonRoot.get("object");
                    ArrayNode oldObjects = (ArrayNode) tree.get("object");

                    // Appends into the first page's array in place, so the returned tree holds
                    // every page's objects.
                    oldObjects.addAll(newObjects);
                }

            } else {
                throw new Exception("Não foi possivel verificar informações do objeto.\n\n" + pageJsonRoot.get(ApiClient.MSG_KEY).asText());
            }
        }

        return tree;
    }

    @Override
    public final String getTitle() {
        return VMApp.currentApp.getString(R.string.vendas);
    }

    /**
     * Left empty, as sync() applies remote orders itself.
     */
    @Override
    public final void applyRemote(JsonNode objects, SyncItem localRecord) {

    }

    @Override
    public final void deleteLocal(SyncItem localRecord) {

    }

}
