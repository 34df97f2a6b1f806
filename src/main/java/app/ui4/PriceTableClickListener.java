/*
 * Handles a click by opening a selection dialog whose form depends on mode. Mode 0 hands the
 * activity's export items, converted to longs, to a HomeMenu multi-choice dialog. Any other mode
 * lists every price table of the current user in a multi-choice AlertDialog, prechecks those
 * already in the activity's share list, and passes the OK action to DialogClickHandler2 together
 * with the menu and the table list.
 */
package app.ui4;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.PriceTable;
import app.home.HomeMenu;
import app.report.ActionCallback;
import app.ui2.CheckedItemListener;
import app.ui2.DialogClickHandler2;
import app.ui2.ItemsReadyListener;
import app.ui2.SalesUtils;

import com.lannotro.vendas.FireShareActivity;
import com.lannotro.vendas.R;

import java.util.ArrayList;
import java.util.List;

public final class PriceTableClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0 : {
                HomeMenu menu = new HomeMenu((Activity) activity, (ItemsReadyListener) new com.bumptech.glide.ScreenHolder(23, activity, activity));
                // menu.items must be set before showMultiChoiceDialog runs.
                menu.items = SalesUtils.toLongList(activity.exportItems);
                menu.showMultiChoiceDialog();
            }
            break;
            default : {
                // The callback and the activity are attached to the menu as extra and primary, and
                // the dialog later reads primary back as its Context.
                ActionCallback callback = new ActionCallback(10, activity, activity);
                HomeMenu menu = new HomeMenu(17);
                menu.items = new ArrayList<Object>();
                menu.primary = activity;
                menu.extra = callback;
                {
                    // The ids of tables already in shareItems replace the empty list set above and
                    // decide which boxes start checked.
                    ArrayList _tables = activity.shareItems;
                    ArrayList ids = new ArrayList();
                    {
                        for (int i = 0; i < _tables.size(); i ++) {
                            PriceTable t = (PriceTable) _tables.get(i);
                            ids.add(Long.valueOf(t.tableId));
                        }
                    }
                    menu.items = ids;
                }
                DatabaseHelper dh = DatabaseHelper.getDefaultInstance();
                ArrayList priceTables = new ArrayList();
                {
                    long id = CompanyProfile.current().userId;
                    // The tables are copied into priceTables, whose order fixes both the dialog
                    // labels and the checked array.
                    ArrayList tables = dh.listPriceTables(id, false, "");
                    {
                        for (int j = 0; j < tables.size(); j ++) {
                            PriceTable t = (PriceTable) tables.get(j);
                            priceTables.add(t);
                        }
                    }
                }
                int count = priceTables.size();
                // temp is index-aligned with words and priceTables, and the same array serves as
                // the dialog's initial checks and goes to CheckedItemListener.
                boolean[] temp = new boolean[count];
                {
                    String[] words = new String[priceTables.size()];
                    {
                        int i = 0;
                        while (i < priceTables.size()) {
                            PriceTable pr = (PriceTable) priceTables.get(i);
                            // Each label is the reference followed by the name, so reference T1
                            // and name Retail show as T1 Retail.
                            words[i] = String.format("%1$s %2$s", pr.reference, pr.tableName);
                            temp[i] = ((List) menu.items).contains(pr.tableId);
                            ++i;
                        }
                    }
                    Context ctx = (Context) menu.primary;
                    // A null negative listener only closes the dialog; with no tables the dialog
                    // opens with no rows.
                    new AlertDialog.Builder(ctx).setMultiChoiceItems(words, temp, new CheckedItemListener(temp, 3)).setPositiveButton(android.R.string.ok, new DialogClickHandler2(9, menu, priceTables)).setTitle(ctx.getString(R.string.tabelas_de_precos)).setNegativeButton(android.R.string.cancel, null).show();
                }
            }
        }
    }

    public final int mode;
    public final FireShareActivity activity;

    public PriceTableClickListener(FireShareActivity activity, int mode) {
        super();
        this.mode = mode;
        this.activity = activity;
    }
}
