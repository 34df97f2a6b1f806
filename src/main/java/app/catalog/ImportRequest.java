/*
 * Carries a start and end range and the file list for one import.
 */
package app.catalog;

import java.util.List;

public final class ImportRequest {
    public int rangeStart;
    public int rangeEnd;
    public List files;
}
