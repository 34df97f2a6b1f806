/*
 * Drives two dialogs and also holds a set of work components, keeping each in untyped fields whose
 * meaning depends on the constructor used. The one-argument constructor builds a full-screen
 * gallery dialog that loadEntity and showGallery then fill and show. The CEP constructor builds an
 * address-confirmation AlertDialog and starts an async task. The seven-argument constructor only
 * stores its arguments.
 */
package app.ui3

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import androidx.work.impl.WorkDatabase
import app.adapter.AddressCallback
import app.db.DatabaseHelper
import taskexecutor.TaskExecutor
import app.foreground.ForegroundProcessor
import app.helpers.WorkConfiguration
import app.report.AsyncWorkTask
import app.report.OrderUtils
import app.sales.callback.WorkRepository
import app.util.SqlBuilder
import t.SyncHelper
import app.ui2.DialogClickHandler2
import app.ui4.GaleriaPagerAdapter
import app.ui4.GalleryClickListener
import com.lannotro.vendas.R

/**
 * Each field holds a different type per constructor: callback is a HashSet for the gallery, the
 * no-data TextView for the CEP dialog and a SyncHelper for the work constructor, so every cast
 * must match the constructor called.
 */
class DialogController {
    @JvmField
    var context: Any? = null
    @JvmField
    var state: Any? = null
    @JvmField
    var builder: Any? = null
    @JvmField
    var complement: Any? = null
    @JvmField
    var address: Any? = null
    @JvmField
    var neighborhood: Any? = null
    @JvmField
    var city: Any? = null
    @JvmField
    var callback: Any? = null

    constructor(activity: Activity) {
        callback = HashSet<String>()
        this.context = activity
        val dialog = Dialog(activity)
        builder = dialog
        // The no-title feature must be requested before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        dialog.setContentView(R.layout.activity_dialog_galeria)
    }

    /**
     * strCep needs at least eight characters or the substrings throw; 12345678 reaches
     * OrderUtils.concatFive as 12, dot, 345, dash, 678.
     */
    constructor(activity: Activity, strCep: String?, consumer: AddressCallback?) {
        context = activity
        builder = AlertDialog.Builder(activity)
        val confirma_cep_activity = SqlBuilder.inflateDialogView(
            activity,
            R.layout.confirma_cep_activity, null, builder as AlertDialog.Builder
        )

        callback = confirma_cep_activity.findViewById<View>(R.id.lbl_conf_cep_sem_dados) as TextView
        (confirma_cep_activity.findViewById<View>(R.id.txt_conf_cep_cep) as EditText).setText(
        OrderUtils.concatFive(strCep!!.substring(0, 2), ".", strCep.substring(2, 5), "-", strCep.substring(5, 8))
        )
        address = confirma_cep_activity.findViewById<View>(R.id.txt_conf_cep_ende) as EditText
        neighborhood = confirma_cep_activity.findViewById<View>(R.id.txt_conf_cep_bairro) as EditText
        complement = confirma_cep_activity.findViewById<View>(R.id.txt_conf_cep_complem) as EditText
        city = confirma_cep_activity.findViewById<View>(R.id.txt_conf_cep_cidade) as EditText
        state = confirma_cep_activity.findViewById<View>(R.id.txt_conf_cep_uf) as EditText
        (builder as AlertDialog.Builder).setPositiveButton(android.R.string.ok, DialogClickHandler2(14, this, consumer))
        (builder as AlertDialog.Builder).setNegativeButton(android.R.string.cancel, null)
        // Started only after every view field is set; the dialog is not shown here.
        AsyncWorkTask(this, activity, strCep!!).execute()
    }

    constructor(
        context: Context,
        configuration: WorkConfiguration,
        workTaskExecutor: TaskExecutor,
        foregroundProcessor: ForegroundProcessor,
        workDatabase: WorkDatabase,
        processor: WorkRepository?,
        trackers: ArrayList<*>?
    ) {
        // state keeps the application context, not the context passed in.
        this.builder = configuration
        this.context = workTaskExecutor
        this.address = foregroundProcessor
        this.neighborhood = workDatabase
        this.complement = processor
        this.city = trackers
        val applicationContext: Context = context.applicationContext
        this.state = applicationContext
        this.callback = SyncHelper()
    }

    constructor()

    /**
     * Needs context to be an Activity, so it works only after the gallery or CEP constructor; the
     * result replaces address.
     */
    fun loadEntity(codRef: Long) {
        address = DatabaseHelper
            .getInstance((context as Activity).applicationContext).getImagesByMaterial(codRef)
    }

    fun showGallery() {
        // Works only after the one-argument constructor, since builder must be the Dialog. The
        // pager keeps six pages on each side alive; listener tag 0 goes to share, 1 to close.
        val dialog = builder as Dialog?
        state = dialog!!.findViewById<View>(R.id.pager) as ViewPager?
        neighborhood = dialog.findViewById<View>(R.id.btn_img_share) as ImageButton?
        complement = dialog.findViewById<View>(R.id.btn_fechar_galeria) as ImageButton?
        city = dialog.findViewById<View>(R.id.thumbnails) as LinearLayout?
        val galeriaPagerAdapter = GaleriaPagerAdapter(this, context as Activity)
        (state as ViewPager?)!!.adapter = galeriaPagerAdapter
        (state as ViewPager?)!!.offscreenPageLimit = 6
        (neighborhood as ImageButton?)!!.setOnClickListener(GalleryClickListener(this, 0))
        (complement as ImageButton?)!!.setOnClickListener(GalleryClickListener(this, 1))
        dialog.show()
    }
}
