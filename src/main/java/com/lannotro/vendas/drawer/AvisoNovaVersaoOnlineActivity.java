/*
 * Shows a static screen from its layout, with no logic of its own beyond setting the content view.
 */
package com.lannotro.vendas.drawer;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lannotro.vendas.R;

public class AvisoNovaVersaoOnlineActivity extends AppCompatActivity {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aviso_nova_versao_online);
		
	}

}
