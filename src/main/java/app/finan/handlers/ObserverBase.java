/*
 * Abstract Observer base that fixes a mode at construction, holds an optional SpreadsheetHandler
 * and View, ignores update calls, and leaves refresh to subclasses.
 */
package app.finan.handlers;

import android.view.View;

import app.report.SpreadsheetHandler;

import java.util.Observable;
import java.util.Observer;

public abstract class ObserverBase implements Observer {

	
	public final int mode;
	public SpreadsheetHandler listener;
	public View view;

	public ObserverBase(int aBind) {
		this.mode = aBind;
	}
	@Override
	public void update(Observable observable, Object data) {
	}



	public abstract void refresh();


}
