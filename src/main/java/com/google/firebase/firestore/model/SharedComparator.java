/*
 * Orders objects by one of several strategies, picked by the integer given to the constructor.
 * compare switches on that integer and either delegates to a static comparison on another class or
 * compares inline. The inline cases order sales orders by date, byte arrays by length and then
 * content, and entry groups by their first item's date.
 */
package com.google.firebase.firestore.model;

import com.google.firebase.crashlytics.internal.persistence.CrashlyticsReportPersistence;
import com.google.firebase.firestore.util.AsyncQueue;
import com.google.firebase.firestore.util.Util;

import java.io.File;
import java.util.Comparator;
import java.util.Date;

import app.ui4.EntryGroup;

import app.db.SalesOrder;
import app.db.LotItem;

// Shared comparator; the constructor argument selects which ordering is applied.
public final class SharedComparator implements Comparator {
    /**
     * Fixed for the life of the instance. Callers must pass objects of the type that the matching
     * case casts to, or compare throws ClassCastException.
     */
    public final int c;

    public SharedComparator(int i) {
        this.c = i;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        switch (this.c) {
            case 0:
                return Document.a((Document) obj, (Document) obj2);
            case 1:
                return ((DocumentKey) obj).compareTo((DocumentKey) obj2);
            case 2:
                return FieldIndex.a((FieldIndex) obj, (FieldIndex) obj2);
            case 3:
                return FieldIndex.IndexOffset.a((MutableDocument) obj, (MutableDocument) obj2);
            case 4:
                return AsyncQueue.a((AsyncQueue.DelayedTask) obj, (AsyncQueue.DelayedTask) obj2);
            case 5:
                return Util.a((Comparable) obj, (Comparable) obj2);
            case 6:
                return ((Comparable) obj).compareTo((Comparable) obj2);
            case 7:
                SalesOrder order = (SalesOrder) obj;
                SalesOrder order2 = (SalesOrder) obj2;
                // Compares the millisecond values with branches instead of subtracting them, so a
                // long difference is never narrowed to int; 1000 against 2000 gives -1.
                return ((Date) order.orderDate.value).getTime() < ((Date) order2.orderDate.value).getTime() ? -1 : ((Date) order.orderDate.value).getTime() > ((Date) order2.orderDate.value).getTime() ? 1 : 0;
            case 8:
                byte[] bArr = (byte[]) obj;
                byte[] bArr2 = (byte[]) obj2;
                // A shorter array sorts first whatever its content: lengths 2 and 3 give -1.
                if (bArr.length != bArr2.length) {
                    return bArr.length - bArr2.length;
                }
                for (int i = 0; i < bArr.length; i++) {
                    byte b = bArr[i];
                    byte b2 = bArr2[i];
                    if (b != b2) {
                        // Bytes are signed, so 0x80 (-128) sorts before 0x01 and the result is
                        // -129; the difference of two bytes always fits in an int.
                        return b - b2;
                    }
                }
                return 0;
            case 9:
                return CrashlyticsReportPersistence.d((File) obj, (File) obj2);
            case 10:
                return CrashlyticsReportPersistence.c((File) obj, (File) obj2);
            // Reached for every code other than 0 to 10. Only the first item of each group is
            // read, so each group must hold at least one item.
            default:
                EntryGroup entryGroup = (EntryGroup) obj;
                EntryGroup entryGroup2 = (EntryGroup) obj2;
                // A later date yields 1, so groups sort from oldest to newest.
                return entryGroup.items.get(0).validity.getDate().after(entryGroup2.items.get(0).validity.getDate()) ? 1 : entryGroup.items.get(0).validity.getDate().before(entryGroup2.items.get(0).validity.getDate()) ? -1 : 0;
        }
    }
}
