package app.report;

import android.app.AlertDialog;
import android.view.View;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeAtualizacaoPrecosActivity;

/**
 * type 0 asks for confirmation before updating prices. Only OK continues, through DialogClickHandler3
 * with code 3, and cancel just closes the dialog. Any other type hides the options.
 */
public final class PriceUpdateClickListener implements View.OnClickListener
{
	public final int type;
	public final HomeAtualizacaoPrecosActivity activity;

	public PriceUpdateClickListener(HomeAtualizacaoPrecosActivity activity, int type)
	{
		this.type = type;
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v)
	{
		switch (this.type)
		{
			case 0:
			{
				final HomeAtualizacaoPrecosActivity activity = this.activity;
				new AlertDialog.Builder(activity).setTitle(VMApp.currentApp.getString(R.string.atualizar_precos)).setMessage(VMApp.currentApp.getString(R.string.confirma_a_atualizacao_dos_precos)).setPositiveButton(activity.getString(android.R.string.ok), new DialogClickHandler3(activity, 3)).setNegativeButton(android.R.string.cancel, null).show();
				break;
			}
			default:
				this.activity.setOptionsVisible(false);
				break;
		}
	}
}
