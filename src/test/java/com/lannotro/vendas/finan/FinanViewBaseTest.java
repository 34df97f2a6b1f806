package com.lannotro.vendas.finan;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.PaymentTitle;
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
}
