/*
 * Duplicates a set of image records for the product being edited. onValue loads the image rows
 * matching lastTime, saves a reset copy of each under the edit screen's product, makes copies of
 * type "P" the product's default image, copies the files on disk, and then shows a success toast.
 * onValue needs an instance built with the listener-and-database constructor, because it casts
 * prefs to BloquearListener and db to DatabaseHelper.
 */
package app.report;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import app.adapter.ValueCallback;
import app.db.DatabaseHelper;
import app.db.Product3;
import app.ui2.PdfShareUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.drawer.HomeProdutoEdicaoActivity;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

public final class FileCopyTask implements ValueCallback
{
	/**
	 * Key passed to getImagesByMaterial to choose which image rows are copied.
	 */
	public long lastTime = 0;
	public final Object prefs;
	public final Object db;

	public FileCopyTask(BloquearListener listener, DatabaseHelper db, long time)
	{
		this.prefs = listener;
		this.db = db;
		this.lastTime = time;
	}
	
	public FileCopyTask(Context ctx)
	{
		// This constructor fills the two Object fields with a SharedPreferences named
		// "reward_throttle" and an empty HashMap instead.
		prefs = ctx.getSharedPreferences("reward_throttle", Context.MODE_PRIVATE);
		db = new HashMap();
	}

	@Override
	public void onValue(Object data)
	{	DatabaseHelper db2 = (DatabaseHelper) this.db;
		for (Iterator iterator = db2.getImagesByMaterial(lastTime).iterator(); iterator.hasNext();) {
			Product3 arquivo = (Product3) iterator.next();
			Product3 arquivo2 = new Product3();
			arquivo2.title = arquivo.title;
			arquivo2.summary = arquivo.summary;
			arquivo2.fileName = arquivo.fileName;			
			arquivo2.createdAt = arquivo.createdAt;
			arquivo2.updatedAt = arquivo.updatedAt;
			arquivo2.type = arquivo.type;
            // The copy is attached to the product held by the edit screen stored in the listener's
            // target.
            arquivo2.timestamp = ((HomeProdutoEdicaoActivity)((BloquearListener) prefs).target).product.productId;
			// Position and sync fields are cleared so the copy is saved as a fresh record rather
			// than a duplicate of the original's sync state.
			arquivo2.rowIndex = 0;
			arquivo2.columnIndex = "0";
			arquivo2.syncCode = "";
			arquivo2.revision = "";
            db2.saveImage(arquivo2);
			if ("P".equals(arquivo2.type))
			{
                db2.updateProductDefaultImage(arquivo2);
			}
			try
			{
                // A failed file copy is printed and the loop moves on, so the database row can
                // exist without its file.
                PdfShareUtils.copyFile(new File(Product3.productPath(arquivo.productId)), new File(Product3.productPath(arquivo2.productId)));
                PdfShareUtils.copyFile(new File(arquivo.getMediaPath()), new File(arquivo2.getMediaPath()));
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		Activity activity = (Activity) ((BloquearListener) prefs).payload;
		// The toast appears even if some file copies failed.
		Toast.makeText(activity, activity.getString(R.string.processo_finalizado_com_sucesso), Toast.LENGTH_LONG).show();
	}
}
