/*
 * Lists the current user's brands through a CursorLoader over SalesUris.marcasUri, filtered by
 * active flag and sorted by ordem. The options menu adds a brand, toggles inactive brands,
 * reorders them in a dialog or syncs. onCreate builds the row adapter and list, registers with
 * ReportConfig (undone in onDestroy) and starts loader 0. onCreateLoader builds the selection, and
 * onLoadFinished and onLoaderReset swap the cursor into the adapter. Toggling inactive reruns
 * loader 0, so onCreateLoader rebuilds the selection from showInactive. showMarcaDialog edits one
 * Brand, prefilling a generated reference for new ones, and hands the fields to
 * SaveMarcaClickListener.
 */
package com.lannotro.vendas.drawer;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ListItemClickHandlers;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.db.Brand;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.EventSink;
import app.db.ReportConfig;
import app.loader.LoaderManager2;
import app.loader.ReportFileProvider;
import app.sync2.SalesUris;
import app.util.ConditionList;
import app.report.DismissDialogListener;
import app.report.FinishOnBackCallback;
import app.report.ListItemClickListener2;
import app.report.MultiListener;
import app.report.SaveMarcaClickListener;
import app.util.SqlBuilder;
import app.ui.CursorRowAdapter4;
import app.ui2.Constants;
import app.ui2.SalesUtils;
import app.ui2.SyncDialog;
import app.ui3.DialogOkClickListener;
import app.ui3.MoveItemListener;
import app.ui4.MultiTypeListAdapter;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;

import java.util.ArrayList;

public class HomeLstMarcasActivity extends VMAppCompatActivity implements ReportFileProvider, EventSink
{
	/**
	 * Column order matters: action_ordenar reads column 0 as the brand id, and the "idmarca as
	 * _id" alias supplies the _id column Android cursor adapters expect.
	 */
	public static final String[] PROJECTION = new String[] {
			"idmarca", "ds_marca", "idusuario", "referencia", "ativo", "flag_sinc", "idmarca_web", "_rev_web", "cod_sinc",
			"idmarca as _id" };

	public CursorRowAdapter4 adapter;
	public ListView listView;
	/**
	 * false selects rows whose ativo is 'S'; true selects rows whose ativo is 'N', so only
	 * inactive brands are listed then.
	 */
	public boolean showInactive;
	public boolean pending;

	@Override
	public final void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		
		setContentView(R.layout.home_lst_marcas_activity);
		
		if (getSupportActionBar() != null)
		{
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		FinishOnBackCallback callback = new FinishOnBackCallback(this, 7);
		getOnBackPressedDispatcher().addCallback(this, callback);

		// Added with LISTENER_KEY and removed with the same key in onDestroy.
		ReportConfig.getInstance().addListener(this, ReportConfig.LISTENER_KEY);

		String[] fromFieldNames = new String[] {Constants.LABEL_COLUMN };

		// Starts with a null cursor; rows appear once the loader delivers one to onLoadFinished.
		adapter = new CursorRowAdapter4(this, R.layout.row_marca_simples, null, fromFieldNames, null, 0, 4);
		adapter.context = this;

		DatabaseHelper db = DatabaseHelper.getDefaultInstance();
		adapter.db = db;

		adapter.callback = new MultiListener(this, 5);
		listView = (ListView) findViewById(R.id.lvMarcas);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ListItemClickListener2(this, 5));

		// Loader id 0 is the same id reused when the inactive toggle reloads.
		LoaderManager2.getInstance(this).load(0, this);
	}

	@Override
	public final Loader onCreateLoader(int id, Bundle bundle)
	{
		// The single placeholder is bound below to the current profile's user id.
		ArrayList conditions = ConditionList.of("idusuario = ?");
		String flag = getActiveCondition();

		// getActiveCondition returns only "S" or "N", so this check always passes and a flag
		// clause is always added.
		if (flag.length() != 0)
		{
			// ifnull counts a null ativo as 'S', so rows without a flag count as active; with
			// showInactive false the clause reads (ifnull(ativo , 'S') = 'S').
			SqlBuilder.append("(ifnull(ativo , 'S') = '",
					flag, "')", conditions);
		}

		StringBuilder sb = new StringBuilder();
		// Conditions are joined with " and ", giving for example idusuario = ? and (ifnull(ativo ,
		// 'S') = 'S').
		String sql = SqlBuilder.join(" and ",
				conditions,
				sb,
				"\n");

		return new CursorLoader(this,
				SalesUris.marcasUri,
				PROJECTION, sql,
				new String[] {String.valueOf(CompanyProfile.current().userId) }, "ordem");
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu_lst_marcas, menu);

		MenuItem item = menu.findItem(R.id.action_sincronizar);
		
		if (item != null)
		{
			// The sync item is visible only when CompanyProfile.current().hasAttachments() is
			// true.
			item.setVisible(CompanyProfile.current().hasAttachments());
		}

		return true;
	}
	
	@Override
	public final void onDestroy()
	{
		// Unregistered before super.onDestroy so ReportConfig no longer holds this activity.
		ReportConfig.getInstance().removeListener(this, ReportConfig.LISTENER_KEY);
		super.onDestroy();
	}

	@Override
	public final void onLoadFinished(Loader loader, Object object)
	{
		Cursor cursor = (Cursor) object;
		adapter.swapCursor(cursor);
	}

	@Override
	public final void onLoaderReset(Loader loader)
	{
		// Drops the cursor when the loader resets so the adapter stops reading it.
		adapter.swapCursor(null);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				// Finishes and returns true without calling super.
				finish();
				return true;
			case R.id.action_add:
				// showMarcaDialog treats the brand as new when its idBrand is 0.
				showMarcaDialog(new Brand());
				break;

			case R.id.action_exibir_inativos:
				// The checkmark is toggled by hand and copied into showInactive before the reload,
				// so onCreateLoader sees the new value.
				item.setChecked(!item.isChecked());
				showInactive = item.isChecked();
				LoaderManager2.getInstance(this).load(0, this);
				break;

			case R.id.action_ordenar:
				// Brands are rebuilt from each cursor row's id in the current list order; ids that
				// getMarca returns null for are skipped.
				final ArrayList<Brand> brands = new ArrayList<>();
				Cursor cursor = adapter.getCursor();

				if (cursor != null && cursor.moveToFirst())
				{
					do
					{
						long id = cursor.getLong(0);
						Brand m = DatabaseHelper.getDefaultInstance().getMarca(id);

						if (m != null)
						{
							brands.add(m);
						}
					}
					while (cursor.moveToNext());
				}

				// The same brands list goes to the OK dispatcher, the dialog adapter and both move
				// buttons, so they all share one order.
				app.sales.callback.CallbackDispatcher2 cbDispatch =
							new app.sales.callback.CallbackDispatcher2(18, this, brands);
				AlertDialog.Builder dialogBuilder =
						new AlertDialog.Builder(this).setTitle(getString(R.string.ordenacao));
				View dialogContent = getLayoutInflater().inflate(R.layout.activity_list_ordenacao_dialog, null);

				dialogBuilder.setView(dialogContent);
				dialogBuilder.setPositiveButton(android.R.string.ok, new DialogOkClickListener(cbDispatch, 7));
				dialogBuilder.setNegativeButton(android.R.string.cancel, null);

				ListView listView = (ListView) dialogContent.findViewById(R.id.lvListDialog);
				MultiTypeListAdapter typeAdapter = new MultiTypeListAdapter(this, brands, 6);

				// The first row is preselected only when there is at least one brand.
				if (brands.size() > 0)
				{
					typeAdapter.selectedPosition = 0;
				}

				listView.setOnItemClickListener(new ListItemClickHandlers(typeAdapter, 16, listView, false));
				listView.setAdapter(typeAdapter);

				ImageView dialogBtnUp = (ImageView) dialogContent.findViewById(R.id.btn_up);
				// The last argument picks the direction: 0 on the up button, 1 on the down button.
				dialogBtnUp.setOnClickListener(new MoveItemListener(typeAdapter, brands, listView, 0));
				ImageView dialogBtnDown = (ImageView) dialogContent.findViewById(R.id.btn_down);
				dialogBtnDown.setOnClickListener(new MoveItemListener(typeAdapter, brands, listView, 1));
				dialogBuilder.show();
				break;

			case R.id.action_sincronizar:
				SyncDialog syncDialog = new SyncDialog(this);
				syncDialog.title = getString(R.string.confirmar);
				syncDialog.message = getString(R.string.sincronizar_cadastros);
				syncDialog.mode = 32;
				syncDialog.enabled = true;
				syncDialog.show3();
				break;
		}

		// Every case except home falls through to super.onOptionsItemSelected.
		return super.onOptionsItemSelected(item);
	}

	private String getActiveCondition()
	{
		return this.showInactive ? "N" : "S";
	}

	/**
	 * EventSink notifications are ignored here.
	 */
	@Override
	public final void notify(int arg0, Object... arg1)
	{
	}

	public final void showMarcaDialog(Brand marca)
	{
		// Decided before the permission check; PERM_CAD_MARCA being blocked returns before any
		// dialog is built.
		boolean creating = marca.idBrand == 0L;
		
		if (SalesUtils.checkAccessBlocked(this, "PERM_CAD_MARCA"))
		{
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = getLayoutInflater();
		
		View contentView = inflater.inflate(R.layout.activity_dialog_marca, null);
		builder.setView(contentView);
		builder.setTitle(VMApp.currentApp.getString(R.string.marcas));

		EditText txtRef = ((EditText) contentView.findViewById(R.id.txt_marca_refer));
		EditText txtName = ((EditText) contentView.findViewById(R.id.txt_marca_ds_marca));
		TextView txtAtivo = ((TextView) contentView.findViewById(R.id.txtAtivo));

		// The reference is only editable for new brands while sync is off
		txtRef.setEnabled(creating && !CompanyProfile.current().hasAttachments());

		if (creating)
		{
			DatabaseHelper db = DatabaseHelper.getInstance(this
					.getApplicationContext());

			boolean syncEnabled = CompanyProfile.current().hasAttachments();
			// The reference is tempPrefix for the current attachments setting followed by the next
			// "marcas" sequence number, so with sequence 12 it ends in "12".
			txtRef.setText(DatabaseHelper.tempPrefix(syncEnabled) + String.valueOf(db.nextSequence("marcas", false)));
		}
		else
		{
			txtRef.setText(marca.reference);
		}

		txtName.setText(marca.brandName);
		// The active state is shown as read-only text using the sim or nao string.
		txtAtivo.setText(marca.isActive() ? VMApp.currentApp.getString(R.string.sim) : VMApp.currentApp.getString(R.string.nao));

		// The listener receives the brand, both edit fields and the creating flag, so it reads the
		// entered values when OK is pressed.
		builder.setPositiveButton(android.R.string.ok, new SaveMarcaClickListener(this, marca, txtRef, txtName, this, creating));

		builder.setNegativeButton(android.R.string.cancel, new DismissDialogListener(17));
		builder.show();
	}
}
