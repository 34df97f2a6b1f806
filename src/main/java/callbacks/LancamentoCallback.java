package callbacks;

import app.db.Entry2;

/** Told when an account entry changed. */
public interface LancamentoCallback {
    void onChanged(Entry2 item);
}
