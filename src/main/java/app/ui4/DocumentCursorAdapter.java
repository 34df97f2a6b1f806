/*
 * Binds rows of a document list cursor to a row layout by reading each row's id from the cursor,
 * loading the full SalesDocument from the repository, and filling the row either as a stock
 * movement or as a regular document. Two maps cache per-row lookups: companies by companyId, and
 * payment states by docId, which are built by summing the document's installment rows. The
 * inflater, repository and both caches are public fields that must be assigned before the first
 * newView or bindView, because neither the constructor nor these methods create them. The
 * selection marker reads the selection map of SelectableCursorAdapter.
 */
package app.ui4;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.db.Company;
import app.db.PaymentTitle;
import app.db.DatabaseHelper;
import app.db.SalesDocument;
import app.report.CustomerBalanceReport;
import app.report.DoctoListActions;
import app.report.NumericState;
import app.sync.JobSyncHelper;
import app.ui2.Constants;
import app.ui2.PdfShareUtils;
import app.ui3.ClickDispatcher;
import app.util.SqlBuilder;
import com.lannotro.vendas.R;

import java.util.HashMap;

public final class DocumentCursorAdapter extends SelectableCursorAdapter {
    public DoctoListActions loader;
    public LayoutInflater inflater;
    public DatabaseHelper repository;
    /**
     * Maps companyId to a Company. A company that is not found is stored as an empty Company so
     * the lookup is not repeated. Nothing here ever clears this map.
     */
    public HashMap customerCache;
    /**
     * Maps docId to a NumericState. It is cleared whenever the data set is invalidated, so payment
     * icons are then recomputed.
     */
    public HashMap paymentCache;

    public DocumentCursorAdapter(Context context) {
        super(context);
    }

    @Override
    public final int getViewTypeCount() {
        // Both row kinds share the single layout inflated in newView, and bindView tells them
        // apart.
        return 2;
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflates the row and stores every child view in a DocumentRowHolder tag, so bindView can
        // skip findViewById on recycled rows.
        View view = this.inflater.inflate(R.layout.row_simples_docto, parent, false);
        DocumentRowHolder holder = new DocumentRowHolder();
        holder.leftMarker = view.findViewById(R.id.vw_left_marker);
        holder.txtName = (TextView) view.findViewById(R.id.txt_docto_nome);
        holder.txtOrderNumber = (TextView) view.findViewById(R.id.txt_docto_nro_pedido);
        holder.txtIssueDate = (TextView) view.findViewById(R.id.txt_docto_dt_emissao);
        holder.txtTotalValue = (TextView) view.findViewById(R.id.txt_docto_vlr_total);
        holder.txtOperation = (TextView) view.findViewById(R.id.txt_operacao);
        holder.txtDocType = (TextView) view.findViewById(R.id.txt_docto_tipo_doc);
        holder.txtObservation = (TextView) view.findViewById(R.id.txt_docto_obs);
        holder.imgDocType = (ImageView) view.findViewById(R.id.img_tipo_docto);
        holder.btnEdit = (ImageView) view.findViewById(R.id.btn_row_docto_editar);
        holder.btnPrint = (ImageView) view.findViewById(R.id.btn_imprimir);
        holder.btnPayments = (ImageView) view.findViewById(R.id.btn_row_pagamentos);
        holder.btnDelete = (ImageView) view.findViewById(R.id.btn_row_excluir);
        holder.imgSiteSync = view.findViewById(R.id.img_integrado_site);
        holder.frmSiteSync = view.findViewById(R.id.frm_integrado_site);
        holder.prgSiteSync = view.findViewById(R.id.prg_integrado_site);
        holder.txtJobStatus = view.findViewById(R.id.txt_job_msg_status);
        holder.btnRetry = view.findViewById(R.id.btn_retry);
        holder.imgPaymentStatus = (ImageView) view.findViewById(R.id.pedido_img_moeda);
        view.setTag(holder);
        return view;
    }

    @Override
    public final void notifyDataSetInvalidated() {
        super.notifyDataSetInvalidated();
        // Drops cached payment states so the next bind queries installment totals again. The
        // company cache is kept.
        this.paymentCache.clear();
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        // Returns early on a closed cursor, since reading its columns would throw.
        if (cursor.isClosed()) {
            return;
        }
        long docId = cursor.getLong(cursor.getColumnIndex(Constants.COLUMN_ID));
        DatabaseHelper repository = this.repository;
        // Each bind loads the full document by id. A null result leaves a recycled view showing
        // its previous contents.
        SalesDocument docto = repository.loadDocto(docId);
        if (docto == null) {
            return;
        }
        HashMap customerCache = this.customerCache;
        // Queries each companyId only once. A missing company is cached as a blank Company, so
        // later binds skip the query and the name lookup below still finds an object.
        if (!customerCache.containsKey(docto.companyId)) {
            Long companyId = docto.companyId;
            Company empresa = repository.getEmpresa(docto.companyId);
            customerCache.put(companyId, empresa == null ? new Company() : empresa);
        }
        DocumentRowHolder holder = (DocumentRowHolder) view.getTag();
        if (holder == null) {
            return;
        }
        int rowType;
        // Stock movements get row type 2 and every other document gets type 1. The branch further
        // down fills fields according to this type.
        if (docto.isStockMovement()) {
            rowType = 2;
        } else {
            rowType = 1;
        }
        // 0 is View.VISIBLE and 8 is View.GONE, so the marker shows only for documents present in
        // the selection map.
        int markerVisibility = isSelected(docto.docId) ? 0 : 8;
        holder.leftMarker.setVisibility(markerVisibility);
        holder.imgDocType.setImageResource(docto.getIconResource());
        TextView txtDocType = holder.txtDocType;
        txtDocType.setVisibility(View.GONE);
        txtDocType.setText("");
        holder.txtOperation.setText(docto.getTitle());
        String issueDate = docto.date.formatDateTime();
        holder.txtIssueDate.setText(issueDate);
        // The sync frame shows only when webDocId is above zero. The progress bar is INVISIBLE (4)
        // when progress is 0, so it keeps its space in the layout.
        int syncVisibility = docto.webDocId > 0 ? 0 : 8;
        holder.frmSiteSync.setVisibility(syncVisibility);
        int progressVisibility = docto.progress == 0 ? 4 : 0;
        holder.prgSiteSync.setVisibility(progressVisibility);
        ImageView imgSiteSync = holder.imgSiteSync;
        JobSyncHelper.setJobIcon(docto.flagSync, imgSiteSync, docto.webDocId > 0);
        // The status text and the retry button both show only when webMessage is non-empty. A null
        // webMessage would throw here.
        int statusVisibility = docto.webMessage.length() == 0 ? 8 : 0;
        View txtJobStatus = holder.txtJobStatus;
        txtJobStatus.setVisibility(statusVisibility);
        ((TextView) txtJobStatus).setText(docto.webMessage);
        // The retry listener carries this row's document as its target.
        TaggedClickListener retryListener = new TaggedClickListener(3);
        retryListener.target = docto;
        View btnRetry = holder.btnRetry;
        btnRetry.setOnClickListener(retryListener);
        btnRetry.setVisibility(docto.webMessage.isEmpty() ? 8 : 0);
        ImageView imgPaymentStatus = holder.imgPaymentStatus;
        // The payment icon starts hidden and is shown only in the regular-document branch below,
        // so a recycled stock row never keeps it.
        imgPaymentStatus.setVisibility(View.GONE);
        View btnDelete = holder.btnDelete;
        View btnPrint = holder.btnPrint;
        View btnEdit = holder.btnEdit;
        TextView txtObservation = holder.txtObservation;
        TextView txtOrderNumber = holder.txtOrderNumber;
        ImageView btnPayments = holder.btnPayments;
        TextView txtTotalValue = holder.txtTotalValue;
        TextView txtName = holder.txtName;
        // Stock rows show the numeric docId as the number and hide the name. The total and the
        // payments button are INVISIBLE rather than GONE, so the columns keep their width.
        if (rowType != 1) {
            if (rowType == 2) {
                txtOrderNumber.setText(String.valueOf(docto.docId));
                txtObservation.setText(docto.comments);
                txtName.setVisibility(View.GONE);
                txtTotalValue.setVisibility(View.INVISIBLE);
                btnPayments.setVisibility(View.INVISIBLE);
                // Each button gets its own ClickDispatcher built with kind 15, this adapter and
                // the document.
                btnEdit.setOnClickListener(new ClickDispatcher(15, this, docto));
                btnPrint.setOnClickListener(new ClickDispatcher(15, this, docto));
                btnDelete.setOnClickListener(new ClickDispatcher(15, this, docto));
            }
        } else {
            int hiddenPayments = 4;
            // The name comes from the company cache filled above, through razaoOrFantasia.
            if (customerCache.containsKey(docto.companyId)) {
                txtName.setText(((Company) customerCache.get(docto.companyId)).razaoOrFantasia());
            }
            txtOrderNumber.setText(docto.number);
            txtTotalValue.setText(PdfShareUtils.formatCurrency(docto.totalValue));
            txtObservation.setText(docto.comments);
            btnEdit.setOnClickListener(new ClickDispatcher(15, this, docto));
            btnPrint.setOnClickListener(new ClickDispatcher(15, this, docto));
            btnPayments.setOnClickListener(new ClickDispatcher(15, this, docto));
            btnDelete.setOnClickListener(new ClickDispatcher(15, this, docto));
            // The payments button is visible only for purchases or for documents of type "NFE".
            // Otherwise it is INVISIBLE (4), not GONE.
            btnPayments.setVisibility(docto.isPurchase() || docto.type.equals("NFE") ? 0 : hiddenPayments);
            txtName.setVisibility(View.VISIBLE);
            txtTotalValue.setVisibility(View.VISIBLE);
            HashMap paymentCache = this.paymentCache;
            // The payment state is computed once per docId and reused until
            // notifyDataSetInvalidated clears the cache.
            if (!paymentCache.containsKey(docto.docId)) {
                // Sums the document's installment amounts and balances to choose the payment icon
                CustomerBalanceReport pagamentosModel = new CustomerBalanceReport();
                String[] args = new String[1];
                long id = docto.docId;
                String sql = SqlBuilder.concat("", " select\n",
                        "\tsum(t.vlr_titulo) as vlr_titulo, sum(t.vlr_saldo) as vlr_saldo\n", " from\n",
                        "\ttitulos t\n").concat(" where \n").concat(" t.iddocto = ?");
                // Runs on the readable database of the report's helper, with the document id bound
                // as the only argument.
                SQLiteDatabase db = pagamentosModel._db.getReadableDatabase();
                args[0] = String.valueOf(id);
                Cursor totalsCursor = db.rawQuery(sql, args);
                NumericState state = new NumericState();
                if (totalsCursor != null) {
                    try {
                        // SUM with no matching rows still returns one row of nulls, and getDouble
                        // on a null gives 0. In that case both flags come out true and the icon
                        // stays hidden.
                        if (totalsCursor.moveToFirst()) {
                            HashMap entries = PaymentTitle.cache;
                            state._amount = totalsCursor.getDouble(totalsCursor.getColumnIndex("vlr_titulo"));
                            double balance = totalsCursor.getDouble(totalsCursor.getColumnIndex("vlr_saldo"));
                            // _active means the balance is zero, and _selected means the balance
                            // equals the full amount. For an amount of 300, a balance of 100 sets
                            // neither flag and shows the partial icon, a balance of 0 shows the
                            // full icon, and a balance of 300 hides the icon.
                            state._active = balance == 0.0;
                            state._selected = state._amount == balance;
                        }
                    } finally {
                        totalsCursor.close();
                    }
                }
                // A state is stored even when the cursor is null or empty, and then it keeps
                // NumericState's defaults.
                paymentCache.put(docto.docId, state);
            }
            // The icon is hidden (8) when the balance equals the amount and shown otherwise. It
            // uses the full icon when the balance is zero and the partial icon in every other
            // case.
            imgPaymentStatus.setVisibility(((NumericState) paymentCache.get(docto.docId))._selected ? 8 : 0);
            imgPaymentStatus.setImageResource(((NumericState) paymentCache.get(docto.docId))._active
                    ? R.drawable.pedido_img_moeda
                    : R.drawable.pedido_img_moeda_parcial);
        }
    }
}
