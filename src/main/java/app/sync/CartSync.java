/*
 * Pulls the remote cart list for the active session and mirrors it into the local carts and
 * cart_itens tables, using its own sync() in place of SyncTask's generic hooks. Remote entries get
 * a fallback cod_sinc and are compared with the current profile's local cart sync records. The
 * entries that syncDiff lists under SyncAction.insert and SyncAction.update are then written one
 * by one inside a single transaction, together with each cart's company, price table, payment
 * method, payment conditions and items. A DialogHolder bound to the default DatabaseHelper does
 * the id lookups and holds the payment method cache, and the entries under SyncAction.delete are
 * removed last, before the commit.
 */
package app.sync;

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

import org.json.JSONObject;

import app.db.Cart;
import app.sync2.ApiClient;
import app.db.CartItem;
import app.db.Company;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.PaymentMethod;
import app.db.PaymentTerms;
import app.db.SyncAction;
import app.dialog.DialogHolder;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;
import app.util.AppUtils;
import app.util.SqlBuilder;

public class CartSync extends SyncTask {
    @Override
    public void sync() throws Exception {
        // Nothing is fetched or changed when the session is not active.
        if (!((SyncContext) context.syncContext).session.getSession().isActive()) {
            return;
        }
        // current supplies the owner userId for carts that are created below.
        CompanyProfile current = ((SyncContext) context.syncContext).session.getCurrentUser();
        notifyProgress(VMApp.currentApp.getString(R.string.verificando_loja_virtual));
        JsonNode parsedRemoteResult = AppUtils.parseVerifiedJson((ApiClient) context.apiClient, ((SyncContext) context.syncContext).buildApiUri("cart").appendPath("revs").appendPath("pages").build().toString());
        // Only the "object" member of the verified result is used; when it is missing the sync
        // ends with no local change.
        JsonNode parsedRemoteObject = parsedRemoteResult.get("object");
        if (parsedRemoteObject != null) {
            for (JsonNode jsonNode : parsedRemoteObject) {
                // Jackson's asText() on a JSON null gives the text "null", so both a null and an
                // empty cod_sinc are replaced by the entry's idcart, giving every entry a
                // non-empty sync code.
                if (jsonNode.get("cod_sinc").asText().equals("null") || jsonNode.get("cod_sinc").asText().isEmpty()) {
                    ((ObjectNode) (jsonNode)).put("cod_sinc", jsonNode.get("idcart").asText());
                }
            }
            com.android.billingclient.api.i0_2 syncDiff = new com.android.billingclient.api.i0_2();
            syncDiff.a = true;
            syncDiff.d("idcart", parsedRemoteObject);
            // The local side of the comparison comes from the cart table and its idcart_web column
            // for the current profile.
            syncDiff.c = ((DatabaseHelper) context.database).getSyncRecordsByUser(CompanyProfile.current(), "cart", "idcart_web");
            syncDiff.c();
            // Inserts and updates take the same path below: both find or create the cart by its
            // web id and overwrite its fields.
            ArrayList arrayList = new ArrayList();
            arrayList.addAll((Collection) ((HashMap) syncDiff.f).get(SyncAction.insert));
            arrayList.addAll((Collection) ((HashMap) syncDiff.f).get(SyncAction.update));
            DatabaseHelper defaultInstance = DatabaseHelper.getDefaultInstance();
            SQLiteDatabase writableDatabase = defaultInstance.getWritableDatabase();
            // The holder's maps are set up before any lookup; dialog serves as the payment method
            // cache, and list holds the DatabaseHelper that the payment lookup casts back.
            DialogHolder dialogHolder = new DialogHolder(4);

            dialogHolder.dialog = new HashMap();
            dialogHolder.extra = new HashMap();
            dialogHolder.picker = new HashMap();
            dialogHolder.view = new HashMap();
            new HashMap();
            dialogHolder.tag = new HashMap();
            new HashMap();
            new HashMap();
            new HashMap();
            new HashMap();
            dialogHolder.list = defaultInstance;
            try {
                // One transaction covers every cart, item and delete; any exception skips
                // setTransactionSuccessful, so endTransaction in finally rolls all of it back.
                writableDatabase.beginTransaction();
                for (Iterator iterator = arrayList.iterator(); iterator.hasNext(); ) {
                    SyncItem syncItem = (SyncItem) iterator.next();
                    JsonNode jsonNode2 = (JsonNode) ((HashMap) syncDiff.b).get(syncItem.key);
                    Cart byWebId = Cart.findByWebId(jsonNode2.get("idcart").asInt());
                    // A cart with no local match is new and is owned by the current user; an
                    // existing cart keeps its userId.
                    if (byWebId == null) {
                        byWebId = new Cart();
                        byWebId.userId = current.userId;
                    }
                    byWebId.webCartId = jsonNode2.get("idcart").asInt();
                    byWebId.shopId = jsonNode2.get("shopid").asText();
                    byWebId.cartDescription = jsonNode2.get("ds_cart").asText();
                    byWebId.active = jsonNode2.get("ativo").asText();
                    // The embedded company is only considered when idempresa is positive and the
                    // node also carries an empresa object.
                    if (jsonNode2.get("idempresa").asInt() > 0 && jsonNode2.has("empresa")) {
                        JsonNode empresa = jsonNode2.get("empresa");
                        Company company = new Company();
                        int asInt = empresa.get("idempresa").asInt();
                        company.idWeb = asInt;
                        // the company is stored locally only when it is not known yet
                        if (dialogHolder.findEntityById(asInt).idEmpresa == 0) {
                            company.fillFrom(new JSONObject(empresa.toString()));
                            company.idPerfil = CompanyProfile.current().profileId;
                            defaultInstance.writeEmpresa(company);
                            DatabaseHelper.updateCompany(defaultInstance.getWritableDatabase(), company);
                        }
                    }
                    // This lookup runs after the possible write above; the cart gets whatever
                    // local idEmpresa it returns for the remote id.
                    byWebId.companyId = dialogHolder.findEntityById(jsonNode2.get("idempresa").asInt()).idEmpresa;
                    byWebId.priceTableId = dialogHolder.findPriceTable(jsonNode2.get("idtabpreco").asInt()).tableId;
                    // idcobranca is read as an int and widened to long to key the cache; e.g.
                    // idcobranca 7 is loaded once and cached under 7L, and later carts with 7 read
                    // it from the cache. A method that is not found is never cached, so each such
                    // cart queries the database again.
                    long asLong = jsonNode2.get("idcobranca").asInt();
                    HashMap paymentCache = (HashMap) dialogHolder.dialog;
                    PaymentMethod paymentMethod;
                    if (!paymentCache.containsKey(asLong)) {
                        PaymentMethod loaded = ((DatabaseHelper) dialogHolder.list).loadPaymentMethodByWebId((int) asLong);
                        if (loaded == null) {
                            paymentMethod = null;
                        } else {
                            paymentCache.put(asLong, loaded);
                            paymentMethod = (PaymentMethod) paymentCache.get(asLong);
                        }
                    } else {
                        paymentMethod = (PaymentMethod) paymentCache.get(asLong);
                    }
                    // An unknown payment method falls back to a fresh PaymentMethod, so
                    // paymentFormId gets that object's default paymentId instead of failing.
                    if (paymentMethod == null) {
                        paymentMethod = new PaymentMethod();
                    }
                    byWebId.paymentFormId = paymentMethod.paymentId;
                    // With an empty lista_condpagto the local paymentConditions keep their
                    // previous value, while webPaymentConditions is still overwritten below.
                    if (!jsonNode2.get("lista_condpagto").asText().isEmpty()) {
                        ArrayList arrayList2 = new ArrayList();
                        // Each comma-separated piece left by keepNumericChars goes through
                        // Long.parseLong, so a piece that is not a number throws and rolls back
                        // the whole transaction; remote ids without a local payment condition are
                        // dropped, so "3,9" with only 9 known yields a clause of a single local
                        // id.
                        for (String str3 : PdfShareUtils.keepNumericChars(jsonNode2.get("lista_condpagto").asText()).split(",")) {
                            PaymentTerms findPaymentCondition = dialogHolder.findPaymentCondition(Long.parseLong(str3));
                            if (findPaymentCondition != null) {
                                arrayList2.add(String.valueOf(findPaymentCondition.id));
                            }
                        }
                        byWebId.paymentConditions = SqlBuilder.toInClause(arrayList2);
                    }
                    byWebId.webPaymentConditions = jsonNode2.get("lista_condpagto").asText();
                    byWebId.loginName = jsonNode2.get("login_nome").asText();
                    byWebId.loginPhone = jsonNode2.get("login_fone").asText();
                    byWebId.loginEmail = jsonNode2.get("login_email").asText();
                    byWebId.loginAddress = jsonNode2.get("login_ender").asText();
                    byWebId.loginTaxId = jsonNode2.get("login_cnpj_cpf").asText();
                    byWebId.loginCaptcha = jsonNode2.get("login_captcha").asText();
                    byWebId.totalValue = jsonNode2.get("vlr_total").asDouble();
                    byWebId.hasStock = jsonNode2.get("opc_com_estoque").asText();
                    byWebId.showStock = jsonNode2.get("opc_exibe_estoque").asText();
                    byWebId.controlStock = jsonNode2.get("opc_controla_estoque").asText();
                    byWebId.orderOption = jsonNode2.get("opc_ordem").asText();
                    byWebId.syncCode = jsonNode2.get("cod_sinc").asText();
                    byWebId.webRevision = jsonNode2.get("_rev").asText();
                    // The cart is saved before its items, so cartId, read next for the delete and
                    // for each item, is taken from the saved cart.
                    Cart.save(byWebId);
                    ArrayNode jsonNode3 = (ArrayNode) jsonNode2.get("itens");
                    Log.i("itens", String.valueOf(jsonNode3.size()));
                    // Items are replaced wholesale: the cart's existing rows are removed and every
                    // remote item is inserted again, so items dropped remotely disappear locally.
                    writableDatabase.delete("cart_itens", "idcart" + "=?", new String[]{String.valueOf(byWebId.cartId)});
                    for (JsonNode jsonNode4 : jsonNode3) {

                        CartItem cartItem = new CartItem();
                        cartItem.cartId = byWebId.cartId;
                        // The remote idmaterial is mapped to a local productId through the holder,
                        // and SalesUtils reads each field from the item node.
                        cartItem.materialId = dialogHolder.findProductById(SalesUtils.getIntField("idmaterial", jsonNode4)).productId;
                        cartItem.webItemId = SalesUtils.getIntField("idcartitem", jsonNode4);
                        cartItem.selected = SalesUtils.getIntField("selecionado", jsonNode4);
                        cartItem.unitPrice = SalesUtils.getDoubleField("vlr_unit", jsonNode4);
                        cartItem.quantity = SalesUtils.getDoubleField("qtde", jsonNode4);
                        cartItem.grossValue = SalesUtils.getDoubleField("vlr_bruto", jsonNode4);
                        cartItem.totalValue = SalesUtils.getDoubleField("vlr_total", jsonNode4);
                        CartItem.save(cartItem);
                    }
                }
                // Deletes run after all inserts and updates and still inside the same transaction.
                for (Iterator it = ((List) ((HashMap) syncDiff.f).get(SyncAction.delete)).iterator(); it.hasNext(); ) {
                    Cart.delete(Cart.findByWebId(((SyncItem) it.next()).localId));
                }
                writableDatabase.setTransactionSuccessful();
            } finally {
                writableDatabase.endTransaction();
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
