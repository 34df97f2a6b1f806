/*
 * Rebuilds MenuToolbarItem.SavedState from a parcel: the SavedState constructor reads the
 * superclass part first, then the count int is read, matching the order writeToParcel used.
 */
package com.lannotro.vendas.menutoolbar;

import android.os.Parcel;
import android.os.Parcelable;

public final class SavedStateCreator implements Parcelable.Creator<MenuToolbarItem.SavedState> {

    @Override
    public final MenuToolbarItem.SavedState createFromParcel(Parcel in) {
        MenuToolbarItem.SavedState ss = new MenuToolbarItem.SavedState(in);
        ss.count = in.readInt();
        return ss;
    }

    @Override
    public final MenuToolbarItem.SavedState[] newArray(int size) {
        return new MenuToolbarItem.SavedState[size];
    }
}
