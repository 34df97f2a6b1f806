/*
 * Plain view holder for a divider, an image and a text view.
 */
package app.ui4;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class ImagemHolder {
	public View divisor;
	public ImageView imagem;
	public TextView texto;
}
