/*
 * A product record holding catalog, price, stock and sync fields. findById loads a product through
 * the database helper and never returns null. toPayload turns a product into a length-limited JSON
 * body for sync: it first assigns and stores a sync code if one is missing, then looks up the
 * brand and category rows so it can send their remote identifiers. isActive and isSold read
 * one-letter flags, which the no-argument constructor sets to usable defaults.
 */
package app.db;

import app.ui2.DateValue;
import app.ui2.LengthLimitedJson;
import app.ui2.PdfShareUtils;
import com.lannotro.vendas.VMApp;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public final class Product {
    // Read and written by the data layer and the screens under these names.
    public String codigo = "";
    public String nome = "";

    // Read and written by the data layer and the screens under these names.
    public String brandDescription = "";
    public double costInfo;
    public double costValue;
    public DateValue createdAt = new DateValue(2);
    public String directions = "";
    public int flags;
    public double gridQuantity;
    public String imageKey = "";
    public long productId;
    public String productRevision = "";
    public long supplierId;
    public String syncRevision = "";
    public String type = "";
    public double unitQuantity;
    public String version = "";
    public String webKey = "";


    /**
     * Strings default to "", and the flags get their usual letters ("S" for active and stock calc,
     * "N" for stock integration, "P" for sale type), so the predicates and toPayload run safely on
     * a new product.
     */
    public Product() {
        productCode = 0;
        description = "";
        reference = "";
        supplierReference = "";
        salePrice = 0.0;
        fiscalCode = "";
        unitId = "";
        technicalData = "";
        realStock = 0;
        saleType = "P";
        costPrice = 0.0;
        profitPercent = 0.0;
        discount = 0.0;
        updatedAt = 0;
        barcode = "";
        simCode1 = "";
        simCode2 = "";
        simCode3 = "";
        simCode4 = "";
        simCode5 = "";
        commissionPercent = 0.0;
        active = "S";
        categoryId = 0;
        productType = "";
        grade = "";
        size = "";
        color = "";
        stockCalc = "S";
        stockIntegration = "N";
        note = "";
        revision = "";
        syncCode = "";
        extraInfo = "";
        label = "";
        reserved = "";
        brandName = "";
        formatter = new DateValue(2);
        brandId = 0;
        grossWeight = 0.0;
        netWeight = 0.0;
        width = 0.0;
        volume = 0.0;
        quantity = 0.0;
        unitPrice = 0.0;
        status = "";
        ean = "";
        minStock = 0.0;
        maxStock = 0.0;
        unitName = "";
    }

    public static Product findById(long id) {
        DatabaseHelper db = DatabaseHelper.getDefaultInstance();
        Product n = db.loadProduto(id);
        // A missing product comes back as an empty default product, so callers cannot test for
        // null to detect that it is absent.
        return n == null ? new Product() : n;
    }
    public long localId;
    public long productCode;
    public String description;
    public String reference;
    public String supplierReference;
    public double salePrice;
    public String fiscalCode;
    public String unitId;
    public String technicalData;
    public double discount;
    public String barcode;
    public String active;
    public double quantity;
    public double unitPrice;
    public double grossWeight;
    public double netWeight;
    public double volume;
    public double width;
    public long categoryId;
    public String productType;
    public String grade;
    public String size;
    public String color;
    public double profitPercent;
    public double commissionPercent;
    public double costPrice;
    public String stockCalc;
    public double realStock;
    public String stockIntegration;
    public String note;
    public String extraInfo;
    public long updatedAt;
    public String revision;
    public String label;
    public String status;
    public String ean;
    public String reserved;
    public double minStock;
    public double maxStock;
    public String syncCode;
    public String unitName;

    public ArrayList photos;
    public String saleType;
    public long webId;

    public int kind;

    public String simCode1, simCode2, simCode3, simCode4, simCode5;
    public int order;
    public int displayIndex;
    public String brandName;
    public long brandId;
    public Brand brand;

    /**
     * Only an exact "S" counts as sold, and a null status throws.
     */
    public final boolean isSold() {
        return status.equals("S");
    }

    /**
     * Zero or a negative value means the product has no remote id yet.
     */
    public final boolean hasWebId() {
        return webId > 0;
    }

    /**
     * Gets its database handle from getInstance with the application context, whereas findById
     * uses getDefaultInstance.
     */
    public final LengthLimitedJson toPayload() {
        DatabaseHelper db = DatabaseHelper.getInstance(VMApp.currentApp);

        LengthLimitedJson data = new LengthLimitedJson();

        // Maximum lengths per payload key, handed to the JSON object; keys not listed here, such
        // as the numeric ones, get no limit from this map.
        HashMap limites = new HashMap();
        limites.put("referencia", 100);
        limites.put("ds_mat", 255);
        limites.put("referencia_forn", 100);
        limites.put("ds_marca", 100);
        limites.put("dados_tec", 1000);
        limites.put("idum", 10);
        limites.put("cod_barras", 50);
        limites.put("cod_sim1", 50);
        limites.put("cod_sim2", 50);
        limites.put("cod_sim3", 50);
        limites.put("cod_sim4", 50);
        limites.put("cod_sim5", 50);
        limites.put("tipo", 1);
        limites.put("grade", 100);
        limites.put("tamanho", 100);
        limites.put("cor", 100);

        data.maxLengths = limites;

        // The sync code is generated once and stored on the product row keyed by idmaterial, so
        // later payloads reuse it.
        if (this.syncCode.equals(""))
        {
            this.syncCode = PdfShareUtils.randomUuid();

            db.updateCodSinc(this.productId,"produtos","idmaterial",this.syncCode);
        }

        try {
            data.put("referencia", this.reference);

            data.put("ds_mat", this.description);

            data.put("referencia_forn", this.supplierReference);

            // Prices, stock, cost, weights and unit fields go through roundDown with four places,
            // and the two percentages below use two.
            data.put("preco_venda", PdfShareUtils.roundDown(4, this.salePrice));

            data.put("dados_tec", this.technicalData);
            data.put("idum", this.unitId);

            data.put("estoque_real", PdfShareUtils.roundDown(4, this.realStock));

            data.put("vlr_custo", PdfShareUtils.roundDown(4, this.costPrice));
            data.put("cod_barras", this.barcode);
            data.put("cod_sim1", this.simCode1);
            data.put("cod_sim2", this.simCode2);
            data.put("cod_sim3", this.simCode3);
            data.put("cod_sim4", this.simCode4);
            data.put("cod_sim5", this.simCode5);

            data.put("perc_lucro", PdfShareUtils.roundDown(2, this.profitPercent));
            data.put("perc_comissao", PdfShareUtils.roundDown(2, this.commissionPercent));

            data.put("peso_bruto", PdfShareUtils.roundDown(4, this.grossWeight));
            data.put("peso_liq", PdfShareUtils.roundDown(4, this.netWeight));

            data.put("qtde_unid", PdfShareUtils.roundDown(4, this.quantity));
            data.put("preco_unid", PdfShareUtils.roundDown(4, this.unitPrice));

            data.put("ativo", this.active);

            data.put("tipo", this.productType);
            data.put("grade", this.grade);
            data.put("tamanho", this.size);
            data.put("cor", this.color);

            data.put("calc_estoque", this.stockCalc);
            data.put("integra_estoque", this.stockIntegration);

            // Minimum and maximum stock are sent without the rounding applied to the other
            // quantities.
            data.put("estoque_min", this.minStock);
            data.put("estoque_max", this.maxStock);

            data.put("idmaterial_web", this.webId);
            data.put("_rev", this.revision);
            data.put("cod_sinc", this.syncCode);

            // Brand keys are added only when the brand id is positive and the row exists; the
            // brand's order goes as idmarca and its reference as sidmarca.
            if (brandId > 0) {
                Brand b = db.getMarca(brandId);
                if (b != null) {
                    data.put("idmarca", b.brandOrder);
                    data.put("sidmarca", b.reference);
                }
            }
            // The category is sent by its webId rather than by the local id, and only when that
            // category row is found.
            if (categoryId > 0) {
                Category2 c = Category2.findById(categoryId);
                if (c != null) {
                    data.put("idcategoria", c.webId);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Treats "S" or an empty flag as active; a null flag throws.
     */
    public final boolean isActive() {
        return this.active.equals("S") || this.active.equals("");
    }

    /**
     * Skips all defaults, so strings stay null and formatter is unset.
     */
    public Product(int ignored) {}

    public DateValue formatter;
}
