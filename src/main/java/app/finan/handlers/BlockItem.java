/*
 * Bundles a block's view, title and position with an AccountActionClickListener built for this
 * item, the given account id and mode 2.
 */
package app.finan.handlers;

import app.report.AccountActionClickListener;

import com.lannotro.vendas.finan.FinanView17Blocks;

public final class BlockItem {
    public final FinanView17Blocks blocksView;
    public final String title;
    public final int position;
    public final AccountActionClickListener timer;

    public BlockItem(FinanView17Blocks view, String title, int position, long contaId) {
        this.blocksView = view;
        this.title = title;
        this.position = position;
        this.timer = new AccountActionClickListener(this, contaId, 2);
    }
}
