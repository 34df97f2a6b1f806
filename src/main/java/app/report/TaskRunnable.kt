/*
 * Runs one of many unrelated jobs, picked by the integer taskType that comes with obj; each branch
 * casts obj to the type it expects, so a mismatched pair throws ClassCastException. The jobs cover
 * screen refreshes for sales, finance and price-list screens, RPC channel and retry bookkeeping,
 * socket shutdown, database change tracking, connection-pool and file-cache upkeep, and loading of
 * payment titles. Branches that query the database pass their results to the UI thread through
 * runOnUiThread, while branches that set view fields or text must themselves run where those views
 * may be touched. queryInvalidatedTableIds also reads obj, as a TableChangeTracker, so only the
 * taskType 23 branch can use it.
 */
package app.report

import android.app.Activity
import android.database.sqlite.SQLiteException
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.DialogClickHandlers
import androidx.recyclerview.widget.c_2
import app.cache.FileCache
import app.channel.ChannelTask
import app.concurrent.ScheduledCanceller
import app.connection.PooledConnection
import app.db.AppSettings
import app.db.DatabaseHelper
import app.db.OrderItem2
import app.db.OrderTotals
import app.db.PaymentTitle
import app.layout.SwipeDirection
import app.util.AppUtils
import app.ui.PedidoVendaLoadTask
import app.pool.CleanupPool
import app.rpc.BackoffCounter
import app.rpc.CallReadyTask
import app.rpc.ChannelEndpoint
import app.rpc.ChannelRefreshTask
import app.rpc.EndpointShutdownTask
import app.rpc.EndpointTask
import app.rpc.QueuedCall
import app.rpc.ReadyTask
import app.rpc.RetryTask
import app.rpc.RetryingStream
import app.rpc.RpcChannel
import app.rpc.ScheduledTask
import app.rpc.StreamState
import rpc.CallStatus
import app.tracker.TableChangeTracker
import transport.BufferedSinkWrapper
import transport.StreamTransport
import app.ui2.FinanceQuery
import app.ui2.PdfShareUtils
import app.ui2.ViewAnimations
import app.ui3.InstallmentPaymentDialog
import com.android.billingclient.api.a_2
import com.android.billingclient.api.f0_2
import com.android.billingclient.api.v_2
import com.bumptech.glide.RequestManager
import com.eftimoff.patternview.PatternView
import com.mikhaellopez.circularprogressbar.CircularProgressBar
import com.lannotro.graph2.HalfGaugeView
import com.lannotro.vendas.drawer.UltimosLancamentosActivity
import com.lannotro.vendas.finan.FinanView12VendasResumoGrafico
import com.lannotro.vendas.pedido.ListaPrecoActivity
import com.lannotro.vendas.pedido.PedidoVendaActivity2
import com.lannotro.vendas.sync.ProtoJobsActivity
import com.lannotro.vendas.sync.TxEstoqueActivity
import java.io.IOException
import java.math.BigDecimal
import java.util.ArrayList
import java.util.Date
import java.util.concurrent.TimeUnit
import java.util.logging.Level
import okio.blackholeSink
import okio.buffer

/**
 * Holds the target object and the job code for one Runnable; both are fixed at construction, so
 * each instance always runs the same branch.
 */
class TaskRunnable(
    val obj: Any,
    val taskType: Int
) : Runnable {

    override fun run() {

        // Each code maps to exactly one branch; any value not listed from 0 to 28 falls through to
        // the installment-dialog loader in else, with no range check.
        when (taskType) {
            0 -> {
                val ultimosLancamentosActivity = obj as UltimosLancamentosActivity
                try {
                    // Queries recent finance entries off the UI thread using the activity's
                    // presenter and query, then hands the result to ResultPairRunnable on the UI
                    // thread.
                    val financials = FinanceQuery.getRecentEntries(
                        DatabaseHelper.getInstance(
                            ultimosLancamentosActivity
                                    .applicationContext
                        ),
                        ultimosLancamentosActivity.presenter,
                       ultimosLancamentosActivity.query,
                    )
                    ultimosLancamentosActivity.runOnUiThread(
                        ResultPairRunnable(
                            this, financials
                        )
                    )
                } catch (e: Exception) {
                    // A failed query is only printed, so nothing is posted and the screen keeps
                    // whatever it showed before.
                    e.printStackTrace()
                }
            }

            1 -> {
                val t = obj as v_2
                val f = t.b
                f.m(0)
                val f0 = f0_2.l
                f.t(24, 6, f0)
                t.a(f0)
            }

            2 -> {
                val glide = obj as RequestManager
                // Registers the RequestManager as a listener on its own lifecycle, so it receives
                // that lifecycle's callbacks.
                glide.lifecycle.addListener(glide)
            }

            3 -> (obj as PatternView).a()
            4 -> (obj as HalfGaugeView).invalidate()
            5 -> {
                val fa = obj as FinanView12VendasResumoGrafico
                // Each view is faded in first and then set to VISIBLE, so both the back button and
                // the detail chart end up shown even if they were hidden before.
                ViewAnimations.fadeIn(fa.context as Activity, fa.backButton)
                fa.backButton.visibility = View.VISIBLE
                ViewAnimations.fadeIn(fa.context as Activity, fa.detailChart)
                fa.detailChart.visibility = View.VISIBLE
            }

            6 -> (obj as ReadyTask).listener.onReady()
            7 -> (obj as CallReadyTask).listener.onReady()
            8 -> {
                // holder.first must be a ChannelEndpoint; the pending handle and transport fields
                // are cleared before shutdown, so later code sees no pending transport while this
                // one closes.
                val internal = (obj as PairTaskRunnable).first as ChannelEndpoint
                val transport = internal.pendingTransport
                internal.pendingHandle = null
                internal.pendingTransport = null
                // Shuts the detached transport down with UNAVAILABLE, so streams still on it fail
                // with a status that says the address changed.
                transport.shutdown(CallStatus.UNAVAILABLE.withDescription("InternalSubchannel closed transport due to address change"))
            }

            9 -> ((obj as ChannelTask).target as RpcChannel).enterIdleMode()
            10 -> {
                val f = (obj as ChannelRefreshTask).channel
                // checkInContext is called before the shared refresh and load-balancer fields are
                // read or changed, so those fields are only touched from inside the channel's sync
                // context.
                f.syncContext.checkInContext()
                val lock = f.syncContext
                lock.checkInContext()
                // A pending refresh is dropped together with its backoff, so the next refresh
                // starts with no backoff left over.
                if (f.pendingRefresh != null) {
                    val holder = f.pendingRefresh
                    holder!!.k()
                    f.pendingRefresh = null
                    f.refreshBackoff = null
                }
                lock.checkInContext()
                // A connection is requested only when a load balancer is set; otherwise this
                // branch only cancels the refresh.
                if (f.hasLoadBalancer) {
                    f.loadBalancer.requestConnection()
                }
            }

            11 -> {
                val fVar = obj as QueuedCall
                val collection = fVar.owner.channel.pendingCalls
                // A null pendingCalls set means the queued calls were already drained, so there is
                // nothing to remove and the branch returns.
                if (collection != null) {
                    collection.remove(fVar)
                    val conn = fVar.owner
                    // Once the last queued call is removed, the channel stops counting pending
                    // calls as in use and drops the set, so a later queued call has to create a
                    // new one.
                    if (conn.channel.pendingCalls!!.isEmpty()) {
                        val k = conn.channel
                        k.inUseState.update(
                            k.pendingCallsMarker,
                            false
                        )
                        val k2 = conn.channel
                        k2.pendingCalls = null
                        // If shutdown was requested while calls were still queued, the retry
                        // registry is told now, because the last pending call has just gone.
                        if (k2.shutdownRequested.get()) {
                            conn.channel.retryRegistry.onShutdown(RpcChannel.SHUTDOWN_STATUS)
                        }
                    }
                }
                return
            }

            12 -> {
                val j3 = (obj as EndpointTask).endpoint
                val h0 = RpcChannel.SHUTDOWN_NOW_STATUS
                // The endpoint is shut down on its own executor, not inline, using the
                // shutdown-now status.
                j3.executor.execute(EndpointShutdownTask(j3, h0, 0))
            }

            13 -> (obj as ScheduledTask).handler.handle()
            14 -> {
                val stream = obj as RetryingStream
                val s = stream.listener
                // onReady is skipped for a cancelled stream, so the listener never hears readiness
                // after cancellation.
                if (!stream.cancelled) s.onReady()
            }

            15 -> {
                val holder = obj as PairTaskRunnable
                val call = holder.first as RetryingStream
                // The new hedging substream is built outside the lock using the current attempt
                // count; if the hedge turns out to be unneeded it is cancelled afterwards instead
                // of being used.
                val call1 = call.createSubstream(call.state.hedgingAttemptCount, false)
                var canceller: ScheduledCanceller? = null
                // Stays true when the hedging timer was cancelled meanwhile
                var unneeded = true

                synchronized((holder.first as RetryingStream).lock) {
                    // holder.second is the canceller for this hedging turn; if it was cancelled
                    // while the substream was being built, state is left alone and unneeded stays
                    // true.
                    if (!(holder.second as ScheduledCanceller).cancelled) {
                        val stream = holder.first as RetryingStream
                        stream.state = stream.state.addActiveHedge(call1)
                        val throttle = stream.throttle
                        // Another hedge is scheduled only when the policy still allows one and
                        // either there is no throttle or its token count is above the threshold;
                        // for example, 3 tokens against a threshold of 2 allows one, but 2 does
                        // not.
                        if (stream.hasPotentialHedging(stream.state)
                            && (throttle == null || throttle.tokenCount.get() > throttle.threshold)
                        ) {
                            canceller = ScheduledCanceller(stream.lock)
                            stream.scheduledHedging = canceller
                        } else {
                            var state = stream.state
                            // When no further hedge is allowed, the state is copied with true in
                            // the slot after passThrough, unless hedgingFrozen is already set, and
                            // scheduledHedging is cleared so no timer points at this stream.
                            if (!state.hedgingFrozen) {
                                state = StreamState(
                                    state.buffer,
                                    state.drainedSubstreams,
                                    state.activeHedges,
                                    state.winningSubstream,
                                    state.cancelled,
                                    state.passThrough,
                                    true,
                                    state.hedgingAttemptCount
                                )
                            }
                            stream.state = state
                            stream.scheduledHedging = null
                        }
                        unneeded = false
                    }
                }

                // Cancels the substream that was built above, because its turn was cancelled and
                // it was never added to the active hedges.
                if (unneeded) {
                    call1.clientStream.cancel(CallStatus.CANCELLED.withDescription("Unneeded hedging"))
                } else {
                    // The next hedging timer is scheduled after leaving the lock, with the
                    // policy's delay in nanoseconds and the new canceller as the handle that can
                    // stop it.
                    canceller?.let { scheduled ->
                        val stream = holder.first as RetryingStream
                        scheduled.setFuture(
                            stream.scheduler.schedule(
                                PairTaskRunnable(12, stream, scheduled),
                                stream.hedgingPolicy.delayNanos,
                                TimeUnit.NANOSECONDS
                            )
                        )
                    }
                    (holder.first as RetryingStream).drain(call1)
                }
            }

            16 -> {
                val task = obj as RetryTask
                val call = task.attempt
                val internal = call.stream
                // A retry substream gets the previous substream's retry count plus one, for
                // example 2 after attempt 1, and is then drained like the first attempt.
                val call2 =
                    internal.createSubstream(call.substream.retryCount + 1, false)
                task.attempt.stream.drain(call2)
            }

            17 -> {
                val socketSink = obj as BufferedSinkWrapper
                val source = socketSink.buffer
                val fVar = socketSink.exceptionHandler
                // Closes the buffer first, then the sink, then the socket; each close has its own
                // try, so an IOException on the sink still lets the socket be closed.
                source.close()
                try {
                    socketSink.sink?.close()
                } catch (e: IOException) {
                    (fVar as StreamTransport).onException(e)
                }
                try {
                    socketSink.socket?.close()
                } catch (e: IOException) {
                    (fVar as StreamTransport).onException(e)
                }
            }

            18 -> {
                val cVar = obj as c_2
                val prev = cVar.b
                // Doubles the value read as prev; if doubling gives a smaller number, as for a
                // negative prev or an overflow, max keeps prev, so the value never shrinks here.
                // For example, 8 becomes 16.
                val newLimit = Math.max(prev * 2, prev)
                val counter = cVar.c as BackoffCounter
                // compareAndSet succeeds only if the counter still holds prev, so when two runs
                // race only one raise happens and only that one is logged.
                if (counter.value.compareAndSet(prev, newLimit)) {
                    BackoffCounter.logger.log(
                        Level.WARNING,
                        "Increased {0} to {1}",
                        arrayOf<Any>(counter.name, newLimit)
                    )
                }
                return
            }

            19 -> {
                val conn = obj as StreamTransport
                val gVar = conn.executor
                // The reader task starts on the executor before the lock is taken, so reading runs
                // in parallel with the stream start below.
                gVar.execute(conn.readerTask)
                synchronized(conn.lock) {
                    // Lifts the concurrent-stream limit to Int.MAX_VALUE under the transport lock,
                    // then starts the streams that were waiting on that limit.
                    conn.maxConcurrentStreams = Int.MAX_VALUE
                    conn.startPendingStreams()
                }
                return
            }

            20 -> {
                // holder.second is the new OrderItem2; it is added to both the list adapter and
                // the order totals, so that the list and the total stay in step.
                val holder = obj as PairTaskRunnable
                ((holder.first as DialogClickHandlers).i as ListaPrecoActivity).listAdapter.add(holder.second as OrderItem2)
                ((holder.first as DialogClickHandlers).i as ListaPrecoActivity).orderTotals.items.add(holder.second)
                ((holder.first as DialogClickHandlers).i as ListaPrecoActivity).orderTotals.recalculateTotals()
                val activity = (holder.first as DialogClickHandlers).i as ListaPrecoActivity
                // The total is shown only after recalculateTotals, so the text includes the item
                // just added.
                activity.totalView.text = PdfShareUtils.formatCurrency(activity.orderTotals.totalValue)
                activity.listAdapter.notifyDataSetChanged()
            }

            21 -> {
                val callback = obj as PedidoVendaLoadTask
                val a = callback.activity
                // Shows the number of order items and their formatted gross value on the sale
                // screen.
                a.txtQtdeItens.text = "# " + a.pedidoState.pedido.items.size
                val b = callback.activity
                b.txtVlrBrutoItens.text = PdfShareUtils.formatDecimal(b.pedidoState.pedido.grossValue)
            }

            22 -> {
                val a: PedidoVendaActivity2 = (obj as PedidoVendaLoadTask).activity
                // Logs the order total and then fills every summary field from pedidoState.pedido,
                // so this branch must run after that order has been loaded.
                Log.i("Valor_total_obs", a.pedidoState.pedido.totalValue.toString())
                a.vlrTotalText.text = PdfShareUtils.formatDecimal(a.pedidoState.pedido.totalValue)
                if (a.pedidoState.pedido.priceMode == "V") {
                    a.vlrDescText.text = PdfShareUtils.formatDecimal(a.pedidoState.pedido.discountValue)
                } else {
                    a.vlrDescText.text = PdfShareUtils.formatDecimal(a.pedidoState.pedido.discountValue)
                }
                a.percDescText.text = "(" + PdfShareUtils.formatDecimal(a.pedidoState.pedido.discountPercent) + "%)"
                a.vlrBrutoText.text = PdfShareUtils.formatDecimal(a.pedidoState.pedido.grossValue)
                a.vlrTotalText.text = PdfShareUtils.formatDecimal(a.pedidoState.pedido.totalValue)
                a.txtQtdeItens.text = "# " + a.pedidoState.pedido.items.size
                a.txtVlrBrutoItens.text = PdfShareUtils.formatDecimal(a.pedidoState.pedido.grossValue)
                a.itemAdapter!!.notifyDataSetChanged()
                a.txtResVlrBruto.text = PdfShareUtils.formatDecimal(a.pedidoState.pedido.grossValue)
                // The summary discount is the order discount plus the unit discount, for example
                // 10.00 plus 2.50 shown as 12.50.
                a.txtResVlrDesc.text =
                    PdfShareUtils.formatDecimal(a.pedidoState.pedido.discountValue + a.pedidoState.pedido.unitDiscountValue)
                a.txtResVlrVenda.text = PdfShareUtils.formatDecimal(a.pedidoState.pedido.totalValue)
                // Weight and volumes use a pattern with up to three decimals and grouping, so
                // 1234.5 is formatted as 1,234.5.
                a.txtResPesoBruto.text = PdfShareUtils.formatWithPattern("#,##0.###", a.pedidoState.pedido.grossWeight)
                a.txtResVolumes.text = PdfShareUtils.formatWithPattern("#,##0.###", a.pedidoState.pedido.volumes)
            }

            23 -> {
                val tracker = obj as TableChangeTracker
                val lock = tracker.database.closeLock.readLock()
                // Holds the database close lock's read lock for the whole check, and the finally
                // releases it even when the return inside try leaves run.
                lock.lock()
                val set: Set<Int> = try {
                    // Proceeds only when the tracker is initialized, a refresh was pending, which
                    // compareAndSet clears in the same step, and no transaction is open on the
                    // writable database; otherwise run returns at once.
                    if (tracker.ensureInitialized() && tracker.refreshPending.compareAndSet(true, false)
                        && !tracker.database.openHelper().writableDatabase().inTransaction()
                    ) {
                        val db = tracker.database.openHelper().writableDatabase()
                        db.beginTransaction()
                        try {
                            // The invalidated table ids are read and the log rows reset inside one
                            // transaction, which is marked successful only after the query
                            // returns.
                            queryInvalidatedTableIds().also { db.setTransactionSuccessful() }
                        } finally {
                            db.endTransaction()
                        }
                    } else {
                        return
                    }
                } catch (e: IllegalStateException) {
                    // If the database is closed or fails, the error is logged and the set is
                    // empty, so no observer is told of changes.
                    Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", e)
                    emptySet()
                } catch (e: SQLiteException) {
                    Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", e)
                    emptySet()
                } finally {
                    lock.unlock()
                }
                // Every registered observer gets the same set of changed table ids while the
                // observer map is locked.
                if (set.isNotEmpty()) {
                    synchronized(tracker.observerMap) {
                        for (entry in tracker.observerMap) {
                            entry.value.notifyTables(set)
                        }
                    }
                }
            }

            24 -> {
                // Reverse the progress animation and post the next turn
                val bar = (obj as CircularProgressBar)

                if (bar.z) {
                    bar.d?.postDelayed(bar.F, 1500)
                    // The direction swaps between TO_LEFT and TO_RIGHT on each run; the animation
                    // lasts 1500 ms, the same as the posting delay, and the direction picks its
                    // target, 0 on one side and bar.l on the other.
                    bar.D = if (CircularProgressBar.b(bar.D)) SwipeDirection.TO_LEFT else SwipeDirection.TO_RIGHT
                    bar.invalidate()
                    if (CircularProgressBar.b(bar.D)) {
                        bar.setProgressWithAnimation(0F, 1500L)
                    } else {
                        bar.setProgressWithAnimation(bar.l, 1500L)
                    }
                }


            }

            25 -> {
                val a = (obj as ProtoJobsActivity)
                if (a.counterView != null){
                    // The counter is hidden at zero and otherwise shows the pending count as text;
                    // nothing happens when no counter view is set.
                    if (a.pendingCount == 0) {
                        a.counterView!!.visibility = View.GONE
                    } else {
                        a.counterView!!.visibility = View.VISIBLE
                        (a.counterView as TextView).text = "${a.pendingCount}"
                    }
                }
            }

            26 -> {
                val a = obj as TxEstoqueActivity
                if (a.counterView != null) {
                    // Uses the same rule as the jobs screen: hidden at zero, otherwise the pending
                    // count is shown.
                    if (a.pendingCount == 0) {
                        a.counterView!!.visibility = View.GONE
                    } else {
                        a.counterView!!.visibility = View.VISIBLE
                        (a.counterView as TextView).text = "${a.pendingCount}"
                    }
                }

            }

            27 -> {
                // run Cleanup here
                val pool = obj as CleanupPool
                // Loops until the pool has no connections left; each pass evicts at most one
                // connection or waits for the next expiry.
                while (true) {
                    val waitNanos: Long
                    val longestConnection: PooledConnection?
                    val now = System.nanoTime()
                    synchronized(pool) {
                        var longestIdleDurationNs = Long.MIN_VALUE
                        var longestIdleConnection: PooledConnection? = null
                        var idleCount = 0
                        var inUseCount = 0
                        for (conn in pool.connections) {
                            // Connections with live allocations count as in use and are skipped;
                            // only idle ones compete for the longest idle time.
                            if (pool.pruneAndGetAllocationCount(conn, now) > 0) {
                                inUseCount++
                                continue
                            }
                            idleCount++

                            // Remember the longest idle connection in this pool
                            val idleDurationNs = now - conn.idleAtNs
                            if (idleDurationNs > longestIdleDurationNs) {
                                longestIdleDurationNs = idleDurationNs
                                longestIdleConnection = conn
                            }
                        }
                        // Evicts when the longest idle time reaches keepAliveDurationNs, or when
                        // idle connections outnumber maxIdleConnections; waitNanos is 0, so the
                        // pool is scanned again at once.
                        if (longestIdleDurationNs >= pool.keepAliveDurationNs || idleCount > pool.maxIdleConnections) {
                            // We've found a connection to evict. Remove it from the list, then close it
                            // (below).
                            pool.connections.remove(longestIdleConnection)
                            // Check the pool again right after closing it.
                            waitNanos = 0
                            longestConnection = longestIdleConnection
                        } else {
                            longestConnection = null
                            // With a keep-alive of 5 minutes and the longest idle at 3 minutes,
                            // the wait is 2 minutes, so the scan runs again just as that
                            // connection expires.
                            if (idleCount > 0) {
                                // Wait until the longest idle connection expires.
                                waitNanos = pool.keepAliveDurationNs - longestIdleDurationNs
                            } else if (inUseCount > 0) {
                                // A connection is in use but nothing is idle.
                                waitNanos = pool.keepAliveDurationNs
                            } else {
                                // No connections left. Stop cleaning up.
                                pool.cleanupRunning = false
                                return
                            }
                        }
                    }
                    // The socket is closed outside the pool lock, after the connection was removed
                    // from the list inside it.
                    if (longestConnection != null) {
                        // Close the connection.
                        AppUtils.closeQuietly(longestConnection.socket)
                    }
                    if (waitNanos > 0) {
                        // Splits the wait for Object.wait; for example, 2,500,000 ns gives 2 ms
                        // and 500,000 ns, and an interrupt only ends the wait early.
                        val waitMillis = waitNanos / 1000000L
                        val waitNanosToHonor = waitNanos - 1000000L * waitMillis
                        synchronized(pool) {
                            try {
                                (pool as java.lang.Object).wait(waitMillis, waitNanosToHonor.toInt())
                            } catch (ignored: InterruptedException) {
                            }
                        }
                    }
                }
            }

            28 -> {
                // Maintain Cache here
                val cache = obj as FileCache
                synchronized(cache) {

                    // Upkeep is skipped while the cache is uninitialized or closed; the cache lock
                    // is held for all of it.
                    if (!cache.initialized) {
                        return
                    }

                    if (cache.closed) {
                        return  // The cache is closed.
                    }

                    try {
                        // A failed trim only sets trimFailed and does not stop the journal check
                        // below.
                        cache.trimToSize()
                    } catch (e: IOException) {
                        cache.trimFailed = true
                    }

                    try {
                        // After a rebuild the redundant-operation count is reset to 0, so
                        // journalRebuildRequired starts counting again from a fresh journal.
                        if (cache.journalRebuildRequired()) {
                            cache.rebuildJournal()
                            cache.redundantOpCount = 0
                        }
                    } catch (e: IOException) {
                        cache.rebuildFailed = true
                        // When a rebuild fails, the journal writer is replaced by a sink that
                        // discards everything, so later journal writes neither fail nor reach the
                        // disk.
                        cache.journalWriter = blackholeSink().buffer()
                    }

                }
            }

            else -> {
                // Loads the receivable titles for the dialog off the UI thread, sums them, and
                // hands the accounts and the built items back to the UI thread.
                val installmentDialog = obj as InstallmentPaymentDialog
                try {

                    // get DB and load the payment titles of the order, or else of the company
                    val db = DatabaseHelper.getInstance(installmentDialog.activity)
                    val items = ArrayList<Any>()
                    val paymentTitles: MutableList<PaymentTitle> = ArrayList()
                    // A positive saleId loads titles by order with "idpedido"; zero or less loads
                    // them by company with accountId and "idempresa".
                    if (installmentDialog.saleId > 0) {
                        val orderId = installmentDialog.saleId
                        for (title in db.findTitulosByField("idpedido", "R", orderId)) {
                            // hasUnknownStatus turns true at the first title whose status
                            // AppSettings does not know, and stays true for the remaining titles.
                            if (!installmentDialog.hasUnknownStatus) {
                                installmentDialog.hasUnknownStatus =
                                    !AppSettings.getInstance().isKnownStatus(title.status)
                            }
                            paymentTitles.add(title)
                        }
                    } else {
                        val companyId = installmentDialog.accountId
                        for (title in db.findTitulosByField("idempresa", "R", companyId)) {
                            if (!installmentDialog.hasUnknownStatus) {
                                installmentDialog.hasUnknownStatus =
                                    !AppSettings.getInstance().isKnownStatus(title.status)
                            }
                            paymentTitles.add(title)
                        }
                    }
                    // Balances are summed as BigDecimal and only turned into doubles at the end,
                    // so rounding does not build up across many titles.
                    var total = BigDecimal.ZERO
                    var receivable = BigDecimal.ZERO
                    var liquid = BigDecimal.ZERO
                    for (p in paymentTitles) {
                        val degree = OrderTotals()
                        val amount = BigDecimal.valueOf(p.balance)
                        degree.setAmount(amount)
                        (degree.cache.value as Date).setTime((p.dueDate.value as Date).time)
                        degree.paymentTerm = p
                        p.paymentMethod = db.loadPaymentMethod(p.chargeId)
                        p.conta = db.findConta(p.accountId)
                        items.add(degree)
                        total = total.add(amount)
                        // Overdue balances go to receivable and all the others to liquid; for
                        // example, 100 overdue and 50 not overdue give a total of 150, changeValue
                        // 100 and selectedValue 50.
                        if (p.isOverdue()) {
                            receivable = receivable.add(amount)
                        } else {
                            liquid = liquid.add(amount)
                        }
                    }
                    installmentDialog.entryValue = total.toDouble()
                    installmentDialog.changeValue = receivable.toDouble()
                    installmentDialog.selectedValue = liquid.toDouble()

                    // get all accounts; the spinner's adapter takes them on the UI thread, where the
                    // dialog has assigned it by then
                    val accounts = db.loadContas()
                    // Both posts run on the UI thread in the order they were made, so the accounts
                    // reach the loader before AsyncTaskRunner receives the items and titles.
                    installmentDialog.activity.runOnUiThread { installmentDialog.installmentLoader.addAll(accounts) }
                    installmentDialog.activity.runOnUiThread(
                        AsyncTaskRunner(
                            this, 24, items, paymentTitles
                        )
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Collects the ids from the first column of every log row marked invalidated and then runs the
     * tracker's cleanup statement; when no row is found, nothing is updated and the empty set is
     * returned.
     */
    fun queryInvalidatedTableIds(): Set<Int> {
        val tracker = obj as TableChangeTracker
        val set = buildSet {
            tracker.database.query("SELECT * FROM room_table_modification_log WHERE invalidated = 1;", null).use { cursor ->
                while (cursor.moveToNext()) {
                    val tableId = cursor.getInt(0)
                    add(tableId)
                }
            }
        }
        // The cleanup statement is required only when ids were found; a null statement then throws
        // IllegalStateException before any update runs.
        if (set.isNotEmpty()) {
            if (tracker.cleanupStatement == null) throw IllegalStateException("Required value was null.")

            (tracker.cleanupStatement
                ?: throw IllegalArgumentException("Required value was null.")).executeUpdateDelete()
        }
        return set
    }

}
