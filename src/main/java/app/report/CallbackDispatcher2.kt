/*
 * Routes callbacks from several library interfaces through one object, choosing each branch by the
 * integer kind fixed at construction. Activity results are handled as permission grants or
 * denials, with the denial count kept in preferences rather than in the object. apply either
 * forwards single inputs to static helpers or turns a list of work records into snapshots. The
 * extract, then, onValue and translate methods forward to static helpers, and the insets callback
 * hands insets to a drawer layout. The companion attaches purchases to their products after a
 * successful billing response.
 */
package app.report

import androidx.drawerlayout.widget.DrawerLayout
import app.permission.PermissionUtils
import app.db.ReportConfig
import app.db.SettingsRegistry
import app.db.NotificationCenter
import app.helpers.RepeatInterval
import androidx.work.Data as WorkData
import app.helpers.WorkSnapshot
import app.license.billing.LicenseBillingManager
import app.sales.callback.WorkRecord
import app.ui2.PdfShareUtils
import com.google.firebase.FirebaseCommonRegistrar
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport
import com.google.firebase.crashlytics.internal.send.DataTransportCrashlyticsReportSender
import com.google.firebase.database.collection.ImmutableSortedMap
import com.google.firebase.firestore.core.CompositeFilter
import com.google.firebase.firestore.core.FieldFilter
import com.google.firebase.firestore.core.FirestoreClient
import com.google.firebase.firestore.core.Transaction
import com.google.firebase.firestore.util.Util
import com.google.firebase.messaging.reporting.MessagingClientEventExtension
import java.util.UUID
import viewcompat.WindowInsetsWrapper

/**
 * Dispatcher compartido de callbacks (Firebase, facturación, permisos, inserciones de ventana).
 * Implementa todas las interfaces y elige la rama según [kind].
 */
class CallbackDispatcher2(val kind: Int) :
    androidx.activity.result.ActivityResultCallback<Any?>,
    com.google.firebase.platforminfo.LibraryVersionComponent.VersionExtractor<Any?>,
    com.google.android.datatransport.Transformer<Any?, Any?>,
    com.google.firebase.database.collection.ImmutableSortedMap.Builder.KeyTranslator<Any?, Any?>,
    com.google.android.gms.tasks.Continuation<Any?, Any?>,
    com.google.firebase.firestore.util.Function<Any?, Any?>,
    com.google.firebase.firestore.util.Listener<Any?>,
    mapping.Mapper<Any?, Any?>,
    viewcompat.InsetsListener {

    /**
     * The result is cast to Boolean, so a non-Boolean result throws. Kind 0 on grant notifies
     * listeners with 18 and false, clears notifications and saves flag 16 as false; on denial it
     * opens app settings at once.
     */
    override fun onActivityResult(result: Any?) {
        when (kind) {
            0 -> {
                val granted = result as Boolean
                if (granted) {
                    ReportConfig.getInstance()
                        .notifyListeners(18, false)
                    NotificationCenter.clearNotifications()
                    SettingsRegistry.saveFlag(16, false)
                } else {
                    PermissionUtils.openAppSettings()
                }
            }

            else -> {
                // Every kind other than 0 lands here; unlike kind 0 it logs the value and does not
                // save flag 16.
                val granted = result as Boolean
                android.util.Log.i("xxx", "isGranted" + granted.toString())
                if (granted) {
                    ReportConfig.getInstance()
                        .notifyListeners(18, false)
                    NotificationCenter.clearNotifications()
                } else {
                    // Tras más de dos negativas se abre la configuración.
                    var deniedCount: Int = PdfShareUtils.getPreferenceInt(0, "TMP_OPEN_SETTING_POST_NOTIFICATION_NEGADO_COUNT")
                    // The count is read with default 0, incremented and stored before the check:
                    // denials one and two store 1 and 2 without action, and the third stores 3,
                    // which exceeds 2 and opens settings. Nothing in this method resets the count,
                    // so each later denial also opens settings.
                    deniedCount += 1
                    PdfShareUtils.putIntPref(deniedCount, "TMP_OPEN_SETTING_POST_NOTIFICATION_NEGADO_COUNT")
                    if (deniedCount > 2) {
                        PermissionUtils.openAppSettings()
                    }
                }
            }
        }
    }

    /**
     * Kinds 9, 6 and 16 return from their own branch; every other kind falls through and treats
     * the input as a nullable list of work records.
     */
    override fun apply(input: Any?): Any? {
        when (kind) {
            9 -> {
                val filter = input as FieldFilter
                return CompositeFilter.a(filter)
            }

            6 -> {
                val report = input as CrashlyticsReport
                return DataTransportCrashlyticsReportSender.a(report)
            }

            16 -> {
                val extension = input as MessagingClientEventExtension
                val bytes = extension.toByteArray()
                return bytes
            }
        }
        // A null input returns null, while an empty list returns an empty list.
        val records = input as List<WorkRecord>?
        val snapshots: ArrayList<WorkSnapshot>? = records?.let { list ->
            val result = ArrayList<WorkSnapshot>(list.size)
            for (record in list) {
                // Only the first progress entry is kept; a record with no progress gets
                // WorkData.EMPTY.
                val progress = if (record.progress.isNotEmpty()) {
                    record.progress[0]
                } else {
                    WorkData.EMPTY
                }
                // The value stays Long.MAX_VALUE unless the record state is 1.
                var nextScheduleTime = Long.MAX_VALUE
                // A malformed id makes UUID.fromString throw, which aborts the whole list
                // conversion.
                val id = UUID.fromString(record.id)
                val tags = HashSet(record.tags)
                // A zero interval means no periodicity, so the later call receives false as its
                // periodic flag; any non-zero interval pairs it with the flex duration.
                val periodicity = if (record.intervalDuration != 0L) RepeatInterval(record.intervalDuration, record.flexDuration) else null
                val runAttemptCount = record.runAttemptCount
                val output = record.output
                val state = record.state
                val generation = record.generation
                val stopReason = record.stopReason
                val initialDelay = record.initialDelay
                if (record.state == 1) {
                    // Inside this branch state is already 1, so the first argument reduces to
                    // whether runAttemptCount is above zero; for example, two attempts give true.
                    nextScheduleTime = PermissionUtils.computeNextRunTime(record.state == 1 && runAttemptCount > 0, runAttemptCount, record.backoffPolicy, record.backoffDelay, record.lastEnqueueTime, record.periodCount, periodicity != null, initialDelay, record.flexDuration, record.intervalDuration, record.scheduleOverride)
                }
                result.add(
                    WorkSnapshot(
                        id,
                        state,
                        tags,
                        output,
                        progress,
                        runAttemptCount,
                        generation,
                        record.constraints,
                        initialDelay,
                        periodicity,
                        nextScheduleTime,
                        stopReason
                    )
                )
            }
            result
        }
        return snapshots
    }

    /**
     * The source is cast to Context; kinds 2, 3 and 4 choose their own helper and every other kind
     * uses the default one.
     */
    override fun extract(source: Any?): String {
        val context = source as android.content.Context
        return when (kind) {
            2 -> FirebaseCommonRegistrar.c(context)
            3 -> FirebaseCommonRegistrar.b(context)
            4 -> FirebaseCommonRegistrar.d(context)
            else -> FirebaseCommonRegistrar.a(context)
        }
    }

    /**
     * The flag passed to the layout is whether the top system inset is positive: a top of 24 gives
     * true, 0 gives false. The returned value comes from the backend's consumed insets, not the
     * original wrapper.
     */
    override fun onApplyWindowInsets(view: android.view.View, insets: WindowInsetsWrapper): WindowInsetsWrapper {
        val layout = view as DrawerLayout
        val current = insets
        val backend = current.backend
        layout.setChildInsets(current, backend.systemWindowInsets().top > 0)
        return backend.consumeSystemWindowInsets()
    }

    /**
     * This ignores kind and casts the value to a nullable String.
     */
    override fun onValue(value: Any?) {
        com.google.firebase.firestore.core.FirestoreClient.i(value as String?)
    }

    @Throws(com.google.firebase.firestore.FirebaseFirestoreException::class)
    override fun then(task: com.google.android.gms.tasks.Task<Any?>): Any? {
        // The task is forwarded to a helper chosen by kind; any kind not listed uses the last
        // helper.
        return when (kind) {
            8 -> {
                val current = task
                com.google.firebase.firestore.auth.FirebaseAppCheckTokenProvider.c(current)
            }

            10 -> FirestoreClient.g(task)
            12 -> Transaction.b(task)
            13 -> Util.e(task)
            14 -> com.google.firebase.messaging.FcmBroadcastProcessor.d(task)
            else -> com.google.firebase.messaging.FcmBroadcastProcessor.c(task)
        }
    }

    /**
     * Every key goes to the same helper regardless of kind.
     */
    override fun translate(key: Any?): Any? {
        return ImmutableSortedMap.Builder.a(key)
    }

    companion object {
        @JvmStatic
        fun cachePurchases(billingResult: com.android.billingclient.api.BillingResult, list: MutableList<com.android.billingclient.api.m_2>) {
            // Only response code 0 updates anything; for each purchase, the product found by its c
            // field gets that purchase stored as printer.
            if (billingResult.responseCode == 0) {
                list.forEach { item ->
                    LicenseBillingManager.getInstance().findProduct(item.c).printer =
                        item
                }
            }
        }
    }
}
