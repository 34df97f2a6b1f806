/*
 * Rating-bar listener that shows a word for the current star count in a label and enables the
 * dialog's addressRadio button only while the rating is above zero.
 */
package app.ui3;

import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import app.ui2.RouteItemDialog;

public final class RatingListener implements RatingBar.OnRatingBarChangeListener {
	public final RouteItemDialog holder;
	public final TextView ratingLabel;

	public RatingListener(RouteItemDialog holder, TextView ratingLabel) {
		this.holder = holder;
		this.ratingLabel = ratingLabel;
	}

	@Override
	public final void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		// Index 0 is an empty label for a rating of zero. Indexes 1 to 5 map to the star counts.
		String[] s = { "",
				VMApp.currentApp.getString(R.string.ruim),
				VMApp.currentApp.getString(R.string.regular),
				VMApp.currentApp.getString(R.string.bom),
				VMApp.currentApp.getString(R.string.otimo),
				VMApp.currentApp.getString(R.string.excelente) };
		
		((Button) this.holder.addressRadio).setEnabled(rating > 0.0F);
		// The cast truncates, so 3.5 stars shows the label at index 3. A rating above 5 would fall
		// outside the array.
		String texto = s[(int) rating];
		this.ratingLabel.setText(texto);
	}
}
