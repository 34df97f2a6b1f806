/*
 * Describes a file by name, path and MIME type, defaulting to empty strings and PDF.
 */
package app.ui2;

public final class FileInfo {

    public String name;

    public String path;

    public String mimeType;

    public FileInfo() {
        this.name = "";
        this.path = "";
        this.mimeType = "application/pdf";
    }
}
