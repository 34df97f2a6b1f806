package app.db;

/**
 * A document type offered in the document lists (tipos_doctos_emp): its name, profile and order;
 * sortOrder marks the fixed entries (1 "none" first, 2 "add" last) that surround the stored ones.
 */
public class DocType {
    public String name = "";
    public long id;
    public int sortOrder;
    public int flag;

    public DocType() {
    }

    public DocType(String name, int sortOrder) {
        this.name = name;
        this.sortOrder = sortOrder;
    }
}
