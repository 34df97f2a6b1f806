/*
 * Runs one of two jobs chosen by kind, with the five untyped fields read differently by each. Kind
 * 0 loads users into an adapter and posts a follow-up task. Any other kind runs an Action inside
 * an optional trace section and reports the outcome to both a LiveData and a future completer.
 */
package app.ui3

import android.app.Activity
import android.os.Trace
import android.view.View
import app.adapter.ValueCallback
import app.db.DatabaseHelper
import app.functions.Action
import app.helpers.Failure
import app.helpers.Result2
import app.helpers.Success
import app.ui2.PdfShareUtils
import app.ui4.UserSelectAdapter
import app.util.AppUtils

class TaskRunnable : Runnable {
    @JvmField
    val callback: Any?
    @JvmField
    val input: Any?
    @JvmField
    val target: Any?
    @JvmField
    val view: Any?
    @JvmField
    val action: Any?
    @JvmField
    val kind: Int

    /**
     * Fields are cast only in run, so a wrong type for the kind fails there, not here.
     */
    constructor(target: Any?, input: Any?, action: Any?, view: Any?, callback: Any?, kind: Int) {
        this.kind = kind
        this.target = target
        this.input = input
        this.action = action
        this.view = view
        this.callback = callback
    }

    override fun run() {
        when (kind) {
            0 -> {
                // Fills the adapter with the users, then posts the follow-up step
                val selector = target as TagSelectionDialog
                // input must be an Activity; the adapter is filled before the follow-up task is
                // posted with tag 3.
                val message = DatabaseHelper.getInstance(input as Activity).listUsuarios()
                val adapter = action as UserSelectAdapter
                adapter.addAll(message)
                PdfShareUtils.postRunnable(
                    com.google.firebase.firestore.core.LoadAndShowTask(selector, view as View, adapter, callback as ValueCallback, 3)
                )
            }

            else -> {
                // Runs the task inside an optional trace section and reports the outcome
                val label = input as String?
                val task = action as Action
                val liveData = view as androidx.lifecycle.MutableLiveData<Any?>
                val completer = callback as androidx.concurrent.futures.CallbackToFutureAdapter.Completer<Any?>
                // Read once so the endSection in finally matches the beginSection.
                val sdk = AppUtils.isTraceEnabled()
                try {
                    if (sdk) {
                        // Trace throws on section names longer than 127 characters, hence the
                        // truncation; a null label throws here while tracing.
                        Trace.beginSection(
                            AppUtils.truncateTo127(label!!)
                        )
                    }
                    // Any Throwable, Errors included, is caught and sent as a Failure to the
                    // LiveData and as an exception to the completer, so both see the same outcome.
                    try {
                        task.invoke()
                        val success: Success = Result2.SUCCESS
                        liveData.postValue(success)
                        completer.set(success)
                    } catch (th5: Throwable) {
                        liveData.postValue(Failure(th5))
                        completer.setException(th5)
                    }
                } finally {
                    if (sdk) {
                        Trace.endSection()
                    }
                }
            }
        }
    }
}
