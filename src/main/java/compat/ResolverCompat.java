/*
 * Passes content resolver file-descriptor requests through with a cancellation signal.
 */
package compat;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;

/** Content resolver calls. */
public final class ResolverCompat {
    /**
     * Holds static calls only, so it has no instances.
     */
    private ResolverCompat() {
    }

    /**
     * A FileNotFoundException from the resolver reaches the caller unchanged.
     */
    public static ParcelFileDescriptor openFileDescriptor(ContentResolver resolver, Uri uri, String mode,
                                                          CancellationSignal signal) throws FileNotFoundException {
        return resolver.openFileDescriptor(uri, mode, signal);
    }
}
