/*
 * Cursor adapter for stock transaction rows from tx_estoque, each with a transmit checkbox.
 * newView inflates a row and keeps its views in a StockRowHolder stored as the view's tag.
 * bindView reads the row id from column 0 of the list cursor and reloads the full record from the
 * database. It then sets visibility, enabled state and check state from queueTime, progress and
 * checked. updateChequed writes the check flag back to the table.
 */
package app.sync;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import app.db.DatabaseHelper;
import app.db.TxEstoque;
import app.dialog.DialogHolder;
import app.ui2.PdfShareUtils;
import app.ui4.SelectableCursorAdapter;

public final class StockAdapter extends SelectableCursorAdapter {

    public final LayoutInflater inflater;
    public final DatabaseHelper database;

    public StockAdapter(final Context context) {
        super(context);
        this.inflater = LayoutInflater.from(context);
        // The default DatabaseHelper, used by updateChequed; bindView fetches its own instance.
        this.database = DatabaseHelper.getDefaultInstance();
    }

    /**
     * Sets the chequed column of the tx_estoque row with the given _id. No row changes when the id
     * matches nothing.
     */
    public void updateChequed(int chequed, long id) {
        final SQLiteDatabase database = this.database.getWritableDatabase();
        final ContentValues cv = new ContentValues();
        cv.put("chequed", chequed);
        database.update("tx_estoque", cv, "_id = ?", new String[]{String.valueOf(id)});
    }

    @Override
    public void bindView(final View view, final Context context, final Cursor cursor) {
        // A closed cursor leaves the view untouched.
        if (cursor.isClosed()) {
            return;
        }
        // Only the _id comes from the list cursor; the full record is queried again through
        // readJobRow.
        final long id = cursor.getLong(0);
        final DatabaseHelper database = DatabaseHelper.getDefaultInstance();
        final SQLiteDatabase readableDatabase = database.getReadableDatabase();
        TxEstoque txEstoque;
        final Cursor query = readableDatabase.query( "tx_estoque",  new String[]{"*"}, "_id=?",  new String[]{String.valueOf(id)}, null,  null,  null,  null);
        if (query != null) {
            try {
                if (query.moveToFirst()) {
                    txEstoque = DialogHolder.readJobRow(query);
                } else txEstoque = null;
            } finally {
                query.close();
            }
        } else txEstoque = null;
        // When no row has this _id, the view keeps what it last showed, which for a recycled view
        // is another record's data.
        if (txEstoque == null) {
            return;
        }
        final StockRowHolder holder = (StockRowHolder) view.getTag();
        // A transmitted row, one whose queueTime is above 0, has its stored check flag reset to 0.
        if (txEstoque.queueTime > 0L)
            updateChequed(0, txEstoque.id);
        // The progress bar shows for any nonzero progress. The transmitted image and the checkbox
        // both depend on queueTime, so exactly one of them is visible.
        holder.progressBar.setVisibility((txEstoque.progress == 0) ? View.INVISIBLE : View.VISIBLE);
        holder.transmittedImage.setVisibility((txEstoque.queueTime == 0L) ? View.INVISIBLE : View.VISIBLE);
        holder.transmitCheckBox.setVisibility((txEstoque.queueTime == 0L) ? View.VISIBLE : View.INVISIBLE);
        final CheckBox transmitCheckBox = holder.transmitCheckBox;
        boolean b;
        // The checkbox is enabled only for rows that are not transmitted and whose progress
        // is not 1.
        if (txEstoque.queueTime != 0L) {
            b = false;
        } else if (txEstoque.progress != 1) {
            b = true;
        } else {
            b = false;
        }
        transmitCheckBox.setEnabled(b);
        // The listener is set before setChecked, so a state change made by setChecked reaches the
        // listener built for this record, not one left over from a recycled row.
        holder.transmitCheckBox.setOnCheckedChangeListener(new KeyRecord(1, this, txEstoque));
        holder.transmitCheckBox.setChecked(txEstoque.checked == 1L);
        holder.jobDesc.setText(txEstoque.description);
        holder.extra1.setText(VMApp.instance.getString(R.string.qtde2));
        holder.extra2.setText(PdfShareUtils.formatDecimal(txEstoque.quantity));
        // TextUtils.isEmpty counts null as empty, so a missing message collapses the view with
        // GONE.
        holder.msgStatus.setVisibility(TextUtils.isEmpty(txEstoque.msgStatus) ? View.GONE : View.VISIBLE);
        holder.msgStatus.setText(txEstoque.msgStatus);
    }

    @Override
    public View newView(final Context context, final Cursor cursor, final ViewGroup viewGroup) {
        // Inflated without attaching to the parent. The holder goes into the view's tag, which
        // bindView casts back to StockRowHolder.
        final View inflate = this.inflater.inflate(R.layout.row_tx_estoque, viewGroup, false);
        final StockRowHolder view = new StockRowHolder();
        final TextView txtJobid = (TextView) inflate.findViewById(R.id.txt_jobid);
        final TextView id = (TextView) inflate.findViewById(R.id.txt_job_action);
        final TextView textView = (TextView) inflate.findViewById(R.id.txt_dh_job);
        view.transmitCheckBox = (CheckBox) inflate.findViewById(R.id.chk_transmitir);
        view.jobDesc = (TextView) inflate.findViewById(R.id.txt_job_desc);
        final TextView textView2 = (TextView) inflate.findViewById(R.id.txt_job_typ);
        view.msgStatus = (TextView) inflate.findViewById(R.id.txt_job_msg_status);
        view.progressBar = inflate.findViewById(R.id.progress_bar);
        view.transmittedImage = (ImageView) inflate.findViewById(R.id.img_transmitido);
        view.extra1 = (TextView) inflate.findViewById(R.id.txt_extra_1);
        view.extra2 = (TextView) inflate.findViewById(R.id.txt_extra_2);
        inflate.setTag(view);
        return inflate;
    }

}
