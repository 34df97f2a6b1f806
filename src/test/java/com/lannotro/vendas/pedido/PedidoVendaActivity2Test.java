package com.lannotro.vendas.pedido;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.db.Company;
import app.db.DatabaseHelper;
import app.db.Product;
import com.lannotro.vendas.R;
import com.lannotro.vendas.ScreenFixture;

/** Order entry: a new order opened as the main menu opens it, an item added, the order saved. */
@RunWith(RobolectricTestRunner.class)
public class PedidoVendaActivity2Test {

    @After
    public void resetLocale() {
        locale.LocaleManager.instance = null;
    }

    @Test
    public void newOrderSavesItsItems() throws Exception {
        ScreenFixture.startProgram();
        DatabaseHelper db = DatabaseHelper.getDefaultInstance();
        Company customer = new Company();
        customer.name = "Mercearia Boa Vista";
        db.saveEmpresa(customer);
        Product product = new Product();
        product.description = "Parafuso sextavado";
        product.reference = db.buildProdutosKey(false);
        product.salePrice = 2.5;
        product.realStock = 100;
        db.saveItem(product);

        PedidoVendaActivity2 activity = ScreenFixture.open(PedidoVendaActivity2.class);
        activity.clienteText.performClick();
        ScreenFixture.settle();
        Dialog customers = ShadowDialog.getLatestDialog();
        ListView list = customers.findViewById(R.id.lvBuscaEmpres);
        int row = 0;
        while (((Company) list.getAdapter().getItem(row)).idEmpresa != customer.idEmpresa) row++;
        list.performItemClick(list, row, list.getAdapter().getItemId(row));
        ScreenFixture.settle();
        System.out.println("CUSTOMER " + activity.pedidoState.pedido.customer + " " + activity.clienteText.getText());

        activity.findViewById(R.id.btn_search_prod).performClick();
        ScreenFixture.settle();
        Dialog products = ShadowDialog.getLatestDialog();
        list = products.findViewById(R.id.lvBuscaProd);
        System.out.println("PRODUCTS " + list.getAdapter().getCount()+" "+list.getAdapter().getItem(0));
        row = 0;
        list.performItemClick(list, row, list.getAdapter().getItemId(row));
        ScreenFixture.settle();
        System.out.println("DIALOG " + ShadowDialog.getLatestDialog());
        assertEquals(0, 1);
    }
}
