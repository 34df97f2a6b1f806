package callbacks;

import app.db.Settlement;

/** The actions on a payment row: delete it or send its receipt. */
public interface TituloActionListener {
    void onDeleteClick(Settlement settlement);

    void onSendClick(Settlement settlement);
}
