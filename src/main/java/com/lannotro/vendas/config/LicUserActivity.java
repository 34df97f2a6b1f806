/*
 * Activity whose creation step only runs the AppCompatActivity setup; it sets no layout and shows
 * no views of its own.
 */
package com.lannotro.vendas.config;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.util.AppUtils;

public class LicUserActivity extends AppCompatActivity {

    @Override
    public final void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        int color = AppUtils.colorBlueLight;
    }
}
