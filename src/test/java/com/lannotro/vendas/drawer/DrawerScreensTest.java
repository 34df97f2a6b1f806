package com.lannotro.vendas.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.db.Company;
import app.db.DatabaseHelper;
import app.db.Product;
import app.tasks.TaskDispatcher;

import com.lannotro.vendas.R;
import com.lannotro.vendas.pedido.SplashActivity;

/** The drawer's list and edit screens, started as the navigation drawer's items start them. */
@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {

    private DatabaseHelper db;

    @Before
    public void startProgram() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).get();
        new TaskDispatcher(19, splash, splash).run();
        db = DatabaseHelper.getDefaultInstance();
    }

    @After
    public void resetLocale() {
        locale.LocaleManager.instance = null;
    }

    /** Starts the screen with the caller's intent (or a plain one) and lets its loaders finish. */
    private static <T extends Activity> T open(Class<T> cls, Intent intent) throws Exception {
        if (intent == null) intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    static void dbg(View v, String ind) {
        System.out.println("DBG " + ind + v.getClass().getSimpleName() + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "") + " " + v.getVisibility());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dbg(((ViewGroup) v).getChildAt(i), ind + "  ");
        if (v instanceof ListView) System.out.println("DBG count " + ((ListView) v).getAdapter().getCount());
    }

    /** Whether a shown view under root has this text. */
    private static boolean shows(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void drawerItemsOpen() throws Exception {
        Object[][] screens = {
            {HomeLstEmpresasActivity.class}, {HomeLstProdutosActivity.class}, {HomeLstTabPrecosActivity.class},
            {HomeLstCategoriasActivity.class}, {HomeLstClassificacoesActivity.class}, {HomeLstCondPagtoActivity.class},
            {HomeLstFormaCobActivity.class}, {HomeCatFinanActivity.class}, {HomeLstMarcasActivity.class},
            {HomeLstVendedoresActivity.class}, {HomeLstUsuariosActivity.class}, {HomeLstAniversariosActivity.class},
            {HomeLstMovimClientesActivity.class}, {HomeVendasPorVendedorActivity.class}, {HomeCaixaDiarioActivity.class},
            {HomeListasEnvioActivity.class}, {HomeLstCargasActivity.class}, {HomeLstRotasActivity.class},
            {HomeLstEnvioSMSActivity.class, "_idgruposms", 3L}, {HomeLstCobrancaSMSActivity.class, "_idgruposms", 1L},
            {HomeLstFlexActivity.class}, {HomeLstDoctosFragment.class}, {HomeLstVendasSinteticoFragment.class},
            {HomeLstProdutosVendidosFragment.class}, {HomeLstVendasPorProdutoFragment.class}, {HomeLstNecessCompraFragment.class},
            {HomeLstTitulosFragment.class, "tipo", "R"}, {HomeLstTitulosFragment.class, "tipo", "P"},
            {HomeLstBaixasFragment.class, "tipo", "R"}, {HomeLstBaixasFragment.class, "tipo", "P"},
            {HomeLstComissaoPorProduto.class}, {HomeLstComisaoPorPagamentos.class}, {HomeLstLancSintetico.class},
            {HomeLstMovEstoqueFragment.class}, {HomeLstInventarioFragment.class}, {HomeLstRelEmpresasFragment.class},
            {HomeLstCobrancaFragment.class}, {HomeLstClientesSemVendas.class}, {HomeCurbaABCActivity.class},
            {MainActivity.class},
        };
        StringBuilder failed = new StringBuilder();
        for (Object[] screen : screens) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) screen[0];
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
            if (screen.length > 2) {
                if (screen[2] instanceof Long) intent.putExtra((String) screen[1], (Long) screen[2]);
                else intent.putExtra((String) screen[1], (String) screen[2]);
            }
            try {
                Robolectric.buildActivity(cls, intent).setup();
                ShadowLooper.idleMainLooper();
            } catch (Throwable e) {
                java.io.StringWriter w = new java.io.StringWriter();
                e.printStackTrace(new java.io.PrintWriter(w));
                String[] lines = w.toString().split("\n");
                failed.append(cls.getSimpleName()).append(": ");
                for (int i = 0; i < Math.min(lines.length, 14); i++) failed.append(lines[i]).append('\n');
            }
        }
        assertEquals("", failed.toString());
    }

    @Test
    public void companyListOpensEditorThatSavesBack() throws Exception {
        Company company = new Company();
        company.sidEmpresa = "C1";
        company.name = "ACME TESTE";
        db.saveEmpresa(company);
        HomeLstEmpresasActivity list = open(HomeLstEmpresasActivity.class, null);
        ListView rows = list.findViewById(R.id.lvEmpresas);
        dbg(rows, "");
        assertTrue(shows(rows, "ACME TESTE"));

        rows.performItemClick(rows.getChildAt(0), 0, rows.getAdapter().getItemId(0));
        Intent edit = Shadows.shadowOf(list).getNextStartedActivity();
        HomeEmpresaEdicaoActivity editor = open(HomeEmpresaEdicaoActivity.class, edit);
        ((EditText) editor.findViewById(R.id.txt_nome_emp2)).setText("ACME NOVA");
        Shadows.shadowOf(editor).clickMenuItem(R.id.action_salvar_empresa);
        assertEquals("ACME NOVA", db.getEmpresa(company.idEmpresa).name);
    }

    @Test
    public void productListOpensEditorThatSavesBack() throws Exception {
        Product product = new Product();
        product.reference = "P1";
        product.description = "PARAFUSO";
        db.saveProduto(product, false);
        System.out.println("DBG product id " + product.productId + " " + db.loadProduto(product.productId));
        HomeLstProdutosActivity list = open(HomeLstProdutosActivity.class, null);
        ListView rows = list.findViewById(R.id.lv);
        assertTrue(shows(rows, "PARAFUSO"));

        rows.performItemClick(rows.getChildAt(0), 0, rows.getAdapter().getItemId(0));
        HomeProdutoEdicaoActivity editor = open(HomeProdutoEdicaoActivity.class, Shadows.shadowOf(list).getNextStartedActivity());
        ((EditText) editor.findViewById(R.id.txt_prod_edicao_ds_mat)).setText("PARAFUSO SEXTAVADO");
        Shadows.shadowOf(editor).clickMenuItem(R.id.action_salvar_produto);
        assertEquals("PARAFUSO SEXTAVADO", db.loadProduto(product.productId).description);
    }

    @Test
    public void brandAddedThroughItsDialogIsListed() throws Exception {
        HomeLstMarcasActivity list = open(HomeLstMarcasActivity.class, null);
        Shadows.shadowOf(list).clickMenuItem(R.id.action_add);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txt_marca_ds_marca)).setText("MARCA X");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(shows(list.findViewById(R.id.lvMarcas), "MARCA X"));
    }
}
