/*
 * Reads a JSON catalog file into the local database on a background thread. It parses the file
 * into one JSONObject, then upserts records in a fixed order: companies, products with their
 * grades and stock movements, collection methods, payment conditions, price tables with their
 * items, brands, and payment titles. Rows are matched to existing records by their reference. Each
 * step sets the shared total field to its row count and publishes a row-number and status-text
 * pair per row, which onProgressUpdate turns into progress-bar position, maximum and a status
 * line. The first exception ends the chain and becomes the task result, which onPostExecute
 * reports.
 */
package app.catalog;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeGradesProdutosActivity;
import com.lannotro.vendas.importar.ImportarCadastrosActivity;

import java.io.File;
import java.io.FileInputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.db.DatabaseHelper;
import app.db.Brand;
import app.db.Company;
import app.db.CompanyProfile;
import app.db.ListRowHolder;
import app.db.PaymentMethod;
import app.db.PaymentTerms;
import app.db.PaymentTitle;
import app.db.PriceGrade;
import app.db.PriceTable;
import app.db.PriceTableItem;
import app.db.Product;
import app.db.Product2;
import app.db.RowState;
import app.db.SequenceEntry;
import app.db.Stamp;
import app.engine.StringUtils;
import app.ui2.Constants;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;

/**
 * Raw AsyncTask: the execute parameters are ignored, progress values are two-element String arrays
 * (row number, status text), and the result is null on success or the Exception that stopped the
 * import.
 */
public final class ImportarCatalogoTask extends AsyncTask {
    public final File arquivo;
    public final Activity contexto;
    public final CompanyProfile sessao;
    public final ProgressBar progressBar;
    public final TextView textoStatus;
    /**
     * Set by lerArquivoJson. Every import step reads its section from the root object under the
     * "CatalogoQuard" key.
     */
    public JSONObject catalogo;
    /**
     * Overwritten by each import step with its own row count, and read by onProgressUpdate as the
     * bar maximum, so the bar rescales for every section.
     */
    public int total = 0;
    /**
     * Price tables supplied by the caller. importarTabelasPreco matches file references against
     * these instead of reloading tables from the database.
     */
    public final List tabelas;
    public final ImportarCadastrosActivity activity;
    /**
     * Company cache for obterIdCliente, keyed by the raw referencia_empresa string.
     * importarTitulos replaces it with an empty map before use.
     */
    public HashMap clientesCache = new HashMap();


    /**
     * Only stores references; no work happens until execute. Both activity arguments have the same
     * type: activity supplies importLayout and messageLabel, while contexto is used for string
     * resources and the database helper.
     */
    public ImportarCatalogoTask(ImportarCadastrosActivity activity, ImportarCadastrosActivity contexto, File arquivo, ProgressBar progressBar, TextView textoStatus, CompanyProfile sessao, ArrayList tabelas) {
        this.activity = activity;
        this.progressBar = progressBar;
        this.arquivo = arquivo;
        this.contexto = contexto;
        this.sessao = sessao;
        this.tabelas = tabelas;
        this.textoStatus = textoStatus;
    }

    /**
     * Passes the text through PdfShareUtils.truncate(10, s) and parses the result with the "dd MM
     * yyyy" pattern in the default locale. Any failure, including a missing or malformed value,
     * returns new Date(), so such a title gets the moment of import as its date.
     */
    public static Date parseData(String s) {
        try {
            DateFormat df = new SimpleDateFormat("dd MM yyyy", Locale.getDefault());
            s = PdfShareUtils.truncate(10, s);
            return df.parse(s);
        } catch (Exception e) {
        }
        return new Date();
    }

    /**
     * Rebuilds a product's grade configuration from one text cell. The text is split by
     * GRADE_SEPARATOR into grades, and each grade is split by VALUE_SEPARATOR into values. The
     * resulting JSON is stored in material.ean and saved with updateGradeConfig. Selection labels
     * are saved as grade rows. material.productId must already be set, so the caller saves the
     * product first.
     */
    public static void processarGrade(Product material, DatabaseHelper db, String dados) {

        // An empty cell only resets the stored config to EMPTY_VALUE and returns early. Grade rows
        // saved by earlier imports are not deleted on this path.
        if (dados.length() == 0) {
            db.updateGradeConfig(material.productId, Constants.EMPTY_VALUE);
            return;
        }
        String[] grades = dados.split(Constants.GRADE_SEPARATOR);
        ArrayList<ListRowHolder> keys = new ArrayList<ListRowHolder>();
        for (String value : grades) {
            ListRowHolder childNo = new ListRowHolder();
            childNo.itemRef = new PriceGrade();
            // Grade names are cut to 10 characters by truncateWithEllipsis, so two long names that
            // share a prefix can end up with the same stored name.
            childNo.itemRef.name = PdfShareUtils.truncateWithEllipsis(10, value);
            childNo.children = new ArrayList<SequenceEntry>();
            for (String s : value.split(Constants.VALUE_SEPARATOR)) {
                // Every value becomes a SequenceEntry with id 0, because the grades being built
                // here have not been stored yet.
                childNo.children.add(new SequenceEntry(0L, s));
            }
            keys.add(childNo);
        }
        ArrayList<ArrayList<RowState>> vals = new ArrayList<ArrayList<RowState>>();
        // The values of the first grade define the rows: one RowState list is created per value,
        // starting with that value's text.
        for (SequenceEntry object : keys.get(0).children) {
            vals.add(new ArrayList<RowState>());
            RowState string = new RowState();
            string.text = object.label;
            StringUtils.getOrCreateAt(1, vals).add(string);
        }
        // Each row gets the values of every other grade appended. The config is rebuilt on every
        // pass, and only the last build, made after all rows are filled, is kept. If building the
        // JSON fails, material.ean keeps its earlier value.
        for (int v = 0; v < vals.size(); v++) {
            for (int k = 1; k < keys.size(); k++) {
                ArrayList<SequenceEntry> vs = keys.get(k).children;
                for (int i = 0; i < vs.size(); i++) {
                    RowState string = new RowState();
                    string.text = vs.get(i).label;
                    vals.get(v).add(string);
                }
            }
            try {
                JSONObject config = new JSONObject();
                config.put("versao", "1");
                config.put("keys", HomeGradesProdutosActivity.toJsonGrades(keys));
                config.put("values", HomeGradesProdutosActivity.toJsonValues(vals));
                material.ean = config.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Old grade rows for the product are deleted before the new labels are inserted, so
        // importing the same file twice does not duplicate them.
        db.deleteGradesByMaterial(material.productId);
        ArrayList<String> rotulos = HomeGradesProdutosActivity.buildSelectionLabels(vals);
        for (int m = 0; m < rotulos.size(); m++) {
            String key = rotulos.get(m);
            Stamp grade = new Stamp();
            grade.entityId = 0L;
            grade.parentId = material.productId;
            grade.name = key;
            // The level records each label's position in the buildSelectionLabels output, starting
            // at 0.
            grade.level = m;
            db.saveProdutoGrade(grade);
        }
        // Stores whatever material.ean holds after the loop. That is the last JSON built
        // successfully, or the earlier value if every build failed.
        db.updateGradeConfig(material.productId, material.ean);
    }

    /**
     * Resolves a title's company from referencia_empresa: first from the cache, then from the
     * database. If neither has it, a minimal company is created with only the reference and the
     * nome field, then saved. Either result is cached, so later titles for the same company skip
     * the database. A missing key reads as an empty string through optString, so all titles
     * without a reference share one cached company.
     */
    public final long obterIdCliente(DatabaseHelper db, JSONObject cadastro) {
        String referenciaEmpresa = cadastro.optString("referencia_empresa");
        Company cliente;
        if (this.clientesCache.containsKey(referenciaEmpresa)) {
            cliente = (Company) this.clientesCache.get(referenciaEmpresa);
        } else {
            cliente = db.findEmpresaByReferencia(referenciaEmpresa);
            if (cliente == null) {
                cliente = new Company();
                cliente.sidEmpresa = cadastro.optString("referencia_empresa");
                cliente.name = cadastro.optString("nome");
                db.saveEmpresa(cliente);
            }
            this.clientesCache.put(referenciaEmpresa, cliente);
        }
        return cliente.idEmpresa;
    }

    /**
     * Upserts payment conditions, matching each one by user id and reference. A lookup result of 0
     * means a new PaymentTerms is created; otherwise the stored one is loaded and overwritten. The
     * first row that fails stops the step and throws an ImportException naming the row and column.
     */
    public final void importarCondicoesPagamento() throws ImportException, JSONException {
        long userId = this.sessao.userId;
        DatabaseHelper db = DatabaseHelper.getInstance(this.contexto);
        JSONObject catalog = this.catalogo.getJSONObject("CatalogoQuard");
        if (!catalog.has("cond_pagtos")) {
            return;
        }
        JSONArray condspg = catalog.getJSONArray("cond_pagtos");
        this.total = condspg.length();
        int mydata = 0;
        while (mydata < condspg.length()) {
            // spreadsheet column (0 = A) reported when the row fails
            int fieldNo = 0;
            try {
                JSONObject cadastro = condspg.getJSONObject(mydata);
                String referencia = SalesUtils.getStringOrEmpty(cadastro, "referencia");
                fieldNo = 1;
                String descricao = SalesUtils.getStringOrEmpty(cadastro, "ds_cond");
                fieldNo = 2;
                // fieldNo stays 2 from here to the end of the row, so a failure in the lookup or
                // save is reported as column C.
                String dias = SalesUtils.getStringOrEmpty(cadastro, "dias").replace(Constants.REPLACE_FROM, Constants.EMPTY_VALUE);
                long idCondicao = db.findPaymentConditionId(userId, referencia);
                PaymentTerms condicao = idCondicao == 0 ? new PaymentTerms() : db.getPaymentConditionById(idCondicao);
                if (descricao.length() == 0) {
                    // A blank description is replaced by the sem_descricao resource text, so no
                    // condition is saved with an empty name.
                    descricao = VMApp.currentApp.getString(R.string.sem_descricao);
                }
                condicao.name = descricao;
                condicao.alias = referencia;
                condicao.daysSpec = dias;
                condicao.created = userId;
                // Only a trimmed "N" deactivates the condition. A missing or any other value
                // stores "S".
                if (SalesUtils.getStringOrEmpty(cadastro, "ativo").trim().equals("N")) {
                    condicao.active = "N";
                } else {
                    condicao.active = "S";
                }
                db.saveCondPagto(condicao);
                String[] object = new String[2];
                object[0] = String.valueOf(mydata + 1);
                // Row numbers are published 1-based, matching the spreadsheet rows shown to the
                // user.
                object[1] = String.format(this.contexto.getString(R.string.linha_d_referencia_s), Integer.valueOf(mydata + 1), referencia);
                publishProgress(object);
                mydata++;
            } catch (Exception e) {
                Locale locale = Locale.US;
                String string = VMApp.currentApp.getString(R.string.erro_processar_linha_coluna_planilha);
                Object[] args = new Object[2];
                args[0] = Integer.valueOf(mydata + 1);
                // The failing column is a letter counted from 'A' (char code 65). For example,
                // fieldNo 2 gives 67, which is 'C', so a failure on row 4 reports row 4, column C.
                args[1] = String.valueOf((char) (fieldNo + 65)).toUpperCase();
                throw new ImportException(String.format(locale, string, args));
            }
        }
    }


    /**
     * Upserts companies, matching each one by reference. Each field is copied from its key in a
     * fixed order, and fieldNo marks the column being read for the error message. Price tables are
     * preloaded once and keyed by lower-cased reference, so a company's referencia_tab matches its
     * table regardless of case.
     */
    public final void importarEmpresas() throws ImportException, JSONException {
        DatabaseHelper db = DatabaseHelper.getInstance(this.contexto);
        JSONObject catalog = this.catalogo.getJSONObject("CatalogoQuard");
        if (!catalog.has("empresas")) {
            return;
        }
        JSONArray clientes = catalog.getJSONArray("empresas");
        this.total = clientes.length();
        HashMap<String, PriceTable> tbs = new HashMap<String, PriceTable>();
        Iterator<PriceTable> it = db.loadPriceTables().iterator();
        while (it.hasNext()) {
            PriceTable tb = it.next();
            tbs.put(tb.reference.toLowerCase(), tb);
        }
        int i = 0;
        // spreadsheet column (0 = A) reported when the row fails
        int fieldNo = 0;
        while (i < clientes.length()) {
            try {
                JSONObject cadastro = clientes.getJSONObject(i);
                String referencia = SalesUtils.getStringOrEmpty(cadastro, "referencia");
                // When no company has this reference, a new one is started with only the reference
                // set. All other fields are filled below for both new and existing companies.
                Company cliente = db.findEmpresaByReferencia(referencia);
                if (cliente == null) {
                    cliente = new Company();
                    cliente.sidEmpresa = referencia;
                }
                fieldNo = 1;
                cliente.name = SalesUtils.getStringOrEmpty(cadastro, "nome");
                fieldNo = 2;
                cliente.tradeName = SalesUtils.getStringOrEmpty(cadastro, "nome_fantasia");
                fieldNo = 3;
                cliente.cnpjCpf = SalesUtils.getStringOrEmpty(cadastro, "cnpj_cpf");
                fieldNo = 4;
                cliente.stateRegistration = SalesUtils.getStringOrEmpty(cadastro, "inscricao_est");
                fieldNo = 5;
                cliente.phone = SalesUtils.getStringOrEmpty(cadastro, "fone");
                fieldNo = 6;
                cliente.phone2 = SalesUtils.getStringOrEmpty(cadastro, "fone2");
                fieldNo = 7;
                cliente.fax = SalesUtils.getStringOrEmpty(cadastro, "fax");
                fieldNo = 8;
                cliente.zipCode = SalesUtils.getStringOrEmpty(cadastro, "cep");
                fieldNo = 9;
                cliente.address = SalesUtils.getStringOrEmpty(cadastro, "endereco");
                fieldNo = 10;
                cliente.neighborhood = SalesUtils.getStringOrEmpty(cadastro, "bairro");
                fieldNo = 11;
                cliente.addressNumber = SalesUtils.getStringOrEmpty(cadastro, "nro_endereco");
                fieldNo = 12;
                cliente.complement = SalesUtils.getStringOrEmpty(cadastro, "complemento");
                fieldNo = 13;
                cliente.cityName = SalesUtils.getStringOrEmpty(cadastro, "ds_cidade");
                fieldNo = 14;
                cliente.stateCode = SalesUtils.getStringOrEmpty(cadastro, "iduf");
                fieldNo = 15;
                cliente.email = SalesUtils.getStringOrEmpty(cadastro, "email");
                fieldNo = 16;
                cliente.website = SalesUtils.getStringOrEmpty(cadastro, "end_web");
                fieldNo = 17;
                cliente.skype = SalesUtils.getStringOrEmpty(cadastro, "skype");
                fieldNo = 18;
                cliente.facebook = SalesUtils.getStringOrEmpty(cadastro, "facebook");
                fieldNo = 19;
                cliente.buyerEmail = SalesUtils.getStringOrEmpty(cadastro, "email_comprador");
                fieldNo = 20;
                cliente.buyerPhone = SalesUtils.getStringOrEmpty(cadastro, "fone_comprador");
                fieldNo = 21;
                cliente.buyerContact = SalesUtils.getStringOrEmpty(cadastro, "contato_comprador");
                fieldNo = 22;
                cliente.financialNotes = SalesUtils.getStringOrEmpty(cadastro, "obs_financeiras");
                fieldNo = 23;
                cliente.blocked = SalesUtils.getStringOrEmpty(cadastro, "bloqueado");
                fieldNo = 24;
                cliente.alertMessage = SalesUtils.getStringOrEmpty(cadastro, "msg_alerta");
                fieldNo = 25;
                // An empty referencia_tab clears the company's price table (id 0). A reference
                // that matches no loaded table leaves idPriceTable unchanged.
                String codigo = cadastro.optString("referencia_tab", "").toLowerCase();
                if (TextUtils.isEmpty(codigo)) {
                    cliente.idPriceTable = 0L;
                } else if (tbs.containsKey(codigo)) {
                    cliente.idPriceTable = tbs.get(codigo).tableId;
                }
                fieldNo = 26;
                if (SalesUtils.getStringOrEmpty(cadastro, "ativo").trim().equals("N")) {
                    cliente.activeFlag = "N";
                } else {
                    cliente.activeFlag = "S";
                }
                db.saveEmpresa(cliente);
                String[] object = new String[2];
                object[0] = String.valueOf(i + 1);
                object[1] = String.format(this.contexto.getString(R.string.linha_d_referencia_s), Integer.valueOf(i + 1), cliente.sidEmpresa);
                publishProgress(object);
                i++;
                // fieldNo lives outside the loop in this method, so it is reset here so the next
                // row starts counting at column A.
                fieldNo = 0;
            } catch (Exception e) {
                Locale locale = Locale.US;
                String string = VMApp.currentApp.getString(R.string.erro_processar_linha_coluna_planilha);
                Object[] args = new Object[2];
                args[0] = Integer.valueOf(i + 1);
                args[1] = String.valueOf((char) (fieldNo + 65)).toUpperCase();
                throw new ImportException(String.format(locale, string, args));
            }
        }
    }


    /**
     * The order of the steps matters. Companies come before titles, because titles look companies
     * up by reference. Products come before price tables, because table items look products up and
     * only create placeholders for references still missing. Products also create any brands they
     * reference, which importarMarcas later finds by reference and updates.
     */
    @Override
    public final Object doInBackground(Object[] arg0) {
        // Stays null only when every step completes, which onPostExecute reads as success.
        Object error = null;

        try {
            // lerArquivoJson catches its own errors. If reading fails, catalogo stays null, the
            // next call throws, and that exception becomes the result.
            lerArquivoJson();
            importarEmpresas();
            importarProdutos();
            importarFormasCobranca();
            importarCondicoesPagamento();
            importarTabelasPreco(this.tabelas);
            importarMarcas();
            importarTitulos();
        } catch (Exception e) {
            error = e;
        }

        return error;
    }

    /**
     * Upserts collection methods, matching each one by user id and reference. Only the reference,
     * the description, the user id (stored in sequence) and the active flag are written.
     */
    public final void importarFormasCobranca() throws ImportException, JSONException {
        long userId = this.sessao.userId;
        DatabaseHelper db = DatabaseHelper.getInstance(this.contexto);
        JSONObject catalog = this.catalogo.getJSONObject("CatalogoQuard");
        if (!catalog.has("formas_cobrancas")) {
            return;
        }
        int fieldNo = 0;
        JSONArray cobs = catalog.getJSONArray("formas_cobrancas");
        this.total = cobs.length();
        int mydata = 0;
        while (mydata < cobs.length()) {
            try {
                String referencia;
                String descricao;
                JSONObject cadastro = cobs.getJSONObject(mydata);
                referencia = SalesUtils.getStringOrEmpty(cadastro, "referencia");
                fieldNo = 1;
                // fieldNo stays 1 through the lookup and save, so any failure after the reference
                // is read is reported as column B.
                descricao = SalesUtils.getStringOrEmpty(cadastro, "ds_cob");
                long idForma = db.findPaymentMethodId(userId, referencia);
                PaymentMethod cob = idForma == 0 ? new PaymentMethod() : db.loadPaymentMethod(idForma);
                cob.reference = referencia;
                cob.label = descricao;
                cob.sequence = userId;
                // Same flag rule as the other sections: only a trimmed "N" gives "N", and anything
                // else gives "S".
                if (SalesUtils.getStringOrEmpty(cadastro, "ativo").trim().equals("N")) {
                    cob.status = "N";
                } else {
                    cob.status = "S";
                }
                db.saveFormaCobranca(cob);
                String[] object = new String[2];
                object[0] = String.valueOf(mydata + 1);
                object[1] = String.format(this.contexto.getString(R.string.linha_d_referencia_s), Integer.valueOf(mydata + 1), referencia);
                publishProgress(object);
                mydata++;
                fieldNo = 0;
            } catch (Exception e) {
                Locale locale = Locale.US;
                String string = VMApp.currentApp.getString(R.string.erro_processar_linha_coluna_planilha);
                Object[] args = new Object[2];

                args[0] = mydata + 1;
                args[1] = String.valueOf((char) (fieldNo + 65)).toUpperCase();

                throw new ImportException(String.format(locale, string, args));
            }
        }
    }

    /**
     * Upserts brands, matching each one by reference alone, without the user id. This reaches the
     * brands created by importarProdutos's first pass and fills in their description and active
     * flag.
     */
    public final void importarMarcas() throws ImportException, JSONException {
        long userId = this.sessao.userId;
        DatabaseHelper db = DatabaseHelper.getInstance(this.contexto);
        JSONObject catalog = this.catalogo.getJSONObject("CatalogoQuard");
        if (!catalog.has("marcas")) {
            return;
        }
        int fieldNo = 0;
        JSONArray cobs = catalog.getJSONArray("marcas");
        this.total = cobs.length();
        int mydata = 0;
        while (mydata < cobs.length()) {
            try {
                String referencia;
                String descricao;
                JSONObject cadastro = cobs.getJSONObject(mydata);
                referencia = SalesUtils.getStringOrEmpty(cadastro, "referencia");
                fieldNo = 1;
                descricao = SalesUtils.getStringOrEmpty(cadastro, "ds_marca");
                long idBrand = db.findBrandIdByReference(referencia);
                Brand marca = idBrand == 0 ? new Brand() : db.getMarca(idBrand);
                // firstNonEmpty falls back to the sem_descricao resource text when ds_marca is
                // blank.
                marca.brandName = PdfShareUtils.firstNonEmpty(descricao, VMApp.currentApp.getString(R.string.sem_descricao));
                marca.reference = referencia;
                marca.lastSyncBrand = userId;
                if (SalesUtils.getStringOrEmpty(cadastro, "ativo").trim().equals("N")) {
                    marca.brandActive = "N";
                } else {
                    marca.brandActive = "S";
                }
                db.saveBrand(marca);
                String[] object = new String[2];
                object[0] = String.valueOf(mydata + 1);
                object[1] = String.format(this.contexto.getString(R.string.linha_d_referencia_s), Integer.valueOf(mydata + 1), referencia);
                publishProgress(object);
                mydata++;
                fieldNo = 0;
            } catch (Exception e) {
                Locale locale = Locale.US;
                String string = VMApp.currentApp.getString(R.string.erro_processar_linha_coluna_planilha);
                Object[] args = new Object[2];
                args[0] = mydata + 1;
                args[1] = String.valueOf((char) (fieldNo + 65)).toUpperCase();
                throw new ImportException(String.format(locale, string, args));
            }
        }
    }


    /**
     * Upserts products in two passes over the same array. The first pass saves any brand
     * referenced by a product but not yet known, so the second pass can always resolve brandId.
     * The second pass writes the product fields, rebuilds the grades, and records stock movements
     * when a real stock value is given.
     */
    public final void importarProdutos() throws ImportException, JSONException {
        long userId = this.sessao.userId;
        DatabaseHelper db = DatabaseHelper.getInstance(this.contexto);
        JSONObject catalog = this.catalogo.getJSONObject("CatalogoQuard");
        if (!catalog.has("produtos")) {
            return;
        }
        JSONArray produtosarr = catalog.getJSONArray("produtos");
        this.total = produtosarr.length();
        HashMap<String, Brand> marcas = new HashMap<String, Brand>();
        // Existing brands are keyed by lower-cased reference, so references differing only in case
        // count as the same brand.
        for (Brand existente : db.listBrands(userId, false)) {
            marcas.put(existente.reference.toLowerCase(), existente);
        }
        // create the brands referenced by products that are not registered yet
        int h = 0;
        while (h < produtosarr.length()) {
            // This pass has no per-row try block: a JSON error here reaches doInBackground as is,
            // without a row and column message.
            JSONObject cadastro = produtosarr.getJSONObject(h);
            String referenciaMaterial = SalesUtils.getStringOrEmpty(cadastro, "referencia_marca").toLowerCase();
            if (!TextUtils.isEmpty(referenciaMaterial) && !marcas.containsKey(referenciaMaterial)) {
                String descMarca = SalesUtils.getStringOrEmpty(cadastro, "ds_marca");
                Brand marca = new Brand();
                marca.reference = referenciaMaterial;
                marca.brandName = descMarca;
                // Unlike the rest of this step, the user id here comes from
                // CompanyProfile.current() rather than sessao.
                marca.lastSyncBrand = CompanyProfile.current().userId;
                db.saveBrand(marca);
                marcas.put(marca.reference.toLowerCase(), marca);
            }
            h++;
        }
        int i = 0;
        while (i < produtosarr.length()) {
            // spreadsheet column (0 = A) reported when the row fails
            int fieldNo = 0;
            try {
                JSONObject cadastro2 = produtosarr.getJSONObject(i);
                String referencia = SalesUtils.getStringOrEmpty(cadastro2, "referencia");
                // Products are matched by user id and reference. A new product gets the user id as
                // localId and keeps productId unset until saveProduto.
                Product material = db.findProdutoByReferencia(userId, referencia);
                if (material == null) {
                    material = new Product();
                    material.localId = userId;
                    material.reference = referencia;
                }
                fieldNo = 1;
                material.description = SalesUtils.getStringOrEmpty(cadastro2, "ds_mat");
                fieldNo = 2;
                material.supplierReference = SalesUtils.getStringOrEmpty(cadastro2, "referencia_forn");
                fieldNo = 3;

                material.unitId = SalesUtils.getStringOrEmpty(cadastro2, "idum");
                fieldNo = 4;
                material.technicalData = SalesUtils.getStringOrEmpty(cadastro2, "dados_tec");
                int offset;
                // A stock value of "N" means stock is not imported, and the reported column
                // letters for later fields then shift left by one. For example, preco_venda is
                // reported at offset+1: column G (6) with stock, column F (5) without.
                if (!SalesUtils.getStringOrEmpty(cadastro2, "estoque_real").equals("N")) {
                    fieldNo = 5;
                    material.realStock = SalesUtils.getLocalizedDouble(cadastro2, "estoque_real", Locale.getDefault());
                    offset = 5;
                } else {
                    offset = 4;
                }
                fieldNo = offset + 1;
                material.salePrice = SalesUtils.getLocalizedDouble(cadastro2, "preco_venda", Locale.getDefault());
                fieldNo = offset + 3;
                material.commissionPercent = SalesUtils.getLocalizedDouble(cadastro2, "perc_comissao", Locale.getDefault());
                fieldNo = offset + 4;
                material.costPrice = SalesUtils.getLocalizedDouble(cadastro2, "vlr_custo", Locale.getDefault());
                fieldNo = offset + 5;
                material.barcode = SalesUtils.getStringOrEmpty(cadastro2, "cod_barras");
                fieldNo = offset + 6;
                material.productType = SalesUtils.getStringOrEmpty(cadastro2, "tipo");
                fieldNo = offset + 7;
                String referenciaMaterial = cadastro2.optString("referencia_marca", "").toLowerCase();
                // Same rule as for company price tables: an empty brand reference clears brandId,
                // and an unknown one leaves it unchanged.
                if (TextUtils.isEmpty(referenciaMaterial)) {
                    material.brandId = 0;
                } else if (marcas.containsKey(referenciaMaterial)) {
                    material.brandId = marcas.get(referenciaMaterial).idBrand;
                }
                fieldNo = offset + 8;
                if (SalesUtils.getStringOrEmpty(cadastro2, "ativo").trim().equals("N")) {
                    material.active = "N";
                } else {
                    material.active = "S";
                }
                fieldNo = offset + 9;
                String gradesStr = SalesUtils.getStringOrEmpty(cadastro2, "grade").trim();
                boolean hasEstoqueReal = !SalesUtils.getStringOrEmpty(cadastro2, "estoque_real").equals("N");
                // For a product already in the database, the stock it currently holds is first
                // offset by a movement of the opposite sign. For example, a current stock of 12
                // gives costValue 12 and unitType -1, with 12 also kept in salePrice, while a
                // current stock of -3 gives costValue 3 and unitType 1. The product id is carried
                // in stockQuantity and the user id in minimumStock.
                if (material.productId > 0 && hasEstoqueReal) {
                    // reverse the stock currently recorded for an existing product
                    double estoqueReal = db.getStockQuantity(material.productId);
                    Product2 mov = new Product2();
                    mov.minimumStock = userId;
                    mov.costValue = Math.abs(estoqueReal);
                    mov.unitType = estoqueReal >= 0 ? -1 : 1;
                    mov.name = "IEI";
                    mov.stockQuantity = material.productId;
                    mov.salePrice = estoqueReal;
                    mov.barcode = VMApp.currentApp.getString(R.string.estorno_importacao_de_produto);
                    db.insertStockMovement(mov);
                }
                // Saving comes before processarGrade and the new movement, because both need
                // material.productId, which a new product only has after this call.
                db.saveProduto(material, false);
                processarGrade(material, db, gradesStr);
                // Records the imported stock as a movement in the direction of its sign. For
                // example, realStock 30 gives unitType 1, costValue 30 and the entry text, while
                // -5 gives unitType -1, costValue 5 and the exit text.
                if (hasEstoqueReal) {
                    Product2 mov2 = new Product2();
                    mov2.minimumStock = userId;
                    mov2.costValue = Math.abs(material.realStock);
                    mov2.unitType = material.realStock >= 0.0d ? 1 : -1;
                    mov2.name = "III";
                    mov2.stockQuantity = material.productId;
                    mov2.salePrice = 0.0d;
                    if (mov2.unitType >= 0) {
                        mov2.barcode = VMApp.currentApp.getString(R.string.entrada_importacao_de_produto);
                    } else {
                        mov2.barcode = VMApp.currentApp.getString(R.string.saida_importacao_de_produto);
                    }
                    db.insertStockMovement(mov2);
                }
                String[] object = new String[2];
                object[0] = String.valueOf(i + 1);
                object[1] = String.format(this.contexto.getString(R.string.linha_d_referencia_s), Integer.valueOf(i + 1), material.reference);
                publishProgress(object);
                i++;
            } catch (Exception e) {
                int blueColor = PdfShareUtils.blueColor;
                Locale locale = Locale.US;
                String string = VMApp.currentApp.getString(R.string.erro_processar_linha_coluna_planilha);
                Object[] args = new Object[2];
                args[0] = i + 1;
                args[1] = String.valueOf((char) (fieldNo + 65)).toUpperCase();
                throw new ImportException(String.format(locale, string, args));
            }
        }
    }

    /**
     * Upserts price-table items in two passes. The first pass groups the items of every tabprecos
     * entry under its table, creating and saving any table not found in listaTabelas. Entries that
     * share a reference, compared case-insensitively, merge into one group. The second pass saves
     * each item's price, creating placeholder products for unknown references.
     */
    public final void importarTabelasPreco(List listaTabelas) throws ImportException, JSONException {
        DatabaseHelper db = DatabaseHelper.getInstance(this.contexto);
        JSONObject catalog = this.catalogo.getJSONObject("CatalogoQuard");
        if (!catalog.has("tabprecos")) {
            return;
        }
        JSONArray tabsarr = catalog.getJSONArray("tabprecos");
        HashMap<String, PriceTable> tabelasPorReferencia = new HashMap<String, PriceTable>();
        HashMap<PriceTable, List<JSONObject>> itensPorTabela = new HashMap<PriceTable, List<JSONObject>>();
        Iterator it = listaTabelas.iterator();
        while (it.hasNext()) {
            PriceTable existente = (PriceTable) it.next();
            tabelasPorReferencia.put(existente.reference.toLowerCase(), existente);
        }
        // group the items of every price table before importing them
        int k = 0;
        while (k < tabsarr.length()) {
            JSONObject cadastroTabela = tabsarr.getJSONObject(k);
            String referenciaTabela = SalesUtils.getStringOrEmpty(cadastroTabela, "referencia");
            PriceTable tabela;
            if (tabelasPorReferencia.containsKey(referenciaTabela.toLowerCase())) {
                tabela = tabelasPorReferencia.get(referenciaTabela.toLowerCase());
            } else {
                // A new table gets the session user id as serverId. Products for its items are
                // later looked up and created under that same id.
                tabela = new PriceTable();
                tabela.serverId = this.sessao.userId;
                tabela.reference = referenciaTabela;
                tabela.tableName = SalesUtils.getStringOrEmpty(cadastroTabela, "ds_tab");
                db.savePriceTable(tabela);
                tabelasPorReferencia.put(tabela.reference.toLowerCase(), tabela);
            }
            // A table entry without an itens array throws a JSONException outside any row handler,
            // so that failure is not reported with a row and column.
            JSONArray itensJson = cadastroTabela.getJSONArray("itens");
            int i = 0;
            while (i < itensJson.length()) {
                JSONObject item = itensJson.getJSONObject(i);
                if (!itensPorTabela.containsKey(tabela)) {
                    itensPorTabela.put(tabela, new ArrayList<JSONObject>());
                }
                itensPorTabela.get(tabela).add(item);
                i++;
            }
            k++;
        }
        // Groups live in a HashMap, so the tables are processed in no particular order. total is
        // reset for each table, so the bar restarts per table.
        for (Map.Entry<PriceTable, List<JSONObject>> entry : itensPorTabela.entrySet()) {
            this.total = entry.getValue().size();
            int j = 0;
            // spreadsheet column (0 = A) reported when the row fails
            int fieldNo = 0;
            for (JSONObject cadastro : entry.getValue()) {
                PriceTable tabela = entry.getKey();
                if (tabela == null) {
                    continue;
                }
                j++;
                try {
                    String referencia = SalesUtils.getStringOrEmpty(cadastro, "referencia");
                    fieldNo = 1;
                    String descricaoTab = SalesUtils.getStringOrEmpty(cadastro, "ds_mat");
                    fieldNo = 2;
                    double vlrUnit = SalesUtils.getLocalizedDouble(cadastro, "vlr_unit", Locale.getDefault());
                    long idMaterial = db.findMaterialIdByReference(tabela.serverId, referencia);
                    // An item whose reference matches no product creates a product with sale price
                    // and stock 0, and the descricao_do_produto1 text when ds_mat is blank. This
                    // way the item always has a product id.
                    if (0 == idMaterial) {
                        Product material = new Product();
                        material.localId = tabela.serverId;
                        material.reference = referencia;
                        if (descricaoTab.length() == 0) {
                            descricaoTab = VMApp.currentApp.getString(R.string.descricao_do_produto1);
                        }
                        material.description = descricaoTab;
                        material.salePrice = 0.0d;
                        material.realStock = 0.0d;
                        db.saveProduto(material, false);
                        idMaterial = material.productId;
                    }
                    // One item per table and product: an existing item only has its price
                    // replaced, while a new one is built with the product id in both id positions
                    // and empty text fields.
                    PriceTableItem tbItem = db.findPriceTableItemByMaterial(tabela.tableId, idMaterial);
                    if (tbItem == null) {
                        tbItem = new PriceTableItem(0L, idMaterial, tabela.tableId, idMaterial, vlrUnit, "", "", "", "", "");
                        tbItem.userId = tabela.serverId;
                        db.mergePriceTableItem(tbItem);
                    } else {
                        tbItem.price = vlrUnit;
                        db.mergePriceTableItem(tbItem);
                    }
                    String[] object = new String[2];
                    object[0] = String.valueOf(j + 1);
                    object[1] = String.format(this.contexto.getString(R.string.linha_d_referencia_s), Integer.valueOf(j + 1), referencia);
                    publishProgress(object);
                    fieldNo = 0;
                } catch (Exception e) {
                    Locale locale = Locale.US;
                    String string = VMApp.currentApp.getString(R.string.erro_processar_linha_coluna_planilha);
                    Object[] args = new Object[2];
                    args[0] = j + 1;
                    args[1] = String.valueOf((char) (fieldNo + 65)).toUpperCase();
                    throw new ImportException(String.format(locale, string, args));
                }
            }
        }
    }

    /**
     * Imports open titles of type "R" or "P" and ignores other types. The company cache is reset
     * at the start, so lookups see the companies saved earlier in this run. Any exception stops
     * the remaining titles and becomes the task result.
     */
    public final void importarTitulos() throws JSONException {
        JSONObject cadastro;
        DatabaseHelper db = DatabaseHelper.getInstance(this.contexto);
        try {
            JSONObject catalog = this.catalogo.getJSONObject("CatalogoQuard");
            if (!catalog.has("titulos")) {
                return;
            }
            JSONArray tits = catalog.getJSONArray("titulos");
            this.clientesCache = new HashMap();
            for (int b = 0; b < tits.length(); b++) {
                cadastro = tits.getJSONObject(b);
                PaymentTitle titulo = new PaymentTitle();
                titulo.userId = this.sessao.userId;
                titulo.type = cadastro.optString("tipo");
                // Titles of any other type are skipped without a progress update or an error.
                if (titulo.type.equals("R") || titulo.type.equals("P")) {
                    titulo.number = cadastro.optString("numero");
                    titulo.titleValue = SalesUtils.getLocalizedDouble(cadastro, "vlr_titulo", Locale.getDefault());
                    titulo.fineValue = SalesUtils.getLocalizedDouble(cadastro, "vlr_multa", Locale.getDefault());
                    titulo.interestPercent = SalesUtils.getLocalizedDouble(cadastro, "perc_juros_mes", Locale.getDefault());
                    titulo.balance = SalesUtils.getLocalizedDouble(cadastro, "vlr_saldo", Locale.getDefault());
                    // Status is derived only from the remaining balance, through
                    // PaymentTitle.statusFor.
                    titulo.status = PaymentTitle.statusFor(titulo.balance);
                    // May create and save a minimal company when the title's company reference is
                    // unknown.
                    titulo.companyId = obterIdCliente(db, cadastro);
                    // A title with the same company, number, type and value already stored is left
                    // untouched, not updated. Dates are only parsed for new titles.
                    if (!db.existsTitulo(0L, titulo.companyId, titulo.number, titulo.type, titulo.titleValue)) {
                        titulo.issueDate.value = parseData(cadastro.optString("dt_emissao"));
                        titulo.dueDate.value = parseData(cadastro.optString("dt_vencim"));
                        // Every imported title is saved as a single installment, 1 of 1.
                        titulo.parcelIndex = 1;
                        titulo.installmentTotal = 1;
                        titulo.barcode = SalesUtils.getStringOrEmpty(cadastro, "cod_barras");
                        titulo.notes = SalesUtils.getStringOrEmpty(cadastro, "obs");
                        db.saveTitulo(titulo);
                    }
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            throw e2;
        }
    }


    /**
     * Runs from onPreExecute on the UI thread, so the bar starts empty before any step publishes
     * progress.
     */
    public final void zerarProgresso() {
        progressBar.setProgress(0);
    }

    /**
     * Memory-maps the whole file read-only and decodes it with the platform default charset into
     * one JSONObject. Any failure is printed and swallowed, leaving catalogo unchanged. Closing
     * the stream in finally also closes its channel.
     */
    public final void lerArquivoJson() {
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(this.arquivo);
            FileChannel fc = stream.getChannel();
            MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
            this.catalogo = new JSONObject(Charset.defaultCharset().decode(bb).toString());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public final void onPostExecute(Object result) {
        // The result is either null or the exception captured in doInBackground.
        Exception e = (Exception) result;
        // Passes the exception on to the superclass implementation of onPostExecute.
        super.onPostExecute(e);
        if (this.contexto != null) {
            if (e == null) {
                this.activity.messageLabel.setText(VMApp.currentApp.getString(R.string.importacao_finalizada));
                PdfShareUtils.showMessage(this.contexto, this.contexto.getString(R.string.processo_finalizado_com_sucesso));
                return;
            }
            this.activity.messageLabel.setText(this.contexto.getString(R.string.erro_n_nao_foi_possivel_importar_os_dados));
            // Only an ImportException, which carries the row and column text, is shown in a
            // message. Other errors change only the label.
            if (e instanceof ImportException) {
                PdfShareUtils.showMessage(this.contexto, e.getMessage());
            }
        }
    }

    @Override
    public final void onPreExecute() {
        zerarProgresso();
        // Makes the import area visible and clears any message left from a previous run before the
        // background work starts.
        this.activity.importLayout.setVisibility(View.VISIBLE);
        this.activity.messageLabel.setText("");
    }

    @Override
    public final void onProgressUpdate(Object[] values) {
        // The cast works because publishProgress receives a String[] that Java passes through as
        // the varargs array itself.
        String[] progresso = (String[]) values;
        this.progressBar.setProgress(Integer.parseInt(progresso[0]));
        // The maximum is reapplied on every update because each import step changes total.
        this.progressBar.setMax(this.total);
        this.textoStatus.setText(progresso[1]);
    }
}
