package com.lannotro.vendas.widget

import android.content.Context
import android.util.Log
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.sync2.ApiClient
import com.lannotro.vendas.VMApp
import app.report.BackgroundTask
import app.db.License
import java.util.concurrent.TimeUnit
import app.ui3.AppNotifications
import app.ui2.PdfShareUtils
import app.ui2.SalesUtils

/**
 * Periodic license check run by WorkManager. doWork turns any exception into a failure, so a
 * crash in checkLicence never reaches the work framework.
 */
class CheckLicenceVendedorWorker( context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    companion object {
        @JvmStatic
        fun schedulePeriodicCheck() {
            val context = VMApp.currentApp.applicationContext ?: return
            // Only on version code 8058 is all scheduled work cancelled before rescheduling.
            if( PdfShareUtils.getVersionCode() == 8058 ) {
                WorkManager.getInstance(context).cancelAllWork()
            }
            val tag = "CheckLicenceVendedorWorker"
            // Every 24 hours (the builder keeps interval and flex at their allowed minimums); the
            // first run waits at least 60 seconds after enqueueing.
            val request = PeriodicWorkRequest.Builder(CheckLicenceVendedorWorker::class.java, 24, TimeUnit.HOURS)
                .g(TimeUnit.HOURS)
                .h(60L, TimeUnit.SECONDS)
                .addTag(tag)
                .build()
            // Enqueued under the unique name "CheckLicenceVendedorWorker", which is also its tag;
            // a new schedule replaces the old one.
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(tag, ExistingPeriodicWorkPolicy.REPLACE, request)
            // More than one schedule is only logged; nothing is cancelled here.
            if (WorkManager.getInstance(context).getWorkInfosByTag(tag).size > 1) {
                Log.e(tag, "Multiple workers scheduled. Only one schedule is expected.")
            }
        }

        @JvmStatic
        fun checkLicence(): ListenableWorker.Result {
            // In the online (extended) version no server call is made: the salesperson's licence
            // decides, success when it is not blocked, failure otherwise.
            if (License.isExtended()) {
                return if (!License.isBlocked()) {
                    ListenableWorker.Result.success()
                } else {
                    ListenableWorker.Result.failure()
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
                        if (lic.lockState.isEmpty()) {
                            fazCheckLicence = 1
                        } else {
                            if (PdfShareUtils.isNetworkConnected()) {
                                val bloqueio_anterior = lic.phone == "S"
                                // Snapshot (the stored email, type and expiry) taken before the server call; any difference from the
                                // returned activation code raises the license-changed notice.
                                val cod_ativacao_anterior = lic.extra + lic.licenseType + lic.quotaTwo.format()
                                PdfShareUtils.log("CheckLicenceCompat", "")
                                val ret = ApiClient.consultarLicenca(lic.lockState)
                                PdfShareUtils.log("CheckLicenceCompat", "fim verificaLicenca")
                                val sucesso = SalesUtils.getString(ret, ApiClient.SUCCESS_KEY) == ApiClient.FLAG_ON
                                var alterouLicenca = false
                                var bloqueio_novo = false
                                var requerNovaVersao = false
                                if (sucesso) {
                                    val cod_ativacao_nova = SalesUtils.updateLicense(ret)
                                    bloqueio_novo = SalesUtils.getString(ret, "bloqueio") == "S"
                                    alterouLicenca = cod_ativacao_anterior != cod_ativacao_nova
                                    try {
                                        // A missing or unreadable min_cod_versao leaves
                                        // requerNovaVersao false. Example: version code 8058 with
                                        // min_cod_versao 8060 raises the new-version notice.
                                        val cod_versao_ultima = SalesUtils.getIntOrZero(ret, "min_cod_versao")
                                        requerNovaVersao = PdfShareUtils.getVersionCode() < cod_versao_ultima
                                    } catch (e: Exception) {
                                        requerNovaVersao = false
                                    }
                                }
                                if (alterouLicenca) AppNotifications.notifyLicenseUpdated(VMApp.currentApp.applicationContext)
                                if (requerNovaVersao) AppNotifications.notifyAppUpdate(VMApp.currentApp.applicationContext)
                                // Block notices fire only when the blocked state changes, not on
                                // every check.
                                if(!bloqueio_anterior && bloqueio_novo) AppNotifications.notifyAccessChanged(VMApp.currentApp.applicationContext, true)
                                if(bloqueio_anterior && !bloqueio_novo) AppNotifications.notifyAccessChanged(VMApp.currentApp.applicationContext, false)

                                PdfShareUtils.log("CheckLicenceCompat", "2");
                                PdfShareUtils.postRunnable(BackgroundTask(14));
                                PdfShareUtils.log("CheckLicenceCompat", "end");
                                // Success is reported even when the server status is not
                                // STATUS_OK; in that case no change or version notice is raised.
                                fazCheckLicence = 1;
                            } else {
                                // Retry is returned only when PdfShareUtils.isNetworkConnected() is false,
                                // letting WorkManager try again later.
                                fazCheckLicence = 2;
                            }
                        }
                    }
                    if (fazCheckLicence == 1) {
                        return ListenableWorker.Result.success()
                    } else if (fazCheckLicence == 2) {
                        return ListenableWorker.Result.retry()
                    } else {
                        return ListenableWorker.Result.failure()
                    }
                } catch (rce: Exception) {
                    return ListenableWorker.Result.failure()
                }

            }

        }

    }

    override fun doWork(): ListenableWorker.Result {
        return try {
            checkLicence()
        } catch(e: Exception) {
            ListenableWorker.Result.failure()
        }
    }

}
