/*
 * Runnable that leaves the splash screen for the next activity, chosen by mode.
 */
package app.ui;

import android.content.Intent;

import com.lannotro.intro.CustomIntro;
import com.lannotro.vendas.drawer.MainActivity;
import com.lannotro.vendas.pedido.SplashActivity;

/** Navegacao inicial a partir da splash: abre a tela principal ou a introducao. */
public final class SplashNavigationTask implements Runnable
{
	public final int mode;
	public final SplashActivity activity;

	public SplashNavigationTask(SplashActivity activity, int mode)
	{
		this.mode = mode;
		this.activity = activity;
	}

	@Override public final void run()
	{
        // Mode 0 opens MainActivity and any other mode opens CustomIntro. Both finish the splash
        // right after starting, so Back does not return to it.
        switch (mode) {
            case 0:
                activity.startActivity(new Intent(activity.getApplicationContext(), MainActivity.class));
                activity.finish();
                break;
            default:
                activity.startActivity(new Intent(activity, CustomIntro.class));
                activity.finish();
                break;
        }
    }
}
