/*
 * View holder for a ColorListAdapter row: colour swatch, description text and selection marker.
 */
package app.ui4;

import android.view.View;
import android.widget.TextView;

public final class ColorRowHolder {
	public View cor;
	public TextView descricaoLinha;
	public View marcador;
}
