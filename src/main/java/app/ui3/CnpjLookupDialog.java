/*
 * Builds a non-cancelable confirmation dialog whose layout holds editable fields for a company's
 * registration data, keeping each field in a public final reference so listeners created with this
 * dialog can read and fill them. The CNPJ passed in is put in the CNPJ field, and when it is not
 * empty the search listener runs straight away instead of waiting for the button. The constructor
 * creates the dialog but does not show it, so the caller must call show on it.
 */
package app.ui3;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lannotro.vendas.R;
import com.lannotro.vendas.drawer.HomeEmpresaEdicaoActivity;

import app.adapter.PairCallback;
import app.report.ClickHandler;
import app.ui2.PdfShareUtils;

/**
 * Dialog that shows the company data found for a CNPJ so the user can confirm it.
 */
public final class CnpjLookupDialog {

    public final Activity activity;
    public final AlertDialog dialog;
    public final EditText cnpjField;
    public final EditText nomeField;
    public final EditText fantasiaField;
    public final EditText telefoneField;
    public final EditText emailField;
    public final EditText situacaoField;
    public final EditText aberturaField;
    public final EditText cepField;
    public final EditText bairroField;
    public final EditText logradouroField;
    public final EditText numeroField;
    public final EditText complementoField;
    public final EditText municipioField;
    public final EditText ufField;
    public final TextView cnpjEmptyLabel;
    public final PairCallback callback;

    /**
     * Field initializers run before the constructor body, so when this listener is created the
     * view fields and the dialog are still unset.
     */
    public final DialogClickListener cnpjWatcher = new DialogClickListener(this, 1);

    public final DialogClickListener nameWatcher = new DialogClickListener(this, 2);

    /**
     * Builds the dialog; when a CNPJ is given the lookup starts right away.
     */
    public CnpjLookupDialog(HomeEmpresaEdicaoActivity activity, String cnpj, ClickHandler callback) {
        final DialogClickListener searchListener = new DialogClickListener(this, 0);
        this.activity = activity;
        this.callback = callback;

        // Both buttons get null listeners, so a tap just dismisses the dialog, while
        // setCancelable(false) stops the back key and outside touches from closing it.
        dialog = new AlertDialog.Builder(activity)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .setCancelable(false)
                .create();

        final View layout = activity.getLayoutInflater().inflate(R.layout.confirma_cnpj_dialog, null);
        dialog.setView(layout);
        cnpjEmptyLabel = layout.findViewById(R.id.lbl_cnpj_sem_dados);
        cnpjField = layout.findViewById(R.id.edt_cnpj);
        nomeField = layout.findViewById(R.id.edt_nome);
        fantasiaField = layout.findViewById(R.id.edt_fantasia);
        telefoneField = layout.findViewById(R.id.edt_telefone);
        emailField = layout.findViewById(R.id.edt_email);
        situacaoField = layout.findViewById(R.id.edt_situacao);
        aberturaField = layout.findViewById(R.id.edt_abertura);
        cepField = layout.findViewById(R.id.edt_cep);
        bairroField = layout.findViewById(R.id.edt_bairro);
        logradouroField = layout.findViewById(R.id.edt_logradouro);
        numeroField = layout.findViewById(R.id.edt_numero);
        complementoField = layout.findViewById(R.id.edt_complemento);
        municipioField = layout.findViewById(R.id.edt_municipio);
        ufField = layout.findViewById(R.id.edt_uf);
        ImageButton searchButton = layout.findViewById(R.id.btn_buscar_cnpj);
        final int color = PdfShareUtils.blueColor;
        // cnpj must not be null, since it is shown here and then isEmpty is called on it below.
        cnpjField.setText(cnpj);
        searchButton.setOnClickListener(searchListener);
        // The search listener is called directly with a null view, just as if the search button
        // had been pressed.
        if (!cnpj.isEmpty())
            searchListener.onClick(null);
    }
}
