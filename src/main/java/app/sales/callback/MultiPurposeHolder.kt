/*
 * Bundles many unrelated helpers into one class: each constructor fills the four untyped slots
 * (primary, secondary, tertiary, quaternary) with its own objects, and later methods cast those
 * slots back to the types that constructor stored. A method therefore only works on a holder built
 * by the matching constructor. The request setters use the mode 14 header list and setUrl's parsed
 * address. addFormField writes into the open multipart connection, and the catalog methods read
 * the mode 13 task and adapter. The rolling methods walk the mode 20 column list, and the pager
 * methods use the mode 2 ViewPager2. A cast on a slot holding another type throws
 * ClassCastException.
 */
package app.sales.callback

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.text.TextUtils
import android.text.format.Formatter
import android.util.Base64
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import androidx.appcompat.view.menu.MenuBuilder
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import androidx.work.impl.WorkDatabase
import accessibility.AccessibilityAction
import app.ui3.SheetActionHandler
import app.sync2.ApiClient
import base.BaseHelper
import app.sync.ChipFilterController
import channel.ChannelHolder
import channel.PolicyHelper
import channel.PolicySelection
import com.google.android.material.chip.Chip
import com.lannotro.vendas.R
import com.lannotro.vendas.VMApp
import com.lannotro.vendas.VMAppCompatActivity
import com.lannotro.vendas.dao.Conta
import com.lannotro.vendas.dlg.DateDisplayPicker
import com.lannotro.vendas.drawer.FinanTitulosEfetuadosPendentesActivity
import com.lannotro.vendas.drawer.HomeLstTitulosFragment
import com.lannotro.vendas.drawer.HomeReceitasDespesasActivity
import app.ui3.ActionClickListener3
import app.ui3.DateFilterClickListener
import app.ui3.TaskRunner
import app.report2.FinanceReport
import app.finan.handlers.AccountGroups
import app.finan.handlers.CalendarPeriod
import app.finan.handlers.DispatchAdapter
import app.util.AppUtils
import app.ui2.Constants
import app.ui2.DateValue
import app.ui2.SalesUtils
import app.ui2.SessionProvider
import http.OrderCalculator
import http.ParsedUrl
import http.UrlBuilder
import app.adapter.DataExporter
import app.adapter.ObjectCallback
import app.adapter.OrderListener
import app.adapter.CancelCallback
import app.adapter.ToggleListener
import listener.TransactionCallback
import app.adapter.ValueCallback
import menu.PopupMenuInflater
import app.db.CompanyProfile
import app.db.DatabaseHelper
import app.db.OrderTotals
import app.db.PaymentTitle
import app.db.PriceGrade
import app.db.Salesperson
import app.db.SequenceEntry
import app.db.Transaction2
import numeric.NumberUtils
import rolling.RollingColumn
import rolling.RollingMetrics
import rpc.StateInfo
import app.room.QueryStatement
import app.report.PaymentSettlementCallback
import app.report.ProductEditTask
import app.report.SaveDialogClickListener
import app.report.SyncJobList
import app.util.ViewUtils
import viewcompat.AccessibilityCompat
import app.view.ViewCache
import app.ui.ActionClickListener2
import app.ui.GradeMetaAdapter
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.io.PrintWriter
import java.net.URL
import java.nio.charset.StandardCharsets
import java.util.ArrayList
import java.util.Date
import payments.BaixaCallback
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import javax.net.ssl.HttpsURLConnection
import org.json.JSONObject

// Holds up to four objects whose meaning depends on mode; each constructor sets its own mode.
class MultiPurposeHolder : DataExporter, ToggleListener, ValueCallback, ObjectCallback, OrderListener, BaixaCallback {
    /**
     * Fixed at construction; onValue and onDateSelected branch on it, and every other method
     * depends on the slot layout that the mode implies.
     */
    val mode: Int
    @JvmField var primary: Any? = null; @JvmField var secondary: Any? = null; @JvmField var tertiary: Any? = null; @JvmField var quaternary: Any? = null
    /**
     * Sets only the mode, leaving all four slots null until a caller assigns them; the mode-only
     * constructor delegates here.
     */
    constructor(mode: Int, loaded: Boolean) { this.mode = mode; }
    /**
     * Parameters are stored rotated by one slot: the first argument lands in quaternary, the
     * second in primary, the third in secondary and the fourth in tertiary. The six-argument
     * constructor below keeps them in order.
     */
    constructor(primary: Any?, secondary: Any?, tertiary: Any?, quaternary: Any?, mode: Int) {
        this.mode = mode
        this.quaternary = primary
        this.primary = secondary
        this.secondary = tertiary
        this.tertiary = quaternary
    }
    constructor(primary: Any?, secondary: Any?, tertiary: Any?, quaternary: Any?, mode: Int, loaded: Boolean) {
        this.mode = mode
        this.primary = primary
        this.secondary = secondary
        this.tertiary = tertiary
        this.quaternary = quaternary
    }
    /**
     * Mode 14 with every slot null; the request path needs the Int constructor instead, because
     * only that one creates the header list in tertiary.
     */
    constructor(loaded: Boolean) {
        mode = 14
    }
    /**
     * Both context and profile are dereferenced with !!, so a null for either throws
     * NullPointerException before the dialog is complete.
     */
    constructor(context: FinanTitulosEfetuadosPendentesActivity?, profile: DateValue?, callback: PaymentSettlementCallback?) {
        mode = 17
        quaternary = ActionClickListener3(this, 0)
        // The OK and Cancel buttons get null listeners, so either one just dismisses the dialog;
        // setCancelable(false) blocks back-press and outside-tap dismissal.
        val dialogBuilder = AlertDialog.Builder(context)
            .setPositiveButton(android.R.string.ok, null)
            .setNegativeButton(android.R.string.cancel, null)
            .setCancelable(false)
        primary = dialogBuilder.create()
        val layout = context!!.layoutInflater.inflate(R.layout.activity_dialog_data, null)
        val dlg = primary as AlertDialog?
        dlg!!.setView(layout)
        // The settlement callback is kept in tertiary and the date picker in secondary, so later
        // code can read the chosen date and report it.
        tertiary = callback
        val picker = layout.findViewById<DateDisplayPicker>(R.id.edt_conta_lanc_data_lanc)
        secondary = picker
        // Seeds the picker with the profile's date; the cast to Date? means a non-Date value
        // throws ClassCastException.
        picker!!.setDate(profile!!.date as Date?, context)
    }
    constructor(owner: VMAppCompatActivity, callback: PaymentTitle) {
        mode = 19
        secondary = owner // owner
        // Runs before the dialog and adapter are built, so AppUtils is initialized by the time the
        // list adapter is created below.
        AppUtils.ensureInitialized()
        tertiary = callback
        val dialogBuilder = AlertDialog.Builder(owner)
            .setCancelable(false)
            .setNegativeButton(android.R.string.cancel, null)
            .setTitle(owner.getString(R.string.parcelas))
        primary = dialogBuilder.create()
        val dialog = primary as AlertDialog?
        val layout = owner.layoutInflater.inflate(R.layout.dialog_parcelas_e_baixas, null)
        dialog!!.setView(layout)
        // The adapter is kept in quaternary so that the background runner started below can reach
        // it through this holder.
        val adapter = androidx.appcompat.app.ScreenListAdapter(owner, callback, 13)
        quaternary = adapter
        (layout.findViewById<View>(R.id.lv) as ListView).adapter = adapter
        // Starts last, after all four slots have been assigned; Thread.start makes those writes
        // visible to the new thread.
        Thread(TaskRunner(this, 16)).start()
    }
    constructor(activity: Activity, openDate: ValueCallback?) {
        mode = 16
        secondary = activity
        val dialogBuilder = AlertDialog.Builder(activity).setCancelable(false)
        primary = dialogBuilder.create()
        // Inflates the layout into the dialog stored in primary, so the chips and buttons found
        // below belong to that dialog.
        val view = ViewUtils.inflateInto(activity, R.layout.app_baixar_vendas_dialog, null, primary as AlertDialog?)
        val dlg = primary as AlertDialog?
        dlg!!.setTitle(activity.getString(R.string.baixar_vendas))

        // Listener l (variant 1) serves the six fixed-period chips, and lo (variant 2) serves only
        // the custom-period chip.
        val l: View.OnClickListener = DateFilterClickListener(this, 1)
        val lo: View.OnClickListener = DateFilterClickListener(this, 2)
        (view.findViewById<View>(R.id.chip_hoje) as Chip?)?.setOnClickListener(l)
        (view.findViewById<View>(R.id.chip_ontem) as Chip?)?.setOnClickListener(l)
        (view.findViewById<View>(R.id.chip_semana) as Chip?)?.setOnClickListener(l)
        (view.findViewById<View>(R.id.chip_semana_passada) as Chip?)?.setOnClickListener(l)
        (view.findViewById<View>(R.id.chip_este_mes) as Chip?)?.setOnClickListener(l)
        (view.findViewById<View>(R.id.chip_mes_passado) as Chip?)?.setOnClickListener(l)
        (view.findViewById<View>(R.id.chip_outro) as Chip?)?.setOnClickListener(lo)
        // Defaults the range to today, so tertiary and quaternary hold dates even if no chip is
        // ever tapped.
        setPeriod(3)

        // Buttons
        val btnCancel = view.findViewById<View>(R.id.cancel)
        // The chips are looked up with safe calls and are skipped if missing, but the cancel and
        // ok buttons use !!, so a layout without them throws NullPointerException.
        btnCancel!!.setOnClickListener(DateFilterClickListener(this, 0))
        val btnOk = view.findViewById<View>(R.id.ok)
        // OK hands this holder and the openDate callback to ActionClickListener2 variant 17, which
        // can then read the range kept in tertiary and quaternary.
        btnOk!!.setOnClickListener(ActionClickListener2(17, this, openDate))
    }
    constructor(current: WorkDatabase?) {
        mode = 0
        primary = current
        // secondary is the object that insertSystemIdInfo casts and calls insert on; the two
        // ActionClickListenerC variants go in tertiary and quaternary.
        secondary = ActionClickListenerB(current, 2)
        tertiary = ActionClickListenerC(current, 0)
        quaternary = ActionClickListenerC(current, 1)
    }
    /**
     * Builds the grade item editing dialog: the name field and list are wired to the price grade
     * pg, and the add and save icons act on this holder.
     */
    constructor(
        context: Activity,
        pg: PriceGrade?,
        callback: CancelCallback?
    ) {
        mode = 18
        primary = Dialog(context)
        val dialog = primary as Dialog?
        dialog!!.setContentView(R.layout.activity_dialog_grade_item_cadastro)
        tertiary = dialog.findViewById<View>(R.id.lvGradeItemCad) as ListView
        val et = dialog.findViewById<View>(R.id.txt_grade_ds_grade) as EditText
        quaternary = et
        // pg is dereferenced with !!, so a null grade throws NullPointerException here.
        et.setText(pg!!.name)
        val add = dialog.findViewById<ImageView>(R.id.img_menu_add)
        add!!.setOnClickListener(ActionClickListener2(23, this, pg))
        val dbGrads = DatabaseHelper.getInstance(context)
        val save = dialog.findViewById<ImageView>(R.id.img_menu_salvar)
        // The save listener gets the grade, the database helper, the context and the cancel
        // callback, so it can persist what the list and name field hold.
        save!!.setOnClickListener(SaveDialogClickListener(this, pg, dbGrads, context, callback))
        secondary = GradeMetaAdapter(
            context,
            com.bumptech.glide.ScreenHolder(this, dbGrads, context)
        )
        val adapter = secondary as GradeMetaAdapter?
        adapter!!.addAll(DatabaseHelper.getInstance(context).loadGradeItens(pg.id))
        // An id of 0 marks a grade without a stored row; for it, 0..4 (five iterations) appends
        // five blank SequenceEntry rows to fill in.
        if (pg.id == 0L) {
            for (i1 in 0..4) {
                adapter.add(SequenceEntry(0L, ""))
            }
        }
        val lv = tertiary as ListView?
        lv!!.adapter = adapter
    }
    /**
     * Sets up a popup menu: the context goes in primary, the MenuBuilder in secondary and the
     * popup helper in tertiary; inflateMenu later fills the menu from a resource.
     */
    constructor(primary: Context?, actionButton: View?) {
        mode = 1
        val popupMenuTheme = 0
        val popupContext = primary!!
        this.primary = primary
        val menu = MenuBuilder(popupContext).also { secondary = it }
        // Menu item callbacks are routed through o_2 variant 3, which receives this holder.
        menu.setCallback(androidx.appcompat.widget.o_2(this, 3))
        // Anchored to actionButton and styled by the popupMenuStyle attribute, with an explicit
        // theme of 0.
        val popup = androidx.appcompat.view.menu.MenuPopupHelper(
            R.attr.popupMenuStyle,
            popupMenuTheme,
            popupContext,
            actionButton,
            menu,
            false
        )
        tertiary = popup
        popup.mDropDownGravity = 0
        // The dismiss listener is given this holder so it can reach the menu and popup kept in the
        // slots.
        popup.mOnDismissListener = androidx.appcompat.widget.j1_2(this)
    }

    // Any mode other than 14 opens a multipart mail upload connection
    @Throws(IOException::class)
    constructor(mode: Int) : this(mode, false) {
        // Mode 14 prepares an outgoing request: method GET plus an empty header list. Any other
        // value opens the connection below, which can throw IOException out of the constructor.
        when (mode) {
            14 -> {
                secondary = "GET"
                // setHeader and removeHeader cast tertiary to this list, so they only work on a
                // mode 14 holder built here.
                tertiary = SyncJobList(8)
            }
            else -> {
                // The multipart boundary is a millisecond timestamp framed by ===; for example a
                // clock of 1000 gives ===1000===. addFormField prefixes each part with -- and this
                // value.
                primary = "===" + System.currentTimeMillis() + "==="
                val appKey = "YOUR_MAILGUN_API_KEY"
                val url = URL("https://api.mailgun.net/v3/mail.example/messages")
                val c = url.openConnection() as HttpsURLConnection
                secondary = c
                c.useCaches = false
                // doOutput must be enabled before outputStream is requested below, or that call
                // fails.
                c.doOutput = true
                c.doInput = true
                c.setRequestProperty(
                    "Content-Type",
                    "multipart/form-data; boundary=" + primary
                )
                c.setRequestProperty("User-Agent", "VendaMobile Agent")
                // Basic authentication: "api:" plus the key, Base64 encoded without line breaks so
                // that the header stays on a single line.
                c.setRequestProperty(
                    "Authorization", "Basic " + String(
                        Base64.encode(
                            "api:$appKey".toByteArray(),
                            Base64.NO_WRAP
                        ), (StandardCharsets.UTF_8)
                    )
                )
                // Requesting the output stream connects to the server, so every request property
                // has to be set before this line.
                tertiary = c.outputStream
                // Autoflush is on, and the writer encodes UTF-8 over tertiary's stream;
                // addFormField writes through it.
                quaternary =
                    PrintWriter(OutputStreamWriter((tertiary as OutputStream?)!!, "UTF-8"), true)
            }
        }
    }
    /**
     * Resolves the load-balancing provider named in the selection and builds a policy from it with
     * the helper.
     */
    constructor(selection: PolicySelection, helper: PolicyHelper) {
        mode = 9
        quaternary = selection
        primary = helper
        val registry = selection.registry
        val policyName = selection.policyName
        // tertiary is assigned before the null check, but a null result throws below, so
        // construction never completes without a provider.
        val provider = registry.getProvider(policyName)
        tertiary = provider
        if (provider == null) {
            throw IllegalStateException(
                "Could not find policy '$policyName'. Make sure its implementation is either registered to LoadBalancerRegistry or included in META-INF/services/io.grpc.LoadBalancerProvider from your jar files."
            )
        }
        // secondary holds the policy created by the provider for this helper.
        secondary = provider.newPolicy(helper)
    }
    constructor(task: ChipFilterController, adapter: DispatchAdapter) {
        mode = 13
        quaternary = task
        // secondary is read later as the salesperson uid and tertiary as the token query
        // parameter; both start as empty strings here.
        secondary = ""
        tertiary = ""
        primary = adapter
    }
    constructor(viewPager: ViewPager2) {
        mode = 2
        quaternary = viewPager
        // j_2 variant 0 is the forward page action and variant 1 the backward one;
        // setupAccessibilityActions reads them in that order.
        primary = androidx.viewpager2.widget.j_2(this, 0)
        secondary = androidx.viewpager2.widget.j_2(this, 1)
    }
    constructor(holder: ChannelHolder) {
        mode = 10
        quaternary = holder
        // A fresh Object serves as the monitor in setState; the HashSet in secondary is tested
        // there for emptiness under that same lock.
        primary = Any()
        secondary = HashSet<Any>()
    }
    constructor(metrics: RollingMetrics) {
        mode = 20
        // Starts with an empty column list, so totalOffset returns 0 and updateProgress does
        // nothing until columns are added.
        primary = ArrayList<RollingColumn>()
        secondary = metrics
    }

    fun buildRequest(): OrderCalculator {
        // primary holds the parsed URL only after setUrl succeeds; building without one fails here
        // with IllegalStateException.
        if (primary == null) throw IllegalStateException("url == null")
        return OrderCalculator(this)
    }
    override fun onToggled(on: Boolean?) {
        // Ignores the toggle value and runs ProductEditTask variant 14 on a new thread.
        Thread(ProductEditTask(this, 14)).start()
    }
    /**
     * Rules for method and body: null fails with NullPointerException and empty with
     * IllegalArgumentException. A body is refused when the check below rejects the method. POST,
     * PUT, PATCH, PROPPATCH and REPORT must have a body. The method and body (quaternary) are
     * stored only after every check passes.
     */
    fun setMethod(method: String?, body: BaseHelper?) {
        if (method == null) throw NullPointerException("method == null")
        if (method.isEmpty()) throw IllegalArgumentException("method.length() == 0")
        if (body != null && !android.support.v4.media.session.SharedHelpers.J(method)) throw IllegalArgumentException(
            "method $method must not have a request body."
        )
        // For example, setMethod("POST", null) throws "method POST must have a request body.",
        // while setMethod("GET", null) passes every check.
        if (body == null && (method == "POST" || method == "PUT" || method == "PATCH"
                    || method == "PROPPATCH" || method == "REPORT")
        ) throw IllegalArgumentException("method $method must have a request body.")
        secondary = method
        quaternary = body
    }
    /**
     * checkHeaderNameValue runs before removal, so an invalid name or value leaves the old values in place.
     * A valid call replaces every earlier value under that name.
     */
    fun setHeader(name: String?, value: String?) {
        // Only a holder built with the Int constructor and mode 14 has a SyncJobList here.
        val headers = tertiary as SyncJobList
        SyncJobList.checkHeaderNameValue(name, value)
        headers.removeValue(name)
        headers.addPair(name, value)
    }
    /**
     * Removes every value stored under the name, and throws ClassCastException unless the holder
     * is mode 14.
     */
    fun removeHeader(name: String?) {
        (tertiary as SyncJobList).removeValue(name)
    }
    /**
     * Writes one text part of the multipart body: a boundary line, headers, a blank line, then the
     * value, every line ending in CRLF.
     */
    fun addFormField(name: String?, value: String?) {
        val writer = quaternary as PrintWriter
        // The leading -- plus the boundary from primary starts the part, and the server splits the
        // body on this marker.
        writer.append("--" + (primary as String?)).append("\r\n")
        writer.append("Content-Disposition: form-data; name=\"" + name + "\"").append("\r\n")
        writer.append("Content-Type: text/plain; charset=UTF-8").append("\r\n")
        writer.append("\r\n")
        writer.append(value).append("\r\n")
        // Flushes the part to the connection's stream right away, even though the writer already
        // autoflushes on println.
        writer.flush()
    }
    /**
     * Works when primary holds an AlertDialog, as the mode 16, 17 and 19 constructors leave it;
     * mode 18 stores a plain Dialog, which this cast rejects.
     */
    fun showDialog() {
        (primary as AlertDialog).show()
    }
    override fun getLogBuilder(): StringBuilder? = null
    override fun getTempFile(): File? = null
    /**
     * Writes the report into a temporary file in the export directory, named from getName2 and the
     * export suffix.
     */
    override fun getCacheFile(): File? {
            var file: File? = null
            try {
                file = File.createTempFile(getName2(), Constants.EXPORT_SUFFIX, AppUtils.getExportDir())
                // quaternary must hold the list of report rows; the report takes getTag as its
                // title together with the flag 1.
                FinanceReport(quaternary as List<*>, file, getTag(), 1).write()
            } catch (e: Exception) {
                // Any failure is only logged. A null file means creation failed, and a failure
                // during write still returns the file that was created.
                e.printStackTrace()
            }
            // May be null, so callers must check before using the file.
            return file
        }
    override fun getBuffer(): ByteArrayOutputStream? = null
    /**
     * Appends '_' to the file-name form of the tag, so the temp-file prefix ends with a separator
     * before the random part.
     */
    override fun getName2(): String = AppUtils.toFileName(getTag()) + '_'
    /**
     * Looks up the row for this work spec id and generation on the WorkDatabase in primary; it
     * needs the mode 0 constructor.
     */
    fun getSystemIdInfo(id: GenerationalId): SystemIdInfo? {
        val _statement: QueryStatement = QueryStatement.acquire(2, "SELECT * FROM SystemIdInfo WHERE work_spec_id=? AND generation=?")
        // Placeholder 1 takes the work spec id and placeholder 2 the generation, matching the
        // order of the ? marks in the SQL.
        _statement.bindString(1, id.workSpecId)
        _statement.bindLong(2, id.generation.toLong())
        val db = primary as WorkDatabase?
        db!!.b()
        // The false argument is passed through unchanged; the cursor that comes back is closed in
        // the finally block below.
        val _stmt: Cursor = android.support.v4.media.session.SharedHelpers.K(db, _statement, false)
        return try {
            val _cursorIndexOfWorkSpecId: Int = BaseHelper.columnIndex("work_spec_id", _stmt)
            val _cursorIndexOfGeneration: Int = BaseHelper.columnIndex("generation", _stmt)
            val _cursorIndexOfSystemId: Int = BaseHelper.columnIndex("system_id", _stmt)
            // Only the first row is read; a query with no match yields null.
            val _result = if (_stmt.moveToFirst()) {
                val _tmpWorkSpecId: String
                _tmpWorkSpecId = _stmt.getString(_cursorIndexOfWorkSpecId)
                val _tmpGeneration: Int
                _tmpGeneration = _stmt.getInt(_cursorIndexOfGeneration)
                val _tmpSystemId: Int
                _tmpSystemId = _stmt.getInt(_cursorIndexOfSystemId)
                SystemIdInfo(_tmpWorkSpecId, _tmpGeneration, _tmpSystemId)
            } else {
                null
            }
            _result
        } finally {
            // Runs even when reading a column throws, so the cursor is closed and the statement
            // released on every path.
            _stmt.close()
            _statement.release()
        }
    }
    // Inserts inside a transaction
    fun insertSystemIdInfo(id: SystemIdInfo?) {
        // Needs the mode 0 layout: the database in primary and the insert helper in secondary.
        val db = primary as WorkDatabase?
        db!!.b()
        db.c()
        try {
            (secondary as ActionClickListenerB).insert(id)
            // p() is reached only if insert returns normally; k() in finally runs on both the
            // success and the failure path.
            db.p()
        } finally {
            db.k()
        }
    }
    /**
     * Records only the first state. Once tertiary is non-null, later calls return without storing
     * or notifying.
     */
    fun setState(state: StateInfo?) {
        // Assignment and emptiness check happen under the primary lock, so two racing calls cannot
        // both store a state.
        val empty = synchronized(primary!!) {
            // Inside the inline synchronized block this return leaves setState itself. A first
            // call with null keeps tertiary null, so a later call can still set it.
            if (tertiary != null) return
            tertiary = state
            (secondary as HashSet<*>).isEmpty()
        }
        // The listener runs outside the lock and only when the set was empty; otherwise the state
        // is stored without notification. Example: a first call with state S and an empty set
        // stores S and passes S to the listener.
        if (empty) (quaternary as ChannelHolder).stateListener.onState(state)
    }
    fun attachToRecyclerView(view: RecyclerView?) {
        val viewPager = quaternary as ViewPager2
        // 2 is IMPORTANT_FOR_ACCESSIBILITY_NO, which hides the inner RecyclerView from
        // accessibility so the pager exposes the page actions.
        AccessibilityCompat.setImportantForAccessibility(view!!, 2)
        tertiary = androidx.viewpager2.widget.e_2(this, 1)
        // 0 is AUTO and 1 is YES; the pager is promoted only when nothing explicit was set, so a
        // value the caller chose is kept.
        if (AccessibilityCompat.getImportantForAccessibility(viewPager) == 0) AccessibilityCompat.setImportantForAccessibility(viewPager, 1)
    }

    /**
     * No-op; an object delivered here is ignored.
     */
    override fun onObject(c: Any?) {
        return
    }
    override fun onOrderSelected(d2: OrderTotals?) {}

    /**
     * Rebuilds the pager's page actions from scratch: it clears all four, then adds back only the
     * directions that can still move the current item v.g.
     */
    fun setupAccessibilityActions() {
        val v = quaternary as ViewPager2
        // Page left is cleared through removeAccessibilityAction, while the other three directions
        // go through removeActionWithId followed by a notification.
        ViewCache.removeAccessibilityAction(android.R.id.accessibilityActionPageLeft, v)
        ViewCache.removeActionWithId(android.R.id.accessibilityActionPageRight, v)
        ViewCache.notifyAccessibilityStateChanged(0, v)
        ViewCache.removeActionWithId(android.R.id.accessibilityActionPageUp, v)
        ViewCache.notifyAccessibilityStateChanged(0, v)
        ViewCache.removeActionWithId(android.R.id.accessibilityActionPageDown, v)
        ViewCache.notifyAccessibilityStateChanged(0, v)

        // Nothing to offer without an adapter, items or user input
        if (v.o.adapter == null) return;
        val itemCount: Int = v.o.adapter?.itemCount ?: 0
        if (itemCount == 0) return

        // A false v.w stops here, after the clearing, so the pager is left with no page actions.
        if (!v.w) return

        // 0 is the horizontal orientation
        val order = v.l.orientation

        // Forward and backward navigation actions are mapped to left/right or up/down
        val pageForwardActionId: Int
        val pageBackwardActionId: Int
        // Right-to-left layout flips only the horizontal mapping; vertical pagers always use page
        // down and page up.
        val isRtl =
            order == 0 && v.l.layoutDirection == View.LAYOUT_DIRECTION_RTL
        // Example: horizontal and left-to-right gives page right for forward and page left for
        // backward; in right-to-left the two swap.
        pageForwardActionId = if (isRtl) android.R.id.accessibilityActionPageLeft else android.R.id.accessibilityActionPageRight
        pageBackwardActionId = if (isRtl) android.R.id.accessibilityActionPageRight else android.R.id.accessibilityActionPageLeft
        // These are the j_2 objects from the mode 2 constructor, variant 0 in primary and variant
        // 1 in secondary.
        val forward = primary as androidx.viewpager2.widget.j_2
        val backward = secondary as androidx.viewpager2.widget.j_2

        // Only offer the actions that can still move the pager
        if (order == 0) {
            // With three items: current 0 offers only forward, current 2 offers only backward, and
            // current 1 offers both.
            if (v.g < itemCount - 1) ViewCache.replaceAccessibilityAction(v, AccessibilityAction(pageForwardActionId, null), forward)
            if (v.g > 0) ViewCache.replaceAccessibilityAction(v, AccessibilityAction(pageBackwardActionId, null), backward)
        } else {
            if (v.g < itemCount - 1) ViewCache.replaceAccessibilityAction(v, AccessibilityAction(android.R.id.accessibilityActionPageDown, null), forward)
            if (v.g > 0) ViewCache.replaceAccessibilityAction(v, AccessibilityAction(android.R.id.accessibilityActionPageUp, null), backward)
        }
    }

    /**
     * Uploads a catalog archive and records the server's message and process status; any failure
     * is thrown to the caller rather than stored in the task.
     */
    @Throws(Exception::class)
    fun uploadCatalogFile(file: File) {
        val extras = HashMap<String?, String?>()
        val session = (primary as DispatchAdapter).target as SessionProvider
        // The token comes from tertiary, and the agent, attachment count and sync token come from
        // the adapter's session user.
        val url =
            ApiClient.apiBaseBuilder().appendPath("catalogos")
                .appendPath("catalogo-upload")
                .appendQueryParameter("token", tertiary as String?)
                .appendQueryParameter("idag", session.currentUser.agentId.toString())
                .appendQueryParameter("idat", session.currentUser.attachmentCount.toString())
                .appendQueryParameter("sidat", session.currentUser.syncToken)
                .appendQueryParameter("qqfile", "ArquivoAndroid.zip").build().toString()
        val fileSize =
            Formatter.formatFileSize(VMApp.instance.applicationContext, file.length())
        val task = quaternary as ChipFilterController
        val taskSession = task.session as SessionProvider
        val up2 = ApiClient.uploadFile(file, url)
        // A result other than 200 aborts with an exception whose text is c; otherwise c is parsed
        // as a JSON object below.
        if (up2.b != 200) {
            throw Exception(up2.c)
        }
        val obj = JSONObject(up2.c)
        // A reply whose OK flag is missing or false throws using the server's message field.
        if (!obj.optBoolean(ApiClient.OK_VALUE)) throw Exception(obj.getString(ApiClient.MSG_KEY))
        // optInt yields 0 for a missing key, so an incomplete reply stores 0 as the message id and
        // status instead of failing.
        taskSession.currentUser.messageId = obj.optInt("message_id")
        taskSession.currentUser.processStatus = obj.optInt("proc_status")
        // The task's result code mirrors the process status returned by the server.
        task.resultCode = taskSession.currentUser.processStatus
        val dba: DatabaseHelper =
            DatabaseHelper.getInstance(VMApp.instance.applicationContext)
        val idusuario = session.currentUser.userId
        val messageId = taskSession.currentUser.messageId
        val procStatus = taskSession.currentUser.processStatus
        val values = ContentValues()
        values.put("message_id", messageId)
        values.put("proc_status", procStatus)
        // Persists the values to the user row identified by the adapter session's user id, not the
        // task session's.
        dba.writableDatabase.update("usuarios", values, "idusuario=?", arrayOf(idusuario.toString()))
        // Clears the cached company profiles after the user row changes.
        CompanyProfile.clearCache()

        // Vendedor do pedido
        val idvendedor = taskSession.session.salespersonId
        val values2 = ContentValues()
        values2.put("idvendedor", idvendedor)
        // Only orders of the task session's user with no salesperson (0 or less, or NULL) receive
        // it; orders already assigned keep their salesperson.
        DatabaseHelper.getDefaultInstance().writableDatabase.update(
            "pedidos", values2,
            "idusuario=? and (idvendedor <= 0 or idvendedor is null)",
            arrayOf(taskSession.currentUser.userId.toString())
        )
    }

    /**
     * Every failure is reported through status -2 and message instead of throwing. Callers must
     * check task.resultCode.
     */
    fun precheckCatalog() {
        // Performs its checks in a fixed order, and the first failure sets resultCode -2 plus a
        // message and stops.
        val session = (primary as DispatchAdapter).target as SessionProvider
        // With no sync token there is nothing to authenticate, so the network is never contacted.
        val empty = TextUtils.isEmpty(session.currentUser.syncToken)
        val task = quaternary as ChipFilterController
        if (empty) {
            task.resultCode = -2
            task.message = (task.context as Context).getString(R.string.usuario_referencia_nao_pode_ser_vazia)
            return
        }

        // More than one stored company profile is refused before the request is made.
        if (CompanyProfile.listAll().size > 1) {
            task.resultCode = -2
            task.message =
                (task.context as Context).getString(R.string.n_o_poss_vel_integrar_mais_de_uma_representada)
            return
        }
        val url =
            ApiClient.apiBaseBuilder().appendPath("catalogos")
                .appendPath("catalogo-precheck")
                .appendQueryParameter("token", tertiary as String?)
                .appendQueryParameter("idag", session.currentUser.agentId.toString()).appendQueryParameter(
                    "idat",
                    session.currentUser.attachmentCount.toString()
                )
                .appendQueryParameter("sidat", session.currentUser.syncToken).build().toString()
        try {
            // A network or parse error thrown here lands in the catch at the end with the
            // localized failure prefix.
            val obj = ApiClient.fetchJsonObject(url)
            if (obj == null) {
                task.resultCode = -2
                task.message = "Erro de null no retorno do site."
                return
            }
            if (!obj.optBoolean(ApiClient.OK_VALUE)) {
                task.resultCode = -2
                task.message = obj.optString(ApiClient.MSG_KEY)
                return
            }
            // The agent id is copied twice from the same key: as a long into the config and as an
            // int into the user.
            session.config.agentId = obj.optLong("idag")
            session.currentUser.agentId = obj.optInt("idag")
            session.currentUser.attachmentCount = obj.optInt("idat")
            session.currentUser.syncCode = obj.optString("cod_sinc")
            session.currentUser.messageId = obj.optInt("message_id")
            session.currentUser.processStatus = obj.optInt("proc_status")
            session.currentUser.processStatusText = obj.optString("proc_msg")
            session.session.accessId = obj.optLong("idacesso")
            val dba = DatabaseHelper.getDefaultInstance()
            // A user without attachments after the update is a failure that carries the server's
            // message.
            if (!session.currentUser.hasAttachments()) {
                task.resultCode = -2
                task.message = obj.optString(ApiClient.MSG_KEY)
                return
            }
            // From here on, a successful run leaves the server's process status as resultCode.
            task.resultCode = session.currentUser.processStatus
            dba.saveUserSync(session.currentUser)
            // secondary is used as the uid for the local salesperson lookup and for the remote
            // check below.
            val args = arrayOf(secondary as String?)
            val cursor = dba.readableDatabase
                .query("vendedores", arrayOf("idvendedor"), "uid=?", args, null, null, null, null)
            var vendedor: Salesperson? = null
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    vendedor = dba.findVendedor(cursor.getLong(0))
                }
                cursor.close()
            }
            // When a local salesperson matches the uid, the message is cleared and the remote
            // lookup is skipped.
            if (vendedor != null) {
                task.message = ""
                return
            }
            val vr = app.permission.PermissionUtils.checkSalesperson(secondary as String?, false)
            // Any status other than 0 counts as a failed fetch.
            if (vr.status != 0) {
                // Sets the result code back to -2, overriding the process status set above.
                task.resultCode = -2;
                task.message = vr.message as String?;
                return;
            }
            (vr.payload as Salesperson).groupId = (task.session as SessionProvider).currentUser.profileId
            // The fetched salesperson takes the task session user's profile id as its group before
            // it is saved.
            dba.saveVendedor(vr.payload as Salesperson)
            dba.setVendedorOrigemLogin((vr.payload as Salesperson).salespersonId)
            AppUtils.storeUser(session.currentUser)
            AppUtils.storeSalespersonId((vr.payload as Salesperson).salespersonId)
            // Reloads the current salesperson and the salesperson data after saving, so later
            // reads see the new record.
            Salesperson.loadCurrent()
            Salesperson.load()
        } catch (ae: Exception) {
            // The message is the localized failure text, a newline, and the exception's own
            // message.
            task.resultCode = -2
            task.message = (task.context as Context).getString(R.string.falha_ao_consultar_o_site) +
                    Constants.NEWLINE + ae.message
        }
    }

    /**
     * Moves each rolling column to the state for progress, where 0 means start and 1 means
     * finished.
     */
    fun updateProgress(
        progress: Float
    ) {
        for (b in primary as ArrayList<RollingColumn>) {
            // At 1 the value is committed and both offsets are reset, so the residual below
            // becomes 0.
            if (progress == 1f) {
                // Animation finished: settle on the target
                b.currentValue = b.targetValue
                b.lastOffset = 0f
                b.carryOffset = 0f
            }
            val height = b.metrics.charHeight
            // The height cancels, so steps equals |endIndex - startIndex| * progress. Example:
            // start 2, end 7 and progress 0.5 give 2.5 steps.
            val steps = Math.abs(b.endIndex - b.startIndex) * height * progress / height
            // advance in whole number of steps
            val whole = steps.toInt()
            // The carried offset fades linearly to 0 as progress approaches 1.
            val residual = (1f - progress) * b.carryOffset
            val direction = b.direction
            // The fractional step becomes a pixel shift: 2.5 steps give 0.5 * height * direction,
            // plus the residual.
            b.bottomDelta = (steps - whole) * height * direction + residual
            // 2.5 steps from index 2 with direction 1 land on index 4.
            b.currentIndex = whole * direction + b.startIndex
            b.rowHeight = height
            val start = b.startOffset
            b.offset = NumberUtils.interpolate(b.endOffset, start, progress, start)
        }
    }
    /**
     * Parses and stores the request address in primary, which buildRequest requires.
     */
    fun setUrl(url: String?) {
        var url: String = url ?: throw NullPointerException("url == null")
        // WebSocket schemes are rewritten case-insensitively before parsing: a value starting with
        // wss: is turned into https: and one starting with ws: into http:, with the rest kept.
        if (url.regionMatches(0, "ws:", 0, 3, ignoreCase = true)) url =
            "http:" + url.substring(3) else if (url.regionMatches(0, "wss:", 0, 4, ignoreCase = true)) url =
            "https:" + url.substring(4)
        val builder = UrlBuilder(0)
        var parsed: ParsedUrl? = null
        // The parse result must equal 1 for the address to be built; any other result leaves
        // parsed null.
        if (builder.parse(null, url) == 1) parsed = builder.build()
        // An address that cannot be parsed throws IllegalArgumentException and keeps the previous
        // value in primary.
        parsed ?: throw IllegalArgumentException("unexpected url: $url")
        primary = parsed
    }
    fun totalOffset(): Float {
        var totalOffset = 0F;
        // Each column refreshes its metrics before its offset is read, so the sum reflects current
        // sizes; an empty list returns 0.
        for (i in primary as ArrayList<RollingColumn>) {
            i.refreshMetrics()
            totalOffset += i.offset
        }
        return totalOffset
    }
    fun inflateMenu(menuResId: Int) {
        // Needs the mode 1 layout: the context in primary and the MenuBuilder in secondary.
        PopupMenuInflater(primary as Context?).inflate(menuResId, secondary as MenuBuilder?)
    }
    // Fills the start (tertiary) and end (quaternary) of the chosen period
    fun setPeriod(period: Int) {
        // The codes are independent ifs, and at most one matches. Codes other than 2 to 7 leave
        // the range unchanged.
        if (period == 3) {
            tertiary = DateValue.today()
            quaternary = DateValue.today()
        }
        if (period == 4) {
            tertiary = DateValue.yesterday()
            quaternary = DateValue.yesterday()
        }
        if (period == 5) {
            tertiary = SalesUtils.startOfWeek()
            quaternary = SalesUtils.endOfWeek()
        }
        if (period == 6) {
            // The previous week starts 7 days before the current week's start, and
            // previousWeekStart supplies its end.
            tertiary = SalesUtils.startOfWeek().apply { addDays(-7) }
            quaternary = SalesUtils.previousWeekStart()
        }
        if (period == 2) {
            tertiary = SalesUtils.startOfMonth()
            quaternary = SalesUtils.endOfMonth()
        }
        if (period == 7) {
            tertiary = SalesUtils.startOfPreviousMonth()
            quaternary = SalesUtils.lastDayOfPreviousMonth()
        }
    }
    /**
     * Requires a Context, a CalendarPeriod and an AccountGroups in the first three slots. Example:
     * a categorias string of Categorias, label Q1 and group Main give CATEGORIAS Q1 MAIN.
     */
    override fun getTag(): String = ((primary as Context?)!!.getString(R.string.categorias) + " " + (secondary as CalendarPeriod).formatShortLabel() +
                " " + (tertiary as AccountGroups).currentGroup).uppercase(Locale.getDefault())
    /**
     * Mode 7 moves the transaction in quaternary to the chosen account. All other
     * modes move it with primary as the activity and secondary as the transaction.
     */
    override fun onValue(o: Any?) {
        when (mode) {
            // quaternary supplies the transaction, and tertiary is the callback passed on to the
            // move.
            7 -> {
                HomeReceitasDespesasActivity.moverLancamentoParaConta(
                    secondary as Activity, o as Conta,
                    (quaternary as TransactionCallback).transaction as Transaction2, tertiary as ValueCallback
                )
            }
            else -> {
                // o must be a Conta, or the cast throws ClassCastException.
                val conta = o as Conta
                // ScreenHolder variant 2 receives this holder and the chosen account, and is
                // passed as the handler for the move.
                val handler = com.bumptech.glide.ScreenHolder(2, this, o)
                HomeReceitasDespesasActivity.moverLancamentoParaConta(primary as Activity, conta, secondary as Transaction2, handler)
            }
        }
    }
    /**
     * Mode 3 reaches the adapter through the activity in quaternary; other modes through the
     * fragment. Both clear the list and send null to the callback; mode 3 also leaves selection mode.
     */
    override fun onDateSelected(i: Int, d: Date?) {
        when (mode) {
            3 -> {
                // Titles in secondary are settled with the chosen option and date before the list
                // is cleared.
                FinanTitulosEfetuadosPendentesActivity.settleTitles(primary as Activity, i, d, secondary as Collection<PaymentTitle>)
                // The adapter is looked up again on the following line, so both calls act on the
                // activity's current adapter.
                val adapter = (quaternary as FinanTitulosEfetuadosPendentesActivity).currentAdapter()
                adapter.clear()
                adapter.notifyDataSetChanged()
                (quaternary as FinanTitulosEfetuadosPendentesActivity).currentAdapter().setMultiSelect(false)
                (tertiary as ValueCallback).onValue(null)
            }
            else -> {
                FinanTitulosEfetuadosPendentesActivity.settleTitles(primary as Activity, i, d, secondary as Collection<PaymentTitle>)
                // Here quaternary must be a HomeLstTitulosFragment, and its adapter field is used
                // directly.
                val adapter = (quaternary as HomeLstTitulosFragment).adapter
                adapter.clear()
                adapter.notifyDataSetChanged()
                (tertiary as ValueCallback).onValue(null)
            }
        }
    }
}
