/*
 * Offers three ways to send invites by wiring the WhatsApp, e-mail and other-options buttons to
 * click listeners that each take this activity and a numeric action code.
 */
package com.lannotro.vendas;

import android.os.Bundle;
import android.view.View;

import app.ui3.ActivityClickListener;
import app.ui3.ClickDispatcher;

public class ConvitesEnvioActivity extends VMAppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convites_envio);
        View whatsApp = findViewById(R.id.btnWhatsApp);
        ActivityClickListener whatsListener = new ActivityClickListener(this, 1);
        whatsApp.setOnClickListener(whatsListener);
        View email = findViewById(R.id.btnEmail);
        // Unlike the other two buttons, e-mail uses a ClickDispatcher, which gets the activity
        // twice along with action code 12.
        ClickDispatcher mailListener = new ClickDispatcher(12, this, this);
        email.setOnClickListener(mailListener);
        View button = findViewById(R.id.btnOutrasOpc);
        button.setOnClickListener(new ActivityClickListener(this, 2));
    }
}
