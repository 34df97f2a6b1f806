/*
 * Plain view holder pairing a marker view with a text view.
 */
package app.ui4;

import android.view.View;
import android.widget.TextView;

public final class MarcadorHolder {
	public View marcador;
	public TextView texto;
}
