/*
 * Keeps the settings row of my_config as a lazily loaded singleton and answers license questions
 * from it or from the current salesperson. getInstance loads the row through
 * DatabaseHelper.loadConfig on first use and caches it in instance. setLockPassword writes to the
 * table and clears that cache, so the next call reloads it. When the salesperson's onlineVersion
 * is "S", the license type is read from the salesperson, and setLicenseType updates the
 * salesperson as well.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import app.report.OrderUtils;
import app.ui2.DateValue;

public final class License {
    /** The "logado" flag of my_config. */
    public String loggedIn = "";

    /**
     * Null until the first getInstance call, and set back to null by setLockPassword.
     */
    public static License instance;
    public static boolean initialized;
    public long ownerId = 0L;
    public String tag = "";
    public String lockPassword = "";
    public long createdAt = 0L;
    public String extra = "";
    public String extraTwo = "";
    public final DateValue quota;
    public final DateValue quotaTwo;
    public String licenseType = "F";
    public String lockState = "";
    public String lockLabel = "";
    public String ownerLabel = "";
    public String mailLabel = "";
    public String extended = "N";
    public String phone = "";
    public final DateValue quotaFlag;
    public String notes = "";
    public long userLevel;
    public long lastSeen;
    public int counter;

    /**
     * The three DateValue fields are final, so they are created here. The other fields keep their
     * declared defaults.
     */
    public License() {
        this.quota = new DateValue(2);
        this.quotaTwo = new DateValue(2);
        this.quotaFlag = DateValue.empty();
        VMApp app = VMApp.currentApp;
        this.userLevel = 0;
        this.lastSeen = 0;
    }

    public static License getInstance() {
        if (instance == null) instance = DatabaseHelper.getDefaultInstance().loadConfig();
        return instance;
    }

    /**
     * Returns the negation of the P/T test. With licenseType "P" or "T" it returns false, and with
     * "F" it returns true. In extended mode it returns true only when the salesperson's
     * licenseKind is "F". The free-tier branch and the default branch run the same test.
     */
    public static boolean isBlocked() {
        boolean blocked;
        if (isFreeTier()) {
            License config = getInstance();
            blocked = config.licenseType.equals("P") || config.licenseType.equals("T");
        } else if (isExtended()) {
            blocked = !Salesperson.getCurrentOrDefault().licenseKind.equals("F");
        } else {
            License config = getInstance();
            blocked = config.licenseType.equals("P") || config.licenseType.equals("T");
        }
        return !blocked;
    }

    public static String getLockPassword() {
        // Forces the config to load before the table is read directly.
        getInstance().getClass();
        SQLiteDatabase db = DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext()).getReadableDatabase();
        String senha = "";
        Cursor row = db.query("my_config", new String[]{"senha_bloqueio"}, (String) null, (String[]) null, (String) null, (String) null, (String) null);
        // With no row, or with a null column, the result stays "".
        if (row != null) {
            if (row.moveToFirst()) {
                String senhaVal = row.getString(0);
                if (senhaVal != null) senha = senhaVal;
            }
            row.close();
        }
        return senha;
    }

    /**
     * A null type makes the String switch throw NullPointerException. Any other unknown code maps
     * to the n_d string.
     */
    public static String getTypeLabel(String type) {
        switch (type) {
            case "F": return VMApp.currentApp.getString(R.string.free);
            case "P": return VMApp.currentApp.getString(R.string.pro);
            case "T": return VMApp.currentApp.getString(R.string.avaliacao);
            default: return VMApp.currentApp.getString(R.string.n_d);
        }
    }

    public static String getCurrentType() {
        if (isExtended()) {
            return Salesperson.getCurrentOrDefault().licenseKind;
        }
        return getInstance().licenseType;
    }

    public static boolean isExtended() {
        return Salesperson.getCurrentOrDefault().onlineVersion.equals("S");
    }

    public static boolean isFreeTier() {
        // True only when userLevel is exactly 1.
        return 1L == getInstance().userLevel;
    }

    public static void setLockPassword(String senha) {
        getInstance().getClass();
        SQLiteDatabase db = DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext()).getWritableDatabase();
        ContentValues values = OrderUtils.makeContentValues("senha_bloqueio", senha);
        // A null where clause updates every row of my_config.
        db.update("my_config", values, null, null);
        // Drops the cached config so that the next getInstance call reloads it with the new
        // password.
        instance = null;
    }

    /**
     * Sets the type on the cached config and stores when in its quotaTwo. In extended mode the
     * salesperson gets the same type, and when goes into its purchaseHistory.
     */
    public static void setLicenseType(long when, String type) {
        Log.i("tag", "setTipoLic: " + type);
        if (isExtended()) {
            Salesperson.getCurrentOrDefault().licenseKind = type;
            Salesperson.getCurrentOrDefault().purchaseHistory.setValue(when);
        }
        getInstance().licenseType = type;
        getInstance().quotaTwo.setValue(when);
    }
}
