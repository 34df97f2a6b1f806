/*
 * Builds a shareable catalog archive for one company profile. A timestamped work folder in the
 * cache directory gets /arq, /logo and /produtos subfolders. One JSON file written into /arq holds
 * the user, brands, categories, products, price tables, payment methods, payment terms,
 * classifications and companies under the root key "CatalogoQuard". Image files are copied into
 * /produtos when images are enabled, then the three folders are zipped, unencrypted, into the
 * shared directory. The id maps are filled as each section is built and read by later sections, so
 * sections must run in order. The filters and flags must be set before export is called.
 */
package backup;

import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.CompressionLevel;
import net.lingala.zip4j.model.enums.CompressionMethod;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.engine.StringUtils;

import app.ui2.Constants;
import app.ui2.LengthLimitedJson;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;

import app.util.AppUtils;

import app.db.Brand;
import app.db.Category2;
import app.db.Classification;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.Company;
import app.db.PaymentMethod;
import app.db.PaymentTerms;
import app.db.PriceTable;
import app.db.PriceTableItem;
import app.db.Product;
import app.db.Product3;

import net.lingala.zip4j.ZipFile;

public final class CatalogExporter {
    /**
     * Brand ids, converted with SalesUtils.toLongList. When empty, every product of the user is
     * exported; otherwise only products whose brandId is in the list are.
     */
    public final ArrayList brandFilter;
    /**
     * Holds PriceTable objects; only their tableId is used. When empty, every price table is
     * exported.
     */
    public final ArrayList priceTableFilter;
    /**
     * Filled only with exported products. Price table items are kept only when their changedAt
     * finds an entry here.
     */
    public final HashMap productsById;
    /**
     * Filled from the brand list before the product loop, which nests each product's brand from
     * it.
     */
    public final HashMap brandsById;
    public final HashMap categoriesById;
    /**
     * Filled from the classification list just before the company loop. That loop looks up each
     * company's lastSyncTime here.
     */
    public final HashMap classificationsById;
    /**
     * Set at the end of export to the archive path in the shared root.
     */
    public File outputFile;
    public final File sharedRoot;
    /**
     * Its userId drives most queries, and its sync JSON is the single entry in "usuarios".
     */
    public final CompanyProfile session;
    public DatabaseHelper database;
    /**
     * Adds an "imagens" array to each product and copies the image files into /produtos.
     */
    public boolean includeImages;
    /**
     * When false, costPrice is set to 0 on each exported Product object before it is serialized.
     */
    public boolean keepDiscount;
    /**
     * When false, realStock is set to 0 on each exported Product object before it is serialized.
     */
    public boolean keepAddition;
    public List pendingList;

    public CatalogExporter(CompanyProfile companyProfile) {
        this.brandFilter = new ArrayList();
        this.priceTableFilter = new ArrayList();
        this.productsById = new HashMap();
        this.brandsById = new HashMap();
        this.categoriesById = new HashMap();
        this.classificationsById = new HashMap();
        this.sharedRoot = PdfShareUtils.getSharedDir();
        this.session = companyProfile;
    }

    public final void export() throws Exception {
        // Throws Error when a work folder cannot be created, and Exception when an older archive
        // cannot be deleted.
        this.database = DatabaseHelper.getDefaultInstance();
        // The folder is named with the current millis, so each run normally starts with an empty
        // folder.
        File file = new File(PdfShareUtils.getCacheDirectory(), String.valueOf(System.currentTimeMillis()));
        if (!file.exists() && !file.mkdirs()) {
            throw new Error("cant create shared dir");
        }
        File file2 = new File(file, "/arq");
        File file3 = new File(file, "/logo");
        File file4 = new File(file, "/produtos");
        if (!file2.exists() && !file2.mkdirs()) {
            throw new Error("cant create shared dir");
        }
        if (!file3.exists() && !file3.mkdirs()) {
            throw new Error("cant create shared dir");
        }
        if (!file4.exists() && !file4.mkdirs()) {
            throw new Error("cant create shared dir");
        }
        File file5 = new File(file2, "CatalogoQuard" + Constants.dataFileExtension);
        JSONObject jSONObject = new JSONObject();
        // This object collects every section and is wrapped in the outer object under
        // "CatalogoQuard" once all sections are added.
        JSONObject jSONObject2 = new JSONObject();
        CompanyProfile companyProfile = this.session;
        JSONArray jSONArray = new JSONArray();
        jSONArray.put(companyProfile.toJsonForSync());
        jSONObject2.put("usuarios", jSONArray);
        ArrayList arrayListlistBrands = this.database.listBrands(companyProfile.userId, false);
        JSONArray jSONArray2 = new JSONArray();
        Iterator it = arrayListlistBrands.iterator();
        while (it.hasNext()) {
            Brand brand = (Brand) it.next();
            this.brandsById.put(brand.idBrand, brand);
            jSONArray2.put(brand.toRequestMap());
        }
        jSONObject2.put("marcas", jSONArray2);
        ArrayList arrayListListCategories = this.database.listCategories(false);
        JSONArray jSONArray3 = new JSONArray();
        Iterator it2 = arrayListListCategories.iterator();
        while (it2.hasNext()) {
            Category2 category2 = (Category2) it2.next();
            this.categoriesById.put(category2.categoryId, category2);
            jSONArray3.put(category2.toJson());
        }
        jSONObject2.put("categorias", jSONArray3);
        ArrayList arrayListLoadProductsByUser = this.database.loadProductsByUser(companyProfile.userId);
        // For example, a filter of [3] with products of brands 3 and 5 keeps only the brand-3
        // product.
        ArrayList arrayList = SalesUtils.toLongList(this.brandFilter);
        ArrayList arrayList2 = new ArrayList();
        if (arrayList.isEmpty()) {
            arrayList2.addAll(arrayListLoadProductsByUser);
        } else {
            Iterator it3 = arrayListLoadProductsByUser.iterator();
            while (it3.hasNext()) {
                Product product = (Product) it3.next();
                if (arrayList.contains(product.brandId)) {
                    arrayList2.add(product);
                }
            }
        }
        JSONArray jSONArray4 = new JSONArray();
        Iterator it4 = arrayList2.iterator();
        while (it4.hasNext()) {
            Product product2 = (Product) it4.next();
            if (!this.keepDiscount) {
                product2.costPrice = 0.0d;
            }
            if (!this.keepAddition) {
                product2.realStock = 0.0d;
            }
            // The payload is taken after the zeroing above, so the zeroed values are what get
            // exported.
            LengthLimitedJson jSONObjectPayload = product2.toPayload();
            this.productsById.put(product2.productId, product2);
            Brand brand2 = (Brand) this.brandsById.get(product2.brandId);
            if (brand2 != null) {
                LengthLimitedJson jSONObject3 = new LengthLimitedJson();
                HashMap map = new HashMap();
                // The limits built from 100, "referencia", 255 and "ds_marca" are attached as
                // maxLengths before any field is put.
                StringUtils.putLengthLimits(100, map, "referencia", 255, "ds_marca");
                jSONObject3.maxLengths = map;
                try {
                    jSONObject3.put("referencia", brand2.reference);
                    jSONObject3.put("ds_marca", brand2.brandName);
                    jSONObject3.put("ativo", brand2.brandActive);
                    jSONObject3.put("sidag", brand2.brandTag);
                    jSONObject3.put("sidmarca", brand2.brandKey);
                    jSONObject3.put("_rev", brand2.brandValue);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jSONObjectPayload.put("marca", jSONObject3);
            }
            Category2 category3 = (Category2) this.categoriesById.get(product2.categoryId);
            if (category3 != null) {
                JSONObject jSONObject4 = new JSONObject();
                try {
                    jSONObject4.put("referencia", category3.reference);
                    jSONObject4.put("ds_cat", category3.description);
                    // The "idusuario" key takes the category's flags value.
                    jSONObject4.put("idusuario", category3.flags);
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
                jSONObjectPayload.put("categoria", jSONObject4);
            }
            if (this.includeImages) {
                ArrayList imagesByMaterial = this.database.getImagesByMaterial(product2.productId);
                JSONArray jSONArray5 = new JSONArray();
                Iterator it5 = imagesByMaterial.iterator();
                while (it5.hasNext()) {
                    jSONArray5.put(((Product3) it5.next()).toSyncRecord());
                }
                jSONObjectPayload.put("imagens", jSONArray5);
            }
            jSONArray4.put(jSONObjectPayload);
        }
        jSONObject2.put("produtos", jSONArray4);
        // Price tables are loaded for CompanyProfile.current() rather than the session profile
        // used elsewhere.
        ArrayList arrayListGetTabPrecos = this.database.getTabPrecos(CompanyProfile.current().userId, false);
        ArrayList arrayList3 = this.priceTableFilter;
        ArrayList arrayList4 = new ArrayList();
        Iterator it6 = arrayList3.iterator();
        while (it6.hasNext()) {
            arrayList4.add(Long.valueOf(((PriceTable) it6.next()).tableId));
        }
        ArrayList arrayList5 = new ArrayList();
        if (arrayList4.isEmpty()) {
            arrayList5.addAll(arrayListGetTabPrecos);
        } else {
            Iterator it7 = arrayListGetTabPrecos.iterator();
            while (it7.hasNext()) {
                PriceTable priceTable = (PriceTable) it7.next();
                if (arrayList4.contains(priceTable.tableId)) {
                    arrayList5.add(priceTable);
                }
            }
        }
        JSONArray jSONArray6 = new JSONArray();
        Iterator it8 = arrayList5.iterator();
        while (it8.hasNext()) {
            PriceTable priceTable2 = (PriceTable) it8.next();
            LengthLimitedJson lengthLimitedJsonJson = priceTable2.toJson();
            ArrayList arrayListListPriceTableItemsByTable = this.database.listPriceTableItemsByTable(priceTable2.tableId);
            JSONArray jSONArray7 = new JSONArray();
            Iterator it9 = arrayListListPriceTableItemsByTable.iterator();
            while (it9.hasNext()) {
                PriceTableItem priceTableItem = (PriceTableItem) it9.next();
                // Each item's changedAt is looked up among exported products and the result is
                // stored in tableRef before toJson. For example, an item whose product was dropped
                // by the brand filter finds null and is left out.
                Product product3 = (Product) this.productsById.get(priceTableItem.changedAt);
                priceTableItem.tableRef = product3;
                if (product3 != null) {
                    jSONArray7.put(priceTableItem.toJson());
                }
            }
            lengthLimitedJsonJson.put("itens", jSONArray7);
            jSONArray6.put(lengthLimitedJsonJson);
        }
        jSONObject2.put("tabprecos", jSONArray6);
        // The empty string is passed as the second argument to both the payment method and payment
        // term loads.
        ArrayList arrayListLoadFormasCobranca = this.database.loadFormasCobranca(companyProfile.userId, "");
        JSONArray jSONArray8 = new JSONArray();
        Iterator it10 = arrayListLoadFormasCobranca.iterator();
        while (it10.hasNext()) {
            jSONArray8.put(((PaymentMethod) it10.next()).toJson());
        }
        jSONObject2.put("formas_cobrancas", jSONArray8);
        ArrayList arrayListLoadPaymentConditions = this.database.loadPaymentConditions(companyProfile.userId, "");
        JSONArray jSONArray9 = new JSONArray();
        Iterator it11 = arrayListLoadPaymentConditions.iterator();
        while (it11.hasNext()) {
            jSONArray9.put(((PaymentTerms) it11.next()).toSyncRecord());
        }
        jSONObject2.put("cond_pagtos", jSONArray9);
        ArrayList arrayListLoadClassifications = this.database.loadClassifications(false);
        JSONArray jSONArray10 = new JSONArray();
        Iterator it12 = arrayListLoadClassifications.iterator();
        while (it12.hasNext()) {
            Classification classification = (Classification) it12.next();
            this.classificationsById.put(classification.classId, classification);
            jSONArray10.put(classification.toJson());
        }
        jSONObject2.put("classificacoes", jSONArray10);
        ArrayList empresas = this.database.getEmpresas();
        JSONArray jSONArray11 = new JSONArray();
        Iterator it13 = empresas.iterator();
        while (it13.hasNext()) {
            Company company = (Company) it13.next();
            LengthLimitedJson request = company.toRequestMap();
            // A company whose lastSyncTime matches a classification id gets that classification
            // nested. Otherwise the key is absent.
            Classification classification2 = (Classification) this.classificationsById.get(company.lastSyncTime);
            if (classification2 != null) {
                request.put("classificacao", classification2.toJson());
            }
            jSONArray11.put(request);
        }
        jSONObject2.put("empresas", jSONArray11);
        jSONObject.put("CatalogoQuard", jSONObject2);
        // try-with-resources closes the writer even if the write fails.
        try (FileWriter fileWriter = new FileWriter(file5)) {
            fileWriter.write(jSONObject.toString());
            fileWriter.flush();
        }
        if (this.includeImages) {
            HashMap map2 = new HashMap();
            // Products are reloaded for the user here, independent of the brand filter. Only those
            // with updatedAt above 0 have their images copied.
            Iterator it14 = this.database.loadProductsByUser(companyProfile.userId).iterator();
            while (it14.hasNext()) {
                Product product4 = (Product) it14.next();
                if (product4.updatedAt > 0) {
                    map2.put(product4, this.database.getImagesByMaterial(product4.productId));
                }
            }
            // HashMap iteration gives no fixed product order. The order value is set from each
            // image's index within its own product's list.
            for (Product product5 : (Set<Product>) map2.keySet()) {
                List list = (List) map2.get(product5);
                int i = 0;
                while (i < list.size()) {
                    try {
                        Product3 product32 = (Product3) list.get(i);
                        product32.order = i;
                        String str = product32.syncCode;
                        File fileProductFile = Product3.productFile(product32.productId);
                        String imageExtension = Constants.imageExtension;
                        File file6 = new File(file4, str + imageExtension);
                        // 31457280 bytes is 30 × 1024 × 1024, and 30720 is that number divided by
                        // 1024. Larger files go through compression; a false result skips this
                        // image's media copy, with i advanced there because continue skips the
                        // increment below.
                        if (fileProductFile.length() > 31457280L) {
                            if (!AppUtils.compressImageFile(fileProductFile.getAbsolutePath(), file6.getAbsolutePath(), 30720L)) {
                                i++;
                                continue;
                            }
                        } else {
                            PdfShareUtils.copyFile(fileProductFile, file6);
                        }
                        File fileProductMediaFile = Product3.productMediaFile(product32.productId);
                        File file7 = new File(file4, str + Constants.mediaSuffix + imageExtension);
                        // 15728640 is 15 × 1024 × 1024 and 15360 is that divided by 1024. The
                        // compression result is not checked for the media file.
                        if (fileProductMediaFile.length() > 15728640L) {
                            AppUtils.compressImageFile(fileProductMediaFile.getAbsolutePath(), file7.getAbsolutePath(), 15360L);
                        } else {
                            PdfShareUtils.copyFile(fileProductMediaFile, file7);
                        }
                    } catch (Exception e3) {
                        // A failure on one image skips the rest of that image and moves on to the
                        // next index.
                        e3.toString();
                        int i2 = PdfShareUtils.blueColor;
                    }
                    i++;
                }
            }
        }
        File file8 = new File(this.sharedRoot, "CatalogoQuard" + Constants.archiveExtension);
        this.outputFile = file8;
        // An existing archive must be deleted first. If deletion fails, nothing is zipped and "Not
        // deleted file." is thrown.
        if (!file8.exists() || file8.delete()) {
            String absolutePath = this.outputFile.getAbsolutePath();
            ZipFile zipArchive = new ZipFile(absolutePath);
            ZipParameters zipOptions = new ZipParameters();
            // Deflate at the medium level 5.
            zipOptions.setCompressionMethod(CompressionMethod.DEFLATE);
            zipOptions.setCompressionLevel(CompressionLevel.NORMAL);
            // No password is set, so unlike the backup archive these entries are not encrypted.
            zipArchive.addFolder(file3, zipOptions);
            zipArchive.addFolder(file2, zipOptions);
            zipArchive.addFolder(file4, zipOptions);
            return;
        }
        throw new Exception("Not deleted file.");
    }
}
