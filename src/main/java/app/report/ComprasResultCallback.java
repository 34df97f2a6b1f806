/*
 * Bridges the purchase list screen to two kinds of events: the result of a launched activity, and
 * a choice made in one of its bottom sheets. Both paths end with the activity reloading its list.
 * The sheet path first turns the selection into an SQL condition and a readable label, then stores
 * them in the activity's filter chips under that sheet's key. The filter to build is chosen by
 * matching the sheet title against the activity's product, expiry and company keys.
 */
package app.report;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lannotro.vendas.drawer.HomeLstComprasActivity;

import app.util.SqlBuilder;
import app.util.ConditionList;
import app.ui3.BottomSheetHelper;
import app.ui3.DateRange;
import app.ui3.SelectedItems;
import app.ui3.SelectionList;
import app.ui3.SheetActionHandler;
import app.sql.SqlUtils;

public final class ComprasResultCallback implements ActivityResultCallback, SheetActionHandler {

    public final HomeLstComprasActivity activity;

    public ComprasResultCallback(HomeLstComprasActivity activity) {
        super();
    	this.activity = activity;
    }
    
    @Override
    public final void onActivityResult(Object result) {
        ActivityResult res = (ActivityResult) result;

    	HomeLstComprasActivity activity2 = this.activity;
    	
        int res2 = res.getResultCode();
        // -1 is the platform's RESULT_OK, so a cancelled child screen leaves the list as it is.
        if ( res2 == -1 ) {
        	activity2.reloadList();
        }
    }
    
    @Override
    public final void onSheetAction(BottomSheetHelper helper, Object selection,
                                    BottomSheetDialog dialog) {
    	BottomSheetHelper sheet = helper;
    	
    	HomeLstComprasActivity activity2 = this.activity;
    	
        String str = sheet.title;
        String str2 = activity2.productKey;
        // Each branch casts selection to the type its own sheet produces, so a title that matches
        // a key but arrives with another selection type throws a ClassCastException.
        if ( str2.equals(str) ) {
            SelectedItems selected = (SelectedItems) selection;
            String idlist = selected.buildIdList();
            String qry = SqlBuilder.inClause("prod.idmaterial in (", idlist, ")");
            String name = selected.buildNameList();
            String descr = "Produto " + name;
            activity2.filterChips.applyFilter(activity2.productKey, qry, descr);
        }

        String str3 = sheet.title;
        String str4 = activity2.expiryKey;
        if ( str4.equals(str3) ) {
            DateRange dates = (DateRange) selection;
            String str5 = dates.start.format("yyyy-MM-dd");
            String str6 = dates.end.format("yyyy-MM-dd");
            // Both bounds and the stored date go through strftime('%s'), so the comparison is in
            // epoch seconds. substr keeps only the first ten characters of dt_emissao, the
            // yyyy-MM-dd part, so a trailing time cannot push a date on the end day past the end
            // bound.
            String str7 = SqlUtils.join(" strftime('%s', substr(doc.dt_emissao,1,10)) "
                    + "between strftime('%s','", str5, "') "
                    + "and strftime('%s','", str6, "')");
            String strA = dates.start.format();
            String strB = dates.end.format();
            String descr = ConditionList.describe("Validade ", strA, " ", strB);
            activity2.filterChips.applyFilter(activity2.expiryKey, str7, descr);
        }

        String str8 = sheet.title;
        String str9 = activity2.companyKey;
        if ( str9.equals(str8) ) {
            SelectionList companies = (SelectionList) selection;
            String idlist = companies.joinedIds();
            String qry = SqlBuilder.inClause("doc.idempresa in (", idlist, ")");
            String descr = "Fornecedor " + companies.joinedNames();
            activity2.filterChips.applyFilter(activity2.companyKey, qry, descr);
        }

    	// This runs whether or not any key matched, so a sheet with an unknown title still reloads
    	// the list and closes the dialog.
    	activity2.reloadList();
		dialog.dismiss();
    }
}
