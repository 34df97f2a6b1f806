/*
 * Plain view holder for a summary item with three icons and title, subtitle and value texts.
 */
package app.ui4;

import android.widget.ImageView;
import android.widget.TextView;

public final class ResumoItemHolder {
	public ImageView icone1;
	public ImageView icone2;
	public ImageView icone3;
	public TextView titulo;
	public TextView subtitulo;
	public TextView valor;
}
