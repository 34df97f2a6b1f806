package app.db;

import app.ui2.DateValue;

/**
 Dados de um pedido
 */

final public class SalesOrder2 {
    // Read and written by the data layer and the screens under these names.
    public String issueDate = "";

  public String title = "";
  public long id = 0;
  public long timestamp;
  public final DateValue lines = new DateValue(2);
  public String description = "";
  public String notes = "";
  /**
   * Amounts are boxed Doubles starting at 0. The customer, seller, payment and delivery references
   * start null.
   */
  public Double subtotal = 0d;
  public Double discount = 0d;
  public Double tax = 0d;
  public Double shipping = 0d;
  public Double fee = 0d;
  public Double adjustment = 0d;
  public Double total = 0d;
  public long createdAt = 0L;
  public Company customer = null;
  public SalesOrder seller = null;
  public OrderItem2 payment = null;
  public String status = "";
  public Product delivery = null;
}
