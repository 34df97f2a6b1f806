package com.lannotro.vendas;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.widget.ListView;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import app.db.KeyValuePair;
import app.ui.CampoEntradaBase;
import app.ui2.StorageQueue;
import com.lannotro.vendas.pedido.PedidoVendaActivity2;

/** The sales settings screen saves a choice, and the order screen takes it up. */
@RunWith(RobolectricTestRunner.class)
public class ConfigVendasActivityTest {

    @After
    public void resetLocale() {
        locale.LocaleManager.instance = null;
    }

    @Test
    public void chosenDefaultFreightReachesANewOrder() throws Exception {
        ScreenFixture.startProgram();
        ConfigVendasActivity config = ScreenFixture.open(ConfigVendasActivity.class);
        ListView rows = config.findViewById(R.id.lvConfig);
        int row = 0;
        while (!((CampoEntradaBase) rows.getAdapter().getItem(row)).key.equals("tipo_frete_padrao_venda")) row++;
        rows.performItemClick(null, row, row);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        Shadows.shadowOf(choice).clickOnItem(1);
        // The settings cache is cleared by the work that the screen queues after the change.
        CountDownLatch done = new CountDownLatch(1);
        StorageQueue.getStorageQueue().post(done::countDown);
        done.await(10, TimeUnit.SECONDS);
        ScreenFixture.settle();
        assertEquals("F", ((CampoEntradaBase) rows.getAdapter().getItem(row)).loadValue());

        PedidoVendaActivity2 order = ScreenFixture.open(PedidoVendaActivity2.class);
        assertEquals("F", ((KeyValuePair) order.cmbTipoFrete.getSelectedItem()).key);
        assertEquals("F", order.pedidoState.pedido.freightType);
    }
}
