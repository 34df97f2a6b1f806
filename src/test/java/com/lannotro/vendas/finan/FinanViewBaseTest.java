package com.lannotro.vendas.finan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.db.Company;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.PaymentTitle;
import app.db.SalesOrder;
import app.finan.handlers.AccountGroups;
import com.lannotro.vendas.R;
import com.lannotro.vendas.ScreenFixture;
import com.lannotro.vendas.dao.Conta;
import com.lannotro.vendas.drawer.MainActivity;

/** The finance dashboard: the main screen's finance tab shows its default cards with the data in SQLite. */
@RunWith(RobolectricTestRunner.class)
public class FinanViewBaseTest {

    @After
    public void resetLocale() {
        locale.LocaleManager.instance = null;
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void defaultCardsShowTheMonthsReceivables() throws Exception {
        ScreenFixture.startProgram();
        // A receivable of 150 due today, on the default account (Caixa).
        PaymentTitle title = new PaymentTitle();
        title.type = "R";
        title.status = "AB";
        title.titleValue = title.balance = 150.0;
        title.accountId = Conta.getDefault().id;
        title.userId = CompanyProfile.current().userId;
        DatabaseHelper.getDefaultInstance().saveTitulo(title);
        MainActivity main = ScreenFixture.open(MainActivity.class);
        ((TabHost) main.findViewById(R.id.bottomBar)).setCurrentTab(2);
        ScreenFixture.settle();

        // The announcement that the title screens make after a change (ReportConfig EVENT_TITULOS):
        // the panel reloads its account groups, which now hold the default account, and refreshes.
        AccountGroups.reloadDefaultGroup();
        ScreenFixture.settle();

        View receivables = main.findViewById(R.id.finanView19ReceitasEfetuadas);
        assertEquals(View.VISIBLE, receivables.getVisibility());
        assertEquals("$ 150.00", text(receivables, R.id.txt_vlr_pendentes));
        assertEquals("100", text(receivables, R.id.txt_perc_pendentes));
        assertEquals("0", text(receivables, R.id.txt_perc_efetuadas));
        View payables = main.findViewById(R.id.finanView19DespesasEfetuadas);
        assertEquals("-$ 0.00", text(payables, R.id.txt_vlr_pendentes));
        // Cards that the default layout leaves out stay hidden.
        assertEquals(View.GONE, main.findViewById(R.id.finanView16Sonhos).getVisibility());
        for (int card : new int[]{R.id.finanViewHeaderNav, R.id.finanView1ReceitaDesdespesaCartao,
                R.id.finanView5Contas, R.id.finanView6VendasMesGrafico, R.id.finanView4CatFinanceirasGrafico}) {
            assertEquals(View.VISIBLE, main.findViewById(card).getVisibility());
        }
    }

    /** The sales card (90): its "today" chip lists today's orders, under its menu of sellers. */
    @Test
    public void salesCardListsTodaysOrders() throws Exception {
        ScreenFixture.startProgram();
        DatabaseHelper db = DatabaseHelper.getDefaultInstance();
        Company customer = new Company();
        customer.name = "LOJA AZUL";
        db.saveEmpresa(customer);
        SalesOrder order = new SalesOrder();
        order.orderNumber = "5";
        order.userId = CompanyProfile.current().userId;
        order.companyId = customer.idEmpresa;
        db.saveOrder(order, true);
        MainActivity main = ScreenFixture.open(MainActivity.class);
        ((TabHost) main.findViewById(R.id.bottomBar)).setCurrentTab(2);
        ScreenFixture.settle();

        View sales = main.findViewById(R.id.finanView90Vendas);
        sales.findViewById(R.id.chip_hoje).performClick();
        ScreenFixture.settle();
        // This order and the first order that the first start seeds.
        assertEquals(2, ((ListView) sales.findViewById(R.id.lv)).getAdapter().getCount());
        View sellers = sales.findViewById(R.id.toolbar_menu).findViewById(R.id.ll_container);
        assertTrue(((ViewGroup) sellers).getChildCount() > 0);
    }
}
