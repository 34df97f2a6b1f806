/*
 * Shows the item rows of one order in a ListView. onCreate reads the order id from the "idpedido"
 * extra, using 0 when the extras or the key are absent, and starts a TaskRunner on a new thread
 * with that id.
 */
package com.lannotro.vendas.drawer;

import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.ListView;

import app.adapter.RowAdapter2;

import app.report.TaskRunner;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMAppCompatActivity;

public class HomeComercialDetActivity extends VMAppCompatActivity {

	public RowAdapter2 itemAdapter;
	
    @Override
	public final void onConfigurationChanged(Configuration p1) {
		super.onConfigurationChanged(p1);
    }
	
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_comercial_det_activity);
        Bundle param = getIntent().getExtras(); 
        long id = 0;
        if (param != null)
        	if (param.containsKey("idpedido"))
        		id = param.getLong("idpedido", 0);

        // The adapter is assigned before the thread starts, so itemAdapter is already set when the
        // task begins. It is bound to the list right afterwards.
        itemAdapter = new RowAdapter2(this, 15);
        new Thread(new TaskRunner(this, id, 2)).start();
        
        ListView lv = (ListView)this.findViewById(R.id.lvNotaItens);
        lv.setAdapter(itemAdapter);        
    }
}
