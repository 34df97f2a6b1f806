// Stand-in for Firestore's BundleReader: a data bundle to read.
package com.google.firebase.firestore.bundle;

import java.io.InputStream;

public final class BundleReader {
    private final InputStream input;

    public BundleReader(InputStream input) {
        this.input = input;
    }
}
