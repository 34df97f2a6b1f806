/*
 * Moves stock data between the server API and the local SQLite tables movestoque and produtos.
 * syncPages records the requested movement count, posts a DbRunnable before and after the work,
 * and walks the result pages from fetchPage. fetchPage uses the full history of one material when
 * webMaterialId is positive, and otherwise the since/until date range. Each page goes to
 * importMovements, which inserts movements not yet seen and refreshes each product's real stock.
 * downloadStock stores the server revision and real stock in fields. checkReversalLocked sends
 * that revision, and downloadStock is the only method here that sets it.
 */
package app.sync;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.Product;
import app.db.Product2;
import app.db.Salesperson;
import app.engine.StringUtils;
import app.sync2.ApiClient;
import app.sync2.SupportUrls;
import app.ui2.Constants;
import app.ui2.DateValue;
import app.ui2.LengthLimitedJson;
import app.ui2.PdfShareUtils;

public final class StockSync {
    /**
     * Sent as last_n_mov on every page request. syncPages assigns it before any page is fetched.
     */
    public int lastMovementCount;
    public long materialId;
    /**
     * Chooses the endpoint in fetchPage: a positive value means the full history of that one
     * material. downloadStock and checkReversalLocked also send it as idmaterial.
     */
    public long webMaterialId;
    /**
     * Together with until, bounds the paged request, sent as desde and ate. These bounds are used
     * only when webMaterialId is not positive.
     */
    public String since;
    public String until;
    /**
     * Filled from the rev key by downloadStock and sent as rev by checkReversalLocked.
     */
    public String revision;
    public double realStock;

    /**
     * Works in two passes: it first parses the whole "object" array into StockMovement records,
     * then writes them in order. For each record it looks up the local product, checks movestoque
     * for a row with the same idmovest_web, validates the record, inserts it only if it is new,
     * and then sets the product's estoque_real. An AssertionError on an invalid record stops the
     * loop. Rows already written for earlier records stay written, because no transaction wraps
     * the loop.
     */
    public static void importMovements(JSONObject response)
            throws ParseException, JSONException {
        new ArrayList();
        ArrayList movements = new ArrayList();
        JSONArray jsonArray = response.getJSONArray("object");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            StockMovement stockMovement = new StockMovement();
            stockMovement.date = DateValue.empty();
            DateValue.empty();
            // optInt yields 0 when the key is missing, and a 0 id is rejected later by the
            // idmovest_web check.
            stockMovement.movementId = jsonObject.optInt("idmovest");
            // This is the server-side material id. It is used below only to find the matching
            // local product.
            stockMovement.materialId = jsonObject.optInt("idmaterial");
            stockMovement.sign = jsonObject.optInt("sinal");
            stockMovement.quantity = jsonObject.optDouble("qtde");
            String dt_mov = jsonObject.optString("dt_mov");
            DateValue date = new DateValue(2);
            date.truncateToDay();
            date.setDateTimeSeconds(dt_mov);
            stockMovement.date = date;
            stockMovement.stock = jsonObject.optDouble("estoque");
            // optString yields an empty string when obs is missing, which makes the empty-obs
            // check throw for this movement.
            stockMovement.note = jsonObject.optString("obs");
            movements.add(stockMovement);
        }
        // The writable handle is taken once and reused for every insert and update in the loop.
        DatabaseHelper db = DatabaseHelper.getDefaultInstance();
        SQLiteDatabase sqLiteDatabase = DatabaseHelper.getDefaultInstance().getWritableDatabase();

        Iterator iterator = movements.iterator();
        while (iterator.hasNext()) {
            StockMovement movement = (StockMovement) iterator.next();
            // Looks up the product by the current user's id and the web material id. The local
            // productId found here becomes idmaterial in the rows written below.
            Product product = DatabaseHelper.getDefaultInstance().findProdutoByWebId(CompanyProfile.current().userId, movement.materialId);
            if (product == null) {
                // material not present locally yet; skipped until the next full sync
                String.format(Locale.getDefault(), "Necessário sincronizar. idmaterial_web %d não existe no app.", Long.valueOf(movement.materialId));
                continue;
            }
            Product2 existing = null;
            SQLiteDatabase readableDatabase = db.getReadableDatabase();
            String[] columns = {"*"};
            String[] selectionArgs = {String.valueOf(movement.movementId)};
            // Matches on the server's movement id, so importing the same page twice does not
            // insert duplicates. Only the first matching row is read.
            Cursor checkCursor = readableDatabase.query("movestoque", columns, "idmovest_web = ?", selectionArgs, null, null, null, null);
            if (checkCursor != null) {
                if (checkCursor.moveToFirst()) {
                    existing = DatabaseHelper.readStockMovement(checkCursor);
                }
                checkCursor.close();
            }

            new Date();
            int sign = movement.sign;
            long agentId = CompanyProfile.current().userId;
            long stockId = product.productId;
            String operation;
            // The sign picks the operation: 1 gives PEI and -1 gives PSI. A sign of 0 falls to PSI
            // but is then rejected by the sign check.
            if (movement.sign > 0) {
                operation = "PEI";
            } else {
                operation = "PSI";
            }
            String obs = movement.note;
            double quantity = movement.quantity;
            double stock = movement.stock;
            DateValue movementDate = movement.date;
            int movementId = movement.movementId;
            boolean isNewItem = existing == null;
            // Checks run in this order: sign, operation, obs, quantity, local material id, server
            // movement id. The first failure throws, and the remaining movements in the response
            // are not processed.
            if (sign != 1 && sign != -1) {
                throw new AssertionError((Object) "Movimento de estoque com sinal incorreto.");
            } else if (operation.equals("")) {
                throw new AssertionError((Object) "Movimento de estoque sem operacao.");
            } else if (obs.isEmpty()) {
                throw new AssertionError((Object) "Obs do movimento nao pode ser vazia.");
            } else if (quantity < 0.0d) {
                throw new AssertionError((Object) "Qtde nao pode ser negativo.");
            } else if (stockId <= 0) {
                throw new AssertionError((Object) "O material deve ser informado.");
            } else if (movementId <= 0) {
                throw new AssertionError((Object) "O idmovest_web nao pode ser zero.");
            } else {
                // only movements not yet stored locally are inserted; the product stock is always refreshed
                if (isNewItem) {
                    // Takes a new local primary key. The server's id is kept separately in
                    // idmovest_web for the duplicate check above.
                    long nextId = DatabaseHelper.getDefaultInstance().nextSequence("movestoque", true);
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("idmovest", Long.valueOf(nextId));
                    contentValues.put("sinal", Integer.valueOf(sign));
                    contentValues.put("operacao", operation);
                    contentValues.put("idmaterial", Long.valueOf(stockId));
                    contentValues.put("idusuario", Long.valueOf(agentId));
                    // Order, company, uid, salesperson and registration fields get zero or empty
                    // values, because the parsed payload carries none of them.
                    contentValues.put("idpedido", Long.valueOf(0L));
                    contentValues.put("idempresa", Long.valueOf(0L));
                    contentValues.put("qtde", Double.valueOf(quantity));
                    contentValues.put("estoque", Double.valueOf(stock));
                    contentValues.put("dt_mov", movementDate.formatPattern("yyyy-MM-dd'T'kk:mm:ssz"));
                    contentValues.put("obs", obs);
                    contentValues.put("uid", "");
                    contentValues.put("idmovest_web", Integer.valueOf(movementId));
                    contentValues.put("nome_vendedor", "");
                    contentValues.put("sdh_cadastro", Long.valueOf(0L));
                    contentValues.put("status_sinc", "");
                    sqLiteDatabase.insert("movestoque", (String) null, contentValues);
                }
                // Runs for existing movements too. When several movements in one response share a
                // product, the last one wins: estoque values of 10 then 7 leave estoque_real at 7.
                ContentValues stockValues = new ContentValues();
                stockValues.put("estoque_real", Double.valueOf(stock));
                sqLiteDatabase.update("produtos", stockValues, "idmaterial=?", new String[]{String.valueOf(stockId)});
            }
        }
    }

    /**
     * stockId is the local idmaterial. Passing true sets progresso to 1 and writes the
     * transmitting message. Passing false only sets progresso to 0 and leaves msg_transmitido_web
     * as it was.
     */
    public static void updateProductProgress(long stockId, SQLiteDatabase database, boolean inProgress) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("progresso", Integer.valueOf(!inProgress ? 0 : 1));
        if (inProgress) {
            contentValues.put("msg_transmitido_web", Constants.transmittingMessage);
        }
        database.update("produtos", contentValues, "idmaterial=?", new String[]{String.valueOf(stockId)});
    }

    /**
     * Requests the movestoque/lock resource for webMaterialId. Agent id and attachment count
     * identify the account, and the salesperson's document number and phone go as uid and token. A
     * null response throws. Otherwise rev and estoque_real are stored: a missing rev becomes an
     * empty string and a missing estoque_real becomes NaN.
     */
    public final void downloadStock()
            throws Exception {
        Uri.Builder builder = ApiClient.apiBaseBuilder();
        String baseUrl = SupportUrls.SUPPORT_URL;
        String url = builder
                .appendPath("movestoque")
                .appendPath("lock")
                .appendQueryParameter("idag", String.valueOf(CompanyProfile.current().agentId))
                .appendQueryParameter("idat", String.valueOf(CompanyProfile.current().attachmentCount))
                .appendQueryParameter("uid", Salesperson.getCurrentOrDefault().documentNumber)
                .appendQueryParameter("token", Salesperson.getCurrentOrDefault().phone)
                .appendQueryParameter("idmaterial", String.valueOf(webMaterialId))
                .build()
                .toString();
        Object successKey = ApiClient.SUCCESS_KEY;
        JSONObject jsonObject = ApiClient.fetchJsonObject(url);
        if (jsonObject == null) {
            throw new Exception("Erro de download de estoque");
        }
        revision = jsonObject.optString("rev");
        realStock = jsonObject.optDouble("estoque_real");
    }

    /**
     * Returns the raw text of one page, which syncPages parses as JSON. pageNo starts at 1 in
     * syncPages.
     */
    public final String fetchPage(int pageNo)
            throws Exception {
        String url;
        // a single material is fetched in full; otherwise movements are paged by date range
        if (webMaterialId > 0) {
            // The material id is part of the path here, so no date range is sent.
            url = ApiClient.apiBaseBuilder()
                    .appendPath("movestoque")
                    .appendPath("full")
                    .appendPath(String.valueOf(webMaterialId))
                    .appendQueryParameter("idag", String.valueOf(CompanyProfile.current().agentId))
                    .appendQueryParameter("idat", String.valueOf(CompanyProfile.current().attachmentCount))
                    .appendQueryParameter("uid", Salesperson.getCurrentOrDefault().documentNumber)
                    .appendQueryParameter("token", Salesperson.getCurrentOrDefault().phone)
                    .appendQueryParameter("pagno", String.valueOf(pageNo))
                    .appendQueryParameter("last_n_mov", String.valueOf(lastMovementCount))
                    .build()
                    .toString();
        } else {
            url = ApiClient.apiBaseBuilder().appendPath("movestoque").appendPath("pages").appendQueryParameter("idag", String.valueOf(CompanyProfile.current().agentId)).appendQueryParameter("idat", String.valueOf(CompanyProfile.current().attachmentCount)).appendQueryParameter("uid", Salesperson.getCurrentOrDefault().documentNumber).appendQueryParameter("token", Salesperson.getCurrentOrDefault().phone).appendQueryParameter("desde", since).appendQueryParameter("ate", until).appendQueryParameter("pagno", String.valueOf(pageNo)).appendQueryParameter("last_n_mov", String.valueOf(lastMovementCount)).build().toString();
        }
        Object successKey = ApiClient.SUCCESS_KEY;
        // A null body is treated as a failure and turned into an exception, so callers receive
        // either text or an exception.
        String body = ApiClient.fetchGzipText(url);
        if (body != null) {
            return body;
        }
        throw new Exception("Não foi possivel verificar os dados.");
    }

    /**
     * The parameter first supplies lastMovementCount and is then reused as the page count taken
     * from each response.
     */
    public final void syncPages(int n)
            throws Exception {
        lastMovementCount = n;
        SQLiteDatabase writableDatabase = DatabaseHelper.getDefaultInstance().getWritableDatabase();
        try {
            // Mode 0 is posted before any fetch. Mode 1 is posted in the finally block, so it also
            // runs when a fetch, parse or import throws.
            PdfShareUtils.postRunnable(new DbRunnable(this, writableDatabase, 0));
            // the total page count comes with each response
            n = 1;
            // Starting with n = 1 guarantees that the first page is fetched. If page 1 reports 3
            // pages, the loop runs for pages 1, 2 and 3. If pages is 0 or missing, optInt gives 0
            // and the loop ends after page 1.
            for (int i = 1; i <= n; i++) {
                JSONObject page = new JSONObject(fetchPage(i));
                // A false or missing ok flag throws. Pages imported before this one are not rolled
                // back.
                if (!page.optBoolean(ApiClient.OK_VALUE)) {
                    throw new Exception("nao foi possivel ler os dados");
                }
                n = page.getJSONObject("pagination").optInt("pages");
                importMovements(page);
            }
        } finally {
            PdfShareUtils.postRunnable(new DbRunnable(this, writableDatabase, 1));
        }
    }

    /**
     * The Product2 fields carry the movement: stockQuantity is the material id, unitType the sign,
     * name the operation, costValue the quantity, barcode the obs and reserved the web material
     * id. After three local checks, the method posts them with the stored revision. It returns
     * normally only when the server's ok flag is true. Otherwise it throws with the server's
     * message.
     */
    public final void checkReversalLocked(Product2 stockMovement) throws Exception {
        if (stockMovement.stockQuantity <= 0) {
            throw new Exception("sem idmaterial.");
        } else if (stockMovement.unitType == 0) {
            throw new Exception("Sem sinal de estoque.");
        } else if (stockMovement.name.equals("")) {
            throw new Exception("Sem operacao de estoque.");
        } else {
            Uri.Builder builder = ApiClient.apiBaseBuilder();
            String baseUrl = SupportUrls.SUPPORT_URL;
            String url = builder
                    .appendPath("movestoque")
                    .appendPath("islooked_estorno")
                    .appendQueryParameter("idag", String.valueOf(CompanyProfile.current().agentId))
                    .appendQueryParameter("idat", String.valueOf(CompanyProfile.current().attachmentCount))
                    .appendQueryParameter("uid", Salesperson.getCurrentOrDefault().documentNumber)
                    .appendQueryParameter("token", Salesperson.getCurrentOrDefault().phone)
                    .appendQueryParameter("idmaterial", String.valueOf(webMaterialId))
                    .appendQueryParameter("rev", revision)
                    .build()
                    .toString();
            LengthLimitedJson lengthLimitedJson = new LengthLimitedJson();
            HashMap lengths = new HashMap();
            // Registers the limits 10 and 255 for the operacao and obs keys before any value is
            // put.
            StringUtils.putMaxLengths(10, lengths, "operacao", 255, "obs");
            lengthLimitedJson.maxLengths = lengths;
            lengthLimitedJson.put("operacao", stockMovement.name);
            lengthLimitedJson.put("idmaterial", stockMovement.stockQuantity);
            lengthLimitedJson.put("idmaterial_web", stockMovement.reserved);
            lengthLimitedJson.put("sinal", stockMovement.unitType);
            lengthLimitedJson.put("qtde", stockMovement.costValue);
            lengthLimitedJson.put("obs", stockMovement.barcode);
            Object successKey = ApiClient.SUCCESS_KEY;
            JSONObject response = ApiClient.sendJsonRequest(url, ApiClient.METHOD_POST, lengthLimitedJson.toString());
            if (!response.optBoolean(ApiClient.OK_VALUE)) {
                throw new Exception(response.optString(ApiClient.MSG_KEY));
            }
        }
    }
}
