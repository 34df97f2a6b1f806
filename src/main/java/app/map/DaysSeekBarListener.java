/*
 * Reacts to seek bar changes made by the user. It redraws the activity's markers for the chosen
 * value and checkbox state, then sets a pluralized days label.
 */
package app.map;

import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lannotro.map.MapsWorksActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

// Updates the map and the days label when the user moves the seek bar
public final class DaysSeekBarListener implements SeekBar.OnSeekBarChangeListener { 
	
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Skips changes made in code, such as setProgress calls, so only user moves redraw the
        // markers.
        if (!fromUser) {
            return;
        }

        // Until helper exists, neither markers nor label change.
        if (activity.helper == null) {
            return;
        }

        // updateMarkers gets the raw progress, before the scaling below.
        activity.helper.updateMarkers(progress, this.checkBox.isChecked());

        // The label shows ten days per step; progress 3 gives 30, used both to pick the plural
        // form and as its format argument.
        progress = progress * 10;
        this.label.setText(VMApp.getPluralString(R.plurals.dias_vendas, progress, progress));
        
    }

	/**
	 * Tracking start and stop need no action.
	 */
	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {}
	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {}
    
    public final TextView label;
	public final MapsWorksActivity activity;
	public final CheckBox checkBox;

	public DaysSeekBarListener(MapsWorksActivity activity, CheckBox cb, TextView label) {
		this.activity = activity;
		this.checkBox = cb;
		this.label = label;
	}
	
}
