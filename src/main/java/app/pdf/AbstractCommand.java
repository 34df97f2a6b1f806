/*
 * Base for commands; its constructor passes 0 to the PdfColor constructor.
 */
package app.pdf;

public abstract class AbstractCommand extends PdfColor {
    protected AbstractCommand() {
        super(0);
    }
}
