/*
 * Caches the child views of one tutorial row so getView can rebind a recycled row without looking
 * them up again.
 */
package app.movies;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder para otimização do ListView
 */
public final class MovieViewHolder {
    public ImageView shareButton;
    public TextView titleView;
    public TextView descriptionView;
    public ImageView posterView;
    public TextView durationView;
    public TextView viewsView;
    public ImageView copyButton;
}
