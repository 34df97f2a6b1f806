/*
 * Both constructors wire the inflated widgets into the fields and hand this same instance to every
 * listener they create (ActionClickListener3, DialogClickHandler2, CustomerClickListener,
 * DialogButtonListener), so those listeners work through these shared fields. Every field is typed
 * Object and is cast back to its widget type at each use. Each constructor fills only its own
 * group of fields and leaves the other group null, so code for one dialog must not touch the other
 * dialog's fields. refresh reads startDate and endDate, which neither constructor sets.
 */
package app.sales.callback;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.db.Company;
import app.db.DatabaseHelper;
import app.db.SalesDocument;
import app.ui2.DateValue;
import app.ui3.ActionClickListener3;
import app.ui3.CustomerClickListener;
import app.ui3.DialogButtonListener;
import app.ui3.DialogClickHandler2;
import app.util.SqlBuilder;

import com.lannotro.vendas.R;
import com.lannotro.vendas.dlg.DateDisplayPicker;

import java.util.Date;

/**
 * Builds one of two dialogs. The Activity constructor builds the title filter (type, status,
 * situation and due period) whose OK hands a JSON filter to callback; builder holds the
 * AlertDialog.Builder. The document constructor builds the header form of a document (company,
 * number, series, date and notes) whose OK writes the document and runs actions; dialog holds the
 * AlertDialog.
 */
public final class AlertDialogBuilder {
    /**
     * Holds the Activity given to either constructor.
     */
    public final Object activity;
    /**
     * Only the filter constructor sets builder and only the document constructor sets dialog; in
     * each instance the other one stays null.
     */
    public Object builder;
    public Object dialog;
    /**
     * Neither constructor assigns callback.
     */
    public Object callback;
    /**
     * Set only by the document constructor; document is also what the company listeners receive.
     */
    public Object document;
    public Object actions;

    /**
     * The radio, period and date fields are filled only by the filter constructor and stay null in
     * a document dialog.
     */
    public Object allTypesRadio;
    public Object payableRadio;
    public Object allStatusRadio;
    public Object openStatusRadio;
    public Object allSituationRadio;
    public Object situationYesRadio;
    public Object dueDateRadio;
    public Object periodRadio;
    public Object periodText;
    // The due period; both stay null while "all" is checked.
    public Object startDate;
    public Object endDate;

    /**
     * The form fields are filled only by the document constructor.
     */
    public Object companyButton;
    public Object numberField;
    public Object seriesField;
    public Object dateField;
    public Object observationField;

    public AlertDialogBuilder(Activity activity) {
        this.activity = activity;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        this.builder = builder;
        // Every lookup below needs dialog_filtro_titulos to hold that id: findViewById returns
        // null for a missing id, and the setOnClickListener calls further down would then throw.
        View view = SqlBuilder.inflateDialogView(activity, R.layout.dialog_filtro_titulos, null, builder);
        this.allTypesRadio = view.findViewById(R.id.rb_tipo_todos);
        this.payableRadio = view.findViewById(R.id.rb_tipo_pagar);
        this.allStatusRadio = view.findViewById(R.id.rb_status_todos);
        this.openStatusRadio = view.findViewById(R.id.rb_status_aberto);
        this.allSituationRadio = view.findViewById(R.id.rb_situacao_todos);
        this.situationYesRadio = view.findViewById(R.id.rb_situacao_sim);
        this.dueDateRadio = view.findViewById(R.id.chk_per_mes_atual);
        this.periodRadio = view.findViewById(R.id.chk_per_selecionar);
        this.periodText = view.findViewById(R.id.txt_periodo);
        // One ActionClickListener3 (kind 1) serves all three period choices and receives this
        // builder, so it reaches the fields above.
        ActionClickListener3 periodListener = new ActionClickListener3(this, 1);
        ((View) this.dueDateRadio).setOnClickListener(periodListener);
        ((View) this.periodRadio).setOnClickListener(periodListener);
        // The "all" period choice has no field of its own; this listener is its only wiring.
        view.findViewById(R.id.chk_per_todos).setOnClickListener(periodListener);
        // OK goes to DialogClickHandler2 kind 11 with this builder. Cancel has a null listener, so
        // it only closes the dialog and nothing reaches the handler.
        builder.setPositiveButton(android.R.string.ok, new DialogClickHandler2(this, 11));
        builder.setNegativeButton(android.R.string.cancel, null);
    }

    public AlertDialogBuilder(Activity activity, SalesDocument document, Object actions) {
        this.activity = activity;
        this.document = document;
        this.actions = actions;
        // Because setCancelable(false) is set, back and outside taps do not close the dialog; the
        // layout's ok and cancel buttons wired below are the way out.
        AlertDialog dialog = new AlertDialog.Builder(activity).setCancelable(false).create();
        this.dialog = dialog;
        // Here the layout is inflated against the created AlertDialog, not against a Builder as in
        // the filter constructor.
        View view = SqlBuilder.inflateDialogView(activity, R.layout.dialog_dados_docto, null, dialog);
        Button company = (Button) view.findViewById(R.id.btn_docto_empresa);
        this.companyButton = company;
        this.numberField = view.findViewById(R.id.edt_docto_numero);
        this.seriesField = view.findViewById(R.id.edt_docto_serie);
        this.dateField = view.findViewById(R.id.edt_docto_data);
        this.observationField = view.findViewById(R.id.edt_docto_obs);
        // The company button picks an existing company, the one beside it registers a new one.
        company.setOnClickListener(new CustomerClickListener(this, activity, document, 0));
        view.findViewById(R.id.btn_docto_nova_empresa).setOnClickListener(new CustomerClickListener(this, activity, document, 1));
        ((View) this.numberField).setOnClickListener(new DialogButtonListener(this, 0));
        view.findViewById(R.id.ok).setOnClickListener(new DialogButtonListener(this, 1));
        view.findViewById(R.id.cancel).setOnClickListener(new DialogButtonListener(this, 2));
        // A companyId of 0 skips the lookup. Whether the id is 0 or the lookup returns null, the
        // button text ends up blank.
        Company issuer = document.companyId == 0 ? null : DatabaseHelper.getDefaultInstance().getEmpresa(document.companyId);
        company.setText(issuer == null ? "" : issuer.fantasyOrName());
        ((EditText) this.numberField).setText(document.number);
        ((EditText) this.seriesField).setText(document.series);
        ((DateDisplayPicker) this.dateField).setDate((Date) document.date.value, activity);
        ((EditText) this.observationField).setText(document.comments);
    }

    // Shows the chosen due period; an unset period shows nothing.
    public void refresh() {
        // Both ends must be set; if only one is set the text is blank. Otherwise the text is
        // start's formatDate, a hyphen, then end's formatDate.
        if (startDate == null || endDate == null) {
            ((TextView) periodText).setText("");
            return;
        }
        ((TextView) periodText).setText(((DateValue) startDate).formatDate() + "-" + ((DateValue) endDate).formatDate());
    }
}
