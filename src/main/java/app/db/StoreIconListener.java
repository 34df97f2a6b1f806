/*
 * Watches the params collection and reacts only to the loja_virtual document, queuing its value
 * for storage and applying a store display mode. A removed document is queued as "N"; an added or
 * modified one queues its valor field.
 */
package app.db;

import android.util.Log;

import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.QuerySnapshot;

import app.ui2.PreferenceWriter;
import app.ui2.StorageQueue;

public final class StoreIconListener implements EventListener {
    public final int sectionId;

    public StoreIconListener(){
        // The only constructor fixes sectionId at 4, so the mode chain below always selects
        // AppSettings.MODE_B.
        sectionId = 4;
    }

    @Override
    public final void onEvent(Object snap, FirebaseFirestoreException e) {
        QuerySnapshot value = (QuerySnapshot) snap;
        if (e != null) {
            Log.w("Firestore", "Listen failed.", e);
            return;
        }

        for (DocumentChange dc : value.getDocumentChanges()) {
            Log.d("Firestore", "CHANGED (ADD, MODIFY, DELETE) doc: " + dc.getDocument().getId() + " ->  " + dc.getType() + dc.getDocument().getData());
            String prefname = dc.getDocument().getId();
            // Null when the document has no valor field; it is then queued as null.
            String prefvalue = ((String) dc.getDocument().getData().get("valor"));
            if (prefname.equals("loja_virtual")) {
                Log.i("Cloudx", "listen_updates_Params: mostrar icone loja virtual");
                if (dc.getType() == DocumentChange.Type.REMOVED) {
                    // enviar
                    StorageQueue.getStorageQueue().post(new PreferenceWriter(1, prefname, "N"));
                } else {
                    // enviar
                    StorageQueue.getStorageQueue().post(new PreferenceWriter(1, prefname, prefvalue));
                }
                int storeMode = 0;// none
                int tab = sectionId;
                if (tab == 1) storeMode = AppSettings.MODE_A;
                if (tab == 4) storeMode = AppSettings.MODE_B;
                if (tab == 5) storeMode = AppSettings.MODE_C;
                // Runs on every change to loja_virtual, removals included.
                AppSettings.getInstance().applyMode(storeMode);
            }
        }
    }
}
