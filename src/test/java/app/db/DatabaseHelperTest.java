/*
 * Robolectric tests of the database helper. They check that a fresh install creates every table
 * the code's SQL uses, and that a file left at schema version 1700 opens at 1824 with its rows
 * kept and its configuration moved into my_config and my_registros. They also check that the
 * start-up work can run again on a second launch, how sequences are numbered, and how the tags
 * screen saves tag order. resetStatics, which CompanyTest shares, clears the process-wide caches
 * so each test, or each simulated launch, starts as a new process would.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The program's database: its schema on a fresh install and on an upgrade, and its sequences. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    /** Tables that the code's own SQL reads and writes. */
    static final String[] TABLES = {"my_config", "my_registros", "perfis", "usuarios", "produtos", "imagens",
            "empresas", "pedidos", "pedidos_itens", "formas_cobrancas", "cond_pagtos", "sequencias", "registros",
            "hist", "tabprecos", "tabprecos_itens", "tabprecos_vend", "titulos", "titulos_baixas", "contas",
            "contas_lanc", "cat_financeiras", "categorias", "classificacoes", "marcas", "doctos", "doctos_itens",
            "doctos_lotes", "doctos_lotes_movto", "movestoque", "eventos", "tipos_eventos", "status_eventos",
            "motivo_eventos", "rotas", "rotas_itens", "cargas", "cargas_itens", "grades", "grades_itens",
            "produtos_grades", "pedidos_grades", "pedidos_campos", "listas_envio", "listas_envio_itens",
            "listas_envio_dest", "operacoes", "sms", "flex", "tipos_doctos_emp", "vendedores", "jobs", "jobs_itens",
            "cotacoes", "vencim_fixos", "perfis_finan", "params_site", "areas_gerais", "metas_vendas",
            "acessos_site", "acessos_site_itens", "acessos_site_vend", "carteiras", "carteiras_vend",
            "carteiras_empr", "tags_pedidos", "produtos_forn", "recentes", "tx_estoque", "tx_importa", "cart",
            "cart_itens", "notif", "notif_importa", "log_backup"};

    /**
     * Runs after every test, so the next test gets a new helper and empty caches.
     */
    @After
    public void reset() {
        resetStatics();
    }

    /** What a new process starts without: the app's and the data layer's cached state. */
    static void resetStatics() {
        // Each of these is static, so it outlives a test; leaving any set would let a later test
        // or a simulated relaunch reuse objects built on the earlier database.
        locale.LocaleManager.instance = null;
        DatabaseHelper.instance = null;
        License.instance = null;
        CompanyProfile.currentProfile = null;
        CompanyProfile.profilesById = null;
        // The two settings caches are emptied in place rather than set to null.
        SettingsRegistry.cache.clear();
        SettingsCache.cache.clear();
    }

    /**
     * Collects the names of all tables in the database for the schema checks.
     */
    static Set<String> tables(SQLiteDatabase db) {
        Set<String> names = new HashSet<>();
        // The type filter keeps indices and views out of the set.
        Cursor c = db.rawQuery("select name from sqlite_master where type = 'table'", null);
        while (c.moveToNext()) names.add(c.getString(0));
        c.close();
        return names;
    }

    @Test
    public void freshDatabaseHasEveryTable() {
        // getWritableDatabase opens the file and, on first use, creates the schema.
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        Set<String> names = tables(db);
        for (String table : TABLES) {
            // The message names the missing table, so a failure shows which table is absent.
            assertTrue("missing table " + table, names.contains(table));
        }
    }

    @Test
    public void upgradeFromAnOlderVersionKeepsRowsAndAddsWhatIsMissing() {
        // An install of an older version: its configuration still in perfis, no my_config, my_registros
        // or later tables; a company and a setting.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("CatalogoQuard"), null);
        // createTables2 lays out the tables, and the two drops below make the file look like one
        // from an older version.
        DatabaseHelper.createTables2(old);
        old.execSQL("drop table my_config");
        old.execSQL("drop table my_registros");
        // The name and token are placed in perfis, where the older layout kept the configuration;
        // the token is expected later in my_config.
        old.execSQL("insert into perfis (idperfil, nome, token) values (1, 'Loja Velha', 'T-1')");
        ContentValues company = new ContentValues();
        company.put("idempresa", 7);
        company.put("nome", "Loja Velha");
        old.insert("empresas", null, company);
        ContentValues setting = new ContentValues();
        setting.put("idperfil", 1);
        setting.put("nome", "ultimo_backup");
        setting.put("valor", "2020-01-01");
        // A setting in registros, expected to turn up in my_registros with the same value after
        // the upgrade.
        old.insert("registros", null, setting);
        // Version 1700 is lower than the helper's own, so opening the file through the helper runs
        // its upgrade path.
        old.setVersion(1700);
        // The file is closed so that the helper opens it itself, under the same database name.
        old.close();

        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        // 1824 is the version the upgrade is expected to leave the file at.
        assertEquals(1824, db.getVersion());
        Set<String> names = tables(db);
        for (String table : TABLES) {
            assertTrue("missing table " + table, names.contains(table));
        }
        // Company 7, inserted before the upgrade, can still be loaded with its name.
        assertEquals("Loja Velha", helper.getEmpresa(7).name);
        // flag_nova_estr is a column the upgrade is expected to add to empresas.
        assertTrue(DatabaseHelper.columnExists("empresas", "flag_nova_estr", db));
        // The setting "ultimo_backup" keeps its value "2020-01-01" after moving to my_registros.
        Cursor c = db.rawQuery("select valor from my_registros where nome = ?", new String[]{"ultimo_backup"});
        assertTrue(c.moveToFirst());
        assertEquals("2020-01-01", c.getString(0));
        c.close();
        // The token "T-1" from the old perfis row is now read from my_config.
        c = db.rawQuery("select token from my_config", null);
        assertTrue(c.moveToFirst());
        assertEquals("T-1", c.getString(0));
        c.close();
    }

    @Test
    public void secondLaunchRunsTheStartUpMigrationsOnce() {
        // First launch: the start-up task runs once over a new database.
        DatabaseHelper db = CompanyTest.startedDatabase();
        // Rows as an older version left them: a company without profile, an item without sale price.
        SQLiteDatabase sql = db.getWritableDatabase();
        // Raw SQL stores rows without the fields a later version fills: the company has no profile
        // and the item has only vlr_unit.
        sql.execSQL("insert into empresas (idempresa, nome) values (50, 'Antiga')");
        sql.execSQL("insert into pedidos_itens (idpeditem, idpedido, qtde, vlr_unit) values (60, 1, 2, 7.5)");
        // The profile id from the first launch, which the orphan company is expected to receive.
        long profileId = db.profileId;
        // Clearing the statics simulates a process restart while the database file stays.
        resetStatics();

        // The second start-up has to fill in what the older rows lack, without repeating what the
        // first launch did.
        db = CompanyTest.startedDatabase();
        assertEquals(profileId, db.getEmpresa(50).idPerfil);
        // The item saved with vlr_unit 7.5 must load with a sale price of 7.5.
        assertEquals(7.5, db.loadPedidoItem(60, null).salePrice, 0.001);
        // A peek of 20001 means the sequence stands at 20000, as the sequences test shows after
        // setSequence(20000).
        assertEquals(20001, db.nextSequence("titulos_baixas", false));
        // Running start-up twice must still leave exactly one profile.
        assertEquals(1, CompanyProfile.listAll().size());
    }

    @Test
    public void sequencesCountFromOneAndOnlyAdvanceWhenTaken() {
        // No start-up task runs here; the helper is used on its own.
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // false only peeks at the next number, so both the first peek and the first take give 1.
        assertEquals(1, db.nextSequence("NRO_PEDIDO", false));
        assertEquals(1, db.nextSequence("NRO_PEDIDO", true));
        // Each take moves the sequence on: 1, then 2.
        assertEquals(2, db.nextSequence("NRO_PEDIDO", true));
        // After 1 and 2 have been taken, a peek gives 3 and takes nothing.
        assertEquals(3, db.nextSequence("NRO_PEDIDO", false));
        // setSequence stores the last number used, so the next number taken is 20001.
        db.setSequence(20000, "titulos_baixas");
        assertEquals(20001, db.nextSequence("titulos_baixas", true));
        // Sequences are kept per name, so "produtos" still starts at 1.
        assertEquals(1, db.nextSequence("produtos", true));
    }

    /** Tags put in order on the tags screen stay under the profile that they belong to. */
    @Test
    public void tagsPutInOrderStayUnderTheirProfile() throws Exception {
        DatabaseHelper db = CompanyTest.startedDatabase();
        // Two tags are saved with usage orders 5 and 6.
        for (int order = 5; order <= 6; order++) {
            TagCatalog tag = new TagCatalog();
            tag.label = "Urgente " + order;
            tag.colorCode = android.graphics.Color.RED;
            tag.usageOrder = order;
            db.saveTagPedido(tag);
        }
        com.lannotro.vendas.drawer.HomeTagsActivity screen = org.robolectric.Robolectric.buildActivity(com.lannotro.vendas.drawer.HomeTagsActivity.class).setup().get();
        // The screen loads its tags in the background, so the test waits until both are listed.
        com.lannotro.vendas.ScreenFixture.waitFor(() -> screen.tagsAdapter.getCount() == 2);
        // The sort action opens a dialog, and its positive button saves the new order.
        org.robolectric.Shadows.shadowOf(screen).clickMenuItem(com.lannotro.vendas.R.id.action_sort);
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        com.lannotro.vendas.ScreenFixture.settle();
        // After the reorder, both tags must still be found under the helper's profile id.
        assertEquals(2, db.getTagsByProfile(db.profileId).size());
    }

    /** A tag added on the tags screen is saved after the tags that the screen lists. */
    @Test
    public void newTagIsSavedAfterTheListedTags() throws Exception {
        DatabaseHelper db = CompanyTest.startedDatabase();
        TagCatalog first = new TagCatalog();
        first.label = "Urgente";
        first.colorCode = android.graphics.Color.RED;
        db.saveTagPedido(first);
        com.lannotro.vendas.drawer.HomeTagsActivity screen = org.robolectric.Robolectric.buildActivity(com.lannotro.vendas.drawer.HomeTagsActivity.class).setup().get();
        com.lannotro.vendas.ScreenFixture.waitFor(() -> screen.tagsAdapter.getCount() == 1);
        // The add action opens the dialog for a new tag.
        org.robolectric.Shadows.shadowOf(screen).clickMenuItem(com.lannotro.vendas.R.id.action_add);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // settle lets the dialog finish showing before its fields are used.
        com.lannotro.vendas.ScreenFixture.settle();
        // The name is entered into the dialog's field through RegisterActivityTest's typing
        // helper.
        com.lannotro.registro.RegisterActivityTest.type(dialog.findViewById(com.lannotro.vendas.R.id.txt_conta_nome), "Entregar");
        dialog.findViewById(com.lannotro.vendas.R.id.btn_cor).performClick();
        // The colour button opens a palette dialog whose content is a GridView, and its first
        // colour is picked.
        android.widget.GridView palette = (android.widget.GridView) org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getView();
        palette.performItemClick(null, 0, 0);
        dialog.findViewById(com.lannotro.vendas.R.id.confirmSubmitButton).performClick();
        // The new tag is looked up by its name to read the order it was saved with.
        android.database.Cursor c = db.getReadableDatabase().rawQuery("select ordem from tags_pedidos where ds_tag = ?", new String[]{"Entregar"});
        assertTrue(c.moveToFirst());
        // With one tag on the list, the new tag is expected at ordem 1.
        assertEquals(1, c.getInt(0));
        c.close();
    }
}
