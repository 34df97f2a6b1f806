/*
 * Handles sort choices for several list screens; action selects which screen type the held
 * activity is cast to. On click, the chosen order and direction are copied into that screen. For
 * actions 1 to 6 and the default they are also saved as int preferences under keys of that
 * screen's own. The list is then reloaded, by the screen or by a task. A held activity of another
 * type than the action expects throws a ClassCastException when clicked.
 */
package app.report;

import android.view.View;

import app.db.License;
import app.ui2.PdfShareUtils;
import com.lannotro.vendas.VMAppCompatActivity;
import com.lannotro.vendas.drawer.HomeLstClientesSemVendas;
import com.lannotro.vendas.drawer.HomeLstCobrancaFragment;
import com.lannotro.vendas.drawer.HomeLstNecessCompraFragment;
import com.lannotro.vendas.drawer.HomeLstProdutosActivity;
import com.lannotro.vendas.drawer.HomeLstProdutosVendidosFragment;
import com.lannotro.vendas.drawer.HomeLstRelEmpresasFragment;
import com.lannotro.vendas.drawer.HomeLstVendasPorProdutoFragment;
import com.lannotro.vendas.drawer.HomeLstVendasSinteticoFragment;

public final class SortClickListener implements View.OnClickListener {
    /**
     * Fixed at construction; values 0 to 6 each name one screen type, and anything else means the
     * default branch.
     */
    public final int action;
    public final VMAppCompatActivity activity;
    /**
     * Both start at 0, since the constructor assigns each of these two fields to itself; a click
     * uses whatever they hold at that moment.
     */
    public int sortOrder;
    public int sortDirection;

    public SortClickListener(final VMAppCompatActivity activity, final int switchVal) {
        this.action = switchVal;
        this.activity = activity;
        this.sortOrder = sortOrder;
        this.sortDirection = sortDirection;
    }

    @Override
    public final void onClick(final View v) {
        switch (this.action) {
            case 0: {
                final int sortOrder = this.sortOrder;
                final HomeLstClientesSemVendas homeLstClientesSemVendas = (HomeLstClientesSemVendas) this.activity;
                homeLstClientesSemVendas.sortOrder = sortOrder;
                homeLstClientesSemVendas.sortDirection = this.sortDirection;
                // Only a positive sort order with a blocked license starts BoletoGenerator instead
                // of reloading; order 0 always reloads, and this screen's choice is not saved to
                // preferences.
                if (sortOrder > 0 && License.isBlocked()) {
                    new BoletoGenerator(homeLstClientesSemVendas).generate();
                } else {
                    homeLstClientesSemVendas.reloadData();
                }
                return;
            }
            case 1: {
                final int sortOrder2 = this.sortOrder;
                final HomeLstCobrancaFragment homeLstCobrancaFragment = (HomeLstCobrancaFragment) this.activity;
                homeLstCobrancaFragment.sortOrder = sortOrder2;
                homeLstCobrancaFragment.sortDirection = this.sortDirection;
                // Each screen has its own preference keys, so every list keeps its own order.
                PdfShareUtils.putIntPrefIn(homeLstCobrancaFragment, sortOrder2, "#cob_ordem");
                // The direction is read back from the field just set, so it equals
                // this.sortDirection.
                PdfShareUtils.putIntPrefIn(homeLstCobrancaFragment, homeLstCobrancaFragment.sortDirection, "#cob_direcao");
                homeLstCobrancaFragment.reloadData();
                return;
            }
            case 2: {
                final int sortOrder3 = this.sortOrder;
                final HomeLstNecessCompraFragment homeLstNecessCompraFragment = (HomeLstNecessCompraFragment) this.activity;
                // This screen keeps the values in orderColumn and orderDirection and reloads
                // through AsyncWorkTask instead of a reload method.
                homeLstNecessCompraFragment.orderColumn = sortOrder3;
                homeLstNecessCompraFragment.orderDirection = this.sortDirection;
                PdfShareUtils.putIntPrefIn(homeLstNecessCompraFragment, sortOrder3, "#prod_ordem_necess_compra");
                PdfShareUtils.putIntPrefIn(homeLstNecessCompraFragment, homeLstNecessCompraFragment.orderDirection, "#prod_direcao_necess_compra");
                new AsyncWorkTask(homeLstNecessCompraFragment).execute(new Void[0]);
                return;
            }
            case 3: {
                final int sortOrder4 = this.sortOrder;
                final int sortDirection = this.sortDirection;
                final HomeLstProdutosActivity homeLstProdutosActivity = (HomeLstProdutosActivity) this.activity;
                // No field on this screen is set here; the new order reaches it only through the
                // two preferences, which are written before reloadData and the adapter refresh.
                PdfShareUtils.putIntPrefIn(homeLstProdutosActivity, sortOrder4, "#prod_ordem");
                PdfShareUtils.putIntPrefIn(homeLstProdutosActivity, sortDirection, "#prod_direcao");
                homeLstProdutosActivity.reloadData();
                // After reloadData the adapter is told its data changed, so the list redraws.
                homeLstProdutosActivity.adapter.notifyDataSetChanged();
                return;
            }
            case 4: {
                final int sortOrder5 = this.sortOrder;
                final HomeLstProdutosVendidosFragment homeLstProdutosVendidosFragment = (HomeLstProdutosVendidosFragment) this.activity;
                homeLstProdutosVendidosFragment.sortOrder = sortOrder5;
                homeLstProdutosVendidosFragment.sortDirection = this.sortDirection;
                PdfShareUtils.putIntPrefIn(homeLstProdutosVendidosFragment, sortOrder5, "#prod_ordem_produtos_vendidos");
                PdfShareUtils.putIntPrefIn(homeLstProdutosVendidosFragment, homeLstProdutosVendidosFragment.sortDirection, "#prod_direcao_produtos_vendendidos");
                // The reload runs through a ProductSalesTask built from the fragment alone.
                new ProductSalesTask(homeLstProdutosVendidosFragment).execute(new String[0]);
                return;
            }
            case 5: {
                final int sortOrder6 = this.sortOrder;
                final HomeLstRelEmpresasFragment homeLstRelEmpresasFragment = (HomeLstRelEmpresasFragment) this.activity;
                homeLstRelEmpresasFragment.sortOrder = sortOrder6;
                homeLstRelEmpresasFragment.sortDirection = this.sortDirection;
                PdfShareUtils.putIntPrefIn(homeLstRelEmpresasFragment, sortOrder6, "#emp_ordem");
                PdfShareUtils.putIntPrefIn(homeLstRelEmpresasFragment, homeLstRelEmpresasFragment.sortDirection, "#emp_direcao");
                homeLstRelEmpresasFragment.reloadData();
                return;
            }
            case 6: {
                final int sortOrder7 = this.sortOrder;
                final HomeLstVendasPorProdutoFragment homeLstVendasPorProdutoFragment = (HomeLstVendasPorProdutoFragment) this.activity;
                homeLstVendasPorProdutoFragment.sortOrder = sortOrder7;
                homeLstVendasPorProdutoFragment.sortDirection = this.sortDirection;
                PdfShareUtils.putIntPrefIn(homeLstVendasPorProdutoFragment, sortOrder7, "#prod_ordem_prod_vend");
                PdfShareUtils.putIntPrefIn(homeLstVendasPorProdutoFragment, homeLstVendasPorProdutoFragment.sortDirection, "#prod_direcao_prod_vend");
                // Here ProductSalesTask gets the fragment as both arguments.
                new ProductSalesTask(homeLstVendasPorProdutoFragment, homeLstVendasPorProdutoFragment).execute(new String[0]);
                return;
            }
            // Every action other than 0 to 6 lands here and treats the activity as
            // HomeLstVendasSinteticoFragment.
            default: {
                final int sortOrder8 = this.sortOrder;
                final HomeLstVendasSinteticoFragment homeLstVendasSinteticoFragment = (HomeLstVendasSinteticoFragment) this.activity;
                homeLstVendasSinteticoFragment.orderColumn = sortOrder8;
                homeLstVendasSinteticoFragment.orderDirection = this.sortDirection;
                PdfShareUtils.putIntPrefIn(homeLstVendasSinteticoFragment, sortOrder8, "#prod_ordem_vend");
                PdfShareUtils.putIntPrefIn(homeLstVendasSinteticoFragment, homeLstVendasSinteticoFragment.orderDirection, "#prod_direcao_vend");
                homeLstVendasSinteticoFragment.reloadList();
                return;
            }
        }
    }
}
