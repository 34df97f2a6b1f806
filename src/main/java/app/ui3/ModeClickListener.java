/*
 * Maps a clicked button's index to a preset code for DateFilterSheet.applyPreset. Indexes 0 to 4
 * become presets 2 to 6, and any other index becomes 7.
 */
package app.ui3;

import android.view.View;

public final class ModeClickListener implements View.OnClickListener {
	public final int index;
	public final DateFilterSheet owner;
			public ModeClickListener(DateFilterSheet owner, int index) {
				this.index = index;
				this.owner = owner;
			}
			@Override
			public void onClick(View v) {
				int preset;
				switch(index) { 
				 case 0:
					preset = 2;
					break;
				 case 1:
					preset = 3;
					break;
				 case 2:
					preset = 4;
					break;
				case 3:
					preset = 5;
					break;
				case 4:
					preset = 6;
					break;
				default:
					preset = 7;
					
				} 
				 owner.applyPreset(preset);
			}
			
		}
