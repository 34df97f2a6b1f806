/*
 * Holds a title row's share button, name, code, date and round avatar views.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import com.lannotro.vendas.CircleImageView;

public final class TituloViewHolder {
    public View shareButton;
    public TextView nameText;
    public TextView codeText;
    public TextView dateText;
    public CircleImageView avatarImage;
}
