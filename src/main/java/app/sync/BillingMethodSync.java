/*
 * Synchronises the current user's billing methods in the formas_cobrancas table with the web API.
 * Local items come from getSyncRecordsByUser, with idcobranca_web as the web id column. The remote
 * list comes from a single formacobrancas/revs/full request with idcobranca as its key field, and
 * findRemoteNode pairs each local item with its remote node through the item key. applyRemote
 * writes one remote record into an existing or new PaymentMethod, and deleteLocal passes the
 * item's sync code to deactivateBySyncCode.
 */
package app.sync;

import com.fasterxml.jackson.databind.JsonNode;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import app.db.DatabaseHelper;
import app.db.PaymentMethod;
import app.db.SyncAction;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class BillingMethodSync extends SyncTask {

    @Override
    public Map loadLocalRecords() {
        // When a forced update is requested, every local item's label is replaced by the fixed
        // marker CHANGED, so no item keeps its stored revision; applyRemote later saves item.label
        // as the method's version.
        HashMap map = ((DatabaseHelper) context.database).getSyncRecordsByUser(((SyncContext) context.syncContext).session.getCurrentUser(), "formas_cobrancas", "idcobranca_web");
        if (context.forceUpdate) {
            Iterator iterator = map.values().iterator();
            while (iterator.hasNext()) {
                ((SyncItem) iterator.next()).label = "CHANGED";
            }
        }
        return map;
    }

    @Override
    public JsonNode findRemoteNode(final SyncItem item) {
        return (JsonNode) remoteNodes.get(item.key);
    }

    @Override
    public JsonNode fetchRemote() throws Exception {
        // The idat query parameter carries the current user's attachmentCount, giving
        // formacobrancas/revs/full?idat=n.
        return fetchRemoteRecords(((SyncContext) context.syncContext).buildApiUri( "formacobrancas" )
                .appendPath( "revs" )
                .appendPath( "full" )
                .appendQueryParameter("idat", String.valueOf(((SyncContext) context.syncContext).session.getCurrentUser().attachmentCount))
                .build()
                .toString(), "idcobranca");
    }

    @Override
    public String getTitle() {
        return VMApp.instance.getString( R.string.formas_de_cobranca );
    }

    @Override
    public void applyRemote(final JsonNode jsonNode, final SyncItem item) {
        // An update starts from the row whose cod_sinc equals the item key.
        PaymentMethod method = ((DatabaseHelper) context.database).loadPaymentMethodByField(((SyncContext) context.syncContext).session.getCurrentUser(), "cod_sinc", item.key);
        // For an insert, a row already holding the remote sidcobranca as its referencia is reused
        // instead of adding a second row with that reference; only when none exists is a new
        // method created, with the current user's id in sequence.
        if (item.status == SyncAction.insert) {
            method = ((DatabaseHelper) context.database).loadPaymentMethodByField(((SyncContext) context.syncContext).session.getCurrentUser(), "referencia", SalesUtils.getTextField("sidcobranca", jsonNode));
            if (method == null) {
                method = new PaymentMethod();
                method.sequence = ((SyncContext) context.syncContext).session.getCurrentUser().userId;
            }
        }
        // Null here means the item is not an insert and no local row has its sync code, so nothing
        // is written.
        if (method == null) {
            return;
        }

        // If a different row already holds this reference, that row's referencia gets the
        // localized excluido_site text and this item's localId appended, leaving the reference to
        // the method saved below. Example: row 4 with referencia C1, while row 9 with localId 30
        // is saved, becomes C1 followed by that text and then 30.
        final PaymentMethod method2 = ((DatabaseHelper) context.database).loadPaymentMethodByField(((SyncContext) context.syncContext).session.getCurrentUser(), "referencia", SalesUtils.getTextField("sidcobranca", jsonNode));
        int bolletoID = item.localId;
        if (method2 != null && method2.paymentId != method.paymentId) {
            ((DatabaseHelper) context.database).updateRecord(method2.paymentId, "formas_cobrancas", "idcobranca", "referencia", method2.reference + VMApp.instance.getString(R.string.excluido_site) + bolletoID);
        }
        method.reference = SalesUtils.getTextField("sidcobranca", jsonNode);
        method.label = SalesUtils.getTextField("ds_cob", jsonNode);
        method.payoutMode = SalesUtils.getTextField("baixa_parcela", jsonNode);
        method.status = SalesUtils.getTextField("ativo", jsonNode);
        // ordem is stored in parcelCount, and the item's localId goes into installments rather
        // than a web id field.
        method.parcelCount = SalesUtils.getIntField("ordem", jsonNode);
        method.kind = SalesUtils.getTextField("tipo", jsonNode);
        method.bolletoToken = SalesUtils.getTextField("bol_token", jsonNode);
        method.installments = bolletoID;
        // version and syncCode come from the item, not from the JSON.
        method.version = item.label;
        method.syncCode = item.key;
        int debugLevel = PdfShareUtils.debugLevel;
        ((DatabaseHelper) context.database).saveFormaCobranca(method);
    }

    @Override
    public void deleteLocal(final SyncItem item) {
        ((DatabaseHelper) context.database).deactivateBySyncCode("formas_cobrancas", item.key);
    }

}
