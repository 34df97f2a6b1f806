/*
 * Registers Firestore listeners for the current tenant and maps numeric collection keys to
 * Firestore paths. The shared instance is created once in the static block with offline set to
 * true, and tenantId and pendingStart must be set before startListeners does anything.
 * startListeners first attaches three document listeners under the stats path and one query
 * listener each on the params and produtos paths. It then runs a transaction on the pgtrans
 * document of the current account. Every path comes from collectionPath, and hasNoTenant gates the
 * steps, so nothing is registered while tenantId is 0.
 */
package app.db;

import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;

import app.backup.FailureListener;
import app.engine.StringUtils;
import app.util.SqlBuilder;

/**
 Sincronizacao com o Firestore: caminhos das collections da conta e seus listeners.
 **/
public final class CloudSync {

    public static final CloudSync instance;

    public FirebaseFirestore db;
    public long tenantId;
    public boolean pendingStart;
    public boolean offline;

    static {
        CloudSync sync = new CloudSync();
        sync.offline = true;
        instance = sync;
    }


    public final void startListeners() {
        if (pendingStart && !hasNoTenant()) {
            // Cleared before any listener is attached, so a second call does nothing until
            // pendingStart is set again.
            pendingStart = false;
            listenDocument(3);
            listenDocument(2);
            listenDocument(1);
            if (!hasNoTenant()) {
                final String path = this.collectionPath(4);
                db.collection(path).addSnapshotListener(new StoreIconListener());
            }
            if (!hasNoTenant()) {
                final String path = this.collectionPath(5);
                db.collection(path)
                        .addSnapshotListener(
                                new FirestoreCountListener(this));
            }
            // The transaction uses the account id as its document name. An empty id ends the start
            // here, after the listeners are already attached.
            AccountInfo info = AccountInfo.getInstance();
            if (TextUtils.isEmpty(info.accountId)) {
                return;
            }
            DocumentReference ref = db.collection(collectionPath(3)).document(String.valueOf(info.accountId));
            db.runTransaction(new com.google.firebase.firestore.f_2(this, ref, info))
                    .addOnSuccessListener(new com.google.firebase.firestore.remote.f_2(2))
                    .addOnFailureListener(new FailureListener(5));
        }
    }

    public final void listenDocument(int practiceKey) {
        if (hasNoTenant()) {
            return;
        }
        // Each key names its own document inside the stats collection, so keys 3, 2 and 1 give
        // three separate document listeners.
        String prefKey = SqlBuilder.docKey(practiceKey);
        String path = collectionPath(6);
        db.collection(path).document(prefKey).addSnapshotListener(new FirestoreCountListener(this, practiceKey));
    }

    // Converte fichas para os caminhos de collections  (nao modifica)

    public final String collectionPath(int fichamento) {

        String cloudPath = "";
        // Every tenant path starts from this prefix. With tenantId 100, key 4 joins "/app/100" and
        // "/params".
        cloudPath = "/app/" + tenantId;

        if (fichamento == 2) {
            return StringUtils.joinPath(cloudPath, "/usuarios"); // /app/100/usuarios/<no>/
        }

        if (fichamento == 3) {
            // Key 3 is the one path not placed under the tenant prefix.
            return "/pgtrans";
        }

        if (fichamento == 4) {
            return StringUtils.joinPath(cloudPath, "/params");
        }

        if (fichamento == 5) {
            return StringUtils.joinPath(cloudPath, "/produtos");
        }

        if (fichamento == 1) {
            return StringUtils.joinPath(cloudPath, "/carts_pedidos");
        }

        if (fichamento == 6) {
            return StringUtils.joinPath(cloudPath, "/stats");
        }

        // Any other key is logged and gets "", so callers receive an empty path instead of an
        // exception.
        Log.e("Cloudx", "collecao nao implementada");

        return "";
    }


    public final boolean hasNoTenant() {

        // Logs on every call while tenantId is 0, so one startListeners pass can log several
        // times.
        if (tenantId == 0)
            Log.e("firebase", "clouid invalid idag");

        return tenantId == 0;
    }
}
