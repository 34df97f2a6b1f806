/*
 * Runs one of three category maintenance actions when a dialog button is pressed, chosen by the
 * action code given at construction. Action 0 loads every default lookup code, resets limits and
 * fills missing colors for eight fixed financial categories and for any category with an empty
 * code, saves them and refreshes the activity. Action 1 only relinks categories. Any other code
 * recolors every category the activity holds and saves it. Both color paths draw from the same
 * twenty-value palette with a shuffle-without-repeat scheme.
 */
package app.report;

import android.content.DialogInterface;
import android.widget.Toast;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeCatFinanActivity;

import app.db.Category;
import app.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Stack;

public final class CategoriaDialogClickListener implements DialogInterface.OnClickListener {
  /**
   * Selects the branch in onClick: 0 resets defaults, 1 relinks, and any other value recolors.
   */
  public final int                  action;
  public final HomeCatFinanActivity activity;

  public CategoriaDialogClickListener(HomeCatFinanActivity activity, int action) {
    this.action = action;
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    HomeCatFinanActivity activity = this.activity;
    switch (this.action) {
      case 0: {
        String defaultCode = Category.TYPE_INCOME;
        DatabaseHelper db = DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext());
        String[] defaultCodes = Category.CODES;
        for (String code : defaultCodes) {
          // Every default code is fetched or loaded before the fixed categories below are read and
          // saved.
          db.getOrLoadLookup(code);
        }
        String[] codes = {"SL", "FA", "OE", "TR", "AL", "LA", "SH", "OS"};
        Category esCategory = db.loadFinancialCategoryByType("ES");
        Category evCategory = db.loadFinancialCategoryByType("EV");
        // Available starts empty, so the first pick moves all twenty colors from used into
        // available and shuffles them. Each pick then puts its color back into used, so with at
        // most eight picks here no color repeats.
        Stack available = new Stack<>();
        Stack used = new Stack<>();
        used.addAll(Arrays.asList(new Integer[]{-769226, -1499549, -6543440, -10011977, -12627531,
            -14575885, -16537100, -16728876, -16738680, -11751600, -7617718, -3285959, -5317, -16121,
            -26624, -43230, -8825528, -6381922, -10453621, -13421773}));
        for (int index = 0; index < 8; index++) {
          Category category = db.loadFinancialCategoryByType(codes[index]);
          if (category != null) {
            category.maxValue = 2;
            if (category.colorValue == 0) {
              // sorteia as cores da paleta sem repetir até esgotá-la
              if (available.size() == 0) {
                while (!used.isEmpty()) {
                  available.push((Integer) used.pop());
                }
                Collections.shuffle(available);
              }
              Integer color = (Integer) available.pop();
              used.push(color);
              category.colorValue = color;
            }
            // LA and SH take their minimum from the EV category, and every other code takes it
            // from ES, always one above it: ES.minValue 3 gives 4. A missing ES or EV leaves
            // minValue as it was.
            if (!category.categoryCode.equals("LA") && !category.categoryCode.equals("SH")) {
              if (esCategory != null) {
                category.minValue = esCategory.minValue + 1;
              }
            } else if (evCategory != null) {
              category.minValue = evCategory.minValue + 1;
            }
            db.saveCatFinanceira(category);
          }
        }
        // Categories saved with an empty code get the same limits as the non-LA/SH categories
        // above, and their color is left as it is.
        for (Category category : db.loadCatsFinanceiras()) {
          if (category.categoryCode.equals("")) {
            category.maxValue = 2;
            category.minValue = esCategory.minValue + 1;
            db.saveCatFinanceira(category);
          }
        }
        // The activity is refreshed only after all saves: it relinks, drops cached data, then
        // redraws the drawer on a background thread with task code 4.
        activity.linkCategories();
        activity.clearCache();
        new Thread(new DrawerUpdateTask(4, activity, activity)).start();
        Toast.makeText(activity, VMApp.currentApp.getString(R.string.processo_finalizado_com_sucesso), Toast.LENGTH_LONG).show();
        return;
      }
      case 1:
        activity.linkCategories();
        return;
      default: {
        ArrayList categories = activity.categories;
        Stack available = new Stack<>();
        Stack used = new Stack<>();
        used.addAll(Arrays.asList(new Integer[]{-769226, -1499549, -6543440, -10011977, -12627531,
            -14575885, -16537100, -16728876, -16738680, -11751600, -7617718, -3285959, -5317, -16121,
            -26624, -43230, -8825528, -6381922, -10453621, -13421773}));
        // Recolors every category and ignores existing values. After twenty picks available is
        // empty again, so the whole palette is reshuffled: with 25 categories the first 20 get
        // distinct colors and the last 5 come from a fresh shuffle, so they may repeat any of the
        // first 20.
        for (Category category : (ArrayList<Category>) categories) {
          if (available.size() == 0) {
            while (!used.isEmpty()) {
              available.push((Integer) used.pop());
            }
            Collections.shuffle(available);
          }
          Integer color = (Integer) available.pop();
          used.push(color);
          category.colorValue = color;
        }
        DatabaseHelper db = DatabaseHelper.getInstance(activity);
        // Saving starts only after every color has been assigned in memory.
        for (Category category : (ArrayList<Category>) categories) {
          db.saveCatFinanceira(category);
        }
        new Thread(new DrawerUpdateTask(4, activity, activity)).start();
        activity.clearCache();
        Toast.makeText(activity, VMApp.currentApp.getString(R.string.processo_finalizado_com_sucesso), Toast.LENGTH_LONG).show();
        return;
      }
    }
  }
}
