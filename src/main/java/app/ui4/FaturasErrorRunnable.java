/*
 * Runnable that shows an error alert over a FaturasActivity, titled with the R.string.erro
 * resource and carrying the AppException's message, with "N/D" given to
 * PdfShareUtils.firstNonEmpty as the alternative text.
 */
package app.ui4;

import app.ui2.AppException;
import app.ui2.PdfShareUtils;

import com.lannotro.vendas.FaturasActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

public final class FaturasErrorRunnable implements Runnable
{
	public final int kind;

	public final AppException error;

	public final FaturasActivity activity;

	@Override
	public final void run()
	{
		// Both branches build the identical alert, so the value of kind does not change what the
		// user sees.
		switch ( kind ) {
			case 0:
				FaturasActivity activity = this.activity;
				AppException error = this.error;
				PdfShareUtils.showAlert( activity, VMApp.currentApp.getString( R.string.erro ), PdfShareUtils.firstNonEmpty( error.getMessage(), "N/D" ) );
				break;

			default:
				activity = this.activity;
				error = this.error;
				PdfShareUtils.showAlert( activity, VMApp.currentApp.getString( R.string.erro ), PdfShareUtils.firstNonEmpty( error.getMessage(), "N/D" ) );
				break;
		}
	}

	public FaturasErrorRunnable( FaturasActivity con, AppException exception, int kind )
	{
		this.kind = kind;
		activity = con;
		error = exception;
	}
}
