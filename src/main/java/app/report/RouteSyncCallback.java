/*
 * Turns a map of picked entries into route items of the HomeLstRotasItensActivity held by a
 * DialogClickHandler3. For kind 0 each value is an EmpresaSelectItem and the item is a client
 * visit with origin CL. For other kinds each value is an ItemHolder sale, and the item gets origin
 * VE, also records order and schedule, and is linked back through assignRoute. Both branches first
 * count the route's existing items and, when the activity's enabled flag is set, add nothing once
 * the route would pass three items, then show a BoletoGenerator.
 */
package app.report;

import android.text.TextUtils;

import app.adapter.MapCallback;
import app.adapter.MapResultListener;
import app.db.Company;
import app.db.DatabaseHelper;
import app.db.EmpresaSelectItem;
import app.db.ItemHolder;
import app.db.OrderRecord;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeLstRotasItensActivity;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

// Adds the selected clients (kind 0) or sales (other kinds) as items of the current route.
public final class RouteSyncCallback implements MapCallback, MapResultListener
{
    /**
     * Chooses client handling (0) or sale handling (any other value) in deliver.
     */
    public final int kind;
    public final DialogClickHandler3 holder;

    public RouteSyncCallback(DialogClickHandler3 holder, int i)
    {
        this.kind = i;
        this.holder = holder;
    }

    // The company picker hands its selection over as a MapCallback.
    @Override
    public final void onResult(HashMap map)
    {
        deliver(map);
    }

    @Override
    public final void deliver(HashMap map)
    {
        switch (kind) {
        case 0: {
            DialogClickHandler3 holder = this.holder;
            DatabaseHelper dbHelper = DatabaseHelper.getInstance(((HomeLstRotasItensActivity) holder.target).getApplicationContext());
            HomeLstRotasItensActivity activity = (HomeLstRotasItensActivity) holder.target;
            // size starts at the number of items already on the route and rises once per entry,
            // whether or not that entry is saved.
            int size = dbHelper.getRouteItemsByRoute(activity.rotaId).size();

            // HashMap order is unspecified, so when the cap applies, which picks get added is
            // arbitrary. Example: a route with 2 items and 3 picks yields sizes 3, 4 and 5, so one
            // pick is saved and two are skipped.
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                size++;
                // past the third route item the remaining entries are skipped
                if (activity.enabled && size > 3)
                    continue;

                EmpresaSelectItem selected = (EmpresaSelectItem) entry.getValue();

                try {
                    DatabaseHelper routeDb = DatabaseHelper.getInstance(activity.getApplicationContext());
                    // An unknown company yields a blank Company, so the item gets default
                    // coordinates and an empty title instead of failing.
                    Company company = routeDb.getEmpresa(selected.id);
                    if (company == null) {
                        company = new Company();
                    }
                    OrderRecord item = new OrderRecord();
                    activity.addRouteItem(routeDb, item);

                    item.routeId = activity.rotaId;
                    item.latitude = company.gpsLat;
                    item.longitude = company.gpsLng;

                    // The title prefers the trade name, then the legal name, then an empty string.
                    String name = company.tradeName;
                    String fallbackName = company.name;
                    if (TextUtils.isEmpty(name)) {
                        if (!TextUtils.isEmpty(fallbackName)) {
                            name = fallbackName;
                        } else {
                            name = "";
                        }
                    }
                    item.title = name;
                    item.description = VMApp.currentApp.getString(R.string.visita_cliente);
                    item.instructions = HomeLstRotasItensActivity.formatBuyer(company) + HomeLstRotasItensActivity.formatAddress(company);
                    item.companyId = selected.id;
                    item.origin = "CL";

                    // Each entry is saved on its own and its failure is caught, so one bad entry
                    // does not stop the others.
                    routeDb.saveRouteItem(item);
                    activity.updateEmptyView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The dialog appears once after the loop, and only if at least one entry went past the
            // cap.
            if (activity.enabled && size > 3) {
                new BoletoGenerator(activity).show();
            }
            break;
        }

        default: {
            DialogClickHandler3 holder = this.holder;
            DatabaseHelper dbHelper = DatabaseHelper.getInstance(((HomeLstRotasItensActivity) holder.target).getApplicationContext());
            HomeLstRotasItensActivity activity = (HomeLstRotasItensActivity) holder.target;
            int size = dbHelper.getRouteItemsByRoute(activity.rotaId).size();

            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                ItemHolder sale = (ItemHolder) entry.getValue();

                size++;
                // past the third route item the remaining entries are skipped
                if (activity.enabled && size > 3)
                    continue;

                try {
                    DatabaseHelper routeDb = DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext());
                    // The company is looked up by the sale's id field, and the sale's kind fills
                    // the venda_s1 description.
                    Company company = routeDb.getEmpresa(sale.id);
                    if (company == null) {
                        company = new Company();
                    }
                    OrderRecord item = new OrderRecord();
                    activity.addRouteItem(routeDb, item);

                    item.latitude = company.gpsLat;
                    item.longitude = company.gpsLng;
                    item.routeId = activity.rotaId;

                    String name = company.tradeName;
                    String fallbackName = company.name;
                    if (TextUtils.isEmpty(name)) {
                        if (!TextUtils.isEmpty(fallbackName)) {
                            name = fallbackName;
                        } else {
                            name = "";
                        }
                    }
                    item.title = name;
                    item.description = String.format(VMApp.currentApp.getString(R.string.venda_s1), sale.kind);
                    item.instructions = HomeLstRotasItensActivity.formatBuyer(company) + HomeLstRotasItensActivity.formatAddress(company);
                    item.companyId = sale.id;
                    // The sale's order id is stored in orderId and is passed to
                    // assignRoute below.
                    item.orderId = sale.createdAt;
                    // The scheduled time comes from the sale's amount value, cast to Date; a value
                    // of another type throws, and the catch below skips that sale.
                    item.scheduledAt.value = (Date) sale.amount.value;
                    item.origin = "VE";

                    routeDb.saveRouteItem(item);
                    // assignRoute runs after saveRouteItem and uses whatever id the item holds at
                    // that point.
                    routeDb.assignRoute(item.orderId, item.id);
                    activity.updateEmptyView();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (activity.enabled && size > 3) {
                new BoletoGenerator(activity).show();
            }
            break;
        }
        }
    }
}
