package com.android.billingclient.api;

import android.database.sqlite.SQLiteDatabase;

import com.fasterxml.jackson.databind.JsonNode;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.OrderFieldValue;
import app.db.OrderItem2;
import app.db.SalesOrder;
import app.db.SyncAction;
import app.sync.SyncItem;

/*
 * Two helpers of the sync with the program's server, under one name.
 * new i0_2(): compares the server's records (d, into b: cod_sinc to record) with the local ones
 * (c: cod_sinc to SyncItem) and lists in f, by SyncAction, what to insert, update and delete.
 * new i0_2(0): imports one order of the server into a local one (e), with b the DatabaseHelper,
 * c its open database, d the current user and a whether its items and fields come too.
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

    /** Writes the server's order into order, keeping its local id, and saves it. */
    public final void e(SalesOrder order, JSONObject remote) {
        DatabaseHelper db = (DatabaseHelper) this.b;
        long localId = order.orderId;
        order.loadFromJson(remote.toString());
        order.orderId = localId;
        order.userId = ((CompanyProfile) this.d).userId;
        order.webOrderId = remote.optInt("idpedido");
        order.webRevision = remote.optString("_rev");
        order.extraTextA = remote.optString("cod_sinc");
        db.saveOrder(order, false);
        if (!this.a) {
            return;
        }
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
    }
}
