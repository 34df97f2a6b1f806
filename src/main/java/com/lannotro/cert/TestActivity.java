/*
 * Activity that shows the activity_test layout when created.
 */
package com.lannotro.cert;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.lannotro.vendas.R;

public class TestActivity extends AppCompatActivity {

    /**
     * Declared final, so subclasses cannot replace this setup.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Android requires the superclass call, or it throws SuperNotCalledException.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
    }

    public void clickListener(View v) {

    }
}
