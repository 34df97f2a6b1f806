package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import app.ui.CompanyListAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Products saved through the product screen's save and found by the product list's search. */
@RunWith(RobolectricTestRunner.class)
public class ProductTest {

    @After
    public void reset() {
        DatabaseHelperTest.resetStatics();
    }

    @Test
    public void productsAreSavedEditedAndFoundByDescription() throws Exception {
        DatabaseHelper db = CompanyTest.startedDatabase();
        // The product screen shows the next key as the new product's reference; saving takes it.
        String key = db.buildProdutosKey(false);
        assertEquals("TEMP-" + key, db.buildProdutosKey(true));
        Product pen = new Product();
        pen.description = "Caneta azul";
        pen.salePrice = 2.5;
        pen.technicalData = "Tinta gel";
        pen.brandDescription = "Bic";
        pen.reference = key;
        db.saveProduto(pen, true);
        assertEquals(key, String.valueOf(pen.productId));
        Product other = new Product();
        other.description = "Borracha";
        db.saveProduto(other, true);
        assertEquals(String.valueOf(other.productId), other.reference);
        assertEquals(String.valueOf(other.productId + 1), db.buildProdutosKey(false));

        // An edit keeps the product under its id, with its technical data and brand.
        Product edit = db.loadProduto(pen.productId);
        edit.salePrice = 3;
        db.saveProduto(edit, false);
        Product read = db.loadProduto(pen.productId);
        assertNotNull(read);
        assertEquals(3, read.salePrice, 0.001);
        assertEquals("Tinta gel", read.technicalData);
        assertEquals("Bic", read.fiscalCode);

        CompanyListAdapter list = new CompanyListAdapter(RuntimeEnvironment.getApplication(), 2, true);
        CompanyTest.search(list, "caneta az");
        assertEquals(1, list.getCount());
        assertEquals(pen.productId, ((Product) list.getItem(0)).productId);
        assertEquals(3, ((Product) list.getItem(0)).salePrice, 0.001);
    }
}
