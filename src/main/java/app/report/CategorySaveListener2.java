/*
 * Saves a category from its dialog. The two text fields are copied into the category, and a blank
 * description stops with a message. Otherwise the category is saved, sent for sync, and the
 * categories URI is notified with its id. The isNew flag only picks the sync operation code: "CAD"
 * for a new category and "UPD" for an existing one.
 */
package app.report;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.widget.EditText;

import app.db.Category2;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.EntitySync;
import app.sync2.SalesUris;
import app.ui2.PdfShareUtils;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeLstCategoriasActivity;
import app.util.ConditionList;

public final class CategorySaveListener2
		implements DialogInterface.OnClickListener
{

	public final HomeLstCategoriasActivity activity;
	public final Category2 category;
	public final EditText nameInput;
	public final EditText codeInput;
	public final Activity context;
	public final DatabaseHelper dbHelper;
	public final boolean isNew;

	public CategorySaveListener2(
			HomeLstCategoriasActivity activity,
			Category2 category,
			EditText nameInput,
			EditText codeInput,
			Activity context,
			DatabaseHelper dbHelper,
			boolean isNew)
	{
		this.activity = activity;
		this.category = category;
		this.nameInput = nameInput;
		this.codeInput = codeInput;
		this.context = context;
		this.dbHelper = dbHelper;
		this.isNew = isNew;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		category.reference = nameInput.getText().toString();
		category.description = codeInput.getText().toString();
        // The current profile's user id and both text fields are written before the check below,
        // so a rejected save still leaves the category object changed in memory.
        category.flags = CompanyProfile.current().userId;
		if (category.description.trim().isEmpty())
		{
			String msg = activity.getString(R.string.categoria_invalida);
			PdfShareUtils.showMessage(context, msg);
			return;
		}

		Category2.save(category);

		SyncJobList observer = SyncJobList.createJobList();
		final SQLiteDatabase dbWrite = dbHelper.getWritableDatabase();


		long syncResult = EntitySync.sendCategory(
				dbWrite,
				category,
				isNew ? "CAD" : "UPD"
		);

		// The id returned by sendCategory goes into a fresh job list, and enqueueIfPending then
		// decides whether any work is queued.
		observer.addId(syncResult);
		observer.enqueueIfPending();

		Uri contentUri = SalesUris.baseUri;
		ContentResolver resolver = VMApp.currentApp.getApplicationContext().getContentResolver();
		Uri.Builder uriBuilder =
				SalesUris.categoriasUri.buildUpon();

		ConditionList.notifyChange(
				category.categoryId,
				uriBuilder,
				resolver,
				null
		);
	}
}
