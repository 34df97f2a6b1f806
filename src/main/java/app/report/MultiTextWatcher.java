/*
 * One TextWatcher serves many screens: the integer mode fixed at construction picks a branch, and
 * target is the object that branch casts and acts on. Every mode from 0 to 24 does its work in
 * exactly one callback. Modes 10, 13, 19 and 20 run list filters from onTextChanged. The other
 * numbered modes act in afterTextChanged, where they copy the text into a model field, filter a
 * list, recalculate interest or update a label. Any other mode value treats target as a
 * CustomEditText and shows or hides its clear icon across both callbacks.
 */
package app.report;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import app.db.Cart;
import app.db.Company;
import app.db.DocumentSettings;
import app.db.DocumentType;
import app.db.EventKind;
import app.db.EventReason;
import app.db.EventStatus;
import app.db.SequenceEntry;
import app.dialog.DialogHolder;
import app.home.HomeMenu;
import app.sales.callback.PaymentActions;
import app.search.ProductSearchAdapter;
import app.ui.CompanyListAdapter;
import app.ui.EmpresaAdapter;
import app.ui.ProductSelectAdapter;
import app.ui.QuickAccessAdapter;
import app.ui.SearchFilter;
import app.ui.SelectionListAdapter;
import app.ui.VendaDialogAdapter;
import app.ui2.SalesUtils;
import app.ui3.CompanySelectDialog;
import app.ui3.EntityHistoryDialog;
import app.ui3.FinanceDialog;
import app.ui3.PaymentDialog;
import app.ui3.ProductSearchDialog2;
import app.ui3.SalesSearchDialog;
import app.ui3.TitleDialog;
import app.ui3.TitleEditDialog;
import app.ui4.OrdenacaoAdapter;

import com.lannotro.vendas.R;
import com.lannotro.vendas.dlg.CustomEditText;
import com.lannotro.vendas.drawer.CartOpcoesActivity;
import com.lannotro.vendas.drawer.HomeListasEnvioOpcoesActivity;
import com.lannotro.vendas.finan.FinanView3ParcelasVencemMes;
import com.lannotro.vendas.finan.FinanView40ClientesEmAtraso;

import java.util.Date;

public final class MultiTextWatcher implements TextWatcher {
    /**
     * Chooses the branch in both callbacks. Values 0 to 24 each have a case, and anything else,
     * including negatives, falls to the CustomEditText default.
     */
    public final int mode;
    /**
     * Every branch casts and dereferences this, so it must hold the type its mode expects before
     * text first changes. A mismatch throws ClassCastException, and null throws
     * NullPointerException.
     */
    public Object target;

    /**
     * Leaves target null, so the caller must assign it before the watcher is attached to a field
     * that can change.
     */
    public MultiTextWatcher(int mode) {
        this.mode = mode;
    }

    public MultiTextWatcher(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    private void stubWatchA(CharSequence s, int start, int before, int count) {}
    private void stubWatchB(CharSequence s, int start, int before, int count) {}
    private void stubWatchC(CharSequence s, int start, int before, int count) {}
    private void stubWatchD(CharSequence s, int start, int before, int count) {}
    private void stubWatchE(CharSequence s, int start, int before, int count) {}
    private void stubWatchF(CharSequence s, int start, int before, int count) {}
    private void stubWatchG(CharSequence s, int start, int before, int count) {}
    private void stubWatchH(CharSequence s, int start, int before, int count) {}
    private void stubWatchI(CharSequence s, int start, int before, int count) {}
    private void stubWatchJ(CharSequence s, int start, int before, int count) {}
    private void stubWatchK(CharSequence s, int start, int before, int count) {}
    private void stubWatchL(CharSequence s, int start, int before, int count) {}
    private void stubWatchM(CharSequence s, int start, int before, int count) {}
    private void stubWatchN(CharSequence s, int start, int before, int count) {}
    private void stubWatchO(CharSequence s, int start, int before, int count) {}
    private void stubWatchP(CharSequence s, int start, int before, int count) {}
    private void stubWatchQ(CharSequence s, int start, int before, int count) {}
    private void stubWatchR(CharSequence s, int start, int before, int count) {}
    private void stubWatchS(CharSequence s, int start, int before, int count) {}
    private void stubWatchT(CharSequence s, int start, int before, int count) {}
    private void stubWatchU(CharSequence s, int start, int before, int count) {}
    private void stubWatchV(CharSequence s, int start, int before, int count) {}
    private void stubWatchW(CharSequence s, int start, int before, int count) {}
    private void stubWatchX(CharSequence s, int start, int before, int count) {}
    private void stubWatchY(CharSequence s, int start, int before, int count) {}

    private void stubEditableA(Editable s) {}
    private void stubEditableB(Editable s) {}
    private void stubEditableC(Editable s) {}
    private void stubEditableD(Editable s) {}

    private void stubChangeE(CharSequence s, int start, int before, int count) {}
    private void stubChangeF(CharSequence s, int start, int before, int count) {}
    private void stubChangeG(CharSequence s, int start, int before, int count) {}
    private void stubChangeH(CharSequence s, int start, int before, int count) {}
    private void stubChangeI(CharSequence s, int start, int before, int count) {}
    private void stubChangeJ(CharSequence s, int start, int before, int count) {}
    private void stubChangeK(CharSequence s, int start, int before, int count) {}
    private void stubChangeL(CharSequence s, int start, int before, int count) {}
    private void stubChangeM(CharSequence s, int start, int before, int count) {}
    private void stubChangeN(CharSequence s, int start, int before, int count) {}
    private void stubChangeO(CharSequence s, int start, int before, int count) {}
    private void stubChangeP(CharSequence s, int start, int before, int count) {}
    private void stubChangeQ(CharSequence s, int start, int before, int count) {}
    private void stubChangeR(CharSequence s, int start, int before, int count) {}
    private void stubChangeS(CharSequence s, int start, int before, int count) {}
    private void stubChangeT(CharSequence s, int start, int before, int count) {}
    private void stubChangeU(CharSequence s, int start, int before, int count) {}
    private void stubChangeV(CharSequence s, int start, int before, int count) {}
    private void stubChangeW(CharSequence s, int start, int before, int count) {}
    private void stubChangeX(CharSequence s, int start, int before, int count) {}
    private void stubChangeY(CharSequence s, int start, int before, int count) {}
    private void stubChangeZ(CharSequence s, int start, int before, int count) {}

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // No mode reacts before the text changes.
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit, before afterTextChanged, so filtering here follows each keystroke.
        switch (mode) {
            // These modes do their work in afterTextChanged.
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                break;
            case 10: {
                // HomeMenu keeps its adapter in an untyped items field, which is cast here, and
                // the list is filtered by the full current text.
                QuickAccessAdapter adapter = (QuickAccessAdapter) ((HomeMenu) target).items;
                // A new SearchFilter is built on each change. Its second argument differs per
                // adapter and is passed through unchanged.
                new SearchFilter(adapter, 0).filter(s.toString());
                break;
            }
            case 11:
            case 12:
                break;
            case 13:
                // Here target is the adapter itself rather than an object holding one.
                new SearchFilter((SelectionListAdapter) target, 16).filter(s.toString());
                break;
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
                break;
            case 19:
                new SearchFilter((OrdenacaoAdapter) target, 18).filter(s.toString());
                break;
            case 20:
                // The adapter comes from the listAdapter field of a BaixaController held in
                // target.
                new SearchFilter((SelectionListAdapter) ((BaixaController) target).listAdapter, 6).filter(s.toString());
                break;
            case 21:
            case 22:
            case 23:
            case 24:
                break;
            // Covers every mode outside 0 to 24. The delete icon is set only while the field has
            // focus, and touch-to-clear is turned off otherwise.
            default: {
                CustomEditText editText = (CustomEditText) target;
                if (editText.hasFocus()) {
                    Context context = editText.context;
                    // The drawable is loaded from resources again on each focused edit. It is kept
                    // in clearIcon and also shown as the right drawable.
                    Drawable drawable = context.getResources().getDrawable(R.drawable.img_delete);
                    editText.clearIcon = drawable;
                    editText.setRightDrawable(drawable);
                    editText.clearOnTouch = true;
                } else {
                    // Without focus the icon is left as it is, and only the touch behaviour is
                    // disabled.
                    editText.clearOnTouch = false;
                }
                break;
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after the Editable has been updated, so s holds the final text of this edit.
        switch (mode) {
            case 0: {
                Cart cart = ((CartOpcoesActivity) target).cart;
                // If the activity has no cart yet, the text is dropped rather than stored.
                if (cart != null && s != null) {
                    cart.cartDescription = s.toString();
                }
                break;
            }
            case 1: {
                DocumentSettings settings = ((HomeListasEnvioOpcoesActivity) target).saveParams;
                // As in mode 0, nothing is saved while saveParams is null.
                if (settings != null && s != null) {
                    settings.searchText = s.toString();
                }
                break;
            }
            // Modes 2 to 9 overwrite a field on target with the whole text on every edit, with no
            // null check on the field's owner.
            case 2: ((FinanView3ParcelasVencemMes) target).filterText = s.toString(); break;
            case 3: ((FinanView40ClientesEmAtraso) target).filterText = s.toString(); break;
            case 4: ((SequenceEntry) target).label = s.toString(); break;
            case 5: ((EventReason) target).label = s.toString(); break;
            case 6: ((EventStatus) target).label = s.toString(); break;
            case 7: {
                DocumentType dt = (DocumentType) target;
                // Assigns only when the text differs, so an unchanged name keeps its current
                // string instance.
                if (!dt.name.equals(s.toString())) {
                    dt.name = s.toString();
                }
                break;
            }
            case 8: ((EventKind) target).label = s.toString(); break;
            case 9: ((Company) target).name = s.toString(); break;
            case 10: break;
            case 11: {
                PaymentDialog dialog = (PaymentDialog) target;
                // A null picked date means no payment date has been chosen, and it yields a
                // quantity of 0.
                Date date = dialog.paymentDatePicker.date;
                // Otherwise the quantity is SalesUtils.daysBetween of the installment due date and
                // the picked date. The due date is stored untyped in dueDate.value and cast to
                // Date.
                dialog.interestCalc.quantity = (date == null) ? 0L :
                        SalesUtils.daysBetween((Date) dialog.installment.dueDate.value, date);
                // Order matters here: recalculate runs after quantity is set, computeNet is read
                // only after that, and refreshValues comes last, once quantity and taxRate hold
                // the new values.
                dialog.interestCalc.recalculate();
                dialog.interestCalc.taxRate = dialog.interestCalc.computeNet();
                dialog.refreshValues();
                break;
            }
            case 12: {
                androidx.appcompat.app.ScreenListAdapter dialog2 = (androidx.appcompat.app.ScreenListAdapter) ((DialogHolder) target).dialog;
                // The getClass() call throws NullPointerException when the adapter is null, before
                // any filter is built. The same pattern appears in modes 14, 15, 23 and 24.
                dialog2.getClass();
                new SearchFilter(dialog2, 1).filter(s.toString());
                break;
            }
            case 13: break;
            case 14: {
                ProductSearchAdapter adapter = ((ProductSearchDialog2) target).resultsAdapter;
                adapter.getClass();
                new SearchFilter(adapter, 25).filter(s.toString());
                break;
            }
            case 15: {
                VendaDialogAdapter adapter2 = ((SalesSearchDialog) target).adapter;
                adapter2.getClass();
                new SearchFilter(adapter2, 12).filter(s.toString());
                break;
            }
            // Copies the typed text into balanceField as is. Modes 16 and 17 differ only in the
            // dialog type.
            case 16: ((TitleDialog) target).balanceField.setText(s); break;
            case 17: ((TitleEditDialog) target).balanceField.setText(s); break;
            // Recalculates on every edit without passing the text, so the dialog reads its own
            // fields.
            case 18: ((FinanceDialog) target).recalculateInterest(); break;
            case 19:
            case 20:
                break;
            case 21: {
                EntityHistoryDialog dialog = (EntityHistoryDialog) target;
                ((TextView) dialog.historyHolder).setText(String.valueOf(dialog.mode - ((EditText) dialog.mapsHolder).length()));
                break;
            }
            case 22: {
                // The adapter is stored untyped in the cache field of PaymentActions and cast
                // here.
                CompanyListAdapter adapter = (CompanyListAdapter) ((PaymentActions) target).cache;
                new SearchFilter(adapter, 7).filter(s.toString());
                break;
            }
            case 23: {
                EmpresaAdapter adapter = ((CompanySelectDialog) target).companyAdapter;
                adapter.getClass();
                new SearchFilter(adapter, 11).filter(s.toString());
                break;
            }
            case 24: {
                // Target here is the DialogHolder from the bumptech glide package, not
                // app.dialog.DialogHolder, and its field g is cast to ProductSelectAdapter.
                ProductSelectAdapter adapter2 = (ProductSelectAdapter) ((com.bumptech.glide.DialogHolder) target).g;
                adapter2.getClass();
                new SearchFilter(adapter2, 8).filter(s.toString());
                break;
            }
            default:
                // When the field is emptied, onTextChanged runs first and, if the field has focus,
                // sets the delete icon. This branch then removes it, so an empty field shows no
                // icon until the next edit.
                if ("".equals(s.toString())) {
                    ((CustomEditText) target).setRightDrawable(null);
                }
                break;
        }
    }
}
