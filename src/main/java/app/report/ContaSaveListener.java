/*
 * Saves the account edit dialog when its button is pressed. The click copies each held widget's
 * content into the held `Conta`, writes it through `DatabaseHelper.saveConta`, signals the
 * optional callback, and closes the dialog. Field names and account properties do not line up one
 * to one, so the mapping in `onClick` is the reference for which widget fills which property.
 */
package app.report;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import app.adapter.ValueCallback;
import app.db.DatabaseHelper;
import app.util.SqlBuilder;
import app.ui2.PdfShareUtils;
import com.lannotro.vendas.dao.Conta;

public final class ContaSaveListener implements DialogInterface.OnClickListener {

    public final EditText descricaoField;
    public final EditText documentoField;
    public final EditText valorField;
    public final EditText taxaField;
    public final EditText dataField;
    public final EditText vencimentoField;
    public final EditText observacaoField;
    public final Button tagButton;
    public final CheckBox ativoCheckBox;
    public final Activity activity;
    public final ValueCallback callback;
    public final Conta conta;

    public ContaSaveListener(Conta conta, EditText descricao,
                             EditText documento, EditText valor, EditText taxa, EditText data, EditText vencimento,
                             EditText observacao, Button tagButton, CheckBox ativo, Activity activity,
                             ValueCallback callback) {
        this.conta = conta;
        this.descricaoField = descricao;
        this.documentoField = documento;
        this.valorField = valor;
        this.taxaField = taxa;
        this.dataField = data;
        this.vencimentoField = vencimento;
        this.observacaoField = observacao;
        this.tagButton = tagButton;
        this.ativoCheckBox = ativo;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String descricao = descricaoField.getText().toString();

        Conta conta = this.conta;
        conta.nome = descricao;
        conta.perfil = documentoField.getText().toString();
        // The closing and due days are both read as integers.
        conta.diaFechamento = PdfShareUtils.parseInt(valorField.getText().toString());
        conta.diaVencimento = PdfShareUtils.parseInt(taxaField.getText().toString());
        // `valorField` and `taxaField` above supply the closing and due days. `dataField` and
        // `vencimentoField` supply the credit limit and the budget, read as doubles through
        // `SqlBuilder.readDouble`.
        conta.vlrLimiteCred = SqlBuilder.readDouble(dataField);
        conta.vlrOrcamento = SqlBuilder.readDouble(vencimentoField);
        conta.obs = observacaoField.getText().toString();
        // The account type is whatever was stored as the button's tag. It is cast to `String`, so
        // a tag of another type would throw, and a null tag is saved as null.
        conta.tipoConta = (String) tagButton.getTag();
        // `somar` is stored as the text flag "S" when the box is checked and "N" when it is not.
        conta.somar = ativoCheckBox.isChecked() ? "S" : "N";
        // The save happens before the callback, so whatever the callback reloads already includes
        // the edited account.
        DatabaseHelper.getInstance(activity).saveConta(conta);
        // The callback is optional and receives null. It serves only as a signal that the save
        // finished.
        if (callback != null)
            callback.onValue(null);
        dialog.dismiss();
    }
}
