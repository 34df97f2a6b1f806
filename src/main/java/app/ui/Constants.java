/*
 * A plain holder: every field is public and null until the row's builder assigns it; nothing here
 * checks them.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** The views of an order row, kept in the row's tag. */
public final class Constants {
    public TextView refText;
    public TextView descText;
    public TextView valueText;
    public TextView dateText;
    public TextView registeredText;
    public TextView letterText;
    public TextView vendorOrderText;
    public TextView pcOrderText;
    public TextView ufText;
    public TextView unreadText;
    public TextView typeText;
    public TextView storeCaptureText;
    public TextView webCaptureText;
    public View leftMarker;
    public View downloadedIcon;
    public View updatedIcon;
    public View siteIcon;
    /**
     * ImageView typed so its picture can be set, unlike the View-typed icons and markers above.
     */
    public ImageView statusIcon;
    public ImageView deliveryIcon;
}
