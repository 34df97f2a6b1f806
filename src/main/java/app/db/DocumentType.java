/*
 * Describes a document type by name, flag and sort order, and seeds the country-specific list of
 * these types into the database once. Seeding reads a registry marker, picks names from the app
 * locale's country code, inserts each as a type with flag 0, and then writes the marker so later
 * calls return early.
 */
package app.db;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.util.ArrayList;

import app.ui2.SalesUtils;

public final class DocumentType {

    public long id;
    public String name;
    public int flag;
    public int sortOrder = 0;

    public DocumentType(String documentName, int flag) {
        this.name = documentName;
        this.flag = flag;
    }

    public DocumentType(){}

    /** Grava os tipos de documento do pais uma unica vez */
    public static void seedDocTypes(DatabaseHelper db) {
        // A non-empty value under this registry key means seeding already ran. Any value stops it,
        // not only "1".
        final String key = "tipos_doc_emp";
        String store = db.readRegistro(key, "");

        if (!store.isEmpty())
            return; // already seeded


        ArrayList list = new ArrayList();

        // Stays empty for any country not matched below. In that case nothing is inserted, yet the
        // marker is still written, so the list is not seeded by later calls.
        String[] defs = {};
        String language = SalesUtils.getAppLocale().getCountry();

        // Each if is checked in turn against the country code, and since the codes are distinct at
        // most one branch sets defs. For "CO" this gives NIT, CC and CE, inserted in that order.
        if (language.equals("AR")) {
            String[] itens = {"CUIT", "DNI", "CI", "LC", "LE"};
            defs = itens;
        }
        if (language.equals("BO")) {
            defs = new String[]{"NIT"};
        }
        if (language.equals("CL")) {
            String[] itens = {"RUN", "RUT"};
            defs = itens;
        }
        if (language.equals("CO")) {
            String[] itens = {"NIT", "CC", "CE"};
            defs = itens;
        }
        if (language.equals("CR")) {
            defs = new String[]{"RNC"};
        }
        if (language.equals("DO")) {
            defs = new String[]{"NITE"};
        }
        if (language.equals("EC")) {
            defs = new String[]{"RUC"};
        }
        if (language.equals("SV")) {
            defs = new String[]{"NIT"};
        }
        if (language.equals("GT")) {
            defs = new String[]{"NIT"};
        }
        if (language.equals("HN")) {
            defs = new String[]{"RTN"};
        }
        if (language.equals("MX")) {
            defs = new String[]{"RFC"};
        }
        if (language.equals("NI")) {
            defs = new String[]{"RUC"};
        }
        if (language.equals("PA")) {
            defs = new String[]{"NIT"};
        }
        if (language.equals("PY")) {
            defs = new String[]{"RUC"};
        }
        if (language.equals("PE")) {
            defs = new String[]{"RUC"};
        }
        if (language.equals("ES")) {
            defs = new String[]{"DNI", "NIF"};
        }
        if (language.equals("UY")) {
            defs = new String[]{"RUT", "CI"};
        }
        if (language.equals("VE")) {
            defs = new String[]{"RIF"};
        }
        // Brazil is the only case whose names come from string resources, so they follow the app's
        // resources rather than fixed literals.
        if (language.equals("BR")) {
            defs = new String[]{VMApp.currentApp.getString(R.string.br_cnpj), VMApp.currentApp.getString(R.string.br_cpf)};
        }
        if (language.equals("PT")) {
            defs = new String[]{"NIF", "NIPC"};
        }
        if (language.equals("MZ")) {
            defs = new String[]{"NUIT"};
        }
        if (language.equals("AO")) {
            defs = new String[]{"NIF"};
        }

        for (String def : defs) {
            list.add(new DocumentType(def, 0));
        }
        for (Object i1 : list) {
            DocumentType doc = (DocumentType) i1;
            db.insertTipoDoc(doc);
        }
        // Written only after all inserts. If an insert throws, the marker is never written and the
        // next call starts over.
        db.saveRegistry(key, "1");
    }
}
