/*
 * Plain data for one Drive backup file: its name, last change time, size in a long and id.
 */
package app.backup;

import java.util.Date;

public final class DriveFileInfo {

    public String name;
    public Date modified;
    public long size;
    public String id;
}
