package app.db;

/**
 * Key fields that identify a lot. All of them are zero on construction.
 */
final public class LotKey {
    // Read and written by the data layer and the screens under these names.
    public long id;
    public long listId;
    public long priceTableItemId;

	public long lotId;
	public long docItemId;
	public long orderId;
	public long materialId;
	
	public LotKey() 
	{
		this.lotId =  0;
	    this.docItemId =  0;
	    this.orderId =  0;
	    this.materialId =  0;
	}
}
