// Stand-in for EasyPermissions' AppSettingsDialog: the settings-screen prompt's values, as they
// travel in a Parcel.
package pub.devrel.easypermissions;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Unlike EasyPermissions' class, this stub has no CREATOR, builder or show, so it can be read back
 * only through its public Parcel constructor.
 */
public class AppSettingsDialog implements Parcelable {
    public final int themeResId;
    public final String rationale;
    public final String title;
    public final String positiveButtonText;
    public final String negativeButtonText;
    public final int requestCode;
    public final int intentFlags;

    public AppSettingsDialog(Parcel in) {
        themeResId = in.readInt();
        rationale = in.readString();
        title = in.readString();
        positiveButtonText = in.readString();
        negativeButtonText = in.readString();
        requestCode = in.readInt();
        intentFlags = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(themeResId);
        dest.writeString(rationale);
        dest.writeString(title);
        dest.writeString(positiveButtonText);
        dest.writeString(negativeButtonText);
        dest.writeInt(requestCode);
        dest.writeInt(intentFlags);
    }
}
