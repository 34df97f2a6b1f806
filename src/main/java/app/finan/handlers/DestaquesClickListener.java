/*
 * Handles taps on the highlights card. Action 0 toggles the card, and any other action opens the
 * video tied to the tapped view. That view's tag must be a MovieItem, whose videoId becomes the
 * YoutubeHelper's dbKey before openInYoutube is called with false.
 */
package app.finan.handlers;

import android.app.Activity;
import android.view.View;

import app.movies.MovieItem;
import app.report.YoutubeHelper;
import app.sales.callback.ApiRequestFactory;

import com.lannotro.vendas.finan.FinanView70Destaques;

public final class DestaquesClickListener implements View.OnClickListener {
    public final int action;
    public final FinanView70Destaques destaques;

    public DestaquesClickListener(FinanView70Destaques destaques, int action) {
        this.action = action;
        this.destaques = destaques;
    }

    @Override
    public void onClick(View view) {
        switch (this.action) {
            case 0:
                destaques.toggleVisible();
                break;
            default:
                FinanView70Destaques destaquesView = destaques;
                // A missing context or a null tag makes the tap a no-op, while a tag of another
                // type fails the cast.
                if (destaquesView.getContext() != null) {
                    MovieItem tag = (MovieItem) view.getTag();
                    if (tag != null) {
                        YoutubeHelper helper = ApiRequestFactory.createYoutubeHelper();
                        helper.context = (Activity) destaquesView.getContext();
                        helper.dbKey = tag.videoId;
                        helper.openInYoutube(false);
                    }
                }
                break;
        }
    }
}
