/*
 * Shows the login screen. It wires the password show/hide views and the forgot-password, login and
 * register views to LoginClickListener instances, each told apart by an integer code. When a
 * License instance exists, it prefills the username and password from it. The environment label's
 * text comes from ApiClient.environmentNames, indexed by the stored "#tmp_ambiente" preference,
 * but the label itself is hidden. isValidPassword is a static check, and togglePasswordVisibility
 * switches the password field between masked and plain text, with passwordVisible recording the
 * current state.
 */
package com.lannotro.registro;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.auth.listeners.LoginClickListener;
import app.db.License;
import app.report.BackPressFinisher;
import app.sync2.ApiClient;
import app.ui2.PdfShareUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMAppCompatActivity;
import com.lannotro.vendas.dlg.CustomEditText;

public class Login2Activity extends VMAppCompatActivity {
    public static final int initialValue = 0;
    /**
     * REQUEST_CODE is 0, taken through initialValue.
     */
    public static final int REQUEST_CODE = initialValue;
    public EditText usernameField;
    public CustomEditText passwordField;
    /**
     * False while the field is masked. togglePasswordVisibility reads it to pick the next
     * transformation, then inverts it.
     */
    public boolean passwordVisible = false;
    public boolean launchedWithAction = false;

    // At least 6 characters, made only of letters and digits
    public static boolean isValidPassword(String pas) {
        // Throws NullPointerException on null. Both patterns also strip '*', so asterisks count as
        // allowed: "abc*12" has length 6, leaves "" and passes, while "abc-12" leaves "-" and
        // fails.
        int length = pas.length();
        if(length < 6) return false;
        pas = pas.replaceAll("[*a-zA-Z]", "");
        pas = pas.replaceAll("[*0-9]", "");
        // Whatever survives both removals is a character outside the allowed set, so only an empty
        // remainder means valid.
        length = pas.length();
        return length == 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_registro);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        BackPressFinisher cb = new BackPressFinisher(this, 14);
        getOnBackPressedDispatcher().addCallback(this, cb);
        if (getWindow() != null) {
            getWindow().setSoftInputMode(3);
        }
        // Records whether the screen was opened by an intent that carries an action.
        launchedWithAction = getIntent().getAction() != null;

        TextView tvAmbiente = findViewById(R.id.txt_ambiente);
        usernameField = findViewById(R.id.txt_login_vmuser);
        passwordField = findViewById(R.id.txt_login_password);
        View passwordToggle = findViewById(R.id.img_show_hide_password);
        View passwordToggleText = findViewById(R.id.txt_show_hide_password);
        View forgotPassword = findViewById(R.id.txt_login_forgot_password);
        View loginButton = findViewById(R.id.btn_login);
        TextView registerLink = findViewById(R.id.txt_register);

        passwordToggle.setOnClickListener(new LoginClickListener(this, 0));
        passwordToggleText.setOnClickListener(new LoginClickListener(this, 1));

        int mode = PdfShareUtils.mode;
        tvAmbiente.setVisibility(View.GONE);
        String[] environmentNames = ApiClient.environmentNames;
        int environmentIndex;
        // A missing preference uses the default "1", and a value that is not numeric falls back to
        // index 1.
        try {
            environmentIndex = Integer.parseInt(PdfShareUtils.getPreferenceWithDefault("#tmp_ambiente", "1"));
        } catch (Exception e) {
            environmentIndex = Integer.parseInt("1");
        }
        // The index must lie within environmentNames; the catch above covers parse failures only,
        // not out-of-range numbers.
        tvAmbiente.setText(environmentNames[environmentIndex]);

        forgotPassword.setOnClickListener(new LoginClickListener(this, 2));
        loginButton.setOnClickListener(new LoginClickListener(this, 3));
        registerLink.setOnClickListener(new LoginClickListener(this, 4));

        // Prefills only when a license exists: its extra field goes to the username and its
        // lockState to the password.
        License session = License.getInstance();
        if (session != null) {
            usernameField.setText(session.extra);
            passwordField.setText(session.lockState);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen, but the item still goes to super, and super's result is
        // returned.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }

        return super.onOptionsItemSelected(item);
    }

    public static void togglePasswordVisibility(Login2Activity activity) {
        if (activity.passwordVisible) {
            activity.passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            activity.passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        // After the switch the cursor is moved to the end of the current text, so typing continues
        // after the last character.
        int length = activity.passwordField.getText().length();
        activity.passwordField.setSelection(length);
        // The flag is flipped last, so the branch above acts on the state from before the tap:
        // visible becomes masked, hidden becomes plain.
        activity.passwordVisible = !activity.passwordVisible;
    }
}
