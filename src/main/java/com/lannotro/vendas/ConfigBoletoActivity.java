/*
 * Stores a boleto token typed on this screen into a payment method of the current user. On save
 * the token must be non-empty. The user's typed payment methods are then queried and loaded, and
 * their count decides the outcome: none creates a new BOLETO ONLINE method, one receives the
 * token, and more saves nothing. Outcomes are reported with PdfShareUtils messages or an error on
 * the input field.
 */
package com.lannotro.vendas;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.PaymentMethod;

import app.ui2.PdfShareUtils;

import app.util.ConditionList;

import java.util.ArrayList;
import java.util.List;

public class ConfigBoletoActivity extends VMAppCompatActivity {

    public EditText tokenInput;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.config_boleto_activity);
        tokenInput = findViewById(R.id.edt_token);
    }

    public void clickSalvar(View view) {
        String token = ConditionList.readText(tokenInput);
        // An empty token marks the field with an error and stops before any database access.
        if (token.equals("")) {
            tokenInput.setError("Token inválido");
            tokenInput.requestFocus();
            return;
        }
        PaymentMethod fc = null;
        DatabaseHelper db = DatabaseHelper.getInstance(this);
        SQLiteDatabase database = db.getReadableDatabase();
        List<PaymentMethod> formacobrancas = new ArrayList<>();
        // Matches every method of this user whose tipo is neither null nor empty, ordered by
        // ds_cob; each id found is then loaded in full with loadPaymentMethod.
        Cursor cursor = database.query("formas_cobrancas",
                new String[]{"idcobranca"},
                "idusuario=? and ifnull(tipo, '') <> ''",
                new String[]{String.valueOf(db.userId)},
                null, null,
                "ds_cob", null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    formacobrancas.add(db.loadPaymentMethod(cursor.getInt(cursor.getColumnIndex("idcobranca"))));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        // With no match a new method is built with id 0; its owner comes from
        // CompanyProfile.current().userId, while the query filtered on db.userId.
        if (formacobrancas.size() == 0) {
            fc = new PaymentMethod();
            fc.paymentId = 0;
            fc.label = "BOLETO ONLINE";
            int blueColor = PdfShareUtils.blueColor;
            fc.idUsuario = String.valueOf(CompanyProfile.current().userId);
            fc.sigla = "BOLBAN";
            fc.kind = "B";
            fc.bolletoToken = token;
            fc.selected = "S";
        }

        // Exactly one match receives the token. With two or more, fc stays null, nothing is
        // saved and a message is shown.
        if (formacobrancas.size() == 1) {
            fc = formacobrancas.get(0);
            fc.bolletoToken = token;
        }
        if (fc == null) {
            PdfShareUtils.showMessage(this, "Existe mais de uma forma de cobrança do tipo boleto. O token não foi salvo.");
            return;
        }
        // Saves either the newly built method or the single updated one.
        db.saveFormaCobranca(fc);
        PdfShareUtils.showMessage(this, "Pronto! ao gerar o título deve utiliar a forma de cobrança '" + fc.label.toUpperCase() + "'.");

    }
}
