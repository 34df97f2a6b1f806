/*
 * Plain holder of a payment row's name, group and due-date texts and its boleto, money and
 * recurrence icons.
 */
package app.ui4;

import android.widget.ImageView;
import android.widget.TextView;

public final class PagamentoViewHolder {
    public TextView nameView;
    public TextView groupView;
    public ImageView boletoView;
    public ImageView moneyView;
    public ImageView recurrenceView;
    public TextView dueDateView;
}
