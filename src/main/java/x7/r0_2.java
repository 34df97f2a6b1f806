package x7;

/* A cell format setting that the spreadsheet refused. */
public class r0_2 extends o_2 {
    public r0_2(Throwable cause) {
        super(cause);
    }
}
