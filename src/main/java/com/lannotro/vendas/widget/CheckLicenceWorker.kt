/*
 * Schedules a recurring background job that runs a licence check and reports its outcome to
 * WorkManager. The companion method builds a periodic request tagged with the class name and
 * registers it as unique work under that same name. WorkManager then calls doWork on a background
 * thread each period, which hands off to CheckLicenceVendedorWorker.
 */
package com.lannotro.vendas.widget

import android.content.Context
import android.util.Log
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import java.util.concurrent.TimeUnit

class CheckLicenceWorker(appContext: Context, workerParams: WorkerParameters):
    Worker(appContext, workerParams) {

    companion object {
        @JvmStatic fun enqueueLicenceCheck(context: Context) {
            val unit = TimeUnit.HOURS
            // The tag also serves as the unique work name, so the enqueue call and the tag lookup
            // below refer to the same string.
            val tag = "CheckLicenceWorker"

            // Interval and flex are both 24 hours; the builder clamps them to the allowed minimums
            val newRequestBuilder = PeriodicWorkRequest.Builder(CheckLicenceWorker::class.java, 24, unit)
            val periodicWorkRequest = newRequestBuilder.run {
                g(unit)
                h(60, TimeUnit.SECONDS)

                addTag(tag)
                build()
            }

            // With the KEEP policy, calling this again while a schedule under the same name is
            // pending or running leaves that schedule in place and drops the new request.
            WorkManager.getInstance(context)
                .enqueueUniquePeriodicWork(tag,ExistingPeriodicWorkPolicy.KEEP, periodicWorkRequest)

            // This reads the LiveData's current value without observing it. When no value has been
            // set yet, the value is null and the duplicate warning is skipped.
            val workInfos = WorkManager.getInstance(context).getWorkInfosByTagLiveData(tag).value
            if (workInfos != null && workInfos.size > 1) {
                Log.e(tag, "Multiple workers scheduled. Only one schedule is expected.")
            }
        }
    }


    override fun doWork(): Result {
        try {
            // The licence check of CheckLicenceVendedorWorker decides; an exception falls through
            // to failure.
            return CheckLicenceVendedorWorker.checkLicence()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return Result.failure()
    }
}
