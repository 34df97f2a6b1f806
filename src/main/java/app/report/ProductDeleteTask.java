/*
 * Background task that either toggles products between active and inactive or removes them, while
 * a non-cancelable progress dialog blocks the host screen. onPreExecute shows the dialog, and
 * doInBackground works through the product list with the default database helper. onPostExecute
 * then dismisses the dialog and either finishes the owner screen or shows an error message.
 */
package app.report;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import app.db.DatabaseHelper;
import app.db.Product;
import app.db.Product3;
import app.sync2.SalesUris;
import app.tips.AppHelper;
import app.ui2.PdfShareUtils;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeLstProdutosActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ProductDeleteTask extends AsyncTask<Void, Integer, Boolean>
{
	public final HomeLstProdutosActivity activity;
	public final List products;
	public ProgressDialog progressDialog;
	public final Activity hostActivity;
	/**
	 * When true, each product has its active flag flipped. When false, each product is either
	 * deleted or only deactivated, depending on the unused check.
	 */
	public final boolean inactivateMode;

	
	//multiplos produtos
	public ProductDeleteTask(HomeLstProdutosActivity activity, Activity hostActivity, List<Product> ids, boolean inativar)
	{
		super();
		this.activity = activity;
		this.hostActivity = hostActivity;
		products = ids;
		inactivateMode = inativar;
	}
	

	@Override
	public final Boolean doInBackground(final Void[] params)
	{
		boolean sucesso = false;
		Product produto;
		try
		{
			final DatabaseHelper handler = DatabaseHelper.getDefaultInstance();
			
			for (Object product : products) {
				produto = (Product) product;
			
				if (inactivateMode) {
					
					// Flips the current state, so an active product becomes inactive and an
					// inactive one becomes active again.
					boolean active = !produto.isActive();
					handler.setProductActive(produto.productId, active);
					
				} else {
					// A product that fails this check is only deactivated. One that passes has
					// each image's two files and its image record removed before the product row
					// itself is deleted.
					boolean has = handler.isMaterialUnused(produto.productId);
					
					if (!has) {
						handler.setProductActive(produto.productId, false);
						
					} else {				
		
						ArrayList<Product3> lista = (ArrayList<Product3>) handler.getImagesByMaterial(produto.productId);
						
						for (Product3 imagem2 : lista) {
							String caminho = Product3.productPath(imagem2.productId);
		
							File arquivo = new File(caminho);
							
							if (!arquivo.delete()) {
								System.out.print("");
							}
		
							String caminho2 = imagem2.getMediaPath();
							File arquivo2 = new File(caminho2);
							
							if (!arquivo2.delete()) {
								System.out.print("");
							}
							
							handler.deleteImagem(imagem2);
						}
						
						handler.deleteProduto(produto);
					}
				
				}
				// Runs for each processed product in both modes, after its change is applied.
				SalesUris.syncProdutos(produto.productId);
			}
			
			sucesso = true;
	 	} catch (final Exception excecao) {
		 	// Any exception ends the loop and reports failure, but products handled before it keep
		 	// their changes.
		 	sucesso = false;
	 	}
		
		
		return sucesso;
	}
	
	
	@Override
	public final void onPostExecute(final Boolean result)
	{
		// Nothing is closed or shown when there is no host activity.
		if (hostActivity != null)
		{
			this.progressDialog.dismiss();
			if (result.booleanValue())
			{
				AppHelper.getInstance(hostActivity).showSuccessAnimation();
				activity.ownerActivity.finish();
			}
			else
			{
				final String text = VMApp.currentApp.getString(R.string.o_produto_nao_pode_ser_excluido_por_que_esta_sendo_utilizado_em_alguma_venda_ou_alguma_tabela_de_preco_tente_inativar_o_produto);
				
				PdfShareUtils.showMessage(hostActivity, text);
			}
		}
	}

	
	
	@Override
	public final void onPreExecute() 
	{
		super.onPreExecute();
		
		final String string = VMApp.currentApp.getString(R.string.favor_aguarde);
		this.progressDialog = ProgressDialog.show(this.hostActivity, "", (CharSequence)string);
		this.progressDialog.setCanceledOnTouchOutside(false);
		this.progressDialog.setCancelable(false);
	}
}
