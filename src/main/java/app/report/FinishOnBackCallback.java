/*
 * Handles the system back press for a family of list and edit screens by finishing the screen it
 * was registered with. screenIndex, fixed at construction, chooses which concrete screen class the
 * stored activity is cast to: 0 through 28 each name one class, and any other value goes to
 * MovEstoqueSiteActivity. The index and the activity's real class must match, or the cast fails at
 * the moment of the back press. Every branch ends the same way, with finish().
 */
package app.report;

import com.lannotro.vendas.VMAppCompatActivity;
import com.lannotro.vendas.drawer.HomeLstComissaoPorProduto;
import com.lannotro.vendas.drawer.HomeLstCondPagtoActivity;
import com.lannotro.vendas.drawer.HomeLstEmpresasActivity;
import com.lannotro.vendas.drawer.HomeLstFlexActivity;
import com.lannotro.vendas.drawer.HomeLstFormaCobActivity;
import com.lannotro.vendas.drawer.HomeLstInventarioFragment;
import com.lannotro.vendas.drawer.HomeLstLancSintetico;
import com.lannotro.vendas.drawer.HomeLstMarcasActivity;
import com.lannotro.vendas.drawer.HomeLstMovEstoqueFragment;
import com.lannotro.vendas.drawer.HomeLstMovimClientesActivity;
import com.lannotro.vendas.drawer.HomeLstNecessCompraFragment;
import com.lannotro.vendas.drawer.HomeLstProdutosActivity;
import com.lannotro.vendas.drawer.HomeLstProdutosVendidosFragment;
import com.lannotro.vendas.drawer.HomeLstRelEmpresasFragment;
import com.lannotro.vendas.drawer.HomeLstRotasActivity;
import com.lannotro.vendas.drawer.HomeLstRotasItensActivity;
import com.lannotro.vendas.drawer.HomeLstTabPrecosActivity;
import com.lannotro.vendas.drawer.HomeLstTabPrecosItensActivity;
import com.lannotro.vendas.drawer.HomeLstTabPrecosProdutosActivity;
import com.lannotro.vendas.drawer.HomeLstTitulosFragment;
import com.lannotro.vendas.drawer.HomeLstUsuariosActivity;
import com.lannotro.vendas.drawer.HomeLstVendasPorProdutoFragment;
import com.lannotro.vendas.drawer.HomeLstVendasSinteticoFragment;
import com.lannotro.vendas.drawer.HomeLstVendedoresActivity;
import com.lannotro.vendas.drawer.HomeProdutoEdicaoActivity;
import com.lannotro.vendas.drawer.HomeProdutoImagensActivity;
import com.lannotro.vendas.drawer.HomeReceitasDespesasActivity;
import com.lannotro.vendas.drawer.HomeUsuarioEdicaoActivity;
import com.lannotro.vendas.drawer.HomeVendasPorVendedorActivity;
import com.lannotro.vendas.drawer.MovEstoqueSiteActivity;

import androidx.activity.OnBackPressedCallback;

public final class FinishOnBackCallback extends OnBackPressedCallback {
    /**
     * This index must name the concrete class of activity. For example, 7 pairs with
     * HomeLstMarcasActivity.
     */
    public final int screenIndex;
    public final VMAppCompatActivity activity;

    public FinishOnBackCallback(VMAppCompatActivity activity, int screenIndex) {
        // Passing true creates the callback enabled, so once registered it takes every back press
        // until disabled or removed.
        super(true);
        this.screenIndex = screenIndex;
        this.activity = activity;
    }

    @Override
    public void handleOnBackPressed() {
        // Each case reads a static value from its screen class and casts the activity. The finish
        // call replaces the default back navigation, because this callback consumes the press.
        switch (screenIndex) {
            case 0:
                // Index 0 expects the commission-by-product list screen.
                VMAppCompatActivity screenActivity0 = activity;
                int twiceFlag0 = HomeLstComissaoPorProduto.DEFAULT_INDEX;

                HomeLstComissaoPorProduto comissaoPorProdutoActivity = (HomeLstComissaoPorProduto) screenActivity0;

                // Ação padrão de fechamento
                comissaoPorProdutoActivity.finish();

                break;
            case 1:
                // Index 1 expects HomeLstCondPagtoActivity; this branch reads its PROJECTION
                // array, not an int.
                VMAppCompatActivity screenActivity1 = activity;
                String[] projection1 = HomeLstCondPagtoActivity.PROJECTION;

                HomeLstCondPagtoActivity condicaoPagamentoActivity = (HomeLstCondPagtoActivity) screenActivity1;

                // Ação padrão de fechamento
                condicaoPagamentoActivity.finish();

                break;
            case 2:
                // Index 2 reads DEFAULT_MODE and expects the companies list.
                VMAppCompatActivity screenActivity2 = activity;
                int twiceFlag2 = HomeLstEmpresasActivity.DEFAULT_MODE;

                HomeLstEmpresasActivity empresasActivity = (HomeLstEmpresasActivity) screenActivity2;

                // Ação padrão de fechamento
                empresasActivity.finish();

                break;
            case 3:
                // Index 3 expects HomeLstFlexActivity; any other runtime type makes the cast below
                // throw ClassCastException.
                VMAppCompatActivity screenActivity3 = activity;
                int twiceFlag3 = HomeLstFlexActivity.DEFAULT_INDEX;

                HomeLstFlexActivity flexActivity = (HomeLstFlexActivity) screenActivity3;

                // Ação padrão de fechamento
                flexActivity.finish();

                break;
            case 4:
                // Index 4 is HomeLstFormaCobActivity.
                VMAppCompatActivity screenActivity4 = activity;
                int twiceFlag4 = HomeLstFormaCobActivity.DEFAULT_INDEX;

                HomeLstFormaCobActivity formaCobActivity = (HomeLstFormaCobActivity) screenActivity4;

                // Ação padrão de fechamento
                formaCobActivity.finish();

                break;
            case 5:
                // Index 5 expects HomeLstInventarioFragment. The cast only works because the
                // stored object is a VMAppCompatActivity subclass of that type.
                VMAppCompatActivity screenActivity5 = activity;
                int twiceFlag5 = HomeLstInventarioFragment.DEFAULT_INDEX;

                HomeLstInventarioFragment inventarioFragment = (HomeLstInventarioFragment) screenActivity5;

                // Ação padrão de fechamento
                inventarioFragment.finish();

                break;
            case 6:
                // Index 6 expects HomeLstLancSintetico.
                VMAppCompatActivity screenActivity6 = activity;
                int twiceFlag6 = HomeLstLancSintetico.DEFAULT_INDEX;

                HomeLstLancSintetico lancSinteticoActivity = (HomeLstLancSintetico) screenActivity6;

                // Ação padrão de fechamento
                lancSinteticoActivity.finish();

                break;
            case 7:
                // Index 7 is the brands list, and like index 1 it reads a PROJECTION array.
                VMAppCompatActivity screenActivity7 = activity;
                String[] projection2 = HomeLstMarcasActivity.PROJECTION;

                HomeLstMarcasActivity castedScreenActivity7 = (HomeLstMarcasActivity) screenActivity7;

                // Ação padrão de fechamento
                castedScreenActivity7.finish();

                break;
            case 8:
                // Index 8 reads DEFAULT_KIND from HomeLstMovEstoqueFragment.
                VMAppCompatActivity screenActivity8 = activity;
                int twiceFlag8 = HomeLstMovEstoqueFragment.DEFAULT_KIND;

                HomeLstMovEstoqueFragment movEstoqueFragment = (HomeLstMovEstoqueFragment) screenActivity8;

                // Ação padrão de fechamento
                movEstoqueFragment.finish();

                break;
            case 9:
                // Index 9 expects the customer movements screen.
                VMAppCompatActivity screenActivity9 = activity;
                int twiceFlag9 = HomeLstMovimClientesActivity.DEFAULT_CODE;

                HomeLstMovimClientesActivity movimClientesActivity = (HomeLstMovimClientesActivity) screenActivity9;

                // Ação padrão de fechamento
                movimClientesActivity.finish();

                break;
            case 10:
                // Index 10 reads DEFAULT_CODE and finishes HomeLstNecessCompraFragment.
                VMAppCompatActivity screenActivity10 = activity;
                int twiceFlag10 = HomeLstNecessCompraFragment.DEFAULT_CODE;

                HomeLstNecessCompraFragment necessCompraFragment = (HomeLstNecessCompraFragment) screenActivity10;

                // Ação padrão de fechamento
                necessCompraFragment.finish();

                break;
            case 11:
                // Index 11 reads the lowercase defaultValue field of the products list.
                VMAppCompatActivity screenActivity11 = activity;
                int twiceFlag11 = HomeLstProdutosActivity.defaultValue;

                HomeLstProdutosActivity produtosActivity = (HomeLstProdutosActivity) screenActivity11;

                // Ação padrão de fechamento
                produtosActivity.finish();

                break;
            case 12:
                // Index 12 expects HomeLstProdutosVendidosFragment.
                VMAppCompatActivity screenActivity12 = activity;
                int twiceFlag12 = HomeLstProdutosVendidosFragment.DEFAULT_POSITION;

                HomeLstProdutosVendidosFragment produtosVendidosFragment = (HomeLstProdutosVendidosFragment) screenActivity12;

                // Ação padrão de fechamento
                produtosVendidosFragment.finish();

                break;
            case 13:
                // Index 13 reads DEFAULT_SORT from HomeLstRelEmpresasFragment.
                VMAppCompatActivity screenActivity13 = activity;
                int twiceFlag13 = HomeLstRelEmpresasFragment.DEFAULT_SORT;

                HomeLstRelEmpresasFragment relEmpresasFragment = (HomeLstRelEmpresasFragment) screenActivity13;

                // Ação padrão de fechamento
                relEmpresasFragment.finish();

                break;
            case 14:
                // Index 14 expects the routes list.
                VMAppCompatActivity screenActivity14 = activity;
                int twiceFlag14 = HomeLstRotasActivity.DEFAULT_POSITION;

                HomeLstRotasActivity rotasActivity = (HomeLstRotasActivity) screenActivity14;

                // Ação padrão de fechamento
                rotasActivity.finish();

                break;
            case 15:
                // Index 15 reads defaultPosition from the route items screen.
                VMAppCompatActivity screenActivity15 = activity;
                int twiceFlag15 = HomeLstRotasItensActivity.defaultPosition;

                HomeLstRotasItensActivity rotasItensActivity = (HomeLstRotasItensActivity) screenActivity15;

                // Ação padrão de fechamento
                rotasItensActivity.finish();

                break;
            case 16:
                // Index 16 is the third branch that reads a PROJECTION array, here from
                // HomeLstTabPrecosActivity.
                VMAppCompatActivity screenActivity16 = activity;
                String[] projection3 = HomeLstTabPrecosActivity.PROJECTION;

                HomeLstTabPrecosActivity tabPrecosActivity = (HomeLstTabPrecosActivity) screenActivity16;

                // Ação padrão de fechamento
                tabPrecosActivity.finish();

                break;
            case 17:
                // Index 17 expects the price table items screen.
                VMAppCompatActivity screenActivity17 = activity;
                int twiceFlag17 = HomeLstTabPrecosItensActivity.DEFAULT_INDEX;

                HomeLstTabPrecosItensActivity tabPrecosItensActivity = (HomeLstTabPrecosItensActivity) screenActivity17;

                // Ação padrão de fechamento
                tabPrecosItensActivity.finish();

                break;
            case 18:
                // Index 18 expects HomeLstTabPrecosProdutosActivity.
                VMAppCompatActivity screenActivity18 = activity;
                int twiceFlag18 = HomeLstTabPrecosProdutosActivity.DEFAULT_INDEX;

                HomeLstTabPrecosProdutosActivity tabPrecosProdutosActivity = (HomeLstTabPrecosProdutosActivity) screenActivity18;

                // Ação padrão de fechamento
                tabPrecosProdutosActivity.finish();

                break;
            case 19:
                // Index 19 reads DEFAULT_TIPO_INDEX from HomeLstTitulosFragment.
                VMAppCompatActivity screenActivity19 = activity;
                int twiceFlag19 = HomeLstTitulosFragment.DEFAULT_TIPO_INDEX;

                HomeLstTitulosFragment titulosFragment = (HomeLstTitulosFragment) screenActivity19;

                // Ação padrão de fechamento
                titulosFragment.finish();

                break;
            case 20:
                // Index 20 expects the users list.
                VMAppCompatActivity screenActivity20 = activity;
                int twiceFlag20 = HomeLstUsuariosActivity.DEFAULT_INDEX;

                HomeLstUsuariosActivity usuariosActivity = (HomeLstUsuariosActivity) screenActivity20;

                // Ação padrão de fechamento
                usuariosActivity.finish();

                break;
            case 21:
                // Index 21 reads defaultCode from HomeLstVendasPorProdutoFragment.
                VMAppCompatActivity screenActivity21 = activity;
                int twiceFlag21 = HomeLstVendasPorProdutoFragment.defaultCode;

                HomeLstVendasPorProdutoFragment vendasPorProdutoFragment = (HomeLstVendasPorProdutoFragment) screenActivity21;

                // Ação padrão de fechamento
                vendasPorProdutoFragment.finish();

                break;
            case 22:
                // Index 22 reads LOADER_ID and expects the sales summary screen.
                VMAppCompatActivity screenActivity22 = activity;
                int twiceFlag22 = HomeLstVendasSinteticoFragment.LOADER_ID;

                HomeLstVendasSinteticoFragment vendasSinteticoFragment = (HomeLstVendasSinteticoFragment) screenActivity22;

                // Ação padrão de fechamento
                vendasSinteticoFragment.finish();

                break;
            case 23:
                // Index 23 expects HomeLstVendedoresActivity.
                VMAppCompatActivity screenActivity23 = activity;
                int twiceFlag23 = HomeLstVendedoresActivity.DEFAULT_LOADER_FLAG;

                HomeLstVendedoresActivity vendedoresActivity = (HomeLstVendedoresActivity) screenActivity23;

                // Ação padrão de fechamento
                vendedoresActivity.finish();

                break;
            case 24:
                // Index 24 is the product edit screen, read through DEFAULT_FLAG.
                VMAppCompatActivity screenActivity24 = activity;
                int twiceFlag24 = HomeProdutoEdicaoActivity.DEFAULT_FLAG;

                HomeProdutoEdicaoActivity produtoEdicaoActivity = (HomeProdutoEdicaoActivity) screenActivity24;

                // Ação padrão de fechamento
                produtoEdicaoActivity.finish();

                break;
            case 25:
                // Index 25 expects the product images screen.
                VMAppCompatActivity screenActivity25 = activity;
                int twiceFlag25 = HomeProdutoImagensActivity.DEFAULT_ID;

                HomeProdutoImagensActivity produtoImagensActivity = (HomeProdutoImagensActivity) screenActivity25;

                // Ação padrão de fechamento
                produtoImagensActivity.finish();

                break;
            case 26:
                // Index 26 reads modoPadrao from HomeReceitasDespesasActivity.
                VMAppCompatActivity screenActivity26 = activity;
                int twiceFlag26 = HomeReceitasDespesasActivity.modoPadrao;

                HomeReceitasDespesasActivity receitasDespesasActivity = (HomeReceitasDespesasActivity) screenActivity26;

                // Ação padrão de fechamento
                receitasDespesasActivity.finish();

                break;
            case 27:
                // Index 27 expects the user edit screen.
                VMAppCompatActivity screenActivity27 = activity;
                int twiceFlag27 = HomeUsuarioEdicaoActivity.defaultValue;

                HomeUsuarioEdicaoActivity usuarioEdicaoActivity = (HomeUsuarioEdicaoActivity) screenActivity27;

                // Ação padrão de fechamento
                usuarioEdicaoActivity.finish();

                break;
            case 28:
                // Index 28 expects HomeVendasPorVendedorActivity.
                VMAppCompatActivity screenActivity28 = activity;
                int twiceFlag28 = HomeVendasPorVendedorActivity.DEFAULT_VALUE;

                HomeVendasPorVendedorActivity vendasPorVendedorActivity = (HomeVendasPorVendedorActivity) screenActivity28;

                // Ação padrão de fechamento
                vendasPorVendedorActivity.finish();

                break;
            default:
                // Any index outside 0 to 28, negative ones included, ends here and must be paired
                // with MovEstoqueSiteActivity.
                VMAppCompatActivity screenActivity = activity;
                int twiceFlag = MovEstoqueSiteActivity.defaultValue;

                MovEstoqueSiteActivity movEstoqueSiteActivity = (MovEstoqueSiteActivity) screenActivity;

                // Ação padrão de fechamento
                movEstoqueSiteActivity.finish();

                break;
        }
    }
}
