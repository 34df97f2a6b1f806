package app.db;

/**
 * A customer offered in a selection list, with its address.
 */
public class EmpresaSelectItem {
    public String address = "";
    public String city = "";
    public String district = "";
    public long id;
    public String name = "";
    public String number = "";
    public String state = "";
    public String tradeName = "";
    public android.view.View view;
}
