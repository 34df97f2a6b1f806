/*
 * Edits a cart's options: its description, customer or anonymous login, price table, payment form
 * and conditions, login fields, stock rules and product order. onCreate binds the views and
 * listeners and then starts a DispatchTask on a new thread. populateFields copies a Cart into the
 * widgets, and setFieldsEnabled switches the controls between anonymous and customer mode. On
 * save, the cart is checked in a fixed order, and the first failing check shows a message and
 * stops. Otherwise the widget state is written back as "S"/"N" flags and one-letter codes, the
 * cart is saved, a sync entry is recorded, and its returned value goes back as "_id" with
 * RESULT_OK. The save path reads the cart field, so the cart must be assigned before the menu is
 * used.
 */
package com.lannotro.vendas.drawer;

import app.engine.DispatchTask;
import app.engine.StringUtils;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.BackPressCallbacks;

import app.report.CartOptionsClickListener;
import app.report.MultiTextWatcher;
import app.report.OptionCheckedListener;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;

import java.util.ArrayList;

import app.db.Cart;
import app.db.Company;
import app.db.CompanyProfile;
import app.db.EntitySync;
import app.db.PaymentTerms;
import app.db.PaymentMethod;
import app.db.PriceTable;

import app.ui2.PdfShareUtils;

public class CartOpcoesActivity extends VMAppCompatActivity {

    public RadioButton rbAnonimo;
    public RadioButton rbCliente;
    public RadioButton rbProdutosTodos;
    public RadioButton rbTabPreco;
    public TextView txtCliente;
    public TextView txtTabPreco;
    public TextView txtCobrancaCliente;
    public TextView txtPagtoCliente;
    public CheckBox chkLoginNome;
    public CheckBox chkLoginTelefone;
    public CheckBox chkLoginEmail;
    public CheckBox chkLoginCnpjCpf;
    public CheckBox chkLoginEnder;
    public CheckBox chkLoginCaptcha;
    public EditText edtDesc;
    public RadioButton rbComEstoqueTodos;
    public RadioButton rbComEstoqueSomenteMaiorZero;
    public RadioButton rbExibirEstoqueSim;
    public RadioButton rbExibirEstoqueNao;
    public RadioButton rbControlarEstoqueVerificar;
    public RadioButton rbControlarEstoqueNaoVerificar;
    public RadioButton rbOpcOrdemDsMat;
    public RadioButton rbOpcOrdemCodNum;
    public RadioButton rbOpcOrdemCodTexto;

    /**
     * Stays 0 unless the intent carries "idcart".
     */
    public long idCart = 0;
    public Cart cart;

    /**
     * Both customer-type radio buttons share this listener, and both price-table radio buttons
     * share the next one.
     */
    public final OptionCheckedListener tipoClienteListener = new OptionCheckedListener(this, 0);
    public final OptionCheckedListener tabelaListener = new OptionCheckedListener(this, 1);
    public final CartOptionsClickListener clienteClickListener = new CartOptionsClickListener(this, 0);
    public final CartOptionsClickListener tabPrecoClickListener = new CartOptionsClickListener(this, 1);
    public final CartOptionsClickListener cobrancaClickListener = new CartOptionsClickListener(this, 2);
    public final CartOptionsClickListener pagtoClickListener = new CartOptionsClickListener(this, 3);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cart_opcoes_activity);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        getOnBackPressedDispatcher().addCallback(this, new BackPressCallbacks(this, 4));

        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("idcart")) {
            idCart = extras.getLong("idcart", 0);
        }

        this.edtDesc = findViewById(R.id.edt_desc);
        // Watches every edit to the description field.
        this.edtDesc.addTextChangedListener(new MultiTextWatcher(this, 0));

        this.rbAnonimo = findViewById(R.id.rb_anonimo);
        this.rbCliente = findViewById(R.id.rb_cliente);
        this.rbProdutosTodos = findViewById(R.id.rb_produtos_todos);
        this.rbTabPreco = findViewById(R.id.rb_tab_preco);

        this.txtCliente = findViewById(R.id.txt_cliente);
        // OR-ing the flag adds an underline while keeping the paint flags the view already has;
        // the same is done for the other three clickable labels.
        this.txtCliente.setPaintFlags(this.txtCliente.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        this.txtCobrancaCliente = findViewById(R.id.txt_cobranca_cliente);
        this.txtCobrancaCliente.setPaintFlags(this.txtCobrancaCliente.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        this.txtPagtoCliente = findViewById(R.id.txt_pagto_cliente);
        this.txtPagtoCliente.setPaintFlags(this.txtPagtoCliente.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        this.txtTabPreco = findViewById(R.id.txt_tab_preco);
        this.txtTabPreco.setPaintFlags(this.txtTabPreco.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        this.rbAnonimo.setOnCheckedChangeListener(this.tipoClienteListener);
        this.rbCliente.setOnCheckedChangeListener(this.tipoClienteListener);
        this.rbProdutosTodos.setOnCheckedChangeListener(this.tabelaListener);
        this.rbTabPreco.setOnCheckedChangeListener(this.tabelaListener);

        this.txtCliente.setOnClickListener(this.clienteClickListener);
        this.txtTabPreco.setOnClickListener(this.tabPrecoClickListener);
        this.txtCobrancaCliente.setOnClickListener(this.cobrancaClickListener);
        this.txtPagtoCliente.setOnClickListener(this.pagtoClickListener);

        this.chkLoginNome = findViewById(R.id.chk_login_nome);
        this.chkLoginTelefone = findViewById(R.id.chk_login_telefone);
        this.chkLoginEmail = findViewById(R.id.chk_login_email);
        this.chkLoginEnder = findViewById(R.id.chk_login_ender);
        this.chkLoginCnpjCpf = findViewById(R.id.chk_login_cnpj_cpf);
        this.chkLoginCaptcha = findViewById(R.id.chk_login_captcha);

        this.rbComEstoqueTodos = findViewById(R.id.rb_com_estoque_todos);
        this.rbComEstoqueSomenteMaiorZero = findViewById(R.id.rb_com_estoque_somente_maior_zero);
        this.rbExibirEstoqueNao = findViewById(R.id.rb_exibir_estoque_nao);
        this.rbExibirEstoqueSim = findViewById(R.id.rb_exibir_estoque_sim);
        this.rbControlarEstoqueNaoVerificar = findViewById(R.id.rb_controlar_estoque_nao_verificar);
        this.rbControlarEstoqueVerificar = findViewById(R.id.rb_controlar_estoque_verificar);

        this.rbOpcOrdemDsMat = findViewById(R.id.rb_opc_ordem_ds_mat);
        this.rbOpcOrdemCodNum = findViewById(R.id.rb_opc_ordem_cod_num);
        this.rbOpcOrdemCodTexto = findViewById(R.id.rb_opc_ordem_cod_texto);

        // The work runs on a plain background thread, so any widget update it makes has to be
        // posted back to the UI thread.
        new Thread(new DispatchTask(this, 11)).start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cart_opcoes, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem obj) {
        if (obj.getItemId() == R.id.action_salvar) {
            // The typed text is copied into the cart before it is checked, so the cart keeps it
            // even when saving is rejected.
            this.cart.cartDescription = this.edtDesc.getText().toString();
            if (TextUtils.isEmpty(this.cart.cartDescription)) {
                PdfShareUtils.showMessage(this, VMApp.currentApp.getString(R.string.descricao_invalida1));
                return true;
            }

            // A payment form id of 0 means none was chosen; a negative id passes both this check
            // and the one below.
            if (this.cart.paymentFormId == 0) {
                PdfShareUtils.showMessage(this, VMApp.currentApp.getString(R.string.forma_de_cobranca_invalida));
                return true;
            }

            // Only a loaded payment form is checked; if paymentForm is null, both the integration
            // check and the active check are skipped.
            if (this.cart.paymentFormId > 0) {
                PaymentMethod method = this.cart.paymentForm;
                if (method != null) {
                    if (!method.isPersisted()) {
                        PdfShareUtils.showMessage(this, getString(R.string.forma_de_cobran_a_n_o_est_integrada));
                        return true;
                    }

                    if (!this.cart.paymentForm.isEnabled()) {
                        PdfShareUtils.showMessage(this, getString(R.string.forma_de_cobran_a_est_inativo));
                        return true;
                    }
                }
            }
            // Items hold the payment conditions, and at least one is required.
            if (this.cart.items.isEmpty()) {
                PdfShareUtils.showMessage(this, VMApp.currentApp.getString(R.string.condicao_de_pagto_invalida));
                return true;
            }

            if (this.rbAnonimo.isChecked()) {
                // Only name, phone or email count here; address, tax id or captcha alone do not
                // pass this check.
                if (!this.chkLoginNome.isChecked() && !this.chkLoginTelefone.isChecked() && !this.chkLoginEmail.isChecked()) {
                    PdfShareUtils.showMessage(this, getString(R.string.nome_telefone_ou_email_deve_ser_selecionado));
                    return true;
                }
            }

            if (this.rbCliente.isChecked()) {
                if (this.cart.companyId == 0) {
                    PdfShareUtils.showMessage(this, getString(R.string.cliente_deve_ser_informado));
                    return true;
                }

                // Like the payment form, a customer that is not loaded skips the integration and
                // active checks.
                if (this.cart.companyId > 0) {
                    Company company = this.cart.customer;
                    if (company != null && !company.hasIdWeb()) {
                        PdfShareUtils.showMessage(this, getString(R.string.cliente_n_o_est_integrado));
                        return true;
                    }
                    if (this.cart.customer != null && !this.cart.customer.isActive()) {
                        PdfShareUtils.showMessage(this, getString(R.string.cliente_est_inativo));
                        return true;
                    }
                }
            }

            if (this.rbTabPreco.isChecked()) {
                if (this.cart.priceTableId == 0) {
                    PdfShareUtils.showMessage(this, getString(R.string.tabela_de_pre_os_deve_ser_informada));
                    return true;
                }

                if (this.cart.priceTableId > 0) {
                    PriceTable table = this.cart.priceTable;
                    // A null or synced table goes on to the active check, and an unsynced one is
                    // rejected as not integrated. For example, a loaded, synced but disabled table
                    // shows the inactive message, while a null table passes.
                    if (table == null || table.isSynced()) {
                        if (this.cart.priceTable != null && !this.cart.priceTable.isEnabled()) {
                            PdfShareUtils.showMessage(this, getString(R.string.tabela_de_pre_os_inativa));
                            return true;
                        }
                    } else {
                        PdfShareUtils.showMessage(this, getString(R.string.tabela_de_pre_os_n_o_est_integrada));
                        return true;
                    }
                }
            }

            // The login type follows only companyId: "A" when it is 0, otherwise "E".
            this.cart.loginType = this.cart.companyId == 0 ? "A" : "E";
            // Captured before Cart.save, so the sync action below reflects whether the cart was
            // new when saving began.
            boolean isNewCart = this.cart.cartId == 0;
            if (isNewCart) {
                // Only a new cart gets order -1 and a fresh random shopId; existing carts keep
                // theirs.
                this.cart.order = -1;
                this.cart.shopId = PdfShareUtils.randomUuid();
            }

            // Runs after validation, so choosing all products clears any leftover table id before
            // saving.
            if (this.rbProdutosTodos.isChecked()) {
                this.cart.priceTableId = 0;
            }

            // Joins local condition ids with commas and no spaces; conditions with ids 3 and 7
            // give "3,7".
            ArrayList<PaymentTerms> paymentConditions = this.cart.items;
            ArrayList<String> convValues = new ArrayList<>();
            for (PaymentTerms pc : paymentConditions) {
                convValues.add(String.valueOf(pc.id));
            }
            this.cart.paymentConditions = TextUtils.join(",", convValues);

            // Uses the same list in the same order, so each remote id sits at the same position as
            // its local id above.
            ArrayList<PaymentTerms> webPaymentConditions = this.cart.items;
            ArrayList<String> webValues = new ArrayList<>();
            for (PaymentTerms pc : webPaymentConditions) {
                webValues.add(String.valueOf(pc.remoteId));
            }
            this.cart.webPaymentConditions = TextUtils.join(",", webValues);

            this.cart.userId = CompanyProfile.current().userId;
            this.cart.loginName = this.chkLoginNome.isChecked() ? "S" : "N";
            this.cart.loginPhone = this.chkLoginTelefone.isChecked() ? "S" : "N";
            this.cart.loginEmail = this.chkLoginEmail.isChecked() ? "S" : "N";
            this.cart.loginAddress = this.chkLoginEnder.isChecked() ? "S" : "N";
            this.cart.loginTaxId = this.chkLoginCnpjCpf.isChecked() ? "S" : "N";
            this.cart.loginCaptcha = this.chkLoginCaptcha.isChecked() ? "S" : "N";

            // "S" only when the greater-than-zero option is checked; the all-stock option gives
            // "N".
            this.cart.hasStock = this.rbComEstoqueSomenteMaiorZero.isChecked() ? "S" : "N";
            this.cart.showStock = this.rbExibirEstoqueSim.isChecked() ? "S" : "N";
            this.cart.controlStock = this.rbControlarEstoqueVerificar.isChecked() ? "S" : "N";

            // Gives "D" for description order, else "N" for numeric code, else "T", so "T" is also
            // stored when none of the three is checked.
            this.cart.orderOption = rbOpcOrdemDsMat.isChecked() ? "D" : rbOpcOrdemCodNum.isChecked() ? "N" : "T";

            // Any exception from saving is wrapped unchecked and thrown out of the menu handler,
            // so no message is shown and the result is not set.
            try {
                Cart.save(this.cart);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            Intent result = new Intent();
            // The sync action is "CAD" for a new cart and "UPD" for an existing one, and its
            // return value becomes the "_id" result extra.
            result.putExtra("_id", EntitySync.saveCart(cart, isNewCart ? "CAD" : "UPD"));
            setResult(RESULT_OK, result);
            finish();
            return true;
        }
        // Home finishes the activity but does not return here, so the superclass handler still
        // runs.
        if (obj.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(obj);
    }

    /**
     * A true flag means anonymous mode.
     */
    public final void setFieldsEnabled(boolean flag) {
        // The customer label can be clicked only in customer mode and only for a cart not yet
        // saved (cartId 0).
        this.txtCliente.setEnabled(!flag && cart.cartId == 0);

        // Anonymous mode clears the customer id on the cart field.
        if (flag) {
            cart.companyId = 0;
        }
        // The six login checkboxes can be changed only in anonymous mode.
        this.chkLoginNome.setEnabled(flag);
        this.chkLoginTelefone.setEnabled(flag);
        this.chkLoginEmail.setEnabled(flag);
        this.chkLoginEnder.setEnabled(flag);
        this.chkLoginCnpjCpf.setEnabled(flag);
        this.chkLoginCaptcha.setEnabled(flag);
    }

    /**
     * Reads come from the parameter, while setFieldsEnabled and the price-table reset write to the
     * cart field.
     */
    public final void populateFields(Cart cart) {
        // Once a cart has an id, the customer type can no longer be switched.
        this.rbAnonimo.setEnabled(cart.cartId == 0);
        this.rbCliente.setEnabled(cart.cartId == 0);
        this.edtDesc.setText(cart.cartDescription);
        // A cart with no company is shown as anonymous, and the other radio button is set to the
        // opposite state.
        this.rbAnonimo.setChecked(cart.companyId == 0L);
        this.rbCliente.setChecked(!this.rbAnonimo.isChecked());

        this.rbProdutosTodos.setChecked(cart.priceTableId == 0L);
        this.rbTabPreco.setChecked(!this.rbProdutosTodos.isChecked());
        // Passes true for anonymous carts, which also resets the cart field's companyId to 0.
        setFieldsEnabled(cart.companyId == 0L);

        boolean isChecked = this.rbProdutosTodos.isChecked();
        TextView txtT = this.txtTabPreco;
        boolean todosChecked = false;
        // The price-table label can be clicked only when a specific table is selected.
        txtT.setEnabled(!isChecked);
        if (isChecked) {
            this.cart.priceTableId = 0L;
        }

        // Shows the "none" string when there is no company; otherwise shows the reference, a space
        // and the upper-cased name, for example "12 AB". A missing customer object is replaced by
        // a new empty Company.
        this.txtCliente.setText(
                cart.companyId == 0
                        ? VMApp.currentApp.getString(R.string.nenhum)
                        : StringUtils.concat(
                        (cart.customer == null ? new Company() : cart.customer).sidEmpresa,
                        " ",
                        (cart.customer == null ? new Company() : cart.customer).razaoOrFantasia().toUpperCase()
                )
        );

        this.txtTabPreco.setText(
                cart.priceTableId == 0
                        ? VMApp.currentApp.getString(R.string.nenhum)
                        : StringUtils.concat(
                        (cart.priceTable == null ? new PriceTable() : cart.priceTable).reference,
                        " ",
                        (cart.priceTable == null ? new PriceTable() : cart.priceTable).tableName.toUpperCase()
                )
        );

        // Built the same way as the customer and price-table labels, from the payment form's
        // reference and upper-cased label.
        this.txtCobrancaCliente.setText(
                cart.paymentFormId == 0
                        ? VMApp.currentApp.getString(R.string.nenhum)
                        : StringUtils.concat(
                        (cart.paymentForm == null ? new PaymentMethod() : cart.paymentForm).reference,
                        " ",
                        (cart.paymentForm == null ? new PaymentMethod() : cart.paymentForm).label.toUpperCase()
                )
        );

        ArrayList<PaymentTerms> conditions = cart.items;
        String pagtoText;
        // An empty condition list shows "none"; otherwise the names are joined with commas and no
        // spaces, so "A" and "B" give "A,B".
        if (conditions.isEmpty()) {
            pagtoText = VMApp.currentApp.getString(R.string.nenhum);
        } else {
            ArrayList<String> names = new ArrayList<>();
            for (PaymentTerms condition : conditions) {
                names.add(condition.name);
            }
            pagtoText = TextUtils.join(",", names);
        }
        this.txtPagtoCliente.setText(pagtoText);

        // These calls are made on the cart's strings, so each login field must be non-null; the
        // stock fields below use "S".equals and accept null.
        this.chkLoginNome.setChecked(cart.loginName.equals("S"));
        this.chkLoginTelefone.setChecked(cart.loginPhone.equals("S"));
        this.chkLoginEmail.setChecked(cart.loginEmail.equals("S"));
        this.chkLoginEnder.setChecked(cart.loginAddress.equals("S"));
        this.chkLoginCnpjCpf.setChecked(cart.loginTaxId.equals("S"));
        this.chkLoginCaptcha.setChecked(cart.loginCaptcha.equals("S"));

        RadioButton radioButton = this.rbComEstoqueSomenteMaiorZero;
        radioButton.setChecked("S".equals(cart.hasStock));
        RadioButton radioBtnTodos = this.rbComEstoqueTodos;
        // The all-stock option is checked whenever hasStock is not "S", including when it is null.
        if (!radioButton.isChecked()) {
            todosChecked = true;
        }
        radioBtnTodos.setChecked(todosChecked);

        this.rbExibirEstoqueSim.setChecked("S".equals(cart.showStock));
        RadioButton rbExibirNao = this.rbExibirEstoqueNao;
        rbExibirNao.setChecked(!this.rbExibirEstoqueSim.isChecked());

        this.rbControlarEstoqueVerificar.setChecked("S".equals(cart.controlStock));
        this.rbControlarEstoqueNaoVerificar.setChecked(!this.rbControlarEstoqueVerificar.isChecked());

        // Each option is compared on its own, so any value other than "D", "N" or "T" leaves all
        // three unchecked.
        this.rbOpcOrdemDsMat.setChecked("D".equals(cart.orderOption));
        this.rbOpcOrdemCodNum.setChecked("N".equals(cart.orderOption));
        this.rbOpcOrdemCodTexto.setChecked("T".equals(cart.orderOption));
    }
}
