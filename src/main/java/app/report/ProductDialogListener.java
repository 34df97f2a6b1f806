/*
 * Dialog listener for removing products, where type picks the step. Type 0 removes the list with
 * true passed to removeProducts, and type 1 asks for confirmation first. Any other value removes
 * the list with false.
 */
package app.report;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lannotro.vendas.R;
import com.lannotro.vendas.drawer.HomeLstProdutosActivity;

import java.util.List;

public final class ProductDialogListener
		implements DialogInterface.OnClickListener
{

	public final int type; // 0-2

	public final HomeLstProdutosActivity activity;
	public final List products;

	public ProductDialogListener(HomeLstProdutosActivity activity, List products, int type)
	{
		this.type = type;
		this.activity = activity;
		this.products = products;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		switch (type)
		{

			case 0:
			{
				List products = this.products;
				activity.removeProducts(products, true);
				break;
			}

			case 1:
			{
				final List products = this.products;
				// The yes button gets a new listener of type 2 holding the same list, so a
				// confirmed removal goes through the default branch with false.
				final HomeLstProdutosActivity activity = this.activity;

				// 1. Abre o primeiro diálogo (Confirmação de exclusão)
				new AlertDialog.Builder(activity)
						.setTitle(R.string.excluir_produtos)
						.setMessage(R.string.confirma_que_deseja_excluir_os_produtos)
						.setNegativeButton(android.R.string.cancel, null)
						.setPositiveButton(android.R.string.yes,
							// 2. O clique nele chama o "type 2" passando a lista
							new ProductDialogListener(activity, products, 2))
						.show();
				break;
			}

			default:
			{
				List products = this.products;
				activity.removeProducts(products, false);
				break;
			}
		}
	}
}
