/*
 * Static helpers ask the fingerprint service, through the application context held by
 * VMApp.currentApp, whether hardware exists or prints are enrolled. A separate utility gathers the
 * non-null categories into a list and stamps each with a sort order taken from its argument slot.
 */
package app.ui3;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

import androidx.core.content.ContextCompat;

import com.lannotro.vendas.VMApp;

import java.util.ArrayList;

import app.db.Category;

public abstract class BiometricSupport {
    public static boolean hasEnrolledFingerprint() {
        final Context context = VMApp.currentApp.getApplicationContext();
        // A permission result of 0 is PackageManager.PERMISSION_GRANTED. The && short-circuits, so
        // FingerprintManager is queried only once the permission is held, and false is returned
        // otherwise.
        return ContextCompat.checkSelfPermission(context, "android.permission.USE_FINGERPRINT") == 0
                && context.getSystemService(FingerprintManager.class).hasEnrolledFingerprints();
    }

    public static boolean isFingerprintHardwarePresent() {
        final Context context = VMApp.currentApp.getApplicationContext();
        return ContextCompat.checkSelfPermission(context, "android.permission.USE_FINGERPRINT") == 0
                && context.getSystemService(FingerprintManager.class).isHardwareDetected();
    }

    /// Collects the non-null categories, numbering each by its argument position.
    public static ArrayList collectNonNull(final Category... categories) {
        final ArrayList combined = new ArrayList();

        for (int i = 0; i < categories.length; i++) {
            final Category category = categories[i];
            if (category != null) {
                // The order comes from the argument slot, not from how many were kept, so gaps
                // stay: for (a, null, b), a gets 1 and b gets 3.
                category.sortOrder = i + 1;
                combined.add(category);
            }
        }
        return combined;
    }
}
