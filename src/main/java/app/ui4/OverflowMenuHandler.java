/*
 * Shows the overflow popup menu for a row and carries out the chosen action, with the
 * constructor's mode selecting loads (0), routes (1) or user companies (2). The same instance is
 * registered as the popup's item listener, so onMenuItemClick sees the fields set by that
 * constructor. Their meaning differs per mode; for example, the RowAdapter2 sits in subject for
 * loads but in owner for routes. Quick-access toggles, edit dialogs, route duplication and
 * deletions work through DatabaseHelper, then refresh through notifyDataSetChanged or the
 * adapter's CancelCallback. Deletions pass through a confirm dialog whose DeleteConfirmListener
 * reads these fields back.
 */
package app.ui4;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.appcompat.widget.DialogButtonHandlers;

import app.adapter.CancelCallback;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.OrderRecord;
import app.db.RotaItem;
import app.db.SalesRepSummary;
import app.engine.StringUtils;
import app.report.OrderUtils;
import app.ui.RowAdapter2;
import app.ui2.DateValue;
import app.ui2.SalesUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.util.ArrayList;
import java.util.Iterator;

public final class OverflowMenuHandler implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {
    /**
     * 0 for loads, 1 for routes, 2 for user companies; each constructor sets its own value.
     */
    public final int mode;
    /**
     * Mode 0: the SalesRepSummary. Mode 1: the RowAdapter2 whose context and CancelCallback are
     * used. Mode 2: the UserListAdapter whose userFilter gets the clicks.
     */
    public final Object owner;
    /**
     * Mode 0: the RowAdapter2. Mode 1: the RotaItem. Mode 2: the Activity that provides the popup
     * context and menu inflater.
     */
    public final Object subject;
    /**
     * Modes 0 and 1: the RowAdapter2 that redraws after a quick-access toggle. Mode 2: the
     * CompanyProfile.
     */
    public final Object target;

    /**
     * Load rows: the adapter goes into subject and the load into owner, the layout that
     * DeleteConfirmListener mode 0 reads back.
     */
    public OverflowMenuHandler(RowAdapter2 subject, RowAdapter2 target, SalesRepSummary owner) {
        this.mode = 0;
        this.subject = subject;
        this.owner = owner;
        this.target = target;
    }

    /**
     * Route rows: the adapter goes into owner and the route into subject, as
     * DeleteConfirmListener's route branch expects.
     */
    public OverflowMenuHandler(RowAdapter2 owner, RowAdapter2 target, RotaItem subject) {
        this.mode = 1;
        this.owner = owner;
        this.target = target;
        this.subject = subject;
    }

    /**
     * Mode 2: owner is the UserListAdapter, subject the Activity that inflates the menu, target the
     * company.
     */
    public OverflowMenuHandler(UserListAdapter owner, Activity subject, CompanyProfile target) {
        this.mode = 2;
        this.owner = owner;
        this.target = target;
        this.subject = subject;
    }

    @Override
    public final void onClick(View view) {
        Object obj = this.owner;
        Object recordItem = this.subject;
        // Modes 0 and 1 cast the adapter's context to Activity to reach its menu inflater, so that
        // adapter has to be built with an Activity context.
        switch (this.mode) {
            case 0:
                RowAdapter2 rowAdapter = (RowAdapter2) recordItem;
                PopupMenu popupMenu = new PopupMenu(rowAdapter.context, view);
                ((Activity) rowAdapter.context).getMenuInflater().inflate(R.menu.menu_opcoes_carga, popupMenu.getMenu());
                MenuItem item = popupMenu.getMenu().findItem(R.id.action_carga_acesso_rapido);
                if (item != null) {
                    // The quick-access entry reads Tirar acesso rápido when visible is S and
                    // Acesso rápido for any other value; if the menu lacks the item, no title is
                    // set.
                    item.setTitle(((SalesRepSummary) obj).visible.equals("S") ? "Tirar acesso rápido" : "Acesso rápido");
                }
                // This handler receives the item clicks, so they run with this instance's mode and
                // fields.
                popupMenu.setOnMenuItemClickListener(this);
                popupMenu.show();
                return;
            case 1:
                RowAdapter2 rowAdapter2 = (RowAdapter2) obj;
                PopupMenu popupMenu2 = new PopupMenu(rowAdapter2.context, view);
                ((Activity) rowAdapter2.context).getMenuInflater().inflate(R.menu.menu_opcoes_rota, popupMenu2.getMenu());
                MenuItem item2 = popupMenu2.getMenu().findItem(R.id.action_rota_acesso_rapido);
                if (item2 != null) {
                    item2.setTitle(((RotaItem) recordItem).quickAccess.equals("S") ? "Tirar acesso rápido" : "Acesso rápido");
                }
                popupMenu2.setOnMenuItemClickListener(this);
                popupMenu2.show();
                return;
            default:
                Activity activity = (Activity) recordItem;
                PopupMenu popupMenu3 = new PopupMenu(activity, view);
                // Mode 2 uses the Activity in subject both as the popup's context and as its menu
                // inflater.
                activity.getMenuInflater().inflate(R.menu.menu_opcoes_usuario, popupMenu3.getMenu());
                MenuItem item3 = popupMenu3.getMenu().findItem(R.id.action_ativar_inativar);
                CompanyProfile empresa = (CompanyProfile) this.target;
                if (item3 != null) {
                    // Mode 2 offers inativar for an active company and ativar otherwise.
                    item3.setTitle(empresa.isActive() ? VMApp.currentApp.getString(R.string.inativar) : VMApp.currentApp.getString(R.string.ativar));
                }
                MenuItem item4 = popupMenu3.getMenu().findItem(R.id.action_excluir);
                if (item4 != null) {
                    // The delete entry is hidden for a company profile that hasAttachments.
                    item4.setVisible(!empresa.hasAttachments());
                }
                popupMenu3.setOnMenuItemClickListener(this);
                popupMenu3.show();
                return;
        }
    }

    /**
     * Returns true when a load or route item id is recognised, including when a permission check
     * blocks the action, and false for unknown ids. Mode 2 returns false after forwarding.
     */
    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        switch (this.mode) {
            case 0:
                RowAdapter2 adapter = (RowAdapter2) this.subject;
                // Each menu click fetches the DatabaseHelper instance for the adapter's context.
                DatabaseHelper selectRoutes = DatabaseHelper.getInstance(adapter.context);
                int itemId = item.getItemId();
                SalesRepSummary summary = (SalesRepSummary) this.owner;
                Context context = adapter.context;
                switch (itemId) {
                    case R.id.action_carga_acesso_rapido:
                        // Toggles between S and N, and any value other than S becomes S. The list
                        // is redrawn first, then the new value is written to the acesso_rapido
                        // column of the cargas row with this id.
                        summary.visible = summary.visible.equals("S") ? "N" : "S";
                        ((RowAdapter2) this.target).notifyDataSetChanged();
                        String quickAccess = summary.visible;

                        SQLiteDatabase db2 = selectRoutes.getWritableDatabase();
                        db2.update("cargas", OrderUtils.makeContentValues("acesso_rapido", quickAccess), "idcarga=?", new String[]{String.valueOf(summary.id)});
                        break;
                    case R.id.action_carga_alterar:
                        // checkAccessBlocked is given the PERM_CAD_CARGA key; a true result ends
                        // handling with the click consumed and no dialog shown.
                        if (SalesUtils.checkAccessBlocked((Activity) context, "PERM_CAD_CARGA")) {
                            return true;
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle("Carga");
                            View dialogView = ((Activity) context).getLayoutInflater().inflate(R.layout.activity_dialog_carga, null);
                            builder.setView(dialogView);
                            EditText editText = dialogView.findViewById(R.id.txt_carga_ds_carga);
                            editText.setText(summary.description);
                            // OK is handled by DialogButtonHandlers mode 10, which gets this
                            // handler, the load, the edit field and the database helper; Cancel
                            // only closes the dialog.
                            builder.setPositiveButton(android.R.string.ok, new DialogButtonHandlers(this, summary, editText, selectRoutes, 10));
                            builder.setNegativeButton(android.R.string.cancel, null);
                            builder.show();
                            break;
                        }
                    case R.id.action_carga_excluir:
                        // Same permission key as editing; confirming deletes with DeleteConfirmListener
                        // mode 0.
                        if (SalesUtils.checkAccessBlocked((Activity) context, "PERM_CAD_CARGA")) {
                            return true;
                        }
                        new AlertDialog.Builder(context).setTitle(context.getString(R.string.excluir)).setMessage(context.getString(R.string.deseja_excluir_a_carga)).setPositiveButton(android.R.string.ok, new DeleteConfirmListener(this, selectRoutes, summary, 0)).setNegativeButton(android.R.string.cancel, null).show();
                        break;
                    default:
                        return false;
                }
                return true;

            case 1:
                RowAdapter2 rowAdapter = (RowAdapter2) this.owner;
                DatabaseHelper selectRoutes2 = DatabaseHelper.getInstance(rowAdapter.context);
                int itemId2 = item.getItemId();
                RotaItem route = (RotaItem) this.subject;
                Context context2 = rowAdapter.context;
                switch (itemId2) {
                    case R.id.action_rota_acesso_rapido:
                        // The same S/N toggle as for loads, written to the acesso_rapido column of
                        // the rotas row for this route id.
                        route.quickAccess = route.quickAccess.equals("S") ? "N" : "S";
                        ((RowAdapter2) this.target).notifyDataSetChanged();
                        String str2 = route.quickAccess;
                        SQLiteDatabase db3 = selectRoutes2.getWritableDatabase();
                        ContentValues values = OrderUtils.makeContentValues("acesso_rapido", str2);
                        db3.update("rotas", values, "idrota=?", new String[]{String.valueOf(route.id)});
                        break;
                    case R.id.action_rota_alterar:
                        Context context22 = context2;
                        // A blocked PERM_CAD_ROTA check breaks out of the switch, so the click
                        // still returns true without a dialog.
                        if (SalesUtils.checkAccessBlocked((Activity) context22, "PERM_CAD_ROTA")) {
                            break;
                        } else {
                            AlertDialog.Builder builder2 = new AlertDialog.Builder(context22);
                            builder2.setTitle("Rota");
                            View view = ((Activity) context22).getLayoutInflater().inflate(R.layout.activity_dialog_rota, null);
                            builder2.setView(view);
                            EditText editText2 = (EditText) view.findViewById(R.id.txt_rota_ds_rota);
                            editText2.setText(route.description);
                            // For the route edit, OK is handled by DialogButtonHandlers mode 11,
                            // with the route in place of the load.
                            builder2.setPositiveButton(android.R.string.ok, new DialogButtonHandlers(this, route, editText2, selectRoutes2, 11));
                            builder2.setNegativeButton(android.R.string.cancel, null);
                            builder2.show();
                            break;
                        }
                    case R.id.action_rota_duplicar:
                        // Copy the route and all of its items into a new route
                        RotaItem rota2 = new RotaItem();
                        // The new description is the original's with " cópia" appended.
                        rota2.description = StringUtils.appendText(new StringBuilder(), route.description, " cópia");
                        rota2.quickAccess = route.quickAccess;
                        rota2.userId = route.userId;
                        // The copy is placed one step after the original in order, so order 2
                        // gives 3; the original route is left unchanged.
                        rota2.order = route.order + 1;
                        // The loop below reads rota2.id after this call, so it relies on saveRota
                        // to fill in the new route's id.
                        selectRoutes2.saveRota(rota2);
                        // Items are read by the original route's id and written one at a time with
                        // saveRouteItem.
                        ArrayList<OrderRecord> selectRouteItems = selectRoutes2.getRouteItemsByRoute(route.id);
                        Iterator it = selectRouteItems.iterator();
                        while (it.hasNext()) {
                            OrderRecord orderRecord = (OrderRecord) it.next();
                            orderRecord.getClass();
                            // Each item is rebuilt field by field; ids start at 0 and visited
                            // resets to "N".
                            OrderRecord orderRecord2 = new OrderRecord();
                            orderRecord2.id = 0;
                            orderRecord2.routeId = 0;
                            orderRecord2.userId = orderRecord.userId;
                            orderRecord2.title = orderRecord.title;
                            orderRecord2.description = orderRecord.description;
                            orderRecord2.latitude = orderRecord.latitude;
                            orderRecord2.longitude = orderRecord.longitude;
                            orderRecord2.origin = orderRecord.origin;
                            orderRecord2.orderId = orderRecord.orderId;
                            orderRecord2.companyId = orderRecord.companyId;
                            // The copy stores the source sequence plus one; 3 becomes 4.
                            orderRecord2.sequence = orderRecord.sequence + 1;
                            orderRecord2.visited = "N";
                            // Registration and schedule dates are new DateValue(2) values and the
                            // completion date is empty, so no dates are copied from the original
                            // item.
                            orderRecord2.registeredAt = new DateValue(2);
                            orderRecord2.scheduledAt = new DateValue(2);
                            orderRecord2.completedAt = DateValue.empty();
                            orderRecord2.instructions = orderRecord.instructions;
                            orderRecord2.id = 0;
                            // routeId carries the new route's id, replacing the 0 set above.
                            orderRecord2.routeId = rota2.id;
                            selectRoutes2.saveRouteItem(orderRecord2);
                        }
                        // A short toast follows once every item is saved, then the adapter's
                        // CancelCallback is invoked if it is set.
                        Toast.makeText(context2, "Processo finalizado.", Toast.LENGTH_SHORT).show();
                        CancelCallback source = rowAdapter.source;
                        if (source != null) {
                            source.onCancel();
                            break;
                        }
                        break;
                    case R.id.action_rota_excluir:
                        Context context3 = context2;
                        if (SalesUtils.checkAccessBlocked((Activity) context3, "PERM_CAD_ROTA")) {
                            break;
                        } else {
                            // Confirming passes mode 3, which DeleteConfirmListener handles in its
                            // default branch as a route delete.
                            new AlertDialog.Builder(context3).setTitle(VMApp.currentApp.getString(R.string.excluir_rota)).setMessage(VMApp.currentApp.getString(R.string.deseja_excluir_a_rota)).setPositiveButton(android.R.string.ok, new DeleteConfirmListener(this, selectRoutes2, route, 3)).setNegativeButton(android.R.string.cancel, null).show();
                        }
                        break;
                    default:
                        return false;
                }
                return true;

            // Mode 2 hands the item id and company to the user list's filter callback.
            default:
                ((UserListAdapter) this.owner).userFilter.onIndexed(item.getItemId(), (CompanyProfile) this.target);
                // False is returned even though the filter callback has already run.
                return false;
        }
    }
}
