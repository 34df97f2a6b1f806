/*
 * Bundles many unrelated helpers into one class: the integer kind picks the role, the constructors
 * put that role's collaborators into data, extra and state, and most overridden methods switch on
 * kind and cast those fields to the types that branch needs. Kind 8 builds a mixed list of numbers
 * and strings, kind 7 looks up or creates view models, kind 6 posts lifecycle events, and kinds
 * 11, 17 and 27 act as report exporters whose getTag, getName2, getLogBuilder, getCacheFile and
 * getBuffer agree per kind. Other kinds answer toggles, value callbacks, account transfers, loader
 * results and progress events. A caller must build the helper with the kind and field types its
 * branch casts to, or the cast throws ClassCastException. The companion lazily keeps one shared
 * kind-0 instance whose maps back getUri and getImageView.
 */
package app.ui3

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.Choreographer
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader

import app.adapter.DataExporter
import app.adapter.OrderReport
import app.adapter.ProgressCallback
import app.adapter.RowAdapter2
import app.adapter.ToggleListener
import app.adapter.ValueCallback
import app.db.Cart
import app.db.Category
import app.db.CompanyProfile
import app.db.DatabaseHelper
import app.db.PaymentTitle
import app.db.PriceTable
import app.db.Salesperson
import app.db.Settlement
import app.db.Transaction2
import app.engine.DataStream
import app.engine.DispatchTask
import app.engine.EngineSource
import app.engine.EngineTarget
import app.finan.handlers.AccountGroups
import app.finan.handlers.CalendarPeriod
import app.pdf.PdfWriter
import app.pipeline.PipelineConfig
import app.report.BackgroundJob
import app.report.CollectionReport
import app.report.ChartResult
import app.report.PedidosChartLoader
import app.report.ReceiptBuilder
import app.report.ReceiptRenderer
import app.report.ReportBuilder4
import app.report.ReportGenerator
import app.report2.FinanceReport
import app.report2.ReceivableReport
import app.sales.callback.CallbackDispatcher2
import app.sales.callback.CallbackDispatcher3
import app.sales.callback.PaymentActions
import app.sync2.ApiClient
import app.task.ActionHandler
import app.task.AnimationDispatcher
import app.ui2.Constants
import app.ui2.ExtensoFormatter
import app.ui2.PdfShareUtils
import app.ui4.ValueBinding

import com.github.mikephil.charting.charts.BarChart
import com.lannotro.vendas.R
import com.lannotro.vendas.VMApp
import com.lannotro.vendas.dao.Conta
import com.lannotro.vendas.drawer.CartPedidosActivity
import com.lannotro.vendas.drawer.FinanTitulosEfetuadosPendentesActivity
import com.lannotro.vendas.drawer.FinanTitulosPrevistoActivity2
import com.lannotro.vendas.drawer.FinanVendasActivity
import com.lannotro.vendas.drawer.HistPedidosActivity
import com.lannotro.vendas.drawer.HomeAtualizacaoPrecosActivity
import com.lannotro.vendas.drawer.HomeCartoesDespesasActivity
import com.lannotro.vendas.drawer.HomeContasLancActivity
import com.lannotro.vendas.drawer.HomeContasLancActivity2
import com.lannotro.vendas.drawer.HomeLstCartActivity
import com.lannotro.vendas.drawer.HomeLstCobrancaEmailFragment
import com.lannotro.vendas.drawer.HomeReceitasDespesasActivity

import app.pdf.PdfDocument

import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Locale

// Multi-purpose helper: [kind] selects what each member does with data, extra and state.
class ReportHelper : ValueCallback, ToggleListener, DataExporter, LoaderManager.LoaderCallbacks<Any>, ProgressCallback {

    /**
     * Selects the branch every when-based method takes; it is set only by the constructors and
     * never changed afterwards by this class.
     */
    @JvmField
    var kind: Int = 0

    /**
     * Primary payload whose type depends on kind, for example the result list for kind 8, the
     * ViewModelStore for kind 7 or the PaymentTitle for kind 17.
     */
    @JvmField
    var data: Any? = null

    /**
     * Secondary slot whose role depends on kind: the running numeric sum for kind 8, the default
     * CreationExtras for kind 7, the pending lifecycle task for kind 6, or the host activity for
     * many callback kinds.
     */
    @JvmField
    var state: Any? = null

    /**
     * Third slot whose role depends on kind: the running string for kind 8, the factory for kind
     * 7, the Handler for kind 6, or a Context, list or callback for the report and callback kinds.
     */
    @JvmField
    var extra: Any? = null

    /**
     * Leaves data, extra and state null, so any branch that casts them to a non-null type needs
     * them filled first, as getInstance does for kind 0.
     */
    constructor(kind: Int) {
        this.kind = kind
    }

    /**
     * General-purpose constructor; its parameter order (data, kind, extra, state) differs from the
     * five-argument form, so arguments must be matched by position with care.
     */
    constructor(data: Any?, kind: Int, extra: Any?, state: Any?) {
        this.kind = kind
        this.data = data
        this.extra = extra
        this.state = state
    }

    /**
     * Same assignments as the four-argument constructor with a different parameter order; the flag
     * argument is not read.
     */
    constructor(state: Any?, data: Any?, extra: Any?, kind: Int, flag: Boolean) {
        this.kind = kind
        this.state = state
        this.data = data
        this.extra = extra
    }

    /**
     * The flag is not read; this gives kind 8 with data left null, whereas the no-argument
     * constructor gives kind 8 with an empty list that addValue and appendText can write into.
     */
    constructor(flag: Boolean) {
        kind = 8
    }

    /**
     * Kind 6 for observeLifecycle: a LifecycleRegistry for the provider goes into data and a
     * Handler bound to the calling thread's Looper into extra, so the constructor must run on a
     * thread that has a Looper.
     */
    constructor(provider: LifecycleOwner) {
        kind = 6
        data = LifecycleRegistry(provider)
        extra = Handler()
    }

    /**
     * Kind 7 for getViewModel: the store, the factory and the default extras that each newly
     * created view model starts from.
     */
    constructor(store: ViewModelStore, factory: ViewModelProvider.Factory, defaultCreationExtras: CreationExtras) {
        kind = 7
        data = store
        extra = factory
        state = defaultCreationExtras
    }

    /**
     * Same as the three-argument form with CreationExtras.Empty as the default extras.
     */
    constructor(store: ViewModelStore, factory: ViewModelProvider.Factory) : this(store, factory, CreationExtras.Empty)

    /**
     * Kind 4 keeps the context in data and the location manager in extra alongside a fresh object
     * in state; no branch in this class switches on kind 4.
     */
    constructor(context: Context, locationManager: LocationManager) {
        kind = 4
        state = androidx.appcompat.app.n0_2()
        data = context
        extra = locationManager
    }

    /**
     * Kind 8 with an empty list, ready for addValue and appendText to build a sequence that
     * alternates numbers and strings.
     */
    constructor() {
        kind = 8
        data = ArrayList<Any?>()
    }

    /**
     * Kind 5 stores the dispatcher and the Choreographer of the calling thread;
     * Choreographer.getInstance needs a thread with a Looper.
     */
    constructor(dispatcher: AnimationDispatcher) {
        kind = 5
        kind = 5
        data = dispatcher
        extra = Choreographer.getInstance()
        state = androidx.dynamicanimation.animation.a_2(this)
    }

    /**
     * Kind 3 stores the source in state, the config in extra and the target in data.
     */
    constructor(source: EngineSource, config: PipelineConfig, target: EngineTarget) {
        kind = 3
        state = source
        extra = config
        data = target
    }

    // Adds to the last number in the list, or starts a new one; a zero sum drops the entry.
    fun addValue(v2: Float) {
        // A zero input is ignored completely, so it neither adds an entry nor ends the current
        // text run in extra. Example: on ["ab"], addValue(2f) gives ["ab", 2.0]; a later
        // addValue(-2f) sums to 0 and removes that entry again.
        if (v2 != 0f) {
            // State holds the sum of the current run of numbers, which is always the value of the
            // last list element while it is non-null.
            val item = state as Float?
            val res = data as MutableList<Any?>
            if (item != null) {
                val sum = item + v2
                state = sum
                if (sum != 0f) {
                    // Replaces the last element rather than adding, so consecutive numbers merge
                    // into one entry.
                    res[res.size - 1] = state
                } else {
                    // A run that cancels out to zero leaves no trace; clearing state makes the
                    // next number start a new entry.
                    res.removeAt(res.size - 1)
                    state = null
                }
            } else {
                state = v2
                res.add(state)
            }

            // Ends any text run, so the next appendText starts a new string after this number
            // instead of joining the earlier one.
            extra = null
        }
    }

    // Joins the text to the last string in the list, or starts a new one.
    fun appendText(text: String) {
        // Empty text is ignored and leaves the current number run in state untouched. Example:
        // "ab" then "cd" gives one entry "abcd", while "ab", 1f, "cd" gives three entries.
        if (text.length > 0) {
            // Extra holds the current run of joined text and always equals the last list element
            // while it is non-null.
            val item = extra as String?
            if (item != null) {
                val joined = item + text
                extra = joined
                val res = data as MutableList<Any?>
                res[res.size - 1] = joined
            } else {
                extra = text
                (data as MutableList<Any?>).add(text)
            }

            // Ends any number run, so a following addValue adds a new entry instead of adding onto
            // an earlier sum.
            state = null
        }
    }

    /**
     * Returns the store's instance under key when it is already of modelClass. Otherwise it
     * creates one through the factory, stores it under key and returns it, so any instance of
     * another class under the same key is displaced.
     */
    fun <T : ViewModel> getViewModel(modelClass: Class<T>, key: String): T {
        val store = data as ViewModelStore
        val items = store.a
        val vm = items[key]
        val factory = extra as ViewModelProvider.Factory
        if (modelClass.isInstance(vm)) {
            // Only a SavedStateViewModelFactory whose lifecycle is set gets the saved-state handle
            // attached to a reused instance; other factories return the stored instance as is.
            val requeryFactory = factory as? androidx.lifecycle.SavedStateViewModelFactory
            if (requeryFactory != null) {
                val lifecycle = requeryFactory.mLifecycle
                if (lifecycle != null) {
                    androidx.lifecycle.LegacySavedStateHandleController.attachHandleIfNeeded(
                        vm!!, requeryFactory.mSavedStateRegistry!!, lifecycle
                    )
                }
            }
            @Suppress("UNCHECKED_CAST")
            return vm as T
        }
        // Copies the default extras so the per-call key is added to the copy, not to the extras
        // shared by later calls.
        val extras = MutableCreationExtras(state as CreationExtras)
        extras.a[ViewModelProvider.NewInstanceFactory.VIEW_MODEL_KEY] = key
        var created: T
        try {
            created = factory.create(modelClass, extras)
        } catch (e_: AbstractMethodError) {
            created = factory.create(modelClass)
        }
        // Put returns whatever was stored under key before, which can only be an instance of
        // another class because a matching one returned earlier.
        val previous = items.put(key, created)
        previous?.b()
        return created
    }

    /**
     * Returns null both when the key is absent and when it maps to null; data must be the
     * Int-to-Uri map that getInstance installs.
     */
    fun getUri(a: Int): Uri? {
        val items = data as HashMap<Int, Uri?>
        if (items.containsKey(a)) {
            return items[a]
        }
        return null
    }

    /**
     * Same lookup as getUri but on the Int-to-ImageView map in extra; absent keys give null.
     */
    fun getImageView(a: Int): ImageView? {

        val items = extra as HashMap<Int, ImageView>

        return if (items.containsKey(a)) {
            items[a]
        } else null
    }

    /**
     * Kinds 10 and 16 save the toggle value under a key made of the activity's prefix and the
     * salesperson's team id, then notify the callback in extra. Kinds 12, 13 and 14 ignore p1, and
     * 21 and all other kinds start a background DispatchTask.
     */
    override fun onToggled(p1: Boolean) {
        when (kind) {
            10 -> {
                PdfShareUtils.putBoolean(
                    (state as CartPedidosActivity).groupMessageKey + (this.data as Salesperson).teamId,
                    p1,
                )
                (extra as ValueCallback).onValue(null)
            }

            12 -> {
                val noFlag = FinanTitulosEfetuadosPendentesActivity.NO_FLAG
                // Opens a payment edit for every settlement in extra, in collection order, before
                // the single null notification to the callback in state.
                for (item in extra as Collection<Settlement>) {
                    PaymentActions.startPaymentEdit((data as Activity), item)
                }
                (state as ValueCallback).onValue(null)
            }

            13 -> {
                val db = DatabaseHelper.getInstance(data as Activity?)
                val title = extra as PaymentTitle
                // Kinds 13 and 14 reopen the same title: id cleared, nothing paid, balance
                // restored to the full title value and status set to "AB" before saving.
                title.titleId = 0L
                title.paidTotal = 0.0
                title.balance = title.titleValue
                title.status = "AB"
                db.saveTitulo(title)
                val activity = state as FinanTitulosEfetuadosPendentesActivity
                // Reloads the default account group before the activity reloads its titles, so the
                // reloaded list reflects the saved title.
                AccountGroups.reloadDefaultGroup()
                activity.reloadTitles()
            }

            14 -> {
                val db = DatabaseHelper.getInstance(data as Activity)
                val title = extra as PaymentTitle
                title.titleId = 0L
                title.paidTotal = 0.0
                title.balance = title.titleValue
                title.status = "AB"
                db.saveTitulo(title)
                AccountGroups.reloadDefaultGroup()
                (state as FinanTitulosPrevistoActivity2).recarregarLista()
            }

            16 -> {
                PdfShareUtils.putBoolean(
                    (state as FinanVendasActivity).groupMsgPrefix + (this.data as Salesperson).teamId,
                    p1,
                )
                (this.extra as ValueCallback).onValue(null)
            }

            // Kind 21 runs the DispatchTask with code 21 on a new thread and returns at once.
            21 -> { Thread(DispatchTask(this, 21)).start(); return }

            else -> {
                // Every kind without its own branch, including 0 and 8, starts the DispatchTask
                // with code 28.
                Thread(DispatchTask(this, 28)).start()
                return

            }
        }
    }

    /**
     * Every kind, listed or not, returns null.
     */
    override fun getTempFile(): File? {
        return when (kind) {
            11 -> null
            17 -> null
            27 -> null
            else -> null
        }
    }

    /**
     * Kind 11 builds receipt text from settlements, kind 17 builds a text receipt for one payment
     * title, kind 27 returns null and every other kind wraps an order report's lines in triple
     * backticks.
     */
    override fun getLogBuilder(): StringBuilder? {
        return when (kind) {
            11 -> {
                // A LinkedHashMap keeps cashiers in the order their first settlement appears, so
                // the receipt groups follow the input order.
                val paymentsByAccount = LinkedHashMap<app.db.Company, MutableList<Settlement>>()
                for (payment in extra as MutableList<Settlement>) {
                    paymentsByAccount.getOrPut(payment.cashier) { mutableListOf() }.add(
                        payment,
                    )
                }
                val tag = getTag()
                val builder = ReceiptBuilder(paymentsByAccount, tag, 1)
                builder.print()
                return builder.asFormattedCode()
            }

            17 -> {
                val context = extra as Context
                val tag = getTag()
                val db = DatabaseHelper.getInstance(VMApp.currentApp.applicationContext)
                // Set inside the try so the method returns null only if allocating the builder
                // fails; any later exception returns the lines appended so far.
                var buffer: StringBuilder? = null

                try {
                    buffer = StringBuilder()

                    val blueColor = PdfShareUtils.blueColor
                    val profile = CompanyProfile.current()
                    val p = data as PaymentTitle?
                    if (p == null) {
                        // A missing title only shows a toast, and the empty builder is still
                        // returned.
                        Toast.makeText(context, "Erro ao gerar o recibo.", Toast.LENGTH_LONG).show()
                    } else {
                        // Loads the title's company on demand; the company fields below are
                        // dereferenced with !!, so a failed lookup throws and is caught below,
                        // ending the receipt early.
                        if (p.company == null) {
                            p.company = db.getEmpresa(p.companyId)
                        }
                        buffer.append(tag).append(Constants.lineBreak)

                        buffer.append(
                            VMApp.currentApp.getString(R.string.data2) + p.issueDate.formatDate(),
                        ).append(Constants.lineBreak)
                        buffer.append("CNPJ/CPF:" + p.company!!.cnpjCpf).append(
                            Constants.lineBreak,
                        )
                        buffer.append("Endereço: " + p.company!!.address + ", Nro. " + p.company!!.addressNumber).append(
                            Constants.lineBreak,
                        )
                        buffer.append("Bairro: " + p.company!!.neighborhood + ", Cidade: " + p.company!!.cityName + " - UF:" + p.company!!.stateCode).append(
                            Constants.lineBreak,
                        )
                        buffer.append("Referente a: " + p.reference + ".").append(
                            Constants.lineBreak,
                        )
                        buffer.append("Obs.:" + p.observation).append(Constants.lineBreak)
                        // The balance appears twice, once formatted as currency and once spelled
                        // out in words and upper-cased with the default locale.
                        buffer.append(
                            "A quantidade: " + PdfShareUtils.formatCurrency(p.balance) + " (" +
                                ExtensoFormatter.toWords(p.balance).uppercase(Locale.getDefault()) + ").",
                        ).append(Constants.lineBreak)
                        buffer.append("Ass:").append(Constants.lineBreak)
                        buffer.append("    --------------------").append(Constants.lineBreak)
                        buffer.append(Constants.lineBreak)
                        buffer.append(Constants.lineBreak)
                        buffer.append("Emitente: " + profile.name).append(Constants.lineBreak)
                        buffer.append("CNPJ/CPF:" + profile.taxId).append(Constants.lineBreak)
                        buffer.append("Endereço: " + profile.address + ", Nro. " + profile.addressNumber).append(
                            Constants.lineBreak,
                        )
                        buffer.append("Bairro: " + profile.district + ", Cidade: " + profile.city + " - UF:" + profile.stateId).append(
                            Constants.lineBreak,
                        )
                        buffer.append(Constants.lineBreak)
                        buffer.append(VMApp.getAppName()).append(Constants.lineBreak)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return buffer
            }

            // Kind 27 has no text form and yields null.
            27 -> null

            else -> {
                val application = VMApp.currentApp
                val title = getTag()
                val order = data as OrderReport
                val report = ReportBuilder4(order, title)
                // The sections are built in this fixed order; an exception stops the later
                // sections, but whatever was written to the report target is still returned.
                try {
                    report.buildTitleSection()
                    report.buildHeaderSection()
                    report.buildCustomerSection()
                    for (title2 in order.payments as List<PaymentTitle>) {
                        report.addTitleRow(title2)
                    }
                    report.buildSummarySection()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Lines are appended between the fences without any added separator, so each line
                // must already carry its own line break.
                val sb = StringBuilder("```")

                for (line in (report.target as DataStream).toLines()) {

                    sb.append(line)
                }
                sb.append("```")
                return sb
            }
        }
    }

    /**
     * Kinds 9 and 15 move the title in extra with a callback carrying codes 3 and 6, kinds 20 and
     * 25 move entries to the account given as param, and every other kind treats param as an Int
     * share action for a cart's catalogue link.
     */
    override fun onValue(param: Any?) {
        when (kind) {
            9 -> {
                val callback = CallbackDispatcher2(3, this, param)

                HomeReceitasDespesasActivity.moverTitulo(
                    data as Activity?,
                    extra as PaymentTitle, callback
                )
            }

            15 -> {
                val callback = CallbackDispatcher2(6, this, param)
                HomeReceitasDespesasActivity.moverTitulo(data as Activity?, extra as PaymentTitle, callback)
            }

            20 -> {
                val account = param as Conta
                val listToExclude = (extra as ValueBinding).owner
                // Kind 20 casts param to Conta with no null check, unlike kind 25, which silently
                // does nothing for null.
                val action = ActionHandler(this, 7, param, false)
                HomeReceitasDespesasActivity.moverLancamentoParaConta(
                    (data as Activity),
                    account,
                    listToExclude, action
                )
            }

            25 -> {
                if (param != null) {
                    val account = param as Conta
                    val listToExclude = (extra as ValueBinding).owner
                    val callback = CallbackDispatcher3(9, this, param)
                    HomeReceitasDespesasActivity.moverLancamentoParaConta(
                        data as Activity, account,
                        listToExclude, callback
                    )
                }
            }

            else -> {
                // Only actions 0, 1 and 2 do something (email, clipboard, open in browser); any
                // other number builds the link and returns, and a non-Int param throws.
                val action = param as Int
                // The link is the API host plus the path app/pedidos/catalogo and a shopid query
                // parameter taken from the cart in data.
                val mLink = ApiClient.hostBuilder().appendPath("app").appendPath("pedidos")
                    .appendPath("catalogo")
                    .appendQueryParameter("shopid", (data as Cart).shopId).build().toString()

                val focused = extra as Activity

                when (action) {
                    0 -> {
                        val share = android.support.v4.media.session.SharedHelpers.a()
                        share.context = focused
                        share.data = mLink
                        share.shareByEmail()
                    }

                    1 -> {
                        val share = android.support.v4.media.session.SharedHelpers.a()
                        share.context = focused
                        share.data = mLink
                        share.copyTextToClipboard()
                    }

                    2 -> try {
                        val intent2 = Intent(Intent.ACTION_VIEW)
                        intent2.addCategory(Intent.CATEGORY_BROWSABLE)
                        // FLAG_ACTIVITY_NEW_TASK lets the view intent start outside the caller's
                        // task.
                        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent2.setData(Uri.parse(mLink))
                        (state as HomeLstCartActivity).startActivity(intent2)
                    } catch (e: Exception) {
                        android.support.v4.media.session.SharedHelpers.r(R.string.erro)
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Splits one entry into a debit in the account held in data and a credit in the entry's own
     * account. Kinds 22 and 23 save both halves and refresh their screens; every other kind also
     * fills memos, notes, type and category before handing both to linkEntries.
     */
    fun transferAccount(p: Transaction2) {
        when (kind) {
            22 -> {
                // The copy becomes the "D" half in the account in data; its syncId is cleared and
                // it is marked transferred with "S".
                val destinationSavings = p.copy()
                destinationSavings.syncId = 0L
                destinationSavings.companyId = (data as Conta).id
                val cache = Transaction2.cache
                destinationSavings.kind = "D"

                val context = state as HomeCartoesDespesasActivity

                val db = DatabaseHelper.getInstance(context.applicationContext)
                destinationSavings.transferred = "S"
                db.saveInTransaction(destinationSavings)
                // The original entry p becomes the "R" half and keeps its own companyId.
                p.syncId = 0L
                p.kind = "R"
                db.saveInTransaction(p)
                // The lookup uses p's companyId, which the code above never changes, so the toast
                // names p's own account.
                val destinationAccount = (extra as DatabaseHelper).findConta(p.companyId)
                // Adds the new half straight to the adapter and invalidates the list views before
                // the full reload, so the row shows at once.
                context.lancamentosAdapter.addItem(destinationSavings)
                context.listLancamentos.invalidateViews()
                context.recarregarLancamentos()
                Toast.makeText(
                    context, VMApp.currentApp
                        .getString(R.string.pronto_transferido_para) + destinationAccount.name, Toast.LENGTH_LONG
                )
                    .show()

            }

            23 -> {
                val destinationSavings = p.copy()
                destinationSavings.syncId = 0L
                destinationSavings.companyId = (data as Conta).id
                val cache = Transaction2.cache
                destinationSavings.kind = "D"

                val context = state as HomeContasLancActivity

                val db = DatabaseHelper.getInstance(context.applicationContext)
                destinationSavings.transferred = "S"
                db.saveInTransaction(destinationSavings)
                p.syncId = 0L
                p.kind = "R"
                db.saveInTransaction(p)
                val destinationAccount = (extra as DatabaseHelper).findConta(p.companyId)
                // Same steps as kind 22 on the other activity's adapter, list view and reload
                // method.
                context.lancAdapter.addItem(destinationSavings)
                context.listView.invalidateViews()
                context.reloadLancamentos()
                Toast.makeText(
                    context, VMApp.currentApp
                        .getString(R.string.pronto_transferido_para) + destinationAccount.name, Toast.LENGTH_LONG
                )
                    .show()

            }

            else -> {
                val context = state as HomeContasLancActivity2

                // The source is p's own account from the activity's account list; the !! below
                // throws if no account matches p.companyId.
                val sourceAccount =
                    (context.contaManager.allContas as List<Conta>).find { it.id == p.companyId }
                val destinationSavings = p.copy()
                destinationSavings.syncId = 0L
                destinationSavings.companyId = (data as Conta).id
                val cache = Transaction2.cache
                destinationSavings.kind = "D"

                // A default memo is filled only when the memo is exactly empty; p's memo, by
                // contrast, is always overwritten below.
                if (destinationSavings.memo == "") {
                    destinationSavings.memo =
                        VMApp.currentApp.getString(R.string.saque)
                }

                destinationSavings.notes = String.format(
                    VMApp.currentApp
                        .getString(R.string.transf_para_s_s),
                    sourceAccount!!.name.uppercase(Locale.getDefault()),
                    context.contaManager.findGroupOf(sourceAccount.id)
                )
                // Both halves get the same type, "SNO" when the source account reports isSonho and
                // "TRANSF" otherwise.
                val type = if (sourceAccount.isSonho()) { "SNO" } else { "TRANSF" }
                destinationSavings.type = type

                destinationSavings.transferred = "S"

                p.syncId = 0L
                p.kind = "R"
                p.type = type

                val credit = p.isCredit()
                val categoryCode = Category.CODES
                val db = extra as DatabaseHelper
                // The category depends on p.isCredit: the lookup "OE" for credits and "OS"
                // otherwise.
                p.categoryId = (if (credit)
                    db.getOrLoadLookup("OE")
                else
                    db.getOrLoadLookup("OS")).idCategory

                p.memo = VMApp.currentApp
                    .getString(R.string.deposito)

                // Each half's notes name the opposite account in upper case together with that
                // account's group.
                p.notes = String.format(
                    VMApp.currentApp
                        .getString(R.string.transf_de_s_s),
                    (data as Conta).name.uppercase(Locale.getDefault()),
                    context.contaManager.findGroupOf(
                        (data as Conta).id
                    )
                )

                db.linkEntries(
                    destinationSavings,
                    p,
                )

                // Reloads the default group after both halves are linked; unlike kinds 22 and 23
                // this branch does not refresh the activity's list.
                AccountGroups.reloadDefaultGroup()
                Toast.makeText(
                    context, VMApp.currentApp
                        .getString(R.string.pronto_transferido_para) + sourceAccount.name, Toast.LENGTH_LONG
                )
                    .show()
            }
        }

    }

    /**
     * For kinds 11 and 27 the sanitized tag plus "_" is the temp-file prefix getCacheFile passes
     * to File.createTempFile, which rejects prefixes shorter than three characters.
     */
    override fun getName2(): String {
        when (kind) {

            11 -> return PdfShareUtils.sanitizeFileName(getTag()) + "_"
            17 -> return VMApp.currentApp.getString(R.string.rel_vale)
            27 -> {
                return PdfShareUtils.sanitizeFileName(getTag()) + "_"
            }

            else -> return VMApp.currentApp.getString(R.string.rel_cobranca)
        }
    }

    // Runs the pending dispatch at once and queues the new event first on the handler.
    fun observeLifecycle(event: Lifecycle.Event) {
        // State holds the task posted by the previous call; running it here first means an event
        // that is still queued is delivered before the new one, so events keep their order.
        val rem = state as androidx.fragment.app.FragmentTasks?
        rem?.run()
        val item = androidx.fragment.app.FragmentTasks(data as LifecycleRegistry, event)
        // The new task is stored before posting so the next call can flush it if the handler has
        // not yet run it.
        state = item
        (extra as Handler).postAtFrontOfQueue(item)
    }

    /**
     * Kinds 11 and 27 write a report into a new temp file in the shared directory and return it;
     * every other kind returns null.
     */
    override fun getCacheFile(): File? {
        return when (kind) {
            11 -> {
                var file: File? = null
                try {
                    // If creating the file throws, null is returned; if writing the report throws,
                    // the created file is still returned as far as it was written.
                    file = File.createTempFile(
                        getName2(),
                        Constants.tempSuffix,
                        PdfShareUtils.getSharedDir(),
                    )
                    // The settlement list in extra goes to ReceivableReport with the same title
                    // getTag gives for kind 11.
                    val report = ReceivableReport(
                        extra as MutableList<Settlement?>?,
                        file,
                        getTag(),
                        1,
                    )
                    report.write()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                return file
            }

            17 -> null
            27 -> {
                var file: File? = null
                try {
                    file = File.createTempFile(
                        getName2(),
                        Constants.tempSuffix,
                        PdfShareUtils.getSharedDir(),
                    )
                    // The transaction list in state goes to FinanceReport with the category title
                    // getTag builds for kind 27.
                    val report = FinanceReport(
                        state as MutableList<app.db.Transaction2?>?,
                        file,
                        getTag(),
                        1,
                    )
                    report.write()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                return file
            }

            else -> null
        }
    }

    /**
     * The loader id and bundle are not read; every call creates a new chart loader for the
     * activity held in state.
     */
    override fun onCreateLoader(i: Int, bundle: Bundle?): Loader<Any> {
        @Suppress("UNCHECKED_CAST")
        return PedidosChartLoader(state as HistPedidosActivity) as Loader<Any>
    }

    /**
     * A null result leaves adapter, labels and chart untouched. Otherwise the titles are added to
     * the adapter in data, the summary labels filled and the bar chart in extra set up with the
     * result's chart data.
     */
    override fun onLoadFinished(loader: Loader<Any>, result: Any?) {
        val chartData = result as ChartResult?
        if (chartData != null) {
            val titles = chartData.titles
            (data as RowAdapter2).addAll(titles)
            val activity: AppCompatActivity = state as HistPedidosActivity
            val txtDate = activity.findViewById<TextView>(R.id.txt_hist_dt_pedido)
            val txtTotal = activity.findViewById<TextView>(R.id.txt_hist_vlr_total)
            val txtOpen = activity.findViewById<TextView>(R.id.txt_hist_em_aberto)
            val txtOverdue = activity.findViewById<TextView>(R.id.txt_hist_vlr_vencido)
            val txtSales = activity.findViewById<TextView>(R.id.txt_hist_vlr_vendas)
            txtDate!!.text = chartData.label
            txtTotal!!.text = PdfShareUtils.formatCurrency(chartData.total)
            txtOpen!!.text = PdfShareUtils.formatCurrency(chartData.openBalance)
            txtOverdue!!.text = PdfShareUtils.formatCurrency(chartData.overdueBalance)
            // The overdue background is only set for a positive balance and is never reset, so it
            // remains after a later result with nothing overdue.
            if (chartData.overdueBalance > 0.0) {
                txtOverdue!!.setBackgroundColor(PdfShareUtils.getColor(R.color.color_vencido))
            }
            txtSales!!.text = PdfShareUtils.formatCurrency(chartData.ordersTotal)
            val noData = VMApp.currentApp.getString(R.string.sem_dados)
            val chart = extra as BarChart
            chart.setNoDataText(noData)
            chart.setNoDataTextDescription(VMApp.currentApp.getString(R.string.nos_ultimos_3_meses))
            val typeface = Typeface.DEFAULT
            chart.setDescription("")
            chart.setNoDataText(VMApp.currentApp.getString(R.string.sem_dados))
            chart.setDrawGridBackground(false)
            chart.setDrawBarShadow(false)
            val xAxis = chart.h0
            xAxis.mLabelCount = 2
            xAxis.d = typeface
            xAxis.mDrawGridLines = false
            xAxis.mDrawAxisLine = true
            val leftAxis = chart.f0
            leftAxis.d = typeface
            leftAxis.c()
            chart.g0.a = false
            chart.setData(chartData.chartData)
            chart.s.a = false
            chart.k()
        }
    }

    override fun onLoaderReset(loader: Loader<Any>) {}

    /**
     * Kind 11 picks the received-payments title when data is "R" and the paid-payments title
     * otherwise. Kind 27 joins the categories label, the period's short label and the current
     * group, all upper-cased, and every other kind gets the collection title.
     */
    override fun getTag(): String {
        when (kind) {
            11 -> return VMApp.currentApp.getString(
                if ((data as String) == "R") R.string.relatorio_de_pagamentos_recebidos else R.string.relatorio_de_pagamentos_efetuados,
            )

            17 -> return VMApp.currentApp.getString(R.string.relatorio_vale)
            27 -> {
                val period = data as CalendarPeriod
                val groups = extra as AccountGroups
                return (VMApp.currentApp
                    .getString(R.string.categorias) + " " + period.formatShortLabel() + " " + groups.currentGroup).uppercase(Locale.getDefault())
            }

            else -> return VMApp.currentApp.getString(R.string.cobranca)
        }

    }

    /**
     * The index i selects an entry of the price-table list in data; an index out of range throws,
     * and a null entry returns without any message.
     */
    override fun onProgress(i: Int) {

        val mPrice = (data as List<PriceTable?>)[i] ?: return
        val context = extra as Context
        // Tables with an open status only get a toast saying the option is not available to them,
        // and no job is started.
        if (mPrice.hasOpenStatus()) {
            Toast.makeText(
                context,
                context.getString(R.string.opcao_disponiel_para_tabelas_avulsas),
                Toast.LENGTH_LONG,
            ).show()
            return
        }
        val activity = state as HomeAtualizacaoPrecosActivity
        // The job receives the selected table together with the activity's current table and mode
        // 1.
        val task = BackgroundJob(
            activity,
            context,
            mPrice,
            activity.priceTable,
            1,
        )

        task.execute()
    }

    /**
     * Kind 11 generates a settlements report, kind 17 renders a PDF receipt, kind 27 returns null
     * and every other kind renders a collection letter PDF for an order report.
     */
    override fun getBuffer(): ByteArrayOutputStream? {
        return when (kind) {
            11 -> {
                val context2 = state as Context
                val db = DatabaseHelper.getInstance(context2)
                val generator = ReportGenerator()
                // The same "R" check as getTag for kind 11 chooses between received and paid
                // payments.
                val isReceivable = (data as String) == "R"
                return generator.buildReport(
                    context2,
                    extra as List<Settlement?>?,
                    db,
                    isReceivable,
                )
            }

            17 -> {
                val db = DatabaseHelper.getInstance(
                    (extra as Context).applicationContext,
                )
                val receiptRenderer = ReceiptRenderer()
                // A null title is passed on to drawReceipt unchanged; only getLogBuilder checks
                // for it.
                val title = data as PaymentTitle?
                val application = VMApp.currentApp
                val buffer = ByteArrayOutputStream()
                receiptRenderer.context = extra as Context
                receiptRenderer.pdfWriter = PdfDocument()
                receiptRenderer.loadFonts()
                var rw: PdfWriter? = null
                try {
                    rw = PdfWriter.getInstance(receiptRenderer.pdfWriter, buffer)
                    receiptRenderer.pdfWriter.addCreationDate()
                    receiptRenderer.pdfWriter.addProducer()
                    receiptRenderer.pdfWriter.open()
                    val canvas = rw.directContent
                    // Draws two copies of the receipt, index 0 and 1, one below the other; the
                    // cursor moves once before each copy and twice after it to leave a gap.
                    for (i in 0..1) {
                        receiptRenderer.advanceCursor()
                        receiptRenderer.drawReceipt(
                            canvas,
                            title,
                            receiptRenderer.cursorY,
                            i,
                        )
                        receiptRenderer.advanceCursor()
                        receiptRenderer.advanceCursor()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // The document and the writer are closed even when drawing fails, so the
                    // buffer holds whatever was completed.
                    receiptRenderer.pdfWriter.close()
                    rw?.close()
                }
                return buffer
            }

            27 -> null

            else -> {
                val context = state as HomeLstCobrancaEmailFragment
                val database = DatabaseHelper.getInstance(context.applicationContext)
                // Company profile, order report, database and context must all be set on the
                // report before the fonts load and drawing starts.
                val report = CollectionReport(1)
                val application = context.application as VMApp
                val stream = java.io.ByteArrayOutputStream()

                val blueColor = PdfShareUtils.blueColor
                report.reportData = CompanyProfile.current()

                val titles = data as OrderReport
                report.items = titles
                report.dataSource = database
                report.context = extra as Context
                report.pdfWriter = PdfDocument()
                report.loadFonts()

                try {
                    // The cover header, letter body, one row per payment title and the footer are
                    // drawn in this fixed order.
                    val writer = PdfWriter.getInstance(report.pdfWriter, stream)
                    report.pdfWriter.addCreator(
                        VMApp.currentApp.getString(R.string.quard_sistemas_de_informacao),
                    )
                    report.pdfWriter.addCreationDate()
                    report.pdfWriter.addProducer()
                    report.pdfWriter.open()
                    val canvas = writer.directContent
                    report.printCoverHeader(canvas)
                    report.printLetterBody(canvas)
                    report.advanceCursor()
                    // Each title gets its own row, followed by a line advance, before the footer.
                    for (title2 in titles.payments as List<PaymentTitle>) {
                        report.printDuplicateRow(canvas, title2)
                        report.advanceCursor()
                    }
                    report.printFooter(canvas)
                    // The writer is closed only when every step succeeds; after an exception the
                    // stream is still returned with the bytes written so far.
                    writer.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                return stream
            }
        }
    }

    companion object {

        /**
         * Public field, so the shared instance can also be replaced directly without going through
         * getInstance.
         */
        @JvmField
        var instance: ReportHelper? = null

        var tempInstance: ReportHelper? = null

        /**
         * Synchronized so concurrent first calls create only one shared instance.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): ReportHelper? {
            if (instance == null) {
                // The shared helper is kind 0 with an Int-to-Uri map in data for getUri, an
                // Int-to-ImageView map in extra for getImageView and a general map in state.
                val helper = ReportHelper(0)
                helper.data = HashMap<Int, Uri>()
                helper.extra = HashMap<Int, ImageView>()
                helper.state = HashMap<Any, Any>()
                instance = helper
            }
            return instance
        }
    }
}
