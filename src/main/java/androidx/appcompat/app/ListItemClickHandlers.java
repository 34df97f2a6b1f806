/*
 * Routes a tap on a list row to one behavior chosen by the kind fixed at construction. The
 * behaviors are opening an account entry's action sheet, filling a button from a popup, readying a
 * quantity field, toggling a shortcut selection, handing a picked row to a callback and closing
 * its dialog, moving a map, or moving the selection marker in a choice list. Each branch casts the
 * target and extra without a check, so the objects given to the constructor must have the types
 * that kind expects. Any kind without its own case, such as 25, runs the default branch.
 */
package androidx.appcompat.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.location.Address;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.lannotro.map.MapsActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.drawer.HomeContasLancActivity2;

import java.util.LinkedHashMap;

import app.adapter.ActionClickListener;
import app.adapter.ResultListener;
import app.adapter.ValueCallback;
import app.dialog.DialogHolder;
import app.drawer.handlers.DrawerItem;
import app.home.HomeMenu;
import app.ui.CustomListAdapter;
import app.ui.QuickAccessAdapter;
import app.ui2.RouteItemDialog;
import app.ui3.OrdenacaoAdapter;
import app.ui4.ColorListAdapter;
import app.ui4.MultiTypeListAdapter;
import app.ui4.ValueBinding;

import app.db.Company;
import app.db.Product;
import app.sales.callback.MessageUtils;
import app.sales.callback.PaymentActions;

/*
 * Item-click listener shared by several lists; the kind in d selects what a tap on row i does with
 * the target in f and the extra in e. The reorder dialogs (target an adapter, extra its ListView)
 * only move the selection marker to the tapped row.
 */
public final class ListItemClickHandlers implements AdapterView.OnItemClickListener {
    /**
     * Kind that picks the branch in onItemClick; it is fixed for the life of the listener.
     */
    public final int d;
    public final Object e;
    public final Object f;
    public final boolean g;

    public ListItemClickHandlers(Object target, int i, Object extra, boolean flag) {
        this.f = target;
        this.d = i;
        this.e = extra;
        this.g = flag;
    }

    /**
     * Same fields in a different argument order; the flag is always false here.
     */
    public ListItemClickHandlers(int i, Object target, Object extra) {
        this.d = i;
        this.f = target;
        this.e = extra;
        this.g = false;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        switch (this.d) {
            case 1: {
                // Label rows only group the entries; a value row opens its action sheet.
                ValueBinding binding = (ValueBinding) adapterView.getItemAtPosition(i);
                // A null row is ignored like a label row, so no sheet opens and nothing is stored
                // on the activity.
                if (binding == null || binding.hasLabel) {
                    return;
                }
                HomeContasLancActivity2 activity = (HomeContasLancActivity2) this.f;
                HomeContasLancActivity2.LancNavigationSheet sheet = new HomeContasLancActivity2.LancNavigationSheet();
                // The sheet's listener gets the activity and the tapped binding, and the activity
                // keeps the sheet in lancSheet.
                sheet.listener = new ActionClickListener(13, activity, binding);
                activity.lancSheet = sheet;
                sheet.show(activity.getSupportFragmentManager(), sheet.getTag());
                return;
            }
            case 2: {
                // The popup rows are account, card and goal, in that order.
                Button button = (Button) this.f;
                String[] codes = {"CC", "CT", "SN"};
                int[] titles = {R.string.conta3, R.string.cartao, R.string.objetivo};
                // A position outside 0..2 leaves the button unchanged, but the popup is still
                // dismissed. For example, tapping row 1 sets the tag to "CT" and the text to the
                // card string.
                if (i >= 0 && i < codes.length) {
                    button.setTag(codes[i]);
                    button.setText(button.getContext().getString(titles[i]));
                }
                ((ListPopupWindow) this.e).dismiss();
                return;
            }
            case 4:
                // A product was picked: the OK button keeps it and the quantity comes next.
                ((View) this.f).setTag(adapterView.getItemAtPosition(i));
                TextView quantity = (TextView) this.e;
                quantity.requestFocus();
                // Selecting the whole text lets the first keystroke replace the old quantity.
                if (quantity instanceof android.widget.EditText) {
                    ((android.widget.EditText) quantity).selectAll();
                }
                return;
            case 5: {
                // Toggles the tapped shortcut in the menu's selection; OK saves it.
                HomeMenu dialogMenu = (HomeMenu) this.f;
                QuickAccessAdapter adapter = (QuickAccessAdapter) dialogMenu.items;
                DrawerItem item = (DrawerItem) adapter.getItem(i);
                // The selection map sits in the ScreenHolder held by the extra menu, not in the
                // adapter. It is keyed by item.key, so a second tap on the same row removes the
                // entry again.
                LinkedHashMap selected = (LinkedHashMap) ((com.bumptech.glide.ScreenHolder) ((HomeMenu) this.e).extra).f;
                if (selected.containsKey(item.key)) {
                    selected.remove(item.key);
                } else {
                    selected.put(item.key, item);
                }
                // Redraws the rows so each one reflects whether its key is now in the map.
                adapter.notifyDataSetChanged();
                return;
            }
            case 6: {
                DialogHolder holder = (DialogHolder) this.f;
                Object category = ((ScreenListAdapter) holder.picker).getItem(i);
                ValueCallback callback = (ValueCallback) this.e;
                // With no callback the dialog still closes, so the pick is simply dropped.
                if (callback != null) {
                    callback.onValue(category);
                }
                ((AlertDialog) holder.dialog).dismiss();
                return;
            }
            case 7: {
                RouteItemDialog search = (RouteItemDialog) this.f;
                Company company = (Company) adapterView.getItemAtPosition(i);
                ResultListener listener = (ResultListener) this.e;
                // A null company is not passed on, but the search dialog closes either way.
                if (listener != null && company != null) {
                    listener.onResult(company);
                }
                ((Dialog) search.dialog).dismiss();
                return;
            }
            // Kind 22 reads the adapter from the clicked AdapterView rather than from the target.
            case 22:
                ((ColorListAdapter) adapterView.getAdapter()).selecionado = i;
                ((ListView) this.e).invalidateViews();
                return;
            // invalidateViews redraws the visible rows, which is what moves the marker to the new
            // selected position.
            case 8:
            case 9:
            case 18:
            case 20:
            case 21:
            case 28:
                ((OrdenacaoAdapter) this.f).selected = i;
                ((ListView) this.e).invalidateViews();
                return;
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 23:
                ((MultiTypeListAdapter) this.f).selectedPosition = i;
                ((ListView) this.e).invalidateViews();
                return;
            case 27: {
                HomeMenu menu = (HomeMenu) this.f;
                // The dialog is dismissed before the callback runs, the reverse of kind 6.
                Object account = ((CustomListAdapter) menu.items).getItem(i);
                ((AlertDialog) menu.extra).dismiss();
                ((ValueCallback) this.e).onValue(account);
                return;
            }
            case 29: {
                // The search results are addresses; the map moves to the chosen one.
                Object result = adapterView.getItemAtPosition(i);
                // A row that is not an Address only closes the dialog and leaves the map where it
                // was.
                if (result instanceof Address) {
                    Address address = (Address) result;
                    ((MapsActivity) this.f).moveToLocation(address.getLatitude(), address.getLongitude());
                }
                ((AlertDialog) this.e).dismiss();
                return;
            }
            default:
                // Kind 25: the picked product goes to the NF-e item's answer, and the search dialog closes.
                ((MessageUtils) this.e).onProductSelected((Product) adapterView.getItemAtPosition(i));
                ((Dialog) ((PaymentActions) this.f).source).dismiss();
                return;
        }
    }
}
