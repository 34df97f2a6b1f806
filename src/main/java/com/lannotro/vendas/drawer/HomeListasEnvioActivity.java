/*
 * Lists send lists and handles the actions on each row. onCreate builds an adapter that takes this
 * activity as its item source and row-button callback, then runs ProductEditTask mode 8 on a new
 * thread. The same task runs again after any child activity returns. The create menu opens the
 * options screen for a new list, and row buttons go through onIndexed, which opens the e-mail
 * screen or starts an export.
 */
package com.lannotro.vendas.drawer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.BackPressCallbacks;

import app.adapter.IndexedCallback;
import app.db.CompanyProfile;
import app.db.DocumentSettings;
import app.report.ClickHandler;
import app.report.ExportFileTask;
import app.report.ItemClickHandler;
import app.report.ProductEditTask;
import app.ui2.MultiTypeAdapter;
import app.ui2.PdfShareUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;

import java.util.Date;

public class HomeListasEnvioActivity extends VMAppCompatActivity implements IndexedCallback {

	public MultiTypeAdapter adapter;
	public ListView listView;
	public View emptyView;
	public static final int DEFAULT_MODE = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_listas_envio_activity);
		if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getOnBackPressedDispatcher().addCallback(this, new BackPressCallbacks(this, 16));
		(adapter = new MultiTypeAdapter(this, new ClickHandler(this, 18))).items = this;
		emptyView = findViewById(R.id.llenvio_vazio);
		listView = (ListView) findViewById(R.id.lvLe);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ItemClickHandler(this, 17));
		new Thread(new ProductEditTask(this, 8)).start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu_lst_lista_envio, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_criar) {
			new Date();
			final long userId = CompanyProfile.current().userId;
			final Intent intent;
			(intent = new Intent(this.getApplicationContext(), HomeListasEnvioOpcoesActivity.class)).putExtra("idle", 0L);
			startActivityForResult(intent, 99);
		}
		// Even after finish, the superclass still receives the item.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onIndexed(int viewId, Object item) {
		// Casting null is allowed in Java, so the null check after the cast still catches a
		// missing item.
		final DocumentSettings documentSettings = (DocumentSettings) item;
		int mode;
		if (item == null) {
			return;
		}
		// Sending needs non-empty catalogContent; TextUtils.isEmpty is true for both null and "",
		// and in that case a message is shown instead.
		if (viewId == R.id.btn_send_mails) {
			if (TextUtils.isEmpty(documentSettings.catalogContent)) {
				PdfShareUtils.showMessage(this, VMApp.currentApp.getString(R.string.o_conteudo_do_catalogo_nao_foi_configurado_toque_no_botao_configurar));
				return;
			}
			Intent intent = new Intent(this.getApplicationContext(), HomeListasEnvioEmailsActivity.class);
			intent.putExtra("idle", documentSettings.id);
			startActivityForResult(intent, 99);
		}
		if (viewId == R.id.btn_view || viewId == R.id.btn_share) {
			if (TextUtils.isEmpty(documentSettings.catalogContent)) {
				PdfShareUtils.showMessage(this, VMApp.currentApp.getString(R.string.o_conteudo_do_catalogo_nao_foi_configurado_toque_no_botao_configurar));
				return;
			}
			// The view button maps to mode 1 and the share button to mode 2, and the mode is
			// passed to ExportFileTask, which is executed with no arguments.
			if (viewId == R.id.btn_view) {
				mode = 1;
			} else {
				mode = 2;
			}
			new ExportFileTask(this, this, documentSettings, mode, 0).execute(new Void[0]);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The task runs again for every result, including a cancelled one, because neither the
		// request code nor the result code is checked.
		new Thread(new ProductEditTask(this, 8)).start();
	}
}
