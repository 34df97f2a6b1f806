/*
 * Static helpers used across the app, with no state shared between them. They cover string
 * building, size arithmetic for protobuf-style encoders, logging through Google Play services
 * objects, and small Android shortcuts for toasts, intents, SQL and context calls. Each method
 * only combines its arguments and returns or forwards the result.
 */
package app.report;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.RemoteException;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.ads.zzcaa;
import com.google.android.gms.internal.measurement.zzbl;
import com.google.android.gms.internal.measurement.zzh;
import com.google.android.gms.internal.measurement.zzjj;
import com.google.android.gms.internal.play_billing.zzgr;
import com.google.android.gms.measurement.internal.zzgi;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.proto.AtProtobuf;
import com.google.protobuf.CodedOutputStream;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.pedido.MenuButtonView;

import java.util.List;

/**
 * Declared abstract and holding only static methods, so it is never instantiated.
 */
public abstract class OrderUtils {
    public static int sumProtoSizes(int a, int b, int c, int d) {
        // Adds the unsigned varint byte count of a to the three sizes given, which are taken as
        // already computed.
        return CodedOutputStream.computeUInt32SizeNoTag(a) + b + c + d;
    }

    public static void logWarning(zzgi g, String msg) {
        // The three logging helpers differ only in the accessor called after zzaz(): zzk here, zzj
        // and zzd below.
        g.zzaz().zzk().zza(msg);
    }

    public static void logError(zzgi g, String msg) {
        g.zzaz().zzj().zza(msg);
    }

    public static String getLancTypeName(int type) {
        switch (type) {
            case 1:
                return "DT_LANC";
            case 2:
                return "VLR_LANC";
            default:
                // Any type other than 1 or 2 throws a NullPointerException through throw null.
                throw null;
        }
    }

    public static int computeSizeThree(int tag, int a, int b) {
        // Adds the value from zzjj.zzA(tag) to the given sizes; computeSizeThreeBuf does the same
        // with zzgr.zzz.
        return zzjj.zzA(tag) + a + b;
    }

    public static int computeSizeFour(int tag, int a, int b, int c) {
        return zzjj.zzA(tag) + a + b + c;
    }

    public static int computeStringSize(int tag, String value) {
        // A null value counts as 4 characters, the length of "null".
        return tag + String.valueOf(value).length();
    }

    public static ContentValues makeContentValues(String key, String value) {
        ContentValues candidateValues = new ContentValues();
        candidateValues.put(key, value);
        return candidateValues;
    }

    public static RemoteException newRemoteException(String msg, Throwable t) {
        // The message and cause go only to zzcaa.zzh; the returned RemoteException has neither.
        zzcaa.zzh(msg, t);
        return new RemoteException();
    }

    public static IObjectWrapper readObjectWrapper(Parcel parcel) {
        IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
        // The parcel is recycled here, so callers must not read from it afterwards.
        parcel.recycle();
        return wrapper;
    }

    public static FieldDescriptor buildFieldDescriptor(int tag, FieldDescriptor.Builder field) {
        // Attaches a protobuf tag property to the builder and builds the descriptor.
        return field.withProperty(AtProtobuf.builder().tag(tag).build()).build();
    }

    public static Object getListItem(zzbl command, int idx, List<Object> list, int skipIdx) {
        zzh.zzh(command.name(), idx, list);
        // The value returned is at skipIdx, not idx; an index outside the list throws
        // IndexOutOfBoundsException.
        return list.get(skipIdx);
    }

    public static String concatStringInt(int initialCapacity, String prefix, int value) {
        // initialCapacity only sizes the buffer and never changes the result; the same holds for
        // the other concat helpers.
        return new StringBuilder(initialCapacity).append(prefix).append(value).toString();
    }

    public static String concatTwo(int initialCapacity, String a, String b) {
        return new StringBuilder(initialCapacity).append(a).append(b).toString();
    }

    public static String concatThree(int initialCapacity, String a, String b, String c) {
        return new StringBuilder(initialCapacity).append(a).append(b).append(c).toString();
    }

    public static String concatFour(int initialCapacity, String a, String b, String c, String d) {
        return new StringBuilder(initialCapacity).append(a).append(b).append(c).append(d).toString();
    }

    public static String appendClassName(Class<?> cls, StringBuilder builder, String value) {
        // This changes the caller's builder and returns all of its text, including anything
        // appended before.
        builder.append(cls.getName());
        builder.append(value);
        return builder.toString();
    }

    public static String appendObjectClassName(Object obj, StringBuilder builder, String value) {
        builder.append(obj.getClass().getName());
        builder.append(value);
        return builder.toString();
    }

    public static String substringTrimmed(String input, int trailingChars, int start) {
        // Drops trailingChars from the end and starts at start; ("report.pdf", 4, 0) gives
        // "report".
        return input.substring(start, input.length() - trailingChars);
    }

    public static String concatFive(String a, String b, String c, String d, String e) {
        return a + b + c + d + e;
    }

    public static String appendAll(StringBuilder builder, String a, String b, String c, String d) {
        builder.append(a);
        builder.append(b);
        builder.append(c);
        builder.append(d);
        return builder.toString();
    }

    public static StringBuilder newStringBuilderSized(int initialCapacity, String a, String b, String c, String d) {
        // Returns the builder, not a String, so callers can keep appending.
        return new StringBuilder(initialCapacity).append(a).append(b).append(c).append(d);
    }

    public static StringBuilder newStringBuilderFrom(String initial, String a, String b, String c, String d) {
        return new StringBuilder(initial).append(a).append(b).append(c).append(d);
    }

    public static void startActivityClass(Activity activity, Class cls) {
        // Uses an explicit intent for cls, launched from activity.
        activity.startActivity(new Intent(activity, cls));
    }

    public static void execSqlAll(SQLiteDatabase db, String a, String b, String c, String d) {
        // Runs the statements in order without a transaction, so a failure skips the remaining
        // ones and keeps the earlier ones.
        db.execSQL(a);
        db.execSQL(b);
        db.execSQL(c);
        db.execSQL(d);
    }

    public static void logInfo(zzgi g, String msg) {
        g.zzaz().zzd().zza(msg);
    }

    public static void showToast(VMApp ctx, int msgRes, Activity activity, int duration) {
        // The text comes from ctx's resources, but the toast is shown with the activity as its
        // context.
        Toast.makeText(activity, ctx.getString(msgRes), duration).show();
    }

    public static void showToastFragment(VMApp ctx, int msgRes, FragmentActivity activity, int duration) {
        Toast.makeText(activity, ctx.getString(msgRes), duration).show();
    }

    public static void setButtonText(String all, String a, String b, MenuButtonView btn) {
        // The button text is the three strings joined with no separator.
        btn.setButtonText(all + a + b);
    }

    public static void showMessage(android.content.Context context, String message) {
        app.ui2.PdfShareUtils.showMessage(context, message);
    }

    public static int getColor(android.content.Context context, int colorId) {
        return context.getColor(colorId);
    }

    public static int checkSelfPermission(android.content.Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    public static int computeSizeThreeBuf(int tag, int a, int b) {
        return zzgr.zzz(tag) + a + b;
    }
}
