/*
 * Holds one line of a cart and stores it in the cart_itens table, linked to its cart by cartId.
 * save checks the product and cart ids, then inserts when cartItemId is 0 and keeps the new row
 * id, or else updates the row with that id. createTable builds the table and its three indexes
 * when the table is missing.
 */
package app.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

@SuppressWarnings("all")
final public class CartItem {
    // Read and written by the data layer and the screens under these names.
    public int webId;

	
	public long cartItemId;
	public long cartId;
	public long materialId;
	public int selected;
	public double quantity;
	public double unitPrice;
	public double grossValue;
	public double totalValue;
	public int webItemId; 
	
	public CartItem() {
		
		this.cartItemId = 0;
		this.cartId = 0;
		this.materialId = 0;
		this.webItemId = 0;		
	}

	
	/**
	 * Throws before any database access if the material or cart id is 0; a Cart that has not been
	 * saved still has cartId 0 and is rejected here.
	 */
	public static void save(CartItem cartItem) throws Exception
	{	
		if (cartItem.materialId == 0) {
			throw new Exception("produto vazio.");
		}
		
		if (cartItem.cartId == 0) {
			throw new Exception("idcart invalido.");
		}
			
		SQLiteDatabase database = DatabaseHelper.getDefaultInstance().getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		
		contentValues.put("idcart", cartItem.cartId);
		contentValues.put("idmaterial", cartItem.materialId);
		contentValues.put("selecionado", cartItem.selected);
		contentValues.put("qtde", cartItem.quantity);
		contentValues.put("vlr_unit", cartItem.unitPrice);
		contentValues.put("vlr_bruto", cartItem.grossValue);
		contentValues.put("vlr_total", cartItem.totalValue);
		contentValues.put("idcartitem_web", cartItem.webItemId);
	
		// If insert returns -1, cartItemId stays 0 and the next save inserts again.
		if (cartItem.cartItemId == 0) {
			long id = database.insert("cart_itens", null, contentValues);
			if (id != -1) {
				cartItem.cartItemId = id;
			}
		} else {
			database.update("cart_itens", contentValues, "idcartitem=?", new String[] { String.valueOf(cartItem.cartItemId) });
		}
	}
	
	
	public static void createTable(DatabaseHelper helper, SQLiteDatabase db)
	{
		// Skipped when the table already exists, so repeated calls don't fail and the existing
		// table and indexes are left as they are.
		if (!DatabaseHelper.tableExists(db, "cart_itens")) {
			db.execSQL("CREATE TABLE cart_itens (idcartitem INTEGER PRIMARY KEY AUTOINCREMENT,idcart INTEGER,idmaterial INTEGER,selecionado INTEGER,qtde REAL,vlr_unit REAL,vlr_bruto REAL,vlr_total REAL,idcartitem_web INTEGER)");
			DatabaseHelper.createIndex(1, db, "cart_itens", "idcart");
			DatabaseHelper.createIndex(2, db, "cart_itens", "idmaterial");
			DatabaseHelper.createIndex(3, db, "cart_itens", "selecionado");
		} 
	}
}
