/*
 * Serves as a many-role helper whose constructors each fill five untyped slots (view, context,
 * items, extra, data) and stamp a kind number, while each method casts the slots to the types its
 * role expects. Its roles are chart coordinate transforms over a ViewPortHandler, an on-screen tip
 * and animation overlay shared across activities through a singleton, splitting and zipping file
 * batches, copying picked images, and building dialogs for extra fields, event picking and
 * payments. It also shares text through intents, the clipboard and simple dialogs, and links
 * categories into parent chains. A method called on an instance built by a constructor that did
 * not fill its slots fails at the cast.
 */
package app.tips

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Path
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.Uri
import android.preference.PreferenceManager
import android.util.Base64
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer

import app.adapter.CheckedChangeDispatcher
import app.adapter.DateSelectionListener
import app.adapter.ListCallback3
import app.adapter.ObjectCallback
import app.adapter.OrderListener

import app.report.ActionClickListener
import app.report.ActionClickListener3
import app.report.AsyncWorkTask
import app.report.BaixaController
import app.report.Dispatcher
import app.report.FileCopyTask
import app.report.SpreadsheetHandler
import tasks.ValueMapper

import chart.support.PointD
import chart.support.ViewPortHandler
import com.airbnb.lottie.LottieAnimationView
import com.lannotro.vendas.R
import com.lannotro.vendas.VMApp
import com.lannotro.vendas.VMAppCompatActivity
import com.lannotro.vendas.dlg.DateDisplayPicker

import app.finan.handlers.ActionClickListener2
import app.finan.handlers.FinanItemClickListener
import app.finan.handlers.FinanceUiRunnable

import app.ui.CadastroRowAdapter
import app.ui.FieldListAdapter

import java.io.File
import java.io.IOException
import java.text.DecimalFormat
import java.util.Calendar
import java.util.Locale
import java.util.Random

import org.json.JSONObject

import app.ui2.ActionItem
import app.ui2.ClickHandler
import app.ui2.Constants
import app.ui2.DialogClickHandler2
import app.ui2.PdfShareUtils
import app.ui2.SalesUtils

import app.ui3.ActionCallback
import app.ui3.ChoiceOption
import app.ui3.DateSetListener
import app.ui3.EmptyChoiceOption
import app.ui3.TaskRunner

import app.helpers.AppHelpers

import app.ui4.TituloBaixaAdapter

import app.db.Category
import app.db.CompanyProfile
import app.db.CustomField
import app.db.DatabaseHelper
import app.db.OrderFieldValue
import app.db.OrderTotals
import app.db.PaymentTitle
import app.db.SalesOrder

import app.util.SqlBuilder
import app.catalog.PickedFile
import install.FragmentHolder
import app.ui2.InstallClickListener
import payments.BaixaCallback
import dispatch.DeferredTask
import text.StringParts

/**
 * Of the three callback interfaces, only onChanged has a body; onObject and onOrderSelected do
 * nothing.
 */
open class AppHelper : Observer, ObjectCallback, OrderListener {
    // selects which of the roles below this instance plays
    @JvmField
    val kind: Int

    /**
     * In the tip role this is the per-activity overlay FrameLayout, and in the chart role it is
     * the offset matrix. Other constructors store a string, a view, an executor or a picker here.
     */
    @JvmField
    var view: Any? = null
    /**
     * Tip and animation methods cast this to AppCompatActivity, and getInstance sets it on every
     * call. The chart role keeps the value matrix here, and dialog roles keep their dialog or
     * builder.
     */
    @JvmField
    var context: Any? = null

    @JvmField
    var items: Any? = null

    @JvmField
    var extra: Any? = null
    @JvmField
    var data: Any? = null

    /**
     * Leaves every slot null. getInstance uses this form with kind 8 and fills the slots itself.
     */
    constructor(kind: Int) {
        this.kind = kind
    }

    /**
     * Stores the holder and four listeners as given and wires nothing.
     */
    constructor(
        context: FragmentHolder,
        view: InstallClickListener,
        data: InstallClickListener,
        items: InstallClickListener,
        extra: InstallClickListener
    ) {
        this.kind = 9
        this.context = context
        this.view = view
        this.data = data
        this.items = items
        this.extra = extra
    }

    /**
     * Stores the context plus four objects built from the application context and the executor in
     * view, extra, data and items.
     */
    constructor(context: Context, taskExecutor: androidx.work.impl.utils.taskexecutor.TaskExecutor) {
        this.kind = 0
        val firstTracker = c2.a_2(context.applicationContext, taskExecutor, 0)
        val secondTracker = c2.a_2(context.applicationContext, taskExecutor, 1)
        val tag = androidx.work.impl.constraints.trackers.NetworkStateTrackerKt.TAG
        val thirdTracker = c2.g_2(context.applicationContext, taskExecutor)
        val fourthTracker = c2.a_2(context.applicationContext, taskExecutor, 2)
        this.context = context
        this.view = firstTracker
        this.extra = secondTracker
        this.data = thirdTracker
        this.items = fourthTracker
    }

    /**
     * items gets the asset manager of the callback's view context. When the callback is not a
     * View, which includes null, items stays null and a warning is logged. extra keeps the ".ttf"
     * suffix string, and view and data start as empty maps.
     */
    constructor(callback: Drawable.Callback?) {
        this.kind = 6
        this.context = Dispatcher(10)
        this.view = HashMap<Any?, Any?>()
        this.data = HashMap<Any?, Any?>()
        this.extra = ".ttf"
        if (callback !is View) {
            com.airbnb.lottie.utils.Logger.warning("LottieDrawable must be inside of a view for images to work.")
            this.items = null
        } else {
            this.items = callback.context.assets
        }
    }

    /**
     * Prepares the extra-fields dialog without showing it. view holds the activity, context holds
     * the builder and items holds the list that loadTextItems later fills. The OK handler receives
     * both this helper and onSave.
     */
    constructor(context: Activity, onSave: ListCallback3) {
        this.kind = 11
        val listener = FinanItemClickListener(this, 8)
        this.view = context
        val builder = AlertDialog.Builder(context)
        this.context = builder
        val view = SqlBuilder.inflateDialogView(context, R.layout.activity_campos_adic_dialog, null, builder)
        builder.setTitle(VMApp.currentApp!!.getString(R.string.informe_os_campos_adicionais))
        builder.setPositiveButton(android.R.string.ok, DialogClickHandler2(16, this, onSave))
        builder.setNegativeButton(android.R.string.cancel, null)

        // The !! throws if the inflated layout lacks this list.
        val list2 = view.findViewById<ListView>(R.id.lvListCamposAdicDialog)!!
        this.items = list2
        list2.onItemClickListener = listener
    }

    /**
     * Builds the event-selection dialog. extra holds the event list, items holds the caller's
     * object and data holds the adapter. The add icon and list taps both report through onPick
     * together with the given date.
     */
    constructor(
        activity: Activity,
        data: ArrayList<*>,
        onPick: DateSelectionListener,
        items: Any?,
        date: Calendar?,
        cardDate: Long
    ) {
        this.kind = 14
        this.view = activity
        this.items = items
        this.extra = data

        val dialog = Dialog(activity)
        this.context = dialog

        dialog.setContentView(R.layout.activity_dialog_seleciona_evento)

        val imgAdd = dialog.findViewById<ImageView>(R.id.img_menu_add_evento_ev)!!
        imgAdd.setOnClickListener(DateSetListener(this, onPick, cardDate, date))

        val lvSelEvento = dialog.findViewById<ListView>(R.id.lvSelEvento)!!
        lvSelEvento.onItemClickListener = androidx.appcompat.app.PickerItemClickListener(this, 4, onPick, date)

        val adapter = androidx.appcompat.app.ScreenListAdapter(activity, ActionCallback(this, 25))
        this.data = adapter
        lvSelEvento.adapter = adapter

        val emptyTextView = dialog.findViewById<View>(R.id.txt_evento_no_data)!!
        // Decided once from the list passed in, so the empty label does not follow later changes
        // to the adapter within this code.
        emptyTextView.visibility = if (data.size != 0) View.GONE else View.VISIBLE

        // The worker thread starts last, so every slot is already set when it runs.
        Thread(TaskRunner(this, 21)).start()
    }

    /**
     * The handler starts with an empty target list, "|" as its data and Constants.RECORD_END as
     * its owner. The order, database and destination file go into items, context and data.
     */
    constructor(order: SalesOrder, database: DatabaseHelper, file: File) {
        this.kind = 2
        val handler = SpreadsheetHandler(18)
        handler.target = ArrayList<Any?>()
        handler.data = "|"
        handler.owner = Constants.RECORD_END
        this.extra = handler
        this.items = order
        this.context = database
        this.data = file
    }

    /**
     * Chart transformer. context is the value matrix and view is the offset matrix, which map
     * chart values to pixels with the viewport touch matrix in between. items is a scratch matrix
     * for buildMatrix.
     */
    constructor(viewPort: ViewPortHandler) {
        this.kind = 7
        this.context = Matrix()
        this.view = Matrix()
        this.items = Matrix()
        this.extra = Matrix()
        this.data = viewPort
    }

    /**
     * The payments dialog cannot be cancelled by back press or outside taps, only by its cancel
     * button. items holds the "no payments" label, and extra holds the adapter, which gets a
     * controller bound to this helper.
     */
    constructor(context: VMAppCompatActivity, object_: PaymentTitle) {
        this.kind = 13
        this.view = context
        CompanyProfile.current()
        this.data = object_
        val adialogBx = AlertDialog.Builder(context)
            .setCancelable(false)
            .setNegativeButton(android.R.string.cancel, null)
            .setTitle(context.getString(R.string.pagamentos)).create()
        this.context = adialogBx

        val newView = context.layoutInflater.inflate(R.layout.dialog_parcelas_e_baixas, null)
        adialogBx.setView(newView)

        this.items = newView.findViewById<View>(R.id.lbl_sem_pagamentos)
        val lv = newView.findViewById<ListView>(R.id.lv)!!
        val adapter = TituloBaixaAdapter(context, BaixaController(20, this, context))
        this.extra = adapter
        lv.adapter = adapter

        // Starts the background loader only after the adapter and the label are stored.
        Thread(TaskRunner(this, 15)).start()
    }

    /**
     * Confirmation dialog for paying qtd instalments at once. data, items and extra hold the
     * "today", "due date" and "other date" radio buttons, which share one listener. The date
     * picker starts invisible.
     */
    constructor(
        activity: VMAppCompatActivity,
        qtd: Int,
        parcelasRequest: BaixaCallback?
    ) {
        this.kind = 10
        val listener = CheckedChangeDispatcher(this, 22)
        val builder = AlertDialog.Builder(
            activity
        )
            .setCancelable(false)
        val dialog = builder.create()
        this.context = dialog

        val view = activity.layoutInflater.inflate(R.layout.app_baixa_titulo_lote_dialog, null)
        dialog.setView(view)

        val message = view.findViewById<TextView>(R.id.txt_message)!!

        message.text = VMApp.currentApp!!.getString(R.string.confirma_o_pagamento_das__d_parcelas_selecionadas, qtd)
        this.view = view.findViewById<DateDisplayPicker>(R.id.txt_data_baixa_tit)
        (this.view as DateDisplayPicker).visibility = View.INVISIBLE
        this.data = view.findViewById<RadioButton>(R.id.rb_pagar_hoje)
        this.items = view.findViewById<RadioButton>(R.id.rb_pagar_vencim)
        this.extra = view.findViewById<RadioButton>(R.id.rb_pagar_outro)

        (this.data as RadioButton).setOnCheckedChangeListener(listener)
        (this.items as RadioButton).setOnCheckedChangeListener(listener)
        (this.extra as RadioButton).setOnCheckedChangeListener(listener)

        val ok = view.findViewById<View>(R.id.ok)!!
        val cancel = view.findViewById<View>(R.id.cancel)!!

        // The OK handler gets the activity and parcelasRequest, which may be null. Cancel gets
        // only this helper.
        ok.setOnClickListener(ActionClickListener(this, 4, activity, parcelasRequest))
        cancel.setOnClickListener(ActionClickListener2(this, 25))
    }

    /**
     * extra joins the three strings with "-", for example "a-b-c" for authority "a", package "b"
     * and query "c". A null part goes to StringParts.concat unchanged.
     */
    constructor(providerAuthority: String?, providerPackage: String?, query: String?, certificates: List<*>) {
        this.kind = 5
        this.context = providerAuthority
        this.view = providerPackage
        this.data = query
        this.items = certificates
        this.extra = StringParts.concat(providerAuthority, "-", providerPackage, "-", query)
    }

    /**
     * view must be the executor, because onChanged casts it to TaskExecutor to run each change on
     * the task thread.
     */
    constructor(executor: androidx.work.impl.utils.taskexecutor.TaskExecutor, payload: Any?, mapper: ValueMapper, liveData: androidx.lifecycle.MediatorLiveData) {
        this.kind = 3
        this.view = executor
        this.data = payload
        this.items = mapper
        this.extra = liveData
        this.context = null
    }

    /**
     * context and view hold the two permission groups, and data and items start as empty lists.
     * extra holds the task whose activity and results the copy and zip methods use.
     */
    constructor(task: AsyncWorkTask) {
        this.kind = 4
        this.extra = task
        this.context = arrayOf(Constants.IMAGE_PERMISSION, Constants.VIDEO_PERMISSION)
        this.view = arrayOf(Constants.READ_PERMISSION, Constants.WRITE_PERMISSION, Constants.LOCATION_PERMISSION)
        this.data = ArrayList<Any?>()
        this.items = ArrayList<Any?>()
    }

    /**
     * Resets the offset matrix to a plain translation to the content's left edge and to
     * chartHeight minus the bottom offset. Example: left 40, chartHeight 500 and bottom offset 30
     * give a translation of (40, 470), so value y = 0 lands on the bottom edge of the content
     * area.
     */
    open fun resetMatrix() {
        val matrix = this.view as Matrix
        matrix.reset()
        val viewPort = this.data as ViewPortHandler
        matrix.postTranslate(viewPort.contentRect.left, viewPort.chartHeight - viewPort.getOffsetBottom())
    }

    /**
     * Rebuilds the value matrix: translate by (-xMin, -yMin), then scale by width/deltaX and
     * -height/deltaY, so y grows upward. Example: width 300 and deltaX 10 give 30 px per unit. A
     * zero delta with a nonzero size gives infinity, which is replaced by a scale of 0. The
     * parameter order is xMin, deltaX, deltaY, yMin.
     */
    fun updateMatrixScale(xMin: Float, deltaX: Float, deltaY: Float, yMin: Float) {
        val contentRect = (this.data as ViewPortHandler).contentRect

        var xScale = contentRect.width() / deltaX
        var yScale = contentRect.height() / deltaY
        if (xScale.isInfinite()) xScale = 0.0f
        if (yScale.isInfinite()) yScale = 0.0f

        val matrix = this.context as Matrix
        matrix.reset()
        matrix.postTranslate(-xMin, -yMin)
        matrix.postScale(xScale, -yScale)
    }

    /**
     * Scales by screen density and rounds to the nearest pixel. Example: density 2.75 turns 5 dp
     * into 13.75, which rounds to 14. context must be an AppCompatActivity.
     */
    fun dpToPx(v: Int): Int {
        val context = this.context as AppCompatActivity

        val density = context.resources.displayMetrics.density
        return Math.round(v * density)
    }

    fun showTipForKeys(keys: Array<String>, parent: ViewGroup?) {

        // Without a parent to attach the tip to, the method does nothing and touches none of the
        // throttle state.
        if (parent == null) return

        val keysToShow = ArrayList<Any?>()
        // Starts from the titles of every tip item. items must be the ActionItem list that
        // getInstance builds.
        val extracted = (this.items as ArrayList<ActionItem>).map { it.title }
        keysToShow.addAll(extracted)

        var keyFound = ""
        try {
            // Keys saved in preferences are dropped from the candidates. Any exception in this
            // block leaves keyFound empty, and the method then returns.
            for (saved in loadSavedKeys()) {
                keysToShow.remove(saved)
            }
            // The first key in the caller's order that is still a candidate wins. Example: with
            // keys ["A", "B"] and A saved, B is chosen.
            for (key in keys) {
                if (keysToShow.contains(key)) {
                    keyFound = key
                    break
                }
            }
        } catch (e: Exception) {

        }
        if (keyFound.isEmpty()) return

        var itemFound: ActionItem? = null
        for (i in (this.items as ArrayList<ActionItem>)) {
            if (keyFound.equals(i.title)) {
                itemFound = i
                break
            }
        }

        if (itemFound == null) return

        // at most one tip every 3 s, the same tip once every 30 s and ten tips a day
        val ctrl = this.data as FileCopyTask
        val now = System.currentTimeMillis()

        // lastTime is shared by all tips, so a different tip within 3 s of the last one is also
        // suppressed.
        if (now - ctrl.lastTime < 3000L) return
        val db = ctrl.db as HashMap<String, Long>
        // Per-key times live only in this in-memory map, so the 30 s gap does not survive the
        // process. The daily count below is kept in preferences.
        val lastShownKey = db.getOrDefault(keyFound, 0L)

        if (now - lastShownKey < 30000L) return
        val prefs = ctrl.prefs as SharedPreferences
        val lastShownDay = prefs.getLong("day", 0L)
        var usedToday = prefs.getInt("count", 0)

        // Day numbers count whole UTC days since the epoch, so the count resets at UTC midnight,
        // not local midnight. Example: 90,000,000 ms is day 1 because 86,400,000 ms make a day.
        val currentDay = now / (24 * 60 * 60 * 1000L)
        val lastDay = lastShownDay / (24 * 60 * 60 * 1000L)

        // On a new day the stored day and count are reset and the tip goes ahead. The limit of 10
        // is only checked on a day already counted.
        if (lastDay != currentDay) {
            prefs.edit()
                .putLong("day", now)
                .putInt("count", 0)
                .apply()
        } else if (usedToday >= 10) return

        // Both timestamps are recorded before the view is built, so a tip counts against the
        // limits even though it is attached later.
        ctrl.lastTime = now
        db[keyFound] = now

        // Reads the count again because the reset above may have changed it. apply updates the
        // in-memory preferences at once, so after a reset this reads 0.
        usedToday = prefs.getInt("count", 0)
        prefs.edit()
            .putInt("count", usedToday + 1)
            .apply()

        // Clicking anywhere on the frame runs the item's click through ClickHandler. The generated
        // id gives the frame an id of its own.
        val root = FrameLayout(this.context as AppCompatActivity)
        root.id = View.generateViewId()

        root.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        val card = LinearLayout(this.context as AppCompatActivity)
        card.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        card.gravity = Gravity.CENTER_VERTICAL
        root.addView(card)
        root.setOnClickListener(ClickHandler(itemFound, 2))

        val cardPadding = dpToPx(5)

        val animView = LottieAnimationView(this.context as AppCompatActivity)
        // The animation is 100 by 100 raw pixels, while the paddings below are converted from dp.
        val animParams = LinearLayout.LayoutParams(100, 100)
        animParams.gravity = Gravity.CENTER_VERTICAL
        animView.layoutParams = animParams
        animView.scaleType = ImageView.ScaleType.CENTER_CROP
        animView.setAnimation(R.raw.clippy)
        animView.setPadding(5, 5, 5, 5)

        card.setBackgroundColor(PdfShareUtils.getColor(R.color.clippy))
        card.setPadding(cardPadding, cardPadding, cardPadding, cardPadding)
        card.addView(animView)

        // Width 0 with weight 1 makes the text column take the space left between the animation
        // and the close button.
        val contentLayout = LinearLayout(this.context as AppCompatActivity)
        contentLayout.layoutParams = LinearLayout.LayoutParams(
            0,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            1f
        )
        contentLayout.orientation = LinearLayout.VERTICAL
        card.addView(contentLayout)

        val title = TextView(this.context as AppCompatActivity)
        val titleParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        titleParams.gravity = Gravity.START
        title.layoutParams = titleParams
        // The bold first line shows the item's subtitle and the second line its detail.
        title.text = itemFound.subtitle
        title.setTextColor(PdfShareUtils.getColor(R.color.color_blue_link))
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        title.setTypeface(null, Typeface.BOLD)
        contentLayout.addView(title)

        val desc = TextView(this.context as AppCompatActivity)
        val descParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        descParams.gravity = Gravity.CENTER
        desc.layoutParams = descParams
        desc.text = itemFound.detail
        desc.setTextColor(PdfShareUtils.getColor(R.color.color_blue_link))
        desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        contentLayout.addView(desc)

        // The close button is 15 dp square with 15 dp of padding on each side and 5 dp margins,
        // and it sits at the top end of the card.
        val closeSize = dpToPx(15)
        val closePadding = dpToPx(15)
        val closeMargin = dpToPx(5)
        val closeButton = ImageButton(this.context as AppCompatActivity)
        val closeParams = LinearLayout.LayoutParams(closeSize, closeSize).apply {
            gravity = Gravity.TOP or Gravity.END
            setMargins(closeMargin, closeMargin, closeMargin, closeMargin)
        }
        closeButton.setPadding(closePadding, closePadding, closePadding, closePadding)
        closeButton.layoutParams = closeParams
        closeButton.setBackgroundResource(R.drawable.ic_close)
        // The close handler receives the key and the frame, so a dismissal can refer to this tip
        // and remove its view.
        closeButton.setOnClickListener(ActionClickListener(this, 3, keyFound, root))
        card.addView(closeButton)

        animView.p.add(com.airbnb.lottie.LottieAnimationView.UserActionTaken.PLAY_OPTION)
        animView.i.i()

        // The card is not attached to parent in this method. A runnable holding parent and root is
        // posted to run after 3 s.
        PdfShareUtils.postDelayed(
            FinanceUiRunnable(this, 12, parent, root),
            3000L
        )
    }

    /**
     * Returns quietly when context is null. The 200 dp size is replaced by 150 by 150 raw pixels
     * before display, with 250 px bottom and 64 px right margins at the bottom end.
     */
    fun showImageFeedback(feedbackImageRes: Int) {
        val contextActivity = this.context as AppCompatActivity? ?: return

        val size = dpToPx(200)
        val feedbackView = ImageView(contextActivity).apply {
            setImageResource(feedbackImageRes)
            val layoutParams = FrameLayout.LayoutParams(size, size).apply {
                gravity = Gravity.BOTTOM or Gravity.END
            }
            this.layoutParams = layoutParams
            layoutParams.bottomMargin = 250
            layoutParams.rightMargin = 64
            layoutParams.width = 150
            layoutParams.height = 150
            this.layoutParams = layoutParams
        }

        (this.view as FrameLayout).addView(feedbackView)

        val rootView = this.view as FrameLayout
        feedbackView.apply {
            alpha = 1f
            translationY = 0f
            rotation = 0f

            // Over 1.3 s the image rises 400 px, turns once and fades out. The end action removes
            // it, so repeated calls do not leave views behind.
            animate()
                .translationY(-400f)
                .rotationBy(360f)
                .alpha(0f)
                .setDuration(1300)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .withEndAction { rootView.removeView(feedbackView) }
                .start()
        }
    }

    /**
     * A 200 dp tick animation centred in the overlay grows from 80% to full size while fading over
     * 3.1 s. It plays at double speed and is removed when the fade ends.
     */
    fun showSuccessAnimation() {
        val contextActivity = this.context as AppCompatActivity

        val check = LottieAnimationView(contextActivity).apply {
            setAnimation(R.raw.success_tick)
            val dp = dpToPx(200)
            layoutParams = FrameLayout.LayoutParams(dp, dp).apply {
                gravity = Gravity.CENTER
                width = dp
                height = dp
            }
        }

        (this.view as FrameLayout).addView(check)

        val rootView = this.view as FrameLayout
        check.apply {
            scaleX = 0.8f
            scaleY = 0.8f
            animate()
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(3100)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .alpha(0f)
                .withEndAction { rootView.removeView(check) }
                .start()
            speed = 2f
            p.add(com.airbnb.lottie.LottieAnimationView.UserActionTaken.PLAY_OPTION)
            i.i()
        }
    }

    /**
     * Empties items into batches of roughly 10 MiB. A file is added first and the total checked
     * afterwards, so a batch ends with the file that pushes it over and may exceed the limit.
     * Example: 6, 6 and 3 MiB give batches of 12 MiB and 3 MiB. One file over the limit forms a
     * batch of its own.
     */
    @Throws(Exception::class)
    fun splitFilesIntoBatches() {
        val MAX_SIZE = 1024L * 1024L * 10L

        val batches = ArrayList<MutableList<File>>()
        var currentList = ArrayList<File>()
        batches.add(currentList)
        var currentSize = 0
        val filesRemaining = this.items as ArrayList<File>
        while (filesRemaining.isNotEmpty()) {
            val f = filesRemaining[0]
            currentList.add(f)
            currentSize = (f.length() + currentSize).toInt()
            filesRemaining.removeAt(0)
            if (currentSize > MAX_SIZE) {
                // A fresh batch is registered only while files remain, so no trailing empty batch
                // is zipped. Empty input still zips the first, empty batch.
                currentList = ArrayList()
                if (filesRemaining.isNotEmpty()) {
                    batches.add(currentList)
                }
                currentSize = 0
            }
        }
        // Each batch is zipped with its index and the total count, then the whole results list is
        // reversed, including any entries it held before.
        val results = (this.extra as AsyncWorkTask).results as ArrayList<File>
        for (i in batches.indices) {
            results.add(this.zipBatch(batches[i], i, batches.size))
        }
        results.reverse()
    }

    /**
     * Same flow as the size split, but closes a batch after every 200 files. Example: 450 files
     * give 200, 200 and 50. Exactly 400 give two batches, with no empty third one.
     */
    @Throws(Exception::class)
    fun splitFilesByCount() {
        val batches = ArrayList<MutableList<File>>()

        var currentList = ArrayList<File>()
        batches.add(currentList)
        var currentSize = 0L
        val filesRemaining = this.items as ArrayList<File>
        while (filesRemaining.isNotEmpty()) {
            val f = filesRemaining[0]
            currentList.add(f)
            filesRemaining.removeAt(0)
            currentSize += 1L
            if (currentSize % 200L == 0L) {
                currentList = ArrayList()
                if (filesRemaining.isNotEmpty()) {
                    batches.add(currentList)
                }
            }
        }
        val results = (this.extra as AsyncWorkTask).results as ArrayList<File>
        for (i in batches.indices) {
            results.add(this.zipBatch(batches[i], i, batches.size))
        }
        results.reverse()
    }

    /**
     * Each call copies into a new folder named after the current millisecond. Failing to create it
     * throws an Error, which handlers for Exception do not catch.
     */
    @Throws(IOException::class)
    fun copyImagesToShared() {
        val sharedRoot = PdfShareUtils.getSharedDir()
        val sharedDir = File(sharedRoot, System.currentTimeMillis().toString())

        if (!sharedDir.exists()) {
            if (!sharedDir.mkdirs()) {
                throw Error("cant create shared dir")
            }
        }

        val selected = this.data as ArrayList<PickedFile>

        for (item in selected) {
            val uri = item.uri

            // Each picked URI is first copied into the cache through the task's activity, then
            // decoded to fit within 1024 by 1024.
            val preferredFile = SalesUtils.copyUriToCache((this.extra as AsyncWorkTask).activity as Activity, uri)

            val bitmap: Bitmap? = app.image.BitmapUtils.decodeScaled(
                1024, 1024,
                preferredFile.absolutePath
            )
            // Images that fail to decode are skipped without error, so items can end up shorter
            // than data.
            if (bitmap == null) {
                continue
            }

            val targetFile = File(sharedDir, preferredFile.name)

            // Writes at JPEG quality 100 under the cached file's name and then records the new
            // file in items.
            AppHelpers.saveBitmapAsJpeg(bitmap, targetFile, 100)

            (this.items as ArrayList<Any>).add(targetFile)
        }
    }

    fun copyTextToClipboard() {
        // The clip is built before the service check. When no clipboard service is available,
        // nothing is copied and no toast is shown.
        val clipboard =
            VMApp.currentApp.applicationContext.getSystemService(Context.CLIPBOARD_SERVICE)
                    as ClipboardManager?
        val clip = ClipData.newPlainText(
            VMApp.currentApp.getString(R.string.compartilhar),
            this.data as String?
        )

        if (clipboard == null) {
            return
        }

        clipboard.setPrimaryClip(clip)
        SqlBuilder.showToast(
            VMApp.currentApp,
            R.string.copiado_para_a_area_de_transferencia,
            VMApp.currentApp.applicationContext, 0
        )
    }

    /**
     * sizeMB holds the batch's total bytes. The label uses powers of 1024. Example: 1,572,864
     * bytes gives log1024 ≈ 2.06, so group 2, and 1.5, which formats as "1.5 MB". A total of zero
     * or less gives "0".
     */
    @Throws(Exception::class)
    fun zipBatch(batch: MutableList<File>, index: Int, total: Int): File {
        val sizeMB = batch.sumOf { it.length() }

        val title: String = if (sizeMB <= 0)
            "0"
        else {
            val units = arrayOf("B", "kB", "MB", "GB", "TB", "PB", "EB")
            val digitGroups = (Math.log10(sizeMB.toDouble()) / Math.log10(1024.0)).toInt()
            DecimalFormat("#,##0.#").format(
                sizeMB / Math.pow(
                    1024.0,
                    digitGroups.toDouble()
                )
            ) + " " + units[digitGroups]
        }

        // Resource format strings build the file name from the photo count and the size label, and
        // add a 1-based part number when there is more than one batch.
        val partSuffix =
            if (total == 1) String.format(
                Locale.getDefault(),
                ((this.extra as AsyncWorkTask).activity as Activity).getString(R.string.d_fotos_s_zip),
                batch.size,
                title
            ) else String.format(
                Locale.getDefault(),
                ((this.extra as AsyncWorkTask).activity as Activity).getString(R.string.d_fotos_parte_d_s_zip),
                batch.size, index + 1, title
            )

        val zipFile = File(PdfShareUtils.getSharedDir(), partSuffix)
        // An existing file with the same name is deleted first, and a failed delete throws, so the
        // zip never appends to an old archive.
        if (zipFile.exists()) {
            if (!zipFile.delete()) throw Exception("Not deleted file.")
        }

        val mZipWriter = net.lingala.zip4j.ZipFile(zipFile.absolutePath)
        val mZipOptions = net.lingala.zip4j.model.ZipParameters()
        mZipOptions.compressionMethod = net.lingala.zip4j.model.enums.CompressionMethod.DEFLATE
        mZipOptions.compressionLevel = net.lingala.zip4j.model.enums.CompressionLevel.NORMAL

        // Each file goes in through its own addFiles call with DEFLATE at normal level.
        for (file in batch) {
            val aux = ArrayList<File>()
            aux.add(file)
            mZipWriter.addFiles(aux, mZipOptions)
        }

        return zipFile
    }

    override fun onObject(obj: Any?) {

    }

    override fun onOrderSelected(order: OrderTotals?) {

    }

    override fun onChanged(o: Any?) {
        // Each value from the observed data is wrapped with this helper and run on the executor's
        // task thread, not on the caller's thread.
        val task = DeferredTask(16, this, o)
        (this.view as androidx.work.impl.utils.taskexecutor.TaskExecutor).executeOnTaskThread(task)
    }

    /**
     * Maps pixels back to chart values in place by undoing the offset, touch and value matrices in
     * that order, the reverse of mapPoints2. The same scratch matrix receives each inverse.
     */
    fun extraTransformations(pts: FloatArray) {
        val m = Matrix()

        val v = this.view as Matrix
        v.invert(m)
        m.mapPoints(pts)

        val h = this.data as ViewPortHandler
        h.touchMatrix.invert(m)
        m.mapPoints(pts)

        val mm = this.context as Matrix
        mm.invert(m)
        m.mapPoints(pts)
    }

    /**
     * Composes value, then touch, then offset into the scratch matrix in items. The returned
     * matrix is that shared object, so the next call overwrites it.
     */
    fun buildMatrix(): Matrix {
        val m = this.items as Matrix

        m.set(this.context as Matrix)
        m.postConcat((this.data as ViewPortHandler).touchMatrix)
        m.postConcat(this.view as Matrix)

        return m
    }

    /**
     * Converts a touch position in pixels to chart values through extraTransformations and returns
     * them as doubles.
     */
    fun mapTouchPoint(x: Float, y: Float): PointD {
        val pts = floatArrayOf(x, y)
        extraTransformations(pts)
        val point = PointD(0)
        point.x = pts[0].toDouble()
        point.y = pts[1].toDouble()
        return point
    }

    /**
     * Applies the same value, touch and offset order as mapPoints2, so path points and mapped
     * points line up.
     */
    fun transformPath(path: Path) {
        val _m = this.context as Matrix
        path.transform(_m)

        val m = (this.data as ViewPortHandler).touchMatrix
        path.transform(m)

        val _m2 = this.view as Matrix
        path.transform(_m2)
    }

    /**
     * Maps chart values to pixels in place. Example: with xMin 0, deltaX 10 and width 300, x = 5
     * becomes 150. An identity touch matrix leaves it unchanged, and an offset of 40 makes it 190.
     */
    fun mapPoints2(pts: FloatArray) {
        val m = this.context as Matrix
        m.mapPoints(pts)
        (this.data as ViewPortHandler).touchMatrix.mapPoints(pts)
        (this.view as Matrix).mapPoints(pts)
    }

    override fun toString(): String {
        when (this.kind) {
            // Prints the authority, package and query, then each certificate group in brackets
            // with every entry Base64-encoded using flag 0, the DEFAULT mode. items must be a list
            // of byte-array lists. The text always ends with "mCertificatesArray: 0".
            5 -> {
                val builder = StringBuilder()
                builder.append(
                    "FontRequest {mProviderAuthority: " + (this.context as String?) +
                        ", mProviderPackage: " + (this.view as String?) +
                        ", mQuery: " + (this.data as String?) +
                        ", mCertificates:"
                )
                var i = 0

                val set = this.items as List<List<ByteArray>>

                while (i < set.size) {
                    builder.append(" [")
                    val set2 = set[i]
                    for (j in set2.indices) {
                        builder.append(" \"")
                        builder.append(
                            Base64.encodeToString(
                                set2[j],
                                0
                            )
                        )
                        builder.append("\"")
                    }
                    builder.append(" ]")
                    ++i
                }
                builder.append("}mCertificatesArray: 0")
                return builder.toString()
            }

            else -> return super.toString()
        }
    }

    /**
     * Copies every row of the CadastroRowAdapter in data, in order, casting each to Category. A
     * row of another type throws.
     */
    fun getAdapterItems(): ArrayList<Any?> {
        val list = ArrayList<Any?>()

        for (i in 0 until (this.data as CadastroRowAdapter).count) {
            list.add((this.data as CadastroRowAdapter).getItem(i) as Category?)
        }

        return list
    }

    /**
     * Replaces data with a new controller. Field definitions are read from the company's
     * extra-fields JSON under the controller's area key. When the company, the JSON or the key is
     * missing, or the JSON is malformed, no definitions load, and with no definitions no defaults
     * are appended and no values assigned.
     */
    fun loadTextItems(list: MutableList<OrderFieldValue?>) {
        val controller = BaixaController(this)
        this.data = controller
        val intoComapny = controller.areaKey as String?
        run loading@{
            try {
                val myCfg = CompanyProfile.current()
                val json = myCfg!!.extraFieldsJson!!
                val root = JSONObject(json)
                if (!root.has(intoComapny)) {
                    return@loading
                }
                val areaObj = root.getJSONArray(intoComapny)
                for (i in 0 until areaObj.length()) {
                    val f = areaObj.getJSONObject(i)
                    // Only "texto" and "lista" entries become fields. When two definitions share a
                    // name, the first one kept wins.
                    if (f.optString("tipo", "") == "texto") {
                        val field: CustomField = EmptyChoiceOption()
                        field.loadFromJson(f)
                        val fields = controller.fieldMap as HashMap<Any?, Any?>
                        if (!fields.containsKey(field.fieldName)) {
                            fields[field.fieldName] = field
                        }
                    }
                    if (f.optString("tipo", "") == "lista") {
                        val field = ChoiceOption()
                        field.loadFromJson(f)
                        val fields = controller.fieldMap as HashMap<Any?, Any?>
                        if (!fields.containsKey(field.fieldName)) {
                            fields[field.fieldName] = field
                        }
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            controller.fieldList()
        }
        // When list holds two values with the same name, the later one is kept in this map. A null
        // entry fails at the !!.
        val map = HashMap<String?, OrderFieldValue?>()
        for (f in list) {
            map[f!!.fieldName] = f
        }
        // Every defined field without a value in the caller's list gets a new entry holding its
        // default. These entries are appended to the list passed in.
        for (f in (this.data as BaixaController).fieldList() as ArrayList<CustomField>) {
            if (!map.containsKey(f.fieldName)) {
                val nf = OrderFieldValue()
                nf.fieldName = f.fieldName
                nf.value = f.defaultValue
                list.add(nf)
            }
        }
        for (f in list) {
            val fields = (this.data as BaixaController).fieldMap as HashMap<Any?, Any?>
            val key = f!!.fieldName
            val target: CustomField? = if (fields.containsKey(key)) {
                fields[key] as CustomField?
            } else {
                null
            }
            // Each known field takes the order value and keeps a reference to the OrderFieldValue it
            // came from.
            if (target != null) {
                target.value = f.value
                target.orderField = f
            }
        }

        // The adapter shows the controller's fields with their merged values. It is stored in
        // extra and set on the ListView in items, and view must be the activity.
        val all2 = (this.data as BaixaController).fieldList()
        val activity = this.view as Activity
        val adapter = FieldListAdapter(activity, all2)
        this.extra = adapter
        (this.items as ListView).adapter = adapter
    }

    /**
     * Sends a plain-text ACTION_SEND through a chooser: subject from view, body from data and one
     * recipient from items. context must be able to start activities.
     */
    fun shareByEmail() {
        // build plain text email.
        val email = Intent()
        email.type = "text/plain"
        email.action = Intent.ACTION_SEND
        email.putExtra(
            Intent.EXTRA_SUBJECT,
            this.view as String?
        )
        email.putExtra(Intent.EXTRA_TEXT, this.data as String?)
        val s = this.items as String?
        email.putExtra(Intent.EXTRA_EMAIL, arrayOf(s))
        val applicationContext = this.context as Context
        applicationContext.startActivity(
            Intent.createChooser(
                email,
                applicationContext.getString(R.string.compartilhar)
            )
        )
    }

    fun shareToWhatsApp() {
        // build plain text email.
        val email = Intent()
        email.type = "text/plain"
        email.action = Intent.ACTION_SEND
        email.putExtra(
            Intent.EXTRA_SUBJECT,
            this.view as String?
        )
        email.putExtra(Intent.EXTRA_TEXT, this.data as String?)
        val s = this.items as String?
        email.putExtra(Intent.EXTRA_EMAIL, arrayOf(s))

        // shared to WhatsApp.
        if (android.support.v4.media.session.SharedHelpers.G()) {
            email.setPackage("com.whatsapp")
            val applicationContext = this.context as Context
            applicationContext.startActivity(
                Intent.createChooser(
                    email,
                    applicationContext.getString(R.string.compartilhar)
                )
            )
        } else if (android.support.v4.media.session.SharedHelpers.F()) {
            email.setPackage("com.whatsapp.w4b")
            val applicationContext = this.context as Context
            applicationContext.startActivity(
                Intent.createChooser(
                    email,
                    applicationContext.getString(R.string.compartilhar)
                )
            )
        } else {
            val applicationContext = this.context as Context
            Toast.makeText(
                applicationContext,
                applicationContext.getString(R.string.nao_existe_app_instalado_para_processar_a_acao),
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /** Shows the text in data in a dialog with an OK button. */
    fun show() {
        AlertDialog.Builder(this.context as Context)
            .setMessage(this.data as String?)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    /** Like show, with the title in view. */
    fun showWithTitle() {
        AlertDialog.Builder(this.context as Context)
            .setTitle(this.view as String?)
            .setMessage(this.data as String?)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    /**
     * Does nothing without a context. extra supplies the number after "smsto:" and data the
     * message body.
     */
    fun sendSms() {
        val context = this.context as Context?

        if (context == null) return

        val sendIntent = Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("smsto:" + (this@AppHelper.extra as String?))
            putExtra("sms_body", this@AppHelper.data as String?)
        }

        // Starts the intent only if some installed app resolves it, otherwise a long toast says no
        // app can handle the action.
        if (sendIntent.resolveActivity(VMApp.currentApp!!.packageManager) != null) {
            context.startActivity(sendIntent)
        } else {
            Toast.makeText(
                context,
                context.getString(R.string.nao_existe_app_instalado_para_processar_a_acao),
                Toast.LENGTH_LONG
            ).show()
        }
    }

    companion object {
        @JvmField
        var INSTANCE: AppHelper? = null

        @JvmStatic
        fun findPreviousItem(items: ArrayList<*>, current: Category): Category? {
            val index = items.indexOf(current)
            if (index == -1 || (items[index] as Category).maxValue == 0) {
                return null
            }
            for (i in index - 1 downTo 0) {
                if ((items[i] as Category).maxValue < current.maxValue) {
                    return items[i] as Category
                }
            }
            return null
        }

        @JvmStatic
        fun findRootItem(item: Category): Category {
            // Follows parent until it reaches null. A cycle in parent would recurse until the
            // stack overflows.
            val parent = item.parent ?: return item
            return findRootItem(parent)
        }

        @JvmStatic
        fun loadSavedKeys(): ArrayList<String> {
            val list = ArrayList<String>()

            try {
                val applicationContext = VMApp.currentApp!!.applicationContext
                val initState = PdfShareUtils.initState
                val saved = PreferenceManager.getDefaultSharedPreferences(applicationContext)
                    .getString("json_clippy", "")
                val json = if (saved!!.isEmpty()) "{\"chaves\":[]}" else saved
                val jsonObject = JSONObject(json)
                val jsonArray = jsonObject.getJSONArray("chaves")

                for (i in 0 until jsonArray.length()) {
                    val objGlb = jsonArray.getJSONObject(i)
                    val key = objGlb.getString("chave")
                    list.add(key)
                }
            } catch (e: Exception) {

            }

            return list
        }

        @JvmStatic
        fun linkItemChain(items: ArrayList<Category>) {
            // Because a parent always sits earlier in the list, it has already been linked when
            // its child is reached, and the climb to the root follows finished links.
            for (item in items) {
                // Items are handled in list order. Level-0 items end with parent null and keep
                // their own group.
                val prev = findPreviousItem(items, item)
                item.parent = prev
                if (item.parent != null) {
                    // If the parent has no parent, it is the root. Otherwise the chain is followed
                    // upward. Example: A(0), B(1), C(2) gives C the group of A.
                    val currentRoot = item.parent!!.parent
                    val root = if (currentRoot == null) item.parent else findRootItem(currentRoot)
                    item.group = root!!.group
                }
            }
        }

        @JvmStatic
        fun getInstance(context: Activity): AppHelper {
            if (INSTANCE == null) {
                val t2 = AppHelper(8)

                val rand = Random()
                t2.data = FileCopyTask(VMApp.currentApp!!.applicationContext)

                val salesSettingsClick = ClickHandler(t2, 0)

                val businessDataClick = ClickHandler(t2, 1)

                val boletoClick = ActionClickListener3(4)

                t2.items = ArrayList<Any?>()
                t2.extra = HashMap<Any, Any?>()
                INSTANCE = t2
                // Each entry pairs a key string, an optional click handler and two resource texts.
                // showTipForKeys matches the caller's keys against each item's title.
                val items = t2.items as ArrayList<ActionItem>

                items.add(
                    ActionItem(
                        "START_CLIPPY", null,
                        VMApp.currentApp!!.getString(R.string.bem_vindo_ao_clippy),
                        VMApp.currentApp!!.getString(R.string.posso_dar_dicas_e_sugerir_ideias_para_otimizar_seu_tempo_conte_comigo_para_tornar_sua_rotina_mais_produtiva)
                    )
                )

                items.add(
                    ActionItem(
                        "REPRESENTADA_INFORMAR_DADOS_EMPRESA", businessDataClick,
                        VMApp.currentApp!!.getString(R.string.dados_do_negocio),
                        VMApp.currentApp!!.getString(R.string.informe_nome_telefone_e_endere_o_da_empresa_para_impress_o_no_pedido_assim_identifica_facilmente_o_seu_neg_cio)
                    )
                )

                items.add(
                    ActionItem(
                        "REPRESENTADA_QRCODE", null,
                        VMApp.currentApp!!.getString(R.string.qr_code_pix),
                        VMApp.currentApp!!.getString(R.string.facilite_o_pagamento_dos_seus_clientes_adicionando_o_qr_code_do_pix_ao_pedido_de_venda)
                    )
                )

                items.add(
                    ActionItem(
                        "CLIENTE_DEFINIR_ESTRELAS",
                        null,
                        VMApp.currentApp!!.getString(R.string.classificar_com_estrelas),
                        VMApp.currentApp!!.getString(R.string.ao_manter_o_item_pressionado_pode_classificar_os_seus_clientes_atribuindo_lhes_estrelas)
                    )
                )

                items.add(
                    ActionItem(
                        "PRODUTO_INATIVAR_LOTE", null,
                        VMApp.currentApp!!.getString(R.string.inativar_produtos2),
                        VMApp.currentApp!!.getString(R.string.pode_desativar_v_rios_produtos_de_uma_s_vez_clique_mantenha_pressionado_e_selecione)
                    )
                )

                items.add(
                    ActionItem(
                        "FORMA_COBRANCA_BOLETO",
                        boletoClick,
                        VMApp.currentApp!!.getString(R.string.emiss_o_de_boletos),
                        VMApp.currentApp!!.getString(R.string.gere_boletos_em_pdf_ou_impress_o_atrav_s_de_bluetooth_clique_e_assista_ao_v_deo)
                    )
                )

                items.add(
                    ActionItem(
                        "PEDIDO_DEFINIR_ETIQUETA", null,
                        VMApp.currentApp!!.getString(R.string.etiquetar_pedidos),
                        VMApp.currentApp!!.getString(R.string.pode_etiquetar_os_seus_pedidos_com_categorias_personalizadas_exemplos_a_receber_no_pr_ximo_pedido_produtos_com_defeito_troca_pendente_etc)
                    )
                )

                items.add(
                    ActionItem(
                        "PEDIDO_MUDAR_MODELO_RELATORIO", salesSettingsClick,
                        VMApp.currentApp!!.getString(R.string.modelos_de_impress_o),
                        VMApp.currentApp!!.getString(R.string.est_o_dispon_veis_outros_modelos_de_impress_o_acessa_outras_op_es_configura_es_vendas_modelo)
                    )
                )

                items.add(
                    ActionItem(
                        "PEDIDO_OCULTAR_EXIBIR_CAMPOS", salesSettingsClick,
                        VMApp.currentApp!!.getString(R.string.ocultar_exibir_campos),
                        VMApp.currentApp!!.getString(R.string.pode_ocultar_exibir_campos_no_relat_rio_de_venda_ex_telefone_endere_o_aceda_a_configura_es_vendas_configurar_campos)
                    )
                )

                items.add(
                    ActionItem(
                        "CONTAS_LEITOR_OFX", null,
                        VMApp.currentApp!!.getString(R.string.importar_movimentos),
                        VMApp.currentApp!!.getString(R.string.os_bancos_geram_arquivos_formato_ofx_que_podem_ser_lidos_para_atualizar_todos_os_lan_amentos)
                    )
                )

                items.add(
                    ActionItem(
                        "PARCELAS_BAIXAR_EM_LOTE", null,
                        VMApp.currentApp!!.getString(R.string.m_ltipla_sele_o),
                        VMApp.currentApp!!.getString(R.string.pressione_e_segure_a_parcela_para_selecionar_m_ltiplos_itens_e_efetuar_pagamentos_rapidamente)
                    )
                )

                val initState = PdfShareUtils.initState
            }

            val t2 = INSTANCE!!
            val h = t2.extra as HashMap<Any, Any?>
            val itemsKey = context
            // Each activity gets one full-screen FrameLayout, added to its content view only on
            // its first visit, so tips and animations draw above that screen.
            if (!h.containsKey(itemsKey)) {
                val root = FrameLayout(context)
                h[itemsKey] = root
                t2.view = h[itemsKey]
                val content = context.findViewById<ViewGroup>(android.R.id.content)!!
                (t2.view as FrameLayout).layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                content.addView((t2.view as FrameLayout))
            }
            t2.view = h[itemsKey]
            // The activity must be an AppCompatActivity. For a plain Activity this cast fails
            // after the frame has already been added.
            t2.context = (context as AppCompatActivity)
            return INSTANCE!!
        }
    }
}
