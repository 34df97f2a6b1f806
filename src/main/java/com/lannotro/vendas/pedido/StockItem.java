/*
 * Holds one stock line (code, description, unit, quantity and price) and flattens it into a Parcel
 * in that field order. Rebuilding an item from a Parcel is left to the shared CREATOR.
 */
package com.lannotro.vendas.pedido;

import androidx.activity.result.SharedParcelCreator;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Represents a stock item.
 */
public class StockItem implements Parcelable {

    public long itemCode;
    public String description;
    public String unit;
    public double quantity;
    public double price;

    /**
     * Starts both strings as empty rather than null, so writeToParcel writes empty strings for an
     * unfilled item.
     */
    public StockItem() {
        itemCode = 0;
        description = "";
        unit = "";
        quantity = 0;
        price = 0;
    }

    // Leaves every field at its default value
    public StockItem(int i) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel is read back in the order it was written, so the creator must read a long, two
        // strings, then two doubles.
        dest.writeLong(this.itemCode);
        dest.writeString(this.description);
        dest.writeString(this.unit);
        dest.writeDouble(this.quantity);
        dest.writeDouble(this.price);
    }

    public static final Parcelable.Creator<StockItem> CREATOR = (Parcelable.Creator) new SharedParcelCreator(4);

}
