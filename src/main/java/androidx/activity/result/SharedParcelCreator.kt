/*
 * Rebuilds objects of several parcelable classes from a Parcel, choosing the class by the kind
 * fixed at construction. A class whose CREATOR holds an instance gets both createFromParcel and
 * newArray answered for the same kind. Some kinds hand the parcel to the class's own constructor,
 * while others read fields here, so those reads must keep the writer's order. A kind outside 0 to
 * 7 builds a Cell.
 */
package androidx.activity.result

import android.content.Intent
import android.content.IntentSender
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import android.os.Parcelable
import android.support.v4.os.ResultReceiver

import androidx.versionedparcelable.ParcelImpl

import ipc.BinderConstants
import ipc.BinderInterface
import ipc.BinderProxy

import com.eftimoff.patternview.cells.Cell
import com.github.mikephil.charting.data.Entry
import com.lannotro.vendas.dao.Conta
import com.lannotro.vendas.pedido.StockItem

import pub.devrel.easypermissions.AppSettingsDialog

// Creator shared by several parcelable classes; kind selects which one is built.
class SharedParcelCreator(@JvmField val kind: Int) : Parcelable.Creator<Any> {
  override fun createFromParcel(parcel: Parcel): Any {
    when (kind) {
      0 -> return ActivityResult(parcel)
      1 -> {
        // Kind 1 reads two Parcelables and then two ints. The non-null assertion throws if the
        // sender was written as null, while the fill-in intent may stay null.
        val intentSender: IntentSender = parcel.readParcelable<IntentSender>(
          IntentSender::class.java.getClassLoader()
        )!!
        val fillInIntent: Intent? = parcel.readParcelable(Intent::class.java.getClassLoader())
        val flagsMask: Int = parcel.readInt()
        val flagsValues: Int = parcel.readInt()
        return IntentSenderRequest(intentSender, fillInIntent, flagsMask, flagsValues)
      }
      2 -> {
        val receiver = ResultReceiver()
        val binder: IBinder? = parcel.readStrongBinder()
        BinderConstants.transactionCode
        var binderInterface: BinderInterface? = null
        // A null binder leaves receiver.c null. A binder from this process has a local interface,
        // which is used directly. Otherwise the binder is wrapped in a BinderProxy that forwards
        // to it.
        if (binder != null) {
          val localInterface: IInterface? = binder.queryLocalInterface(BinderInterface.DESCRIPTOR)
          if (localInterface != null && localInterface is BinderInterface) {
            binderInterface = localInterface
          } else {
            val proxy = BinderProxy()
            binderInterface = proxy
            proxy.remote = binder
          }
        }
        receiver.c = binderInterface
        return receiver
      }
      3 -> {
        val entry = Entry()
        entry.c = 0f
        entry.d = 0
        entry.f = null
        entry.c = parcel.readFloat()
        entry.d = parcel.readInt()
        // An int flag of 1 means a Parcelable follows. Any other value leaves entry.f null.
        if (parcel.readInt() == 1) {
          entry.f = parcel.readParcelable<Parcelable>(Any::class.java.getClassLoader())
        }
        return entry
      }
      4 -> {
        val stockItem = StockItem()
        // Reads must follow the order writeToParcel used: code, description, unit, quantity,
        // then price.
        stockItem.itemCode = parcel.readLong()
        stockItem.description = parcel.readString()
        stockItem.unit = parcel.readString()
        stockItem.quantity = parcel.readDouble()
        stockItem.price = parcel.readDouble()
        return stockItem
      }
      5 -> return AppSettingsDialog(parcel)
      6 -> return ParcelImpl(parcel)
      // Conta reads its own parcel, in the order its writeToParcel wrote it.
      7 -> return Conta(parcel)
    }
    // Reached for any kind not matched above, such as 8 or -1. The value read first goes into d,
    // then the next into c.
    val cell = Cell()
    cell.d = parcel.readInt()
    cell.c = parcel.readInt()
    return cell
  }

  /**
   * Uses the same kind mapping as createFromParcel, so kind 1 yields an IntentSenderRequest array
   * of size nulls. The cast changes only the static type, and the runtime element type stays the
   * concrete class.
   */
  @Suppress("UNCHECKED_CAST")
  override fun newArray(size: Int): Array<Any?> {
    when (kind) {
      0 -> return arrayOfNulls<ActivityResult>(size) as Array<Any?>
      1 -> return arrayOfNulls<IntentSenderRequest>(size) as Array<Any?>
      2 -> return arrayOfNulls<ResultReceiver>(size) as Array<Any?>
      3 -> return arrayOfNulls<Entry>(size) as Array<Any?>
      4 -> return arrayOfNulls<StockItem>(size) as Array<Any?>
      5 -> return arrayOfNulls<AppSettingsDialog>(size) as Array<Any?>
      6 -> return arrayOfNulls<ParcelImpl>(size) as Array<Any?>
      7 -> return arrayOfNulls<Conta>(size) as Array<Any?>
    }
    return arrayOfNulls<Cell>(size) as Array<Any?>
  }
}
