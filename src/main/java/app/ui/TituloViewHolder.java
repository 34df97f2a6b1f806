package app.ui;

import android.view.View;
import android.widget.TextView;

import com.lannotro.vendas.CircleImageView;

/**
 * Holds the views of a title row; valueView is a CircleImageView.
 */
public final class TituloViewHolder {
    public View markerView;
    public TextView nameView;
    public TextView codeView;
    public TextView dateView;
    public CircleImageView valueView;
}
