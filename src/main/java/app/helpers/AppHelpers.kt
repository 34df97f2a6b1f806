/*
 * Gathers app-wide static helpers in a companion object, alongside two instance methods that hand
 * a single work request to WorkContinuationImpl. The helpers fall into independent groups:
 * focus-search geometry on Rects, sRGB-aware color blending, a versioned key/value byte format
 * (toByteArray and writeValue write it, checkHeader and readTypedValue read it back),
 * little-endian byte packing, bitmap decoding and saving, SQL condition fragments built from a
 * JSON report filter, report export to temporary files, and spreadsheet cell writers. The export
 * path runs createExportFile, then loadExportRows, then loadProducts, reading through
 * DatabaseHelper and the current CompanyProfile. Within this class, shared mutable state is
 * limited to activeCount, sharedLoader and sharedProvider, which @JvmField exposes to Java as
 * plain static fields of AppHelpers.
 */
package app.helpers

import android.app.Activity
import android.app.AlertDialog
import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Rect
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewParent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.TextView

import app.report.ActionClickListener2
import app.report.CsvReportWriter
import app.report.PriceTableReport
import app.report.PriceTableReportWriter
import app.report.ProductReportPage
import app.report.SortComparator

import app.ui2.Constants
import app.ui2.PdfShareUtils

import app.adapter.ClickHandler

import app.ui4.AtivacaoDialogListener

import app.task.ActionHandler
import app.task.CacheLoader

import app.db.CompanyProfile
import app.db.DatabaseHelper
import app.db.DocumentSettings
import app.db.JobItem
import app.db.PriceTableItem
import app.db.Product
import app.db.Salesperson

import com.lannotro.vendas.R
import com.lannotro.vendas.VMApp

import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.io.Serializable
import java.lang.reflect.InvocationTargetException
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

import kotlin.math.abs
import kotlin.math.pow
import kotlin.time.toTimeUnit

/**
 * Abstract holder whose only instance members are the two enqueue methods. Every other helper sits
 * in the companion object, so callers never need an instance to use them.
 */
@Suppress("UNUSED")
abstract class AppHelpers()
{
    /**
     * The receiver is cast to WorkManagerImpl, so only subclasses that are also WorkManagerImpl can
     * call this; any other subclass fails with ClassCastException. The single request is wrapped in
     * a one-element list before being passed to WorkContinuationImpl with a null name and 2.
     */
    open fun enqueue(request: WorkRequest)
    {
        val list = listOf(request)
        val workManager = this as androidx.work.impl.WorkManagerImpl
        if (list.isEmpty())
        {
            throw IllegalArgumentException("enqueue needs at least one WorkRequest.")
        }
        // The continuation is built and enqueued in one expression. No reference to it is kept, so
        // the caller cannot chain further work onto it.
        androidx.work.impl.WorkContinuationImpl(workManager, null, 2, list).enqueue()
    }

    /**
     * Same path as enqueue, but passes the given unique name and 1 to WorkContinuationImpl instead
     * of null and 2. A null name is forwarded unchanged.
     */
    open fun enqueueUniqueWork(uniqueWorkName: String?, request: WorkRequest)
    {
        val list = listOf(request)
        val workManager = this as androidx.work.impl.WorkManagerImpl
        // Unlike enqueue, this path has no emptiness check. The one-element list is passed
        // straight through together with the caller's name.
        androidx.work.impl.WorkContinuationImpl(workManager, uniqueWorkName, 1, list).enqueue()
    }

    companion object
    {
        // Plain counter with no @Volatile and no locking. Within this class only
        // decrementActiveCount changes it, and that method stops at zero.
        @JvmField
        var activeCount: Int = 0

        // @Volatile makes a write from one thread visible to reads on other threads. The field
        // starts null and stays null until a caller assigns it through the public field.
        @JvmField
        @Volatile
        var sharedLoader: CacheLoader? = null

        // Follows the same visibility rule as sharedLoader and is likewise null until some caller
        // assigns it.
        @JvmField
        @Volatile
        var sharedProvider: ActionHandler? = null

        // Iterative depth-first walk with no recursion. head is called when a node is entered and tail
        // when it is left. levelCounter goes up once for each descent through childNode(0) and down once
        // for each climb through parentNode(), so climbing never goes above the start level.
        @JvmStatic
        fun traverseTree(
            traverser: org.jsoup.select.NodeVisitor,
            startNode: org.jsoup.nodes.Node?)
        {
            // Worked example: A has children B and C, and B has child D. The calls run head A0,
            // head B1, head D2, tail D2, tail B1, head C1, tail C1, tail A0, and then the walk
            // stops back at A.
            var currentNode = startNode
            var levelCounter = 0

            while (currentNode != null)
            {
                // head runs before any child is visited, so a visitor always sees a parent before
                // its descendants.
                traverser.head(currentNode, levelCounter)

                if (currentNode.childNodeSize() > 0)
                {
                    // Moves to the first child and raises the level, so head and tail receive the
                    // depth relative to startNode, for example 1 for a direct child.
                    levelCounter++
                    currentNode = currentNode.childNode(0)
                    continue
                }

                // Navegação ascendente na árvore
                while (currentNode!!.nextSibling() == null && levelCounter > 0)
                {
                    // Each climb first closes the node being left and then makes its parent
                    // current. The parent's own tail comes either from another pass of this loop
                    // or from the call after it.
                    traverser.tail(currentNode, levelCounter)
                    // The !! holds here because levelCounter > 0 means this node was reached by
                    // descending from startNode, so it has a parent.
                    currentNode = currentNode.parentNode()!!
                    levelCounter--
                }

                // Closing call for the node whose nextSibling() is non-null, or for the node reached at
                // level 0.
                traverser.tail(currentNode, levelCounter)

                // Coming back to startNode means its whole subtree is done. Without this check the
                // walk would carry on into startNode.nextSibling(). A startNode with no child nodes
                // gets head and tail once and stops here.
                if (currentNode === startNode)
                    break

                // This step runs only when levelCounter > 0, because level 0 is reached only at
                // startNode, which the check above stops on. The sibling stays at the same level,
                // so levelCounter is left unchanged.
                currentNode = currentNode.nextSibling()
            }
        }

        @JvmStatic
        fun decrementActiveCount()
        {
            // At zero the call does nothing, so the counter never goes negative. The read and the
            // write are separate steps with no locking around them.
            if (activeCount > 0)
                activeCount = activeCount - 1
        }

        // Mixes two ARGB ints channel by channel. RGB is converted from sRGB to linear light,
        // mixed by fraction and converted back, while alpha is mixed directly. A fraction of 0
        // gives startColor's channels and 1 gives endColor's. No clamping is applied, so a
        // fraction outside 0..1 extrapolates.
        @JvmStatic
        fun blendColors(fraction: Float, startColor: Int, endColor: Int): Int
        {
            // Equal inputs return unchanged, which skips the pow calls and any rounding in the
            // round trip.
            if (startColor == endColor) {
                return startColor
            }
            // ushr 24 followed by the mask keeps the top byte as alpha. For example, 0x80FF0000
            // gives 0x80 = 128, and 128/255 ≈ 0.502.
            val startA = (0xff and (startColor ushr 24)) / 255.0f
            val startR = srgbToLinear((0xff and (startColor ushr 16)) / 255.0f)
            val startG = srgbToLinear((0xff and (startColor ushr 8)) / 255.0f)
            val startB = srgbToLinear((0xff and startColor) / 255.0f)
            val endA = (0xff and (endColor ushr 24)) / 255.0f
            val endR = srgbToLinear((0xff and (endColor ushr 16)) / 255.0f)
            val endG = srgbToLinear((0xff and (endColor ushr 8)) / 255.0f)
            val endB = srgbToLinear((0xff and endColor) / 255.0f)
            // Example: fraction 0.5 between opaque black and opaque white gives linear 0.5 in each
            // channel. linearToSrgb maps that to about 0.735, so each channel rounds to 188 and
            // the result is 0xFFBCBCBC rather than the plain midpoint 0xFF808080.
            val a = (startA + fraction * (endA - startA))
            val r = (startR + fraction * (endR - startR))
            val g = (startG + fraction * (endG - startG))
            val b = (startB + fraction * (endB - startB))
            // Each channel is rounded to 0..255 and shifted back into ARGB order. Alpha at bit 24
            // makes an opaque color a negative Int, which is the usual representation of opaque
            // colors.
            return Math.round(a * 255.0f) shl 24 or (
                Math.round(linearToSrgb(r) * 255.0f) shl 16
            ) or (
                Math.round(linearToSrgb(g) * 255.0f) shl 8
            ) or Math.round(linearToSrgb(b) * 255.0f)
}

        // Decodes an sRGB component in 0..1: a straight segment at or below 0.04045, a 2.4 power
        // curve above it. Example: 0.5 becomes ((0.5 + 0.055) / 1.055)^2.4 ≈ 0.214.
        @JvmStatic
        fun srgbToLinear(color: Float): Float
        {
            return if (color <= 0.04045f)
                 color / 12.92f
            else
                 ((color + 0.055f) / 1.055f).toDouble().pow(2.4f.toDouble()).toFloat()
        }

        // Inverse of srgbToLinear: the value is multiplied by 12.92 at or below 0.0031308,
        // otherwise it becomes 1.055·c^(1/2.4) − 0.055. Example: 0.214 maps back to about 0.5.
        @JvmStatic
        fun linearToSrgb(color: Float): Float
        {
            return if (color <= 0.0031308f)
                 color * 12.92f
            else
                (1.055f * color.toDouble().pow((1.0f / 2.4f).toDouble()) - 0.055f).toFloat()
        }

        // Measures the distance across the direction of travel. For left and right moves it is the
        // vertical gap between the two centre lines, for up and down the horizontal gap. Example:
        // FOCUS_LEFT with tops 0 and 100 and heights 20 and 40 gives |10 − 120| = 110. Integer
        // division rounds odd sizes down.
        @JvmStatic
        fun getCenterDistance(
            direction: Int,
            source1: Rect,
            source2: Rect): Int
        {
            return when (direction)
            {
                View.FOCUS_LEFT -> abs((source1.top + source1.height() / 2) -
                        (source2.top + source2.height() / 2))

                View.FOCUS_UP -> abs((source1.left + source1.width() / 2) -
                        (source2.left + source2.width() / 2))

                View.FOCUS_RIGHT -> abs((source1.top + source1.height() / 2) -
                        (source2.top + source2.height() / 2))

                View.FOCUS_DOWN -> abs((source1.left + source1.width() / 2) -
                        (source2.left + source2.width() / 2))

                else -> throw IllegalArgumentException("direction must be one of " +
                        "{FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
            }
        }

        // Gives the gap along the direction of travel between source1's leading edge and source2's
        // facing edge, floored at 0 so that overlapping rects give 0. Example: FOCUS_LEFT with
        // source1.left 200 and source2.right 150 gives 50. With source2.right at 250 the result is
        // 0.
        @JvmStatic
        fun getEdgeDistance(
            direction: Int,
            source1: Rect,
            source2: Rect
        ): Int
        {
            val rightEdge: Int
            val leftEdge: Int

            when (direction)
            {
                View.FOCUS_LEFT ->
                {
                    leftEdge = source1.left
                    rightEdge = source2.right
                }

                View.FOCUS_UP ->
                {
                    leftEdge = source1.top
                    rightEdge = source2.bottom
                }

                View.FOCUS_RIGHT ->
                {
                    leftEdge = source2.left
                    rightEdge = source1.right
                }

                View.FOCUS_DOWN ->
                {
                    leftEdge = source2.top
                    rightEdge = source1.bottom
                }

                else ->
                {
                    throw IllegalArgumentException("direction must be one of " +
                            "{FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
                }
            }

            return maxOf(0, leftEdge - rightEdge)
        }

        // Decides whether the first candidate, source2, beats the second, source3, when moving
        // from source1. The answer is true only when source2 overlaps source1 across the direction
        // and source3 does not. Any other combination of overlaps returns false before any
        // distance is looked at.
        @JvmStatic
        fun isBestCandidate(
            direction: Int,
            source1: Rect, // source rectangle
            source2: Rect, // first candidate
            source3: Rect  // second candidate
        ): Boolean
        {
            val target2Overlap = isInDirectionalOverlap(direction, source1, source2)
            val target3Overlap = isInDirectionalOverlap(direction, source1, source3)

            if (target3Overlap || !target2Overlap)
                return false

            // Tests whether source3 lies entirely past source1's leading edge. If it does not, the
            // overlapping source2 wins straight away.
            val isBeyondTarget3 = when (direction)
            {
                View.FOCUS_LEFT -> source1.left >= source3.right
                View.FOCUS_UP -> source1.top >= source3.bottom
                View.FOCUS_RIGHT -> source1.right <= source3.left
                View.FOCUS_DOWN -> source1.bottom <= source3.top
                else -> throw IllegalArgumentException("direction must be one of " +
                        "{FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
            }

            if (!isBeyondTarget3)
                return true

            // For horizontal moves the overlapping candidate wins as soon as this point is
            // reached. Only vertical moves go on to compare distances.
            if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT)
                return true

            val edgeDistance = getEdgeDistance(direction, source1, source2)

            // Distance from the source to the far edge of the second candidate
            val farEdgeDistance = when (direction)
            {
                View.FOCUS_LEFT -> source1.left - source3.left
                View.FOCUS_UP -> source1.top - source3.top
                View.FOCUS_RIGHT -> source3.right - source1.right
                View.FOCUS_DOWN -> source3.bottom - source1.bottom
                else -> throw IllegalArgumentException("direction must be one of " +
                        "{FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
            }

            // source2 wins when its near-edge gap is smaller than source3's far-edge distance,
            // floored at 1. Example: FOCUS_UP with source1.top 300 and source2.bottom 250 gives a
            // gap of 50. source3.top 200 gives 100, and since 50 < 100, source2 wins.
            return edgeDistance < maxOf(1, farEdgeDistance)
        }

        // True when source2 lies in the given direction from source1. For FOCUS_LEFT, source2 must
        // end left of source1's right edge (or source1 must start at or after source2's right
        // edge), and source2 must start strictly further left. Example: source1 spans 100..200 and
        // source2 spans 0..50; since 200 > 50 and 100 > 0, the result is true.
        @JvmStatic
        fun isCandidateBeyond(
            direction: Int,
            source1: Rect,
            source2: Rect): Boolean
        {
            when (direction)
            {
                View.FOCUS_LEFT -> return (source1.right > source2.right ||
                        source1.left >= source2.right) && source1.left > source2.left

                View.FOCUS_UP -> return (source1.bottom > source2.bottom ||
                        source1.top >= source2.bottom) && source1.top > source2.top

                View.FOCUS_RIGHT -> return (source1.left < source2.left ||
                        source1.right <= source2.left) && source1.right < source2.right

                View.FOCUS_DOWN -> return (source1.top < source2.top ||
                        source1.bottom <= source2.top) && source1.bottom < source2.bottom

                else -> throw IllegalArgumentException("direction must be one of " +
                        "{FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
            }
        }

        // Checks whether the rects share any span across the direction of travel: the vertical
        // span for left and right, the horizontal span for up and down. The comparisons are
        // inclusive, so FOCUS_LEFT with source1 spanning 0..100 and source2 spanning 100..150
        // vertically counts as overlapping.
        @JvmStatic
        fun isInDirectionalOverlap(direction: Int, source1: Rect, source2: Rect): Boolean
        {
            return when (direction)
            {
                View.FOCUS_LEFT, View.FOCUS_RIGHT -> source2.bottom >= source1.top && source2.top <= source1.bottom
                View.FOCUS_UP, View.FOCUS_DOWN -> source2.right >= source1.left && source2.left <= source1.right
                else -> throw IllegalArgumentException("direction must be one of " +
                        "{FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
            }
}

        // Rethrows c when the result is a y7.e_2. Any other value, including null, passes through
        // with no effect.
        @JvmStatic
        fun throwOnFailure(result: Any?)
        {
            if (result is y7.e_2) throw result.c
        }

        // Reads the two header shorts that toByteArray writes: a fixed magic value, then version
        // 1. The four bytes must be consumed before the entry count and values are read. A
        // mismatch throws IllegalStateException from check, and a stream that ends early throws
        // EOFException.
        @JvmStatic
        @Throws(IOException::class)
        fun checkHeader(inputStream: DataInputStream)
        {
            val magicNumber = inputStream.readShort()
            check(magicNumber == (-21521).toShort()) { "Magic number doesn't match: $magicNumber" }
            val version = inputStream.readShort()
            check(version == 1.toShort()) { "Unsupported version number: $version" }
        }

        // Decodes one value whose tag byte the caller has already read. The tags mirror
        // writeValue: 0 is null, 1 to 7 are scalars and String, and 8 to 14 are arrays prefixed by
        // an Int length.
        @JvmStatic
        @Throws(IOException::class)
        fun readTypedValue(inputStream: DataInputStream, valueType: Byte): Serializable?
        {
            return when (valueType.toInt())
            {
                0 -> null
                1 -> inputStream.readBoolean()
                2 -> inputStream.readByte()
                3 -> inputStream.readInt()
                4 -> inputStream.readLong()
                5 -> inputStream.readFloat()
                6 -> inputStream.readDouble()
                7 -> inputStream.readUTF()
                8 ->
                {
                    // Arrays come back as boxed Array<T>, not as primitive arrays such as
                    // BooleanArray. This matches the boxed array classes that writeValue accepts.
                    // A negative length read from corrupt input makes the Array constructor throw.
                    val booleanArrayLen = inputStream.readInt()
                    Array(booleanArrayLen) { inputStream.readBoolean() }
                }

                9 ->
                {
                    val byteArrayLen = inputStream.readInt()
                    Array(byteArrayLen) { inputStream.readByte() }
                }

                10 ->
                {
                    val intArrayLen = inputStream.readInt()
                    Array(intArrayLen) { inputStream.readInt() }
                }

                11 ->
                {
                    val longArrayLen = inputStream.readInt()
                    Array(longArrayLen) { inputStream.readLong() }
                }

                12 ->
                {
                    val floatArrayLen = inputStream.readInt()
                    Array(floatArrayLen) { inputStream.readFloat() }
                }

                13 ->
                {
                    val doubleArrayLen = inputStream.readInt()
                    Array(doubleArrayLen) { inputStream.readDouble() }
                }

                14 ->
                {
                    val stringArrayLen = inputStream.readInt()
                    val stringArray = arrayOfNulls<String>(stringArrayLen)
                    for (i in 0 until stringArrayLen)
                    {
                        val utfString = inputStream.readUTF()
                        // writeValue stores a null or non-String entry as this marker, so it is
                        // turned back into null here. A genuine entry equal to the marker text
                        // also comes back as null.
                        stringArray[i] = if (utfString == "androidx.work.Data-95ed6082-b8e9-46e8-a73f-ff56f00f5d9d") null else utfString
                    }
                    stringArray
                }

                else -> throw IllegalStateException("Unsupported type $valueType")
            } as Serializable?
        }

        // Byte layout: magic short, version short, Int entry count, then for each entry a tag
        // byte, the payload, and the key last. Example: one entry "n" mapped to the Int 7 takes
        // 2+2+4 header bytes, 1 tag byte, 4 bytes for the Int and 3 bytes of writeUTF for the key,
        // 16 bytes in all.
        @JvmStatic
        fun toByteArray(data: androidx.work.Data): ByteArray
        {
            return try
            {
                val byteArrayOutputStream = ByteArrayOutputStream()
                DataOutputStream(byteArrayOutputStream).use { outputStream ->
                    outputStream.writeShort(-21521)
                    outputStream.writeShort(1)
                    val entries = data.a
                    outputStream.writeInt(entries.size)
                    // Each key is cast to String and passed, with its value, to writeValue, which
                    // writes the value before the key.
                    for ((key, value) in entries)
                        writeValue(outputStream, key as String, value)
                    outputStream.flush()
                    // The size check runs only after every entry has been encoded. It throws
                    // IllegalStateException, which is not an IOException, so it escapes the catch
                    // below and reaches the caller.
                    check(outputStream.size() <= 10240) {
                        "Data cannot occupy more than 10240 bytes when serialized"
                    }
                    byteArrayOutputStream.toByteArray()
                }
            }
            catch (exception: IOException)
            {
                // Only IOException lands here. The caller then receives an empty array instead of
                // an exception.
                android.util.Log.e("WM-Data", "Error in Data#toByteArray: ", exception)
                ByteArray(0)
            }
        }

        // Writes a tag byte, then the value, then the key through writeUTF. Scalars are matched by
        // runtime type. Anything that is neither a supported scalar nor an Array throws before any
        // byte of it is written, though earlier entries are already in the stream.
        @JvmStatic
        @Throws(IOException::class)
        fun writeValue(
            outputStream: DataOutputStream,
            key: String, value: Any?)
        {
            when (value)
            {
                null -> outputStream.writeByte(0)
                is Boolean ->
                {
                    outputStream.writeByte(1)
                    outputStream.writeBoolean(value)
                }

                is Byte ->
                {
                    outputStream.writeByte(2)
                    // writeByte keeps only the low 8 bits of the Int, so a Byte round-trips
                    // exactly, negative values included.
                    outputStream.writeByte(value.toInt())
                }

                is Int ->
                {
                    outputStream.writeByte(3)
                    outputStream.writeInt(value)
                }

                is Long ->
                {
                    outputStream.writeByte(4)
                    outputStream.writeLong(value)
                }

                is Float ->
                {
                    outputStream.writeByte(5)
                    outputStream.writeFloat(value)
                }

                is Double ->
                {
                    outputStream.writeByte(6)
                    outputStream.writeDouble(value)
                }

                is String ->
                {
                    outputStream.writeByte(7)
                    outputStream.writeUTF(value)
                }

                !is Array<*> ->
                {
                    throw IllegalArgumentException("Unsupported value type ${value::class.qualifiedName}")
                }

                else ->
                {
                    val array = value as Array<*>
                    // The array's runtime class picks the tag. A boxed Array<Int> maps to 10, but
                    // an Array<Any> holding Ints is rejected here. Primitive arrays such as
                    // IntArray are not Array<*> and were already rejected by the branch above.
                    val valueType: Int = when (array.javaClass)
                    {
                        Array<Boolean>::class.java -> 8
                        Array<Byte>::class.java -> 9
                        Array<Int>::class.java -> 10
                        Array<Long>::class.java -> 11
                        Array<Float>::class.java -> 12
                        Array<Double>::class.java -> 13
                        Array<String>::class.java -> 14
                        else -> throw IllegalArgumentException("Unsupported value type ${array::class.qualifiedName}")
                    }
                    outputStream.writeByte(valueType)
                    outputStream.writeInt(array.size)
                    for (v in array)
                    {
                        when (valueType)
                        {
                            // A null or wrongly typed element is written as a default (false, 0 or
                            // 0.0) so that the element count stays equal to the size already
                            // written. For strings the default is the marker that readTypedValue
                            // turns back into null.
                            8 -> outputStream.writeBoolean(v as? Boolean ?: false)
                            9 -> outputStream.writeByte((v as? Byte)?.toInt() ?: 0)
                            10 -> outputStream.writeInt(v as? Int ?: 0)
                            11 -> outputStream.writeLong(v as? Long ?: 0L)
                            12 -> outputStream.writeFloat(v as? Float ?: 0f)
                            13 -> outputStream.writeDouble(v as? Double ?: 0.0)
                            14 -> outputStream.writeUTF(v as? String ?: "androidx.work.Data-95ed6082-b8e9-46e8-a73f-ff56f00f5d9d")
                        }
                    }
                }
            }
            // Written after the value in every branch. writeUTF throws UTFDataFormatException when
            // the encoded key exceeds 65535 bytes.
            outputStream.writeUTF(key)
        }

        // outWidth and outHeight must be filled first, as the bounds-only decodes in
        // decodeScaledFile and compressThumbnail do. Once either dimension exceeds the request,
        // the result is the smaller of the rounded ratios, otherwise 1. Example: 4000×3000
        // requested at 1000×1000 gives a heightRatio of 3 and a widthRatio of 4, so 3. The result
        // is not forced to a power of two.
        @JvmStatic
        fun calculateInSampleSize(
            options: BitmapFactory.Options,
            reqWidth: Int,
            reqHeight: Int): Int
        {
            val height = options.outHeight
            val width = options.outWidth

            return if (height > reqHeight || width > reqWidth)
            {
                val heightRatio = Math.round(height.toFloat() / reqHeight.toFloat())
                val widthRatio = Math.round(width.toFloat() / reqWidth.toFloat())
                if (heightRatio < widthRatio) heightRatio
                else widthRatio
            }
            else
            {
                1
            }
}

        // Delegates to WorkManagerImpl.getInstance for the given context. Together with the
        // enqueue methods above, this is how the class reaches the work manager.
        @JvmStatic
        fun getWorkManager(context: Context): androidx.work.impl.WorkManagerImpl
        {
            return androidx.work.impl.WorkManagerImpl.getInstance(context)
        }

        // Single-element form of minusKey: removing the element's own key leaves
        // EmptyCoroutineContext, and any other key leaves the element unchanged.
        @JvmStatic
        fun minusKey(element: kotlin.coroutines.CoroutineContext.Element, key: kotlin.coroutines.CoroutineContext.Key<*>): kotlin.coroutines.CoroutineContext
        {
            return if (element.key == key) kotlin.coroutines.EmptyCoroutineContext else element
        }

        // Single-element form of get: the element itself when the keys match, null otherwise.
        @JvmStatic
        fun getElement(element: kotlin.coroutines.CoroutineContext.Element, key: kotlin.coroutines.CoroutineContext.Key<*>): kotlin.coroutines.CoroutineContext.Element?
        {
            return if (element.key != key) null else element
        }

        // Compares loopers by identity. On a background thread without a Looper, myLooper() is
        // null, so the check fails there as well and throws IllegalStateException.
        @JvmStatic
        fun checkMainThread()
        {
            check(Looper.getMainLooper() === Looper.myLooper())
            {
                "Must be called from the main thread."
            }
        }

        // The Nothing return type lets callers use this call as the value of a catch branch. It
        // always throws RuntimeException with the reflective exception as its cause.
        @JvmStatic
        fun throwGlideInstantiationError(
            providedClass: Class<*>,
            exception: ReflectiveOperationException): Nothing
        {
            throw RuntimeException(
                "Unable to instantiate GlideModule implementation for $providedClass", exception
            )
        }

        @JvmStatic
        fun loadGlideModule(clName: String)
        {
            val providedClass = try
            {
                // Class.forName also runs the class's static initializers. An error raised there
                // is not a ClassNotFoundException, so it propagates unchanged rather than being
                // wrapped.
                Class.forName(clName)
            }
            catch (e: ClassNotFoundException)
            {
                throw IllegalArgumentException("Unable to find GlideModule implementation", e)
            }

            val module: Any = try
            {
                // getDeclaredConstructor needs a no-arg constructor, and a class without one ends
                // in NoSuchMethodException. An exception thrown inside the constructor arrives
                // wrapped as InvocationTargetException. Each case goes to
                // throwGlideInstantiationError.
                providedClass.getDeclaredConstructor().newInstance()
            }
            catch (e: InstantiationException)
            {
                throwGlideInstantiationError(providedClass, e)
            }
            catch (e: IllegalAccessException)
            {
                throwGlideInstantiationError(providedClass, e)
            }
            catch (e: NoSuchMethodException)
            {
                throwGlideInstantiationError(providedClass, e)
            }
            catch (e: InvocationTargetException)
            {
                throwGlideInstantiationError(providedClass, e)
            }

            // Every instantiated class is rejected
            throw RuntimeException(
                "Expected instanceof GlideModule, but found: $module"
            )
        }

        @JvmStatic
        fun scanParentChain(
            connection: InputConnection?,
            outAttrs: EditorInfo,
            view: View)
        {
            if (connection != null &&
                outAttrs.hintText == null)
            {
                // Walks up the view hierarchy without acting on any parent
                var parent: ViewParent? = view.parent

                while (parent is View)
                {
                    parent = parent.parent
                }
            }
        }

        // Writes length as 4 little-endian bytes and zero-fills indexes 4 to 15, so target needs
        // at least 16 bytes. Example: 300 gives 2C 01 00 00 followed by twelve zero bytes.
        @JvmStatic
        fun encodeIntHeader(length: Int, target: ByteArray)
        {
            target[0] = length.toByte()
            target[1] = (length shr 8).toByte()
            target[2] = (length shr 16).toByte()
            target[3] = (length shr 24).toByte()

            target[4] = 0
            target[5] = 0
            target[6] = 0
            target[7] = 0
            target[8] = 0
            target[9] = 0
            target[10] = 0
            target[11] = 0
            target[12] = 0
            target[13] = 0
            target[14] = 0
            target[15] = 0
        }

        // Reads an unsigned 16-bit little-endian value from index and index + 1, so the result
        // stays in 0..65535. The masks stop negative bytes from sign-extending. Example: bytes FF
        // 01 give 0x01FF = 511, not a negative value.
        @JvmStatic
        fun readShortAt(index: Int, source: ByteArray): Int
        {
            val firstByte = source[index].toInt()
            return (firstByte and 0xFF) or ((source[index + 1].toInt() and 0xFF) shl 8)
        }

        // Starts at index 7 and shifts left each step, so byte 0 ends up least significant.
        // Example: 01 followed by seven zero bytes gives 1. The source needs at least 8 bytes.
        @JvmStatic
        fun readLongLE(source: ByteArray): Long
        {
            var result = 0L

            for (index in 7 downTo 0) {
                val byteVal = source[index].toLong() and 0xFF
                result = (result shl 8) or byteVal
            }

            return result
        }

        // Same little-endian order over bytes 0 to 3. Byte 3, shifted by 24, sets the sign bit, so
        // 00 00 00 80 reads as Int.MIN_VALUE.
        @JvmStatic
        fun readIntLE(source: ByteArray): Int
        {
            val byte0 = source[0].toInt()
            val byte1 = source[1].toInt()
            val byte2 = source[2].toInt()
            val byte3 = source[3].toInt()

            return (byte0 and 0xFF) or
                    ((byte1 and 0xFF) shl 8) or
                    ((byte2 and 0xFF) shl 16) or
                    ((byte3 and 0xFF) shl 24)
        }

        // Puts the low byte at index 0 and the high byte at index 1, the inverse of readShortAt at
        // index 0. Example: 0x1234 gives 34 12.
        @JvmStatic
        fun writeShortLE(
            target: ByteArray,
            value: Short)
        {
            val intVal = value.toInt()
            target[1] = (intVal ushr 8).toByte()
            target[0] = (intVal and 0xFF).toByte()
        }

        // Byte i receives bits 8i to 8i+7, which mirrors readLongLE. ushr keeps the sign bit from
        // spreading into the lower bytes.
        @JvmStatic
        fun writeLongLE(
            target: ByteArray,
            value: Long)
        {
            target[7] = (value ushr 56).toByte()
            target[6] = (value ushr 48).toByte()
            target[5] = (value ushr 40).toByte()
            target[4] = (value ushr 32).toByte()
            target[3] = (value ushr 24).toByte()
            target[2] = (value ushr 16).toByte()
            target[1] = (value ushr 8).toByte()
            target[0] = (value and 0xFF).toByte()
        }

        // The argument order is value first, then target, which is the reverse of writeShortLE and
        // writeLongLE.
        @JvmStatic
        fun writeIntLE(
            value: Int,
            target: ByteArray)
        {
            target[3] = (value ushr 24).toByte()
            target[2] = (value ushr 16).toByte()
            target[1] = (value ushr 8).toByte()
            target[0] = (value and 0xFF).toByte()
        }

        @JvmStatic
        fun isMediaStoreUri(uri: Uri?): Boolean
        {
            if (uri != null)
            {
                val scheme = uri.scheme
                val authority = uri.authority
                if (ContentResolver.SCHEME_CONTENT == scheme &&
                    MediaStore.AUTHORITY == authority)
                {
                    return true
                }
            }
            return false
        }

        // Reads 4 little-endian bytes from the current position into buffer, which must hold at
        // least 4. Hitting end of file raises EOFException, an IOException, which is rethrown as
        // ZipException.
        @JvmStatic
        @Throws(net.lingala.zip4j.exception.ZipException::class)
        fun readIntFromFile(file: RandomAccessFile, buffer: ByteArray): Int
        {
            try
            {
                file.readFully(buffer, 0, 4)
            }
            catch (e: IOException)
            {
                throw net.lingala.zip4j.exception.ZipException(e)
            }

            val firstByte = buffer[0].toInt()
            val result1 = firstByte and 0xFF
            val result2 = (buffer[1].toInt() and 0xFF) shl 8

            val result3 = buffer[2].toInt() and 0xFF
            val result4 = (buffer[3].toInt() and 0xFF) shl 8

            // The four bytes are joined as two 16-bit halves, the low pair as is and the high pair
            // shifted by 16. This gives the same little-endian Int as readIntLE. Example: 01 02 03
            // 04 gives 0x04030201.
            return result1 or result2 or ((result3 or result4) shl 16)
        }

        // With an empty context, the element alone is returned. Otherwise the context's elements
        // are folded onto the element with +, so when a key appears in both, the context's element
        // replaces this one.
        @JvmStatic
        fun plusContext(element: kotlin.coroutines.CoroutineContext.Element, context: kotlin.coroutines.CoroutineContext): kotlin.coroutines.CoroutineContext
        {
            return if (context !== kotlin.coroutines.EmptyCoroutineContext)
                context.fold(element as kotlin.coroutines.CoroutineContext) { acc, e -> acc + e }
            else
                element
}

        // Builds export rows by send type. "T" reads a price table, "PS" and "PT" call
        // loadProducts with isCatalog false and true, and any other type yields an empty list. A
        // null sendType throws at the !!. Every result is sorted with SortComparator in mode 3.
        @JvmStatic
        fun loadExportRows(aData: DocumentSettings): ArrayList<PriceTableItem>
        {
            val list = when (aData.sendType!!)
            {
                "T" ->
                {
                    val list = ArrayList<PriceTableItem>()
                    val mDB = DatabaseHelper.getInstance(VMApp.currentApp.applicationContext)

                    // verificar por id da tabela
                    val mITabela = mDB.getPriceTable(aData.priceTableId)
                    // The table that was found is stored on aData.filter. createExportFile later
                    // reads it for the file name and passes it to the price-table writers.
                    aData.filter = mITabela

                    if (mITabela != null)
                    {
                        // An open table lists products for its table id, passing two empty
                        // strings. A closed table reads its stored items by serverId and tableId.
                        val itemsList = if (mITabela.hasOpenStatus())
                        {
                            // Tabela aberta
                            mDB.listProductsForPriceTable("", "", aData.filter.tableId)
                        }
                        else
                        {
                            // Tabela fechada
                            val priceTable = aData.filter
                            mDB.listPriceTableItems(priceTable.serverId, priceTable.tableId, null, null)
                        }

                        for (obj in itemsList)
                        {
                            // Rows whose product is inactive are dropped first. When withStock is
                            // "S", only rows with realStock above zero remain, so zero and
                            // negative stock are both excluded.
                            if (!obj.tableRef.isActive())
                                continue

                            if (aData.withStock == "S")
                            {
                                if (obj.tableRef.realStock > 0.0)
                                    list.add(obj)
                            }
                            else list.add(obj)
                        }
                    }

                    list
                }
                "PS" -> loadProducts(aData, false)
                "PT" -> loadProducts(aData, true)
                else -> ArrayList()
            }

            // Ordenar a lista com seus valores
            Collections.sort(list, SortComparator(aData, 3))
            return list
        }

        // Turns a JSON array stored under valFilter into one OR group. For example,
        // {"status":["A","B"]} adds (ifnull(ped.status,'') = "A" or ifnull(ped.status,'') = "B").
        // A missing key or an empty array adds nothing. valFilter serves as both the JSON key and
        // the column name after ped.
        @JvmStatic
        fun addInFilter(
            reportFilter: JSONObject?,
            listFilter: ArrayList<String>,
            valFilter: String)
        {
            try
            {
                if (reportFilter!!.has(valFilter))
                {
                    val jArray = reportFilter.getJSONArray(valFilter)
                    val listPart = ArrayList<String>()
                    if (jArray.length() > 0)
                    {
                        for (index in 0 until jArray.length())
                            listPart.add("ifnull(ped.$valFilter,'') = \"" +
                                    jArray.optString(index).replace("\"", "\"\"") + "\"")
                        listFilter.add("(" + TextUtils.join(" or ", listPart) + ")")
                    }
                }
            }
            catch (e: JSONException)
            {
                e.printStackTrace()
            }
        }

        @JvmStatic
        fun addEqualFilter(
            reportFilter: JSONObject?,
            listFilter: ArrayList<String>,
            valFilter: String)
        {
            // Adds one equality condition only when the key holds a non-empty string. For example,
            // the value a"b yields (ped.key = "a""b"). There is no ifnull here, unlike
            // addInFilter, so rows with a NULL column never match.
            if (!reportFilter!!.optString(valFilter, "").isEmpty())
            {
                listFilter.add("(" + "ped." + valFilter + " = \"" +
                        reportFilter.optString(valFilter, "").replace("\"", "\"\"") + "\")")
            }
        }

        // Converts through java.util.concurrent.TimeUnit, which truncates toward zero and
        // saturates at Long.MIN_VALUE or Long.MAX_VALUE on overflow. Example: 1500 milliseconds
        // converted to seconds gives 1.
        @JvmStatic
        fun convertDurationUnit(
            duration: Long,
            sourceUnit: kotlin.time.DurationUnit,
            targetUnit: kotlin.time.DurationUnit
        ): Long
        {
            return targetUnit.toTimeUnit().convert(duration, sourceUnit.toTimeUnit())
        }

        @JvmStatic
        fun wrapFailure(exception: Throwable): y7.e_2 = y7.e_2(exception)

        @JvmStatic
        fun addDateRangeFilter(
            rFilter: JSONObject?,
            aSet: ArrayList<String>,
            dFilterDe: String,
            dFilterAte: String,
            dColumn: String,
            dValueDe: String?,
            dValueAte: String?)
        {
            // A condition is added only when both the from key and the to key in rFilter hold
            // non-empty strings. It compares Unix seconds through strftime('%s', …), and BETWEEN
            // includes both ends. The bounds come from dValueDe and dValueAte, not from rFilter,
            // with single quotes doubled. A null bound is inserted as the text null.
            if (!rFilter!!.optString(dFilterDe, "").isEmpty() && !rFilter.optString(dFilterAte, "").isEmpty())
            {
                aSet.add("(" + "strftime('%s',ped." + dColumn + ") " +
                    " between " + " strftime('%s','" + dValueDe?.replace("'", "''") + "') " +
                    " and strftime('%s', '" + dValueAte?.replace("'", "''") + "'))")
            }
        }

        // With isCatalog false, walks the items of the send list for aData.id and loads each
        // product by materialId. With isCatalog true, walks every product for the current
        // profile's userId. Both paths skip missing or inactive products, take the price from
        // salePrice, and, when withStock is "S", keep only products with realStock above zero.
        @JvmStatic
        fun loadProducts(aData: DocumentSettings, isCatalog: Boolean): ArrayList<PriceTableItem>
        {
            val mDB = DatabaseHelper.getInstance(VMApp.currentApp.applicationContext)
            val list = ArrayList<PriceTableItem>()

            if (!isCatalog)
            {
                val mItemsList = mDB.getListaEnvioItens(aData.id)
                for (sendItem in mItemsList)
                {
                    // Each send-list entry is cast to app.db.LotKey, and an entry of any other
                    // type throws ClassCastException.
                    val product = mDB.loadProduto((sendItem as app.db.LotKey).materialId)
                    if (product == null || !product.isActive())
                        continue

                    val item = PriceTableItem()
                    item.tableRef = product
                    item.price = product.salePrice

                    if (aData.withStock == "S")
                    {
                        if (product.realStock > 0.0)
                            list.add(item)
                    }
                    else list.add(item)
                }
            }
            else
            {
                val rColor = PdfShareUtils.blueColor

                val mItemsList = mDB.loadProductsByUser(CompanyProfile.current().userId)
                for (product in mItemsList as ArrayList<Product>)
                {
                    if (!product.isActive())
                        continue

                    val item = PriceTableItem()
                    item.tableRef = product
                    item.price = product.salePrice

                    if (aData.withStock == "S")
                    {
                        if (product.realStock > 0.0)
                            list.add(item)
                    }
                    else list.add(item)
                }
            }

            return list
}

        // Accepts an exact match, or receivedValue wrapped in exactly one outer pair of
        // parentheses whose trimmed inside equals expectedValue. Example: "( abc )" against "abc"
        // is true. "(a)(b)" is false because the outer pair closes before the last character.
        // "((abc))" is false because only one layer is removed, leaving "(abc)".
        @JvmStatic
        fun matchesParenthesizedValue(
            receivedValue: String,
            expectedValue: String?
        ): Boolean
        {
            if (receivedValue == expectedValue) {
                return true
            }
            if (receivedValue.isEmpty()) {
                return false
            }
            var parenthesisLevel = 0
            receivedValue.forEachIndexed { index, c ->
                if (index == 0 && c != '(') {
                    // forEachIndexed is inline, so this return false leaves the whole function,
                    // not just the lambda.
                    return false
                }

                when (c)
                {
                    '(' -> parenthesisLevel++
                    ')' -> if (--parenthesisLevel == 0 && index != receivedValue.lastIndex) {
                        return false
                    }
                }
            }
            // Unclosed parentheses, as in "(abc", leave the level above zero.
            if (parenthesisLevel != 0) {
                return false
            }

            return receivedValue.substring(1, receivedValue.lastIndex).trim() == expectedValue
        }

        // For "PS", "PT" and "T", writes a report into a new temporary file in
        // PdfShareUtils.getSharedDir(). For "A", returns File(aData.filePath) without creating,
        // writing or checking it. Any other type returns null. A reportModel of "G" chooses
        // CsvReportWriter or PriceTableReportWriter; any other value chooses the PDF or
        // PriceTableReport path.
        @JvmStatic
        @Throws(IOException::class)
        fun createExportFile(aData: DocumentSettings): File?
        {
            var fDocumento: File? = null

            when (aData.sendType!!)
            {
                "PS", "PT" ->
                {
                    val list = loadExportRows(aData)
                    fDocumento = File.createTempFile(
                        "REL_PRODUTOS_",
                        Constants.tempSuffix, PdfShareUtils.getSharedDir())
                    // The writers on this path take Products, so each row is reduced to its
                    // tableRef.
                    val mItens = ArrayList<Product>()
                    for (item in list)
                        mItens.add(item.tableRef)

                    if (aData.reportModel == "G")
                    {
                        val csvWriter = CsvReportWriter()
                        csvWriter.showImages = (aData.withImages == "S")
                        csvWriter.showPrices = (aData.withPrice == "S")
                        csvWriter.showStock = (aData.showStock == "S")
                        csvWriter.writeReport(fDocumento, mItens)
                    }
                    else
                    {
                        val nPage = ProductReportPage()
                        nPage.showImage = true
                        nPage.showPrice = true
                        nPage.showStock = false
                        nPage.showImage = aData.withImages == "S"
                        nPage.showPrice = aData.withPrice == "S"
                        nPage.showStock = aData.showStock == "S"

                        nPage.reportData = CompanyProfile.current()
                        nPage.items = mItens

                        DatabaseHelper.getInstance(VMApp.currentApp)
                        nPage.pdfWriter = app.pdf.PdfDocument()
                        nPage.loadFonts()

                        var aWriter: app.pdf.PdfWriter? = null

                        try
                        {
                            // The writer is bound to the document and the output file first.
                            // Author, creation date and producer are set next, and drawing starts
                            // only after open().
                            aWriter = app.pdf.PdfWriter.getInstance(nPage.pdfWriter, FileOutputStream(fDocumento))
                            nPage.pdfWriter.addAuthor(
                                VMApp.currentApp
                                    .getString(R.string.quard_sistemas_de_informacao))

                            nPage.pdfWriter.addCreationDate()
                            nPage.pdfWriter.addProducer()
                            // priceFormat takes the profile's mode but never less than 2. For
                            // example, mode 0 gives 2 and mode 4 gives 4.
                            nPage.priceFormat = maxOf(nPage.reportData.mode, 2)
                            nPage.pdfWriter.open()

                            val aPdfCanvas = aWriter.getDirectContent()
                            val rColor = PdfShareUtils.blueColor

                            nPage.reportData = CompanyProfile.current()

                            nPage.drawLogo()
                            nPage.drawCompanyHeader(aPdfCanvas)

                            // Logo and company header come first, then one row per product in the
                            // order loadExportRows sorted them, then advanceCursor and the footer.
                            for (obj in mItens)
                                nPage.drawProductRow(aPdfCanvas, obj)

                            nPage.advanceCursor()
                            nPage.drawItemsFooter(aPdfCanvas)
                        }
                        catch (ex: Exception)
                        {
                            // On any failure, the partly written file is deleted and the error is
                            // rethrown as an IOException, with other exception types wrapped. The
                            // caller therefore never gets back a half-built file.
                            ex.printStackTrace()
                            fDocumento.delete()
                            throw if (ex is IOException) ex else IOException(ex)
                        }
                        finally
                        {
                            // finally closes both objects even after a failure. The ?. call skips
                            // aWriter when getInstance threw before assigning it.
                            nPage.pdfWriter?.close()
                            aWriter?.close()
                        }
                    }
                }

                "T" ->
                {
                    val list = loadExportRows(aData)
                    // The table name from aData.filter, set by loadExportRows just above, goes
                    // into the file prefix. createTempFile needs a prefix of at least three
                    // characters, which the fixed text already provides.
                    fDocumento = File.createTempFile(
                        "TAB_PRECO_" + aData.filter.tableName + "_",
                        Constants.tempSuffix, PdfShareUtils.getSharedDir())
                    val mShowImagePRODS = aData.withImages == "S"
                    val mShowPricePRODS = aData.withPrice == "S"
                    val mShowStockPRODS = aData.showStock == "S"

                    if (aData.reportModel == "G")
                    {
                        val tableWriter = PriceTableReportWriter()
                        tableWriter.showImages = mShowImagePRODS
                        tableWriter.showPrices = mShowPricePRODS
                        tableWriter.showStock = mShowStockPRODS

                        tableWriter.writePriceTable(fDocumento,
                            list, aData.filter)
                    }
                    else
                    {
                        val tableReport = PriceTableReport()
                        tableReport.showPhotos = mShowImagePRODS
                        tableReport.showPrice = mShowPricePRODS
                        tableReport.showStock = mShowStockPRODS

                        tableReport.export(fDocumento, list,
                            aData.filter)
                    }
                }

                "A" -> fDocumento = File(aData.filePath)
            }

            return fDocumento
        }

        // Builds a dialog around a custom view that shows the URL from VMApp.getPlayStoreUrl() and
        // the user's formattedDocument, each with its own copy click handler. The positive button
        // (mode 0) and the neutral button (mode 1) both receive the same composed message through
        // AtivacaoDialogListener. The negative button only dismisses the dialog.
        @JvmStatic
        fun showInstructionsDialog(activity: Activity, user: Salesperson)
        {
            val view = LayoutInflater.from(activity)
                .inflate(R.layout.dialog_instrucoes_vendedor, null)
            // Each lookup is asserted non-null, so a layout missing any of these ids throws
            // NullPointerException at once.
            val txtLinkPlayStore = view.findViewById<TextView>(R.id.txt_link)!!
            val txtCopyLink = view.findViewById<TextView>(R.id.txt_copy_link)!!
            val txtCodigoVendedor = view.findViewById<TextView>(R.id.txt_cod)!!
            val txtCopyCodigoVendedor = view.findViewById<TextView>(R.id.txt_copy_cod)!!

            txtLinkPlayStore.setText(VMApp.getPlayStoreUrl())
            txtCopyLink.setOnClickListener(ActionClickListener2(1))
            txtCodigoVendedor.setText(user.formattedDocument)
            txtCopyCodigoVendedor.setOnClickListener(ClickHandler(user, 20))

            // The message starts with the title text, with both the name and the whole line
            // uppercased in the default locale. It then adds the two instruction strings, the URL
            // and the document code, separated by double line breaks.
            val message: String = String.format(
                activity.getString(R.string.instrucoes_para_ativar_o_vendedor_s),
                user.name.uppercase(Locale.getDefault()))
                .uppercase(Locale.getDefault())
                .toString() + Constants.lineBreak + Constants.lineBreak +
                activity.getString(R.string._1_pe_a_para_o_vendedor_instalar_o_app_vendas_mobile_pelo_seguinte_link_no_aparelho_dele_caso_n_o_estiver_instalado) +
                Constants.lineBreak + Constants.lineBreak + VMApp.getPlayStoreUrl() + Constants.lineBreak + Constants.lineBreak +
                activity.getString(R.string._2_o_vendedor_deve_acessar_o_menu_lateral_do_app_vers_o_online_ativar_vendedor_e_informe_o_seguinte_c_digo) +
                Constants.lineBreak + Constants.lineBreak + user.formattedDocument + Constants.lineBreak

            val builder = AlertDialog.Builder(activity)
            // setCancelable(false) stops the back key and outside taps from dismissing the dialog,
            // so only the three buttons close it.
            builder
                .setTitle(String.format(
                    activity.getString(R.string.instrucoes_para_ativar_o_vendedor_s),
                    user.name.uppercase(Locale.getDefault())).uppercase(Locale.getDefault()))
                .setCancelable(false)
                .setView(view)
                .setPositiveButton(activity.getString(R.string.enviar),
                    AtivacaoDialogListener(activity, message, 0))
                .setNegativeButton(activity.getString(android.R.string.cancel), null)
                .setNeutralButton(activity.getString(android.R.string.copy),
                    AtivacaoDialogListener(activity, message, 1))

            val d = builder.create()
            d.show()
        }

        // Decodes in two passes. The first call only fills outWidth and outHeight and returns no
        // bitmap. The second decodes pixels using the computed inSampleSize. Example: a 4000×3000
        // file requested at 1000×1000 is decoded with sample size 3.
        @JvmStatic
        fun decodeScaledFile(
            destWidth: Int,
            destHeight: Int,
            path: String): Bitmap?
        {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(path, options)
            options.inSampleSize = calculateInSampleSize(options, destWidth, destHeight)
            options.inJustDecodeBounds = false
            return BitmapFactory.decodeFile(path, options)
        }

        // Bit 1 selects the form. When it is set, the value is the Int shifted right by 2
        // (arithmetic, so the sign is kept) and divided by 100 if bit 0 is set. Example: 11
        // (binary 1011) gives 2, then 0.02.
        @JvmStatic
        fun decodeDouble(exponentAndSignificand: Int): Double
        {
            val isScaled = (exponentAndSignificand and 2) != 0
            return if (isScaled)
            {
                val additionalCents = (exponentAndSignificand and 1) != 0
                val base = (exponentAndSignificand shr 2).toDouble()
                if (additionalCents)
                    base / 100.0
                else
                    base
            }
            else
            {
                // The low two bits are cleared, and the remaining 30 bits become the top of a
                // 64-bit double pattern with the lower 32 bits zero. Example: 0x3FF00000 gives
                // 0x3FF0000000000000 = 1.0, divided by 100 if bit 0 was set.
                val significand = exponentAndSignificand and 3.inv()
                val additionalCents = (exponentAndSignificand and 1) != 0
                val base =
                    java.lang.Double.longBitsToDouble(significand.toLong() shl 32)
                if (additionalCents)
                    base / 100.0
                else
                    base
            }
        }

        @JvmStatic
        @Throws(IOException::class)
        fun saveBitmapAsJpeg(
            bitmap: Bitmap?,
            filename: File?,
            quality: Int)
        {
            val imageFile = filename
            // use closes the stream even when compress throws. quality outside 0..100 makes
            // compress throw IllegalArgumentException. A null bitmap fails only after the file has
            // been opened and truncated.
            FileOutputStream(imageFile).use { fileOutputStream ->
                bitmap!!.compress(Bitmap.CompressFormat.JPEG, quality, fileOutputStream)
                fileOutputStream.flush()
            }
        }

        // Encodes to PNG in memory so that BitmapFactory can read the bounds, then decodes the
        // same bytes again with a sample size aimed at 128×128. PNG ignores the quality argument.
        // Example: a 1024×768 bitmap gives ratios 8 and 6, so sample size 6. The aspect ratio is
        // kept, so the result is not square.
        @JvmStatic
        fun compressThumbnail(bitmap: Bitmap): Bitmap
        {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true

            // Encode the bitmap as PNG bytes
            val stream = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
            val byteArray = stream.toByteArray()
            BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size, options)

            // Decode the byte array to a bitmap
            options.inSampleSize = calculateInSampleSize(options, 128, 128)
            options.inJustDecodeBounds = false
            return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size, options)
        }

        // Reads the row at the cursor's current position, so the caller must already have moved
        // onto a row. getColumnIndex returns -1 for a missing column, which makes the getter
        // throw, so the query must select all twelve columns named here. On an SQLite cursor a
        // NULL value reads as 0 for Long fields and as null for String fields.
        @JvmStatic
        fun mapCursorToJob(aCursor: Cursor): JobItem
        {
            val job = JobItem()
            job.id = aCursor.getLong(aCursor.getColumnIndex("_id"))
            job.jobId = aCursor.getLong(aCursor.getColumnIndex("job_id"))
            job.userId = aCursor.getLong(aCursor.getColumnIndex("idusuario"))
            job.action = aCursor.getString(aCursor.getColumnIndex("action"))
            job.msgStatus = aCursor.getString(aCursor.getColumnIndex("msg_status"))
            job.extra = aCursor.getString(aCursor.getColumnIndex("extra"))
            job.extra1 = aCursor.getString(aCursor.getColumnIndex("extra_1"))
            job.extra2 = aCursor.getString(aCursor.getColumnIndex("extra_2"))
            job.extra3 = aCursor.getString(aCursor.getColumnIndex("extra_3"))
            job.extraWeb = aCursor.getString(aCursor.getColumnIndex("extra_web"))
            job.desc = aCursor.getString(aCursor.getColumnIndex("desc"))
            job.qTime = aCursor.getLong(aCursor.getColumnIndex("q_time"))

            return job
        }

        // Rotates about the origin, and createBitmap moves the result back into positive
        // coordinates. A 90° turn of a 200×100 bitmap therefore yields 100×200. Passing true
        // enables filtering, which smooths angles that are not multiples of 90°.
        @JvmStatic
        fun rotateBitmap(source: Bitmap, angle: Float): Bitmap
        {
            val matrix = Matrix()
            matrix.postRotate(angle)
            return Bitmap.createBitmap(
                source, 0, 0, source.width, source.height,
                matrix, true)
        }

        // The date is converted to a day serial. A null aValue throws at the !! after the cell has
        // been created but before it is added. Any exception from the cast or the add call is
        // caught and ignored, so a null or wrongly typed sheet writes nothing and reports nothing.
        @JvmStatic
        fun writeDateValue(
            wts: w7.n_2?,
            x: Int,
            y: Int,
            aValue: Date?,
            aFormat: u7.d_2?)
        {
            val wc: x7.s_2 = w7.e_2(jxl.biff.Type.NUMBER, x, y, aFormat)
            wc.l = aValue
            val aCal = Calendar.getInstance()

            aCal.time = aValue!!
            val z = aCal.get(Calendar.ZONE_OFFSET).toLong()
            val t = aCal.get(Calendar.DST_OFFSET).toLong()

            // Add offset
            val m = (aValue.time + z + t) / 86400000.0 + 25569.0
            wc.k = m

            // Serials below 61 are lowered by one. For example, 60.5 becomes 59.5, while 61.0
            // stays as it is.
            if (m < 61.0) wc.k = m - 1.0

            try
            {
                (wts as x7.p2_2?)!!.d(wc)
            }
            catch (e: Exception)
            {
            }
        }

        // Builds an unstyled number cell at x, y and adds it to the sheet. As in writeDateValue,
        // any failure while adding is swallowed.
        @JvmStatic
        fun writeDoubleValue(
            wts: w7.n_2?,
            x: Int,
            y: Int,
            aValue: Double
        )
        {
            val wc: x7.d1_2 = w7.g_2(jxl.biff.Type.NUMBER, x, y)

            wc.k = aValue

            try
            {
                (wts as x7.p2_2?)!!.d(wc)
            }
            catch (e: Exception)
            {
            }
        }

        // Same as writeDoubleValue except that aStyle goes into the cell constructor, passed
        // through even when null.
        @JvmStatic
        fun writeStyledDoubleValue(
            wts: w7.n_2?,
            x: Int,
            y: Int,
            aValue: Double,
            aStyle: u7.d_2?)
        {
            val wc: x7.d1_2 = w7.g_2(jxl.biff.Type.NUMBER, x, y, aStyle)

            wc.k = aValue
            try
            {
                (wts as x7.p2_2?)!!.d(wc)
            }
            catch (e: Exception) { }
        }

        @JvmStatic
        fun writeStringValue(
            wts: w7.n_2?,
            x: Int,
            y: Int,
            aValue: String?
        )
        {
            val wc: x7.s0_2 = w7.f_2(jxl.biff.Type.LABELSST, x, y)
            wc.k = aValue

            // null is replaced by the empty string before the cell is added, so the label cell
            // always carries text.
            if (aValue == null) wc.k = ""

            try
            {
                (wts as x7.p2_2?)!!.d(wc)
            }
            catch (e: Exception)
            {
            }
        }

        // Styled form of writeStringValue. The style here is a w7.l_2, not the u7.d_2 taken by the
        // styled number and date writers, so the two kinds of style are not interchangeable.
        @JvmStatic
        fun writeStyledStringValue(
            workbookSheet: w7.n_2?,
            x: Int,
            y: Int,
            aValue: String?,
            aStyle: w7.l_2?)
        {
            val wc: x7.s0_2 = w7.f_2(jxl.biff.Type.LABELSST, x, y, aStyle)
            wc.k = aValue
            if (aValue == null) wc.k = ""

            try
            {
                (workbookSheet as x7.p2_2?)!!.d(wc)
            } catch (e: Exception)
            {
            }
        }
    }
}
