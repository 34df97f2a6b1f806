package p7;

/* Spreadsheet cell type under its short name: y a text cell, z a number or date cell. */
public final class k0_2 {
    public static final k0_2 y = new k0_2("label");
    public static final k0_2 z = new k0_2("number");

    public final String name;

    public k0_2(String name) {
        this.name = name;
    }
}
