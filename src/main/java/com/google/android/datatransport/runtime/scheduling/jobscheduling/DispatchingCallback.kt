/*
 * Routes many single-method callback interfaces through one class, where the constructor's target
 * is the object acted on and kind chooses which branch each callback takes. Each callback method
 * casts target to the type its chosen branch needs, so a kind paired with a target of the wrong
 * type fails with a ClassCastException on the first call. apply, forwardPurchaseUpdate, create and
 * perform ignore kind entirely. Most branches only cast their inputs and pass them on to a helper
 * on the target's class, so the real work happens in those helpers.
 */
package com.google.android.datatransport.runtime.scheduling.jobscheduling

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.AbsListView

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.appcompat.app.AlertDialog
import androidx.drawerlayout.widget.DrawerLayout

import app.listeners.DialogClickHandler2

import com.android.billingclient.api.g_2
import com.google.android.datatransport.Transformer
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy
import com.google.firebase.crashlytics.internal.CrashlyticsRemoteConfigListener
import com.google.firebase.crashlytics.internal.RemoteConfigDeferredProxy
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator
import com.google.firebase.crashlytics.internal.common.Utils
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.Transaction
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider
import com.google.firebase.sessions.EventGDTLogger
import com.google.firebase.sessions.SessionEvent
import com.lannotro.backup.google.GDriveConfigurarActivity
import com.lannotro.vendas.ConfigAgendaActivity
import com.lannotro.vendas.ConfigBluetoothActivity
import com.lannotro.vendas.ConfigOpcoesGeraisActivity
import com.lannotro.vendas.ConfigProcessosActivity
import com.lannotro.vendas.ConfigSobreAppActivity
import com.lannotro.vendas.ConfigVendasActivity
import com.lannotro.vendas.FaturasActivity
import com.lannotro.vendas.R
import com.lannotro.vendas.drawer.ActivityVendaDetalhe
import com.lannotro.vendas.drawer.HomeDoctoLotesEntradaActivity
import com.lannotro.vendas.drawer.HomeLstVendasSinteticoFragment
import com.lannotro.vendas.drawer.HomeProdutoEdicaoActivity
import com.lannotro.vendas.widget.BtDeviceWorker

import java.util.Calendar
import java.util.Date
import java.util.concurrent.CountDownLatch

import database.ConnectionParams
import database.ConnectionResult
import database.ProviderCallback

import accessibility.DateCycle
import accessibility.ViewCommand

import dbhelper.StatementImpl

import app.util.AppUtils
import app.util.StorageQueueHolder

import app.ui3.ExpirationInfo

import app.sync3.OrderLine
import app.sync3.SaleLine

import app.items.Callback
import app.items.AppListener

import app.boleto.OrderPrinter
import app.sharing.TaskRunner
import app.util.SqlBuilder
import callbacks.DialogBuilder
import billing.BillingHelper

/**
 * Shared implementation of many single-method callbacks; [kind] selects which
 * action is run and what type [target] has.
 */
class DispatchingCallback(val target: Any, val kind: Int) :
        SynchronizationGuard.CriticalSection<Any?>, Deferred.DeferredHandler<Any?>, Continuation<Any?, Any?>,
        Transformer<Any?, Any?>, ActivityResultCallback<Any?>, Callback, AppListener, ProviderCallback, ViewCommand {
    /**
     * Kind 13 finishes a Google sign-in launched for a result; any other kind treats the result as
     * coming back to the lot-entry screen.
     */
    override fun onActivityResult(o: Any?) {
        // The result is cast without a check, so a callback registered for anything other than an
        // ActivityResult fails here.
        val result = o as ActivityResult
        when (kind) {
            13 -> {
                val driveFlag = GDriveConfigurarActivity.DEFAULT_FLAG
                val activity = target as GDriveConfigurarActivity
                // The returned task is read at once on the next line, so it must already be
                // complete when built from the returned intent data.
                val signedInAccountFromIntent: Task<GoogleSignInAccount> =
                        GoogleSignIn.getSignedInAccountFromIntent(result.data)
                try {
                    // getResult rethrows a failed sign-in as ApiException, which sends control to
                    // the catch block instead of updating the screen.
                    val account = signedInAccountFromIntent.getResult(ApiException::class.java)
                    activity.showConnectedAccount(account)
                    activity.updateBackupButton()
                } catch (e: ApiException) {
                    var message = e.message
                    // A null or empty exception message falls back to the app's generic error
                    // string, so the dialog never shows blank text.
                    if (message == null || message.isEmpty()) {
                        message = activity.getString(R.string.erro)
                    }
                    val utilsFlag = AppUtils.DEFAULT_FLAG
                    // 12501: sign-in cancelled by the user, no dialog
                    if (e.statusCode != 12501) {
                        val dialog = AlertDialog.Builder(activity)
                        dialog.setMessage(message)
                        // The neutral button gets a null listener, so pressing OK only closes the
                        // dialog.
                        dialog.setNeutralButton(android.R.string.ok, null as DialogInterface.OnClickListener?)
                        dialog.show()
                    }
                }
            }

            else -> {
                val entryFlag = HomeDoctoLotesEntradaActivity.DEFAULT_FLAG
                val activity = target as HomeDoctoLotesEntradaActivity
                // -1 is Activity.RESULT_OK; a cancelled or failed result leaves the list as it was
                // and skips the reload.
                if (result.resultCode == -1) {
                    activity.restartLoader()
                }
            }
        }
    }

    /**
     * Casts target to the logger and the input to the event, then returns whatever the logger's
     * static helper produces for that pair; kind is not read.
     */
    override fun apply(o: Any?): Any? {
        val eventGDTLogger = target as EventGDTLogger
        val sessionEvent = o as SessionEvent
        return EventGDTLogger.a(eventGDTLogger, sessionEvent)
    }

    /**
     * Forwards the billing result and purchase list unchanged to the BillingHelper held as target;
     * this call is not part of any interface listed on the class.
     */
    fun forwardPurchaseUpdate(billingResult: g_2, purchases: List<*>) {
        val billingHelper = this.target as BillingHelper
        billingHelper.handlePurchaseUpdate(billingResult, purchases)
    }

    /**
     * Runs a unit of work inside the synchronization guard's critical section, with kind 0 to 2
     * naming the store or component involved and any other kind falling to work initialization.
     */
    override fun execute(): Any? {
        val result: Any?
        when (kind) {
            0 -> {
                // Kind 0 returns the value produced by the event store's clean-up.
                result = (target as EventStore).cleanUp()
            }

            1 -> {
                val clientHealthMetricsStore = target as ClientHealthMetricsStore
                val metrics = clientHealthMetricsStore.loadClientMetrics()
                result = metrics
            }

            2 -> {
                result = Uploader.c(target as Uploader)
            }

            else -> {
                result = WorkInitializer.a(target as WorkInitializer)
            }
        }
        // Each branch assigns result exactly once, so the value returned is always the one from
        // the branch kind selected.
        return result
    }

    /**
     * Handles an action on a list item, where actionId is the menu or view id the user picked and
     * item is the row's data.
     */
    override fun onAction(actionId: Int, item: Any?) {
        when (kind) {
            22 -> {
                val invoiceFlag = FaturasActivity.NO_FLAG
                val activity = target as FaturasActivity
                val info = item as ExpirationInfo
                // The due-date check runs only when the item has a description; without one the
                // code goes straight to the background task below.
                if (!TextUtils.isEmpty(info.description)) {
                    // today at midnight compared with the due date at midnight
                    val calendar = SqlBuilder.newCalendar(14, 0, 11, 0)
                    // Calendar fields 12 and 13 are MINUTE and SECOND, so this clears the parts of
                    // today's time that the helper call above does not reset.
                    calendar.set(12, 0)
                    calendar.set(13, 0)
                    val instance = Calendar.getInstance()
                    // Copies the item's end date into a fresh Calendar, then zeroes hour, minute
                    // and second so the two dates are compared by day alone.
                    SqlBuilder.applyDate(
                            info.endDate.value as Date, instance, 14, 0)
                    instance.set(11, 0)
                    instance.set(12, 0)
                    instance.set(13, 0)
                    // For example, a due date earlier today becomes equal to today after
                    // truncation, so the Pix dialog opens; a due date of yesterday is smaller and
                    // falls through to the background task.
                    if (instance.timeInMillis >= calendar.timeInMillis) {
                        activity.showPixDialog(info)
                        return
                    }
                }
                // The progress indicator is shown before the task is posted, so it is visible for
                // as long as the queued work runs.
                activity.showProgress()
                StorageQueueHolder.getStorageQueue().post(TaskRunner(22, activity, info))
            }

            25 -> {
                val detailFlag = ActivityVendaDetalhe.DEFAULT_FLAG
                val context = target as ActivityVendaDetalhe
                // Only the registration action opens the product editor; any other actionId on
                // this screen is ignored.
                if (actionId == R.id.action_cadastro) {
                    val line = item as SaleLine
                    val intent = Intent(context.applicationContext, HomeProdutoEdicaoActivity::class.java)
                    intent.putExtra("idmaterial", line.materialId)
                    context.startActivity(intent)
                }
            }

            else -> {
                val loaderId =
                        HomeLstVendasSinteticoFragment.LOADER_ID
                val context =
                        target as HomeLstVendasSinteticoFragment
                if (actionId == R.id.action_cadastro) {
                    val line = item as OrderLine
                    // The order detail intent is built from the application context, and the order
                    // id is added as an extra before launch.
                    val intent = AppUtils.orderDetailIntent(context.applicationContext)
                    intent.putExtra("idpedido", line.orderId)
                    context.startActivity(intent)
                }
            }
        }
    }

    /**
     * Kind 4 gives the deferred provider to the native-component proxy; any other kind gives it to
     * the remote-config proxy.
     */
    override fun handle(provider: Provider<Any?>) {
        when (kind) {
            4 -> {
                CrashlyticsNativeComponentDeferredProxy.b(target as CrashlyticsNativeComponentDeferredProxy, provider)
            }

            else -> {
                RemoteConfigDeferredProxy.a(target as CrashlyticsRemoteConfigListener, provider)
            }
        }
    }

    /**
     * Builds a database connection for the context held in target, using the name and callback
     * carried by the params.
     */
    override fun create(params: ConnectionParams): ConnectionResult {
        val context = target as Context
        val name = params.name
        val callback: DialogBuilder = params.callback


        // A null or empty name makes this throw IllegalArgumentException, so a connection is only
        // built when a name has been given.
        if (name != null && name.length != 0) {
            return StatementImpl(context, name, callback, true, true)
        } else {
            throw IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.".toString());
        }
    }

    /**
     * Reacts to a change notification; kind 15 queues a print job and kinds 16 to 20, along with
     * the default branch, redraw the matching settings screen's list.
     */
    override fun onChanged(o: Any?) {
        when (kind) {
            15 -> {
                // Here target is a DialogClickHandler2 whose own target must be an OrderPrinter,
                // so a two-step cast is needed before the printer can be reached.
                val printer = (target as DialogClickHandler2).target as OrderPrinter
                val activity: Activity =
                        printer.activity
                // The print intent is handed to BtDeviceWorker.enqueue rather than run on this
                // thread.
                BtDeviceWorker.enqueue(printer.buildPrintIntent())
            }

            16 -> {
                // The list may be null, for example before the screen has built it, so it is
                // redrawn only when present.
                val g: AbsListView? = (target as ConfigAgendaActivity).configList
                if (g != null) {
                    g.invalidateViews()
                }
            }

            17 -> {
                val g =
                        (target as ConfigBluetoothActivity).listView
                if (g != null) {
                    g.invalidateViews()
                }
            }

            18 -> {
                val g =
                        (target as ConfigOpcoesGeraisActivity).listView
                if (g != null) {
                    g.invalidateViews()
                }
            }

            19 -> {
                val g =
                        (target as ConfigProcessosActivity).optionsList
                if (g != null) {
                    g.invalidateViews()
                }
            }

            20 -> {
                val g =
                        (target as ConfigSobreAppActivity).listView
                if (g != null) {
                    g.invalidateViews()
                }
            }

            else -> {
                val g =
                        (target as ConfigVendasActivity).configList
                if (g != null) {
                    g.invalidateViews()
                }
            }
        }
    }

    /**
     * Handles an accessibility action on a drawer child; the arguments are not read.
     */
    override fun perform(view: View, arguments: DateCycle): Boolean {
        val s = DrawerLayout.S
        var flag = false
        val drawer = target as DrawerLayout
        // The drawer is acted on only when both checks on the view pass; otherwise nothing
        // changes.
        if (DrawerLayout.m(view) && drawer.h(view) != 2) {
            drawer.b(view)
            flag = true
        }
        // Returns true only when the drawer call above ran, which tells the caller the action was
        // handled.
        return flag
    }

    /**
     * Continues a finished task, with kind choosing which class's static helper turns the task
     * into the next value; kinds 6 to 10 have their own branches and any other kind uses the core
     * transaction helper.
     */
    override fun then(task: Task<Any?>): Any? {
        val result: Any?
        when (kind) {
            6 -> {
                result = SessionReportingCoordinator.b(target as SessionReportingCoordinator, task)
            }

            7 -> {
                // Kind 7 is the only branch whose target is a CountDownLatch rather than an owning
                // object, which lets the helper signal a waiting thread once the task is done.
                result = Utils.b(target as CountDownLatch, task)
            }

            8 -> {
                result = FirebaseFirestore.b(target as FirebaseFirestore, task)
            }

            9 -> {
                result = Query.a(target as Query, task)
            }

            10 -> {
                result = Transaction.a(target as Transaction, task)
            }

            else -> {
                // The fully qualified name sets this core Transaction apart from the public
                // Transaction imported for kind 10.
                result = com.google.firebase.firestore.core.Transaction.a(
                        target as com.google.firebase.firestore.core.Transaction, task)
            }
        }
        return result
    }
}
