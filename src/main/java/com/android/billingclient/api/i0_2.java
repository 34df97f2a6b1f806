package com.android.billingclient.api;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.fasterxml.jackson.databind.JsonNode;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.OrderFieldValue;
import app.db.OrderItem2;
import app.db.PaymentTitle;
import app.db.Product;
import app.db.SalesOrder;
import app.db.Salesperson;
import app.db.SyncAction;
import app.sync.SyncItem;
import app.ui.LookupCache;

/*
 * Two helpers of the sync with the program's server, under one name.
 * new i0_2(): compares the server's records (d, into b: cod_sinc to record) with the local ones
 * (c: cod_sinc to SyncItem) and lists in f, by SyncAction, what to insert, update and delete.
 * new i0_2(0): imports one order of the server into a local one (e), with b the DatabaseHelper,
 * c its open database and d the current user; a is set by the one-order refresh (OrderSyncTask,
 * always a full sync), and the items, fields and titles come in either case.
 */
public final class i0_2 {
    public boolean a;
    public Object b;
    public Object c;
    public Object d;
    public Object f;

    public i0_2() {
        this.b = new HashMap<String, JsonNode>();
        this.c = new HashMap<String, SyncItem>();
    }

    public i0_2(int kind) {
    }

    /** Takes in the server's records, keyed by cod_sinc; idField names their id on the server. */
    public final void d(String idField, JsonNode records) {
        HashMap<String, JsonNode> remote = (HashMap<String, JsonNode>) this.b;
        if (records == null) {
            return;
        }
        for (JsonNode record : records) {
            remote.put(record.path("cod_sinc").asText(), record);
        }
        this.d = idField;
    }

    /**
     * A server record unknown here is an insert, one whose revision differs from the one stored
     * here an update, and a local record that the server no longer has a delete.
     */
    public final void c() {
        HashMap<String, JsonNode> remote = (HashMap<String, JsonNode>) this.b;
        HashMap<String, SyncItem> local = (HashMap<String, SyncItem>) this.c;
        String idField = (String) this.d;
        ArrayList<SyncItem> inserts = new ArrayList<>();
        ArrayList<SyncItem> updates = new ArrayList<>();
        ArrayList<SyncItem> deletes = new ArrayList<>();
        for (Map.Entry<String, JsonNode> entry : remote.entrySet()) {
            JsonNode record = entry.getValue();
            String revision = record.path("_rev").asText();
            SyncItem item = new SyncItem(entry.getKey(), record.path(idField).asInt(), revision);
            SyncItem known = local.get(entry.getKey());
            if (known == null) {
                item.status = SyncAction.insert;
                inserts.add(item);
            } else if (!known.label.equals(revision)) {
                item.status = SyncAction.update;
                updates.add(item);
            }
        }
        for (SyncItem item : local.values()) {
            if (!remote.containsKey(item.key)) {
                item.status = SyncAction.delete;
                deletes.add(item);
            }
        }
        HashMap<SyncAction, ArrayList<SyncItem>> result = new HashMap<>();
        result.put(SyncAction.insert, inserts);
        result.put(SyncAction.update, updates);
        result.put(SyncAction.delete, deletes);
        this.f = result;
    }

    /**
     * Writes the server's order into order, keeping its local id, and saves it with its items,
     * fields and titles. The server keeps an order as SalesOrder.toSyncData sent it: the keys of
     * the order's own export (toJson, which loadFromJson reads) with site ids in place of local
     * ones. So the order's export takes in the server's values, the site ids are mapped to local
     * ones (client, payment terms and billing through LookupCache, which the callers prepare;
     * seller and products by their site ids) and loadFromJson reads the result; the titles
     * likewise. A client, term, billing or product unknown here fails the order with a message.
     */
    public final void e(SalesOrder order, JSONObject remote) throws Exception {
        DatabaseHelper db = (DatabaseHelper) this.b;
        CompanyProfile user = (CompanyProfile) this.d;
        JSONObject local = localIds(merge(order.toJson(), remote), remote);
        local.put("idpedido", order.orderId);
        local.put("idusuario", user.userId);
        Salesperson seller = db.getVendedor(remote.optLong("idvend"));
        local.put("idvendedor", seller == null ? order.sellerId : seller.salespersonId);
        // The site's "transmitido" is the sender's transmission status (see toSyncData); this
        // order stands as the site has it.
        local.put("transmitido", order.transmitted);
        local.put("transmitido_web", "TC");
        local.put("idpedido_web", remote.optInt("idpedido"));
        local.put("_rev_web", remote.optString("_rev"));
        JSONArray remoteItems = remote.optJSONArray("itens");
        JSONArray items = new JSONArray();
        for (int i = 0; remoteItems != null && i < remoteItems.length(); i++) {
            JSONObject item = remoteItems.getJSONObject(i);
            Product product = db.findProdutoByWebId(user.userId, item.optLong("idmaterial"));
            if (product == null) {
                throw new Exception("Produto " + item.optString("sidmaterial") + " n\u00e3o encontrado; sincronize os produtos.");
            }
            items.put(merge(new OrderItem2().toJson(), item).put("idmaterial", product.productId).put("idusuario", user.userId));
        }
        local.put("itens", items);
        JSONArray remoteFields = remote.optJSONArray("campos");
        JSONArray fields = new JSONArray();
        for (int i = 0; remoteFields != null && i < remoteFields.length(); i++) {
            fields.put(merge(new OrderFieldValue().toJson(), remoteFields.getJSONObject(i)));
        }
        local.put("campos", fields);
        // The titles come as PaymentTitle.toJsonFull sent them; each is read as its own export
        // (toJsonBasic, which fromJson reads) with local ids, before the order is saved.
        JSONArray remoteTitles = remote.optJSONArray("titulos");
        ArrayList<PaymentTitle> titles = new ArrayList<>();
        for (int i = 0; remoteTitles != null && i < remoteTitles.length(); i++) {
            JSONObject remoteTitle = remoteTitles.getJSONObject(i);
            PaymentTitle title = new PaymentTitle();
            title.fromJson(localIds(merge(title.toJsonBasic(), remoteTitle), remoteTitle).put("idtitulo", 0).put("idusuario", user.userId).put("idvendedor", local.get("idvendedor")).toString());
            title.idTituloWeb = remoteTitle.optInt("idtitulo");
            title.codSinc = remoteTitle.optString("cod_sinc");
            title.rev = remoteTitle.optString("_rev");
            titles.add(title);
        }
        order.loadFromJson(local.toString());
        order.signature = remote.optString("assinatura");
        order.extraTextA = remote.optString("cod_sinc");
        db.saveOrder(order, false);
        SQLiteDatabase database = (SQLiteDatabase) this.c;
        String[] orderId = {String.valueOf(order.orderId)};
        database.delete("pedidos_itens", "idpedido = ?", orderId);
        database.delete("pedidos_campos", "idpedido = ?", orderId);
        for (Object object : order.items) {
            OrderItem2 item = (OrderItem2) object;
            item.itemId = 0L;
            item.orderId = order.orderId;
            db.saveOrderItem(item);
        }
        for (Object object : order.fields) {
            OrderFieldValue field = (OrderFieldValue) object;
            field.idPedCampo = 0L;
            field.idPedido = order.orderId;
            db.saveOrderField(field);
        }
        // A title known here by its cod_sinc (as TransmissionJob matches the upload's answer)
        // keeps its id and settlements; every other title here goes, those with no code too. The
        // site names the account by its site id (contas.idconta_web); where it names none, the
        // known title's stays. It names no category or subcategory: the known title's stay.
        ArrayList<PaymentTitle> gone = db.loadTitulosByPedido(order.orderId);
        HashMap<String, PaymentTitle> known = new HashMap<>();
        for (PaymentTitle title : gone) if (!title.codSinc.isEmpty()) known.put(title.codSinc, title);
        for (PaymentTitle title : titles) {
            PaymentTitle here = known.remove(title.codSinc);
            gone.remove(here);
            title.titleId = here == null ? 0L : here.titleId;
            title.categoryId = here == null ? 0L : here.categoryId;
            title.subcategoryId = here == null ? 0 : here.subcategoryId;
            title.accountId = DatabaseUtils.longForQuery(database, "select ifnull(max(idconta), ?) from contas where idconta_web = ? and idconta_web > 0",
                    new String[]{String.valueOf(here == null ? 0L : here.accountId), String.valueOf(title.accountId)});
            title.orderId = order.orderId;
            db.saveTitulo(title);
        }
        for (PaymentTitle title : gone) db.deleteTitulo(title.titleId);
    }

    /** local with the local ids of the client, payment terms and billing that remote names by site id. */
    static JSONObject localIds(JSONObject local, JSONObject remote) throws Exception {
        LookupCache lookup = LookupCache.getInstance();
        local.put("idempresa", lookup.getEmpresa(remote.optLong("idempresa"), "Cliente " + remote.optString("sidempresa") + " n\u00e3o encontrado; sincronize os clientes.").idEmpresa);
        local.put("idcondpagto", lookup.getCondPagto(remote.optLong("idcondpagto"), "Condi\u00e7\u00e3o de pagamento " + remote.optString("sidcondpagto") + " n\u00e3o encontrada; sincronize as condi\u00e7\u00f5es.").id);
        return local.put("idcobranca", lookup.getCobranca(remote.optLong("idcobranca"), "Forma de cobran\u00e7a " + remote.optString("sidcobranca") + " n\u00e3o encontrada; sincronize as formas de cobran\u00e7a.").paymentId);
    }

    /** into, with every value of from put over it. */
    static JSONObject merge(JSONObject into, JSONObject from) throws Exception {
        for (java.util.Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            into.put(key, from.get(key));
        }
        return into;
    }
}
