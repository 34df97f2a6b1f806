/*
 * Holds one stock row's views, looked up once in StockAdapter.newView and reused through the view
 * tag in bindView.
 */
package app.sync;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public final class StockRowHolder {
    public View progressBar;
    public TextView jobDesc;
    public TextView msgStatus;
    public CheckBox transmitCheckBox;
    public ImageView transmittedImage;
    public TextView extra1;
    public TextView extra2;
}
