/*
 * Moves every order in the pedidos table from one salesperson id to another with a single update
 * on the default database.
 */
package app.sync;

import android.content.ContentValues;

import app.db.DatabaseHelper;

/**
 * Moves the sales of one salesperson to another.
 */
public final class SellerTransfer {

    public static void reassignSellerId(long fromSellerId, long toSellerId) {
        ContentValues values = new ContentValues();
        values.put("idvendedor", toSellerId);
        // If no order has fromSellerId, nothing changes.
        DatabaseHelper.getDefaultInstance().getWritableDatabase().update("pedidos", values, "idvendedor=?",
                new String[]{String.valueOf(fromSellerId)});
    }
}
