/*
 * Runs one of many unrelated jobs chosen by an integer code, casting the two stored objects to
 * whatever that job needs. The jobs load finance figures, imported notifications, birthdays and
 * video lists, cancel WorkManager work, run app start-up migrations, build a barcode scan result,
 * share a backup and request an invoice. Jobs that compute results do the work where run() is
 * called. They then hand the results to a small result runnable that is posted through
 * runOnUiThread on an Activity argument or through PdfShareUtils.postRunnable. Each job keeps no
 * state between runs, so a dispatcher can be built and posted once for each use.
 */
package app.tasks

import android.app.Activity
import android.app.job.JobParameters
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.YuvImage
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.fragment.app.FragmentActivity
import androidx.profileinstaller.ProfileInstallerInitializer
import androidx.work.impl.WorkDatabase

import app.backup.BaseSync
import app.backup.InstallmentsView
import app.concurrent.TaskRunnable
import app.db.Category
import app.db.CompanyProfile
import app.db.DatabaseHelper
import app.db.DiscountRule
import app.db.DocumentType
import app.db.Job
import app.db.License
import app.db.PaymentTitle
import app.db.Salesperson
import app.db.SettingsCache
import app.db.SettingsRegistry
import app.db.Settlement
import app.finan.handlers.AccountGroups
import app.finan.handlers.FinanViewManager
import app.finan.handlers.FinanceUiRunnable
import app.finan.handlers.ReminderCardItem
import app.finan.handlers.DispatchAdapter
import app.finan.handlers.UpdateViewRunnable
import app.license.billing.LicenseBillingManager
import app.observers.StateObserver
import app.room.QueryStatement
import app.report.AsyncTaskRunner
import app.report.CalendarFragment
import app.report.FormValues
import app.report.TitulosListUpdater
import app.report.YoutubeHelper
import app.sales.callback.ApiRequestFactory
import app.sales.callback.PreferenceEntry
import app.scanner.CaptureController
import com.journeyapps.barcodescanner.BarcodeResult
import app.scheduling.LauncherOwner
import app.startup.MainHandlers
import app.startup.ProfileInstallTask
import app.sync.JobSyncHelper
import app.sync2.ApiClient
import app.tips.AppHelper
import app.tips.TipsState
import app.ui.EventRepository
import app.ui.SplashNavigationTask
import app.ui2.AppException
import app.ui2.BirthdayDate
import app.ui2.Constants
import app.ui2.DateValue
import app.ui2.FinanceQuery
import app.ui2.PdfShareUtils
import app.ui2.SalesUtils
import app.ui3.DueDateChecker
import app.work.SerialTaskQueue
import app.work.WorkCancellation
import androidx.work.impl.WorkManagerImpl as WorkRuntime
import app.workers.WorkToken

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.common.cache.RemovalListener
import com.google.common.cache.RemovalNotification
import com.google.firebase.firestore.auth.User
import com.google.firebase.firestore.core.ActivityScope
import com.google.firebase.firestore.core.FirestoreClient
import com.google.zxing.ResultMetadataType
import com.lannotro.vendas.ConfigProcessosActivity
import com.lannotro.vendas.FaturasActivity
import com.lannotro.vendas.R
import com.lannotro.vendas.VMApp
import com.lannotro.vendas.dao.Conta
import com.lannotro.vendas.drawer.FinanTitulosEfetuadosPendentesActivity
import com.lannotro.vendas.finan.FinanView10NotifImportar
import com.lannotro.vendas.finan.FinanView19ReceitasEfetuadas
import com.lannotro.vendas.finan.FinanView70Destaques
import com.lannotro.vendas.finan.FinanViewBase
import com.lannotro.vendas.pedido.SplashActivity

import org.json.JSONObject

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Random
import java.util.UUID
import java.util.concurrent.CountDownLatch

/**
 * Runnable whose action is chosen by [kind], applied to [target] and [argument].
 */
class TaskDispatcher(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val argument: Any?
) : Runnable {

    /**
     * Branches on kind, and each branch casts target and argument to the types it expects, so
     * pairing a kind with objects of other types throws ClassCastException at the first cast.
     * Codes outside 0 to 27 go to the final branch, which passes the argument to the launcher of a
     * LauncherOwner target.
     */
    override fun run() {
        when (kind) {
            // Kind 0 hands the Typeface carried in argument to the holder's onFontRetrieved
            // callback.
            0 -> (target as ActivityHolder2).onFontRetrieved(argument as Typeface)
            1 -> {
                // Kind 1 sends the same current value from the TipsState argument to every
                // StateObserver in the target list, in list order. An empty list notifies no one.
                val iterator = (target as List<*>).iterator()
                while (iterator.hasNext()) {
                    (iterator.next() as StateObserver).onStateChanged((argument as TipsState).current)
                }
            }
            2 -> {
                // Kind 2 replaces the calendar's data set before calling refreshCalendar, so the
                // redraw shows events from the new EventRepository.
                val fragment = target as CalendarFragment
                fragment.calendarView.setDataSet(argument as EventRepository)
                fragment.refreshCalendar()
            }
            3 -> {
                val flag = FinanTitulosEfetuadosPendentesActivity.NO_FLAG
                val activity = target as FinanTitulosEfetuadosPendentesActivity
                // Kind 3 loads either settlements or payment titles for the activity's filters,
                // totals them, and posts both lists with the total back to the UI thread of the
                // argument Activity.
                val db = DatabaseHelper.getInstance(VMApp.currentApp.applicationContext)
                val filter = activity.titleFilter
                val level = FinanView19ReceitasEfetuadas.DEFAULT_LEVEL
                val list = filter.getAllIds()
                val list1 = ArrayList<Any?>()
                val list2 = ArrayList<Any?>()
                // The query covers the current user ids, the account ids chosen in the title
                // filter and the activity's type. The filter branch below then adds exactly one
                // kind of narrowing.
                val query = FinanceQuery.create()
                query.database = db
                query.userIds = AccountGroups.currentUserIds()
                query.accountIds = list
                query.tipo = activity.type
                // Filters are applied by priority. Any chip filters add their second values and
                // suppress the other filters. Search text is used only when there are no chips.
                // The period range and seller are applied only when there are neither chips nor
                // search text.
                if (!(activity.chipFilters.chipMap as HashMap<*, *>).isEmpty()) {
                    for (value in (activity.chipFilters.chipMap as HashMap<*, *>).values) {
                        val secondValue = (value as FormValues).secondValue
                        query.extraFilters.add(secondValue)
                    }
                } else if (!TextUtils.isEmpty(activity.query)) {
                    query.search = activity.query
                } else {
                    val start = activity.periodFilter.getRangeStart()
                    val end = activity.periodFilter.getRangeEnd()
                    query.dateStart = start
                    query.dateEnd = end
                    query.sellerId = activity.vendorId
                }
                var total = 0.0
                // Status "QT" totals amountPaid over settlements from getBaixas. Any other status
                // totals titleValue over payment titles. For example, two settlements of 10.0 and
                // 15.5 give a total of 25.5.
                if (activity.status == "QT") {
                    list1.addAll(query.getBaixas())
                    total = 0.0
                    for (item in list1) {
                        total += (item as Settlement).amountPaid
                    }
                } else {
                    list2.addAll(FinanceQuery.getTitulos())
                    total = 0.0
                    for (item in list2) {
                        total += (item as PaymentTitle).titleValue
                    }
                }
                // Exactly one of the two lists is filled and the other stays empty, so the updater
                // can tell which kind of rows it received.
                val updater = TitulosListUpdater(activity, list2, list1, total)
                (argument as Activity).runOnUiThread(updater)
            }
            4 -> JobInfoSchedulerService.a(target as JobInfoSchedulerService, argument as JobParameters)
            5 -> (target as RemovalListener<Any?, Any?>).onRemoval(argument as RemovalNotification<Any?, Any?>)
            6 -> ActivityScope.a(target as FragmentActivity, argument as Runnable)
            7 -> ActivityScope.b(target as Activity, argument as Runnable)
            8 -> FirestoreClient.o(target as FirestoreClient, argument as TaskCompletionSource<*>)
            9 -> FirestoreClient.r(target as FirestoreClient, argument as User)
            10 -> FirestoreClient.m(target as FirestoreClient, argument as List<*>)
            11 -> {
                val state = FinanView10NotifImportar.initialState
                // Kind 11 collects notifications not yet imported as DiscountRule items and posts
                // them to the FinanView10NotifImportar target on the argument Activity's UI
                // thread.
                val importar = target as FinanView10NotifImportar
                val db = DatabaseHelper.getInstance(VMApp.currentApp.applicationContext)
                try {
                    val readableDatabase = db.readableDatabase
                    // Creates the notification table with indexes on idconta and dh_notif the
                    // first time this runs. Any failure here is only printed, and the query below
                    // is still attempted.
                    if (!DatabaseHelper.tableExists(readableDatabase, "notif_importa")) {
                        readableDatabase.execSQL("CREATE TABLE notif_importa (idnotif INTEGER PRIMARY KEY AUTOINCREMENT,idconta INTEGER,dh_notif VARCHAR(50),pacote VARCHAR(250),titulo VARCHAR(100),descricao VARCHAR(250),importado VARCHAR(1),vlr REAL)")
                        DatabaseHelper.createIndex(1, readableDatabase, "notif_importa", "idconta")
                        DatabaseHelper.createIndex(2, readableDatabase, "notif_importa", "dh_notif")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Selects only the ids of rows whose importado flag is 'N', with the highest
                // idnotif first, so the built list runs from newest to oldest.
                val cursor: Cursor? = db.readableDatabase.query(
                    "notif_importa", arrayOf("idnotif"), "importado= 'N'", null,
                    null, null, "idnotif desc", null
                )
                val list = ArrayList<Any?>()
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            val args = Array(1) { "" }
                            val id = cursor.getLong(cursor.getColumnIndex("idnotif"))
                            val readableDatabase = db.readableDatabase
                            val columns = arrayOf("idnotif", "idconta", "dh_notif", "pacote", "titulo", "descricao", "importado", "vlr")
                            args[0] = id.toString()
                            // Each id is read again as a full row with a second cursor. That
                            // cursor is closed before the next id is read.
                            val cursor1: Cursor? = readableDatabase.query("notif_importa", columns, "idnotif=?", args, null, null, null, null)
                            var item: DiscountRule? = null
                            if (cursor1 != null) {
                                if (cursor1.moveToFirst()) {
                                    do {
                                        // Only dh_notif, titulo, descricao and vlr are copied into
                                        // the item, as date, name, note and rate. The other
                                        // columns are read but not kept.
                                        item = DiscountRule()
                                        cursor1.getLong(cursor1.getColumnIndex("idnotif"))
                                        cursor1.getLong(cursor1.getColumnIndex("idconta"))
                                        val date = item.items
                                        var dhNotif: String? = cursor1.getString(cursor1.getColumnIndex("dh_notif"))
                                        // A null text column becomes an empty string, so the date
                                        // parser and the name and note fields never receive null.
                                        if (dhNotif == null) {
                                            dhNotif = ""
                                        }
                                        date.setDateTime(dhNotif)
                                        cursor1.getString(cursor1.getColumnIndex("pacote"))
                                        var titulo: String? = cursor1.getString(cursor1.getColumnIndex("titulo"))
                                        if (titulo == null) {
                                            titulo = ""
                                        }
                                        item.name = titulo
                                        var descricao: String? = cursor1.getString(cursor1.getColumnIndex("descricao"))
                                        if (descricao == null) {
                                            descricao = ""
                                        }
                                        item.note = descricao
                                        cursor1.getString(cursor1.getColumnIndex("importado"))
                                        item.rate = cursor1.getDouble(cursor1.getColumnIndex("vlr"))
                                    } while (cursor1.moveToNext())
                                } else {
                                    // An id whose row can no longer be found yields no item and is
                                    // left out of the list.
                                    item = null
                                }
                                cursor1.close()
                            } else {
                                item = null
                            }
                            if (item != null) {
                                list.add(item)
                            }
                        } while (cursor.moveToNext())
                    }
                    cursor.close()
                }
                // The list goes to TaskRunnable with code 8, which receives the importar view and
                // the items on the UI thread.
                val task = TaskRunnable(8, importar, list)
                (argument as Activity).runOnUiThread(task)
            }
            12 -> {
                // Kind 12 builds a short line of birthday first names for the card, running up to
                // the end of the month of the card's dateFilter target date.
                val card = target as ReminderCardItem
                val list = FinanceQuery.getBirthdays(
                    DatabaseHelper.getInstance(VMApp.currentApp.applicationContext),
                    DateValue(2), SalesUtils.endOfMonthOf((card.dateFilter.target as DateValue).toCalendar())
                )
                val list1 = ArrayList<Any?>()
                for (birthday in list as ArrayList<BirthdayDate>) {
                    val firstName: String
                    // A contact without a display name contributes an empty string, so the list
                    // keeps one entry for each birthday.
                    val name = birthday.contact.displayName()
                    if (name == null) {
                        firstName = ""
                    } else {
                        val parts =
                            name.split(Constants.SPLIT_PATTERN.toRegex())
                        firstName = if (parts.size > 0) parts[0] else ""
                    }
                    list1.add(firstName)
                }
                // The names are joined with Constants.JOIN_SEPARATOR and cut to 200 characters by
                // truncateWithEllipsis. The runner also receives the full list of names.
                val names = PdfShareUtils.truncateWithEllipsis(200, TextUtils.join(Constants.JOIN_SEPARATOR, list1))
                val runner = AsyncTaskRunner(card, list1, names)
                (argument as Activity).runOnUiThread(runner)
            }
            13 -> {
                // Kind 13 sums credit card entries for accounts whose statement closes inside the
                // card's period, taking payload as the period start and target as its end.
                val card = target as ReminderCardItem
                val db = DatabaseHelper.getInstance(VMApp.currentApp.applicationContext)
                val iterator = AccountGroups.getInstance().getContasWithP().iterator()
                var total = 0.0
                val period = card.dateFilter
                while (iterator.hasNext()) {
                    val conta = iterator.next() as Conta
                    // An account counts only when its closing date for the start is on or after
                    // the start, and its closing date for the end is on or before the end. Both
                    // tests compare epoch milliseconds.
                    if (conta.fechamento((period.payload as DateValue).toCalendar()).toCalendar().timeInMillis
                        >= (period.payload as DateValue).toCalendar().timeInMillis
                    ) {
                        if (conta.fechamento((period.target as DateValue).toCalendar()).toCalendar().timeInMillis
                            <= (period.target as DateValue).toCalendar().timeInMillis
                        ) {
                            // The sum for an account runs from its previous month due date
                            // relative to the period start up to its closing date for the period
                            // end. The account's id is passed as a one-element list.
                            val start = conta.previousMonthDueDate((period.payload as DateValue).toCalendar())
                            val end = conta.fechamento((period.target as DateValue).toCalendar())
                            val list = ArrayList<Any?>()
                            list.add(conta.id)
                            total += FinanceQuery.sumEntries(db, list, "", start, end, true)
                        }
                    }
                }
                var otherTotal = 0.0
                // otherTotal covers the credit cards in every group except the current one and the
                // all-accounts group. It stays 0.0 when the all-accounts group is selected.
                if (!AccountGroups.getInstance().isAllGroup()) {
                    val accountGroups = AccountGroups.getInstance()
                    val currentGroup = accountGroups.currentGroup
                    // Gathers every credit card account found in groups other than the current one
                    // and the all-accounts group. An account found in two such groups is added
                    // twice.
                    val list = ArrayList<Any?>()
                    val groupMap = accountGroups.groups as Map<Any?, Any?>
                    for (groupName in groupMap.keys) {
                        if (groupName != currentGroup) {
                            if (groupName != AccountGroups.getAllGroupName()) {
                                for (conta in groupMap[groupName] as List<Conta>) {
                                    if (conta.isCreditCard()) {
                                        list.add(conta)
                                    }
                                }
                            }
                        }
                    }
                    otherTotal = 0.0
                    // The gathered accounts go through the same closing date window and summing as
                    // the loop above, but the results are added to otherTotal.
                    val iterator1 = ArrayList<Any?>(list).iterator()
                    while (iterator1.hasNext()) {
                        val conta = iterator1.next() as Conta
                        if (conta.fechamento((period.payload as DateValue).toCalendar()).toCalendar().timeInMillis
                            >= (period.payload as DateValue).toCalendar().timeInMillis
                        ) {
                            if (conta.fechamento((period.target as DateValue).toCalendar()).toCalendar().timeInMillis
                                <= (period.target as DateValue).toCalendar().timeInMillis
                            ) {
                                val start = conta.previousMonthDueDate((period.payload as DateValue).toCalendar())
                                val end = conta.fechamento((period.target as DateValue).toCalendar())
                                val list1 = ArrayList<Any?>()
                                list1.add(conta.id)
                                otherTotal = FinanceQuery.sumEntries(db, list1, "", start, end, true) + otherTotal
                            }
                        }
                    }
                } else {
                    otherTotal = 0.0
                }
                // Both totals go to the card through UpdateViewRunnable, which runs on the
                // argument Activity's UI thread.
                val updater = UpdateViewRunnable(card, total, otherTotal, 0)
                (argument as Activity).runOnUiThread(updater)
            }
            14 -> {
                val mode = FinanView70Destaques.DEFAULT_MODE
                // Kind 14 fetches the playlist's items and then their durations, calling
                // ApiRequestFactory.ensureReady before, between and after the two fetches.
                val destaques = target as FinanView70Destaques
                ApiRequestFactory.ensureReady()
                val map = YoutubeHelper.fetchPlaylistItems("PLUeDTaw5lBIoRmc8Y3jMO_suC0yhaistC")
                ApiRequestFactory.ensureReady()
                // The durations are fetched using the map returned by the first fetch, and that
                // same map is handed on, so the fetches must run in this order.
                YoutubeHelper.fetchVideoDurations("PLUeDTaw5lBIoRmc8Y3jMO_suC0yhaistC", map)
                ApiRequestFactory.ensureReady()
                val color = PdfShareUtils.blueColor
                // TaskRunnable with code 11 receives the destaques view and the map on the
                // argument Activity's UI thread.
                val task = TaskRunnable(11, destaques, map)
                (argument as Activity).runOnUiThread(task)
            }
            // Kind 15 loads the manager's config and then counts down the latch. A thread waiting
            // on the latch can go on only after loadConfig has returned.
            15 -> {
                (target as FinanViewManager).loadConfig()
                (argument as CountDownLatch).countDown()
            }
            16 -> {
                // Kind 16 cancels every work spec whose state is not 2, 3 or 5, then saves the
                // time of that cancel-all.
                val database = target as WorkDatabase
                val workSpecs = database.u()
                // The statement has no bound arguments, so it is obtained with a count of 0.
                val statement = QueryStatement.obtain(0, "SELECT id FROM workspec WHERE state NOT IN (2, 3, 5)")
                val roomDb = workSpecs.database as WorkDatabase
                roomDb.b()
                val cursor = android.support.v4.media.session.SharedHelpers.K(roomDb, statement, false)
                var list = ArrayList<String>()
                // The cursor and statement are released in finally, so a read failure still frees
                // them. Ids are collected first, and cancelling starts only after the cursor is
                // closed.
                try {
                    list = ArrayList(cursor.count)
                    while (cursor.moveToNext()) {
                        list.add(cursor.getString(0))
                    }
                } finally {
                    cursor.close()
                    statement.release()
                }
                val iterator = list.iterator()
                val runtime = argument as WorkRuntime
                while (iterator.hasNext()) {
                    // Each id is cancelled separately through the WorkRuntime passed as argument.
                    WorkCancellation.cancelById(runtime, iterator.next() as String)
                }
                val currentTimeMillis = System.currentTimeMillis()
                // The current wall-clock time is stored under "last_cancel_all_time_ms" in the
                // database's preference table.
                val preference = PreferenceEntry("last_cancel_all_time_ms", currentTimeMillis)
                database.l().insertPreference(preference)
            }
            17 -> {
                // Kind 17 cancels the single work request whose UUID is in argument.
                val s1 = (argument as UUID).toString()
                WorkCancellation.cancelById(target as WorkRuntime, s1)
            }
            18 -> {
                val handler: Handler
                // On SDK 28 and above the main-looper handler comes from MainHandlers.createAsync.
                // Older versions use a plain Handler on the main looper.
                if (Build.VERSION.SDK_INT >= 28) {
                    handler = MainHandlers.createAsync(Looper.getMainLooper())
                } else {
                    handler = Handler(Looper.getMainLooper())
                }
                // nextInt(1000) returns 0 to 999, so the profile install task starts 5000 to 5999
                // ms later. For example, a draw of 250 delays it by 5250 ms.
                val nextInt = Random().nextInt(Math.max(1000, 1))
                handler.postDelayed(ProfileInstallTask(argument as Context, 0), (nextInt + 5000).toLong())
            }
            19 -> {
                val activity = argument as Activity
                val splashFlag = SplashActivity.NO_ARG
                // Kind 19 is the splash start-up job. It prepares stored settings, the license and
                // default data, runs one-time migrations, and then tells the splash where to go
                // next.
                val splash = target as SplashActivity
                try {
                    // Stores a generated id under "Inst411" only when that key is empty, so an
                    // existing value is kept. Any failure in this block is ignored.
                    ApiRequestFactory.load()
                    if (ApiRequestFactory.getValue("Inst411").isEmpty()) {
                        ApiRequestFactory.putValue("Inst411", SalesUtils.generateTimestampId())
                    }
                } catch (e: java.lang.Exception) {
                }
                try {
                    val applicationContext = splash.getApplicationContext()
                    // A separate helper is opened for writing and closed again before the default
                    // instance is used.
                    val helper = DatabaseHelper(applicationContext)
                    helper.writableDatabase
                    helper.close()
                    val db = DatabaseHelper.getDefaultInstance()
                    // A missing license is created and saved with its id. saveInstaId then runs
                    // again for both new and existing licenses.
                    var license: License? = License.getInstance()
                    if (license == null) {
                        license = License()
                        db.saveLicense(license)
                        db.saveInstaId(license)
                    }
                    db.saveInstaId(license)
                    // The initialized flag is true exactly when the lock password is not empty.
                    License.initialized = !License.getLockPassword().equals("")
                    SettingsCache.loadDefaults()
                    SettingsRegistry.loadCache()
                    db.assignDefaultProfile()
                    Salesperson.migrateLoginOrigin(db)
                    Salesperson.loadCurrent()
                    Salesperson.load()
                    AccountGroups.getInstance()
                    Category.seedDefaults(db)
                    // getOperation saves each built-in operation type that is missing.
                    for (code in arrayOf("6", "7", "A", "C", "E", "S", "V")) db.getOperation(code)
                    // Document types are seeded after categories and the operation codes above.
                    DocumentType.seedDocTypes(db)
                    val events = EventRepository(activity)
                    val eventsDb = DatabaseHelper.getInstance(events.context)
                    // Sample events are inserted once. The "eventos_exemplo" record set to "1"
                    // stops them from being added again on later starts.
                    if (eventsDb.readRegistro("eventos_exemplo", "").isEmpty()) {
                        events.insertDefaults()
                        eventsDb.saveRegistry("eventos_exemplo", "1")
                    }
                    // Each SettingsRegistry key used below marks a one-time step. The step runs
                    // while the key's value is empty and then saves "1". Key 11 is checked whether
                    // or not any company profile exists.
                    if (SettingsRegistry.readValue(11, "").isEmpty()) {
                        db.fixUsuarioReferencias(db.getWritableDatabase())
                        SettingsRegistry.saveValue(11, "1")
                    }
                    // With at least one company profile, existing data is attached to the current
                    // profile and the migrations run. Without one, the app syncs and takes the
                    // other navigation path.
                    if (!CompanyProfile.listAll().isEmpty()) {
                        val profileId = PdfShareUtils.getCurrentPerfilId()
                        val writableDatabase1 = db.getWritableDatabase()
                        val values = ContentValues()
                        values.put("idperfil", java.lang.Long.valueOf(profileId))
                        // Rows in registros without a profile get the current profile id on every
                        // start, not just once.
                        writableDatabase1.update("registros", values, "idperfil is null", null)
                        if (SettingsRegistry.readValue(2, "").isEmpty()) {
                            val profileId1 = PdfShareUtils.getCurrentPerfilId()
                            val writableDatabase2 = db.getWritableDatabase()
                            val values1 = ContentValues()
                            values1.put("idperfil", java.lang.Long.valueOf(profileId1))
                            writableDatabase2.update("empresas", values1, "idperfil is null", null)
                            SettingsRegistry.saveValue(2, "1")
                        }
                        if (SettingsRegistry.readValue(3, "").isEmpty()) {
                            val profileId1 = PdfShareUtils.getCurrentPerfilId()
                            val writableDatabase2 = db.getWritableDatabase()
                            val values1 = ContentValues()
                            values1.put("idperfil", java.lang.Long.valueOf(profileId1))
                            writableDatabase2.update("eventos", values1, "idperfil is null", null)
                            SettingsRegistry.saveValue(3, "1")
                        }
                        // Once per install, sets preco_venda to vlr_unit and zeros both flex
                        // values on order items whose vlr_flex is zero or null.
                        if (SettingsRegistry.readValue(4, "").isEmpty()) {
                            DatabaseHelper.getInstance(VMApp.currentApp.applicationContext).writableDatabase
                                .execSQL("update pedidos_itens set preco_venda = vlr_unit, vlr_flex_unit = 0, vlr_flex = 0  where ifnull(vlr_flex,0) = 0")
                            SettingsRegistry.saveValue(4, "1")
                        }
                        if (SettingsRegistry.readValue(5, "").isEmpty()) {
                            // Once per install, sets the titulos_baixas sequence to 20000.
                            db.setSequence(20000, "titulos_baixas")
                            SettingsRegistry.saveValue(5, "1")
                        }
                        if (SettingsRegistry.readValue(8, "").isEmpty()) {
                            ConfigProcessosActivity.normalizeSearchNames()
                            SettingsRegistry.saveValue(8, "1")
                        }
                        ConfigProcessosActivity.fixBrandUser(db)
                        ConfigProcessosActivity.reassignOrphanTitles(db, false)
                        // Key 6 advances the empresas sequence 20 times when the parsed count is
                        // above 3. For example, 5 causes 20 nextSequence calls and 3 causes none.
                        if (SettingsRegistry.readValue(6, "").isEmpty()) {
                            try {
                                // A value that does not parse as an integer is printed and
                                // skipped, and the key is still saved, so this step is not
                                // retried.
                                val count = Integer.parseInt(db.buildEmpresasKey(false))
                                if (count > 3) {
                                    var i = 0
                                    while (true) {
                                        if (i >= 20) {
                                            break
                                        }
                                        db.nextSequence("empresas", true)
                                        i++
                                    }
                                }
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            }
                            SettingsRegistry.saveValue(6, "1")
                        }
                        ConfigProcessosActivity.reassignUserToRecords(db)
                        // Navigation code 0 follows the profile path. It is also the fallback when
                        // any step in the outer try throws.
                        activity.runOnUiThread(SplashNavigationTask(splash, 0))
                    } else {
                        // Without a company profile, syncData runs before navigation with code 1.
                        SplashActivity.syncData()
                        activity.runOnUiThread(SplashNavigationTask(splash, 1))
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    activity.runOnUiThread(SplashNavigationTask(splash, 0))
                }
            }
            20 -> {
                // Kind 20 runs the target runnable and then asks the serial queue to start its
                // next task.
                val runnable = target as Runnable
                val queue = argument as SerialTaskQueue
                try {
                    runnable.run()
                } finally {
                    // scheduleNext sits in finally, so the queue still moves on when the runnable
                    // throws. The exception then goes on to the caller.
                    queue.scheduleNext()
                }
            }
            21 -> {
                // Kind 21 turns a barcode result into a RESULT_OK intent for the capture activity
                // and then finishes the capture. The intent uses the extra names of the ZXing scan
                // intent.
                val capture = (target as DispatchAdapter).target as CaptureController
                val returnImage = capture.returnImagePath
                val scan = argument as BarcodeResult
                val captureActivity = capture.activity
                var imagePath: String? = null
                var i = 0
                // A frame image is saved only when returnImagePath is set. Otherwise the image
                // path extra is left out.
                if (returnImage) {
                    val source = scan.source
                    val image = source.image
                    val rect = Rect(0, 0, image.indexI, image.indexJ)
                    val yuvImage = YuvImage(image.state, source.format, image.indexI, image.indexJ, null)
                    val byteArrayOutputStream = ByteArrayOutputStream()
                    // The YUV frame is compressed to JPEG at quality 90 over its full size, so
                    // BitmapFactory can decode it.
                    yuvImage.compressToJpeg(rect, 90, byteArrayOutputStream)
                    val byteArray = byteArrayOutputStream.toByteArray()
                    val options = BitmapFactory.Options()
                    // inSampleSize 2 halves each dimension. A 1280 by 720 frame decodes to 640 by
                    // 360.
                    options.inSampleSize = 2
                    var decodeByteArray = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size, options)
                    val rotation = source.rotation
                    // The bitmap is rotated only when the source reports a rotation, for example
                    // 90 degrees, so the saved image is upright.
                    if (rotation != 0) {
                        val matrix = Matrix()
                        matrix.postRotate(rotation.toFloat())
                        decodeByteArray = Bitmap.createBitmap(decodeByteArray, 0, 0, decodeByteArray.getWidth(), decodeByteArray.getHeight(), matrix, false)
                    }
                    try {
                        // The image is written to a new temporary file in the cache directory at
                        // JPEG quality 100. If writing fails, it is only logged and the path stays
                        // null.
                        val createTempFile = File.createTempFile("barcodeimage", ".jpg", captureActivity.getCacheDir())
                        val fileOutputStream = FileOutputStream(createTempFile)
                        decodeByteArray.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
                        fileOutputStream.close()
                        imagePath = createTempFile.getAbsolutePath()
                    } catch (e2: IOException) {
                        Log.w("m", "Unable to create temporary file and store bitmap! $e2")
                    }
                }
                val intent = Intent("com.google.zxing.client.android.SCAN")
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
                intent.putExtra("SCAN_RESULT", scan.result.text)
                val rawResult = scan.result
                intent.putExtra("SCAN_RESULT_FORMAT", rawResult.barcodeFormat.toString())
                val rawBytes = rawResult.rawBytes
                // Raw bytes are added only when there is at least one byte.
                if (rawBytes != null && rawBytes.size > 0) {
                    intent.putExtra("SCAN_RESULT_BYTES", rawBytes)
                }
                val resultMetadata = rawResult.resultMetadata
                if (resultMetadata != null) {
                    if (resultMetadata.containsKey(ResultMetadataType.UPC_EAN_EXTENSION)) {
                        intent.putExtra("SCAN_RESULT_UPC_EAN_EXTENSION", resultMetadata.get(ResultMetadataType.UPC_EAN_EXTENSION).toString())
                    }
                    // Each metadata value becomes an extra only when present. Orientation is
                    // passed as an int taken from whatever Number is stored.
                    val number = resultMetadata.get(ResultMetadataType.ORIENTATION) as Number?
                    if (number != null) {
                        intent.putExtra("SCAN_RESULT_ORIENTATION", number.toInt())
                    }
                    val level = resultMetadata.get(ResultMetadataType.ERROR_CORRECTION_LEVEL) as String?
                    if (level != null) {
                        intent.putExtra("SCAN_RESULT_ERROR_CORRECTION_LEVEL", level)
                    }
                    val segments = resultMetadata.get(ResultMetadataType.BYTE_SEGMENTS) as Iterable<ByteArray?>?
                    if (segments != null) {
                        for (next in segments) {
                            // Byte segments get keys numbered from 0 in iteration order, so two
                            // segments become "SCAN_RESULT_BYTE_SEGMENTS_0" and "_1".
                            intent.putExtra("SCAN_RESULT_BYTE_SEGMENTS_$i", next)
                            i++
                        }
                    }
                }
                if (imagePath != null) {
                    intent.putExtra("SCAN_RESULT_IMAGE_PATH", imagePath)
                }
                // The result is set before finishCapture so that it is in place when the capture
                // activity closes.
                captureActivity.setResult(Activity.RESULT_OK, intent)
                capture.finishCapture()
            }
            22 -> {
                // Kind 22 marks a remote backup, writes a log entry of type "O", and hands the
                // backup file to InstallmentsView.
                val sync = target as BaseSync
                val activity = argument as Activity
                val db = DatabaseHelper.getInstance(activity)
                DatabaseHelper.markRemoteBackup()
                db.insertLog("O", VMApp.currentApp.getString(R.string.geracao_e_compartilhamento_manual_de_backup))
                val file = sync.backupFile as File
                // Integer division by 1048576 gives whole mebibytes, so the flag is true only from
                // 3 MiB up. A file of 2.5 MiB gives 2 and false, and a file of 3 MiB gives 3 and
                // true.
                PdfShareUtils.postRunnable(InstallmentsView(sync, (file.length() / 1048576) > 2, activity, file))
            }
            23 -> {
                val purchase = argument as com.android.billingclient.api.n_2
                // Kind 23 passes the purchase to the manager's stream through onValue only when
                // notifyBackend's b equals 200.
                val manager = target as LicenseBillingManager
                try {
                    if (LicenseBillingManager.notifyBackend().b == 200) {
                        (manager.stream as JobSyncHelper).onValue(purchase)
                    }
                } catch (e: java.lang.Exception) {
                    e.message
                    val color = PdfShareUtils.blueColor
                }
            }
            // Kinds 24 to 26 each remove the argument view from a parent. Kind 26 uses the
            // FrameLayout held by the AppHelper target.
            24 -> (target as ViewGroup).removeView(argument as View)
            25 -> (target as ViewGroup).removeView(argument as ImageView)
            26 -> ((target as AppHelper).view as FrameLayout).removeView(argument as View)
            27 -> {
                // Kind 27 asks the server to generate the invoice and fills the checker with the
                // returned data. It then always posts the result to the FaturasActivity target.
                val invoice = argument as DueDateChecker
                val position = FaturasActivity.DEFAULT_POSITION
                val activity = target as FaturasActivity
                val arrayList = ArrayList<Any>()
                var error: AppException? = null
                try {
                    val successKey = ApiClient.SUCCESS_KEY
                    // The request sends the invoice's timestamp as idfat, its current label as
                    // idasaas_fat and the current salesperson's phone as token.
                    val builder = ApiClient.apiBaseBuilder().appendPath("faturas").appendPath("gerar").appendQueryParameter("idfat", invoice.timestamp.toString()).appendQueryParameter("idasaas_fat", invoice.label).appendQueryParameter("token", Salesperson.getCurrentOrDefault().phone)
                    val response = ApiClient.getResponse(builder.build().toString(), 5000, null)
                    // A response whose b is not 200, or JSON whose ok flag is false, becomes an
                    // exception. The server's message is used for the second case.
                    if (response.b != 200) {
                        throw RuntimeException("Não foi possivel acessar o servidor.")
                    }
                    val body = response.c
                    val json = JSONObject(body)
                    if (!json.optBoolean(ApiClient.OK_VALUE)) {
                        throw RuntimeException(json.optString(ApiClient.MSG_KEY))
                    }
                    // The label, title, subtitle and end date are overwritten only after both
                    // checks pass. After a failure they keep their earlier values.
                    invoice.label = SalesUtils.getStringOrEmpty(json, "idasaas_fat")
                    invoice.title = SalesUtils.getStringOrEmpty(json, "encodedImage")
                    invoice.subtitle = SalesUtils.getStringOrEmpty(json, "payload")
                    invoice.endDate = DateValue.parseDay(SalesUtils.getStringOrEmpty(json, "expirationDate"))
                } catch (e: Exception) {
                    // Any failure, including a JSON parse error, is wrapped as AppException with
                    // code 0 and the text from Job.describeError.
                    error = AppException(0, Job.describeError(e))
                }
                // FinanceUiRunnable with code 14 receives a null error on success. The invoice is
                // passed in both cases.
                PdfShareUtils.postRunnable(FinanceUiRunnable(activity, 14, error, invoice))
            }
            else -> ((target as LauncherOwner).launcher as com.android.billingclient.api.p_2).B(argument as WorkToken, 3)
        }
    }
}
