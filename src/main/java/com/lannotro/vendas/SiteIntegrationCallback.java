/*
 * Checks the text entered in an input dialog against InputDialogs.keyChars and either asks
 * ConfigProcessosActivity to confirm clearing the integration or shows InputDialogs.errorChars in
 * a short toast.
 */
package com.lannotro.vendas;

import android.app.Activity;
import android.widget.Toast;

import app.ui.InputDialogs;

import callbacks.InputListener;

public final class SiteIntegrationCallback implements InputListener
{
	public final Activity activity;

	public SiteIntegrationCallback(Activity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onInput(String input)
	{
		// Only the input is lowercased, so an uppercase character in keyChars can never match. A
		// null input throws here.
		if ( input.toLowerCase().equals( String.valueOf(InputDialogs.keyChars) ) )
		{
			ConfigProcessosActivity.confirmClearIntegration(this.activity);
		}
		else {
			Toast.makeText(this.activity, String.valueOf(InputDialogs.errorChars), Toast.LENGTH_SHORT).show();
		}
	}
}
