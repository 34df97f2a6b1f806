package app.db;

/**
 * An order placed on a load (cargas_itens), with the order it carries.
 */
public class CargaItem2 {
    public long cargaId;
    public String cart = "";
    public long customerId;
    public long id;
    public long idCarga;
    public long idPedido;
    public String instrucoes = "";
    public int ordem;
    public SalesOrder order;
    public long orderId;
    public String rev = "";
    public String sidCarga = "";
    public String sidCargaItem = "";

    /** True when the order's customer has a map position. */
    public final boolean hasLocation() {
        return order != null && order.getCustomer() != null && order.getCustomer().hasGps();
    }
}
