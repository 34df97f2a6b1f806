/*
 * Saves the price table edited in a dialog when the dialog button is pressed. It copies the dialog
 * fields into the target PriceTable, writes the table to the local database and queues its sync.
 * The type spinner drives both the sign of the percent adjustment and the one-letter table type.
 * Whether the sync job counts as an insert or an update is decided from the table id before the
 * save.
 */
package app.report;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

import com.lannotro.vendas.drawer.HomeLstTabPrecosActivity;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.EntitySync;
import app.db.PriceTable;
import app.util.SqlBuilder;
import app.sync2.SalesUris;

public final class PrecoSaveClickListener implements DialogInterface.OnClickListener {

	public final Activity activity;

	public final EditText codeField;

    public final PriceTable target;

	public final Spinner typeSpinner;

	public final EditText valueField;

    public final EditText nameField;

    public PrecoSaveClickListener(EditText nameField, Spinner typeSpinner, 
    		PriceTable target, EditText valueField, EditText codeField, 
    		HomeLstTabPrecosActivity activity) {
        super();
        this.nameField = nameField;
        this.typeSpinner = typeSpinner;
        this.target = target;
        this.valueField = valueField;
        this.codeField = codeField;
        this.activity = activity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    	double value = SqlBuilder.readDouble(this.nameField);
    	long userId = CompanyProfile.current().userId;
    	Spinner spinner = this.typeSpinner;
        int selected = spinner.getSelectedItemPosition();
    	// Position 0 keeps the number positive, and every other position negates it.
    	int sign = (selected == 0) ? 1 : -1;
    	String str = this.valueField.getText().toString();
    	PriceTable tab = this.target;
    	tab.tableName = str;
    	spinner = this.typeSpinner;
    	selected = spinner.getSelectedItemPosition();
        // Example: position 1 gives type "D" with sign -1, so an entry of 10 is stored as
        // percentAdjust -10. Position 2 gives "P", which is also negative.
        String flag = (selected == 0) ? "A" : ( (selected == 1) ? "D" : "P" );
        tab.tableType = flag;
        String str2 = this.codeField.getText().toString();
        tab.reference = str2;
        double adj = value * sign;
        tab.percentAdjust = adj;
        tab.serverId = userId;

        Activity activity = this.activity;
        DatabaseHelper helper = 
        		DatabaseHelper.getInstance(activity);
        long idtab = tab.tableId;
        // Read before savePriceTable: an id of 0 picks "CAD" rather than "UPD" for the sync job
        // below.
        boolean isNew = (idtab != 0L) ? false : true;
        helper.savePriceTable(tab);

        SyncJobList list = SyncJobList.createJobList();
        list.addId(EntitySync.savePriceTable(tab, isNew ? "CAD" : "UPD"));
        list.enqueueIfPending();
        
        // Read after the save, so the sync call gets the id the table holds once stored.
        long tabid = tab.tableId;
        SalesUris.syncTabPrecos(tabid);

        dialog.dismiss();
    }
}
