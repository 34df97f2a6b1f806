/*
 * Holds the four text views of a sale row for reuse.
 */
package app.ui;

import android.widget.TextView;

public final class VendaHolder {
    public TextView subtitulo;
    public TextView data;
    public TextView titulo;
    public TextView codigo;
}
