/*
 * Models a tabprecos row with a default and a full constructor and serializes it for sync. toJson
 * returns a LengthLimitedJson set up with maximum lengths for referencia and ds_tab. When
 * remoteCode is empty, toJson creates a random UUID, keeps it and writes it to the row whose
 * idtabpreco is tableId, so later calls send the same code. isEnabled tests the active flag and
 * hasOpenStatus tests the table type letter.
 */
package app.db;

import com.lannotro.vendas.VMApp;

import java.util.HashMap;

import org.json.JSONException;

import app.engine.StringUtils;
import app.ui2.DateValue;
import app.ui2.LengthLimitedJson;
import app.ui2.PdfShareUtils;

// Price table entity.
public final class PriceTable {
    // Read and written by the data layer and the screens under these names.
    public String code = "";
    public double percent;
    public long userId;

    public long tableId = 0L;
    public long serverId = 0L;
    public String reference = "";
    public String tableName = "";
    public DateValue minValues = new DateValue(2);
    public DateValue maxValues = new DateValue(2);
    public String enabled = "S";
    public String tableType = "P";
    public double percentAdjust = 0.0;
    public String startDate;
    public String endDate;
    public String notes;
    public String comment;
    public DateValue items;
    public String syncCode;
    public String extraCode;
    public String ownerCode;
    public int itemCount;
    public String revision;
    public DateValue lineValues;
    public int webId;
    public String revisionTag;
    public String remoteCode;
    public String externalCode;
    public String label;
    public int sortOrder;

    /**
     * tableType starts as "P" and enabled as "S", so a new table is enabled and hasOpenStatus is
     * false.
     */
    public PriceTable() {
        this.startDate = "";
        this.endDate = "";
        this.notes = "";
        this.comment = "";
        this.items = new DateValue(2);
        this.syncCode = "";
        this.extraCode = "";
        this.ownerCode = "";
        this.itemCount = 0;
        this.revision = "";
        this.lineValues = new DateValue(2);
        this.webId = 0;
        this.revisionTag = "";
        this.remoteCode = "";
        this.externalCode = "";
        this.label = "";
    }

    /**
     * Resets every field to its default first, then overwrites the fields from the arguments. The
     * items, lineValues, minValues and maxValues strings are parsed with DateValue.fromUtcString.
     * webId, revisionTag, remoteCode, externalCode and label stay at their defaults. Because
     * toJson reads remoteCode rather than syncCode, the first toJson call on a table built here
     * creates a new code.
     */
    public PriceTable(long tableId, long serverId, String reference, String tableName, String minValues, String maxValues, String enabled, String startDate, String endDate, String notes, String comment, String items, String syncCode, String ownerCode, int itemCount, String lineValues, String revision, String extraCode, String type, double adjust) {
        this.startDate = "";
        this.endDate = "";
        this.notes = "";
        this.comment = "";
        this.items = new DateValue(2);
        this.syncCode = "";
        this.extraCode = "";
        this.ownerCode = "";
        this.itemCount = 0;
        this.revision = "";
        this.lineValues = new DateValue(2);
        this.webId = 0;
        this.revisionTag = "";
        this.remoteCode = "";
        this.externalCode = "";
        this.label = "";
        this.tableId = tableId;
        this.serverId = serverId;
        this.reference = reference;
        this.tableName = tableName;
        this.enabled = enabled;
        this.tableType = type;
        this.percentAdjust = adjust;
        this.startDate = startDate;
        this.endDate = endDate;
        this.notes = notes;
        this.comment = comment;
        this.items = DateValue.fromUtcString(items);
        this.syncCode = syncCode;
        this.extraCode = extraCode;
        this.ownerCode = ownerCode;
        this.itemCount = itemCount;
        this.lineValues = DateValue.fromUtcString(lineValues);
        this.minValues = DateValue.fromUtcString(minValues);
        this.maxValues = DateValue.fromUtcString(maxValues);
        this.revision = revision;
    }

    /**
     * True only once webId is positive. Either constructor leaves it at 0.
     */
    public final boolean isSynced() {
        return this.webId > 0;
    }

    public final LengthLimitedJson toJson() {
        LengthLimitedJson json = new LengthLimitedJson();
        HashMap maxLengths = new HashMap();
        // Registers length limits for the referencia and ds_tab keys through
        // StringUtils.putMaxLengths.
        StringUtils.putMaxLengths(100, maxLengths, "referencia", 255, "ds_tab");
        json.maxLengths = maxLengths;
        if (this.remoteCode.equals("")) {
            DatabaseHelper helper = DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext());
            this.remoteCode = PdfShareUtils.randomUuid();
            helper.updateCodSinc(this.tableId, "tabprecos", "idtabpreco", this.remoteCode);
        }
        try {
            json.put("referencia", this.reference);
            json.put("ds_tab", this.tableName);
            json.put("tipo_tab", this.tableType);
            json.put("perc_acres_desc_prod", this.percentAdjust);
            json.put("ativo", this.enabled);
            json.put("_rev", this.revisionTag);
            json.put("cod_sinc", this.remoteCode);
            // webId is sent as idtabpreco_web, and it is 0 for a table not yet synced.
            json.put("idtabpreco_web", this.webId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * An enabled value of "S" or "" counts as active. Any other value does not.
     */
    public final boolean isEnabled() {
        return this.enabled.equals("S") || this.enabled.equals("");
    }

    /**
     * True only for table types "A" and "D". The default "P" gives false.
     */
    public final boolean hasOpenStatus() {
        return this.tableType.equals("A") || this.tableType.equals("D");
    }
}
