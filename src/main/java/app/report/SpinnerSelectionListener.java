/*
 * Reacts to a document type chosen in a spinner on either the company edit screen (index 0) or the
 * user edit screen (any other index). For each screen a boolean on the activity gates the
 * reaction. While it is false, an event only sets it to true. Once it is true, choosing a type
 * with flag 2 opens a dialog, and each screen passes the dialog its own callback.
 */
package app.report;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.lannotro.vendas.VMAppCompatActivity;
import com.lannotro.vendas.drawer.HomeEmpresaEdicaoActivity;
import com.lannotro.vendas.drawer.HomeUsuarioEdicaoActivity;

import app.db.DocumentType;
import app.ui.SimpleTextAdapter;

public final class SpinnerSelectionListener implements 
AdapterView.OnItemSelectedListener {

    public final VMAppCompatActivity activity;

    public final SimpleTextAdapter callback;

    /**
     * The index picks the screen and so the cast applied to activity. A mismatch throws
     * ClassCastException.
     */
    public final int index;

    public SpinnerSelectionListener(VMAppCompatActivity activity, 
    		SimpleTextAdapter callback, int index) {
        super();
        this.index = index;
    	this.activity = activity;
        this.callback = callback;
       
    }
    
    private final void onFirstSelection(AdapterView view) {
    	
    }

    private final void onSecondSelection(AdapterView view) {
    	
    }

    @Override
    public final void onItemSelected(AdapterView atv, View view, int pos, long id) {
    	switch(this.index) {
    	case 0:
	    	HomeEmpresaEdicaoActivity activity2 = (HomeEmpresaEdicaoActivity)this.activity;
	    	
	        boolean cons = activity2.flag;
	    	// While flag is false, this event only sets it to true. The dialog can appear only for
	    	// a selection made while flag is already true.
	    	if ( !cons ) {
	    		activity2.flag = true;
	    	} else {
		    	DocumentType type = (DocumentType) atv.getSelectedItem();
		    	// A null selection, or a type with any other flag value, leaves the screen
		    	// unchanged.
		    	if ( type != null && type.flag == 2 ) {
		    		((Dialog) new com.bumptech.glide.ScreenHolder(activity2, (app.adapter.CancelCallback) new ClickHandler(this, 12)).d).show();
		    	}
		    }
    		break;
    		
    	default:
	    	HomeUsuarioEdicaoActivity activity3 = (HomeUsuarioEdicaoActivity)this.activity;
	    	
	    	boolean cons3 = activity3.imageChanged;
	    	// This is the same gate as on the company screen, kept in imageChanged here.
	    	if ( !cons3 ) {
	    		activity3.imageChanged = true;
	    	} else {
		    	DocumentType type = (DocumentType) atv.getSelectedItem();
		    	if ( type != null && type.flag == 2 ) {
		    		((Dialog) new com.bumptech.glide.ScreenHolder(activity3, (app.adapter.CancelCallback) new MultiListener(this, 23)).d).show();
		    	}
		    }
    		
    	}
    }

    @Override
    public final void onNothingSelected(AdapterView view) {
    	
    }
}
