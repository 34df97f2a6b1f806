/*
 * Plain holder of list, report and sending options with no behaviour of its own; the data layer
 * and screens fill and read its public fields directly.
 */
package app.db;

import java.util.ArrayList;
import java.util.Date;

public final class DocumentSettings {
    // Read and written by the data layer and the screens under these names.
    public String attachmentPath = "";
    public String body = "";
    public String bodyFooter = "";
    public String bodyHeader = "";
    public String catalogContent = "";
    public int contactCount;
    public String contentType = "";
    public long count;
    public String description = "";
    public String filePath = "";
    public long id;
    public String layout = "";
    public long listId;
    public String listName = "";
    public String message = "";
    public String mode = "";
    public String name = "";
    public String notes = "";
    public String optionA = "";
    public String order = "";
    public long recipientCount;
    public String reportModel = "";
    public String searchText = "";
    public String sendType = "";
    public String showStock = "";
    public String signature = "";
    public String sortOrder = "";
    public String sorting = "";
    public String subject = "";
    public long tableId;
    public long userId;
    public String withImages = "";
    public String withPrice = "";
    public String withStock = "";
    public long priceTableId;

    public long settingsId;
    public long profileId;
    public long companyId;
    public String title;
    public int limit;
    public String entryType;
    public String listType;
    public String paymentType;
    /**
     * Has no initializer and the constructor does not set it, so it stays null until assigned.
     */
    public PriceTable filter;
    public String startDate;
    public String endDate;
    public String keyword;
    public String includeActive;
    public String includeInactive;
    public String showDetails;
    public String showTotals;
    public String sortMode;
    public String sortField;
    /**
     * Also left null by the constructor, unlike items, which starts as an empty list.
     */
    public ArrayList results;
    /** The list's products (listas_envio_itens rows). */
    public ArrayList<LotKey> items = new ArrayList<>();
    public int pageCount;

    /**
     * Gives the one- and two-letter flag fields their defaults: entryType "E", listType "L",
     * paymentType "PT", both include flags "S", both show flags "N" and sortMode "D". The ids,
     * limit and pageCount start at zero.
     */
    public DocumentSettings() {
        this.settingsId = 0L;
        this.profileId = 0L;
        this.companyId = 0L;
        this.title = "";
        this.limit = 0;
        this.entryType = "E";
        this.listType = "L";
        this.paymentType = "PT";
        this.startDate = "";
        this.endDate = "";
        this.keyword = "";
        this.includeActive = "S";
        this.includeInactive = "S";
        this.showDetails = "N";
        this.showTotals = "N";
        this.sortMode = "D";
        this.sortField = "";
        new Date();
        this.pageCount = 0;
    }
}
