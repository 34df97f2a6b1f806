package app.db;

import static org.junit.Assert.assertEquals;

import android.widget.ArrayAdapter;

import app.tasks.TaskDispatcher;
import app.ui.CompanyListAdapter;
import com.lannotro.vendas.pedido.SplashActivity;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Customers saved through the company screen's save and found by the customer list's search. */
@RunWith(RobolectricTestRunner.class)
public class CompanyTest {

    @After
    public void reset() {
        DatabaseHelperTest.resetStatics();
    }

    /** The database as the program's start-up work (TaskDispatcher 19) leaves it for a first user. */
    static DatabaseHelper startedDatabase() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).get();
        new TaskDispatcher(19, splash, splash).run();
        return DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Runs the list's own search filter and waits for it to fill the adapter. */
    static void search(ArrayAdapter adapter, String text) throws InterruptedException {
        AtomicBoolean done = new AtomicBoolean();
        adapter.getFilter().filter(text, count -> done.set(true));
        for (int i = 0; i < 100 && !done.get(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void companiesAreSavedEditedAndFoundByName() throws Exception {
        DatabaseHelper db = startedDatabase();
        Company sol = new Company();
        sol.name = "Mercado Sol Nascente";
        sol.cnpjCpf = "12345678000199";
        db.saveEmpresa(sol);
        Company lua = new Company();
        lua.name = "Padaria Lua";
        db.saveEmpresa(lua);

        CompanyListAdapter list = new CompanyListAdapter(RuntimeEnvironment.getApplication(), 0, true);
        search(list, "sol nasc");
        assertEquals(1, list.getCount());
        assertEquals(sol.idEmpresa, ((Company) list.getItem(0)).idEmpresa);
        assertEquals("12345678000199", ((Company) list.getItem(0)).cnpjCpf);

        // Renamed: found under the new name only; a company marked inactive leaves the list.
        sol.name = "Mercado Sol Poente";
        db.saveEmpresa(sol);
        search(list, "nascente");
        assertEquals(0, list.getCount());
        search(list, "poente");
        assertEquals(1, list.getCount());
        lua.activeFlag = "N";
        db.saveEmpresa(lua);
        search(list, "padaria");
        assertEquals(0, list.getCount());
    }
}
