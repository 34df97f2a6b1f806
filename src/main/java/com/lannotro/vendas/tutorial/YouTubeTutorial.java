/*
 * Lists tutorial videos in a ListView through a MovieAdapter, whose rows are filled by a task
 * started once from onCreate. Search text narrows the adapter: submitting filters at once, while
 * each keystroke replaces any pending countdown timer with a new one that holds the latest text.
 * Tapping a row hands that row's video id to a YoutubeHelper to open it, and the menu either
 * copies or shares the fixed playlist address or toggles the view-count flag on the adapter. When
 * the progress dialog field is set, the dialog is hidden on resume and dismissed on stop.
 */
package com.lannotro.vendas.tutorial;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;

import app.tips.AppHelper;

import app.report.ActionCountDownTimer;
import app.report.YoutubeHelper;
import app.report.MultiPurposeTask;
import app.report.BackPressFinisher;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMAppCompatActivity;

import app.sales.callback.ApiRequestFactory;

import app.movies.MovieItem;
import app.movies.MovieAdapter;

import app.ui2.PdfShareUtils;

import app.ui.SearchFilter;

public class YouTubeTutorial extends VMAppCompatActivity implements SearchView.OnQueryTextListener, AdapterView.OnItemClickListener
{
	public static final int NO_VALUE = 0;
	private static final String PLAYLIST_ID = "PLUeDTaw5lBIo8EVDGRRppxBsJ9kKM_P4_";
	public MovieAdapter adapter;
	public ProgressDialog progressDialog;
	public ActionCountDownTimer searchTimer;
	/**
	 * Starts false and is copied into adapter.showViews on each toggle.
	 */
	public boolean showViews;

	@Override
	public final void onCreate(Bundle savedInstances) {
		super.onCreate(savedInstances);
		setContentView(R.layout.youtube_playlist_activity);

		// getSupportActionBar returns null when the activity has no action bar, so the up arrow is
		// enabled only when one exists.
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		BackPressFinisher backPressFinisher = new BackPressFinisher(this, 11);
		// The callback is registered with this activity as its lifecycle owner, so it is active
		// only while the activity is started.
		this.getOnBackPressedDispatcher().addCallback(this, backPressFinisher);
		this.adapter = new MovieAdapter(this);
		ListView movieListView = this.findViewById(R.id.movie_list_view);
		movieListView.setAdapter(this.adapter);
		movieListView.setOnItemClickListener(this);
		(new MultiPurposeTask(11, this, this)).execute(new String[0]);
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater menuInflater = this.getMenuInflater();
		menuInflater.inflate(R.menu.menu_youtube_tutoriais, menu);
		MenuItem searchItem = menu.findItem(R.id.search);
		SearchView searchView = (SearchView) searchItem.getActionView();
		searchView.setOnQueryTextListener(this);
		return true;
	}

	@Override
	public final void onItemClick(AdapterView adapterView, View adapter, int rowIndex, long rowId) {
		// The row index is resolved against adapter.visibleItems, and a null entry ends the click
		// with no action.
		MovieItem movieItem = (MovieItem) this.adapter.visibleItems.get(rowIndex);
		if (movieItem == null) {
			return;
		}

		String videoId = movieItem.videoId;
		Object youtubeHelper = ApiRequestFactory.newYoutubeHelper();
		((YoutubeHelper) youtubeHelper).context = this;
		((YoutubeHelper) youtubeHelper).dbKey = videoId;
		((YoutubeHelper) youtubeHelper).openInYoutube(false);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
			case android.R.id.home:
				this.finish();
				break;
			case R.id.action_copy_playlist:
				AppHelper appHelper = android.support.v4.media.session.SharedHelpers.a();
				appHelper.context = this;
				YoutubeHelper youtubeHelper = ApiRequestFactory.newYoutubeHelper();
				youtubeHelper.dbKey = PLAYLIST_ID;
				// The copy and share cases build the same playlist URL from PLAYLIST_ID and differ
				// only in the final helper call.
				appHelper.data = Uri.parse("https://www.youtube.com/playlist?list=" + youtubeHelper.dbKey).toString();
				appHelper.copyTextToClipboard();
				break;
			case R.id.action_share_playlist:
				AppHelper shareHelper = android.support.v4.media.session.SharedHelpers.a();
				shareHelper.context = this;
				YoutubeHelper youtubehelper = ApiRequestFactory.newYoutubeHelper();
				youtubehelper.dbKey = PLAYLIST_ID;
				shareHelper.data = Uri.parse("https://www.youtube.com/playlist?list=" + youtubehelper.dbKey).toString();
				shareHelper.shareByEmail();
				break;
			case R.id.action_show_views:
				// Flips the flag and invalidates the adapter so that every row redraws with the
				// new setting.
				this.showViews = !this.showViews;
				this.adapter.showViews = this.showViews;
				this.adapter.notifyDataSetInvalidated();
		}

		// Every handled case still reaches the superclass, and its result is what gets returned.
		return super.onOptionsItemSelected(menuItem);
	}

	@Override
	public final boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem menuItem = menu.findItem(R.id.action_show_views);
		int blueColor = PdfShareUtils.blueColor;
		// The show-views item is hidden each time the menu is prepared, and returning true keeps
		// the menu displayed.
		menuItem.setVisible(false);

		return true;
	}

	@Override
	public final boolean onQueryTextChange(String queryString) {
		if (searchTimer != null) {
			// Only one countdown runs at a time: the previous timer is cancelled before a new one
			// starts with the current text.
			searchTimer.cancel();
		}

		this.searchTimer = new ActionCountDownTimer(15, this, queryString);
		this.searchTimer.start();
		// Returning false leaves the SearchView's default handling in place.
		return false;
	}

	@Override
	public final boolean onQueryTextSubmit(String queryString) {
		new SearchFilter(this.adapter, 13).filter(queryString);
		return false;
	}

	@Override
	public final void onResume() {
		super.onResume();
		// The dialog may never have been assigned, hence the null check.
		if (this.progressDialog != null && this.progressDialog.isShowing()) {
			this.progressDialog.hide();
		}
	}

	@Override
	public final void onStop() {
		super.onStop();
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
		}
	}
}
