package app.ui;

import android.widget.ImageView;

/**
 * Holder para o par de ImageViews (icon + badge).
 */
public final class ImagePairHolder {

    public ImageView icon;
    /**
     * ShowOnStartListener makes the badge visible when its animation starts.
     */
    public ImageView badge;

}
