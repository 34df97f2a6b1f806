// Stand-in for Firestore's LoadBundleTask: the loading of a data bundle.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

public class LoadBundleTask extends Task<Object> {
}
