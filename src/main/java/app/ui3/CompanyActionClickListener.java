/*
 * Runs one of several company actions on click, chosen by the type code fixed at construction.
 * Every branch except the filter reads the Company held in host.mapsHolder. The filter branch
 * opens a date-range dialog covering the last twelve months. The others open the company editor,
 * start an email share, show the company on a map, or start navigation. The map and navigation
 * branches fall back to EntityHistoryDialog.openMap when hasGps is false.
 */
package app.ui3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import app.db.Company;
import app.dialog.DialogHolder;
import app.tips.AppHelper;
import app.ui2.DateValue;
import app.ui2.SalesUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.drawer.HomeEmpresaEdicaoActivity;

import java.util.Date;

public final class CompanyActionClickListener implements View.OnClickListener {
    public final Activity activity;
    public final EntityHistoryDialog host;
    public final int type;

    public CompanyActionClickListener(EntityHistoryDialog host, Activity activity, int type) {
        this.type = type;
        this.host = host;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        EntityHistoryDialog host;
        // Type 0 is the filter, 1 edit, 2 email and 3 map; any other value goes to navigation.
        switch (this.type) {
            case 0:
                Activity activity2 = this.activity;
                DialogHolder radGroup = new DialogHolder(activity2, 15);
                String fmt2 = activity2.getString(R.string.filtro);
                AlertDialog.Builder b = (AlertDialog.Builder) radGroup.dialog;
                b.setTitle(fmt2);
                // The range runs from SalesUtils.startOfMonthsAgo(12) to the current moment, and
                // show2 is called only after the range and the ActionCallback stored in list are
                // both set.
                DateValue start = SalesUtils.startOfMonthsAgo(12);
                Date endDate = new Date();
                radGroup.setDateRange((Date) start.value, endDate);
                radGroup.list = new ActionCallback(this, 8);
                radGroup.show2();
                return;

            case 1:
                android.content.Context ctx = this.activity.getApplicationContext();
                Intent intent = new Intent(ctx, HomeEmpresaEdicaoActivity.class);
                // The editor receives the company id as the idempresa extra.
                long sessionId = ((Company) this.host.mapsHolder).idEmpresa;
                intent.putExtra("idempresa", sessionId);
                int i = this.host.mode;
                // A positive host.mode doubles as the request code, so the launching activity gets
                // a result back; zero or a negative mode starts the editor without expecting one.
                if (i > 0) {
                    this.activity.startActivityForResult(intent, i);
                } else {
                    this.activity.startActivity(intent);
                }
                return;

            case 2:
                AppHelper instance = android.support.v4.media.session.SharedHelpers.a();
                instance.context = this.activity;
                instance.items = ((Company) this.host.mapsHolder).email;
                instance.data = "...";
                instance.shareByEmail();
                return;

            case 3:
                host = this.host;
                // With coordinates, the map gets both the address text and the lat/lng pair;
                // without them, the dialog's own openMap handles the company.
                if (((Company) host.mapsHolder).hasGps()) {
                    Activity activity = this.activity;
                    Company company = (Company) host.mapsHolder;
                    String address = company.address;
                    double lat = company.gpsLat;
                    double lng = company.gpsLng;
                    SalesUtils.openMapAddress(activity, address, lat, lng);
                    return;
                }
                EntityHistoryDialog.openMap(host, (Company) host.mapsHolder);
                return;

            default:
                host = this.host;
                // Navigation needs coordinates, so a company without GPS gets the same map
                // fallback as type 3.
                if (((Company) host.mapsHolder).hasGps()) {
                    Company company = (Company) this.host.mapsHolder;
                    double lat = company.gpsLat;
                    double lng = company.gpsLng;
                    SalesUtils.openGoogleNavigation(this.activity, lat, lng);
                    return;
                }
                EntityHistoryDialog.openMap(host, (Company) host.mapsHolder);
                return;
        }
    }
}
