/*
 * Opens a clicked item's video through YoutubeHelper, reading a MovieItem from the view's tag and
 * using the FinanView70Destaques context as the Activity.
 */
package com.lannotro.vendas.finan;

import android.app.Activity;
import android.view.View;

import app.movies.MovieItem;
import app.report.YoutubeHelper;

public final class TagClickListener implements View.OnClickListener {

	private FinanView70Destaques destaques;

	public TagClickListener(FinanView70Destaques destaques) {
		this.destaques = destaques;
	}

	@Override
	public void onClick(View v) {

		// A missing context means nothing to launch from.
		if(destaques.getContext() == null) return;

		// Tags must be MovieItem or null. A view without a tag is ignored.
		MovieItem item = (MovieItem) v.getTag();

		if(item == null) return;

		YoutubeHelper submitYoutubeHelper = new YoutubeHelper();
		// The cast throws ClassCastException unless that context is an Activity.
		submitYoutubeHelper.context = (Activity) destaques.getContext();
		submitYoutubeHelper.dbKey = item.videoId;
		submitYoutubeHelper.openInYoutube(false);
	}
}
