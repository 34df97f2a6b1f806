/*
 * Handles a dialog button in one of three modes, fixed by the constructor used; the shared fields
 * hold different widget and data types in each mode. Mode 0 saves a financial category from a name
 * and a percentage, and mode 1 saves a tag. Mode 2 opens a multi-choice dialog whose handler
 * depends on which radio button is checked. On a successful save, the optional ValueCallback
 * receives a null value and the dialog is dismissed; invalid input shows a message and leaves the
 * dialog open.
 */
package app.report;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeTagsActivity;

import app.adapter.ValueCallback;
import app.db.Category;
import app.db.DatabaseHelper;
import app.db.SalesSummary;
import app.db.TagCatalog;
import app.finan.handlers.FilterSelectionListener;
import app.home.HomeMenu;
import app.ui2.ItemsCallback;
import app.ui2.ItemsReadyListener;
import app.ui2.PdfShareUtils;

import app.util.SqlBuilder;

public final class FormSaveListener implements View.OnClickListener {
    /**
     * onClick casts the fields back according to mode, so each constructor and the mode it sets
     * must stay paired. target is the category, the tag or the first radio button. host is the
     * percent field in mode 0 and the tags activity in mode 1, and dialog is the AlertDialog or
     * the second radio button.
     */
    public final Object target;
    public final EditText input;
    public final Activity activity;
    public final Object extra;
    public final KeyEvent.Callback host;
    public final KeyEvent.Callback dialog;
    public final int mode;

    public FormSaveListener(HomeTagsActivity ht, TagCatalog t, EditText et, Activity a, ValueCallback vc, AlertDialog ad) {
        this.mode = 1;
        this.host = ht;
        this.target = t;
        this.input = et;
        this.activity = a;
        this.extra = vc;
        this.dialog = ad;

    }

    public FormSaveListener(RadioButton rb, Activity a, SalesSummary s, EditText et, RadioButton rb2, EditText et2) {
        this.mode = 2;
        this.target = rb;
        this.activity = a;
        this.extra = s;
        this.input = et;
        this.dialog = rb2;
        this.host = et2;
    }

    public FormSaveListener(Category c, EditText et, EditText et2, Activity a, ValueCallback vc, AlertDialog ad) {
        this.mode = 0;
        this.target = c;
        this.input = et;
        this.host = et2;
        this.activity = a;
        this.extra = vc;
        this.dialog = ad;
    }

    @Override
    public final void onClick(View v) {
        switch (this.mode) {
            case 0: {
                String nome = this.input.getText().toString();
                Category cat = (Category)this.target;
                cat.categoryName = nome;
                // The percentage is read from the second field and capped at 100, so 150 is stored
                // as 100; no lower limit is applied.
                cat.percent = SqlBuilder.readDouble(((EditText)this.host));
                if(cat.percent > 100)
                    cat.percent = 100;
                // An empty name is rejected before saving, but a name made only of spaces passes
                // this length test.
                if(cat.categoryName.length() == 0)
                    PdfShareUtils.showMessage(this.activity, VMApp.appContext.getString(R.string.nome_invalido));
                else {
                    DatabaseHelper.getInstance(this.activity).saveCatFinanceira(cat);
                    ValueCallback cb = (ValueCallback)this.extra;
                    if(cb != null)
                        cb.onValue(null);
                    ((AlertDialog)this.dialog).dismiss();
                }
                break;
            }
            case 2: {
                // Each radio button is checked separately, and each checked one opens a dialog
                // preselected with the ids parsed from filterIds. Variant 0 of the handler is
                // passed as an ItemsCallback and variant 1 as an ItemsReadyListener.
                if(((RadioButton)this.target).isChecked()) {
                    SalesSummary sales = (SalesSummary)this.extra;
                    HomeMenu homeMenu = new HomeMenu(this.activity, (ItemsCallback) new FilterSelectionListener(this, 0));
                    homeMenu.items = PdfShareUtils.parseLongList(sales.filterIds);
                    homeMenu.showMultiChoiceDialog();
                }
                if(((RadioButton)this.dialog).isChecked()) {
                    SalesSummary sales = (SalesSummary)this.extra;
                    HomeMenu homeMenu = new HomeMenu(this.activity, (ItemsReadyListener) new FilterSelectionListener(this, 1));
                    homeMenu.items = PdfShareUtils.parseLongList(sales.filterIds);
                    homeMenu.showMultiChoiceDialog();
                }
                break;
            }
            default: {
                String nome = this.input.getText().toString();
                TagCatalog tag = (TagCatalog)this.target;
                tag.label = nome;
                // A name that is blank after trimming and a color code of 0 are each rejected with
                // their own message.
                if(tag.label.trim().length() == 0)
                    PdfShareUtils.showMessage(this.activity, VMApp.appContext.getString(R.string.nome_invalido));
                else {
                    if(tag.colorCode == 0)
                        PdfShareUtils.showMessage(this.activity, VMApp.appContext.getString(R.string.cor_invalida));
                    else {
                        DatabaseHelper db = DatabaseHelper.getDefaultInstance();
                        // usageOrder is set to the current tag count so the saved tag sorts after
                        // the existing ones, e.g. 4 tags give order 4.
                        tag.usageOrder = ((HomeTagsActivity) this.host).tagsAdapter.getCount();
                        db.saveTagPedido(tag);
                        ValueCallback cb = (ValueCallback)this.extra;
                        if(cb != null)
                            cb.onValue(null);
                        ((AlertDialog)this.dialog).dismiss();
                    }
                }
            }
        }
    }
}
