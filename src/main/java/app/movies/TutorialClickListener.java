/*
 * Acts on one tutorial row button. Action 0 opens the item's video through YoutubeHelper, using
 * the adapter's context as an Activity. Any other action copies the video's YouTube watch link to
 * the clipboard through AppHelper.
 */
package app.movies;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import app.report.YoutubeHelper;
import app.sales.callback.ApiRequestFactory;
import app.tips.AppHelper;

public final class TutorialClickListener implements View.OnClickListener {
  public final int action;
  public final MovieAdapter adapter;
  public final MovieItem item;

  public TutorialClickListener(MovieAdapter adapter, MovieItem item, int i) {
    action = i;
    this.adapter = adapter;
    this.item = item;
  }

  @Override
  public final void onClick(View view) {
    MovieItem item = this.item;
    MovieAdapter adapter = this.adapter;

    switch (action) {
      case 0: {
        // Requires the adapter to have been built with an Activity context, since the context is
        // cast here.
        Activity activity = (Activity) adapter.getContext();
        String videoId = item.videoId;
        YoutubeHelper youtubeHelper = ApiRequestFactory.createYoutubeHelper();
        youtubeHelper.context = activity;
        youtubeHelper.dbKey = videoId;
        youtubeHelper.openInYoutube(false);
        return;
      }
      default: {
        AppHelper appHelper = android.support.v4.media.session.SharedHelpers.a();
        appHelper.context = adapter.getContext();
        String videoId = item.videoId;
        YoutubeHelper youtubeHelper = ApiRequestFactory.createYoutubeHelper();
        youtubeHelper.dbKey = videoId;
        // The video id is appended to the watch-page prefix. The Uri parse and toString round trip
        // gives the text that is copied.
        appHelper.data = Uri.parse("https://www.youtube.com/watch?v=" + youtubeHelper.dbKey).toString();
        appHelper.copyTextToClipboard();
      }
    }
  }
}
