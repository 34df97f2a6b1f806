package app.sync;

import android.util.Log;

import com.android.billingclient.api.h_2;

import app.adapter.SelectionCallback;
import app.db.Company2;
import app.db.CompanyProfile;
import app.db.Product;
import app.db.Salesperson;
import app.ui2.PdfShareUtils;
import app.ui2.SessionProvider;

/**
 * The session of the server helpers: the current configuration, seller and profile, read anew on
 * each call. kind tells its uses apart: 0 sync worker, 6 boleto, 8 product dialog (a new product
 * needs no further step), 9 the shared pool, 7 and 14 the sync dialogs of the lists and the
 * online card.
 */
public class ApiSettings implements SessionProvider, SelectionCallback {
    public final int kind;
    public long selectedId;

    public ApiSettings(int kind) {
        this.kind = kind;
    }

    /** Result of a purchase acknowledgement; only logged. */
    public static void handleResult(h_2 result) {
        Log.i("ApiSettings", "billing result " + result.a + " " + result.b);
    }

    @Override
    public Company2 getConfig() {
        return PdfShareUtils.getCurrentUsuario();
    }

    @Override
    public Salesperson getSession() {
        return Salesperson.getCurrent();
    }

    @Override
    public CompanyProfile getCurrentUser() {
        return CompanyProfile.current();
    }

    public CompanyProfile getCompanyProfile() {
        return getCurrentUser();
    }

    @Override
    public void setSelectedId(long id) {
        this.selectedId = id;
    }

    @Override
    public void onSelected(Product selected) {
    }
}
