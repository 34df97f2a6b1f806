/*
 * Exposes the app's SQLite database through the ContentProvider interface, getting it from the
 * DatabaseHelper singleton on every call. Insert, update and delete take the table name from the
 * URI's first path segment and notify observers of that URI afterwards. Queries compare the URI
 * against fixed SalesUris values, each mapped to a join of a main table with related tables; any
 * other URI becomes a plain query on the table named by its first path segment. Every returned
 * cursor is registered for change notification on the URI it was queried with.
 */
package com.lannotro.services;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import app.db.DatabaseHelper;
import app.sync2.SalesUris;

public class ContentProviderSMS extends ContentProvider {
    
    @Override
    public final boolean onCreate() {
        // No setup happens here; each operation opens the database through DatabaseHelper when it
        // runs.
        return true;
    }
    
    @Override
    public final String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }
    
    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        DatabaseHelper db = DatabaseHelper.getInstance(getContext());
        SQLiteDatabase dbw = db.getWritableDatabase();
        
        // A URI with no path segments throws IndexOutOfBoundsException here, and any segments
        // after the first are ignored.
        String tableName = uri.getPathSegments().get(0);
        // CONFLICT_REPLACE removes any row that clashes on a unique or primary key and inserts the
        // new one. Sending a row with an existing key therefore replaces that row instead of
        // failing.
        long newId = dbw.insertWithOnConflict(tableName, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
        
        // Observers are notified even when the insert failed.
        getContext().getContentResolver().notifyChange(uri, null);
        
        // insertWithOnConflict returns -1 on error, which gives null. A new id of 42 gives the
        // same URI with /42 appended.
        if(newId > 0)
            return ContentUris.withAppendedId(uri, newId);
        
        return null;
    }
    
    @Override
    public final Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb;
        
        DatabaseHelper db = DatabaseHelper.getInstance(getContext());
        SQLiteDatabase dbr = db.getReadableDatabase();
        Cursor c;
        
        // Matching uses Uri.equals on the whole URI, so a URI with extra segments or query
        // parameters falls through to the plain-table branch. Each join names aliases such as ped,
        // e, ite, prod and doc, and callers must use them to qualify column names that appear in
        // more than one table.
        if(uri.equals(SalesUris.pedidosEmpresasUri)) {
            qb = new SQLiteQueryBuilder();
            // LEFT JOIN keeps orders that have no matching company; their company columns come
            // back null.
            qb.setTables("pedidos ped"
                    + " LEFT JOIN empresas e ON"
                    + " (ped.idempresa = e.idempresa)");
            
            c = qb.query(dbr, projection, selection, selectionArgs,
                    null, null, sortOrder);
            c.setNotificationUri(getContext().getContentResolver(), uri);
            return c;
        }
        else if(uri.equals(SalesUris.doctosEmpresasUri)) {
            qb = new SQLiteQueryBuilder();
            qb.setTables("doctos doc"
                    + " LEFT JOIN empresas e ON"
                    + " (doc.idempresa = e.idempresa)");
            
            c = qb.query(dbr, projection, selection, selectionArgs,
                    null, null, sortOrder);
            c.setNotificationUri(getContext().getContentResolver(), uri);
            return c;
        }
        else if(uri.equals(SalesUris.doctoLotesUri)) {
            qb = new SQLiteQueryBuilder();
            // Each lot row is joined to its product and to its document. Both joins are left
            // joins, so a lot missing either one still appears.
            String tables = "doctos_lotes ite";
            tables += " LEFT JOIN produtos prod ON "
                    + "(prod.idmaterial = ite.idmaterial)";

            tables += " LEFT JOIN doctos doc ON "
                    + "(doc.iddocto = ite.iddocto)";
            
            qb.setTables(tables);
            
            c = qb.query(dbr, projection, selection, selectionArgs,
                    null, null, sortOrder);
            c.setNotificationUri(getContext().getContentResolver(), uri);
            return c;
        }
        else if(uri.equals(SalesUris.tabPrecosItensProdutosUri)) {
            qb = new SQLiteQueryBuilder();
            qb.setTables("tabprecos_itens ite"
                    + " LEFT JOIN produtos p ON"
                    + " (ite.idmaterial = p.idmaterial)");
            
            c = qb.query(dbr, projection, selection, selectionArgs,
                    null, null, sortOrder);
            c.setNotificationUri(getContext().getContentResolver(), uri);
            return c;
        }
        else if(uri.equals(SalesUris.cartProdutosUri)) {
            qb = new SQLiteQueryBuilder();
            qb.setTables("cart_itens ite"
                    + " LEFT JOIN produtos p ON"
                    + " (ite.idmaterial = p.idmaterial)");
            
            c = qb.query(dbr, projection, selection, selectionArgs,
                    null, null, sortOrder);
            c.setNotificationUri(getContext().getContentResolver(), uri);
            return c;
        }
        else if(uri.equals(SalesUris.carteirasEmpresasUri)) {
            qb = new SQLiteQueryBuilder();
            qb.setTables("carteiras_empr ite"
                    + " LEFT JOIN empresas e ON"
                    + " (ite.idempresa = e.idempresa)");
            
            c = qb.query(dbr, projection, selection, selectionArgs,
                    null, null, sortOrder);
            c.setNotificationUri(getContext().getContentResolver(), uri);
            return c;
        }
        else if(uri.equals(SalesUris.cartEmpresasUri)) {
            qb = new SQLiteQueryBuilder();
            qb.setTables("cart ite"
                    + " LEFT JOIN empresas e ON"
                    + " (ite.idempresa = e.idempresa)");
            
            c = qb.query(dbr, projection, selection, selectionArgs,
                    null, null, sortOrder);
            c.setNotificationUri(getContext().getContentResolver(), uri);
            return c;
        }
        else if(uri.equals(SalesUris.doctoProdutosUri)) {
            qb = new SQLiteQueryBuilder();
            // Same shape as the lots branch, applied to document items: product and document are
            // both left-joined.
            String tables = "doctos_itens ite";
            tables += " LEFT JOIN produtos prod ON "
                    + "(prod.idmaterial = ite.idmaterial)";

            tables += " LEFT JOIN doctos doc ON "
                    + "(doc.iddocto = ite.iddocto)";
            
            qb.setTables(tables);
            
            c = qb.query(dbr, projection, selection, selectionArgs,
                    null, null, sortOrder);
            c.setNotificationUri(getContext().getContentResolver(), uri);
            return c;
        }
        else if(uri.equals(SalesUris.jobsItensUri)) {
            qb = new SQLiteQueryBuilder();
            // A plain JOIN, unlike the branches above, so items whose job_id matches no job are
            // left out.
            String tables = "jobs_itens ite";
            tables += " JOIN jobs job ON "
                    + "(job._id = ite.job_id)";
            
            qb.setTables(tables);
            
            c = qb.query(dbr, projection, selection, selectionArgs,
                    null, null, sortOrder);
            c.setNotificationUri(getContext().getContentResolver(), uri);
            return c;
        }
        else if(uri.equals(SalesUris.jobsTxEstoqueUri)) {
            qb = new SQLiteQueryBuilder();
            // Also a plain JOIN, so stock transactions with no matching job are dropped.
            String tables = "tx_estoque ite";
            tables += " JOIN jobs j ON "
                    + "(j._id = ite.job_id)";
            
            qb.setTables(tables);
            
            c = qb.query(dbr, projection, selection, selectionArgs,
                    null, null, sortOrder);
            c.setNotificationUri(getContext().getContentResolver(), uri);
            return c;
        }
        else {
            // Queries the table named by the first path segment directly, with no join. No branch
            // applies grouping or having.
            String tableName = uri.getPathSegments().get(0);
            c = dbr.query(tableName, projection, selection, selectionArgs,
                    null, null, sortOrder);
            c.setNotificationUri(getContext().getContentResolver(), uri);
            return c;
        }
    }
    
    @Override
    public final int delete(Uri uri, String where, String[] args) {
        DatabaseHelper db = DatabaseHelper.getInstance(getContext());
        SQLiteDatabase dbw = db.getWritableDatabase();
        
        String tableName = uri.getPathSegments().get(0);
        // A null where deletes every row in the table. The change is signalled even when nothing
        // was deleted, and the count of removed rows is returned.
        int deleted = dbw.delete(tableName, where, args);
        getContext().getContentResolver().notifyChange(uri, null);
        
        return deleted;
    }
    
    @Override
    public final int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        DatabaseHelper db = DatabaseHelper.getInstance(getContext());
        SQLiteDatabase dbw = db.getWritableDatabase();
        
        String tableName = uri.getPathSegments().get(0);
        // A null selection updates every row. Observers are notified even when zero rows changed.
        int updated = dbw.update(tableName, values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        
        return updated;
    }
}
