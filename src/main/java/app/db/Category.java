/*
 * Models a finance category and supplies a built-in set of 21 of them. defaultCategories builds
 * that set in memory from string resources and gives each entry a colour from a shuffled list.
 * seedDefaults saves the set the first time and marks this in the registry. As a separate one-time
 * step, it colours the stored categories when the colour flag is missing. findById and
 * defaultCategory read through DatabaseHelper, while findByCode searches only the in-memory
 * defaults, and iconRes maps the stored icon code to a drawable.
 */
package app.db;

import app.ui.EventIconAdapter;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Stack;

public final class Category {
    /** The extra and column that carry a finance category id. */
    public static final String KEY_ID = "idcatfinan";
    /**
     * The same text is the registry key seedDefaults checks and sets to mark that the defaults
     * were saved.
     */
    public static final String TABLE_NAME = "cat_financeiras";
    /** The columns of cat_financeiras that loadFinancialCategory reads. */
    public static final String columns = "idcatfinan,ds_cat,icone,tipo,ordem,nivel,sinal,perc_meta,vlr_orcamento,cor";
    // Read and written by the data layer and the screens under these names.
    public double goalPercent;
    public String group = "";
    public String icon = "";
    public String iconKind = "";
    public String kind = "";
    public String level = "";
    public double percentage;
    public String type = "";

    static {
        // reading the cache makes Transaction2 initialise before this class
        HashMap transactionCache = Transaction2.cache;
    }

    /**
     * Also the categoryCode and syncCode of the top income row in defaultCategories; TYPE_EXPENSE
     * plays the same part for the top expense row and is the syncCode of every expense row.
     */
    public static final String TYPE_INCOME = "R";
    public static final String TYPE_EXPENSE = "D";
    /**
     * Holds the same 21 codes that defaultCategories assigns, in a different order.
     */
    public static final String[] CODES = {"R", "D", "RE", "SL", "FA", "CP", "OE", "ES", "TR", "AL", "OS", "MO", "SA", "SH", "ED", "EV", "LA", "PS", "DI", "OB", "IN"};
    public double rate;
    public boolean selected;
    public int sortOrder;
    public double budget;
    public Category parent;
    public long idCategory = 0L;
    public String categoryName = "";
    public int iconId = 0; // icon code; 0 means no icon
    public String categoryCode = "";
    public int minValue = 0;
    public int maxValue = 0;
    public String syncCode = Category.TYPE_INCOME; // "R" for income, "D" for expense
    /**
     * Set by the colour pass in defaultCategories and seedDefaults; the five-argument constructor
     * starts it at 0.
     */
    public int colorValue;
    /**
     * Holds the second argument of the five-argument constructor, for example 100 for the RE row.
     */
    public double percent;

    /**
     * Leaves every field at its declared default, so idCategory is 0, iconId is 0 and syncCode is
     * "R".
     */
    public Category() {
        new ArrayList();
    }

    /**
     * An id of 0 returns a blank, unsaved Category without touching the database; any other id is
     * loaded by loadFinancialCategory.
     */
    public static Category findById(long id) {
        return id == 0L ? new Category() : DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext()).loadFinancialCategory(id);
    }

    /**
     * Rebuilds the whole default list, resources and colours included, on every call, and returns
     * the first entry whose categoryCode matches, or null. The result is an in-memory default with
     * idCategory 0, not a stored row.
     */
    public static Category findByCode(String code) {
        for (Category cat : (ArrayList<Category>) defaultCategories()) {
            if (cat.categoryCode.equals(code)) return cat;
        }
        return null;
    }

    /**
     * True looks up "OE" and false looks up "OS", the codes of the outras_entradas and
     * outras_saidas defaults; a null Boolean throws NullPointerException when unboxed.
     */
    public static Category defaultCategory(Boolean income) {
        DatabaseHelper db = DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext());
        return income ? db.getOrLoadLookup("OE") : db.getOrLoadLookup("OS");
    }

    /**
     * Two constructor shapes are mixed here. Six-argument rows set iconId, minValue and maxValue
     * directly, so SL gets icon 60, minValue 10 and maxValue 2. Five-argument rows get iconId 0
     * and maxValue 1, and their second number goes to percent, so RE gets minValue 5 and percent
     * 100.
     */
    public static ArrayList defaultCategories() {
        ArrayList list = new ArrayList();
        String incomeLabel = VMApp.currentApp.getString(R.string.receita1);
        int[] icons = EventIconAdapter.codes;
        list.add(new Category(400, 0, 0, incomeLabel, TYPE_INCOME, TYPE_INCOME));
        list.add(new Category(5, 100, VMApp.currentApp.getString(R.string.RENDA), "RE", TYPE_INCOME));
        list.add(new Category(60, 10, 2, VMApp.currentApp.getString(R.string.salario), "SL", TYPE_INCOME));
        list.add(new Category(40, 15, 2, VMApp.currentApp.getString(R.string.vendas), "FA", TYPE_INCOME));
        list.add(new Category(320, 20, 2, VMApp.currentApp.getString(R.string.outras_entradas), "OE", TYPE_INCOME));
        list.add(new Category(380, 25, 0, VMApp.currentApp.getString(R.string.despesas), TYPE_EXPENSE, TYPE_EXPENSE));
        list.add(new Category(30, 50, VMApp.currentApp.getString(R.string.ESSENCIAL), "ES", TYPE_EXPENSE));
        list.add(new Category(10, 35, 2, VMApp.currentApp.getString(R.string.moradia), "MO", TYPE_EXPENSE));
        list.add(new Category(140, 40, 2, VMApp.currentApp.getString(R.string.alimentacao), "AL", TYPE_EXPENSE));
        list.add(new Category(480, 45, 2, VMApp.currentApp.getString(R.string.saude), "SA", TYPE_EXPENSE));
        list.add(new Category(30, 50, 2, VMApp.currentApp.getString(R.string.educacao), "ED", TYPE_EXPENSE));
        list.add(new Category(90, 55, 2, VMApp.currentApp.getString(R.string.transporte), "TR", TYPE_EXPENSE));
        list.add(new Category(290, 60, 2, VMApp.currentApp.getString(R.string.outras_saidas), "OS", TYPE_EXPENSE));
        list.add(new Category(410, 63, 2, VMApp.currentApp.getString(R.string.compras), "CP", TYPE_EXPENSE));
        list.add(new Category(65, 35, VMApp.currentApp.getString(R.string.ESTILO_DE_VIDA), "EV", TYPE_EXPENSE));
        list.add(new Category(470, 70, 2, VMApp.currentApp.getString(R.string.lazer), "LA", TYPE_EXPENSE));
        list.add(new Category(130, 75, 2, VMApp.currentApp.getString(R.string.shopping), "SH", TYPE_EXPENSE));
        list.add(new Category(210, 80, 2, VMApp.currentApp.getString(R.string.pet_shop), "PS", TYPE_EXPENSE));
        list.add(new Category(290, 85, 2, VMApp.currentApp.getString(R.string.diversos), "DI", TYPE_EXPENSE));
        list.add(new Category(90, 15, VMApp.currentApp.getString(R.string.OBJETIVOS), "OB", TYPE_EXPENSE));
        list.add(new Category(60, 95, 2, VMApp.currentApp.getString(R.string.investimentos), "IN", TYPE_EXPENSE));

        // tempStack holds the 20 colours and colorStack starts empty. The first category therefore
        // moves all 20 into colorStack and shuffles them. Each category pops one colour and parks
        // it back on tempStack, so the first 20 categories get 20 different colours. For the 21st,
        // colorStack is empty again, so all 20 are refilled and reshuffled, and it repeats one of
        // them.
        Stack colorStack = new Stack();
        Stack tempStack = new Stack();
        tempStack.addAll(Arrays.asList(-769226, -1499549, -6543440, -10011977, -12627531, -14575885, -16537100, -16728876, -16738680, -11751600, -7617718, -3285959, -5317, -16121, -26624, -43230, -8825528, -6381922, -10453621, -13421773));
        for (Category cat : (ArrayList<Category>) list) {
            if (colorStack.size() == 0) {
                while (!tempStack.isEmpty()) {
                    colorStack.push((Integer) tempStack.pop());
                }
                Collections.shuffle(colorStack);
            }
            int color = (Integer) colorStack.pop();
            tempStack.push(color);
            cat.colorValue = color;
        }

        return list;
    }

    /**
     * Runs both one-time steps in order. On a fresh database, the first block saves the defaults
     * and also sets cat_financeiras_cores, so the second block is skipped; the defaults already
     * carry colours from defaultCategories.
     */
    public static void seedDefaults(DatabaseHelper db) {
        if (db.readRegistro("cat_financeiras", "").isEmpty()) {
            for (Category cat : (ArrayList<Category>) defaultCategories()) {
                db.saveCatFinanceira(cat);
            }
            db.saveRegistry("cat_financeiras", "1");
            db.saveRegistry("cat_financeiras_cores", "1");
        }
        // Reached with an empty colour flag only when the categories were already saved, so it
        // recolours the stored rows with the same shuffle scheme used in defaultCategories.
        if (db.readRegistro("cat_financeiras_cores", "").isEmpty()) {
            Stack colorStack = new Stack();
            Stack tempStack = new Stack();
            tempStack.addAll(Arrays.asList(-769226, -1499549, -6543440, -10011977, -12627531, -14575885, -16537100, -16728876, -16738680, -11751600, -7617718, -3285959, -5317, -16121, -26624, -43230, -8825528, -6381922, -10453621, -13421773));
            ArrayList cats = db.loadCatsFinanceiras();
            for (Category cat : (ArrayList<Category>) cats) {
                if (colorStack.size() == 0) {
                    while (!tempStack.isEmpty()) {
                        colorStack.push((Integer) tempStack.pop());
                    }
                    Collections.shuffle(colorStack);
                }
                int color = (Integer) colorStack.pop();
                tempStack.push(color);
                cat.colorValue = color;
            }
            // Saving starts only after every category has a colour; the flag is set last, so a run
            // that stops earlier repeats this step next time.
            for (Category cat : (ArrayList<Category>) cats) {
                db.saveCatFinanceira(cat);
            }
            db.saveRegistry("cat_financeiras_cores", "1");
        }
    }

    /**
     * Icon code 0 gives the question-mark avatar drawable; any other code is resolved by
     * EventIconAdapter.iconForCode.
     */
    public final int iconRes() {
        return this.iconId == 0 ? R.drawable.img_avatar_pergunta : EventIconAdapter.iconForCode(this.iconId);
    }

    /**
     * Builds a category with an explicit icon code; colorValue stays 0 until a colour pass sets
     * it.
     */
    public Category(int iconId, int minValue, int maxValue, String categoryName, String categoryCode, String syncCode) {
        new ArrayList();
        this.idCategory = 0L;
        this.categoryName = categoryName;
        this.iconId = iconId;
        this.categoryCode = categoryCode;
        this.syncCode = syncCode;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    /**
     * Builds a category with no icon: maxValue is always 1, and the max argument is stored in
     * percent, not in maxValue.
     */
    public Category(int min, int max, String name, String code, String syncCode) {
        new ArrayList();
        this.idCategory = 0L;
        this.categoryName = name;
        this.iconId = 0;
        this.categoryCode = code;
        this.syncCode = syncCode;
        this.minValue = min;
        this.maxValue = 1;
        this.colorValue = 0;
        this.percent = max;
    }

}
