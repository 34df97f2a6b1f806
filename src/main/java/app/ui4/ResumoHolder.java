/*
 * Plain view holder for a summary row's title, subtitle and value texts.
 */
package app.ui4;

import android.widget.TextView;

public final class ResumoHolder {
	public TextView titulo;
	public TextView subtitulo;
	public TextView valor;
}
