/*
 * Lets the user pick a device contact from a list filled by a CursorLoader over the contacts
 * provider. onCreate starts loader 0, onCreateLoader builds the query from the current search
 * text, and onLoadFinished and onLoaderReset swap the resulting cursor into and out of the
 * adapter. Each change to the search text stores it and restarts the same loader, so the list
 * reloads on every keystroke. Row taps go to a ContactClickListener, and the activity finishes as
 * soon as it is paused.
 */
package com.lannotro.vendas.util;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.SearchView;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMAppCompatActivity;

import app.ui2.ContactClickListener;
import app.ui2.ContactListAdapter;

public class SelecionarContatoActivity extends VMAppCompatActivity implements SearchView.OnQueryTextListener, LoaderManager.LoaderCallbacks
{
	public static final int NO_VALUE = 0;
	public ContactListAdapter adapter;
	public final ContactClickListener itemClickListener = new ContactClickListener(this);
	/**
	 * Null means no filter, so the first load lists every matching contact, and empty search text
	 * is stored as null.
	 */
	public String query;

	@Override
	public final void onCreate(Bundle savedInstances) {
		super.onCreate(savedInstances);
		this.setContentView(R.layout.seleciona_contato_activity);
		this.adapter = new ContactListAdapter(this, this, new String[]{"display_name", "_id"}, new int[]{R.id.txt_contato_nome, 0, 0});
		ListView contactsListView = this.findViewById(R.id.lvContatos);
		contactsListView.setAdapter(adapter);

		contactsListView.setOnItemClickListener(this.itemClickListener);

		this.getLoaderManager().initLoader(0, (Bundle) null, this);
	}

	@Override
	public final Loader onCreateLoader(int id, Bundle args) {
		// With text, the provider's filter URI matches contacts against the encoded text, so "Ana
		// Paula" becomes Ana%20Paula. Both branches keep only rows that have a non-empty display
		// name and a phone number, sorted by display name.
		if (query != null) {
			Uri filterUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_FILTER_URI, Uri.encode(this.query));
			String[] projections = new String[]{"_id", "display_name", "contact_status", "contact_presence", "photo_id", "lookup"};
			return new CursorLoader(this, filterUri, projections, "((display_name NOTNULL) AND (has_phone_number=1) AND (display_name != '' ))", (String[]) null, "display_name");
		} else {
			Uri contentUri = ContactsContract.Contacts.CONTENT_URI;

			return new CursorLoader(this, contentUri, new String[]{"_id", "display_name", "contact_status", "contact_presence", "photo_id", "lookup"}, "((display_name NOTNULL) AND (has_phone_number=1) AND (display_name != '' ))", (String[]) null, "display_name");
		}
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		MenuItem searchItem = menu.add(this.getString(R.string.buscar));
		searchItem.setIcon(android.R.drawable.ic_menu_search);
		searchItem.setShowAsAction(1);
		SearchView searchView = new SearchView(this);
		searchView.setOnQueryTextListener(this);
		searchItem.setActionView(searchView);
		return true;
	}

	@Override
	public final void onLoadFinished(Loader loader, Object data) {
		Cursor cursor = (Cursor) data;
		this.adapter.swapCursor(cursor);
	}

	@Override
	public final void onLoaderReset(Loader loader) {
		// Removes the old cursor from the adapter before the loader invalidates it.
		this.adapter.swapCursor(null);
	}

	@Override
	public final void onPause() {
		super.onPause();
		// Leaving the screen for any reason closes the picker, so it never resumes.
		this.finish();
	}

	@Override
	public final boolean onQueryTextChange(String newText) {
		String newQuery = newText;
		// Cleared text becomes null so that the reload falls back to the unfiltered contact list.
		if (TextUtils.isEmpty(newText)) {
			newQuery = null;
		}

		this.query = newQuery;
		this.getLoaderManager().restartLoader(0, (Bundle) null, this);
		return true;
	}

	@Override
	public final boolean onQueryTextSubmit(String queryText) {
		// Submitting does nothing extra because each text change has already reloaded the list.
		return false;
	}
}
