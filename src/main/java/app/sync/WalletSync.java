/*
 * Mirrors the remote wallets into the local carteiras table and then rebuilds each wallet's client
 * links in carteiras_empr. The first phase fetches the full wallet list, fills missing cod_sinc
 * values, compares it with the current profile's positive local sync records and applies inserts,
 * updates and deletes in one transaction. The second phase runs after that commit: for every local
 * wallet it clears that wallet's carteiras_empr rows and walks the remote pages for it, storing a
 * link only when its company and wallet resolve locally. A failed request, a response without the
 * OK flag or a wallet without a web id aborts the sync with an exception.
 */
package app.sync;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.db.Company;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.SaleSummary;
import app.db.Salesperson;
import app.db.SyncAction;
import app.db.Wallet;
import app.sync2.ApiClient;
import app.ui2.PdfShareUtils;
import app.util.AppUtils;

public class WalletSync extends SyncTask {
    @Override
    public void sync() throws Exception {
        // No request is made while the session is inactive.
        if (!((SyncContext) context.syncContext).session.getSession().isActive()) {
            return;
        }
        CompanyProfile current = ((SyncContext) context.syncContext).session.getCurrentUser();
        notifyProgress(VMApp.currentApp.getString(R.string.verificando_carteira));
        JsonNode parsedRemoteResult = AppUtils.parseVerifiedJson((ApiClient) context.apiClient, ((SyncContext) context.syncContext).buildApiUri("carteiras").appendPath("revs").appendPath("full").build().toString());
        JsonNode parsedRemoteObject = parsedRemoteResult.get("object");
        if (parsedRemoteObject != null) {
            // Only the "carteiras" array inside "object" is synced; a missing object or array ends
            // the sync with no change.
            JsonNode jsonNode = parsedRemoteObject.get("carteiras");
            if (jsonNode != null) {
                for (JsonNode jsonNode2 : jsonNode) {
                    // Jackson's asText() on a JSON null gives the text "null", so a null or empty
                    // cod_sinc is replaced by the entry's idcarteira.
                    if (jsonNode2.get("cod_sinc").asText().equals("null") || jsonNode2.get("cod_sinc").asText().isEmpty()) {
                        ((ObjectNode) (jsonNode2)).put("cod_sinc", jsonNode2.get("idcarteira").asText());
                    }
                }
                com.android.billingclient.api.i0_2 syncDiff = new com.android.billingclient.api.i0_2();
                syncDiff.a = true;
                syncDiff.d("idcarteira", jsonNode);
                // The local side comes from carteiras and its idcarteira_web column for the
                // current profile, read through getPositiveSyncRecords.
                syncDiff.c = ((DatabaseHelper) context.database).getPositiveSyncRecords(current, "carteiras", "idcarteira_web");
                syncDiff.c();
                ArrayList arrayList = new ArrayList();
                arrayList.addAll((Collection) ((HashMap) syncDiff.f).get(SyncAction.insert));
                arrayList.addAll((Collection) ((HashMap) syncDiff.f).get(SyncAction.update));
                DatabaseHelper defaultInstance = DatabaseHelper.getDefaultInstance();
                SQLiteDatabase writableDatabase = defaultInstance.getWritableDatabase();
                try {
                    // Every wallet insert, update and delete shares one transaction; an exception
                    // skips setTransactionSuccessful and the finally block rolls it all back.
                    writableDatabase.beginTransaction();
                    for (Iterator iterator = arrayList.iterator(); iterator.hasNext(); ) {
                        SyncItem syncItem = (SyncItem) iterator.next();
                        JsonNode jsonNode3 = (JsonNode) ((HashMap) syncDiff.b).get(syncItem.key);
                        Wallet findWalletByWebId = defaultInstance.findWalletByWebId(jsonNode3.get("idcarteira").asInt());
                        // New wallets get serverId from the current user; existing ones keep
                        // theirs, and the other fields are overwritten from the remote node.
                        if (findWalletByWebId == null) {
                            findWalletByWebId = new Wallet();
                            findWalletByWebId.serverId = current.userId;
                        }
                        findWalletByWebId.reference = jsonNode3.get("sidcarteira").asText();
                        findWalletByWebId.walletName = jsonNode3.get("ds_carteira").asText();
                        findWalletByWebId.active = jsonNode3.get("ativo").asText();
                        // The remote ordem value is stored in pendingSync as it stands.
                        findWalletByWebId.pendingSync = jsonNode3.get("ordem").asInt();
                        findWalletByWebId.webId = jsonNode3.get("idcarteira").asInt();
                        findWalletByWebId.syncCode = jsonNode3.get("cod_sinc").asText();
                        findWalletByWebId.rawRef = jsonNode3.get("_rev").asText();
                        defaultInstance.saveWallet(findWalletByWebId);
                        // The vendedores array is only logged; a missing vendedores member makes
                        // the size call throw, which rolls back the whole wallet transaction.
                        Log.i("vendedores", String.valueOf(((ArrayNode) jsonNode3.get("vendedores")).size()));
                    }
                    for (Iterator it = ((List) ((HashMap) syncDiff.f).get(SyncAction.delete)).iterator(); it.hasNext(); ) {
                        app.util.AppUtils.deleteWallet(defaultInstance.findWalletByWebId(((SyncItem) it.next()).localId));
                    }
                    writableDatabase.setTransactionSuccessful();
                } finally {
                    writableDatabase.endTransaction();
                }
                // This phase runs after the commit and outside any transaction, so a failure here
                // leaves the wallets saved and the links of earlier wallets already rebuilt.
                for (Wallet wallet : app.util.AppUtils.loadWallets()) {
                    notifyProgress(VMApp.currentApp.getString(R.string.clientes_da_carteira_s, new Object[]{wallet.walletName}));
                    // The check comes before the delete, so a wallet without a web id stops the
                    // sync with its old links still in place.
                    if (wallet.webId == 0) {
                        throw new Exception("idcarteira_web nao pode ser zero.");
                    }
                    // Links are rebuilt from scratch, removing this wallet's rows by its local id
                    // first.
                    writableDatabase.delete("carteiras_empr", "idcarteira" + "=?", new String[]{String.valueOf(wallet.id)});
                    int i = 1;

                    // the page count is taken from each response
                    for (int i2 = 1; i2 <= i; i2++) {
                        // Besides the page number, the request carries the current profile's
                        // agentId and attachmentCount and the salesperson's documentNumber and
                        // phone as uid and token.
                        String textResponse = ApiClient.fetchGzipText(ApiClient.apiBaseBuilder().appendPath("carteiras").appendPath("revs").appendPath("pages").appendPath(String.valueOf(wallet.webId)).appendQueryParameter("idag", String.valueOf(CompanyProfile.current().agentId)).appendQueryParameter("idat", String.valueOf(CompanyProfile.current().attachmentCount)).appendQueryParameter("uid", Salesperson.getCurrentOrDefault().documentNumber).appendQueryParameter("token", Salesperson.getCurrentOrDefault().phone).appendQueryParameter("pagno", String.valueOf(i2)).build().toString());
                        if (textResponse == null) {
                            throw new Exception("Não foi possivel verificar os dados do site.");
                        }
                        JSONObject jSONObject = new JSONObject(textResponse);
                        // A response without the OK flag aborts the whole sync.
                        if (jSONObject.optBoolean(ApiClient.OK_VALUE)) {
                            i = jSONObject.getJSONObject("pagination").optInt("pages");
                            DatabaseHelper defaultInstance2 = DatabaseHelper.getDefaultInstance();
                            SQLiteDatabase writableDatabase2 = DatabaseHelper.getDefaultInstance().getWritableDatabase();
                            JSONArray jSONArray = jSONObject.getJSONArray("object");
                            for (int i3 = 0; i3 < jSONArray.length(); i3++) {
                                SaleSummary saleSummary = new SaleSummary();
                                // saleSummary.monthStart holds the remote idcarteiraitem, used to
                                // look for a local link with the same web id.
                                saleSummary.monthStart = jSONArray.getJSONObject(i3).optInt("idcarteiraitem");
                                DatabaseHelper defaultInstance3 = DatabaseHelper.getDefaultInstance();
                                SQLiteDatabase readableDatabase = defaultInstance3.getReadableDatabase();
                                String[] strArr = new String[1];

                                strArr[0] = String.valueOf(saleSummary.monthStart);
                                Cursor query = readableDatabase.query("carteiras_empr", new String[]{"idcarteiraitem"}, "idcarteiraitem_web=?", strArr, (String) null, (String) null, (String) null, (String) null);
                                SaleSummary findWalletCompany = null;
                                if (query != null) {
                                    try {
                                        if (query.moveToFirst()) {
                                            // Only the first matching row is used, and the cursor
                                            // is closed in every case.
                                            findWalletCompany = defaultInstance3.findWalletCompany(query.getInt(query.getColumnIndex("idcarteiraitem")));
                                        }
                                    } finally {
                                        query.close();
                                    }
                                }
                                // An existing link is left as it is; a new one is saved only when
                                // both its remote company, looked up for the current user, and its
                                // remote wallet have local rows, otherwise the item is skipped
                                // without error.
                                if (findWalletCompany == null) {
                                    saleSummary.weekCount = jSONArray.getJSONObject(i3).optInt("idempresa");
                                    saleSummary.monthEnd = jSONArray.getJSONObject(i3).optInt("idcarteira");
                                    Company findEmpresaByWebId = defaultInstance2.findEmpresaByWebId(PdfShareUtils.getCurrentUsuario(), saleSummary.weekCount);
                                    if (findEmpresaByWebId != null) {
                                        Wallet findWalletByWebId2 = defaultInstance2.findWalletByWebId(saleSummary.monthEnd);
                                        if (findWalletByWebId2 != null) {
                                            // totalSaved, totalExpense and totalBalance take the
                                            // local company id, the local wallet id and the
                                            // profile's userId, while label and periodName keep
                                            // the remote cod_sinc and _rev_web.
                                            saleSummary.totalSaved = findEmpresaByWebId.idEmpresa;
                                            saleSummary.totalExpense = findWalletByWebId2.id;
                                            saleSummary.totalBalance = CompanyProfile.current().userId;
                                            saleSummary.label = jSONArray.getJSONObject(i3).optString("cod_sinc");
                                            saleSummary.periodName = jSONArray.getJSONObject(i3).optString("_rev_web");
                                            defaultInstance2.saveCarteiraEmpr(saleSummary, writableDatabase2);
                                        }
                                    }
                                }
                            }
                        } else {
                            throw new Exception("nao foi possivel ler os dados");
                        }
                    }
                }
            }
        }
    }

    @Override
    public Map loadLocalRecords() {
        return null;
    }

    @Override
    public JsonNode findRemoteNode(SyncItem syncItem) {
        return null;
    }

    @Override
    public JsonNode fetchRemote() {
        return null;
    }

    @Override
    public String getTitle() {
        return VMApp.currentApp.getString(R.string.carteiras_de_clientes);
    }

    @Override
    public void applyRemote(JsonNode jsonNode, SyncItem syncItem) {
    }

    @Override
    public void deleteLocal(SyncItem syncItem) {
    }
}
