/*
 * Acts as one callback object for many unrelated screens, choosing its behaviour from the integer
 * kind and reading owner and target as whatever collaborator types that kind expects. The export
 * methods render either a sales document or an inventory product list to PDF, in memory or in a
 * shared temp file, and getTag and getName2 supply the matching title. Other methods read and
 * insert work tags through a WorkDatabase, release a keyed entry from the map held in target, wrap
 * another ActionMode.Callback, and turn picker, toggle and date-range results into MenuButtonView
 * text, saved settings and list reloads. A mismatch between kind and the runtime types of owner or
 * target fails with a ClassCastException at the first cast.
 */
package app.sales.callback

import android.app.Activity
import android.content.Context
import android.database.Cursor
import android.text.format.DateFormat
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.view.ActionMode
import androidx.core.view.ViewCompat
import androidx.work.impl.WorkDatabase
import app.adapter.ActionClickListener
import app.adapter.DataExporter
import app.adapter.DoneCallback
import app.adapter.ToggleCallback
import app.adapter.MapCallback
import app.adapter.MapResultCallback
import app.adapter.ResultListener
import app.adapter.ToggleListener
import app.adapter.ValueCallback
import app.adapter.ItemCallback
import app.engine.DispatchTask
import app.engine.StringUtils
import app.finan.handlers.AccountGroups
import app.ui3.ReportHelper
import app.report.DialogClickHandler3
import app.report.DynamicCallback
import app.report.InventoryReport
import app.pdf.PdfDocument
import app.pdf.PdfWriter
import app.report.OrderPdfSection
import app.report.OrderUtils
import app.report.PendingTitlesCallback
import app.report.ReportBase
import app.report.ProductEditTask
import app.task.CacheLoader
import app.ui2.ItemsLoadedListener
import app.ui2.PdfShareUtils
import app.ui2.SalesUtils
import app.ui2.Constants
import app.ui4.DateRangeListener
import app.ui4.ValueBinding
import app.permission.PermissionUtils
import app.db.Category
import app.db.Category2
import app.db.Company
import app.db.CompanyProfile
import app.db.DatabaseHelper
import app.db.DocumentItem
import app.db.EmpresaSelectItem
import app.db.ListRow
import app.db.SalesOrder
import app.db.PaymentMethod2
import app.db.PaymentTitle
import app.db.Product
import app.db.ReportConfig
import app.db.OrderRecord
import app.db.SalesDocument
import app.db.SettingsCache
import app.db.Transaction2
import com.lannotro.vendas.R
import com.lannotro.vendas.VMApp
import com.lannotro.vendas.dao.Conta
import com.lannotro.vendas.drawer.HomeCaixaDiarioActivity
import com.lannotro.vendas.drawer.HomeContasLancActivity2
import com.lannotro.vendas.drawer.HomeListasEnvioEmailsActivity
import com.lannotro.vendas.drawer.HomeLstBaixasFragment
import com.lannotro.vendas.drawer.HomeLstComisaoPorPagamentos
import com.lannotro.vendas.drawer.HomeLstComissaoPorProduto
import com.lannotro.vendas.drawer.HomeLstMovEstoqueFragment
import com.lannotro.vendas.drawer.HomeLstNecessCompraFragment
import com.lannotro.vendas.drawer.HomeLstProdutosVendidosFragment
import com.lannotro.vendas.drawer.HomeLstRotasItensActivity
import com.lannotro.vendas.drawer.HomeLstTitulosFragment
import com.lannotro.vendas.drawer.HomeLstVendasPorProdutoFragment
import com.lannotro.vendas.drawer.HomeLstVendasSinteticoFragment
import com.lannotro.vendas.drawer.HomeReceitasDespesasActivity
import com.lannotro.vendas.drawer.HomeSonhosLancActivity
import com.lannotro.vendas.drawer.OFXReaderActivity
import com.lannotro.vendas.pedido.MenuButtonView
import java.io.ByteArrayOutputStream
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * kind is the branch selector every override checks, and owner and target hold collaborators whose
 * types depend on it: for kind 16, target is a SalesDocument and owner a Context, while the
 * inventory export branch takes target as the Context and owner as the product list.
 */
class CallbackDispatcher3(@JvmField val kind: Int, @JvmField val owner: Any?, @JvmField val target: Any?) : ActionMode.Callback, ToggleCallback, ToggleListener, ItemsLoadedListener, ValueCallback, ItemCallback, MapCallback, MapResultCallback, DateRangeListener, ResultListener, DataExporter, DoneCallback {
    /**
     * Only the argument order differs from the primary constructor; flag is accepted but not
     * stored.
     */
    constructor(target: Any?, kind: Int, owner: Any?, flag: Boolean) : this(kind, owner, target)

    // Write-lock registry: target holds the locks by key, owner is the pool of released locks
    constructor() : this(2, c3.c_2(0), HashMap<Any?, Any?>())

    /**
     * Sets up the state loadTags and insertTags rely on: target is the database both cast, and
     * owner is the AddWorkRunnable that insertTags writes through. The WorkProgress built inside
     * also is not kept.
     */
    constructor(database: WorkDatabase) : this(0, AddWorkRunnable(database, 6)
            .also { WorkProgress(database, 20) }, database)

    /**
     * Kind 16 names the export after its SalesDocument title; every other kind falls back to the
     * inventory-report string resource.
     */
    override fun getTag(): String {
        return if (kind == 16) {
            return (target as SalesDocument).title
        } else {
            VMApp.currentApp.getString(R.string.relatorio_inventario)
        }
    }

    /**
     * Outside kind 16 the resource title is passed through sanitizeFileName and given a trailing
     * underscore, because getCacheFile uses this value as a temp-file prefix.
     */
    override fun getName2(): String {
        return if (kind == 16) {
            (target as SalesDocument).title
        } else {
            PdfShareUtils.sanitizeFileName(VMApp.currentApp.getString(R.string.relatorio_inventario)) + '_'
        }
    }

    /**
     * Kind 16 produces no file. Otherwise a temp file is created in the shared directory and the
     * product list in owner is written into it. If createTempFile throws (java.io.File rejects
     * prefixes shorter than three characters), the exception is printed and null is returned. If
     * the write fails after creation, the file that was created is still returned.
     */
    override fun getCacheFile(): File? {
        return if (kind == 16) {
            null
        } else {
            var file: File? = null
            try {
                file = File.createTempFile(getName2(), Constants.EXPORT_SUFFIX, PdfShareUtils.getSharedDir())
                app.report2.InventoryReport(file, owner as List<Product>).write()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            file
        }
    }

    override fun getLogBuilder(): StringBuilder? {
        return if (kind == 16) {
            null
        } else null
    }

    override fun getTempFile(): File? {
        return if (kind == 16) {
            null
        } else null
    }

    /**
     * Renders the whole PDF into a fresh in-memory stream and returns it. Exceptions are only
     * printed, so callers get whatever bytes were written before the failure, possibly none.
     */
    override fun getBuffer(): ByteArrayOutputStream {
        val byteArrayOutputStream = ByteArrayOutputStream()
        if (kind == 16) {
            val salesDocument = target as SalesDocument
            // The string stored as the section's productCode starts empty. Stock movements,
            // purchases and stand-alone entries set it to "C".
            var str: String = ""
            if (salesDocument.isStockMovement || salesDocument.isPurchase || salesDocument.isAvulsaEntry) {
                str = "C"
            }
            // This check runs second, so a supplier order that is also a purchase ends with
            // "CFRFCP", not "C".
            if (salesDocument.isSupplierOrder) {
                str = "CFRFCP"
            }
            // The section is a shared singleton built once with 3 price and 3 quantity decimals.
            // Those two values are never reset here, but every per-order field below is
            // overwritten on each call.
            if (OrderPdfSection.instance == null) {
                val newSection = OrderPdfSection()
                newSection.priceDecimals = 3
                newSection.quantityDecimals = 3
                newSection.productCode = ""
                OrderPdfSection.instance = newSection
            }
            // For kind 16 owner is the Context, the reverse of the inventory branch, which reads
            // the Context from target.
            OrderPdfSection.instance.context = owner as Context?
            val repository = DatabaseHelper.getDefaultInstance()
            val section = OrderPdfSection.instance
            section.repository = repository
            section.order = salesDocument
            section.productCode = str
            section.reportData = CompanyProfile.current()
            section.fontSize = 10
            // A new PdfDocument per call keeps one export's pages out of the next. loadFonts is
            // called after the document is attached.
            section.pdfWriter = PdfDocument()
            section.loadFonts()
            var writer: PdfWriter? = null
            try {
                // The writer is bound to the document and the byte stream before open(), and
                // directContent is read only after open().
                writer = PdfWriter.getInstance(section.pdfWriter, byteArrayOutputStream)
                section.pdfWriter.addCreationDate()
                section.pdfWriter.addProducer()
                section.pdfWriter.open()
                val canvas = writer!!.directContent
                val order: SalesDocument = section.order
                // Items and company are reloaded from the repository by docId and companyId,
                // replacing whatever the document held. A missing company becomes an empty Company
                // so the drawing calls still get an object.
                order.items = section.repository.listDoctoItens(order.docId) as List<DocumentItem>
                order.config = section.repository.getEmpresa(order.companyId)
                if (order.config == null) {
                    order.config = Company()
                }
                // Only supplier orders get a logo.
                if (section.order.isSupplierOrder) {
                    section.drawLogo()
                }
                // Totals footer, supplier block and item header are drawn before any item row, in
                // this order.
                section.drawTotalsFooter(canvas)
                section.drawSupplierBlock(canvas)
                section.drawItemHeader(canvas)
                for (item in order.items as List<DocumentItem>) {
                    // A product that no longer loads is replaced by a placeholder whose
                    // description is the invalid-product string, so the row still renders.
                    item.material = section.repository.loadProduto(item.materialId)
                    if (item.material == null) {
                        val product = Product()
                        product.description = VMApp.currentApp.getString(R.string.produto_invalido)
                        item.material = product
                    }
                    // The cursor advances before each row, and the rule is drawn 5 units below the
                    // row's cursorY; for example, a row at cursorY 300 gets its rule at 305.
                    section.advanceCursor()
                    section.drawItemRow(canvas, item)
                    ReportBase.drawHeaderRule(canvas, (section.cursorY + 5).toFloat())
                }
                section.drawItemsCount(canvas)
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                section.pdfWriter?.close()
                if (writer != null) {
                    writer.close()
                }
            }
        } else {
            // Totals start at zero before any row is drawn for this report instance.
            val report = InventoryReport()
            report.totalQuantity = 0.0
            report.totalCost = 0.0
            report.totalSale = 0.0
            DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext())
            // In this branch target is the Context and owner the List<Product>.
            val context = target as Context?
            report.context = context
            val items = owner as List<Product>?
            report.items = items
            report.pdfWriter = PdfDocument()
            report.loadFonts()
            // The field configuration is loaded into the ReportConfig before any drawing starts.
            val textChecker = ReportConfig(context)
            report.textChecker = textChecker
            textChecker.loadFieldConfig("1")
            try {
                // Unlike the kind 16 branch, both closes sit inside the try, so an exception in
                // drawing skips them. A null product list fails at items!! inside the same try and
                // is only printed.
                val writer = PdfWriter.getInstance(report.pdfWriter, byteArrayOutputStream)
                report.pdfWriter.addCreator(VMApp.currentApp.getString(R.string.quard_sistemas_de_informacao))
                report.pdfWriter.addCreationDate()
                report.pdfWriter.addProducer()
                report.pdfWriter.open()
                val pdfCanvas = writer.directContent
                report.drawReportHeader(pdfCanvas)
                report.drawColumnTitles(pdfCanvas)
                report.advanceCursor()
                for (item in items!!) {
                    report.drawItemRow(pdfCanvas, item)
                    report.advanceCursor()
                }
                report.drawFooter(pdfCanvas)
                report.pdfWriter.close()
                writer.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return byteArrayOutputStream
    }

    /**
     * Returns the distinct tag values for one work spec id, with each row's first column read as a
     * string. No rows give an empty list.
     */
    fun loadTags(workSpecId: String): ArrayList<String?> {
        val query = app.room.QueryStatement.acquire(1, "SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?")
        query.bindString(1, workSpecId)
        val database = target as WorkDatabase
        // database.b() is called before the query runs.
        database.b()
        val cursor: Cursor = android.support.v4.media.session.SharedHelpers.K(database, query, false)
        // The finally closes the cursor and releases the statement even if reading a row throws,
        // so the acquired statement is always handed back.
        try {
            val list = ArrayList<String?>(cursor.count)
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0))
            }
            return list
        } finally {
            cursor.close()
            query.release()
        }
    }

    /**
     * Each tag gets its own guarded block: database.p() runs only after the insert returns, and
     * database.k() runs in every case. An exception stops the loop, so later tags in the set are
     * not attempted. An empty set does nothing.
     */
    fun insertTags(id: String, tags: Set<String>) {
        for (tag in tags) {
            val workTag = WorkTagEntity(tag, id)
            val database = target as WorkDatabase
            database.b()
            database.c()
            try {
                (owner as AddWorkRunnable).insert(workTag)
                database.p()
            } finally {
                database.k()
            }
        }
    }

    /**
     * The key must be present: checkNotNull throws for an unknown key, and a count below 1 throws
     * IllegalStateException. The count is decremented under this object's monitor. For example, 2
     * becomes 1 and the entry stays in the map, while 1 becomes 0 and the entry is removed.
     */
    fun releaseLock(safeKey: String) {
        val writeLock: c3.b_2 = synchronized(this) {
            val found = (target as HashMap<Any?, Any?>)[safeKey]
            PermissionUtils.checkNotNull(found, "Argument must not be null")
            val lock = found as c3.b_2
            val interestedThreads = lock.b
            if (interestedThreads < 1) {
                throw IllegalStateException("Cannot release a lock that is not held, safeKey: " + safeKey
                        + ", interestedThreads: " + lock.b)
            }
            lock.b = interestedThreads - 1
            if (lock.b == 0) {
                val removed = (target as HashMap<Any?, Any?>).remove(safeKey) as c3.b_2
                // Confirms that the map still held the same instance that was counted down before
                // it is reused.
                if (removed != lock) {
                    throw IllegalStateException("Removed the wrong lock, expected to remove: " + lock
                            + ", but actually removed: " + removed + ", safeKey: " + safeKey)
                }
                // The removed entry is offered to pool.a only while pool.a holds fewer than 10
                // entries, and the pool is guarded by its own monitor, separate from this
                // object's. Beyond 10, the entry is dropped.
                val pool = owner as c3.c_2
                synchronized(pool.a) {
                    if (pool.a.size < 10) {
                        pool.a.offer(removed)
                    }
                }
            }
            lock
        }
        // unlock() on writeLock.a is called after the synchronized block has ended, including when
        // the entry was just pooled.
        writeLock.a.unlock()
    }

    /**
     * Both branches store the transaction in the ValueBinding before refreshing, so the adapter
     * redraws with the new value. Kind 10 targets HomeContasLancActivity2, and every other kind
     * targets HomeSonhosLancActivity, reached through owner's target.
     */
    override fun onItem(item: Transaction2?) {
        if (kind == 10) {
            (target as ValueBinding).owner = item
            val actionDispatcher = owner as ActionClickListener?
            (actionDispatcher!!.target as HomeContasLancActivity2).lancAdapter.notifyDataSetChanged()
            // The default account group is reloaded after the adapter refresh and before the
            // activity reloads its data.
            AccountGroups.reloadDefaultGroup()
            (actionDispatcher.target as HomeContasLancActivity2).refreshData()
        } else {
            (target as ValueBinding).owner = item
            val actionDispatcher = owner as ActionClickListener?
            (actionDispatcher!!.target as HomeSonhosLancActivity).lancamentosAdapter.notifyDataSetInvalidated()
            (actionDispatcher.target as HomeSonhosLancActivity).listView.invalidateViews()
            AccountGroups.reloadDefaultGroup()
            (actionDispatcher.target as HomeSonhosLancActivity).reloadList()
        }
    }

    /**
     * An empty selection only shows a toast and returns, leaving the activity's previous account
     * selection and the saved setting untouched.
     */
    override fun onItemsLoaded(objects: ArrayList<Any?>) {
        if (objects.size == 0) {
            val activity = target as Activity?
            Toast.makeText(activity, activity!!.getString(R.string.conta_nao_informada), Toast.LENGTH_SHORT).show()
            return
        }
        // The selected account ids are joined into one string, which is kept on the activity and
        // persisted, so the same selection is restored from settings later.
        val joinContaIds = SalesUtils.joinContaIds(objects as ArrayList<Conta>)
        val activity = owner as HomeCaixaDiarioActivity?
        activity!!.selectedAccounts = joinContaIds
        SettingsCache.setSetting("contas_selecionadas_caixa_diario", joinContaIds)
        activity.reloadEntries()
    }

    // Route items were reordered: store the new sequence of each item
    override fun onDone2() {
        val activity = owner as HomeLstRotasItensActivity
        val databaseHelper = DatabaseHelper.getInstance(activity.applicationContext)
        // Sequences are 1-based because i is incremented before it is stored: three items get 1, 2
        // and 3. The loop runs to the adapter's count, so target must hold at least that many
        // OrderRecords.
        var i = 0
        while (i < activity.adapter.count) {
            val routeItem = (target as List<*>)[i] as OrderRecord
            i++
            routeItem.sequence = i
            databaseHelper.updateRouteItemOrder(i, routeItem.id)
        }
        // The background task starts only after every sequence has been written.
        Thread(ProductEditTask(activity, 17)).start()
    }

    /**
     * Passes straight through to the wrapped callback in target.
     */
    override fun c(actionMode: ActionMode, menu: androidx.appcompat.view.menu.MenuBuilder): Boolean {
        return (target as ActionMode.Callback).c(actionMode, menu)
    }

    /**
     * Any pending callback is removed and a running animation is stopped before a new one is
     * stored, so only one animation is kept. The callback receives the finished mode before
     * mActionMode is cleared.
     */
    override fun onDestroyActionMode(actionMode: ActionMode) {
        (target as ActionMode.Callback).onDestroyActionMode(actionMode)
        val delegate = owner as androidx.appcompat.app.AppCompatDelegateImpl
        // The pending show callback is removed only when a popup exists.
        if (delegate.mActionModePopup != null) {
            delegate.mWindow.decorView.removeCallbacks(delegate.mShowActionModePopup)
        }
        if (delegate.mActionModeView != null) {
            val fadeAnimation = delegate.mFadeAnim
            if (fadeAnimation != null) {
                fadeAnimation.b()
            }
            val animation = m0.a1_2.a(delegate.mActionModeView)
            animation.a(0.0f)
            delegate.mFadeAnim = animation
            animation.d(androidx.appcompat.app.v_2(delegate, 2))
        }
        val callback = delegate.mAppCompatCallback
        if (callback != null) {
            callback.onSupportActionModeFinished(delegate.mActionMode)
        }
        delegate.mActionMode = null
        // Insets are requested after mActionMode has been cleared.
        ViewCompat.requestApplyInsets(delegate.mSubDecor)
    }

    /**
     * The delegate's mSubDecor is passed to ViewCompat.requestApplyInsets before the wrapped
     * callback runs.
     */
    override fun i(actionMode: ActionMode, menu: androidx.appcompat.view.menu.MenuBuilder): Boolean {
        ViewCompat.requestApplyInsets((owner as androidx.appcompat.app.AppCompatDelegateImpl).mSubDecor)
        return (target as ActionMode.Callback).i(actionMode, menu)
    }

    override fun onActionItemClicked(actionMode: ActionMode, menuItem: MenuItem): Boolean {
        return (target as ActionMode.Callback).onActionItemClicked(actionMode, menuItem)
    }

    /**
     * isChecked must be non-null for kinds 5, 6 and 3 and for the default branch, which all unwrap
     * it with !!. Kinds 4 and 8 ignore it and start a background DispatchTask that receives this
     * object.
     */
    override fun onToggled(isChecked: Boolean?) {
        if (kind == 4) {
            Thread(DispatchTask(this, 12)).start()
        } else if (kind == 5) {
            // Kind 5 updates the account title using the title held by owner. The result comes
            // back to this object through a DynamicCallback.
            HomeReceitasDespesasActivity.atualizarContaTitulo(target as Conta,
                    (owner as PendingTitlesCallback).titulo,
                    isChecked!!,
                    DynamicCallback(this, 7)
            )
        } else if (kind == 6) {
            // Kinds 6 and 3 make the same deletion call on the PaymentTitle in target and differ
            // only in the callback: a DynamicCallback here, a CacheLoader for kind 3.
            HomeReceitasDespesasActivity.excluirTituloComBaixas(target as PaymentTitle,
                    isChecked!!,
                    DynamicCallback(this, 12)
            )
        } else if (kind == 8) {
            Thread(
                    DispatchTask(this, 25)).start()
        } else if (kind == 3) {
            HomeReceitasDespesasActivity.excluirTituloComBaixas(target as PaymentTitle,
                    isChecked!!,
                    CacheLoader(this, 24)
            )
        } else {
            // A checked box turns the stored boolean setting off. scheduleVisit runs whether or
            // not the box was checked.
            if (isChecked!!) {
                SettingsCache.setBoolean("pergunta_agendar_visita_apos_inserir_pedido_2", false)
            }
            PermissionUtils.scheduleVisit(target as Activity?, owner as SalesOrder?)
        }
    }

    /**
     * Kind 11 loads each selected company by the id in its EmpresaSelectItem and saves it as a
     * recipient. The contact count then grows by the number of map entries, so three selections
     * add 3, before the count display is refreshed.
     */
    override fun onResult(selectedItems: HashMap<*, *>) {
        if (kind == 11) {
            for (item in selectedItems.entries) {
                val databaseHelper = target as DatabaseHelper?
                val empresa = databaseHelper!!.getEmpresa((item.value as EmpresaSelectItem).id)
                val homeListasEnvioEmailsActivity = (owner as DialogClickHandler3).target as HomeListasEnvioEmailsActivity?
                homeListasEnvioEmailsActivity!!.saveRecipient(databaseHelper, empresa)
            }
            val homeListasEnvioEmailsActivity2 = (owner as DialogClickHandler3).target as HomeListasEnvioEmailsActivity?
            val homeListasEnvioEmailsActivity3 = (owner as DialogClickHandler3).target as HomeListasEnvioEmailsActivity?
            homeListasEnvioEmailsActivity2!!.envioList.contactCount += selectedItems.entries.size
            homeListasEnvioEmailsActivity3!!.updateContactsCount()
            return
        }
        // Any other kind ignores an empty map. Otherwise, the ids and titles of the ListRow values
        // are joined with commas in map iteration order. For example, rows (4, "A") and (9, "B")
        // give the button text extraText + ": A,B" and the subtitle "4,9".
        if (!selectedItems.isEmpty()) {
            val arrayList = ArrayList<String>()
            val arrayList2 = ArrayList<String>()
            for (obj in selectedItems.values as MutableCollection<out ListRow>) {
                arrayList.add("${obj.itemId}")
                arrayList2.add("${obj.title}")
            }
            val menuButtonView = target as MenuButtonView
            menuButtonView.setButtonText(menuButtonView.extraText + ": " + arrayList2.joinToString(","))
            menuButtonView.subtitleText = (arrayList.joinToString(","))
            val fragment = owner as HomeLstNecessCompraFragment
            fragment.reloadList()
        }
    }

    /** The product picker (glide DialogHolder) hands its selection here; it is handled as onResult. */
    override fun deliver(result: HashMap<*, *>) = onResult(result)

    /**
     * A null company changes nothing in either branch. Kind 15 shows sidEmpresa and the
     * fantasy-or-name text and copies the result into suffixText, while the other branch shows
     * only idEmpresa and leaves suffixText alone.
     */
    override fun onResult(t: Company?) {
        if (kind == 15) {
            if (t != null) {
                val menuButtonView = target as MenuButtonView
                menuButtonView.setButtonText(OrderUtils.concatFive(menuButtonView.extraText, ": ", t.sidEmpresa, " - ", t.fantasyOrName()))
                menuButtonView.subtitleText = ("${t.idEmpresa}")
                menuButtonView.suffixText = menuButtonView.buttonText
                val fragment = owner as HomeLstComissaoPorProduto?
                fragment!!.reloadData()
                return
            }
            return
        }
        if (t != null) {
            val menuButtonView = target as MenuButtonView
            menuButtonView.setButtonText(menuButtonView.extraText + ": " + t.idEmpresa)
            menuButtonView.subtitleText = ("${t.idEmpresa}")
            val fragment = owner as HomeLstVendasPorProdutoFragment
            fragment.reloadData()
        }
    }

    /**
     * Kind 9 ignores value: it removes the ValueBinding held by owner from the adapter, refreshes
     * the list, and names the Conta in target in the toast. Kind 26 instead takes the Conta from
     * value.
     */
    override fun onValue(value: Any?) {
        if (kind == 9) {
            val caller = owner as ReportHelper
            (caller.state as HomeContasLancActivity2).lancAdapter.removeItem(caller.extra as ValueBinding)
            (caller.state as HomeContasLancActivity2).lancAdapter.notifyDataSetInvalidated()
            (caller.state as HomeContasLancActivity2).lancListView.invalidateViews()
            AccountGroups.reloadDefaultGroup()
            (caller.state as HomeContasLancActivity2).refreshData()
            Toast.makeText((caller.state as HomeContasLancActivity2), VMApp.currentApp.getString(R.string.lancamento_movido_para, (target as Conta).name),
                    Toast.LENGTH_LONG).show()
        } else if (kind == 20) {
            // A null category leaves the button and the fragment untouched.
            val category2 = value as Category2?
            if (category2 != null) {
                val menuButtonView = target as MenuButtonView
                menuButtonView.setButtonText(StringUtils.concatThree(VMApp.currentApp.getString(R.string.categoria8), ": ", category2.description))
                menuButtonView.subtitleText = ("${category2.categoryId}")
                menuButtonView.suffixText = menuButtonView.buttonText
                val fragment = owner as HomeLstProdutosVendidosFragment?
                fragment!!.reloadData()
            }
        } else if (kind == 26) {
            val actionDispatcher = owner as ActionClickListener
            (actionDispatcher.target as HomeReceitasDespesasActivity).adapter.notifyDataSetInvalidated()
            (actionDispatcher.target as HomeReceitasDespesasActivity).listView.invalidateViews()
            (actionDispatcher.target as HomeReceitasDespesasActivity).loadLancamentos()
            AccountGroups.reloadDefaultGroup()
            Toast.makeText((target as Activity?), VMApp.currentApp.getString(R.string.lancamento_movido_para, (value as Conta).name),
                    Toast.LENGTH_LONG).show()
        } else {
            // The default branch assigns the category, even when it is null, to the PaymentMethod2
            // in target and then notifies the adapter of the activity reached through owner.
            val category = value as Category?
            (target as PaymentMethod2).category = category
            ((owner as androidx.appcompat.app.ListItemClickHandlers).f as OFXReaderActivity).adapter.notifyDataSetChanged()
        }
    }

    /**
     * Every kind writes the same three button fields: a display text with both dates in the
     * dd_mm_yyyy resource pattern, subtitleText with the start date as yyyy-MM-dd, and detailText
     * with the end date as yyyy-MM-dd. Only the fragment reloaded differs: kind 12 reloads
     * HomeLstBaixasFragment, 18 HomeLstMovEstoqueFragment, 22 HomeLstTitulosFragment, 14
     * HomeLstComisaoPorPagamentos and any other kind HomeLstVendasSinteticoFragment.
     */
    override fun onDateRangeChanged(start: Date?, end: Date?) {
        if (kind == 12) {
            val menuButtonView = target as MenuButtonView
            // A null date, or one whose getTime() is 0, becomes an empty string. An open start
            // therefore shows extraText + ": " + " - " followed by the end date.
            menuButtonView.setButtonText(OrderUtils.concatFive(menuButtonView.extraText,
                    ": ",
                    if (start == null || start.time == 0L) {
                        ""
                    } else {
                        // A new SimpleDateFormat is built for each formatted date, using the
                        // default locale and the pattern read from resources.
                        SimpleDateFormat(VMApp.currentApp.getString(R.string.dd_mm_yyyy), Locale.getDefault()).format(
                                start)
                    },
                    " - ",
                    if (end == null || end.time == 0L) {
                        ""
                    } else {
                        SimpleDateFormat(VMApp.currentApp.getString(R.string.dd_mm_yyyy), Locale.getDefault()).format(
                                end)
                    }))
            // The yyyy-MM-dd value goes into subtitleText. A formatting exception yields an empty
            // string rather than propagating.
            val startValue: String = if (start == null || start.time == 0L) {
                ""
            } else try {
                DateFormat.format("yyyy-MM-dd", start).toString()
            } catch (e: Exception) {
                ""
            }
            menuButtonView.subtitleText = (startValue)
            // The end date uses the same null, zero and exception rules and is stored in
            // detailText.
            val endValue: String = if (end == null || end.time == 0L) {
                ""
            } else {
                try {
                    DateFormat.format("yyyy-MM-dd", end).toString()
                } catch (e: Exception) {
                    ""
                }
            }
            menuButtonView.detailText = (endValue)
            val fragment = owner as HomeLstBaixasFragment
            // The fragment reloads after all three button fields are set.
            fragment.reloadList()
        } else if (kind == 18) {
            val menuButtonView = target as MenuButtonView
            menuButtonView.setButtonText(OrderUtils.concatFive(menuButtonView.extraText,
                    ": ",
                    if (start == null || start.time == 0L) {
                        ""
                    } else {
                        SimpleDateFormat(VMApp.currentApp.getString(R.string.dd_mm_yyyy), Locale.getDefault()).format(
                                start)
                    },
                    " - ", if (end == null || end.time == 0L) {
                ""
            } else {
                SimpleDateFormat(VMApp.currentApp.getString(R.string.dd_mm_yyyy), Locale.getDefault()).format(
                        end)
            }))
            val startValue: String = if (start == null || start.time == 0L) {
                ""
            } else try {
                DateFormat.format("yyyy-MM-dd", start).toString()
            } catch (e: Exception) {
                ""
            }
            menuButtonView.subtitleText = (startValue)
            val endValue: String = if (end == null || end.time == 0L) {
                ""
            } else {
                try {
                    DateFormat.format("yyyy-MM-dd", end).toString()
                } catch (e: Exception) {
                    ""
                }
            }
            menuButtonView.detailText = (endValue)
            // Kind 18 reloads through reloadData; owner must be non-null or the !! throws.
            val fragment = owner as HomeLstMovEstoqueFragment?
            fragment!!.reloadData()
        } else if (kind == 22) {
            val menuButtonView = target as MenuButtonView
            menuButtonView.setButtonText(OrderUtils.concatFive(menuButtonView.extraText,
                    ": ",
                    if (start == null || start.time == 0L) {
                        ""
                    } else {
                        SimpleDateFormat(VMApp.currentApp.getString(R.string.dd_mm_yyyy), Locale.getDefault()).format(
                                start)
                    },
                    " - ", if (end == null || end.time == 0L) {
                ""
            } else {
                SimpleDateFormat(VMApp.currentApp.getString(R.string.dd_mm_yyyy), Locale.getDefault()).format(
                        end)
            }))
            val startValue: String = if (start == null || start.time == 0L) {
                ""
            } else try {
                DateFormat.format("yyyy-MM-dd", start).toString()
            } catch (e: Exception) {
                ""
            }
            menuButtonView.subtitleText = (startValue)
            val endValue: String = if (end == null || end.time == 0L) {
                ""
            } else {
                try {
                    DateFormat.format("yyyy-MM-dd", end).toString()
                } catch (e: Exception) {
                    ""
                }
            }
            menuButtonView.detailText = (endValue)
            // Kind 22 reloads through reloadTitulos.
            val fragment = owner as HomeLstTitulosFragment?
            fragment!!.reloadTitulos()
        } else if (kind == 14) {
            val menuButtonView = target as MenuButtonView
            menuButtonView.setButtonText(OrderUtils.concatFive(menuButtonView.extraText,
                    ": ",
                    if (start == null || start.time == 0L) {
                        ""
                    } else {
                        SimpleDateFormat(VMApp.currentApp.getString(R.string.dd_mm_yyyy), Locale.getDefault()).format(
                                start)
                    },
                    " - ", if (end == null || end.time == 0L) {
                ""
            } else {
                SimpleDateFormat(VMApp.currentApp.getString(R.string.dd_mm_yyyy), Locale.getDefault()).format(
                        end)
            }))
            val startValue: String = if (start == null || start.time == 0L) {
                ""
            } else try {
                DateFormat.format("yyyy-MM-dd", start).toString()
            } catch (e: Exception) {
                ""
            }
            menuButtonView.subtitleText = (startValue)
            val endValue: String = if (end == null || end.time == 0L) {
                ""
            } else {
                try {
                    DateFormat.format("yyyy-MM-dd", end).toString()
                } catch (e: Exception) {
                    ""
                }
            }
            menuButtonView.detailText = (endValue)
            // Kind 14 follows the same steps and then calls reloadData.
            val fragment = owner as HomeLstComisaoPorPagamentos?
            fragment!!.reloadData()
        } else {
            val menuButtonView = target as MenuButtonView
            menuButtonView.setButtonText(OrderUtils.concatFive(menuButtonView.extraText,
                    ": ",
                    if (start == null || start.time == 0L) {
                        ""
                    } else {
                        SimpleDateFormat(VMApp.currentApp.getString(R.string.dd_mm_yyyy), Locale.getDefault()).format(
                                start)
                    },
                    " - ", if (end == null || end.time == 0L) {
                ""
            } else {
                SimpleDateFormat(VMApp.currentApp.getString(R.string.dd_mm_yyyy), Locale.getDefault()).format(
                        end)
            }))
            val startValue: String = if (start == null || start.time == 0L) {
                ""
            } else try {
                DateFormat.format("yyyy-MM-dd", start).toString()
            } catch (e: Exception) {
                ""
            }
            menuButtonView.subtitleText = (startValue)
            val endValue: String = if (end == null || end.time == 0L) {
                ""
            } else {
                try {
                    DateFormat.format("yyyy-MM-dd", end).toString()
                } catch (e: Exception) {
                    ""
                }
            }
            menuButtonView.detailText = (endValue)
            // Only this default branch copies the final button text into suffixText.
            menuButtonView.suffixText = menuButtonView.buttonText
            val fragment = owner as HomeLstVendasSinteticoFragment?
            fragment!!.reloadList()
        }
    }
}
