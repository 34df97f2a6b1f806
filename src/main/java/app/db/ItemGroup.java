package app.db;

import java.util.ArrayList;

/**
 * Ids default to 0 and name to empty; the items list is created once and never replaced.
 */
public final class ItemGroup {
    // Read and written by the data layer and the screens under these names.
    public String nroPedido = "";
    public long pedidoId;
    public long userId;

    public final ArrayList items;
    public long groupId = 0L;
    public long parentId = 0L;
    public String name = "";

    public ItemGroup() {
        this.items = new ArrayList();
    }
}
