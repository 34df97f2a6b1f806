package androidx.appcompat.app;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lannotro.vendas.R;

import app.adapter.ToggleListener;
import app.adapter.ValueCallback;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.report.DynamicCallback;
import app.sales.callback.MultiPurposeHolder;
import app.ui2.PdfShareUtils;
import app.ui3.BottomSheetHelper;
import app.ui3.DatePeriod;
import app.ui3.DateRange;
import app.ui3.SheetActionHandler;

/*
 * Callback shared by several screens of the activity in d; the kind in c selects what it does:
 *  0 the drawer toggle's link to the activity's action bar;
 *  2, 4 a date range picked in a sheet, 7, 8 a period picked in the download dialog: both download
 *    the sales of the period (DynamicCallback 13);
 *  5 opens the download dialog;
 *  10 to 14 a maintenance step confirmed in the processes screen.
 */
public final class ActivityCallbacks implements ActionBarDrawerToggle.Delegate, ValueCallback, ToggleListener, SheetActionHandler {
    public final int c;
    public final Activity d;

    public ActivityCallbacks(Activity activity, int i) {
        this.c = i;
        this.d = activity;
    }

    public ActivityCallbacks(Context context, int i) {
        this((Activity) context, i);
    }

    // ---- kind 0: drawer toggle ----

    @Override // androidx.appcompat.app.ActionBarDrawerToggle.Delegate
    public final boolean isNavigationVisible() {
        ActionBar actionBar = this.d.getActionBar();
        return actionBar != null && (actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    @Override // androidx.appcompat.app.ActionBarDrawerToggle.Delegate
    public final Context getActionBarThemedContext() {
        ActionBar actionBar = this.d.getActionBar();
        return actionBar != null ? actionBar.getThemedContext() : this.d;
    }

    @Override // androidx.appcompat.app.ActionBarDrawerToggle.Delegate
    public final void setActionBarUpIndicator(Drawable upDrawable, int contentDescRes) {
        ActionBar actionBar = this.d.getActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(upDrawable);
            actionBar.setHomeActionContentDescription(contentDescRes);
        }
    }

    @Override // androidx.appcompat.app.ActionBarDrawerToggle.Delegate
    public final Drawable getThemeUpIndicator() {
        TypedArray attributes = getActionBarThemedContext().obtainStyledAttributes(new int[]{android.R.attr.homeAsUpIndicator});
        Drawable drawable = attributes.getDrawable(0);
        attributes.recycle();
        return drawable;
    }

    @Override // androidx.appcompat.app.ActionBarDrawerToggle.Delegate
    public final void setActionBarDescription(int contentDescRes) {
        ActionBar actionBar = this.d.getActionBar();
        if (actionBar != null) {
            actionBar.setHomeActionContentDescription(contentDescRes);
        }
    }

    // ---- sales download ----

    /** Kind 5: asks for the period of the sales to download. */
    public final void j(Object value) {
        new MultiPurposeHolder(this.d, new ActivityCallbacks(this.d, 8)).showDialog();
    }

    @Override // app.adapter.ValueCallback
    public final void onValue(Object value) {
        switch (this.c) {
            case 5:
                j(value);
                return;
            case 7:
            case 8:
            case 9:
                // The period picked in the download dialog.
                new DynamicCallback(this, 13).onValue(value);
                return;
            default:
        }
    }

    @Override // app.ui3.SheetActionHandler
    public final void onSheetAction(BottomSheetHelper helper, Object item, BottomSheetDialog dialog) {
        // Kinds 2 and 4: the range picked in the date sheet.
        DateRange range = (DateRange) item;
        DatePeriod period = new DatePeriod();
        period.start = range.start;
        period.end = range.end;
        dialog.dismiss();
        new DynamicCallback(this, 13).onValue(period);
    }

    // ---- kinds 10 to 14: maintenance steps ----

    @Override // app.adapter.ToggleListener
    public final void onToggled(Boolean active) {
        if (active == null || !active) {
            return;
        }
        SQLiteDatabase db = DatabaseHelper.getDefaultInstance().getWritableDatabase();
        String userId = String.valueOf(CompanyProfile.current().userId);
        switch (this.c) {
            case 10:
            case 11:
                // Stock of every product of the workspace goes to zero. The online workspace also
                // stamps the time, so a repeat within five minutes is refused.
                db.execSQL("update produtos set estoque_real = 0 where idusuario = ?", new Object[]{userId});
                if (this.c == 11) {
                    PdfShareUtils.putString("stamp_zera_estoque", String.valueOf(System.currentTimeMillis()));
                }
                break;
            case 12:
                db.execSQL("update empresas set id_asaas = null");
                break;
            case 13:
                db.execSQL("update pedidos_itens set perc_lucro = 0, vlr_lucro = 0 where idusuario = ?", new Object[]{userId});
                break;
            case 14:
                db.execSQL("insert or replace into sequencias (nome_seq, prox_num) values (?, ?)", new Object[]{"contas_lanc", 100000});
                break;
            default:
                return;
        }
        PdfShareUtils.showMessage(this.d, this.d.getString(R.string.processo_finalizado));
    }
}
