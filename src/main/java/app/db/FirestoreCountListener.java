package app.db;

import android.util.Log;

import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.QuerySnapshot;

import app.util.SqlBuilder;
import app.ui2.PdfShareUtils;

// Firestore listener. State 0 follows a counter document and updates the unread badge of
// its count type; state 1 applies product changes from a query snapshot to the local database.
public final class FirestoreCountListener
        implements EventListener {
    public final int listenState;
    public final CloudSync toGmailUri;
    public final int countType;

    /**
     * This constructor uses state 1, the query-snapshot path, with countType 5, so each change
     * notifies event 27.
     */
    public FirestoreCountListener(CloudSync sync) {
        this.listenState = 1;
        this.toGmailUri = sync;
        this.countType = 5;
    }

    @Override
    public final void onEvent(Object value, FirebaseFirestoreException error) {
        // The state is fixed at construction. Any state other than 0 takes the query path.
        switch (this.listenState) {
            case 0: {
                DocumentSnapshot snapshot = (DocumentSnapshot) value;
                this.toGmailUri.getClass();
                // A null or missing snapshot returns before the error check, so that failure is
                // not logged.
                if (snapshot == null || !snapshot.exists()) return;
                if (error != null) {
                    Log.w("Firestore", "Listen failed.", error);
                    return;
                }
                // getLong gives a Long. If "count" is missing, unboxing it throws
                // NullPointerException.
                long count = snapshot.getLong("count");
                int countType = this.countType;
                Log.d("FirestoreCount",
                        "live  " + SqlBuilder.nameOf(countType) + ": " + count);
                String cacheKey = "init_".concat(SqlBuilder.nameOf(countType));
                // On first run the baseline is seeded one below the current count;
                // afterwards the stored baseline is used.
                long previous;
                // Example: a first count of 10 stores a baseline of 9, giving unread 1. A later
                // count of 14 gives 5. The baseline is not moved here.
                if (!PdfShareUtils.getPreferenceBoolean(cacheKey, false)) {
                    previous = count - 1L;
                    PdfShareUtils.putLongPref(previous, SqlBuilder.baselineKey(countType));
                    // The flag is written after the baseline. If a run stops between the two, the
                    // next event seeds it again.
                    PdfShareUtils.putBoolean("init_".concat(SqlBuilder.nameOf(countType)), true);
                } else {
                    previous = PdfShareUtils.getPreferenceLong(0L, SqlBuilder.baselineKey(countType));
                }
                long unread = count - previous;
                Log.i("Firestore", "badge_" + SqlBuilder.nameOf(countType) + ": " + unread);
                PdfShareUtils.putLongPref(count, "live_".concat(SqlBuilder.nameOf(countType)));
                PdfShareUtils.putLongPref(unread, SqlBuilder.badgeKey(countType));
                ReportConfig cfg = ReportConfig.getInstance();
                int eventId;
                // Count types 1, 2 and 3 map to events 29, 30 and 31. Any other type sends 0.
                if (countType == 1) {
                    eventId = 29;
                } else if (countType == 2) {
                    eventId = 30;
                } else {
                    eventId = countType == 3 ? 31 : 0;
                }
                cfg.notifyListeners(eventId, unread);
                return;
            }
            default: {
                QuerySnapshot snapshot = (QuerySnapshot) value;
                CloudSync sync = this.toGmailUri;
                if (error != null) {
                    sync.getClass();
                    Log.w("Firestore", "Listen failed.", error);
                } else if (sync.offline) {
                    sync.offline = false;
                } else {
                    for (DocumentChange dc : snapshot.getDocumentChanges()) {
                        Log.d("Firestore", "xxCHANGED (ADD, MODIFY, DELETE) doc: " +
                                        "From cache:" +
                                        dc.getDocument().getMetadata().isFromCache() +
                                        "*" + dc.getDocument().getId() +
                                        " ->  " + dc.getType() + dc.getDocument().getData());
                        String webId = dc.getDocument().getId();
                        String descricao = (String) dc.getDocument().getData().get("ds_mat");
                        DatabaseHelper db2 = DatabaseHelper.getDefaultInstance();
                        // The document id must be a decimal integer, or parseInt throws
                        // NumberFormatException.
                        Product item = db2.findProdutoByWebId(CompanyProfile.current().userId,
                                Integer.parseInt(webId));
                        // A missing "ds_mat" sets the description to null.
                        item.description = descricao;
                        // A removed document flips the active flag instead of deleting the row.
                        // Added and modified documents are saved.
                        if (dc.getType() == DocumentChange.Type.REMOVED) {
                            boolean newAtivo = !item.isActive();
                            db2.setProductActive(item.productId, newAtivo);
                        } else {
                            db2.saveItem(item);
                        }
                        ReportConfig cfg2 = ReportConfig.getInstance();
                        int countType2 = this.countType;
                        // One notification per change. Type 1 sends 25, type 4 sends 26, type 5
                        // sends 27, and any other type sends 0.
                        cfg2.notifyListeners(countType2 == 1 ? 25 : countType2 == 4 ? 26 : countType2 == 5 ? 27 : 0);
                    }
                }
                return;
            }
        }
    }

    /**
     * State 0 follows a counter document for the given count type.
     */
    public FirestoreCountListener(CloudSync sync, int countType) {
        this.listenState = 0;
        this.toGmailUri = sync;
        this.countType = countType;
    }
}
