/*
 * Dashboard panel whose only control is a details button wired to ActionClickListener2 with code
 * 1. Every update notification sets its visibility from isBlurSupported(), whatever the data
 * argument and whether or not the panel is shown.
 */
package com.lannotro.vendas.finan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.lannotro.vendas.R;

import app.finan.handlers.ActionClickListener2;

import java.util.Observable;

public class FinanView18AdMob extends FinanViewBase {

	public FinanView18AdMob(Context context) {
		super(context);
		new ActionClickListener2(this, 1);
	}

	public FinanView18AdMob(Context context, AttributeSet attrs) {
		super(context, attrs);

		viewId = 18;

		title = context.getString(R.string.finan_admob);
		iconRes = R.drawable.finan_admob ;
		order = 240;

		LayoutInflater inflater = (LayoutInflater)  context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout must be attached to this panel before btnDetails can be looked up.
		inflater.inflate(R.layout.finan_view_18_admob, this, true);

		View btnDetails 			= findViewById(R.id.btnDetails);

		ActionClickListener2 detailsListener = new ActionClickListener2(this, 1);

		btnDetails.setOnClickListener(detailsListener);


	}

	@Override
	public final void onConfigChanged() {
	}


	@Override
	final public void update(Observable observable, Object data) {
		this.setIsVisible(isBlurSupported());
	}

}
