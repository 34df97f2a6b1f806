package com.google.firebase.firestore.remote;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentReference;

import app.db.PgTransListener;

/*
 * Success listener of the cloud database tasks; the kind selects the task: 2 is CloudSync's
 * transaction on the account's payment document, whose changes are then followed.
 */
public final class f_2 implements OnSuccessListener<Object> {
    public final int kind;

    public f_2(int kind) {
        this.kind = kind;
    }

    @Override
    public void onSuccess(Object result) {
        if (this.kind == 2) {
            ((DocumentReference) result).addSnapshotListener(new PgTransListener());
        }
    }
}
