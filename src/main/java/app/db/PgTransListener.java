/*
 * Logs the data of a single pgtrans document, or the listen error. The snapshot is cast before the
 * error check, and on an error only the warning is logged.
 */
package app.db;

import android.util.Log;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;

final public class PgTransListener implements EventListener {
	@Override
	public final void onEvent(Object snap, FirebaseFirestoreException e){
		DocumentSnapshot value= (DocumentSnapshot)snap;
		if (e != null) {
			Log.w("Firestore", "Listen failed.", e);
			return;
		}
		Log.d("Firestore", "pgtrans doc: " + value.getData());
	}
}
