/*
 * Small screen whose only action is the manual file button, handled by ClickHandler. onCreate
 * inflates the layout, enables up navigation, installs a back-press callback and registers an
 * activity-result launcher.
 */
package com.lannotro.backup.google;

import android.os.Bundle;
import android.widget.Button;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.n0_2;

import app.adapter.ClickHandler;

import app.report.ActivityCallbackDispatcher;
import app.report.BackPressFinisher;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMAppCompatActivity;

public class ImportCatalogoActivity extends VMAppCompatActivity {

    public ActivityResultLauncher resultLauncher;
    public static final int NO_FLAGS = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // expande o layout e infla os componentes graficos em memoria
        setContentView(R.layout.import_catalogo_activity);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        BackPressFinisher callback = new BackPressFinisher(this, 9);
        getOnBackPressedDispatcher().addCallback(this, callback);

        ((Button) findViewById(R.id.btnRestoreArqManual)).setOnClickListener(new ClickHandler(this, 10));

        // Registered in onCreate, before STARTED, as registerForActivityResult requires; the
        // dispatcher's selector 24 sets this screen's result handling apart.
        resultLauncher = registerForActivityResult(new n0_2(4), new ActivityCallbackDispatcher(this, 24));
    }
}
