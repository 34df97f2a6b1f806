/*
 * Handles a dialog button press for one of several screens, with the kind in e choosing the
 * action: deleting a payment, applying a stock list filter, starting route navigation, adding a
 * typed payment line to one of four totals holders, or renaming a load or route. The fields a to d
 * are untyped, and each case casts them to the objects it expects, so a kind must be built with
 * matching objects or the cast fails at click time. Any kind not matched by a case, including 0
 * and 2, falls to the route rename.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.Spinner;

import com.lannotro.vendas.drawer.HomeLstBaixasFragment;
import com.lannotro.vendas.drawer.HomeLstInventarioFragment;
import com.lannotro.vendas.drawer.HomeLstMovEstoqueFragment;
import com.lannotro.vendas.drawer.HomeLstRotasItensActivity;
import com.lannotro.vendas.pedido.MenuButtonView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.db.CartLine;
import app.db.DatabaseHelper;
import app.db.OrderRecord;
import app.db.PaymentMethod;
import app.db.PricedLine;
import app.db.RotaItem;
import app.db.SalesRepSummary;
import app.db.Settlement;
import app.engine.StringUtils;
import app.report.OrderUtils;
import app.ui.RowAdapter2;
import app.ui3.CostCalculatorDialog;
import app.ui3.InstallmentAdapter2;
import app.ui3.InstallmentAdapter3;
import app.ui3.ListaActions;
import app.ui4.OverflowMenuHandler;

/* Dialog button listener shared by several screens; the kind in e selects what a to d are. */
public final class DialogButtonHandlers implements DialogInterface.OnClickListener {
    /**
     * Per-kind objects, set once in the constructor; some kinds leave one unused, such as kind 1,
     * which reads only a and c.
     */
    public final Object a;
    public final Object b;
    public final Object c;
    public final Object d;
    public final int e;

    public DialogButtonHandlers(Object a, Object b, Object c, Object d, int kind) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = kind;
    }

    /** The typed amount; a decimal comma reads as a point, and bad text as 0. */
    private static double amount(Object field) {
        // Trimming comes before the comma swap, so " 1,5 " becomes "1.5" and then 1.5.
        return CostCalculatorDialog.parseOrZero(((EditText) field).getText().toString().trim().replace(',', '.'));
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.e) {
            case 1: {
                // Deletes the payment, the account entry that it made, and reloads the list.
                HomeLstBaixasFragment fragment = (HomeLstBaixasFragment) this.a;
                Settlement settlement = (Settlement) this.c;
                DatabaseHelper db = DatabaseHelper.getInstance(fragment);
                // The row is deleted by the settlement id, and revertPayment gets the same id; the
                // list reloads last so it shows both changes.
                db.getWritableDatabase().delete("titulos_baixas", "idbaixa=?", new String[]{String.valueOf(settlement.settlementId)});
                StringUtils.revertPayment(settlement.settlementId, db);
                fragment.reloadList();
                return;
            }
            case 3:
            case 4: {
                // b: the filter button; c: the labels shown; d: the values filtered on.
                MenuButtonView button = (MenuButtonView) this.b;
                String[] labels = (String[]) this.c;
                String[] values = (String[]) this.d;
                // The dialog's which is the chosen index into both arrays, so labels and values
                // must be parallel: which 2 shows labels[2] and filters on values[2].
                OrderUtils.setButtonText(button.extraText, ": ", labels[which], button);
                button.subtitleText = values[which];
                // Read after setButtonText, so it holds the updated button text.
                button.suffixText = button.getButtonText();
                if (this.e == 3) {
                    ((HomeLstInventarioFragment) this.a).reloadData();
                } else {
                    ((HomeLstMovEstoqueFragment) this.a).reloadData();
                }
                dialog.dismiss();
                return;
            }
            case 5: {
                // The trip starts and ends at the device's last known position, when there is one.
                HomeLstRotasItensActivity activity = (HomeLstRotasItensActivity) this.a;
                // A copy, so inserting the boundary stops leaves the caller's list in d unchanged.
                List<OrderRecord> list = new ArrayList<>((List<OrderRecord>) this.d);
                Location here = lastLocation(activity);
                if (here != null) {
                    // Start and end share the same position, so stops [A, B] become [INI, A, B,
                    // FIM], a loop from where the device is; with no fix the list goes as it was.
                    list.add(0, boundary("INI", here));
                    list.add(boundary("FIM", here));
                }
                activity.navigateRoute(list);
                return;
            }
            case 6: {
                // An entry of the typed amount in the chosen payment form.
                PricedLine line = (PricedLine) this.b;
                line.product = (PaymentMethod) ((Spinner) this.c).getSelectedItem();
                // BigDecimal.valueOf uses the double's decimal text, so 1.5 stays exactly 1.5
                // rather than the binary expansion.
                line.quantity = BigDecimal.valueOf(amount(this.a));
                InstallmentAdapter2 adapter = (InstallmentAdapter2) this.d;
                // The line must be in the entries before distribute runs, or the new amount would
                // be left out of the spread.
                adapter.selection.entries.add(line);
                adapter.selection.distribute();
                return;
            }
            case 7: {
                PricedLine line = (PricedLine) this.b;
                line.product = (PaymentMethod) ((Spinner) this.c).getSelectedItem();
                line.quantity = BigDecimal.valueOf(amount(this.a));
                InstallmentAdapter3 adapter = (InstallmentAdapter3) this.d;
                adapter.summary.payments.add(line);
                adapter.summary.allocatePayments();
                return;
            }
            case 8: {
                CartLine line = (CartLine) this.b;
                line.item = (PaymentMethod) ((Spinner) this.c).getSelectedItem();
                // This holder keeps the quantity as a plain double, unlike the BigDecimal of kinds
                // 6, 7 and 9.
                line.quantity = amount(this.a);
                ListaActions state = (ListaActions) this.d;
                ((app.ui3.ItemTotals) state.totals).entries.add(line);
                state.refreshTotals();
                return;
            }
            case 9: {
                PricedLine line = (PricedLine) this.b;
                line.product = (PaymentMethod) ((Spinner) this.c).getSelectedItem();
                line.quantity = BigDecimal.valueOf(amount(this.a));
                ListaActions actions = (ListaActions) this.d;
                ((app.ui3.PaymentTotals) actions.totals).entries.add(line);
                actions.refreshTotals();
                return;
            }
            case 10: {
                // Renames the load.
                OverflowMenuHandler handler = (OverflowMenuHandler) this.a;
                SalesRepSummary summary = (SalesRepSummary) this.b;
                // The text is stored as typed, without trimming, both in memory and in the row.
                summary.description = ((EditText) this.c).getText().toString();
                ((DatabaseHelper) this.d).getWritableDatabase().update("cargas",
                        OrderUtils.makeContentValues("ds_carga", summary.description), "idcarga=?", new String[]{String.valueOf(summary.id)});
                ((RowAdapter2) handler.target).notifyDataSetChanged();
                return;
            }
            default: {
                // Renames the route.
                OverflowMenuHandler handler = (OverflowMenuHandler) this.a;
                RotaItem route = (RotaItem) this.b;
                route.description = ((EditText) this.c).getText().toString();
                ((DatabaseHelper) this.d).getWritableDatabase().update("rotas",
                        OrderUtils.makeContentValues("ds_rota", route.description), "idrota=?", new String[]{String.valueOf(route.id)});
                ((RowAdapter2) handler.target).notifyDataSetChanged();
                return;
            }
        }
    }

    private static Location lastLocation(Context context) {
        // Null is returned when there is no location service, no fix from either provider, no
        // permission (SecurityException) or a missing provider (IllegalArgumentException).
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        try {
            Location gps = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // GPS is tried first; the network fix is used only when GPS has none.
            return gps != null ? gps : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    /** A start (INI) or end (FIM) stop at the given position. */
    private static OrderRecord boundary(String status, Location at) {
        OrderRecord record = new OrderRecord();
        // Only the origin tag and coordinates are set, so every other field keeps its default.
        record.origin = status;
        record.latitude = at.getLatitude();
        record.longitude = at.getLongitude();
        return record;
    }
}
