/*
 * Handles taps on the navigation sheet's buttons, where each button's tag is a Discount whose rate
 * and value serve as a coordinate pair. Three buttons build Google Maps URIs (navigation, Street
 * View, labelled map pin) and start them in that app, showing a toast if it is missing; the fourth
 * hands the Discount to the activity's openMaps.
 */
package com.lannotro.vendas.drawer;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.lannotro.vendas.R;

import app.db.Discount;

import java.util.Locale;

public final class NavClickListener implements View.OnClickListener {

	public final HomeLstMovimClientesActivity activity;

	public NavClickListener(HomeLstMovimClientesActivity activity) {

		this.activity = activity;
	}

	@SuppressWarnings("deprecation")
	@Override
	public final void onClick(View view) {
		// y0 runs before the tag check, so it runs even for untagged views.
		activity.navSheet.y0();

		Discount loc = (Discount) view.getTag();
		if (loc == null) return;
		Log.i("gps", String.format(Locale.US, "%d: %f, %f", loc.discountId, loc.rate, loc.value));

		Uri uri = null;
		// Ids matching no case are ignored.
		switch (view.getId()) {
			case R.id.btn_navegar_ate_local: {

				try {
					// Locale.US keeps a dot as decimal separator, so 1.5 formats as "1.500000",
					// never "1,500000", which would break the comma-separated pair.
					Context context = activity;
					//Define o intent
					Uri gmmIntentUri = Uri.parse(String.format(Locale.US, "google.navigation:q=%f,%f", loc.rate, loc.value));
					Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
					// Limiting to the Maps package makes startActivity throw
					// ActivityNotFoundException when the app is absent, caught below.
					mapIntent.setPackage("com.google.android.apps.maps");
					context.startActivity(mapIntent);

				} catch (ActivityNotFoundException e) {
					Toast.makeText(activity, R.string.google_map_nao_instalado_no_aparelho, Toast.LENGTH_LONG).show();
				}
				break;
			}
			case R.id.btn_navegar_ver_streetview: {

				try {
					Context context = activity;
					uri = Uri.parse(String.format(Locale.US, "google.streetview:cbll=%f,%f&cbp=0,bearing,0,1,0", loc.rate, loc.value));
					Intent mapIntent = new Intent(Intent.ACTION_VIEW, uri);
					mapIntent.setPackage("com.google.android.apps.maps");
					context.startActivity(mapIntent);

				} catch (ActivityNotFoundException e) {
					Toast.makeText(activity, R.string.google_map_nao_instalado_no_aparelho, Toast.LENGTH_LONG).show();
				}
				break;
			}
			case R.id.btn_navegar_ver_no_mapa: {

				try {
					Context context = activity;
					// Encoding keeps spaces or ampersands in the name from breaking the query,
					// e.g. "A & B" becomes "A%20%26%20B".
					String loc_encoded = Uri.encode(loc.discountName);

					// The coordinates appear twice, as map centre and as pin position after "@",
					// with zoom 15.
					uri = Uri.parse(String.format(Locale.US, "geo:%f,%f?q=%s@%f,%f&z=15", loc.rate, loc.value, loc_encoded, loc.rate, loc.value));
					Intent mapIntent = new Intent(Intent.ACTION_VIEW, uri);
					mapIntent.setPackage("com.google.android.apps.maps");
					context.startActivity(mapIntent);

				} catch (ActivityNotFoundException e) {
					Toast.makeText(activity, R.string.google_map_nao_instalado_no_aparelho, Toast.LENGTH_LONG).show();
				}
				break;
			}
			case R.id.btn_navegar_redefinir: {

				activity.openMaps(loc);
				break;
			}
		}

	}
}
