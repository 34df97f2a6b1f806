/*
 * Runs the app's intro as an AppIntro with three slides, custom colours and a hidden skip button,
 * then replaces itself with MainActivity when the user finishes.
 */
package com.lannotro.intro;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.github.paolorotolo.appintro.AppIntro;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.MainActivity;

import slides.IntroSlide1;
import slides.IntroSlide2;
import slides.IntroSlide3;

public class CustomIntro extends AppIntro {

	private boolean slidesAdded;

	@Override
	public final void onStart() {
		super.onStart();
		// onStart runs each time the activity becomes visible, so the flag keeps the three slides
		// from being added again.
		if (!slidesAdded) {
			addSlide(new IntroSlide1());
			addSlide(new IntroSlide2());
			addSlide(new IntroSlide3());
			slidesAdded = true;
		}
		setBarColor(Color.parseColor("#287DFA"));
		setSeparatorColor(Color.parseColor("#2196F3"));
		showSkipButton(false);
		TextView tv_done = (TextView) findViewById(R.id.done);
		tv_done.setText(VMApp.currentApp.getString(R.string.feito));
	}

	@Override
	public final void onBackPressed() {
		// Back navigation is disabled during the intro
	}

	@Override
	public final void onSkipPressed() {
		// The skip button is hidden, nothing to do
	}

	@Override
	public final void onDonePressed() {
		// finish removes the intro from the back stack, so back from MainActivity does not return
		// here; getStarted does the same from a view click.
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	public void getStarted(View v) {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}
}
