package com.lannotro.vendas.widget

import actions.WorkManagerAction
import android.content.Context
import android.support.v4.media.session.f_2
import android.util.Log
import androidx.lifecycle.u_2
import androidx.lifecycle.v_2
import androidx.lifecycle.w_2
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.impl.WorkDatabase
import app.sync2.ApiClient
import com.lannotro.vendas.VMApp
import app.report.BackgroundTask
import data.LicenceSettings
import app.db.License
import app.db.Salesperson
import app.room.QueryStatement
import database.TrackingLiveData
import executor.SerialExecutor
import java.util.Collections
import java.util.LinkedHashSet
import java.util.Locale
import java.util.concurrent.TimeUnit
import mapping.MappingObserver
import maps.ObserverMap
import model.DefaultTaskExecutor
import model.QueryCallable
import app.sales.callback.WorkRepository
import app.ui3.AppNotifications
import status.AccessLevels
import app.ui2.PdfShareUtils
import app.ui2.SalesUtils
import app.helpers.AppHelpers
import work.Logger
import work.PeriodicRequest
import work.PeriodicRequestBuilder
import work.ResultFailure
import work.ResultRetry
import work.ResultRetryOrSuccess
import work.ResultSuccess
import work.WorkRequestBuilder
import workmanager.WorkChain
import workmanager.WorkManagerHolder

/**
 * Periodic license check run by WorkManager. doWork turns any exception into ResultFailure, so a
 * crash in checkLicence never reaches the work framework.
 */
class CheckLicenceVendedorWorker( context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    companion object {
        @JvmStatic
        fun schedulePeriodicCheck() {
            // Only on version code 8058 is the cancel-all operation run before rescheduling.
            if( PdfShareUtils.getVersionCode() == 8058 ) {
                // Cancela todos os trabalhos agendados
                val wm = AppHelpers.getWorkManager(VMApp.currentApp.applicationContext)
                val tracer = wm.configuration.tracer
                val serialExecutor = (wm.taskExecutor as DefaultTaskExecutor).serialExecutor as SerialExecutor
                f_2.H(tracer, "CancelAllWork", serialExecutor, WorkManagerAction(wm, 2))
            }
            val context = VMApp.currentApp.applicationContext ?: return
            val verificaIntervalo: Long = 24
            val builder: WorkRequestBuilder = PeriodicRequestBuilder(CheckLicenceVendedorWorker::class.java)
            // Ajusta intervalo e flex aos valores mínimos permitidos
            (builder.workSpec as WorkRepository).let { spec ->
                var intervalMillis = TimeUnit.HOURS.toMillis(verificaIntervalo)
                if( intervalMillis < 900000L ) Logger.get().warning(WorkRepository.TAG, "Interval duration lesser than minimum allowed value; Changed to 900000")
                val constrainedIntervalMillis = if( intervalMillis < 900000L ) 900000L else intervalMillis
                if( intervalMillis < 900000L ) intervalMillis = 900000L
                if( constrainedIntervalMillis < 900000L ) Logger.get().warning(WorkRepository.TAG, "Interval duration lesser than minimum allowed value; Changed to 900000")
                spec.intervalDuration = if( constrainedIntervalMillis >= 900000L ) constrainedIntervalMillis else 900000L
                if( intervalMillis < 300000L ) Logger.get().warning(WorkRepository.TAG, "Flex duration lesser than minimum allowed value; Changed to 300000")
                if( intervalMillis > spec.intervalDuration ) Logger.get().warning(WorkRepository.TAG, "Flex duration greater than interval duration; Changed to $constrainedIntervalMillis")
                spec.flexDuration = f_2.h(intervalMillis, 300000L, spec.intervalDuration)
            }
            // The first run waits at least 60 seconds after enqueueing.
            val configured = (builder.setTimeUnit(TimeUnit.HOURS) as PeriodicRequestBuilder).setDelay(60L, TimeUnit.SECONDS) as PeriodicRequestBuilder
            (configured.tags as LinkedHashSet<String>).add("CheckLicenceVendedorWorker")
            val verificaLicencaRequest = configured.build() as PeriodicRequest
            val wm = WorkManagerHolder.getInstance(context)
            // Enqueued under the unique name "CheckLicenceVendedorWorker", which is also the tag
            // bound into the query.
            WorkChain(wm, "CheckLicenceVendedorWorker", 2, Collections.singletonList(verificaLicencaRequest)).enqueue()

            val wmStatus = WorkManagerHolder.getInstance(context)
            val queries = wmStatus.workDatabase.u()
            val query = QueryStatement.create(1,
                    "SELECT id, state, output, run_attempt_count, generation, required_network_type, required_network_request, requires_charging, requires_device_idle, requires_battery_not_low, requires_storage_not_low, trigger_content_update_delay, trigger_max_content_delay, content_uri_triggers, initial_delay, interval_duration, flex_duration, backoff_policy, backoff_delay_duration, last_enqueue_time, period_count, next_schedule_time_override, stop_reason FROM workspec WHERE id IN\n            (SELECT work_spec_id FROM worktag WHERE tag=?)")
            query.bindString(1, "CheckLicenceVendedorWorker")
            val tracker = (queries.database as WorkDatabase).e
            val tableNames = arrayOf("WorkTag", "WorkProgress", "workspec", "worktag")
            val callable = QueryCallable(queries, query, 0)
            // Valida as tabelas observadas antes de criar o LiveData
            val resolvedTables = tracker.resolveTables(tableNames)
            // Every table the LiveData watches must be known to the tracker under its lowercase
            // name. Locale.US keeps the lowercasing independent of the device language; an unknown
            // table throws IllegalArgumentException.
            for (table in resolvedTables) {
                val tableIds = tracker.tableIds
                val lowerName = table.lowercase(Locale.US)
                if (!tableIds.containsKey(lowerName)) {
                    throw IllegalArgumentException("There is no table with name $table")
                }
            }
            val container = tracker.liveDataContainer
            val workDatabase = container.d as WorkDatabase
            val liveData = TrackingLiveData(workDatabase, container, callable, resolvedTables)
            val mapper = WorkRepository.WORK_INFO_MAPPER
            val lock = Any()
            val status = w_2()
            val sources = ObserverMap()
            status.l = sources
            val observer = MappingObserver(wmStatus.taskExecutor, lock, mapper, status)
            val source = v_2(liveData, observer)
            // putIfAbsent returns any source already registered for this LiveData; registering it
            // again with a different observer throws.
            val existing = sources.putIfAbsent(liveData, source) as v_2?
            if (existing != null && existing.d !== observer) {
                throw IllegalArgumentException("This source was already added with the different observer")
            }
            if (existing == null && status.c > 0) {
                liveData.addObserver(source)
            }
            // Avisa se houver mais de um agendamento
            val current = status.e
            // A value identical to u_2.k_3 counts as no list. More than one schedule is only
            // logged; nothing is cancelled here.
            val workInfos = (if (current === u_2.k_3) null else current) as List<*>?
            if (workInfos != null && workInfos.size > 1) {
                Log.e("CheckLicenceVendedorWorker", "Multiple workers scheduled. Only one schedule is expected.")
            }
        }

        @JvmStatic
        fun checkLicence(): ResultRetryOrSuccess {
            // When LicenceSettings is enabled no server call is made: access level 0 gives
            // success, any other level gives failure.
            if (LicenceSettings.getInstance().isEnabled()) {
                return if (AccessLevels.resolve(Salesperson.getInstance().acessoMaster, true).level == 0) {
                    ResultSuccess()
                } else {
                    ResultFailure()
                }

            } else {
                try {
                    PdfShareUtils.log("CheckLicenceCompat", "CheckLicenceCompat")
                    val app = VMApp.currentApp
                    // 0 means no License record and gives failure, 1 gives success, 2 gives retry.
                    var fazCheckLicence = 0
                    val lic = License.getInstance()
                    if (lic != null) {
                        // An empty license key succeeds without contacting the server.
                        if (lic.licenseKey.isEmpty()) {
                            fazCheckLicence = 1
                        } else {
                            if (PdfShareUtils.isReady()) {
                                val bloqueio_anterior = lic.blocked == "S"
                                // Snapshot taken before the server call; any difference from the
                                // returned activation code raises the license-changed notice.
                                val cod_ativacao_anterior = lic.activationCode + lic.activationKey + lic.activationStamp.format()
                                PdfShareUtils.log("CheckLicenceCompat", "")
                                val ret = ApiClient.verifyLicence(lic.licenseKey)
                                PdfShareUtils.log("CheckLicenceCompat", "fim verificaLicenca")
                                val sucesso = SalesUtils.getString(ret, ApiClient.STATUS_KEY) == ApiClient.STATUS_OK
                                var alterouLicenca = false
                                var bloqueio_novo = false
                                var requerNovaVersao = false
                                if (sucesso) {
                                    val cod_ativacao_nova = SalesUtils.getActivationCode(ret)
                                    bloqueio_novo = SalesUtils.getString(ret, "bloqueio") == "S"
                                    alterouLicenca = cod_ativacao_anterior != cod_ativacao_nova
                                    try {
                                        // A missing or unreadable min_cod_versao leaves
                                        // requerNovaVersao false. Example: version code 8058 with
                                        // min_cod_versao 8060 raises the new-version notice.
                                        val cod_versao_ultima = SalesUtils.getInt(ret, "min_cod_versao")
                                        requerNovaVersao = PdfShareUtils.getVersionCode() < cod_versao_ultima
                                    } catch (e: Exception) {
                                        requerNovaVersao = false
                                    }
                                }
                                if (alterouLicenca) AppNotifications.notifyLicenceChanged(VMApp.currentApp.applicationContext)
                                if (requerNovaVersao) AppNotifications.notifyNewVersionRequired(VMApp.currentApp.applicationContext)
                                // Block notices fire only when the blocked state changes, not on
                                // every check.
                                if(!bloqueio_anterior && bloqueio_novo) AppNotifications.notifyBlockChanged(VMApp.currentApp.applicationContext, true)
                                if(bloqueio_anterior && !bloqueio_novo) AppNotifications.notifyBlockChanged(VMApp.currentApp.applicationContext, false)

                                PdfShareUtils.log("CheckLicenceCompat", "2");
                                PdfShareUtils.runAsync(BackgroundTask(14));
                                PdfShareUtils.endLog("CheckLicenceCompat");
                                // Success is reported even when the server status is not
                                // STATUS_OK; in that case no change or version notice is raised.
                                fazCheckLicence = 1;
                            } else {
                                // Retry is returned only when PdfShareUtils.isReady() is false,
                                // letting WorkManager try again later.
                                fazCheckLicence = 2;
                            }
                        }
                    }
                    if (fazCheckLicence == 1) {
                        return ResultSuccess()
                    } else if (fazCheckLicence == 2) {
                        return ResultRetry()
                    } else {
                        return ResultFailure()
                    }
                } catch (rce: Exception) {
                    return ResultFailure()
                }

            }

        }

    }

    override fun doWork(): ResultRetryOrSuccess {
        return try {
            checkLicence()
        } catch(e: Exception) {
            ResultFailure()
        }
    }

}
