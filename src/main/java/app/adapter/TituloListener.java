/*
 * Listener for a settlement being changed or opened.
 */
package app.adapter;

import app.db.Settlement;

public interface TituloListener {
    void onTituloChanged(Settlement settlement);
    void onTituloOpened(Settlement settlement);
}
