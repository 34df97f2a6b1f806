/*
 * Imports a packaged sales catalog into the local database as a background task. doInBackground
 * reads the licence flag that decides whether images are skipped, calls prepareWorkDir to unpack
 * the source file into a fresh cache folder, then calls importCatalog. importCatalog parses the
 * catalog JSON and imports each section in a fixed order: brands, categories, products (with their
 * grades and images), price tables, payment methods, payment conditions, and finally
 * classifications and companies. The reference maps filled by earlier sections are read by later
 * ones, so that order must be kept. A bad row stops the whole import with a message giving its row
 * number and a spreadsheet-style column letter.
 */
package app.catalog;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeGradesProdutosActivity;

import java.io.File;
import java.io.FileInputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.app.error.ProcessingException;
import app.db.DatabaseHelper;
import app.db.Brand;
import app.db.Category2;
import app.db.Classification;
import app.db.Company;
import app.db.CompanyProfile;
import app.db.ListRowHolder;
import app.db.License;
import app.db.PaymentMethod;
import app.db.PaymentTerms;
import app.db.PriceGrade;
import app.db.PriceTable;
import app.db.PriceTableItem;
import app.db.Product;
import app.db.Product3;
import app.db.RowState;
import app.db.SequenceEntry;
import app.db.Stamp;
import app.engine.StringUtils;
import app.sales.callback.ApiRequestFactory;
import app.ui2.Constants;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;

/**
 * Subclasses receive the result of doInBackground, which is the exception that stopped the import,
 * or null if it finished.
 */
public abstract class CatalogImportTask extends AsyncTask {
    public final CompanyProfile appSession;
    public final File sourceFile;
    public final Activity activity;
    /**
     * Set by prepareWorkDir and read by importCatalog, so prepareWorkDir must run first.
     */
    public File catalogFile;
    /**
     * Parsed catalog root, assigned in importCatalog and then read by every section importer,
     * including importClassifications and importCompanies.
     */
    public JSONObject catalogJson;

    /**
     * Folders created or named by prepareWorkDir; productsDir is where importImages looks for the
     * unpacked image files.
     */
    public File arqDir;
    public File sharedDir;
    public File productsDir;
    /**
     * True when License.isBlocked() reported a block; importImages then leaves the stored images
     * of every product untouched.
     */
    public boolean skipImages;
    /**
     * Products imported in this run, keyed by their exact reference.
     */
    public final HashMap products = new HashMap();
    public final DatabaseHelper database;

    /**
     * Records saved in this run, keyed by their exact (case-sensitive) reference; products read
     * brands and categories to resolve nested references, and companies read classifications.
     */
    public final HashMap classifications = new HashMap();
    public final HashMap brands = new HashMap();
    public final HashMap categories = new HashMap();

    /**
     * Captures the current company profile, whose userId is stamped on the imported records, and
     * the default database helper used by all importers.
     */
    public CatalogImportTask(Activity activity, File file) {
        this.sourceFile = file;
        this.activity = activity;
        this.appSession = CompanyProfile.current();
        this.database = DatabaseHelper.getDefaultInstance();
    }

    /**
     * Rebuilds a product's grade records from one text cell. The text splits into grade cells on
     * GRADE_SEPARATOR and each cell into values on VALUE_SEPARATOR. The values of the first cell
     * start the rows of gradeGrid, and the values of every later cell are appended to each row.
     * The grade JSON is kept in product.ean and saved as the grade config. One Stamp record is
     * also saved per label that buildSelectionLabels returns. The product must already have its
     * productId, because every write is keyed by it.
     */
    public static void saveGrade(Product product, DatabaseHelper database, String str) {
        // An empty cell only stores EMPTY_VALUE as the config and returns early, so existing grade
        // Stamp rows are not deleted.
        if (str.isEmpty()) {
            database.updateGradeConfig(product.productId, Constants.EMPTY_VALUE);
            return;
        }
        // Each holder pairs a grade name, limited to 10 characters with an ellipsis, with the list
        // of its values as SequenceEntry labels.
        ArrayList gradeList = new ArrayList();
        for (String gradeCell : str.split(Constants.GRADE_SEPARATOR)) {
            ListRowHolder listRowHolder = new ListRowHolder();
            listRowHolder.itemRef = new PriceGrade();
            listRowHolder.itemRef.name = PdfShareUtils.truncateWithEllipsis(10, gradeCell);
            listRowHolder.children = new ArrayList();
            for (String value : gradeCell.split(Constants.VALUE_SEPARATOR)) {
                listRowHolder.children.add(new SequenceEntry(0L, value));
            }
            gradeList.add(listRowHolder);
        }
        // Example: cells with values (P, M) and (Red, Blue) give two rows, one started by P and
        // one by M. The first loop below then appends Red and Blue to each of them.
        ArrayList gradeGrid = new ArrayList();
        for (SequenceEntry value2 : ((ListRowHolder) gradeList.get(0)).children) {
            gradeGrid.add(new ArrayList());
            RowState gradeValue = new RowState();
            gradeValue.text = value2.label;
            ((List) StringUtils.getOrAddList(1, gradeGrid)).add(gradeValue);
        }
        // Every row gets the labels of all later grade cells in cell order. The first cell is
        // skipped here because its values already started the rows.
        for (int i2 = 0; i2 < gradeGrid.size(); i2++) {
            for (int i3 = 1; i3 < gradeList.size(); i3++) {
                ArrayList list2 = ((ListRowHolder) gradeList.get(i3)).children;
                for (int i4 = 0; i4 < list2.size(); i4++) {
                    RowState gradeValue2 = new RowState();
                    gradeValue2.text = ((SequenceEntry) list2.get(i4)).label;
                    ((List) gradeGrid.get(i2)).add(gradeValue2);
                }
            }
            // The JSON has a fixed version "1" and key and value arrays built by
            // HomeGradesProdutosActivity. It is stored in product.ean and written as the grade
            // config at the end. If building it throws, the failure is only logged and ean keeps
            // its earlier value.
            try {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("versao", "1");
                jSONObject.put("keys", HomeGradesProdutosActivity.toJsonGrades(gradeList));
                jSONObject.put("values", HomeGradesProdutosActivity.toJsonValues(gradeGrid));
                product.ean = jSONObject.toString();
            } catch (Exception e) {
                Log.e("importTask", "mergeGrade: ", e);
            }
        }
        // Old grade records are removed before saving the new ones, so a re-import replaces the
        // grade rather than adding to it.
        database.deleteGradesByMaterial(product.productId);
        ArrayList arrayList3 = HomeGradesProdutosActivity.buildSelectionLabels(gradeGrid);
        // Each label's position in the list becomes its level, so the order of the saved rows
        // follows the order of buildSelectionLabels.
        for (int y1 = 0; y1 < arrayList3.size(); y1++) {
            String realValue = (String) arrayList3.get(y1);
            Stamp grade = new Stamp();
            grade.entityId = 0L;
            grade.parentId = product.productId;
            grade.name = realValue;
            grade.level = y1;
            database.saveProdutoGrade(grade);
        }
        database.updateGradeConfig(product.productId, product.ean);

    }

    /**
     * Sets up the working folders: it clears an earlier "/arq" folder under the app files
     * directory, creates a new cache folder named after the current time in milliseconds, and
     * unpacks the source file into it. It then derives the catalog file and image folder paths
     * from that folder.
     */
    public final void prepareWorkDir() throws ProcessingException {
        File filesSubDir = PdfShareUtils.getFilesSubDir("/arq");
        // Only the direct files are deleted before the folder itself. The folder delete succeeds
        // only if nothing else was left inside it.
        if (filesSubDir.exists()) {
            for (File delete : filesSubDir.listFiles()) {
                delete.delete();
            }
            filesSubDir.delete();
        }
        // A millisecond timestamp gives each run its own folder, so files from an earlier run
        // cannot be mixed in.
        this.sharedDir = new File(PdfShareUtils.getCacheDirectory(), String.valueOf(System.currentTimeMillis()));
        // Error is not an Exception, so doInBackground does not catch this one and it leaves the
        // task uncaught.
        if (!this.sharedDir.exists() && !this.sharedDir.mkdirs()) {
            throw new Error("cant create shared dir");
        }
        // ApiRequestFactory.transformFile writes the unpacked content into sharedDir. The paths
        // below expect an "arq" subfolder there holding the catalog file.
        ApiRequestFactory.transformFile(this.sourceFile.getAbsolutePath(), this.sharedDir.getAbsolutePath(), "quard23+");
        File file2 = new File(this.sharedDir.getPath() + "/arq");
        this.arqDir = file2;
        this.catalogFile = new File(this.arqDir, "CatalogoQuard" + Constants.FILE_EXTENSION);
        this.productsDir = new File(StringUtils.concat(new StringBuilder().append(this.sharedDir), File.separator, "/produtos"));
    }

    /**
     * Imports the classification section with the same row pattern as the other sections: find the
     * record by reference or create it, fill it, save it, record it in the classifications map and
     * publish progress. It must run before importCompanies, which resolves company classifications
     * through that map.
     */
    public final void importClassifications() throws Exception {
        long userId = this.appSession.userId;
        JSONObject jSONObject2 = this.catalogJson.getJSONObject("CatalogoQuard");
        if (jSONObject2.has("classificacoes")) {
            JSONArray jSONArray = jSONObject2.getJSONArray("classificacoes");
            // column of the failing field, reported as a spreadsheet letter
            int i = 0;
            int i3 = 0;
            while (i3 < jSONArray.length()) {
                try {
                    // Reset for each row, so a failure while reading the row or its reference
                    // reports column A, and any later failure reports column B.
                    i = 0;
                    JSONObject jSONObject = jSONArray.getJSONObject(i3);
                    String referencia = SalesUtils.getStringOrEmpty(jSONObject, "referencia");
                    i = 1;
                    String desc = SalesUtils.getStringOrEmpty(jSONObject, "ds_classif");
                    Classification classification = Classification.findByReference(referencia);
                    if (classification == null) {
                        classification = new Classification();
                    }
                    // A blank description is replaced by the localized "no description" text.
                    classification.description = PdfShareUtils.firstNonEmpty(desc, VMApp.currentApp.getString(R.string.sem_descricao));
                    classification.reference = referencia;
                    classification.userId = userId;
                    // Only a trimmed value of exactly "N" makes the record inactive. An empty,
                    // missing or lower-case value gives "S".
                    classification.active = !SalesUtils.getStringOrEmpty(jSONObject, "ativo").trim().equals("N") ? "S" : "N";
                    this.database.saveClassif(classification);
                    // Keyed by the exact reference, so a company that cites it with different
                    // letter case will not find it.
                    this.classifications.put(classification.reference, classification);
                    String[] strArr = new String[]{String.valueOf(i3 + 1), String.format(this.activity.getString(R.string.linha_d_referencia_s), new Object[]{i3 + 1, referencia})};
                    publishProgress(strArr);
                    i3++;
                } catch (Exception e) {
                    // The original cause is dropped, and only the one-based row number and the
                    // column letter reach the caller. For example, a failure on the third row
                    // after the reference was read gives row 3, column B.
                    throw new Exception(String.format(Locale.US, VMApp.currentApp.getString(R.string.erro_processar_linha_coluna_planilha), new Object[]{i3 + 1, String.valueOf((char) (i + 65)).toUpperCase()}));
                }
            }
        }
    }

    /**
     * Imports companies, creating any company whose reference is not found. Each field is read in
     * spreadsheet column order while a column counter is advanced, so an error names the column
     * being read. A company's price table is matched by case-insensitive reference. Its
     * classification is matched by exact reference against what importClassifications stored in
     * this run.
     */
    public final void importCompanies() throws Exception {
        JSONObject jSONObject = this.catalogJson.getJSONObject("CatalogoQuard");
        if (jSONObject.has("empresas")) {
            JSONArray jSONArray = jSONObject.getJSONArray("empresas");
            // Loaded after importCatalog saved the price table section, so tables created there
            // can be matched by their lower-cased reference.
            HashMap hashMap = new HashMap();
            DatabaseHelper appDatabase = this.database;
            List<PriceTable> priceTables = appDatabase.loadPriceTables();
            for (PriceTable priceTable3 : priceTables) {
                hashMap.put(priceTable3.reference.toLowerCase(), priceTable3);
            }
            int i1 = 0;
            for (int i5 = 0; i5 < jSONArray.length(); i5++) {
                try {
                    i1 = 0;
                    JSONObject jSONObject1 = jSONArray.getJSONObject(i5);
                    String string = SalesUtils.getStringOrEmpty(jSONObject1, "referencia");
                    // A new company gets the reference as sidEmpresa; an existing one keeps its
                    // stored sidEmpresa and has all other fields overwritten.
                    Company company = appDatabase.findEmpresaByReferencia(string);
                    if (company == null) {
                        company = new Company();
                        company.sidEmpresa = string;
                    }
                    i1 = 1;
                    company.name = SalesUtils.getStringOrEmpty(jSONObject1, "nome");
                    i1 = 2;
                    company.tradeName = SalesUtils.getStringOrEmpty(jSONObject1, "nome_fantasia");
                    i1 = 3;
                    company.cnpjCpf = SalesUtils.getStringOrEmpty(jSONObject1, "cnpj_cpf");
                    i1 = 4;
                    company.stateRegistration = SalesUtils.getStringOrEmpty(jSONObject1, "inscricao_est");
                    i1 = 5;
                    company.phone = SalesUtils.getStringOrEmpty(jSONObject1, "fone");
                    i1 = 6;
                    company.phone2 = SalesUtils.getStringOrEmpty(jSONObject1, "fone2");
                    i1 = 7;
                    company.fax = SalesUtils.getStringOrEmpty(jSONObject1, "fax");
                    i1 = 8;
                    company.zipCode = SalesUtils.getStringOrEmpty(jSONObject1, "cep");
                    i1 = 9;
                    company.address = SalesUtils.getStringOrEmpty(jSONObject1, "endereco");
                    i1 = 10;
                    company.neighborhood = SalesUtils.getStringOrEmpty(jSONObject1, "bairro");
                    i1 = 11;
                    company.addressNumber = SalesUtils.getStringOrEmpty(jSONObject1, "nro_endereco");
                    i1 = 12;
                    company.complement = SalesUtils.getStringOrEmpty(jSONObject1, "complemento");
                    i1 = 13;
                    company.cityName = SalesUtils.getStringOrEmpty(jSONObject1, "ds_cidade");
                    i1 = 14;
                    company.stateCode = SalesUtils.getStringOrEmpty(jSONObject1, "iduf");
                    i1 = 15;
                    company.email = SalesUtils.getStringOrEmpty(jSONObject1, "email");
                    i1 = 16;
                    company.website = SalesUtils.getStringOrEmpty(jSONObject1, "end_web");
                    i1 = 17;
                    company.skype = SalesUtils.getStringOrEmpty(jSONObject1, "skype");
                    i1 = 18;
                    company.facebook = SalesUtils.getStringOrEmpty(jSONObject1, "facebook");
                    i1 = 19;
                    company.buyerEmail = SalesUtils.getStringOrEmpty(jSONObject1, "email_comprador");
                    i1 = 20;
                    company.buyerPhone = SalesUtils.getStringOrEmpty(jSONObject1, "fone_comprador");
                    i1 = 21;
                    company.buyerContact = SalesUtils.getStringOrEmpty(jSONObject1, "contato_comprador");
                    i1 = 22;
                    company.financialNotes = SalesUtils.getStringOrEmpty(jSONObject1, "obs_financeiras");
                    i1 = 23;
                    company.blocked = SalesUtils.getStringOrEmpty(jSONObject1, "bloqueado");
                    i1 = 24;
                    company.alertMessage = SalesUtils.getStringOrEmpty(jSONObject1, "msg_alerta");
                    i1 = 25;
                    // An empty reference clears the price table link to 0. A non-empty reference
                    // that matches no table leaves the company's current link unchanged.
                    String optString = jSONObject1.optString("referencia_tab", "").toLowerCase();
                    if (TextUtils.isEmpty(optString)) {
                        company.idPriceTable = 0L;
                    } else if (hashMap.containsKey(optString)) {
                        company.idPriceTable = ((PriceTable) hashMap.get(optString)).tableId;
                    }
                    i1 = 26;
                    company.activeFlag = !SalesUtils.getStringOrEmpty(jSONObject1, "ativo").trim().equals("N") ? "S" : "N";
                    // A nested classification object is cast to JSONObject; any other value type
                    // throws and is reported at the current column. Its classId is stored in
                    // lastSyncTime only when the reference was imported in this run.
                    Object opt = jSONObject1.opt("classificacao");
                    if (opt != null) {
                        JSONObject jSONObject2 = (JSONObject) opt;
                        String string2 = jSONObject2.getString("referencia");
                        Classification classification3 = (Classification) this.classifications.get(string2);
                        if (classification3 != null) {
                            company.lastSyncTime = classification3.classId;
                        }
                    }
                    // The sync code and revision are cleared on every imported company, whether it
                    // was new or already stored.
                    company.syncCode = "";
                    company.revision = "";
                    appDatabase.saveEmpresa(company);
                    String[] strArr2 = new String[]{String.valueOf(i5 + 1), String.format(this.activity.getString(R.string.linha_d_referencia_s), new Object[]{i5 + 1, company.sidEmpresa})};
                    publishProgress(strArr2);
                } catch (Exception e) {
                    // Same reporting rule as the other sections: row i5 + 1 and the letter for
                    // counter i1, where 0 is A, 1 is B and so on.
                    throw new Exception(String.format(Locale.US, VMApp.currentApp.getString(R.string.erro_processar_linha_coluna_planilha), new Object[]{i5 + 1, String.valueOf((char) (i1 + 65)).toUpperCase()}));
                }
            }
        }
    }

    /**
     * Replaces a product's images with those listed in the catalog and moves their unpacked files
     * into place. Nothing happens when the list is missing or images are being skipped.
     */
    public final void importImages(Product product, Object o) {
        File file;
        DatabaseHelper db = this.database;
        if (o != null) {
            if (!this.skipImages) {
                try {
                    JSONArray jSONArray = (JSONArray) o;
                    // An empty array keeps the stored images. Only a non-empty list replaces them.
                    if (jSONArray.length() != 0) {
                        // All existing images of the product are deleted before the new ones are
                        // saved, so the result holds just the catalog's list.
                        Iterator it = db.getImagesByMaterial(product.productId).iterator();
                        while (it.hasNext()) {
                            db.deleteImagem((Product3) it.next());
                        }
                        for (int i = 0; i < jSONArray.length(); i++) {
                            Product3 imgProduto = new Product3();
                            imgProduto.fromJson(jSONArray.getJSONObject(i));
                            // The incoming sync code names the unpacked image file, so it is kept
                            // in str before being cleared on the record.
                            String str = imgProduto.syncCode;
                            imgProduto.syncCode = "";
                            imgProduto.revision = "";
                            // The product id is stored in the image's timestamp field, which links
                            // the image to its product here.
                            imgProduto.timestamp = product.productId;
                            db.saveImage(imgProduto);
                            db.updateProductDefaultImage(imgProduto);
                            // Files are looked up in productsDir as the sync code plus
                            // IMAGE_EXTENSION. A missing file still leaves the image record saved.
                            // A failed rename only prints an empty line.
                            File file2 = new File(this.productsDir, str + Constants.IMAGE_EXTENSION);
                            if (file2.exists()) {
                                if (!file2.renameTo(Product3.productFile(imgProduto.productId))) {
                                    System.out.println();
                                }
                                // The companion media file, named with MEDIA_SUFFIX, is checked
                                // only when the main file existed.
                                file = new File(this.productsDir, str + Constants.MEDIA_SUFFIX + Constants.IMAGE_EXTENSION);
                                if (file.exists() && !file.renameTo(Product3.productMediaFile(imgProduto.productId))) {
                                    System.out.println();
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Wrapped unchecked so the caller's row handler reports it as a failure at the
                    // product's current column.
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /**
     * Runs the whole import on the background thread. It returns the first Exception raised, or
     * null when the import finishes.
     */
    @Override
    public final Object doInBackground(Object[] objArr) {
        Exception exception;
        try {
            // Read before any import, so the flag holds for every product in this run.
            this.skipImages = License.isBlocked();
            prepareWorkDir();
            importCatalog();
            if (!this.sharedDir.delete()) {
                System.out.println();
            }
            exception = null;
        } catch (Exception e) {
            exception = e;
        }
        // Returning the exception instead of throwing lets the task complete normally and hand the
        // failure to its result handler.
        return exception;
    }

    /**
     * Reads the catalog file fully into memory through a read-only mapping, decodes it with the
     * platform default charset and parses it as JSON. It then imports each section that the
     * top-level catalog object contains. Absent sections are skipped. A failing row ends the
     * import with a message naming its row and column.
     */
    public final void importCatalog() throws Exception {
        try (FileInputStream fileInputStream = new FileInputStream(this.catalogFile)) {
            FileChannel channel = fileInputStream.getChannel();
            MappedByteBuffer map = channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
            // The platform default charset decides how the bytes are read, so a file in another
            // encoding gives wrong characters, not an error here.
            String charBuffer = Charset.defaultCharset().decode(map).toString();
            this.catalogJson = new JSONObject(charBuffer);
        } catch (Exception e) {
            Log.e("importTask", "readJsonFromFile: ", e);
        }
        // Brands come first because the product section resolves nested brand references through
        // the brands map filled here.
        long userId = this.appSession.userId;
        JSONObject jSONObject4 = this.catalogJson.getJSONObject("CatalogoQuard");
        if (jSONObject4.has("marcas")) {
            JSONArray jSONArray2 = jSONObject4.getJSONArray("marcas");
            int i = 0;
            int i10 = 0;
            while (i10 < jSONArray2.length()) {
                try {
                    i = 0;
                    JSONObject jSONObject3 = jSONArray2.getJSONObject(i10);
                    String string = SalesUtils.getStringOrEmpty(jSONObject3, "referencia");
                    i = 1;
                    String desc = SalesUtils.getStringOrEmpty(jSONObject3, "ds_marca");
                    // An id of 0 means no brand has this reference, so a new one is created;
                    // otherwise the stored brand is loaded and overwritten.
                    long findBrandIdByReference = this.database.findBrandIdByReference(string);
                    Brand marca = findBrandIdByReference == 0 ? new Brand() : this.database.getMarca(findBrandIdByReference);
                    marca.brandName = PdfShareUtils.firstNonEmpty(desc, VMApp.currentApp.getString(R.string.sem_descricao));
                    marca.reference = string;
                    // The session user id is stored in lastSyncBrand, as the other sections store
                    // it in their own fields.
                    marca.lastSyncBrand = userId;
                    marca.brandActive = !SalesUtils.getStringOrEmpty(jSONObject3, "ativo").trim().equals("N") ? "S" : "N";
                    marca.brandSyncCode = "";
                    marca.brandRevision = "";
                    this.database.saveBrand(marca);
                    this.brands.put(marca.reference, marca);
                    String[] strArr = new String[]{String.valueOf(i10 + 1), String.format(this.activity.getString(R.string.linha_d_referencia_s), new Object[]{i10 + 1, string})};
                    publishProgress(strArr);
                    i10++;
                } catch (Exception e2) {
                    // Row i10 + 1 and column A or B, as in the classification section.
                    throw new Exception(String.format(Locale.US, VMApp.currentApp.getString(R.string.erro_processar_linha_coluna_planilha), new Object[]{i10 + 1, String.valueOf((char) (i + 65)).toUpperCase()}));
                }
            }
        }
        long userId1 = this.appSession.userId;
        JSONObject jSONObject5 = this.catalogJson.getJSONObject("CatalogoQuard");
        if (jSONObject5.has("categorias")) {
            JSONArray jSONArray3 = jSONObject5.getJSONArray("categorias");
            int i3 = 0;
            for (int i12 = 0; i12 < jSONArray3.length(); i12++) {
                try {
                    i3 = 0;
                    JSONObject jSONObject2 = jSONArray3.getJSONObject(i12);
                    String string2 = SalesUtils.getStringOrEmpty(jSONObject2, "referencia");
                    i3 = 1;
                    String desc1 = SalesUtils.getStringOrEmpty(jSONObject2, "ds_cat");
                    // Categories are matched by exact reference, updated in place or created, and
                    // then stored in the categories map for the product section.
                    Category2 category2 = Category2.findByReference(string2);
                    if (category2 == null) {
                        category2 = new Category2();
                    }
                    category2.description = PdfShareUtils.firstNonEmpty(desc1, VMApp.currentApp.getString(R.string.sem_descricao));
                    category2.reference = string2;
                    // The session user id goes into flags on every category.
                    category2.flags = userId1;
                    category2.active = !SalesUtils.getStringOrEmpty(jSONObject2, "ativo").trim().equals("N") ? "S" : "N";
                    category2.syncCode = "";
                    category2.revision = "";
                    Category2.save(category2);
                    this.categories.put(category2.reference, category2);
                    String[] strArr2 = new String[]{String.valueOf(i12 + 1), String.format(this.activity.getString(R.string.linha_d_referencia_s), new Object[]{i12 + 1, string2})};
                    publishProgress(strArr2);
                } catch (Exception e3) {
                    throw new Exception(String.format(Locale.US, VMApp.currentApp.getString(R.string.erro_processar_linha_coluna_planilha), new Object[]{i12 + 1, String.valueOf((char) (i3 + 65)).toUpperCase()}));
                }
            }
        }
        long userId2 = this.appSession.userId;
        JSONObject jSONObject6 = this.catalogJson.getJSONObject("CatalogoQuard");
        if (jSONObject6.has("produtos")) {
            JSONArray jSONArray4 = jSONObject6.getJSONArray("produtos");
            HashMap hashMap2 = new HashMap();
            // Existing brands of the user are indexed by lower-cased reference so products can
            // find them regardless of letter case.
            List<Brand> lobrands = this.database.listBrands(userId2, false);
            for (Brand marca2 : lobrands) {
                hashMap2.put(marca2.reference.toLowerCase(), marca2);
            }
            // brands referenced by products but missing locally are created first
            for (int j2 = 0; j2 < jSONArray4.length(); j2++) {
                JSONObject jSONObject = jSONArray4.getJSONObject(j2);
                String string3 = SalesUtils.getStringOrEmpty(jSONObject, "referencia_marca").toLowerCase();
                // The first pass runs before any product is saved, so each brand reference a
                // product names exists by the second pass. The new brand stores the lower-cased
                // reference and the product row's brand description, even when that description is
                // empty.
                if (!TextUtils.isEmpty(string3) && !hashMap2.containsKey(string3)) {
                    Brand marca3 = new Brand();
                    marca3.reference = string3;
                    marca3.brandName = SalesUtils.getStringOrEmpty(jSONObject, "ds_marca");
                    marca3.lastSyncBrand = CompanyProfile.current().userId;
                    marca3.brandSyncCode = "";
                    marca3.brandRevision = "";
                    this.database.saveBrand(marca3);
                    hashMap2.put(marca3.reference.toLowerCase(), marca3);
                }
            }
            int i13 = 0;
            // The second pass creates or updates each product, saves it, then saves its grade and
            // images, and publishes progress.
            while (i13 < jSONArray4.length()) {
                int i14 = 0;
                try {
                    i14 = 0;
                    JSONObject jSONObject = jSONArray4.getJSONObject(i13);
                    String string4 = SalesUtils.getStringOrEmpty(jSONObject, "referencia");
                    // Products are looked up per user id and exact reference. A new one gets the
                    // user id as localId and the reference, and all other fields are overwritten
                    // either way.
                    Product produto = this.database.findProdutoByReferencia(userId2, string4);
                    if (produto == null) {
                        produto = new Product();
                        produto.localId = userId2;
                        produto.reference = string4;
                    }
                    i14 = 1;
                    produto.description = SalesUtils.getStringOrEmpty(jSONObject, "ds_mat");
                    i14 = 2;
                    produto.supplierReference = SalesUtils.getStringOrEmpty(jSONObject, "referencia_forn");
                    i14 = 3;
                    produto.unitId = SalesUtils.getStringOrEmpty(jSONObject, "idum");
                    i14 = 4;
                    produto.technicalData = SalesUtils.getStringOrEmpty(jSONObject, "dados_tec");
                    int i8;
                    // A stock value of "N" skips the stock column. The column base i8 is then 4
                    // instead of 5, so a price failure reports F without stock and G with stock.
                    if (SalesUtils.getStringOrEmpty(jSONObject, "estoque_real").equals("N")) {
                        i8 = 4;
                    } else {
                        i14 = 5;
                        produto.realStock = SalesUtils.getLocalizedDouble(jSONObject, "estoque_real", Locale.US);
                        i8 = 5;
                    }
                    // The counters after the base step by 1, 3, 4 and so on, skipping 2, so their
                    // letters follow the base chosen above.
                    i14 = i8 + 1;
                    produto.salePrice = SalesUtils.getLocalizedDouble(jSONObject, "preco_venda", Locale.US);
                    i14 = i8 + 3;
                    produto.commissionPercent = SalesUtils.getLocalizedDouble(jSONObject, "perc_comissao", Locale.US);
                    i14 = i8 + 4;
                    produto.costPrice = SalesUtils.getLocalizedDouble(jSONObject, "vlr_custo", Locale.US);
                    i14 = i8 + 5;
                    produto.barcode = SalesUtils.getStringOrEmpty(jSONObject, "cod_barras");
                    i14 = i8 + 6;
                    produto.productType = SalesUtils.getStringOrEmpty(jSONObject, "tipo");
                    i14 = i8 + 7;
                    // An empty brand reference clears the link. An unknown one leaves the current
                    // link, though the first pass makes unknown references rare.
                    String str3 = jSONObject.optString("referencia_marca", "").toLowerCase();
                    if (TextUtils.isEmpty(str3)) {
                        produto.brandId = 0L;
                    } else if (hashMap2.containsKey(str3)) {
                        produto.brandId = ((Brand) hashMap2.get(str3)).idBrand;
                    }
                    i14 = i8 + 8;
                    // As elsewhere, only a trimmed "N" marks the product inactive.
                    produto.active = SalesUtils.getStringOrEmpty(jSONObject, "ativo").trim().equals("N") ? "N" : "S";
                    i14 = i8 + 9;
                    String trim = SalesUtils.getStringOrEmpty(jSONObject, "grade").trim();
                    produto.syncCode = "";
                    produto.revision = "";
                    // A nested brand object, resolved by exact reference against brands imported
                    // in this run, overrides the brand chosen from referencia_marca above.
                    Object opt2 = jSONObject.opt("marca");
                    if (opt2 != null) {
                        JSONObject jSONObject9 = (JSONObject) opt2;
                        String string5 = jSONObject9.getString("referencia");
                        Brand marca4 = (Brand) this.brands.get(string5);
                        if (marca4 != null) {
                            produto.brandId = marca4.idBrand;
                        }
                    }
                    Object opt3 = jSONObject.opt("categoria");
                    if (opt3 != null) {
                        JSONObject jSONObject10 = (JSONObject) opt3;
                        String string6 = jSONObject10.getString("referencia");
                        Category2 category22 = (Category2) this.categories.get(string6);
                        if (category22 != null) {
                            produto.categoryId = category22.categoryId;
                        }
                    }
                    // saveGrade and importImages key their writes by the product id, so they run
                    // after the product is saved.
                    this.database.saveProduto(produto, Boolean.TRUE);
                    saveGrade(produto, this.database, trim);
                    this.products.put(produto.reference, produto);
                    // The images key may be absent; importImages treats null as nothing to import.
                    importImages(produto, jSONObject.opt("imagens"));
                    String[] strArr3 = new String[]{String.valueOf(i13 + 1), String.format(this.activity.getString(R.string.linha_d_referencia_s), new Object[]{i13 + 1, produto.reference})};
                    publishProgress(strArr3);
                    i13++;
                } catch (Exception e) {
                    // Row i13 + 1 and the letter for i14. A failure inside saveGrade or
                    // importImages reports the last column reached.
                    throw new Exception(String.format(Locale.US, VMApp.currentApp.getString(R.string.erro_processar_linha_coluna_planilha), new Object[]{i13 + 1, String.valueOf((char) (i14 + 65)).toUpperCase()}));
                }
            }
        }
        JSONObject jSONObject10 = this.catalogJson.getJSONObject("CatalogoQuard");
        if (jSONObject10.has("tabprecos")) {
            JSONArray jSONArray5 = jSONObject10.getJSONArray("tabprecos");
            // hashMap3 indexes the user's price tables by lower-cased reference. hashMap4 collects
            // the item objects per table, so items are saved only after every table exists.
            HashMap hashMap3 = new HashMap();
            HashMap hashMap4 = new HashMap();
            Iterator it = this.database.listPriceTables(this.appSession.userId, false, "").iterator();
            while (it.hasNext()) {
                PriceTable priceTable = (PriceTable) it.next();
                hashMap3.put(priceTable.reference.toLowerCase(), priceTable);
            }
            // items are grouped by their price table before being saved
            for (int i15 = 0; i15 < jSONArray5.length(); i15++) {
                JSONObject jSONObject11 = jSONArray5.getJSONObject(i15);
                String string7 = SalesUtils.getStringOrEmpty(jSONObject11, "referencia");
                PriceTable priceTable3;
                // A missing table is created and saved at once under the session user. Later rows
                // with the same reference, in any letter case, reuse it.
                if (!hashMap3.containsKey(string7.toLowerCase())) {
                    priceTable3 = new PriceTable();
                    priceTable3.serverId = this.appSession.userId;
                    priceTable3.reference = string7;
                    priceTable3.tableName = SalesUtils.getStringOrEmpty(jSONObject11, "ds_tab");
                    priceTable3.remoteCode = "";
                    priceTable3.revisionTag = "";
                    this.database.savePriceTable(priceTable3);
                    hashMap3.put(priceTable3.reference.toLowerCase(), priceTable3);
                } else {
                    priceTable3 = (PriceTable) hashMap3.get(string7.toLowerCase());
                }
                // Each table row must have an itens array; without it getJSONArray throws out of
                // the whole import, since this loop has no row handler.
                JSONArray jSONArray6 = jSONObject11.getJSONArray("itens");
                for (int i16 = 0; i16 < jSONArray6.length(); i16++) {
                    JSONObject jSONObject12 = jSONArray6.getJSONObject(i16);
                    // Two rows naming one table add their items to the same list. A table whose
                    // items list is empty gets no entry and so saves no items.
                    if (!hashMap4.containsKey(priceTable3)) {
                        hashMap4.put(priceTable3, new ArrayList());
                    }
                    ((List) hashMap4.get(priceTable3)).add(jSONObject12);
                }
            }
            // HashMap does not keep insertion order, so tables may be processed in any order. Only
            // the item order within each table is kept.
            for (Map.Entry entry : (Set<Map.Entry>) hashMap4.entrySet()) {
                int i19 = 0;
                for (JSONObject jSONObject13 : (List<JSONObject>) entry.getValue()) {
                    int i4 = 0;
                    int i7 = 0;
                    try {
                        i7 = 0;
                        // i19 counts the items saved for this table. Progress shows i19 + 2, and
                        // an error after this step shows i4 + 1, so the first item is reported as
                        // row 2.
                        i4 = i19;
                        PriceTable priceTable4 = (PriceTable) entry.getKey();
                        if (priceTable4 == null) {
                            continue;
                        }
                        i4 = i19 + 1;
                        String stringOrEmpty = SalesUtils.getStringOrEmpty(jSONObject13, "referencia");
                        i7 = 1;
                        String str4 = SalesUtils.getStringOrEmpty(jSONObject13, "ds_mat");
                        i7 = 2;
                        double doubleValue = SalesUtils.getLocalizedDouble(jSONObject13, "vlr_unit", Locale.US);
                        // A product missing for the table's user is created as a placeholder. It
                        // has zero price and stock and the localized default description when the
                        // item has none, and it is saved with FALSE instead of the product
                        // section's TRUE.
                        long findMaterialIdByReference = this.database.findMaterialIdByReference(priceTable4.serverId, stringOrEmpty);
                        if (findMaterialIdByReference == 0) {
                            Product produto2 = new Product();
                            produto2.localId = priceTable4.serverId;
                            produto2.reference = stringOrEmpty;
                            if (str4.isEmpty()) {
                                str4 = VMApp.currentApp.getString(R.string.descricao_do_produto1);
                            }
                            produto2.description = str4;
                            produto2.salePrice = 0.0d;
                            produto2.realStock = 0.0d;
                            produto2.syncCode = "";
                            produto2.revision = "";
                            this.database.saveProduto(produto2, Boolean.FALSE);
                            findMaterialIdByReference = produto2.productId;
                        }
                        // An existing item for the same table and product only has its price
                        // replaced. Otherwise a new item is built with the price and empty text
                        // fields, and both paths go through mergePriceTableItem.
                        PriceTableItem priceTableItem = this.database.findPriceTableItemByMaterial(priceTable4.tableId, findMaterialIdByReference);
                        if (priceTableItem == null) {
                            PriceTableItem priceTableItem2 = new PriceTableItem(0L, findMaterialIdByReference, priceTable4.tableId, findMaterialIdByReference, doubleValue, "", "", "", "", "");
                            priceTableItem2.userId = priceTable4.serverId;
                            priceTableItem2.syncToken = "";
                            priceTableItem2.syncCode = "";
                            this.database.mergePriceTableItem(priceTableItem2);
                        } else {
                            priceTableItem.price = doubleValue;
                            this.database.mergePriceTableItem(priceTableItem);
                        }
                        String[] strArr6 = new String[]{String.valueOf(i19 + 2), String.format(this.activity.getString(R.string.linha_d_referencia_s), new Object[]{i19 + 2, stringOrEmpty})};
                        publishProgress(strArr6);
                        i19 = i4;
                    } catch (Exception e4) {
                        Locale locale = Locale.US;
                        // Reports the row counted within the current table, not the position in
                        // the catalog, with column A, B or C.
                        throw new Exception(String.format(locale, VMApp.currentApp.getString(R.string.erro_processar_linha_coluna_planilha), new Object[]{i4 + 1, String.valueOf((char) (i7 + 65)).toUpperCase()}));
                    }
                }
            }
        }
        long userId3 = this.appSession.userId;
        JSONObject jSONObject14 = this.catalogJson.getJSONObject("CatalogoQuard");
        if (jSONObject14.has("formas_cobrancas")) {
            JSONArray jSONArray7 = jSONObject14.getJSONArray("formas_cobrancas");
            int i3 = 0;
            for (int i21 = 0; i21 < jSONArray7.length(); i21++) {
                try {
                    i3 = 0;
                    JSONObject jSONObject2 = jSONArray7.getJSONObject(i21);
                    String string8 = SalesUtils.getStringOrEmpty(jSONObject2, "referencia");
                    i3 = 1;
                    // Payment methods follow the brand pattern: a zero id means create, otherwise
                    // the stored record is loaded and overwritten. A blank description is stored
                    // as it is.
                    long formaCobrancaId = this.database.findPaymentMethodId(userId3, string8);
                    PaymentMethod fromDb = formaCobrancaId == 0 ? new PaymentMethod() : this.database.loadPaymentMethod(formaCobrancaId);
                    fromDb.reference = string8;
                    fromDb.label = SalesUtils.getStringOrEmpty(jSONObject2, "ds_cob");
                    fromDb.sequence = userId3;
                    fromDb.status = !SalesUtils.getStringOrEmpty(jSONObject2, "ativo").trim().equals("N") ? "S" : "N";
                    fromDb.syncCode = "";
                    fromDb.remark = "";
                    this.database.saveFormaCobranca(fromDb);
                    String[] strArr4 = new String[]{String.valueOf(i21 + 1), String.format(this.activity.getString(R.string.linha_d_referencia_s), new Object[]{i21 + 1, string8})};
                    publishProgress(strArr4);
                } catch (Exception e5) {
                    throw new Exception(String.format(Locale.US, VMApp.currentApp.getString(R.string.erro_processar_linha_coluna_planilha), new Object[]{i21 + 1, String.valueOf((char) (i3 + 65)).toUpperCase()}));
                }
            }
        }
        long userId4 = this.appSession.userId;
        JSONObject jSONObject15 = this.catalogJson.getJSONObject("CatalogoQuard");
        if (jSONObject15.has("cond_pagtos")) {
            JSONArray jSONArray8 = jSONObject15.getJSONArray("cond_pagtos");
            int i6 = 0;
            int i22 = 0;
            while (i22 < jSONArray8.length()) {
                try {
                    i6 = 0;
                    JSONObject jSONObject = jSONArray8.getJSONObject(i22);
                    String string9 = SalesUtils.getStringOrEmpty(jSONObject, "referencia");
                    i6 = 1;
                    String desc2 = SalesUtils.getStringOrEmpty(jSONObject, "ds_cond");
                    i6 = 2;
                    // REPLACE_TARGET is removed from the days text before it is stored in
                    // daysSpec.
                    String obj = SalesUtils.getStringOrEmpty(jSONObject, "dias").replace(Constants.REPLACE_TARGET, Constants.EMPTY_VALUE);
                    long j4 = this.database.findPaymentConditionId(userId4, string9);
                    PaymentTerms paymentTerms = j4 == 0 ? new PaymentTerms() : this.database.getPaymentConditionById(j4);
                    // Payment conditions found by user and reference are overwritten, and a blank
                    // description is replaced by the localized "no description" text.
                    if (desc2.isEmpty()) {
                        desc2 = VMApp.currentApp.getString(R.string.sem_descricao);
                    }
                    paymentTerms.name = desc2;
                    paymentTerms.alias = string9;
                    paymentTerms.daysSpec = obj;
                    paymentTerms.created = userId4;
                    paymentTerms.active = SalesUtils.getStringOrEmpty(jSONObject, "ativo").trim().equals("N") ? "N" : "S";
                    paymentTerms.syncCode = "";
                    paymentTerms.revision = "";
                    this.database.saveCondPagto(paymentTerms);
                    String[] strArr5 = new String[]{String.valueOf(i22 + 1), String.format(this.activity.getString(R.string.linha_d_referencia_s), new Object[]{i22 + 1, string9})};
                    publishProgress(strArr5);
                    i22++;
                } catch (Exception e6) {
                    Locale locale2 = Locale.US;
                    throw new Exception(String.format(locale2, VMApp.currentApp.getString(R.string.erro_processar_linha_coluna_planilha), new Object[]{i22 + 1, String.valueOf((char) (i6 + 65)).toUpperCase()}));
                }
            }
        }
        // Classifications must come before companies, which read the classifications map. Both run
        // after the price table section, whose tables the companies link to.
        importClassifications();
        importCompanies();
    }
}
