/*
 * Handles a dialog button by reloading a stored sales document with its items, item batches and
 * payment titles. It serializes the document to a JSON string and starts DoctoActivity with that
 * string as an extra. The click first asks DoctoActivity.openIfAllowed and stops if that returns
 * true. After the launch it finishes the action mode the listener was built with and dismisses the
 * dialog, so the selection mode ends together with the dialog.
 */
package app.report;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ActionMode;

import app.db.DatabaseHelper;
import app.db.DocumentItem;
import app.db.PaymentTitle;
import app.db.SalesDocument;
import app.ui2.PdfShareUtils;

import com.lannotro.vendas.drawer.DoctoActivity;
import com.lannotro.vendas.drawer.HomeLstDoctosFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DoctoOpenListener
implements DialogInterface.OnClickListener {
    public final Activity activity;
    /**
     * Database id passed to loadDocto; the item and title lookups use the loaded document's docId
     * instead.
     */
    public final long doctoId;
    public final ActionMode actionMode;

    public DoctoOpenListener(HomeLstDoctosFragment homeLstDoctosFragment, long l, ActionMode actionMode) {
        this.activity = homeLstDoctosFragment;
        this.doctoId = l;
        this.actionMode = actionMode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int n) {
        int defaultFlag = HomeLstDoctosFragment.DEFAULT_MODE;
        Activity activity = this.activity;
        // A true result ends the click here: nothing is loaded, the action mode stays open and
        // this code does not dismiss the dialog.
        if (DoctoActivity.openIfAllowed(activity)) return;
        DatabaseHelper databaseHelper = DatabaseHelper.getDefaultInstance();
        SalesDocument salesDocument = databaseHelper.loadDocto(this.doctoId);
        // Items must be attached, each with its batches, before serialization, because the itens
        // array is built from each item's toJsonWithBatches output.
        ArrayList items = databaseHelper.listDoctoItens(salesDocument.docId);
        salesDocument.items = items;
        for (DocumentItem item : (ArrayList<DocumentItem>) items) {
            item.batches = androidx.appcompat.widget.u2_2.j(databaseHelper, item);
        }
        salesDocument.titles = databaseHelper.loadTitulosByDocto(salesDocument.docId);
        int blueColor = PdfShareUtils.blueColor;
        Intent intent = new Intent(activity, DoctoActivity.class);
        JSONObject json = new JSONObject();
        try {
            // Keys use the Portuguese column-style names; both dates become strings with explicit
            // patterns, and the creation date also carries time of day and zone.
            json.put("iddocto", salesDocument.docId);
            json.put("idusuario", salesDocument.userId);
            json.put("numero", salesDocument.number);
            json.put("chave_nfe", salesDocument.nfeKey);
            json.put("nro_pedido_forn", salesDocument.supplierOrderNumber);
            json.put("tipo", salesDocument.type);
            json.put("dt_emissao", salesDocument.date.format("yyyy-MM-dd"));
            json.put("idempresa", salesDocument.companyId);
            json.put("idcondpagto", salesDocument.paymentTermId);
            json.put("idcobranca", salesDocument.chargeId);
            json.put("vlr_bruto", salesDocument.grossValue);
            json.put("vlr_desc", salesDocument.discountValue);
            json.put("vlr_outras", salesDocument.otherValue);
            json.put("vlr_total", salesDocument.totalValue);
            json.put("dt_cadastro", salesDocument.createdAt.format("yyyy-MM-dd'T'kk:mm:ssz"));
            json.put("obs", salesDocument.comments);
            json.put("iddocto_web", salesDocument.webDocId);
            json.put("_rev_web", salesDocument.webRevision);
            json.put("cod_sinc", salesDocument.syncCode);
            json.put("transmitido_web", salesDocument.transmittedWeb);
            json.put("msg_transmitido_web", salesDocument.webMessage);
            json.put("chequed", salesDocument.checked);
            json.put("progresso", salesDocument.progress);
            json.put("flag_sinc", salesDocument.flagSync);
            JSONArray itemsArray = new JSONArray();
            // Declared before the items loop, but it only counts the titles loop.
            int titleIndex = 0;
            for (int itemIndex = 0; itemIndex < salesDocument.items.size(); itemIndex++) {
                itemsArray.put(salesDocument.items.get(itemIndex).toJsonWithBatches());
            }
            json.put("itens", itemsArray);
            JSONArray titlesArray = new JSONArray();
            for (; titleIndex < salesDocument.titles.size(); titleIndex++) {
                titlesArray.put(((PaymentTitle) salesDocument.titles.get(titleIndex)).toJsonBasic());
            }
            json.put("titulos", titlesArray);
        }
        catch (JSONException jSONException) {
            // On a JSON error the stack trace is printed and the keys already put are still sent,
            // so the activity can receive a partial document.
            jSONException.printStackTrace();
        }
        intent.putExtra("flag_load_docto_json", json.toString());
        // Every open from this listener sends the fixed value "PC" for this extra.
        intent.putExtra("flag_load_tipo_final", "PC");
        activity.startActivity(intent);
        // These run after startActivity is called, ending the action mode and closing the dialog
        // once the launch has been requested.
        this.actionMode.finish();
        dialog.dismiss();
    }
}
