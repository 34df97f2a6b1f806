/*
 * Shows the registration form. The register button and the terms and privacy links each get a
 * RegisterClickListener, told apart by codes 0, 1 and 2; the terms and privacy listeners are also
 * held in public fields. When the launching intent carries extras, they prefill the email and both
 * password boxes.
 */
package com.lannotro.registro;

import android.os.BaseBundle;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import app.auth.listeners.RegisterClickListener;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMAppCompatActivity;
import com.lannotro.vendas.dlg.CustomEditText;

public class RegisterActivity extends VMAppCompatActivity {
    public TextView usernameField;
    public CustomEditText passwordField;
    public CustomEditText confirmField;
    public CheckBox termsCheckBox;
    /**
     * Created during field initialization, before onCreate runs, so they hold the activity before
     * any of its views exist.
     */
    public final RegisterClickListener termsListener = new RegisterClickListener(this, 1);
    public final RegisterClickListener privacyListener = new RegisterClickListener(this, 2);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_register);

        usernameField = findViewById(R.id.txt_login_vmuser);
        passwordField = findViewById(R.id.txt_login_password);
        confirmField = findViewById(R.id.txt_login_password_confirm);
        View button1 = findViewById(R.id.btn_register);
        View button2 = findViewById(R.id.txt_termos_uso);
        View button3 = findViewById(R.id.txt_politica_priv);
        
        // The terms checkbox is only looked up here; it gets no listener in this class.
        termsCheckBox = findViewById(R.id.chk_concordar);

        // With no extras the fields keep their layout contents, and a missing key gives an empty
        // string.
        BaseBundle intent = this.getIntent().getExtras();
        if (intent != null) {
            this.usernameField.setText(intent.getString("email", ""));
            // The same "nro_licenca" value fills both password boxes, so a prefilled form starts
            // with matching entries.
            this.passwordField.setText(intent.getString("nro_licenca", ""));
            this.confirmField.setText(intent.getString("nro_licenca", ""));
        }

        button1.setOnClickListener(new RegisterClickListener(this, 0));
        button2.setOnClickListener(this.termsListener);
        button3.setOnClickListener(this.privacyListener);
    }
}
