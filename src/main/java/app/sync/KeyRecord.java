package app.sync;

import android.widget.CompoundButton;

import app.db.TxEstoque;

/**
 * The transmit box of a stock row (kind 1): checking it marks the row to be sent (chequed 1),
 * unchecking clears it.
 */
public final class KeyRecord implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final StockAdapter adapter;
    public final TxEstoque row;

    public KeyRecord(int kind, StockAdapter adapter, TxEstoque row) {
        this.kind = kind;
        this.adapter = adapter;
        this.row = row;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        this.row.checked = checked ? 1 : 0;
        this.adapter.updateChequed(checked ? 1 : 0, this.row.id);
    }
}
