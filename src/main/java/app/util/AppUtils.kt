/*
 * Collects static helpers that the app calls from many places: SQLite maintenance on the default
 * DatabaseHelper database, file, stream and byte-order utilities, TextView layout compatibility,
 * search normalization, installment schedules, agenda alarms, PDF and image output, and network
 * and server checks. Most helpers keep no state of their own. The exceptions are
 * transliterationMap, which the first transliterate call fills and toSearchForm and
 * normalizeSearch reuse, and the public mutable fields of the companion. Database writers that
 * open their own transaction commit only when every statement returns. deleteAccess and the web-id
 * updaters run inside whatever transaction their caller holds. Installments flow from
 * buildInstallments through schedule to buildInstallment, and alarms from scheduleDailyAlarm
 * through scheduleAlarm to alarmIntent, whose matching intents let cancelAlarm and clearEvent find
 * them again.
 */
package app.util

import android.app.Activity
import android.app.AlarmManager
import android.app.AlertDialog
import android.app.PendingIntent
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.pdf.PdfDocument
import android.graphics.pdf.PdfRenderer
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.os.Trace
import android.text.TextUtils
import app.db.PaymentTerms
import app.db.SalesOrder
import app.db.SalesDocument
import app.db.SettingsRegistry
import app.ui.EventRepository
import app.ui.ReportFilter
import app.ui2.Constants
import app.ui2.DateValue
import app.ui2.PdfShareUtils
import app.ui2.SalesUtils
import com.fasterxml.jackson.databind.JsonNode
import com.lannotro.vendas.reminder.AlarmReceiver
import java.util.Calendar
import java.util.Date
import android.app.job.JobInfo
import android.content.ContentValues
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.database.sqlite.SQLiteDatabase
import android.net.ConnectivityManager
import android.net.NetworkRequest
import android.net.Uri
import android.os.Build
import android.os.StrictMode
import android.text.TextDirectionHeuristic
import android.text.TextDirectionHeuristics
import android.text.TextPaint
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.ActionMode
import android.widget.TextView

import androidx.core.widget.TextViewCompat.Api16Impl
import androidx.core.widget.TextViewCompat.Api17Impl
import androidx.core.widget.TextViewCompat.Api23Impl
import androidx.core.widget.TextViewCompat.Api24Impl
import androidx.core.widget.TextViewCompat.Api28Impl
import androidx.core.widget.TextViewCompat.OreoCallback

import actions.Action
import actions.SuspendAction

import app.db.CompanyProfile
import app.db.DatabaseHelper
import app.db.PaymentTitle
import app.db.PriceTable
import app.db.Settlement
import app.db.SiteAccess
import app.db.Wallet
import app.report.SpreadsheetHandler
import app.sales.callback.ApiRequestFactory
import app.sync2.ApiClient
import app.task.CacheLoader
import app.threads.WorkThreadFactory

import async.Dispatch
import async.Scopes
import async.SupervisorTask

import checks.ArgChecks

import com.lannotro.vendas.R
import com.lannotro.vendas.VMApp

import compat.ResolverCompat

import duration.DurationScale

import app.app.error.ProcessingException

import flow.Resumable
import flowimpl.InterceptableResumable
import flowimpl.ResumableBase

import html.HtmlElement

import app.engine.HttpRequest2
import http.HttpResponse

import jobs.JobRequests

import app.ui2.InstallClickListener

import parsing.ParserSettings

import ranges.LongSpan

import store.DefaultMigrations
import store.StoreDelegate
import storecore.CorruptionHandler

import tasks.Completion
import tasks.TaskSource

import textcompat.TextParams

import app.helpers.CoreFunctions

import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.Field
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.zip.CRC32

import net.lingala.zip4j.progress.ProgressMonitor

/**
 * A subclass supplies onConnectivityChanged. Everything else lives in the companion object as JVM
 * statics, so Java callers use AppUtils.name(...) without an instance.
 */
abstract class AppUtils {
    /**
     * Does nothing here and may be overridden. Only the abstract onConnectivityChanged must be
     * implemented by every concrete subclass.
     */
    open fun notifyConnectivityChanged(connected: Boolean) {

    }
    abstract fun onConnectivityChanged(connected: Boolean)

    companion object {
        // Each of the values below starts null and sits next to a Boolean flag that starts false.
        // All six are public mutable JVM fields, so Java code reads and writes them directly.
        @JvmField
        var delegate: Any? = null

        @JvmField
        var delegateResolved: Boolean = false

        @JvmField
        var firstField: Field? = null

        @JvmField
        var firstFieldResolved: Boolean = false

        @JvmField
        var targetClass: Class<*>? = null

        @JvmField
        var targetClassResolved: Boolean = false

        @JvmField
        var secondField: Field? = null

        @JvmField
        var secondFieldResolved: Boolean = false

        @JvmField
        var thirdField: Field? = null

        @JvmField
        var thirdFieldResolved: Boolean = false

        // Asks the application's ConnectivityManager for the active network. No active network
        // gives false, and so does a network that exists but is not connected. Unlike
        // checkServerReachable, this never throws and sends no request.
        @JvmStatic fun isNetworkConnected(): Boolean {
            val activeNetworkInfo =
                (VMApp.currentApp.getApplicationContext()
                    .getSystemService("connectivity") as ConnectivityManager).getActiveNetworkInfo()
            return activeNetworkInfo != null && activeNetworkInfo.isConnected()
        }

        // Wraps the action in an InstallClickListener whose second argument is always 0.
        @JvmStatic fun createSuspendWrapper(action: Action): InstallClickListener {
            return InstallClickListener(action, 0)
        }

        // The block must be a ResumableBase: the cast throws ClassCastException for any other
        // SuspendAction. The new Resumable comes from that base's create, given value and
        // completion.
        @JvmStatic fun createContinuation(block: SuspendAction, value: Any?, completion: Resumable): Resumable {
            return (block as ResumableBase).create(value, completion)
        }

        // Builds a StoreDelegate whose scope combines the io dispatcher with a fresh
        // SupervisorTask(null), so each call gets its own scope. Migrations always come from
        // DefaultMigrations.INSTANCE, and corruptionHandler may be null and is passed on
        // unchanged.
        @JvmStatic fun createScope(name: String, corruptionHandler: CorruptionHandler?): StoreDelegate {
            val migrations = DefaultMigrations.INSTANCE
            val io = Dispatch.io
            val supervisor = SupervisorTask(null)
            val scope = Scopes.create(CoreFunctions.combine(io, supervisor))
            return StoreDelegate(name, corruptionHandler, migrations, scope)
        }

        // Writes to standard error with a fixed "SLF4J: " prefix. Nothing goes through
        // android.util.Log.
        @JvmStatic fun report(message: String) {
            System.err.println("SLF4J: " + message)
        }

        // Prints the message and a marker line to standard error, then the stack trace.
        // printStackTrace also writes to standard error, so the three appear together in one
        // stream.
        @JvmStatic fun reportFailure(message: String, error: Throwable) {
            val err = System.err
            err.println(message)
            err.println("Reported exception:")
            error.printStackTrace()
        }

        // Opens the URI read-only through ResolverCompat and maps the whole file, from offset 0 to
        // the channel's size, into memory. The mapping stays valid after the stream and descriptor
        // close, because a FileChannel mapping does not depend on its channel. Returns null when
        // no descriptor comes back, or when an IOException occurs while opening, sizing or
        // mapping.
        @JvmStatic fun mapFile(context: Context, uri: Uri): MappedByteBuffer? {
            val contentResolver = context.getContentResolver()
            try {
                val descriptor = ResolverCompat.openFileDescriptor(contentResolver, uri, "r", null) ?: return null
                // Both use blocks close on every exit, including a throwing map: the stream closes
                // first and the descriptor after it.
                descriptor.use {
                    FileInputStream(descriptor.getFileDescriptor()).use { stream ->
                        val channel = stream.getChannel()
                        val size = channel.size()
                        return channel.map(FileChannel.MapMode.READ_ONLY, 0L, size)
                    }
                }
            } catch (e: IOException) {
                return null
            }
        }

        // Pool size is the processor count minus one, clamped between 2 and 4. One processor gives
        // 2, four give 3 and eight give 4. Threads come from WorkThreadFactory, which receives the
        // daemon flag.
        @JvmStatic fun createExecutor(daemon: Boolean): ExecutorService {
            val factory = WorkThreadFactory(daemon)
            val service: ExecutorService = Executors.newFixedThreadPool(
                Math.max(2, Math.min(Runtime.getRuntime().availableProcessors() - 1, 4)),
                factory
            )
            return service
        }

        // Appends count question marks joined by commas, so count 3 appends "?,?,?". A count of
        // zero or less appends nothing.
        @JvmStatic fun appendPlaceholders(sb: StringBuilder, count: Int) {
            var index = 0
            while (true) {
                if (index >= count) {
                    break
                }
                sb.append("?")
                // Skipping the comma after the last mark keeps the list from ending in a
                // separator.
                if (index < count - 1) {
                    sb.append(",")
                }
                index++
            }
        }

        // Moves every pedidos, titulos and titulos_baixas row from one seller id to another in a
        // single transaction. Either all three tables change or, if an update throws, none do.
        @JvmStatic fun reassignSellerId(oldSellerId: Long, newSellerId: Long) {
            val defaultInstance =
                DatabaseHelper.getDefaultInstance()
            val writableDatabase = defaultInstance.getWritableDatabase()
            try {
                writableDatabase.beginTransaction()
                val contentValues = ContentValues()
                // The same ContentValues serves all three updates. Putting the value again before
                // each one only writes the same id over itself.
                contentValues.put("idvendedor", newSellerId)
                writableDatabase.update("pedidos", contentValues, "idvendedor=?", arrayOf(oldSellerId.toString()))
                contentValues.put("idvendedor", newSellerId)
                writableDatabase.update("titulos", contentValues, "idvendedor=?", arrayOf(oldSellerId.toString()))
                contentValues.put("idvendedor", newSellerId)
                writableDatabase.update("titulos_baixas", contentValues, "idvendedor=?", arrayOf(oldSellerId.toString()))
                // Reaching this line is what commits the updates. Without it, endTransaction in
                // the finally block rolls back all three.
                writableDatabase.setTransactionSuccessful()
            } finally {
                writableDatabase.endTransaction()
            }
        }

        // Stores the flag in tabprecos.ativo as "S" for true and "N" for false. Only the row whose
        // idtabpreco matches is touched, and an unknown id changes nothing.
        @JvmStatic fun setPriceTableActive(priceTableId: Long, active: Boolean) {
            val defaultInstance =
                DatabaseHelper.getDefaultInstance()
            val writableDatabase = defaultInstance.getWritableDatabase()
            try {
                writableDatabase.beginTransaction()
                val contentValues = ContentValues()
                contentValues.put("ativo", if (active) "S" else "N")
                writableDatabase.update("tabprecos", contentValues, "idtabpreco=?", arrayOf(priceTableId.toString()))
                writableDatabase.setTransactionSuccessful()
            } finally {
                writableDatabase.endTransaction()
            }
        }

        // A null closeable does nothing. With no pending throwable, a failure in close()
        // propagates to the caller. With a pending one, the close failure is attached to it as
        // suppressed through ApiRequestFactory.addSuppressed and not rethrown, so the earlier
        // error stays the one that propagates.
        @JvmStatic fun closeWithSuppressed(closeable: Closeable?, th: Throwable?) {
            if (closeable != null) {
                if (th == null) {
                    closeable.close()
                    return
                }
                try {
                    closeable.close()
                } catch (th2: Throwable) {
                    ApiRequestFactory.addSuppressed(th, th2)
                }
            }
        }

        // Null is ignored. Only IOException from close() is swallowed; any other exception still
        // propagates.
        @JvmStatic fun closeQuietly(closeable: Closeable?) {
            if (closeable != null) {
                try {
                    closeable.close()
                } catch (unused: IOException) {
                }
            }
        }

        // Returns the Completion at once. The SpreadsheetHandler built with it, the source and the
        // element is handed to CoreFunctions.schedule together with the element.
        @JvmStatic fun runAsync(source: TaskSource, element: HtmlElement): Completion {
            val completion = Completion(0, 0.toByte())
            CoreFunctions.schedule(
                SpreadsheetHandler(element, completion, source, 24, false),
                element
            )
            return completion
        }

        @Throws(ProcessingException::class)
        @JvmStatic fun computeFileCrc(path: String, progressMonitor: ProgressMonitor?): Long {
            if (!isNotBlank(path)) {
                throw ProcessingException("input file is null or empty, cannot calculate CRC for the file")
            }
            var inputStream: InputStream? = null
            try {
                isReadable(path)
                val fileInputStream = FileInputStream(File(path))
                inputStream = fileInputStream
                val buffer = ByteArray(16384)
                val crc32 = CRC32()
                while (true) {
                    val read = fileInputStream.read(buffer)
                    if (read == -1) {
                        break
                    }
                    crc32.update(buffer, 0, read)
                    if (progressMonitor != null) {
                        progressMonitor.updateWorkCompleted(read.toLong())
                    }
                }
                return crc32.getValue()
            } catch (e: IOException) {
                throw ProcessingException(e)
            } catch (e: Exception) {
                throw ProcessingException(e)
            } finally {
                // A failure while closing raises its own ProcessingException from the finally
                // block. That exception takes the place of the computed CRC or of any exception
                // already on its way out.
                try {
                    inputStream?.close()
                } catch (unused: IOException) {
                    throw ProcessingException("error while closing the file after calculating crc")
                }
            }
        }

        // Removes a wallet in one transaction: its seller and company links, the wallet row, and
        // the idcarteira reference on every vendedores row that pointed at it. Those vendedores
        // rows are set to null, not deleted. The CAD_CARTEIRA job whose EXTRA is the wallet id is
        // removed too, together with that job's items.
        @JvmStatic fun deleteWallet(wallet: Wallet) {
            val defaultInstance =
                DatabaseHelper.getDefaultInstance()
            val writableDatabase = defaultInstance.getWritableDatabase()
            writableDatabase.beginTransaction()
            try {
                writableDatabase.delete("carteiras_vend", "idcarteira=?", arrayOf(wallet.id.toString()))
                writableDatabase.delete("carteiras_empr", "idcarteira=?", arrayOf(wallet.id.toString()))
                writableDatabase.delete("carteiras", "idcarteira=?", arrayOf(wallet.id.toString()))
                val contentValues = ContentValues()
                contentValues.putNull("idcarteira")
                writableDatabase.update(
                    "vendedores",
                    contentValues,
                    "idcarteira=?",
                    arrayOf(wallet.id.toString())
                )
                DatabaseHelper.getDefaultInstance()
                val columns = arrayOf("_id")
                val selectionArgs = arrayOf("CAD_CARTEIRA", wallet.id.toString())
                // Only the first matching job row is used.
                val cursor = writableDatabase.query("jobs", columns, "typ=? and EXTRA=?", selectionArgs, null, null, null)
                // With no matching job, jobId falls back to 0 and both deletes below use that id.
                val jobId = if (cursor.moveToFirst()) cursor.getLong(0) else 0L
                cursor.close()
                val jobArgs = arrayOf(jobId.toString())
                // Items are removed by job_id first, and then the job row itself by _id, both with
                // the id found above.
                writableDatabase.delete(
                    "jobs_itens",
                    "job_id=?",
                    jobArgs
                )
                writableDatabase.delete(
                    "jobs",
                    "_id=?",
                    jobArgs
                )
                writableDatabase.setTransactionSuccessful()
            } finally {
                writableDatabase.endTransaction()
            }
        }

        // Runs no transaction of its own, so the caller's database and any transaction it has open
        // cover all four statements. Sellers that pointed at the access get idacesso set to null
        // first. Then the two link tables are cleared, and finally the acessos_site row is
        // deleted.
        @JvmStatic fun deleteAccess(access: SiteAccess, sQLiteDatabase: SQLiteDatabase) {
            val sellerAccessTable = "acessos_site_vend"
            val itemAccessTable = "acessos_site_itens"
            val accessTable = "acessos_site"
            val contentValues = ContentValues()
            contentValues.putNull("idacesso")
            val sellersTable = "vendedores"
            sQLiteDatabase.update(
                sellersTable,
                contentValues,
                "idacesso=?",
                arrayOf(access.idAccess.toString())
            )
            sQLiteDatabase.delete(sellerAccessTable, "idacesso=?", arrayOf(access.idAccess.toString()))
            sQLiteDatabase.delete(itemAccessTable, "idacesso=?", arrayOf(access.idAccess.toString()))
            sQLiteDatabase.delete(accessTable, "idacesso=?", arrayOf(access.idAccess.toString()))
        }

        // Writes the server-side id into idbaixa_web of the titulos_baixas row whose idbaixa
        // equals the settlement's settlementId. The caller owns the database and any transaction.
        @JvmStatic fun updateBaixaWebId(
            sQLiteDatabase: SQLiteDatabase,
            settlement: Settlement,
            webId: Long
        ) {
            val contentValues =
                ContentValues()
            contentValues.put("idbaixa_web", webId)
            val id = settlement.settlementId
            val arr = arrayOfNulls<String>(1)
            arr[0] = java.lang.Long.toString(id)
            sQLiteDatabase.update("titulos_baixas", contentValues, "idbaixa=?", arr)
        }

        // numero_tit_vend is rewritten from the title object alongside the server id, so the row
        // takes the title's current value of that field. The row is chosen by idtitulo.
        @JvmStatic fun updateTituloWebId(
            sQLiteDatabase: SQLiteDatabase,
            paymentTitle: PaymentTitle,
            webId: Long
        ) {
            val contentValues =
                ContentValues()
            contentValues.put("idtitulo_web", webId)
            contentValues.put("numero_tit_vend", paymentTitle.numeroTitVend)
            val id = paymentTitle.titleId
            val arr = arrayOfNulls<String>(1)
            arr[0] = java.lang.Long.toString(id)
            sQLiteDatabase.update("titulos", contentValues, "idtitulo=?", arr)
        }

        // Deletes the price table's seller links and items before the tabprecos row, and then the
        // CAD_TAB_PRECO jobs whose EXTRA is the table id. All of it happens in one transaction
        // that commits only if every delete returns.
        @JvmStatic fun deletePriceTable(priceTable: PriceTable) {
            val defaultInstance =
                DatabaseHelper.getDefaultInstance()
            val writableDatabase = defaultInstance.getWritableDatabase()
            writableDatabase.beginTransaction()
            val strArr = arrayOf(
                priceTable.tableId.toString()
            )
            try {
                writableDatabase.delete("tabprecos_vend", "idtabpreco = ?", strArr)
                writableDatabase.delete("tabprecos_itens", "idtabpreco = ?", strArr)
                writableDatabase.delete("tabprecos", "idtabpreco = ?", strArr)
                writableDatabase.delete(
                    "jobs",
                    "typ=? and EXTRA=?",
                    arrayOf("CAD_TAB_PRECO", priceTable.tableId.toString())
                )
                writableDatabase.setTransactionSuccessful()
            } finally {
                writableDatabase.endTransaction()
            }
        }

        // Reads wallet ids for the current CompanyProfile user and loads each one with findWallet.
        // Ids for which findWallet returns null are dropped. A null cursor or no rows gives an
        // empty list, never null.
        @JvmStatic fun loadWallets(): ArrayList<Wallet> {
            val rawQuery = DatabaseHelper.getDefaultInstance().getReadableDatabase().rawQuery(
                "SELECT idcarteira FROM carteiras where idusuario = " + CompanyProfile.current().userId, null
            )
            val arrayList: ArrayList<Wallet> =
                ArrayList<Wallet>()
            if (rawQuery != null) {
                if (rawQuery.moveToFirst()) {
                    do {
                        val findWallet = DatabaseHelper.getDefaultInstance().findWallet(rawQuery.getLong(0))
                        if (findWallet != null) {
                            arrayList.add(findWallet)
                        }
                    } while (rawQuery.moveToNext())
                }
                rawQuery.close()
            }
            return arrayList
        }

        // Writes the low 16 bits of value at offset and offset+1, low byte first, so 0x1234 writes
        // 0x34 and then 0x12. Higher bits are ignored, and the array must have room for both
        // bytes.
        @JvmStatic fun writeShortLittleEndian(value: Int, offset: Int, bArr: ByteArray) {
            bArr[offset] = (value and 255).toByte()
            // Infix calls bind left to right, so this is (value and 0xFF00) shr 8, the second
            // byte.
            bArr[offset + 1] = (value and 65280 shr 8).toByte()
        }

        // Splits value into two 16-bit halves and writes each through writeShortLittleEndian into
        // a scratch array, then copies the four bytes. 0x12345678 lands as 0x78, 0x56, 0x34, 0x12
        // from offset to offset+3.
        @JvmStatic fun writeIntLittleEndian(value: Int, offset: Int, bArr: ByteArray) {
            val bArr2 = ByteArray(4)
            writeShortLittleEndian(65535 and value, 0, bArr2)
            // The high half is (value and -65536) shr 16. For a negative value shr spreads the
            // sign bit, but writeShortLittleEndian keeps only 16 bits, so the two bytes written
            // are unaffected.
            writeShortLittleEndian(value and -65536 shr 16, 2, bArr2)
            bArr[offset] = bArr2[0]
            bArr[offset + 1] = bArr2[1]
            bArr[offset + 2] = bArr2[2]
            bArr[offset + 3] = bArr2[3]
        }

        // Masking each byte with 255 stops sign extension, so the result always lies between 0 and
        // 65535. Low 0xFF with high 0x01 gives 0x01FF, which is 511, not a negative number.
        @JvmStatic fun readUnsignedShortLittleEndian(low: Byte, high: Byte): Int {
            return ((high.toInt() and 255) shl 8) or (low.toInt() and 255)
        }

        // Joins two unsigned halves with b0 as the lowest byte, so it reverses
        // writeIntLittleEndian bit for bit. When b3 is 0x80 or above, the Int comes out negative.
        @JvmStatic fun readIntLittleEndian(b0: Byte, b1: Byte, b2: Byte, b3: Byte): Int {
            return readUnsignedShortLittleEndian(b0, b1) or (readUnsignedShortLittleEndian(
                b2, b3
            ) shl 16)
        }

        // Builds a CacheLoader around a configured HttpRequest2 with these settings: no proxy,
        // errors not ignored, existing cookies kept, default encoding UTF-8, a 30 000 ms timeout
        // and a 1 048 576-byte response cap. It also enables cookie processing with an empty jar,
        // allows one retry, accepts gzip and sends a fixed User-Agent.
        @JvmStatic fun createHttpRequest(str: String): CacheLoader {
            val cacheLoader = CacheLoader(3)
            val httpRequest2 = HttpRequest2()
            httpRequest2.proxy = null
            httpRequest2.ignoreErrors = false
            httpRequest2.doNotOverrideExistingCookies = true
            httpRequest2.defaultEncoding = "UTF-8"
            httpRequest2.timeoutMillis = 30000
            httpRequest2.maxResponseSizeBytes = 1048576
            httpRequest2.cookieProcessingEnabled = true
            httpRequest2.cookieJar = ArrayList()
            httpRequest2.retriesAllowedCount = 1
            httpRequest2.addHeader("Accept-Encoding", "gzip")
            httpRequest2.addHeader(
                "User-Agent",
                "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/53.0.2785.143 Safari/537.36"
            )
            val parserSettings = ParserSettings()
            parserSettings.names = arrayOf<String?>(null)
            httpRequest2.httpHelper = SpreadsheetHandler(parserSettings)
            cacheLoader.request = httpRequest2
            val response = HttpResponse()
            response.fallingBack = false
            response.continueAfterRedirect = false
            response.loopCounter = 0
            // The string must not be empty; checkNotEmpty runs before any parsing.
            ApiRequestFactory.checkNotEmpty(str, "Must supply a valid URL")
            var str2: String
            // The URL is first rewritten with CacheLoader.toAsciiUrl. If parsing or that rewrite
            // throws, the original string is used as it is.
            try {
                str2 = CacheLoader.toAsciiUrl(URL(str)).toExternalForm()
            } catch (e: Exception) {
                str2 = str
            }
            // Only this second parse decides validity. A string that is still not a URL fails here
            // with IllegalArgumentException, which carries the original text and the
            // MalformedURLException.
            try {
                httpRequest2.url = URL(str2)
                return cacheLoader
            } catch (e2: MalformedURLException) {
                throw IllegalArgumentException("Malformed URL: $str", e2)
            }
        }

        // Opens the raw resource and copies it over file. The resource stream is closed whatever
        // happens, while copyStreamToFile closes only its output. An unknown resource id makes
        // openRawResource throw Resources.NotFoundException, which propagates.
        @JvmStatic fun copyRawResourceToFile(file: File, resources: Resources, resourceId: Int): Boolean {
            var inputStream: InputStream? = null
            try {
                inputStream = resources.openRawResource(resourceId)
                return copyStreamToFile(inputStream, file)
            } finally {
                closeQuietly(inputStream)
            }
        }

        // Truncates file and rewrites it from the stream in 1 KiB chunks. The input is read to its
        // end but not closed, which stays the caller's job. On IOException it logs under
        // TypefaceCompatUtil and returns false, leaving whatever was written so far.
        @JvmStatic fun copyStreamToFile(inputStream: InputStream, file: File): Boolean {
            // Disk writes are allowed on this thread for the copy only. The finally block restores
            // the saved policy even when the copy fails.
            val threadPolicy =
                StrictMode.allowThreadDiskWrites()
            var fileOutputStream: FileOutputStream? = null
            try {
                val fileOutputStream2 = FileOutputStream(file, false)
                fileOutputStream = fileOutputStream2
                val bArr = ByteArray(1024)
                while (true) {
                    val read = inputStream.read(bArr)
                    if (read == -1) {
                        break
                    }
                    fileOutputStream2.write(bArr, 0, read)
                }
                return true
            } catch (e: IOException) {
                Log.e(
                    "TypefaceCompatUtil",
                    "Error copying resource contents to temp file: " + e.message
                )
                return false
            } finally {
                closeQuietly(fileOutputStream)
                StrictMode.setThreadPolicy(threadPolicy)
            }
        }

        // Creates an empty, uniquely named file in the cache directory. The name joins .font, the
        // process id, the thread id and a counter from 0 to 99, so pid 1234 on thread 5678 first
        // tries .font1234-5678-0. createNewFile succeeds only for a name not yet taken, so the
        // first free name wins, and an IOException on one name moves on to the next. Returns null
        // when there is no cache directory or all 100 names are taken.
        @JvmStatic fun createTempFontFile(context: Context): File? {
            val cacheDir = context.getCacheDir()
            cacheDir ?: return null
            val str = ".font" + android.os.Process.myPid() + "-" + android.os.Process.myTid() + "-"
            for (index in 0..99) {
                val file = File(cacheDir, str + index)
                try {
                    if (file.createNewFile()) {
                        return file
                    }
                } catch (unused: IOException) {
                }
            }
            return null
        }

        // Units up to SECONDS are converted straight to nanoseconds and shifted left, leaving bit
        // 0 clear. Even Int.MAX_VALUE seconds is about 2.1 × 10^18 ns, so it fits a signed Long
        // after the shift. Larger units go through toLongDuration, which checks the range.
        // Example: 3 SECONDS becomes 3 000 000 000 ns and is stored as 6 000 000 000.
        @JvmStatic fun toDuration(value: Int, unit: DurationScale): Long {
            val duration: Long
            if (unit.compareTo(DurationScale.SECONDS) <= 0) {
                duration = CoreFunctions.convertUnit(value.toLong(), unit, DurationScale.NANOSECONDS) shl 1
            } else {
                duration = toLongDuration(value.toLong(), unit)
            }
            return duration
        }

        // Gathers the layout parameters for this view's text. Below API 28 they are assembled by
        // hand: the view's break strategy, its hyphenation frequency and a direction heuristic are
        // bundled with its paint into TextParams.
        @JvmStatic fun getTextDirectionHeuristicCompat(view: TextView): TextParams {
            val sdkInt = Build.VERSION.SDK_INT
            // From API 28 the parameters come from Api28Impl.getTextMetricsParams(view). The paint
            // copy and heuristic below apply only to older levels.
            if (sdkInt >= 28) {
                return TextParams(Api28Impl.getTextMetricsParams(view))
            }
            val textPaint = TextPaint(view.getPaint())
            val breakStrategy = Api23Impl.getBreakStrategy(view)
            val hyphenationFrequency = Api23Impl.getHyphenationFrequency(view)
            val heuristic: TextDirectionHeuristic
            // Password fields always lay out left to right, whatever the view's text direction
            // setting says.
            if (view.getTransformationMethod() is PasswordTransformationMethod) {
                heuristic = TextDirectionHeuristics.LTR
            } else if (sdkInt >= 28 && (view.getInputType() and 15) == 3) {
                val directionality = Character.getDirectionality(
                    Api28Impl.getDigitStrings(Api24Impl.getInstance(Api17Impl.getTextLocale(view)))[0]
                        .codePointAt(0)
                ).toInt()
                heuristic = if (directionality != 1 && directionality != 2) TextDirectionHeuristics.LTR
                else TextDirectionHeuristics.RTL
            } else {
                // rtl matters only in the fallback branch of the when below.
                val rtl = Api17Impl.getLayoutDirection(view) == 1
                // Values 2–7 pick a fixed heuristic. Any other value falls back to first-strong,
                // using RTL only when Api17Impl.getLayoutDirection(view) is 1.
                heuristic = when (Api17Impl.getTextDirection(view)) {
                    2 -> TextDirectionHeuristics.ANYRTL_LTR
                    3 -> TextDirectionHeuristics.LTR
                    4 -> TextDirectionHeuristics.RTL
                    5 -> TextDirectionHeuristics.LOCALE
                    6 -> TextDirectionHeuristics.FIRSTSTRONG_LTR
                    7 -> TextDirectionHeuristics.FIRSTSTRONG_RTL
                    else -> if (rtl) TextDirectionHeuristics.FIRSTSTRONG_RTL else TextDirectionHeuristics.FIRSTSTRONG_LTR
                }
            }
            return TextParams(textPaint, heuristic, breakStrategy, hyphenationFrequency)
        }

        @JvmStatic fun setJobNetworkRequest(builder: JobInfo.Builder, networkRequest: NetworkRequest?) {
            JobRequests.setRequiredNetwork(builder, networkRequest)
        }

        // Sets the bottom padding to padding minus the bottom (or descent) metric and keeps the
        // other three paddings. Example: padding 20 with a metric of 5 sets bottom padding to 15.
        // A padding of 4 leaves the view unchanged, because nothing happens unless padding exceeds
        // the metric. A negative padding fails in ArgChecks.requireNonNegative.
        @JvmStatic fun applyFontPaddingBottom(textView: TextView, padding: Int) {
            ArgChecks.requireNonNegative(padding)
            val fontMetricsInt = textView.getPaint().getFontMetricsInt()
            // Api16Impl.getIncludeFontPadding(textView) selects between the bottom and descent
            // metrics. Both lie below the baseline, so they are positive.
            val bottom = if (Api16Impl.getIncludeFontPadding(textView)) fontMetricsInt.bottom else fontMetricsInt.descent
            if (padding > Math.abs(bottom)) {
                textView.setPadding(
                    textView.getPaddingLeft(),
                    textView.getPaddingTop(),
                    textView.getPaddingRight(),
                    padding - bottom
                )
            }
        }

        // Encodes a duration as a Long tagged in its low bit. When value lies within plus or minus
        // the bound below, expressed in unit, it is stored as nanoseconds shifted left with bit 0
        // clear. Example: 2 MINUTES is 120 000 000 000 ns and is stored as 240 000 000 000.
        @JvmStatic fun toLongDuration(value: Long, unit: DurationScale): Long {
            val nanoseconds = DurationScale.NANOSECONDS
            // Converting the nanosecond bound into unit gives the largest magnitude that this unit
            // may have and still be stored as nanoseconds.
            val limit = CoreFunctions.convertUnit(4611686018426999999L, nanoseconds, unit)
            val lowerBound = -limit
            val span = LongSpan(lowerBound, limit)
            // span.last equals limit, so the test is simply lowerBound ≤ value ≤ limit.
            if (lowerBound <= value && value <= span.last) {
                return CoreFunctions.convertUnit(value, unit, nanoseconds) shl 1
            }
            val milliseconds = DurationScale.MILLISECONDS
            // Out of nanosecond range: stored as clamped milliseconds, tagged with the low bit
            val millis =
                android.support.v4.media.session.SharedHelpers.h(
                    milliseconds.timeUnit.convert(value, unit.timeUnit),
                    -4611686018427387903L,
                    4611686018427387903L
                )
            // Setting bit 0 marks a millisecond value. A result of 1000 from the call above is
            // stored as 2001.
            return (millis shl 1) + 1L
        }

        // Configuration.getLocales needs API 24. The first locale in the list is the one returned.
        @JvmStatic fun getLocaleCompat(configuration: Configuration): Locale {
            val locale: Locale = configuration.getLocales().get(0)
            return locale
        }

        // Sets the top padding to padding plus the top (or ascent) metric. That metric is
        // negative, so the first baseline ends up padding pixels below the view's top. Example:
        // padding 30 with top −22 gives top padding 8. Nothing changes unless padding exceeds the
        // metric's size, and a negative padding fails the check.
        @JvmStatic fun applyFontPaddingTop(textView: TextView, padding: Int) {
            ArgChecks.requireNonNegative(padding)
            // From API 28 the work is handed to Api28Impl.setFirstBaselineToTopHeight, and the
            // metric arithmetic below is skipped.
            if (Build.VERSION.SDK_INT >= 28) {
                Api28Impl.setFirstBaselineToTopHeight(textView, padding)
                return
            }
            val fontMetricsInt = textView.getPaint().getFontMetricsInt()
            val top = if (Api16Impl.getIncludeFontPadding(textView)) fontMetricsInt.top else fontMetricsInt.ascent
            if (padding > Math.abs(top)) {
                textView.setPadding(
                    textView.getPaddingLeft(),
                    padding + top,
                    textView.getPaddingRight(),
                    textView.getPaddingBottom()
                )
            }
        }

        @JvmStatic fun wrapActionModeCallback(callback: ActionMode.Callback?, view: TextView): ActionMode.Callback? {
            val sdkInt = Build.VERSION.SDK_INT
            // Wrapping applies only on API 26 and 27. A callback that is already an OreoCallback is
            // not wrapped again, and null passes through unchanged.
            if (sdkInt >= 26 && sdkInt <= 27 && callback !is OreoCallback && callback != null) {
                return OreoCallback(callback, view)
            }
            return callback
        }

        // Lower-cases the input with the default locale. Each character with an entry in
        // transliterationMap is replaced by that entry, and every other character is copied
        // unchanged. The result can differ in length from the input. Null in gives null out.
        @JvmStatic fun transliterate(str: String?): String? {
            str ?: return null
            val lowerCase = str.lowercase(Locale.getDefault())
            // The map is filled only here, on the first call; after that transliterationMap is
            // non-null and this block is skipped.
            if (transliterationMap == null) {
                val hashMap =
                    HashMap<String, String>(520)
                transliterationMap = hashMap
                hashMap.put("\u023c", "c")
                hashMap.put("\u1d87", "n")
                hashMap.put("\u0256", "d")
                hashMap.put("\u1eff", "y")
                hashMap.put("\u1d13", "o")
                hashMap.put("\u00f8", "o")
                hashMap.put("\u1e01", "a")
                hashMap.put("\u02af", "h")
                hashMap.put("\u0177", "y")
                hashMap.put("\u029e", "k")
                hashMap.put("\u1eeb", "u")
                hashMap.put("\ua733", "aa")
                hashMap.put("\u0133", "ij")
                hashMap.put("\u1e3d", "l")
                hashMap.put("\u026a", "i")
                hashMap.put("\u1e07", "b")
                hashMap.put("\u0280", "r")
                hashMap.put("\u011b", "e")
                hashMap.put("\ufb03", "ffi")
                hashMap.put("\u01a1", "o")
                hashMap.put("\u2c79", "r")
                hashMap.put("\u1ed3", "o")
                hashMap.put("\u01d0", "i")
                hashMap.put("\ua755", "p")
                hashMap.put("\u00fd", "y")
                hashMap.put("\u1e1d", "e")
                hashMap.put("\u2092", "o")
                hashMap.put("\u2c65", "a")
                hashMap.put("\u0299", "b")
                hashMap.put("\u1e1b", "e")
                hashMap.put("\u0188", "c")
                hashMap.put("\u0266", "h")
                hashMap.put("\u1d6c", "b")
                hashMap.put("\u1e63", "s")
                hashMap.put("\u0111", "d")
                hashMap.put("\u1ed7", "o")
                hashMap.put("\u025f", "j")
                hashMap.put("\u1e9a", "a")
                hashMap.put("\u024f", "y")
                hashMap.put("\u043b", "l")
                hashMap.put("\u028c", "v")
                hashMap.put("\ua753", "p")
                hashMap.put("\ufb01", "fi")
                hashMap.put("\u1d84", "k")
                hashMap.put("\u1e0f", "d")
                hashMap.put("\u1d0c", "l")
                hashMap.put("\u0117", "e")
                hashMap.put("\u0451", "yo")
                hashMap.put("\u1d0b", "k")
                hashMap.put("\u010b", "c")
                hashMap.put("\u0281", "r")
                hashMap.put("\u0195", "hv")
                hashMap.put("\u0180", "b")
                hashMap.put("\u1e4d", "o")
                hashMap.put("\u0223", "ou")
                hashMap.put("\u01f0", "j")
                hashMap.put("\u1d83", "g")
                hashMap.put("\u1e4b", "n")
                hashMap.put("\u0249", "j")
                hashMap.put("\u01e7", "g")
                hashMap.put("\u01f3", "dz")
                hashMap.put("\u017a", "z")
                hashMap.put("\ua737", "au")
                hashMap.put("\u01d6", "u")
                hashMap.put("\u1d79", "g")
                hashMap.put("\u022f", "o")
                hashMap.put("\u0250", "a")
                hashMap.put("\u0105", "a")
                hashMap.put("\u00f5", "o")
                hashMap.put("\u027b", "r")
                hashMap.put("\ua74d", "o")
                hashMap.put("\u01df", "a")
                hashMap.put("\u0234", "l")
                hashMap.put("\u0282", "s")
                hashMap.put("\ufb02", "fl")
                hashMap.put("\u0209", "i")
                hashMap.put("\u2c7b", "e")
                hashMap.put("\u1e49", "n")
                hashMap.put("\u00ef", "i")
                hashMap.put("\u00f1", "n")
                hashMap.put("\u1d09", "i")
                hashMap.put("\u0287", "t")
                hashMap.put("\u1e93", "z")
                hashMap.put("\u1ef7", "y")
                hashMap.put("\u0233", "y")
                hashMap.put("\u1e69", "s")
                hashMap.put("\u027d", "r")
                hashMap.put("\u011d", "g")
                hashMap.put("\u0432", "v")
                hashMap.put("\u1d1d", "u")
                hashMap.put("\u1e33", "k")
                hashMap.put("\ua76b", "et")
                hashMap.put("\u012b", "i")
                hashMap.put("\u0165", "t")
                hashMap.put("\ua73f", "c")
                hashMap.put("\u029f", "l")
                hashMap.put("\ua739", "av")
                hashMap.put("\u00fb", "u")
                hashMap.put("\u00e6", "ae")
                hashMap.put("\u0438", "i")
                hashMap.put("\u0103", "a")
                hashMap.put("\u01d8", "u")
                hashMap.put("\ua785", "s")
                hashMap.put("\u1d63", "r")
                hashMap.put("\u1d00", "a")
                hashMap.put("\u0183", "b")
                hashMap.put("\u1e29", "h")
                hashMap.put("\u1e67", "s")
                hashMap.put("\u2091", "e")
                hashMap.put("\u029c", "h")
                hashMap.put("\u1e8b", "x")
                hashMap.put("\ua745", "k")
                hashMap.put("\u1e0b", "d")
                hashMap.put("\u01a3", "oi")
                hashMap.put("\ua751", "p")
                hashMap.put("\u0127", "h")
                hashMap.put("\u2c74", "v")
                hashMap.put("\u1e87", "w")
                hashMap.put("\u01f9", "n")
                hashMap.put("\u026f", "m")
                hashMap.put("\u0261", "g")
                hashMap.put("\u0274", "n")
                hashMap.put("\u1d18", "p")
                hashMap.put("\u1d65", "v")
                hashMap.put("\u016b", "u")
                hashMap.put("\u1e03", "b")
                hashMap.put("\u1e57", "p")
                hashMap.put("\u044c", "")
                hashMap.put("\u00e5", "a")
                hashMap.put("\u0255", "c")
                hashMap.put("\u1ecd", "o")
                hashMap.put("\u1eaf", "a")
                hashMap.put("\u0192", "f")
                hashMap.put("\u01e3", "ae")
                hashMap.put("\ua761", "vy")
                hashMap.put("\ufb00", "ff")
                hashMap.put("\u1d89", "r")
                hashMap.put("\u00f4", "o")
                hashMap.put("\u01ff", "o")
                hashMap.put("\u1e73", "u")
                hashMap.put("\u0225", "z")
                hashMap.put("\u1e1f", "f")
                hashMap.put("\u1e13", "d")
                hashMap.put("\u0207", "e")
                hashMap.put("\u0215", "u")
                hashMap.put("\u043f", "p")
                hashMap.put("\u0235", "n")
                hashMap.put("\u02a0", "q")
                hashMap.put("\u1ea5", "a")
                hashMap.put("\u01e9", "k")
                hashMap.put("\u0129", "i")
                hashMap.put("\u1e75", "u")
                hashMap.put("\u0167", "t")
                hashMap.put("\u027e", "r")
                hashMap.put("\u0199", "k")
                hashMap.put("\u1e6b", "t")
                hashMap.put("\ua757", "q")
                hashMap.put("\u1ead", "a")
                hashMap.put("\u043d", "n")
                hashMap.put("\u0284", "j")
                hashMap.put("\u019a", "l")
                hashMap.put("\u1d82", "f")
                hashMap.put("\u0434", "d")
                hashMap.put("\u1d74", "s")
                hashMap.put("\ua783", "r")
                hashMap.put("\u1d8c", "v")
                hashMap.put("\u0275", "o")
                hashMap.put("\u1e09", "c")
                hashMap.put("\u1d64", "u")
                hashMap.put("\u1e91", "z")
                hashMap.put("\u1e79", "u")
                hashMap.put("\u0148", "n")
                hashMap.put("\u028d", "w")
                hashMap.put("\u1ea7", "a")
                hashMap.put("\u01c9", "lj")
                hashMap.put("\u0253", "b")
                hashMap.put("\u027c", "r")
                hashMap.put("\u00f2", "o")
                hashMap.put("\u1e98", "w")
                hashMap.put("\u0257", "d")
                hashMap.put("\ua73d", "ay")
                hashMap.put("\u01b0", "u")
                hashMap.put("\u1d80", "b")
                hashMap.put("\u01dc", "u")
                hashMap.put("\u1eb9", "e")
                hashMap.put("\u01e1", "a")
                hashMap.put("\u0265", "h")
                hashMap.put("\u1e4f", "o")
                hashMap.put("\u01d4", "u")
                hashMap.put("\u028e", "y")
                hashMap.put("\u0231", "o")
                hashMap.put("\u1ec7", "e")
                hashMap.put("\u1ebf", "e")
                hashMap.put("\u012d", "i")
                hashMap.put("\u2c78", "e")
                hashMap.put("\u1e6f", "t")
                hashMap.put("\u1d91", "d")
                hashMap.put("\u1e27", "h")
                hashMap.put("\u1e65", "s")
                hashMap.put("\u00eb", "e")
                hashMap.put("\u1d0d", "m")
                hashMap.put("\u00f6", "o")
                hashMap.put("\u00e9", "e")
                hashMap.put("\u0131", "i")
                hashMap.put("\u010f", "d")
                hashMap.put("\u1d6f", "m")
                hashMap.put("\u1ef5", "y")
                hashMap.put("\u044f", "ya")
                hashMap.put("\u0175", "w")
                hashMap.put("\u1ec1", "e")
                hashMap.put("\u1ee9", "u")
                hashMap.put("\u01b6", "z")
                hashMap.put("\u0135", "j")
                hashMap.put("\u1e0d", "d")
                hashMap.put("\u016d", "u")
                hashMap.put("\u029d", "j")
                hashMap.put("\u0436", "zh")
                hashMap.put("\u00ea", "e")
                hashMap.put("\u01da", "u")
                hashMap.put("\u0121", "g")
                hashMap.put("\u1e59", "r")
                hashMap.put("\u019e", "n")
                hashMap.put("\u044a", "")
                hashMap.put("\u1e17", "e")
                hashMap.put("\u1e9d", "s")
                hashMap.put("\u1d81", "d")
                hashMap.put("\u0137", "k")
                hashMap.put("\u1d02", "ae")
                hashMap.put("\u0258", "e")
                hashMap.put("\u1ee3", "o")
                hashMap.put("\u1e3f", "m")
                hashMap.put("\ua730", "f")
                hashMap.put("\u0430", "a")
                hashMap.put("\u1eb5", "a")
                hashMap.put("\ua74f", "oo")
                hashMap.put("\u1d86", "m")
                hashMap.put("\u1d7d", "p")
                hashMap.put("\u0446", "ts")
                hashMap.put("\u1eef", "u")
                hashMap.put("\u2c6a", "k")
                hashMap.put("\u1e25", "h")
                hashMap.put("\u0163", "t")
                hashMap.put("\u1d71", "p")
                hashMap.put("\u1e41", "m")
                hashMap.put("\u00e1", "a")
                hashMap.put("\u1d0e", "n")
                hashMap.put("\ua75f", "v")
                hashMap.put("\u00e8", "e")
                hashMap.put("\u1d8e", "z")
                hashMap.put("\ua77a", "d")
                hashMap.put("\u1d88", "p")
                hashMap.put("\u043c", "m")
                hashMap.put("\u026b", "l")
                hashMap.put("\u1d22", "z")
                hashMap.put("\u0271", "m")
                hashMap.put("\u1e5d", "r")
                hashMap.put("\u1e7d", "v")
                hashMap.put("\u0169", "u")
                hashMap.put("\u00df", "ss")
                hashMap.put("\u0442", "t")
                hashMap.put("\u0125", "h")
                hashMap.put("\u1d75", "t")
                hashMap.put("\u0290", "z")
                hashMap.put("\u1e5f", "r")
                hashMap.put("\u0272", "n")
                hashMap.put("\u00e0", "a")
                hashMap.put("\u1e99", "y")
                hashMap.put("\u1ef3", "y")
                hashMap.put("\u1d14", "oe")
                hashMap.put("\u044b", "i")
                hashMap.put("\u2093", "x")
                hashMap.put("\u0217", "u")
                hashMap.put("\u2c7c", "j")
                hashMap.put("\u1eab", "a")
                hashMap.put("\u0291", "z")
                hashMap.put("\u1e9b", "s")
                hashMap.put("\u1e2d", "i")
                hashMap.put("\ua735", "ao")
                hashMap.put("\u0240", "z")
                hashMap.put("\u00ff", "y")
                hashMap.put("\u01dd", "e")
                hashMap.put("\u01ed", "o")
                hashMap.put("\u1d05", "d")
                hashMap.put("\u1d85", "l")
                hashMap.put("\u00f9", "u")
                hashMap.put("\u1ea1", "a")
                hashMap.put("\u1e05", "b")
                hashMap.put("\u1ee5", "u")
                hashMap.put("\u043a", "k")
                hashMap.put("\u1eb1", "a")
                hashMap.put("\u1d1b", "t")
                hashMap.put("\u01b4", "y")
                hashMap.put("\u2c66", "t")
                hashMap.put("\u0437", "z")
                hashMap.put("\u2c61", "l")
                hashMap.put("\u0237", "j")
                hashMap.put("\u1d76", "z")
                hashMap.put("\u1e2b", "h")
                hashMap.put("\u2c73", "w")
                hashMap.put("\u1e35", "k")
                hashMap.put("\u1edd", "o")
                hashMap.put("\u00ee", "i")
                hashMap.put("\u0123", "g")
                hashMap.put("\u0205", "e")
                hashMap.put("\u0227", "a")
                hashMap.put("\u1eb3", "a")
                hashMap.put("\u0449", "sch")
                hashMap.put("\u024b", "q")
                hashMap.put("\u1e6d", "t")
                hashMap.put("\ua778", "um")
                hashMap.put("\u1d04", "c")
                hashMap.put("\u1e8d", "x")
                hashMap.put("\u1ee7", "u")
                hashMap.put("\u1ec9", "i")
                hashMap.put("\u1d1a", "r")
                hashMap.put("\u015b", "s")
                hashMap.put("\ua74b", "o")
                hashMap.put("\u1ef9", "y")
                hashMap.put("\u1e61", "s")
                hashMap.put("\u01cc", "nj")
                hashMap.put("\u0201", "a")
                hashMap.put("\u1e97", "t")
                hashMap.put("\u013a", "l")
                hashMap.put("\u017e", "z")
                hashMap.put("\u1d7a", "th")
                hashMap.put("\u018c", "d")
                hashMap.put("\u0219", "s")
                hashMap.put("\u0161", "s")
                hashMap.put("\u1d99", "u")
                hashMap.put("\u1ebd", "e")
                hashMap.put("\u1e9c", "s")
                hashMap.put("\u0247", "e")
                hashMap.put("\u1e77", "u")
                hashMap.put("\u1ed1", "o")
                hashMap.put("\u023f", "s")
                hashMap.put("\u1d20", "v")
                hashMap.put("\ua76d", "is")
                hashMap.put("\u1d0f", "o")
                hashMap.put("\u025b", "e")
                hashMap.put("\u01fb", "a")
                hashMap.put("\ufb04", "ffl")
                hashMap.put("\u2c7a", "o")
                hashMap.put("\u020b", "i")
                hashMap.put("\u1d6b", "ue")
                hashMap.put("\u0221", "d")
                hashMap.put("\u2c6c", "z")
                hashMap.put("\u1e81", "w")
                hashMap.put("\u1d8f", "a")
                hashMap.put("\ua787", "t")
                hashMap.put("\u011f", "g")
                hashMap.put("\u0273", "n")
                hashMap.put("\u029b", "g")
                hashMap.put("\u1d1c", "u")
                hashMap.put("\u0444", "f")
                hashMap.put("\u1ea9", "a")
                hashMap.put("\u1e45", "n")
                hashMap.put("\u0268", "i")
                hashMap.put("\u1d19", "r")
                hashMap.put("\u01ce", "a")
                hashMap.put("\u017f", "s")
                hashMap.put("\u0443", "u")
                hashMap.put("\u022b", "o")
                hashMap.put("\u027f", "r")
                hashMap.put("\u01ad", "t")
                hashMap.put("\u1e2f", "i")
                hashMap.put("\u01fd", "ae")
                hashMap.put("\u2c71", "v")
                hashMap.put("\u0276", "oe")
                hashMap.put("\u1e43", "m")
                hashMap.put("\u017c", "z")
                hashMap.put("\u0115", "e")
                hashMap.put("\ua73b", "av")
                hashMap.put("\u1edf", "o")
                hashMap.put("\u1ec5", "e")
                hashMap.put("\u026c", "l")
                hashMap.put("\u1ecb", "i")
                hashMap.put("\u1d6d", "d")
                hashMap.put("\ufb06", "st")
                hashMap.put("\u1e37", "l")
                hashMap.put("\u0155", "r")
                hashMap.put("\u1d15", "ou")
                hashMap.put("\u0288", "t")
                hashMap.put("\u0101", "a")
                hashMap.put("\u044d", "e")
                hashMap.put("\u1e19", "e")
                hashMap.put("\u1d11", "o")
                hashMap.put("\u00e7", "c")
                hashMap.put("\u1d8a", "s")
                hashMap.put("\u1eb7", "a")
                hashMap.put("\u0173", "u")
                hashMap.put("\u1ea3", "a")
                hashMap.put("\u01e5", "g")
                hashMap.put("\u0440", "r")
                hashMap.put("\ua741", "k")
                hashMap.put("\u1e95", "z")
                hashMap.put("\u015d", "s")
                hashMap.put("\u1e15", "e")
                hashMap.put("\u0260", "g")
                hashMap.put("\ua749", "l")
                hashMap.put("\ua77c", "f")
                hashMap.put("\u1d8d", "x")
                hashMap.put("\u0445", "h")
                hashMap.put("\u01d2", "o")
                hashMap.put("\u0119", "e")
                hashMap.put("\u1ed5", "o")
                hashMap.put("\u01ab", "t")
                hashMap.put("\u01eb", "o")
                hashMap.put("i\u0307", "i")
                hashMap.put("\u1e47", "n")
                hashMap.put("\u0107", "c")
                hashMap.put("\u1d77", "g")
                hashMap.put("\u1e85", "w")
                hashMap.put("\u1e11", "d")
                hashMap.put("\u1e39", "l")
                hashMap.put("\u0447", "ch")
                hashMap.put("\u0153", "oe")
                hashMap.put("\u1d73", "r")
                hashMap.put("\u013c", "l")
                hashMap.put("\u0211", "r")
                hashMap.put("\u022d", "o")
                hashMap.put("\u1d70", "n")
                hashMap.put("\u1d01", "ae")
                hashMap.put("\u0140", "l")
                hashMap.put("\u00e4", "a")
                hashMap.put("\u01a5", "p")
                hashMap.put("\u1ecf", "o")
                hashMap.put("\u012f", "i")
                hashMap.put("\u0213", "r")
                hashMap.put("\u01c6", "dz")
                hashMap.put("\u1e21", "g")
                hashMap.put("\u1e7b", "u")
                hashMap.put("\u014d", "o")
                hashMap.put("\u013e", "l")
                hashMap.put("\u1e83", "w")
                hashMap.put("\u021b", "t")
                hashMap.put("\u0144", "n")
                hashMap.put("\u024d", "r")
                hashMap.put("\u0203", "a")
                hashMap.put("\u00fc", "u")
                hashMap.put("\ua781", "l")
                hashMap.put("\u1d10", "o")
                hashMap.put("\u1edb", "o")
                hashMap.put("\u1d03", "b")
                hashMap.put("\u0279", "r")
                hashMap.put("\u1d72", "r")
                hashMap.put("\u028f", "y")
                hashMap.put("\u1d6e", "f")
                hashMap.put("\u2c68", "h")
                hashMap.put("\u014f", "o")
                hashMap.put("\u00fa", "u")
                hashMap.put("\u1e5b", "r")
                hashMap.put("\u02ae", "h")
                hashMap.put("\u00f3", "o")
                hashMap.put("\u016f", "u")
                hashMap.put("\u1ee1", "o")
                hashMap.put("\u1e55", "p")
                hashMap.put("\u1d96", "i")
                hashMap.put("\u1ef1", "u")
                hashMap.put("\u00e3", "a")
                hashMap.put("\u1d62", "i")
                hashMap.put("\u1e71", "t")
                hashMap.put("\u1ec3", "e")
                hashMap.put("\u1eed", "u")
                hashMap.put("\u00ed", "i")
                hashMap.put("\u0254", "o")
                hashMap.put("\u0441", "s")
                hashMap.put("\u0439", "i")
                hashMap.put("\u027a", "r")
                hashMap.put("\u0262", "g")
                hashMap.put("\u0159", "r")
                hashMap.put("\u1e96", "h")
                hashMap.put("\u0171", "u")
                hashMap.put("\u020d", "o")
                hashMap.put("\u0448", "sh")
                hashMap.put("\u1e3b", "l")
                hashMap.put("\u1e23", "h")
                hashMap.put("\u0236", "t")
                hashMap.put("\u0146", "n")
                hashMap.put("\u1d92", "e")
                hashMap.put("\u00ec", "i")
                hashMap.put("\u1e89", "w")
                hashMap.put("\u0431", "b")
                hashMap.put("\u0113", "e")
                hashMap.put("\u1d07", "e")
                hashMap.put("\u0142", "l")
                hashMap.put("\u1ed9", "o")
                hashMap.put("\u026d", "l")
                hashMap.put("\u1e8f", "y")
                hashMap.put("\u1d0a", "j")
                hashMap.put("\u1e31", "k")
                hashMap.put("\u1e7f", "v")
                hashMap.put("\u0229", "e")
                hashMap.put("\u00e2", "a")
                hashMap.put("\u015f", "s")
                hashMap.put("\u0157", "r")
                hashMap.put("\u028b", "v")
                hashMap.put("\u2090", "a")
                hashMap.put("\u2184", "c")
                hashMap.put("\u1d93", "e")
                hashMap.put("\u0270", "m")
                hashMap.put("\u0435", "e")
                hashMap.put("\u1d21", "w")
                hashMap.put("\u020f", "o")
                hashMap.put("\u010d", "c")
                hashMap.put("\u01f5", "g")
                hashMap.put("\u0109", "c")
                hashMap.put("\u044e", "yu")
                hashMap.put("\u1d97", "o")
                hashMap.put("\ua743", "k")
                hashMap.put("\ua759", "q")
                hashMap.put("\u0433", "g")
                hashMap.put("\u1e51", "o")
                hashMap.put("\ua731", "s")
                hashMap.put("\u1e53", "o")
                hashMap.put("\u021f", "h")
                hashMap.put("\u0151", "o")
                hashMap.put("\ua729", "tz")
                hashMap.put("\u1ebb", "e")
                hashMap.put("\u043e", "o")
            }
            val sb = StringBuilder(lowerCase.length)
            var index = 0
            // Walks the string by UTF-16 char index. A character with no entry, such as a digit or
            // a space, is appended as it was.
            while (index < lowerCase.length) {
                val substring = lowerCase.substring(index, index + 1)
                val hashMap2 = transliterationMap
                val str2 = hashMap2?.get(substring)
                if (str2 == null) {
                    sb.append(substring)
                } else {
                    sb.append(str2)
                }
                index += 1
            }
            return sb.toString()
        }

        // Null until the first transliterate call fills it; it is never cleared afterwards.
        @JvmField
        var transliterationMap: HashMap<String, String>? = null

        // Returns the continuation's intercepted form when it is an InterceptableResumable that
        // offers one, and the continuation itself otherwise, so the result is never null.
        @JvmStatic fun intercepted(continuation: Resumable): Resumable {
            var result = continuation
            val interceptable: InterceptableResumable?
            if (continuation is InterceptableResumable) {
                interceptable = continuation
            } else {
                interceptable = null
            }
            if (interceptable != null) {
                val interceptedContinuation = interceptable.intercepted()
                if (interceptedContinuation != null) {
                    result = interceptedContinuation
                }
            }
            return result
        }

        // Values that callers read without using them further.
        @JvmField val DEFAULT_FLAG: Int = 0
        @JvmField val blueColorIndex: Int = 0
        @JvmField val colorBlueLight: Int = PdfShareUtils.blueColor
        @JvmField val mode: Int = 0
        @JvmField val requestCode: Int = 0

        // The menu's simple mode, read again once cleared.
        @JvmField var cachedSimpleMode: Boolean? = null

        @JvmStatic fun showMessage(context: Context?, message: String?) = PdfShareUtils.showMessage(context, message)

        /** Shows the lines of a log or a list of messages, one a line. */
        @JvmStatic fun showMemoDialog(activity: Activity, lines: List<*>?) {
            showMemoDialogWithTitle(activity, lines, null, null)
        }

        /** OK hands null to the callback, when there is one. */
        @JvmStatic fun showMemoDialogWithTitle(activity: Activity, lines: List<*>?, title: String?,
                                               callback: app.adapter.ValueCallback?) {
            // A null list shows an empty message. TextUtils.join turns each item into text and
            // separates the items with Constants.LINE_BREAK.
            val builder = AlertDialog.Builder(activity)
                .setMessage(TextUtils.join(Constants.LINE_BREAK, lines ?: ArrayList<Any>()))
                .setPositiveButton(android.R.string.ok) { _, _ -> callback?.onValue(null) }
            // Without a title the dialog shows only the message and the OK button.
            if (title != null) {
                builder.setTitle(title)
            }
            builder.show()
        }

        @JvmStatic fun repeat(times: Int, s: String?): String = PdfShareUtils.repeat(times, s)
        @JvmStatic fun capitalize(text: String?): String = PdfShareUtils.capitalize(text)
        @JvmStatic fun formatCurrency(value: Double): String = PdfShareUtils.formatCurrency(value)
        // Gives the same result as formatCurrency; both call PdfShareUtils.formatCurrency.
        @JvmStatic fun formatMoney(value: Double): String = PdfShareUtils.formatCurrency(value)
        @JvmStatic fun parseLongList(s: String?): ArrayList<Long> = PdfShareUtils.parseLongList(s)
        @JvmStatic fun parseIntSafe(s: String?): Int = PdfShareUtils.parseInt(s)
        @JvmStatic fun getVersionName(): String = PdfShareUtils.getAppVersionName()
        @JvmStatic fun getFeedLines(): Int = PdfShareUtils.getFeedLines()
        // A null name is sanitized as the empty string.
        @JvmStatic fun toFileName(name: String?): String = PdfShareUtils.sanitizeFileName(name ?: "")

        /** The text that searches compare: lower case, with accents replaced. */
        @JvmStatic fun toSearchForm(text: String): String = transliterate(text) ?: ""
        // Trims first, so leading and trailing spaces do not affect a match. The elvis branch is
        // never taken, since transliterate returns null only for null input.
        @JvmStatic fun normalizeSearch(text: String): String = transliterate(text.trim()) ?: ""

        // Keeps at most the first 127 characters, so a 200-character label comes back as its first
        // 127.
        @JvmStatic fun truncateTo127(label: String): String = if (label.length <= 127) label else label.substring(0, 127)
        // Trace.isEnabled exists from API 29. On older levels the check short-circuits to false
        // without calling it.
        @JvmStatic fun isTraceEnabled(): Boolean = Build.VERSION.SDK_INT >= 29 && Trace.isEnabled()
        // Whitespace alone counts as blank, so "  " gives false, as does null.
        @JvmStatic fun isNotBlank(text: String?): Boolean = text != null && text.trim().isNotEmpty()

        @Throws(ProcessingException::class)
        @JvmStatic fun isReadable(path: String): Boolean {
            val file = File(path)
            if (!file.exists() || !file.canRead()) {
                throw ProcessingException("file does not exist or cannot be read: $path")
            }
            return true
        }

        // Gives the calling thread a Looper when it has none. Looper.prepare throws if the thread
        // already has one, hence the check, and a second call does nothing.
        @JvmStatic fun ensureInitialized() {
            if (Looper.myLooper() == null) {
                Looper.prepare()
            }
        }

        // Preferences
        @JvmStatic fun putString(key: String, value: String?) = PdfShareUtils.putString(key, value)
        @JvmStatic fun getString(key: String, defaultValue: String?): String? = PdfShareUtils.getPreferenceWithDefault(key, defaultValue)
        @JvmStatic fun getPref(context: Context, key: String): String = PdfShareUtils.getPreferenceIn(context, key)
        // The default comes before the key here, and in savePrefIntDefault the value comes before
        // the key.
        @JvmStatic fun getPrefInt(defaultValue: Int, key: String): Int = PdfShareUtils.getPreferenceInt(defaultValue, key)
        @JvmStatic fun savePrefIntDefault(value: Int, key: String) = PdfShareUtils.putIntPref(value, key)

        // The current user and configuration
        @JvmStatic fun getSyncInfoFor(context: Context?): CompanyProfile = CompanyProfile.current()
        // Returns the current CompanyProfile's userId, whatever context is passed.
        @JvmStatic fun getLastTransmitId(context: Context?): Long = CompanyProfile.current().userId
        @JvmStatic fun storeUser(user: CompanyProfile) = PdfShareUtils.setCurrentUser(user)
        @JvmStatic fun storeSalespersonId(id: Long) = PdfShareUtils.setCurrentClienteId(id)

        // Orders
        @JvmStatic fun getItemLabel(order: SalesOrder): String = "N° " + order.orderNumber
        @JvmStatic fun getPcLabel(order: SalesOrder): String = "PC " + order.webOrderId
        @JvmStatic fun openPedidoOrLimit(activity: Activity): Intent? = PdfShareUtils.openPedidoOrLimit(activity)
        // Makes the same call as openPedidoOrLimit.
        @JvmStatic fun checkPedidoLimit(activity: Activity): Intent? = PdfShareUtils.openPedidoOrLimit(activity)

        /** The titles of an order: its total split over the days of the payment terms. */
        @JvmStatic fun buildInstallments(order: SalesOrder, terms: PaymentTerms?, total: Double): Array<PaymentTitle> =
            schedule(order.orderDate?.value, terms, total) { value, due, i, count ->
                buildInstallment(order, value, value, due, i, count, PaymentTitle.statusFor(value))
            }

        // The document counterpart of the order overload: the base date is the document's date.
        // Each amount is passed as both value and balance, so a new title starts fully open, with
        // its status from PaymentTitle.statusFor.
        @JvmStatic fun buildInstallments(doc: SalesDocument, terms: PaymentTerms?, total: Double): Array<PaymentTitle> =
            schedule(doc.date?.value, terms, total) { value, due, i, count ->
                buildInstallment(doc, value, value, due, i, count, PaymentTitle.statusFor(value))
            }

        // Turns the terms into a list of day counts, splits total into that many installments and
        // gives each one a due date counted from base. Tokens are split on
        // Constants.LIST_SEPARATOR.
        private fun schedule(base: Any?, terms: PaymentTerms?, total: Double,
                             build: (Double, DateValue, Int, Int) -> PaymentTitle): Array<PaymentTitle> {
            val days = ArrayList<Int>()
            if (terms != null) {
                // Each token keeps only its digits, so " 30d" gives 30, and a token with no digit
                // is skipped.
                for (token in terms.daysSpec.split(Constants.LIST_SEPARATOR)) {
                    val day = token.replace(Regex("[^0-9]"), "").toIntOrNull()
                    if (day != null) days.add(day)
                }
            }
            // Adding 0 keeps count at least 1, so the division below never divides by zero. The
            // single installment then falls due on the base date.
            if (days.isEmpty()) days.add(0)
            val count = days.size
            // Each installment is rounded to cents; the last takes what rounding left over.
            val part = Math.floor(total * 100.0 / count) / 100.0
            val titles = ArrayList<PaymentTitle>()
            for (i in 0 until count) {
                // Example: total 100.00 over 3 gives part floor(3333.33)/100 = 33.33 for the first
                // two installments. The last is round(33.34 × 100)/100 = 33.34, so the three add
                // up to the total.
                val value = if (i == count - 1) Math.round((total - part * (count - 1)) * 100.0) / 100.0 else part
                val due = Calendar.getInstance()
                // base may be any object. Only a Date sets the start; anything else, null
                // included, leaves the calendar at the current time.
                if (base is Date) due.time = base
                // Only kind "F" uses the fixed-day rule, and then only days[0] matters. For every
                // other kind, and for null terms, each installment falls days[i] days after the
                // base.
                if (terms != null && terms.kind == "F") {
                    // Fixed day of the month: one installment a month from the next such day.
                    if (due.get(Calendar.DAY_OF_MONTH) >= days[0]) due.add(Calendar.MONTH, 1)
                    due.add(Calendar.MONTH, i)
                    // Example: base 20 March with day 10 moves to April and then i months on,
                    // giving 10 April, 10 May and so on. A day of 31 in a 30-day month is cut to
                    // 30.
                    due.set(Calendar.DAY_OF_MONTH, Math.min(days[0], due.getActualMaximum(Calendar.DAY_OF_MONTH)))
                } else {
                    // Example: days 30 and 60 counted from 1 March give due dates of 31 March and
                    // 30 April.
                    due.add(Calendar.DAY_OF_MONTH, days[i])
                }
                // Installment numbers are 1-based, so with count 3 the builder receives 1, 2 and
                // 3.
                titles.add(build(value, DateValue.fromDate(due.time), i + 1, count))
            }
            return titles.toTypedArray()
        }

        /** A document's installment: keyed by the document number, as copied documents rebuild it. */
        @JvmStatic fun buildInstallment(doc: SalesDocument, value: Double, balance: Double, dueDate: DateValue,
                                        index: Int, count: Int, status: String): PaymentTitle {
            val title = PaymentTitle()
            title.userId = doc.userId
            title.companyId = doc.companyId
            title.chargeId = doc.chargeId
            title.paymentConditionId = doc.paymentTermId
            title.docId = doc.docId
            // What a document brings in (a purchase, an NF-e entry) is owed: a payable title.
            title.type = if ((doc.operation?.direction ?: 1) == 1) "P" else "R"
            title.registrationDate = DateValue.today()
            title.issueDate = DateValue.today()
            title.dueDate = dueDate
            title.number = PaymentTitle.buildKey(index, count, doc.number)
            title.titleValue = value
            title.balance = balance
            title.status = status
            title.parcelIndex = index
            title.parcelCount = count
            return title
        }

        // Gives the same result as buildInstallments for an order.
        @JvmStatic fun buildScheduleItems(order: SalesOrder, terms: PaymentTerms?, total: Double): Array<PaymentTitle> =
            buildInstallments(order, terms, total)

        // The order counterpart of the document builder. The title carries orderId and sellerId,
        // converted to Int, instead of docId and a type. Its number comes from
        // PaymentTitle.buildKey with the order number.
        @JvmStatic fun buildInstallment(order: SalesOrder, value: Double, balance: Double, dueDate: DateValue,
                                        index: Int, count: Int, status: String): PaymentTitle {
            val title = PaymentTitle()
            title.userId = order.userId
            title.companyId = order.companyId
            title.chargeId = order.chargeId
            title.paymentConditionId = order.paymentTermId
            title.orderId = order.orderId
            title.sellerId = order.sellerId.toInt()
            title.registrationDate = DateValue.today()
            title.issueDate = DateValue.today()
            title.dueDate = dueDate
            title.number = PaymentTitle.buildKey(index, count, order.orderNumber)
            title.titleValue = value
            title.balance = balance
            title.status = status
            title.parcelIndex = index
            title.parcelCount = count
            return title
        }

        // Files
        @JvmStatic fun getSharedDir(): File = PdfShareUtils.getSharedDir()
        // Same directory as getSharedDir.
        @JvmStatic fun getExportDir(): File = PdfShareUtils.getSharedDir()
        @JvmStatic fun getTempDir(): File = PdfShareUtils.getCacheDirectory()
        @JvmStatic fun getFilesSubDir(subDir: String): File = PdfShareUtils.getFilesSubDir(subDir)
        @JvmStatic fun getFileUri(file: File): Uri = PdfShareUtils.getFileUri(file)

        // The arguments swap places here: PdfShareUtils.writeStream takes the stream first.
        @Throws(IOException::class)
        @JvmStatic fun writeStreamToFile(file: File, input: InputStream) = PdfShareUtils.writeStream(input, file)

        @JvmStatic fun createWorkbook(file: File): x7.q2_2 = app.util2.k_2.q(file)

        /**
         * Writes a JPEG copy of an image, lowering its quality until the copy takes no more than
         * maxBytes. False when the image can't be read or never gets that small.
         */
        @JvmStatic fun compressImageFile(source: String, target: String, maxBytes: Long): Boolean {
            // Quality starts at 90 and drops by 10 each round, so at most nine encodings are
            // tried, from 90 down to 10. At quality 10 the copy is written even when it is still
            // too large, and false tells the caller so. Example: with maxBytes 200 000, an
            // encoding of 500 000 at 90 and one of 180 000 at 70, the quality-70 copy is written
            // and true is returned.
            val bitmap = BitmapFactory.decodeFile(source) ?: return false
            var quality = 90
            while (quality >= 10) {
                val bytes = java.io.ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes)
                if (bytes.size() <= maxBytes || quality == 10) {
                    // Each write replaces the whole content of the target file.
                    FileOutputStream(target).use { it.write(bytes.toByteArray()) }
                    return bytes.size() <= maxBytes
                }
                quality -= 10
            }
            return false
        }

        /** Copies the pages of the given PDF files, in order, into one PDF file. */
        @Throws(IOException::class)
        @JvmStatic fun mergePdfFiles(target: File, files: List<File>) {
            // Each source page is rendered to a white ARGB_8888 bitmap of the page's size and
            // drawn into a new page of the same size, so the output holds images of the pages.
            // Page numbers run on across files, starting at 1. A file that cannot be opened stops
            // the merge with an exception, and then no target is written; the PdfDocument is
            // closed either way.
            val document = PdfDocument()
            try {
                var pageNumber = 1
                for (file in files) {
                    // use closes each file's descriptor after its pages are copied, and the inner
                    // finally closes the renderer before that.
                    ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY).use { descriptor ->
                        val renderer = PdfRenderer(descriptor)
                        try {
                            for (i in 0 until renderer.pageCount) {
                                val source = renderer.openPage(i)
                                val bitmap = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
                                // Without the white fill, any area the page does not paint would
                                // stay transparent in the bitmap.
                                bitmap.eraseColor(android.graphics.Color.WHITE)
                                source.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT)
                                val page = document.startPage(PdfDocument.PageInfo.Builder(source.width, source.height, pageNumber++).create())
                                page.canvas.drawBitmap(bitmap, 0f, 0f, null)
                                document.finishPage(page)
                                // Each page is closed before the next one opens, because
                                // PdfRenderer allows only one open page at a time.
                                source.close()
                                bitmap.recycle()
                            }
                        } finally {
                            renderer.close()
                        }
                    }
                }
                // The target is opened and overwritten only after every page of every file has
                // been copied.
                FileOutputStream(target).use { document.writeTo(it) }
            } finally {
                document.close()
            }
        }

        // Server
        @Throws(Exception::class)
        @JvmStatic fun checkInternetConnection(): Boolean = checkServerReachable()

        // An unreachable server becomes an Exception with the localized connection-problem
        // message. When there is no network at all, checkServerReachable already throws the same
        // message.
        @Throws(Exception::class)
        @JvmStatic fun checkServerHealth() {
            if (!checkServerReachable()) {
                throw Exception(VMApp.currentApp.getString(R.string.problemas_na_conexao_de_internet))
            }
        }

        /** The JSON that the server answers at url; fails when there is no readable answer. */
        @Throws(Exception::class)
        @JvmStatic fun parseVerifiedJson(client: ApiClient?, url: String): JsonNode {
            // Throws an IOException naming the URL when ApiClient.fetchJsonNode returns null.
            // Exceptions from the fetch itself propagate unchanged.
            return ApiClient.fetchJsonNode(url) ?: throw IOException("no valid answer from $url")
        }

        // Agenda alarms: AlarmReceiver gets the event id as the intent's action. The early reminder
        // is a second alarm of the same event, told apart by its category.
        @JvmStatic fun getReminderInterval(): Int = SettingsRegistry.readValue(23, "3600000").toIntOrNull() ?: 0

        // Each event gets one PendingIntent per kind: the action is the event id, and a reminder
        // adds the category "reminder". Intent matching compares action and categories but not
        // extras, so a new schedule replaces an existing alarm, and cancel finds it by rebuilding
        // the same intent. The event id, as an Int, is also the request code, and
        // FLAG_UPDATE_CURRENT writes the latest extras into a matching PendingIntent.
        private fun alarmIntent(context: Context, eventId: Long, reminder: Boolean): PendingIntent {
            val intent = Intent(context, AlarmReceiver::class.java)
            intent.putExtra("idev", eventId)
            intent.setAction(eventId.toString())
            if (reminder) intent.addCategory("reminder")
            return SalesUtils.broadcastPendingIntent(context, eventId.toInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT)
        }

        // RTC_WAKEUP uses wall-clock time and wakes the device, and setAndAllowWhileIdle lets the
        // alarm fire in idle mode as well. A second call for the same event and kind replaces the
        // earlier alarm, because alarmIntent returns a matching PendingIntent.
        @JvmStatic fun scheduleAlarm(reminder: Boolean, time: Calendar, eventId: Long) {
            val context = VMApp.currentApp.getApplicationContext()
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time.timeInMillis, alarmIntent(context, eventId, reminder))
        }

        /** Cancels the early reminder of an event. */
        @JvmStatic fun cancelAlarm(eventId: Long) {
            val context = VMApp.currentApp.getApplicationContext()
            (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancel(alarmIntent(context, eventId, true))
        }

        /** Cancels both alarms of a deleted event. */
        @JvmStatic fun clearEvent(eventId: Long) {
            // Cancels the main alarm and the reminder. Cancelling one that was never set has no
            // effect.
            val context = VMApp.currentApp.getApplicationContext()
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            alarmManager.cancel(alarmIntent(context, eventId, false))
            alarmManager.cancel(alarmIntent(context, eventId, true))
        }

        /** Sets the alarm of a stored event at its day and start time, and its early reminder. */
        @JvmStatic fun scheduleDailyAlarm(eventId: Long) {
            // Stops when the event is missing or its formatter value is not a Date. The time comes
            // from startTime split at the colon, and a missing or non-numeric part counts as 0, so
            // "9" gives 09:00 and "" gives midnight. A time already past schedules nothing, not
            // even the reminder.
            val context = VMApp.currentApp.getApplicationContext()
            val event = EventRepository(context).getEvent(eventId) ?: return
            val date = event.formatter.value as? Date ?: return
            val time = Calendar.getInstance()
            time.time = date
            val parts = event.startTime.split(":")
            time.set(Calendar.HOUR_OF_DAY, parts.getOrNull(0)?.trim()?.toIntOrNull() ?: 0)
            time.set(Calendar.MINUTE, parts.getOrNull(1)?.trim()?.toIntOrNull() ?: 0)
            time.set(Calendar.SECOND, 0)
            time.set(Calendar.MILLISECOND, 0)
            val now = System.currentTimeMillis()
            if (time.timeInMillis < now) return
            scheduleAlarm(false, time, eventId)
            // The lead time is subtracted from timeInMillis, so it is in milliseconds. A stored
            // value that is not a number gives 0, and 0 or less means no reminder.
            val interval = getReminderInterval()
            // The reminder is set only while it is still ahead. An event at 14:30 with a lead of 3
            // 600 000 ms gets a reminder at 13:30, but none once it is already 13:45.
            if (interval > 0 && time.timeInMillis - interval > now) {
                // The same Calendar is moved back and reused, since the main alarm has already
                // taken its time.
                time.timeInMillis = time.timeInMillis - interval
                scheduleAlarm(true, time, eventId)
            }
        }

        /** Sets again the alarms of every event from today on (after a boot or a change). */
        @JvmStatic fun rescheduleAlarms(context: Context) {
            // Passes the startDate of each event that getEventsFrom returns for today on to
            // scheduleDailyAlarm. That call skips times already past and replaces existing alarms
            // instead of adding duplicates.
            val today = Calendar.getInstance()
            for (event in EventRepository(context).getEventsFrom(today)) {
                scheduleDailyAlarm((event as ReportFilter).startDate)
            }
        }

        // Throws before any request when the device has no connected network; otherwise returns
        // what isServerHealthy answers.
        @Throws(Exception::class)
        @JvmStatic fun checkServerReachable(): Boolean {
            val activeNetworkInfo =
                (VMApp.currentApp.getApplicationContext()
                    .getSystemService("connectivity") as ConnectivityManager).getActiveNetworkInfo()
            if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                throw Exception(VMApp.currentApp.getString(R.string.problemas_na_conexao_de_internet))
            }
            return isServerHealthy()
        }

        // Requests the health path under ApiClient's base URL and returns true only for HTTP 200.
        // Any other status gives false, and so does a base that does not form a valid URL.
        @Throws(IOException::class)
        @JvmStatic fun isServerHealthy(): Boolean {
            var healthy = false
            val url: URL
            try {
                val builder = ApiClient.apiBaseBuilder()
                val healthUrl = builder.appendPath("health").build().toString()
                url = URL(healthUrl)
            } catch (e: MalformedURLException) {
                return healthy
            }
            val connection = url.openConnection() as HttpURLConnection
            // Connecting and reading the status are each bounded at 7 s. Any IOException from
            // connecting or reading the status propagates.
            connection.setConnectTimeout(7000)
            connection.setReadTimeout(7000)
            connection.connect()
            if (connection.getResponseCode() == 200) {
                healthy = true
            }
            connection.disconnect()
            return healthy
        }
    }
}
