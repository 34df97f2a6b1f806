/*
 * Synchronises the current user's payment conditions in the cond_pagtos table with the web API.
 * Local items come from getSyncRecordsByUser, with idcondpagto_web as the web id column. The
 * remote list comes from one condpagtos/revs/full request with idcondpagto as its key field, and
 * findRemoteNode matches the two through the item key. applyRemote writes a remote condition into
 * a found or new PaymentTerms, and deleteLocal passes the item's sync code to
 * deactivateBySyncCode.
 */
package app.sync;

import com.fasterxml.jackson.databind.JsonNode;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import app.db.DatabaseHelper;
import app.db.PaymentTerms;
import app.db.SyncAction;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class PaymentConditionSync extends SyncTask {

    @Override
    public Map loadLocalRecords() {
        // With forceUpdate set, each local item's label becomes the fixed marker CHANGED.
        // applyRemote stores that label as the condition's revision.
        HashMap map = ((DatabaseHelper) context.database).getSyncRecordsByUser(((SyncContext) context.syncContext).session.getCurrentUser(), "cond_pagtos", "idcondpagto_web");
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
        // idat carries the current user's attachmentCount, as in the other full-list endpoints.
        return fetchRemoteRecords(((SyncContext) context.syncContext).buildApiUri( "condpagtos" )
                .appendPath( "revs" )
                .appendPath( "full" )
                .appendQueryParameter("idat", String.valueOf(((SyncContext) context.syncContext).session.getCurrentUser().attachmentCount))
                .build()
                .toString(), "idcondpagto");
    }

    @Override
    public String getTitle() {
        return VMApp.instance.getString(R.string.condicoes_de_pagamento);
    }

    @Override
    public void applyRemote(final JsonNode node, final SyncItem item) {
        // An update starts from the condition whose cod_sinc equals the item key.
        PaymentTerms cond = ((DatabaseHelper) context.database).findPaymentConditionByUser(((SyncContext) context.syncContext).session.getCurrentUser(), "cod_sinc", item.key);
        // For an insert, a condition whose referencia already equals the remote sidcondpagto is
        // reused, so no second row with that reference is added.
        if (item.status == SyncAction.insert) {
            cond = ((DatabaseHelper) context.database).findPaymentConditionByUser(((SyncContext) context.syncContext).session.getCurrentUser(), "referencia", SalesUtils.getTextField("sidcondpagto", node));
            // A newly created condition gets the current user's id in created, idag in sortOrder
            // and idat in level. These three are set only on creation and are left as they are on
            // later updates.
            if (cond == null) {
                cond = new PaymentTerms();
                cond.created = ((SyncContext) context.syncContext).session.getCurrentUser().userId;
                cond.sortOrder = node.get("idag").asInt();
                cond.level = node.get("idat").asInt();
            }
        }
        // Null here means a non-insert item with no local row by sync code, and it is skipped.
        if (cond == null) {
            return;
        }

        // Another condition holding the same reference has the excluido_site text and this item's
        // localId appended to its referencia. Example: condition 3 with alias P2, while condition
        // 8 with localId 15 is saved, becomes P2 followed by that text and then 15.
        final PaymentTerms cond2 = ((DatabaseHelper) context.database).findPaymentConditionByUser(((SyncContext) context.syncContext).session.getCurrentUser(), "referencia", SalesUtils.getTextField("sidcondpagto", node));
        int pgtoID = item.localId;
        if (cond2 != null && cond2.id != cond.id) {
            ((DatabaseHelper) context.database).updateRecord(cond2.id, "cond_pagtos", "idcondpagto", "referencia", cond2.alias + VMApp.instance.getString(R.string.excluido_site) + pgtoID);
        }
        // alias is read directly with asText, while the other fields go through SalesUtils.
        // perc_acresc goes into minValue and perc_desc into maxValue.
        cond.alias = node.get("sidcondpagto").asText();
        cond.name = SalesUtils.getTextField("ds_cond", node);
        cond.daysSpec = SalesUtils.getTextField("dias", node);
        cond.kind = SalesUtils.getTextField("tipo", node);
        cond.minValue = SalesUtils.getDoubleField("perc_acresc", node);
        cond.maxValue = SalesUtils.getDoubleField("perc_desc", node);
        cond.active = SalesUtils.getTextField("ativo", node);
        // ordem is stored in installments, and the item's localId in remoteId.
        cond.installments = SalesUtils.getIntField("ordem", node);
        cond.remoteId = pgtoID;
        cond.revision = item.label;
        cond.syncCode = item.key;
        int debugLevel = PdfShareUtils.debugLevel;
        ((DatabaseHelper) context.database).saveCondPagto(cond);
    }

    /**
     * Only the sync code identifies the row; deactivateBySyncCode acts on cond_pagtos.
     */
    @Override
    public void deleteLocal(final SyncItem item) {
        ((DatabaseHelper) context.database).deactivateBySyncCode("cond_pagtos", item.key);
    }

}
