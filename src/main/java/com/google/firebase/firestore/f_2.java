package com.google.firebase.firestore;

import android.util.Log;

import app.db.AccountInfo;
import app.db.CloudSync;

/*
 * CloudSync's transaction on the account's payment document (/pgtrans/<account>): reads it and
 * hands its reference on to the success listener, which follows it.
 */
public final class f_2 implements Transaction.Function<Object> {
    public final CloudSync sync;
    public final DocumentReference ref;
    public final AccountInfo info;

    public f_2(CloudSync sync, DocumentReference ref, AccountInfo info) {
        this.sync = sync;
        this.ref = ref;
        this.info = info;
    }

    @Override
    public Object apply(Transaction transaction) throws FirebaseFirestoreException {
        DocumentSnapshot snapshot = transaction.get(this.ref);
        Log.d("Cloudx", "pgtrans " + this.info.accountId + ": " + (snapshot.exists() ? snapshot.getData() : "none"));
        return this.ref;
    }
}
