package app.db;

/**
 * Plain holder; numbers start at zero, references null.
 */
public final class OrderItem {
    // Read and written by the data layer and the screens under these names.
    public String ds_mat = "";
    public String header = "";
    public String idmaterial = "";
    public long itemId;
    public String material = "";
    public long materialId;
    public double peso_bruto;
    public double peso_liq;
    public String produto = "";
    public double qtde;
    public double qtde_unid;
    public double vlr_comissao;
    public double vlr_custo;
    public double vlr_final;
    public double vlr_lucro;

    public String description;
    public String code;
    public Product unit;

    public double taxRate;
    public double unitPrice;
    public double stock;
    public double discountRate;

    public double weight;
    public double total;

    public long id;

    public double minPrice;
    public double maxPrice;
}
