/*
 * Shows one YouTube video in a WebView by reading the video id from the launching intent's
 * VIDEO_ID extra and loading the YouTube embed page for it.
 */
package com.lannotro.vendas.tutorial;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMAppCompatActivity;

import app.ui4.PageLoadClient;

public class YouTubePlayer extends VMAppCompatActivity
{
	public static final int NO_VALUE = 0;
	private static final String VIDEO_ID = "VIDEO_ID";

	@Override
	public final void onCreate(Bundle savedInstances) {

		super.onCreate(savedInstances);
		setContentView(R.layout.youtube_player_activity);

		// Stays empty when the intent carries no extras, so the embed address is then loaded with
		// no id.
		String youTubeVideoCode = "";

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			youTubeVideoCode = bundle.getString(VIDEO_ID);
		}
		
		WebView videoView = (WebView) this.findViewById(R.id.videoView);
		videoView.setWebViewClient(new PageLoadClient(this, 4));
		WebSettings webSettings = videoView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Cached content is used whenever present, even if stale, and the network only on a miss.
		videoView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		videoView.loadUrl("https://www.youtube.com/embed/" + youTubeVideoCode);
	}
}
