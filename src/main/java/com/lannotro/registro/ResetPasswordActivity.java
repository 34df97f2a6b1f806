/*
 * Shows the password reset screen for an email passed in the launching intent. The email is
 * inserted into a notice string from resources, then passed with PdfShareUtils.yellowColor to
 * PdfShareUtils.highlightMatches, and the returned text becomes the notice. The send button gets
 * an ActionClickListener3 with code 27.
 */
package com.lannotro.registro;

import android.os.BaseBundle;
import android.os.Bundle;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import app.ui2.PdfShareUtils;
import app.ui3.ActionClickListener3;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;

public class ResetPasswordActivity extends VMAppCompatActivity {
    /**
     * Stays empty when the intent has no extras or no "email" key; the notice is then formatted
     * and matched against an empty string.
     */
    public String email = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password_registro);

        BaseBundle extras = getIntent().getExtras();

        if(extras != null && extras.containsKey("email"))
            this.email = extras.getString("email", "");

        View btnSend = findViewById(R.id.btn_send);
        btnSend.setOnClickListener(new ActionClickListener3(this,
                27));

        TextView tvNotice = findViewById(R.id.tv_reset_notice);
        String text1 = VMApp.currentApp
                .getString(R.string.activity_reset_password_registro_tv_reset_notice_text);
        // The resource string is used as a format pattern, and the email is the only argument
        // passed to it.
        String noticeText = String.format(
                text1,
                this.email
        );
        int color = PdfShareUtils.yellowColor;
        CharSequence highlightedText = PdfShareUtils.highlightMatches(
                color, noticeText, this.email
        );
        tvNotice.setText(highlightedText);

        findViewById(R.id.ll_show_msg);
    }
}
