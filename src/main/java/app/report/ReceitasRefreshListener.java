/*
 * Refreshes the income and expense screen when a value arrives, ignoring the value itself. It
 * reloads the entries of the activity held in owner.target and reloads the default account group.
 * Mode 0 reloads the entries first, and any other mode reloads the group first.
 */
package app.report;

import com.lannotro.vendas.drawer.HomeReceitasDespesasActivity;

import app.adapter.ActionClickListener;
import app.adapter.ValueCallback;
import app.finan.handlers.AccountGroups;

public final class ReceitasRefreshListener implements ValueCallback {

    public final ActionClickListener owner;

    public final int mode;

    public ReceitasRefreshListener(ActionClickListener owner, int mode) {
        super();
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onValue(Object value) {

	    	switch(this.mode) {
	    		case 0:

                    ActionClickListener owner2 = this.owner;

                    // Precondition: owner.target must be a HomeReceitasDespesasActivity, otherwise
                    // the cast throws.
                    HomeReceitasDespesasActivity activity = (HomeReceitasDespesasActivity)owner2.target;
	    			activity.loadLancamentos();
	    			
				    AccountGroups.reloadDefaultGroup();
	    			break;
	    		
	    		default:

                    ActionClickListener owner3 = this.owner;
					AccountGroups.reloadDefaultGroup();

					HomeReceitasDespesasActivity activity2 = (HomeReceitasDespesasActivity)owner3.target;
	    			activity2.loadLancamentos();
	    	}
	    	
    }
}
