package androidx.activity.result

import android.content.Intent
import android.content.IntentSender
import android.os.Parcel
import android.os.Parcelable

class IntentSenderRequest(@JvmField val intentSender: IntentSender, @JvmField val d: Intent?, @JvmField val f: Int, @JvmField val g: Int) : Parcelable {
  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    // Write order must match the kind 1 reader in SharedParcelCreator: sender, d, f, then g.
    dest.writeParcelable(intentSender, flags)
    dest.writeParcelable(d, flags)
    dest.writeInt(f)
    dest.writeInt(g)
  }

  companion object {
    /**
     * Kind 1 selects the IntentSenderRequest branch in SharedParcelCreator.
     */
    @Suppress("UNCHECKED_CAST")
    @JvmField
    val CREATOR: Parcelable.Creator<IntentSenderRequest> = SharedParcelCreator(1) as Parcelable.Creator<IntentSenderRequest>
  }
}
