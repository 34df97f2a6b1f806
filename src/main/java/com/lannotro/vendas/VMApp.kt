/*
 * Publishes the application object through several static references and, once started, sets up
 * app-wide services so code without a Context can read resources and post to the main thread.
 * onCreate fixes the order: first the static references and the main handler, which every
 * companion helper depends on. Next it builds the locale manager, hooks it into activity and
 * configuration callbacks, applies the chosen locale and publishes it. Then it creates the
 * notification channels and starts Firebase, the messaging token request, billing and Crashlytics.
 */
package com.lannotro.vendas

import actions.ConfigurationLocaleAction
import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ContentResolver
import android.content.IntentFilter
import android.content.SharedPreferences
import android.graphics.Color
import android.media.AudioAttributes
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import androidx.multidex.MultiDexApplication
import app.license.billing.LicenseBillingManager
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging
import app.report.BaixaController
import delegates.LocaleUpdateDelegate
import handlers.ActivityLocaleAction
import java.util.Locale
import locale.ActivityLocaleCallbacks
import locale.ConfigurationLocaleCallbacks
import locale.LocaleManager
import app.ui4.TokenCompleteListener

/**
 * Every companion helper reads currentApp, a lateinit set in onCreate, so calling one before
 * onCreate has run throws UninitializedPropertyAccessException.
 */
class VMApp : MultiDexApplication() {

    companion object {
        @SuppressLint("StaticFieldLeak") // We're not leaking the context since it's the application context
        lateinit var currentApp: VMApp

        /** The same application under the other names that callers use; all set in onCreate. */
        @SuppressLint("StaticFieldLeak")
        lateinit var instance: VMApp
        @SuppressLint("StaticFieldLeak")
        lateinit var context: VMApp
        @SuppressLint("StaticFieldLeak")
        lateinit var appContext: VMApp
        @SuppressLint("StaticFieldLeak")
        lateinit var appInstance: VMApp
        @SuppressLint("StaticFieldLeak")
        lateinit var c: VMApp

        // Ids of the channels created in onCreate, the ones that the notifications are posted to.
        private const val CHANNEL_ID_RC_BACKGROUND = "com.lannotro.CHANNEL_SYNC"
        private const val CHANNEL_ID_APP_NOTICES_LOW = "com.lannotro.CHANNEL_LOW"
        private const val CHANNEL_ID_APP_NOTICES_NORMAL = "com.lannotro.CHANNEL_HIGH"
        private const val CHANNEL_ID_NEW_NOTICES = "com.lannotro.CHANNEL_DEFAULT"
        private const val CHANNEL_ID_APP_ERRORS = "com.lannotro.CHANNEL_VENDAS"

        @JvmStatic
        fun getResText(idResource: Int): String = currentApp.getString(idResource)

        @JvmStatic
        fun getFormattedText(idResource: Int, vararg formatArgs: Any?): String =
            currentApp.getString(idResource, *formatArgs)

        /**
         * The quantity picks the plural form and formatArg fills its placeholder, so for the same
         * resource a quantity of 1 and a quantity of 3 can yield differently worded strings.
         */
        @JvmStatic
        fun getPluralText(pluralResId: Int, quantity: Int, formatArg: Int): String =
            currentApp.resources.getQuantityString(pluralResId, quantity, formatArg)

        @JvmStatic
        fun getAppName(): String = getResText(R.string.app_vendas_mobile)

        /**
         * Returns the same text as getAppName, only typed as nullable.
         */
        @JvmStatic
        val stringById: String?
            get() = currentApp.getString(R.string.app_vendas_mobile)

        /**
         * Does the same lookup as getPluralText with a nullable return type.
         */
        @JvmStatic
        fun getPluralString(resId: Int, quantity: Int, value: Int): String? {
            return currentApp.resources.getQuantityString(resId, quantity, value)
        }

        @JvmStatic
        fun getStringById(resId: Int): String? {
            return currentApp.getString(resId)
        }

        @JvmStatic
        fun getPlayStoreUrl(): String? {
            // If reading the package name throws, an empty name is used, so a URL is still
            // returned but with nothing after "id=".
            val pkg = try { currentApp.applicationContext.packageName } catch (e: Exception) { "" }
            return "https://play.google.com/store/apps/details?id=$pkg"
        }

        @Volatile
        @JvmField
        var mainHandler: Handler? = null
    }

    override fun onCreate() {
        super.onCreate()

        currentApp = this
        instance = this
        context = this
        appContext = this
        appInstance = this
        c = this
        // Bound to the main looper, so runnables posted through it run on the UI thread.
        mainHandler = Handler(applicationContext.mainLooper)

        // Inicializa a API de idioma
        val locale = Locale.getDefault()
        val localeProvider = BaixaController(this, locale)
        // A LocaleManager that is already published stops startup here; since publication happens
        // only after the locale is applied, the check and the assignment bracket the whole locale
        // setup.
        if (LocaleManager.instance != null) {
            throw IllegalStateException("Already initialized")
        }
        val localeManager = LocaleManager(localeProvider, LocaleUpdateDelegate(12))

        // Registra os callbacks da API de idioma
        registerActivityLifecycleCallbacks(ActivityLocaleCallbacks(ActivityLocaleAction(localeManager, 5)))
        // Configuration changes reach the locale manager through this callback, while activity
        // lifecycle events go through the one registered just above.
        registerComponentCallbacks(ConfigurationLocaleCallbacks(ConfigurationLocaleAction(2, localeManager, this)))

        // Segue o idioma do sistema ou o idioma salvo nas preferências
        localeManager.applyLocale(
            this,
            if ((localeProvider.preferences as SharedPreferences).getBoolean("follow_system_locale_key", false)) localeManager.systemLocale else localeProvider.storedLocale()
        )
        // The preference "follow_system_locale_key" defaults to false, so unless it is set the
        // stored locale is applied instead of the system one.
        LocaleManager.instance = localeManager

        // Notification channels exist only from API 26; the inner checks repeat this same
        // condition.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // API 26+

            // A null service skips channel creation entirely and startup carries on.
            val nm = currentApp.applicationContext.getSystemService(NOTIFICATION_SERVICE) as NotificationManager?

            if (nm != null) {

                if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
                    // Each channel is created only when getNotificationChannel returns null, so a
                    // channel left by an earlier launch is kept as it is.
                    if(nm.getNotificationChannel(CHANNEL_ID_RC_BACKGROUND) == null) {
                        // IMPORTANCE_NONE means notifications on this channel are not shown to the
                        // user.
                        val rcBackgroundChannel = NotificationChannel(CHANNEL_ID_RC_BACKGROUND, getString(R.string.rc_background_notices), NotificationManager.IMPORTANCE_NONE)
                        nm.createNotificationChannel(rcBackgroundChannel)
                    }
                }

                if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
                    if(nm.getNotificationChannel(CHANNEL_ID_APP_NOTICES_LOW) == null) {
                        // IMPORTANCE_MIN keeps these notices to the lowest visible level.
                        val lowImportanceChannel = NotificationChannel(CHANNEL_ID_APP_NOTICES_LOW, getString(R.string.general_notices_low_importance), NotificationManager.IMPORTANCE_MIN)
                        nm.createNotificationChannel(lowImportanceChannel)
                    }
                }

                if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
                    if(nm.getNotificationChannel(CHANNEL_ID_APP_NOTICES_NORMAL) == null) {
                        val normalChannel = NotificationChannel(CHANNEL_ID_APP_NOTICES_NORMAL, getString(R.string.general_notices_normal_importance), NotificationManager.IMPORTANCE_HIGH)
                        nm.createNotificationChannel(normalChannel)
                    }
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (nm.getNotificationChannel(CHANNEL_ID_NEW_NOTICES) == null) {
                        // The attributes mark the custom sound as a notification sound.
                        val audioAttributes = AudioAttributes.Builder()
                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                .build()
                        val notice: CharSequence = getString(R.string.new_notices)
                        val newNoticesChannel = NotificationChannel(CHANNEL_ID_NEW_NOTICES, notice, NotificationManager.IMPORTANCE_DEFAULT)
                        val soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + currentApp.applicationContext.packageName + "/2131689476")
                        // Sound, lights, vibration and light colour are fixed here at creation;
                        // Android does not apply later changes to these on an existing channel.
                        newNoticesChannel.setSound(soundUri, audioAttributes)
                        newNoticesChannel.enableLights(true)
                        newNoticesChannel.enableVibration(true)
                        newNoticesChannel.lightColor = Color.CYAN
                        nm.createNotificationChannel(newNoticesChannel)
                    }
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (nm.getNotificationChannel(CHANNEL_ID_APP_ERRORS) == null) {
                        val errorImportance = NotificationManager.IMPORTANCE_HIGH
                        // The error channel has high importance and vibration but no custom sound,
                        // so the system default sound applies.
                        val appErrorsCh = NotificationChannel(CHANNEL_ID_APP_ERRORS, getString(R.string.app_errors), errorImportance)
                        appErrorsCh.enableVibration(true)
                        nm.createNotificationChannel(appErrorsCh)
                    }
                }

            }

        }


        try {
            // Filtro criado, mas não registrado
            val netIntentFilter = IntentFilter()
            netIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        } catch (e: java.lang.Exception) { }

        // Firebase is initialized before the Messaging and Crashlytics instances below are
        // requested.
        FirebaseApp.initializeApp(applicationContext)

        // The token request is asynchronous; its result is handled in TokenCompleteListener after
        // onCreate has returned.
        FirebaseMessaging.getInstance().token.addOnCompleteListener(TokenCompleteListener())

        // The cast on the next line throws ClassCastException if the billing client is of another
        // type, which would end onCreate before the Crashlytics step.
        val billingManager = LicenseBillingManager.getInstance()
        (billingManager.billingClient as com.android.billingclient.api.c_2).e(billingManager)

        // This is the last step of startup, so any exception thrown earlier in onCreate keeps it
        // from running.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled( true )
    }

}
