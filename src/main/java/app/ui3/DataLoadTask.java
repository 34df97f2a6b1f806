/*
 * Loads the sales documents behind a panel's lot rows on a worker thread, then posts the result
 * back to the UI thread. The panel in task supplies the rows (groups), the product id used to
 * reload them when expanded is set, and the Activity context used for runOnUiThread. Mode 0 only
 * attaches each row's document and company, then posts a TaskRunner. Any other mode also walks
 * every movement of each row, pairs each movement with its order and customer, groups them per
 * lot, and posts an AccountRefreshTask with that grouping. If any step throws, the exception is
 * dropped and nothing is posted.
 */
package app.ui3;

import android.app.Activity;

import app.collection.CounterHolder;
import app.db.Company;
import app.db.DatabaseHelper;
import app.db.LotItem;
import app.db.LotMovement;
import app.db.SalesDocument;
import app.db.SalesOrder;
import app.drawer.handlers.GroupedExpandableAdapter;
import app.ui4.LoteSelecao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class DataLoadTask implements Runnable {

    public DataLoadTask(ExpandableListPanel panelTimelineHint, int mode) {
        this.mode = mode;
        this.task = panelTimelineHint;
    }

    @Override
    public final void run() {
        ExpandableListPanel task = this.task;

        switch(mode) {
            case 0:
                try {

                    // When expanded is set, the rows are fetched again for the sale's product;
                    // otherwise the rows already in groups are used as they are.
                    if( task.expanded) {
                        task.groups = androidx.appcompat.widget.u2_2.m(task.sale.productId);
                    }

                    // Caches one SalesDocument per docId, so rows that share a document cause a
                    // single loadDocto and getEmpresa call and share the same object, company
                    // included.
                    HashMap documentos = new HashMap();

                    for (LotItem loteSelecao : (List<LotItem>) task.groups) {

                        if(  !documentos.containsKey( loteSelecao.docId )) {
                            loteSelecao.detail = DatabaseHelper.getDefaultInstance().loadDocto(loteSelecao.docId);
                            documentos.put(loteSelecao.docId, loteSelecao.getDetail());
                            loteSelecao.getDetail().config = DatabaseHelper.getDefaultInstance().getEmpresa( loteSelecao.getDetail().companyId);
                            continue;
                        }
                        loteSelecao.detail = (SalesDocument) documentos.get(loteSelecao.docId);

                    }

                    // context must be an Activity; a failed cast is caught like any other error,
                    // and the result is then never posted.
                    Activity activity = (Activity) task.context;

                    activity.runOnUiThread(new TaskRunner(this, 23));
                } catch (Exception e) {

                }
                return;
            default:
                try {

                    if( task.expanded) {
                        task.groups = androidx.appcompat.widget.u2_2.m(task.sale.productId);
                    }

                    HashMap documentos = new HashMap();
                    HashMap lotes = new HashMap();

                    // Maps the first row seen for each lotId to the list of LoteSelecao built for
                    // that lot; later rows with the same lotId add to that same list.
                    CounterHolder lotesMap = new CounterHolder(0);

                    for (LotItem loteSelecao : (List<LotItem>) task.groups) {

                        for (LotMovement lote : (ArrayList<LotMovement>) androidx.appcompat.widget.u2_2.k(loteSelecao)) {

                            if( !lotes.containsKey( loteSelecao.lotId ) ) {
                                lotes.put( loteSelecao.lotId, loteSelecao );
                                lotesMap.put( loteSelecao, new ArrayList());
                            }

                            if(  !documentos.containsKey( loteSelecao.docId)) {
                                loteSelecao.detail = DatabaseHelper.getDefaultInstance().loadDocto(loteSelecao.docId);
                                documentos.put(loteSelecao.docId, loteSelecao.getDetail());
                                loteSelecao.getDetail().config = DatabaseHelper.getDefaultInstance().getEmpresa( loteSelecao.getDetail().companyId);
                            }else {
                                loteSelecao.detail = (SalesDocument) documentos.get(loteSelecao.docId);
                            }

                            int adapterMode = GroupedExpandableAdapter.DEFAULT_MODE;
                            LoteSelecao ls = new LoteSelecao();

                            ls.lote = lote;
                            ls.detalhe = DatabaseHelper.getDefaultInstance().loadOrder( lote.orderId, null);
                            // detail is loaded again from the movement's own docId, so after the
                            // loop a row holds the document of its last movement, with a blank
                            // Company when none is found.
                            loteSelecao.detail = DatabaseHelper.getDefaultInstance().loadDocto(lote.docId);
                            loteSelecao.getDetail().config = DatabaseHelper.getDefaultInstance().getEmpresa( loteSelecao.getDetail().companyId);
                            if( loteSelecao.getDetail().config == null ) {
                                loteSelecao.getDetail().config = new Company();
                            }
                            // A missing order or customer is replaced by a new empty object, so
                            // ls.detalhe and its customer are never null past this point.
                            if( ls.detalhe == null ) {
                                ls.detalhe = new SalesOrder();
                            }
                            ls.detalhe.customer = DatabaseHelper.getDefaultInstance().getEmpresa( ls.detalhe.companyId );
                            SalesOrder detalhe = ls.detalhe;
                            if( detalhe.customer == null ) {
                                detalhe.customer = new Company();
                            }

                            ( ( List ) lotesMap.getOrDefault( lotes.get(loteSelecao.lotId), null ) ).add(ls);

                        }

                    }

                    Activity activity = (Activity) task.context;

                    activity.runOnUiThread(new AccountRefreshTask(1, this, lotesMap));
                } catch (Exception e) {

                }
                return;
        }

    }

    /**
     * Panel whose rows, context and flags are read, and whose groups may be replaced.
     */
    public final ExpandableListPanel task;
    /**
     * 0 picks the document-only load; every other value runs the per-movement load.
     */
    public final int mode;

}
