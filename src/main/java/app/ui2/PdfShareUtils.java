/*
 * Static helpers that the app's screens call for rounding and number formatting, string padding,
 * truncation and parsing, default shared preferences and cached settings, app folders, file copy,
 * download and unzip, and handing files to other apps. Every file handed to another app first goes
 * through getFileUri, which turns it into a FileProvider content URI. The view, share and send
 * methods put that URI in an intent and start it from the application context or through
 * startChooser. Most methods reach the app through VMApp.currentApp, so it must be set first.
 * Shared mutable state is the pendingTasks map and the public static int fields.
 */
package app.ui2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.util.Patterns;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.pedido.PedidoVendaActivity2;

import app.db.CompanyProfile;
import app.db.Company2;
import app.db.DatabaseHelper;
import app.db.Param2;
import app.db.Salesperson;
import app.db.SettingsCache;
import app.db.SettingsRegistry;
import app.sync.DialogActionListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import app.report.AsyncTaskRunner;

/**
 * Declared abstract, yet it has no abstract methods and every member is static, so callers use it
 * through the class name.
 */
public abstract class PdfShareUtils {

    /**
     * Opaque ARGB colors, parsed once when the class is initialized.
     */
    public static final int blueColor = Color.parseColor("#ffbbdefb");
    public static final int yellowColor = Color.parseColor("#fffffae3");

    public static int pageWidth = 1, pageHeight = 1;

    public static final Pattern mentionPattern = Pattern.compile("\\@[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{6,256}");


    /**
     * Resolves the color resource against the current app's theme, so VMApp.currentApp must be
     * non-null.
     */
    public static int getColor2(int colorId){
        Context context = VMApp.currentApp;
        return context.getResources().getColor(colorId, context.getTheme());
    }
    /**
     * Sets the static salesperson id and drops the cached Salesperson object, so that object no
     * longer belongs to the old id. It then persists the id as text through SettingsRegistry.
     */
    public static void setCurrentClienteId(final long salespersonId) {
        Salesperson.currentSalespersonId = salespersonId;
        Salesperson.currentSalesperson = null;
        SettingsRegistry.saveValue(34, String.valueOf(salespersonId));
    }

    public static void showAlert(Activity activity, String title,
                                         String message) {
        // A null activity makes the call a no-op instead of throwing. The OK button has no
        // listener, so it only dismisses the dialog.
        if(activity == null) return;
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null).create()
                .show();
    }

    /**
     * Same as showAlert but without a title; a null context is ignored.
     */
    public static void showMessage(Context context, String message) {
        if(context == null) return;
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null).create()
                .show();
    }

    /**
     * With zero or negative times the loop never runs and the result is empty. repeat(3, "0")
     * gives "000", which the number formats below use to build their fraction part.
     */
    public static String repeat(int times, String s) {
        StringBuilder ret = new StringBuilder();

        for (int i = 0; i < times; i++) {
            ret.append(s);
        }

        return ret.toString();
    }

    /**
     * Formats with up to eight optional fraction digits and US symbols, so the separator is always
     * a dot, then counts what follows it. 1.25 gives "1.25" and 2; 3.0 gives "3" and 0. Digits
     * past the eighth are rounded away first, so 0.123456789 counts as 8.
     */
    public static int countDecimalPlaces(double number) {
        DecimalFormat df = new DecimalFormat("0.########",
                new DecimalFormatSymbols(Locale.US));
        String value = df.format(number);
        String[] parts = value.split("\\.");

        return parts.length == 2 ? parts[1].length() : 0;
    }

    public static double roundDown (int places, double value) {
        // Negative places are clamped to zero here, while roundHalfUp rejects them.
        if(places < 0) {
            places = 0;
        }

        // DOWN truncates toward zero: 2.999 at 2 places gives 2.99, and -1.239 gives -1.23.
        // valueOf works from the double's shortest decimal text, so 0.1 stays 0.1 rather than its
        // binary expansion.
        BigDecimal bigDecimal = BigDecimal.valueOf(value).setScale(places, RoundingMode.DOWN);

        // A zero result is replaced by a plain zero of scale 0. Any other result only loses
        // trailing zeros, which leaves the returned double unchanged.
        bigDecimal =  bigDecimal.signum() == 0 ?
                new BigDecimal(BigInteger.ZERO, 0) :
                bigDecimal.stripTrailingZeros();

        return bigDecimal.doubleValue();
    }

    public static double roundHalfUp(int places, double value) {
        if(places < 0) throw new IllegalArgumentException();
        

        // valueOf goes through Double.toString, so 2.675 stays 2.675 and HALF_UP to 2 places
        // yields 2.68.
        BigDecimal bigDecimal = BigDecimal.valueOf(value);
        // HALF_UP rounds ties away from zero, so -2.5 at 0 places gives -3.
        bigDecimal = bigDecimal.setScale(places, RoundingMode.HALF_UP);
        return bigDecimal.doubleValue();
    }

    public static double valueIfTrue(boolean condition, double value) {
        return condition ? value : 0.0;
    }

    /**
     * Left-aligns the text in a space-padded field, then cuts it to exactly the width. padRight(5,
     * "abc") gives "abc  " and padRight(3, "abcdef") gives "abc". The width is spliced into the
     * format string, so it must be at least 1. Null text prints as "null".
     */
    public static String padRight(int characters, String text) {
        return String.format("%1$-" + characters + "s", text)
                .substring(0, characters);
    }

    /**
     * Pads like padRight, but longer text is kept whole, so the result can be wider than asked.
     */
    public static String padRightNoTrim(int characters, String text) {
        return String.format("%1$-" + characters + "s", text);
    }

    /**
     * Right-aligns the text in the width, then turns every space into ch, including spaces inside
     * the text. padWithChar('0', 5, "42") gives "00042". Text longer than the width is not cut.
     */
    public static String padWithChar(char ch, int characters, String text) {
        return String.format("%1$" + characters + "s", text)
                .replace(' ', ch);
    }

    /**
     * XORs each character with K, E and Y in turn, so index 3 uses K again. Applying it twice
     * returns the input, because XOR undoes itself. A null input throws.
     */
    public static String applyXorMask(String input) {
        char[] pattern = {'K','E','Y'};
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            stringBuilder.append((char)(input.charAt(i) ^ pattern[i%pattern.length]));
        }
        return stringBuilder.toString();
    }

    /**
     * Never returns null: when both arguments are null or empty, the result is the empty string.
     */
    public static String firstNonEmpty(
            final String primaryIfNonEmpty, final String secondaryIfPrimaryEmpty) {
        if (!TextUtils.isEmpty(primaryIfNonEmpty))
            return primaryIfNonEmpty;

        return TextUtils.isEmpty(secondaryIfPrimaryEmpty) ?
                "" : secondaryIfPrimaryEmpty;
    }

    /**
     * Uppercases only the first character and leaves the rest as it is. Null stays null, and an
     * empty string comes back empty.
     */
    public static String capitalize(String text) {
        if (text == null) {
            return null;
        } else if (text.length() == 1) {
            return text.toUpperCase();
        } else if (text.length() > 1) {
            return text.substring(0, 1).toUpperCase() + text.substring(1);
        } else {
            return "";
        }
    }

    /**
     * Fills an array of the given length with "?". A length of zero gives an empty array; a
     * negative length throws.
     */
    public static String[] makeQuestionMarks(int length) {
        String[] ret = new String[length];

        for (int i = 0; i < ret.length; i++) {
            ret[i] = "?";
        }

        return ret;
    }

    /**
     * Any failure yields 0, including null, blank or out-of-range text.
     */
    public static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Behaves like parseLong: "2147483648" overflows int and gives 0.
     */
    public static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * The boxed result is never null: text that is null or cannot be parsed gives 0.0.
     */
    public static Double parseDouble(String s) {
        try {
            return Double.parseDouble(s);
        } catch (Exception ex) {
            return 0.0;
        }
    }

    public static ArrayList<Integer> toIntList(int[] intArray) {
        ArrayList<Integer> ret = new ArrayList<Integer>();

        for (int i : intArray) {
            ret.add(i);
        }

        return ret;
    }

    /**
     * Splits on Constants.LIST_SEPARATOR, which split reads as a regular expression. Items that
     * fail to parse are skipped, so input with no parsable item gives an empty list. A null string
     * throws.
     */
    public static ArrayList<Long> parseLongList(String s) {
        String[] items = s.split(Constants.LIST_SEPARATOR);
        ArrayList<Long> ret = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            try {
                ret.add(Long.parseLong(items[i]));
            } catch (Exception ex) {
            }
        }
        return ret;
    }

    /**
     * Null or empty input fails at once.
     */
    public static boolean isValidEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        }

        // Input without Constants.MENTION_PREFIX gets it prepended, so it is checked against
        // mentionPattern, as is input that already starts with the prefix. Only input that
        // contains the prefix somewhere other than at its start reaches the platform email
        // pattern.
        if (!email.contains(Constants.MENTION_PREFIX)) {
            email = Constants.MENTION_PREFIX + email;
        }

        if (email.startsWith(Constants.MENTION_PREFIX)) {
            return mentionPattern.matcher(email).matches();
        }

        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Returns null when the logo setting is off; the setting counts as on when unset.
     */
    public static String getBluetoothLogoPath() {
        return SettingsCache.getBoolean(
                "imprimir_logo_bluetooth_representada", true) ?
                CompanyProfile.currentMiniLogoFile().getAbsolutePath() : null;
    }

    /**
     * Each element goes through String.valueOf, so a null element becomes "null", and an empty
     * list gives an empty string. The list [3, 8] gives "3,8".
     */
    public static String joinIds(List<?> ids) {
        int count = ids.size();
        String[] items = new String[count];
        for (int i = 0; i < count; i++) {
            items[i] = String.valueOf(ids.get(i));
        }
        return TextUtils.join(",", items);
    }

    public static String randomUuid() {
        // Removing the hyphens leaves 32 hexadecimal characters.
        return UUID.randomUUID().toString().replaceAll("-","");
    }

    /**
     * Extracts every entry under targetDirectory, creating folders as needed and overwriting files
     * that already exist. The outer finally closes the archive stream even when an entry fails.
     */
    public static void unzip(File zipFile, File targetDirectory) throws IOException {
        ZipInputStream zis = new ZipInputStream(
                new FileInputStream(zipFile));
        try {
        ZipEntry ze;
        int count;
        byte[] buffer = new byte[1024];
        while ((ze = zis.getNextEntry()) != null) {
            File file = new File(targetDirectory, ze.getName());
            // reject entries that would be written outside the target directory
            if (!file.getCanonicalPath().startsWith(targetDirectory.getCanonicalPath() + File.separator))
                throw new SecurityException();
            if (ze.isDirectory()) {
                // A directory entry only creates its folder; there is no data to copy.
                file.mkdirs();
                continue;
            }
            // Parent folders are created because a file entry can come before its folder entry, or
            // without one.
            file.getParentFile().mkdirs();
            FileOutputStream fout = new FileOutputStream(
                    new File(targetDirectory, ze.getName()));
            BufferedOutputStream bufout = new BufferedOutputStream(
                    fout);
            try {
                // read returns -1 at the end of the current entry, not at the end of the archive,
                // so this loop copies one entry.
                while ((count = zis.read(buffer)) != -1) {
                    bufout.write(buffer, 0, count);
                }
                zis.closeEntry();
            } finally {
                // Closing the buffered stream flushes it and also closes fout, so the second close
                // has nothing left to do.
                bufout.close();
                fout.close();
            }
        }
        } finally {
            zis.close();
        }

    }

    /**
     * Keeps one runner per task id. The first call creates and stores it; later calls with the
     * same id only pass the new name to that runner.
     */
    public static void startTask(String taskId, String taskName) {
        if (!pendingTasks.containsKey(taskId)) {
            pendingTasks.put(taskId, new AsyncTaskRunner(taskId, taskName));
        } else {
            AsyncTaskRunner task = pendingTasks.get(taskId);
            task.update(taskName);
        }
    }

    /**
     * Unknown ids are ignored. Otherwise the runner is cancelled and then removed, so a later
     * startTask with the same id creates a new runner.
     */
    public static void cancelTask(String taskId) {
        if (!pendingTasks.containsKey(taskId))
            return;

        AsyncTaskRunner task = pendingTasks.get(taskId);
        task.cancel();
        pendingTasks.remove(taskId);
    }

    /**
     * Maps each task id to its runner and is shared by startTask and cancelTask. HashMap has no
     * locking of its own.
     */
    public static final HashMap<String, AsyncTaskRunner> pendingTasks =
            new HashMap();

    /** Stores the setting: every caller saves a value under a key that it reads back later. */
    public static void runInBackground(String taskId, String taskName) {
        // Goes through putString, so the task name is stored in the default shared preferences
        // under the task id, with an asynchronous apply.
        putString(taskId, taskName);
    }

    public static String formatCurrency(double value) {
        // The ¤ in the pattern is DecimalFormat's placeholder for the currency sign. Which symbol
        // it prints depends on the format that SalesUtils builds.
        return SalesUtils.createDecimalFormat("¤ #,##0.00").format(value);
    }

    public static String formatCurrencyDecimals(int decimals, double value) {
        DecimalFormat format;

        // Zero decimals drops the separator entirely; 2 decimals gives the pattern "¤ #,##0.00".
        if(decimals == 0) {
            format = SalesUtils.createDecimalFormat("¤ #,##0");
        } else {
            String decimalsPart = repeat(decimals, "0");
            format = SalesUtils.createDecimalFormat("¤ #,##0." + decimalsPart);
        }

        return format.format(value);
    }

    public static String formatDecimal(double value) {
        return SalesUtils.createDecimalFormat("#,##0.00").format(value);
    }

    /**
     * Same as formatCurrencyDecimals without the currency sign: formatNumber(3, 1234.5) uses
     * "#,##0.000".
     */
    public static String formatNumber(int decimals, double value) {
        DecimalFormat format;

        if(decimals == 0) {
            format = SalesUtils.createDecimalFormat("#,##0");
        } else {
            String decimalsPart = repeat(decimals, "0");
            format = SalesUtils.createDecimalFormat("#,##0." + decimalsPart);
        }

        return format.format(value);
    }

    public static String formatWithPattern(String pattern, double value) {
        return SalesUtils.createDecimalFormat(pattern).format(value);
    }

    public static String formatPercent(int decimals, double value) {
        // The sign comes from a string resource and is appended after the number that formatNumber
        // produces.
        return formatNumber(decimals, value) +
                VMApp.currentApp.getString(R.string.perc_sign);
    }

    public static String getDayLabel(long days) {
        Context ctx = VMApp.currentApp;
        // Only exactly 1 takes the singular; 0 and negative counts take the plural.
        return days == 1 ? ctx.getString(R.string.dia) : ctx.getString(R.string.dias);
    }

    public static String sanitizeFileName(String name) {
        // Replaces each of \ / : * ? " < > | with an underscore, so "a/b:c" gives "a_b_c".
        return name.replaceAll("[\\\\/:*?\"<>|]", "_");
    }

    /**
     * Returns false when the service is missing or there is no active network.
     */
    public static boolean isNetworkConnected() {
        Context ctx =VMApp.currentApp.getApplicationContext();
        ConnectivityManager conMgr = (ConnectivityManager)
                ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr != null) {
            NetworkInfo info = conMgr.getActiveNetworkInfo();
            if (info != null) {
                return info.isConnected();
            }
        }
        return false;
    }

    /**
     * Any failure gives an empty string.
     */
    public static String getAppVersionName() {
        try {
            Context ctx = VMApp.currentApp.getApplicationContext();
            PackageManager manager = ctx.getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    ctx.getPackageName(), 0);
            return info.versionName;
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Falls back to 0 when the package info cannot be read.
     */
    public static int getVersionCode() {
        int ret = 0;
        try {
            Context ctx = VMApp.currentApp.getApplicationContext();
            PackageManager manager = ctx.getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    ctx.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception ex) {
            return ret;
        }
    }

    public static void postRunnable(Runnable run) {
        PdfShareUtils.postDelayed(run, 0);
    }

    /**
     * Drops the runnable silently while VMApp.mainHandler is null. A delay of 0 uses post, which
     * queues the runnable behind work already waiting on the main thread.
     */
    public static void postDelayed(Runnable run, long delayMillis) {
        if(VMApp.mainHandler == null) {
            return;
        }
        
        if (delayMillis == 0) {
            VMApp.mainHandler.post(run);
        } else {
            VMApp.mainHandler.postDelayed(run, delayMillis);
        }
    }

    /**
     * apply writes to disk asynchronously, but the in-memory value changes at once, so later reads
     * in the same process see it.
     */
    public static void putBoolean(String key, boolean firstLogin) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(VMApp.currentApp.getApplicationContext());
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(key, firstLogin);
        edit.apply();
    }

    public static void putLongPref(long value, String key) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(VMApp.currentApp.getApplicationContext());
        SharedPreferences.Editor edit = prefs.edit();
        edit.putLong(key, value);
        edit.apply();
    }

    public static void putIntPref(int value, String key) {
        Context ctx = VMApp.currentApp.getApplicationContext();
        putIntPrefIn(ctx, value, key);
    }

    public static void putIntPrefIn(Context ctx, int value, String key) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(key, value);
        edit.apply();
    }

    /**
     * A missing key gives an empty string, while getPreferenceIntIn gives 0 for a missing key.
     */
    public static String getPreferenceIn(Context ctx, String key) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(ctx);
        return prefs.getString(key, "");
    }

    public static int getPreferenceIntIn(Context ctx, String key) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(ctx);
        return prefs.getInt(key, 0);
    }

    public static String getPreference(String key) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(VMApp.currentApp
                        .getApplicationContext());
        return prefs.getString(key, "");
    }

    public static String getPreferenceWithDefault(String key, String defaultValue) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(VMApp.currentApp
                        .getApplicationContext());
        return prefs.getString(key, defaultValue);
    }

    /**
     * defaultRes is used directly as the fallback value; it is not looked up as a resource.
     */
    public static int getPreferenceInt(int defaultRes, String key) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(VMApp.currentApp
                        .getApplicationContext());
        return prefs.getInt(key, defaultRes);
    }

    public static void putString(String key, String value) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(VMApp.currentApp
                        .getApplicationContext());
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(key, value);
        edit.apply();
    }

    public static boolean getPreferenceBoolean(String key, boolean defaultValue) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(VMApp.currentApp
                        .getApplicationContext());
        return prefs.getBoolean(key, defaultValue);
    }

    public static long getPreferenceLong(long defaultRes, String key) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(VMApp.currentApp
                        .getApplicationContext());
        return prefs.getLong(key, defaultRes);
    }

    /**
     * Builds an explicit intent for the order screen; the caller decides when to start it.
     */
    public static Intent createPedidoIntent(Context context) {return new Intent(context, PedidoVendaActivity2.class);

    }

    /**
     * Hands the file to the separate converter package. It checks that the package is installed,
     * grants that package read access to the file's content URI, then sends an explicit SEND
     * intent carrying the PDF, recipients, subject and text.
     */
    public static void sendToConverter(Context context, File file,
                                              String body, String [] to, String subject) {
        // A null context is ignored before any work is done.
        if(context == null) {
            return;
        }

        PackageManager pm = VMApp.currentApp.getPackageManager();
        try {
            // Only the success of the lookup matters; the returned info is never read.
            PackageInfo pkgInfo = pm.getPackageInfo("com.lannotro.conversor", PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // When the package is missing, a dialog appears whose install button opens the store
            // page through DialogClickHandler.
            new AlertDialog.Builder(context)
                    .setTitle(VMApp.currentApp.getString(R.string.conversor_pdf_para_imagem))
                    .setMessage(VMApp.currentApp.getString(R.string.e_necessario_instalar_o_conversor_gratuito_pela_playstore_para_utilizar_esta_funcionalidade))
                    .setPositiveButton(VMApp.currentApp.getString(R.string.instalar), new DialogClickHandler(context))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();

            return;
        }


        try {
            Context appContext = VMApp.currentApp.getApplicationContext();
            Uri uri2 = getFileUri(file);

            // Grants read access on the URI to that package directly, in addition to the grant
            // flag set on the intent below.
            appContext.grantUriPermission("com.lannotro.conversor", uri2, Intent.FLAG_GRANT_READ_URI_PERMISSION);

            Intent intent = new Intent("com.lannotro.conversor.SEND");
            intent.setType("application/pdf");
            intent.putExtra(Intent.EXTRA_STREAM, uri2);
            intent.putExtra("IS_PREMIUM", true);
            intent.putExtra(Intent.EXTRA_EMAIL, to);
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            // The text extra is the subject, then Constants.TEXT_SEPARATOR, then the body.
            intent.putExtra(Intent.EXTRA_TEXT, subject + Constants.TEXT_SEPARATOR +
                    body);

            intent.setPackage("com.lannotro.conversor");
            // Adding 1 sets Intent.FLAG_GRANT_READ_URI_PERMISSION, whose value is 1 and which
            // NEW_TASK lacks. The result therefore equals NEW_TASK | grant read.
            int flag = Intent.FLAG_ACTIVITY_NEW_TASK;
            flag += 1;


            intent.setFlags(flag);


            // Starts from the caller's context. Only ActivityNotFoundException is caught, and it
            // becomes a toast.
            context.startActivity(intent);

        } catch (ActivityNotFoundException e) {
            Toast.makeText(context.getApplicationContext(),
                    VMApp.currentApp.getString(R.string.o_app_conversor_de_pdf_em_imagem_nao_esta_instalado_no_aparelho),
                    Toast.LENGTH_LONG
            ).show();
        }
    }



    /**
     * Opens the file in the app that views its type, picked from the extension after the last
     * Constants.EXTENSION_SEPARATOR.
     */
    public static void openFile(
            android.app.Activity activity, File pdfFile) {
        String ext = "";
        try {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            int extensionIndex = pdfFile.getName().
                    lastIndexOf(Constants.EXTENSION_SEPARATOR);

            // A name without a separator returns silently, with no message.
            if (extensionIndex == -1) {
                return;
            }

            // The extension is lowercased before the lookup, so report.PDF resolves like
            // report.pdf. An unknown extension gives a null type.
            ext = pdfFile.getName().
                    substring(extensionIndex + 1).toLowerCase();
            String type = mime.getMimeTypeFromExtension(ext);
            Intent intent = new Intent(Intent.ACTION_VIEW);

            Uri uri2 = getFileUri(pdfFile);
            intent.setDataAndType(uri2, type);
            // As in sendToConverter, the + 1 adds the read-URI grant to NEW_TASK.
            int flag = Intent.FLAG_ACTIVITY_NEW_TASK;
            flag += 1;
            intent.setFlags(flag);
            // Starting from the application context requires NEW_TASK; the activity is used only
            // for the toast.
            VMApp.currentApp.getApplicationContext()
                    .startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // ext is declared outside the try, so the toast can name the extension that had no
            // viewer.
            Toast.makeText(
                    activity.getApplicationContext(),
                    activity.getString(R.string.nenhum_leitor_s_instalado_procure_e_instale_um_leitor_pelo_google_playstore, ext),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The authority must match the provider declared for the app. FileProvider throws
     * IllegalArgumentException for a file outside its configured paths, and the callers here let
     * that exception propagate.
     */
    public static Uri getFileUri (File file) {
        Context appContext = VMApp.currentApp.getApplicationContext();
        Uri uri2 = FileProvider.getUriForFile(appContext,
                "com.lannotro.vendas.myfileprovider",
                file );
        return uri2;
    }

    /**
     * Copies input into outputFile in 1 KB chunks, replacing earlier content. Both streams get
     * closed; the input is closed even when the output cannot be opened.
     */
    public static void writeStream(InputStream input, File outputFile)
            throws IOException {
        outputFile.setWritable(true, true);
        try {
            OutputStream out = new FileOutputStream(outputFile);
            try {
                byte[] buf = new byte[1024];
                int len;
                while ((len = input.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            input.close();
        }
    }

    /**
     * The setting values "3" and "5" map to "1"; anything else, including the "-1x-1" default, is
     * returned unchanged.
     */
    public static String getImageModel() {
        String modelo =
                SettingsCache.getSetting("imagens_rel_modelo_1", "-1x-1");

        return modelo.equals("3") || modelo.equals("5") ? "1" :
                modelo;
    }

    /**
     * Maps "1" and "2" to themselves; any other value, including unexpected text, becomes 3.
     */
    public static int getDownloadMediaMode() {
        String settingKey =
                SettingsCache.getSetting("download_de_midia", "1");

        switch (settingKey) {
            case "1":
                return 1;
            case "2":
                return 2;
            default :
                return 3;
        }
    }

    /**
     * Reserves three places for the dots so the result stays within the limit: a limit of 10 and
     * 12 characters give 7 characters plus "...". Under a limit of 3 nothing is reserved, so limit
     * 2 and "abcd" give "ab...". Text that fits is returned unchanged, and null gives an empty
     * string.
     */
    public static String truncateWithEllipsis(int characters, String text) {
        if (text == null) {
            return "";
        }

        int subStrCharacters = characters < 3 ? characters : characters - 3;

        if (text.length() > characters)
            text = text.substring(0, subStrCharacters) + "...";

        return text;
    }

    /**
     * Null gives an empty string. A negative count throws from substring for any non-empty text.
     */
    public static String truncate(int characters, String text) {
        if (text == null) {
            return "";
        }

        if (text.length() > characters)
            text = text.substring(0, characters);

        return text;
    }

    /**
     * Creates the folder under internal files on first use. If creation fails it throws Error,
     * which catch (Exception) blocks in callers do not catch.
     */
    public static File getFilesSubDir(String subDir) {
        Context ctx = VMApp.currentApp.getApplicationContext();
        File fotosDir = new File(ctx.getFilesDir(), subDir);
        boolean dirCreated = fotosDir.exists();
        if(!dirCreated) {
            dirCreated = fotosDir.mkdirs();
            if(!dirCreated) {
                throw new Error("cant create dir for contacts");
            }
        }
        return fotosDir;
    }

    /**
     * Lives under the internal cache, which the system may clear. Failure to create it throws
     * Error.
     */
    public static File getBackupsDir() {
        File cacheDir = getCacheDirectory();
        File targetDir = new File(cacheDir, "backups");
        if(!(targetDir.exists() || targetDir.mkdirs())) {
            throw new Error("cant create dir");
        }
        return targetDir;
    }

    /**
     * Built on getSharedDir, so it ends up under the internal cache whenever the external Shared
     * folder cannot be made.
     */
    public static File getDocsDir() {
        File cacheDir = getSharedDir();
        File targetDir = new File(cacheDir, "docs");
        if(!(targetDir.exists() || targetDir.mkdirs())) {
            throw new Error("cant create dir");
        }
        return targetDir;
    }

    public static File getCacheDirectory() {
        Context appContext = VMApp.currentApp.getApplicationContext();
        return appContext.getCacheDir();
    }

    /**
     * Prefers a Shared folder in the external cache. If that folder cannot be created, the
     * internal cache folder itself is returned, without a Shared subfolder.
     */
    public static File getSharedDir() {
        Context appContext = VMApp.currentApp.getApplicationContext();
        File cacheDir = new File(appContext.getExternalCacheDir(), "Shared");
        boolean dirCreated = cacheDir.exists();
        if(!dirCreated) {
            dirCreated = cacheDir.mkdirs();
            if(!dirCreated) {
                cacheDir = appContext.getCacheDir();
            }
        }
        return cacheDir;
    }

    /**
     * Overwrites dest. Both streams get closed; the source is closed even if dest cannot be
     * opened.
     */
    public static void copyFile(File source, File dest) throws IOException {
        FileInputStream inStream = new FileInputStream(source);
        try {
            FileOutputStream outStream = new FileOutputStream(dest);
            try {
                FileChannel inChannel = inStream.getChannel();
                FileChannel outChannel = outStream.getChannel();
                inChannel.transferTo(0, inChannel.size(), outChannel);
            } finally {
                outStream.close();
            }
        } finally {
            inStream.close();
        }
    }

    /**
     * Reads the whole asset in one read sized by available() and decodes it with the platform
     * default charset. An IOException gives an empty string.
     */
    public static String readAsset(String path) {
        Context ctx = VMApp.currentApp.getApplicationContext();
        String result = "";

        try {
            InputStream is = ctx.getAssets().open(path);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            result = new String(buffer);
        } catch (IOException e) {
        }
        return result;
    }

    /**
     * Downloads url into file with a GET, then unzips it into the file's own folder, returning
     * true only when both steps succeed. Any exception gives false, including an HTTP error status
     * raised by getInputStream and the SecurityException from unzip.
     */
    public static boolean downloadFile(File file, String url) {
        try {
            // The output is opened before the connection, so the file is created or truncated even
            // when the download then fails.
            FileOutputStream fileOutput = new FileOutputStream(file);
            HttpURLConnection urlConnection = null;
            InputStream inputStream = null;
            try {
                urlConnection = (HttpURLConnection)
                        new URL(url).openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setDoOutput(false);
                urlConnection.connect();
                inputStream = urlConnection.getInputStream();
                byte[] buffer = new byte[1024];
                int bufferLength = 0;
                while ((bufferLength = inputStream.read(buffer)) != -1) {
                    fileOutput.write(buffer, 0, bufferLength);
                }
            } finally {
                // The nested finally closes the file first, and still disconnects and closes the
                // response stream if that close throws.
                try {
                    fileOutput.close();
                } finally {
                    if (urlConnection != null) urlConnection.disconnect();
                    if (inputStream != null) inputStream.close();
                }
            }
            // Unzip runs only after every stream is closed, so the archive on disk is complete.
            unzip(file, file.getParentFile());
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }


    }

    /**
     * Passes the default share text as both subject and body, with no recipients.
     */
    public static void viewPdf(File pdfFile) {
        openPdfWithChooser(pdfFile, Constants.DEFAULT_SHARE_TEXT, Constants.DEFAULT_SHARE_TEXT, null);
    }

    /**
     * Despite the name, this opens the PDF with ACTION_VIEW and no chooser. When a package or
     * activity name is stored in the two settings, the intent is pinned to that component;
     * otherwise the system picks the viewer.
     */
    public static void openPdfWithChooser(File pdfFile, String body, String subject, String [] to) {
        try {
            String previous_app_key = "pedido_last_view_app_package";
            String previous_activity_key = "pedido_last_view_app_activity_name";
            String appName = SettingsCache.getSetting(previous_app_key, "");
            String appMainActivity = SettingsCache.getSetting(previous_activity_key, "");
            Intent intent = new Intent(Intent.ACTION_VIEW);

            if(to != null) {
                intent.putExtra(Intent.EXTRA_EMAIL, to);
            }

            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, body);
            Uri uri2 = getFileUri(pdfFile);

            intent.setDataAndType(uri2, "application/pdf");
            // The + 1 once more adds the read-URI grant to NEW_TASK.
            int flag = Intent.FLAG_ACTIVITY_NEW_TASK;

            flag += 1;
            intent.setFlags(flag);

            // Either stored name being non-empty pins the component. Both come from SettingsCache
            // and are only read here.
            if(!"".equals(appName)||!"".equals(appMainActivity)) {
                intent.setPackage(appName);
                intent.setComponent(new ComponentName(appName, appMainActivity));
            }
            VMApp.currentApp.getApplicationContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Context ctx = VMApp.currentApp.getApplicationContext();
            Toast.makeText(ctx, VMApp.currentApp.getString(R.string.nenhum_leitor_de_pdf_instalado_procure_e_instale_um_leitor_pelo_google_playstore),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the send intent through ScreenHolder and starts the built intent from the activity.
     * If no app can take it, a toast is shown.
     */
    public static void shareFileByEmail(Activity activity, File file, String text,
                                               String[] to, String subject) {
        try {
            Uri uri2 = getFileUri(file);
            com.bumptech.glide.ScreenHolder gadget = new com.bumptech.glide.ScreenHolder(activity);

            ((Intent) gadget.d).setType("application/pdf");

            gadget.u(subject);
            gadget.v(text);
            ((Intent) gadget.d).putExtra(Intent.EXTRA_EMAIL, to);
            gadget.i(uri2);

            activity.startActivity(gadget.l());

        } catch (ActivityNotFoundException e) {
            Toast.makeText(
                    activity.getApplicationContext(),
                    activity.getString(R.string.nenhum_leitor_de_pdf_instalado_procure_e_instale_um_leitor_pelo_google_playstore),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same flow as shareFileByEmail, but the type comes from the file's extension and the
     * recipients and subject are empty. A name without an extension returns silently.
     */
    public static void shareFile(Activity activity, File file, String text) {

        String [] to = new String[0];
        try {

            MimeTypeMap mime = MimeTypeMap.getSingleton();
            int extensionIndex = file.getName().
                    lastIndexOf(Constants.EXTENSION_SEPARATOR);

            if (extensionIndex == -1) {
                return;
            }

            String ext = file.getName().
                    substring(extensionIndex + 1).toLowerCase();
            String type = mime.getMimeTypeFromExtension(ext);
            Intent intent = new Intent(Intent.ACTION_SEND);
            int flag = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY;
            intent.setFlags(flag);


            Uri uri2 = getFileUri(file);
            com.bumptech.glide.ScreenHolder gadget = new com.bumptech.glide.ScreenHolder(activity);

            ((Intent) gadget.d).setType(type);

            gadget.v(text);
            ((Intent) gadget.d).putExtra(Intent.EXTRA_EMAIL, to);
            gadget.u("");
            gadget.i(uri2);

            activity.startActivity(gadget.l());


        } catch (ActivityNotFoundException e) {
            Toast.makeText(
                    activity.getApplicationContext(),
                    activity.getString(R.string.nenhum_leitor_de_pdf_instalado_procure_e_instale_um_leitor_pelo_google_playstore),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A null user stores 0 for both ids. Either way the current profile is reloaded afterwards, so
     * it matches the stored ids.
     */
    public static void setCurrentUser(CompanyProfile user) {
        DatabaseHelper instance = DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext());
        if (user == null) {
            instance.saveLoggedUser(0, 0);
        } else {
            instance.saveLoggedUser(user.userId, user.profileId);
        }
        CompanyProfile.reloadCurrent();
    }

    /**
     * Finds the user id in order: the helper's cached id, then resolveUserId, then the first
     * listed user. With no users at all, it loads profile 0 at once.
     */
    public static Company2 getCurrentUsuario() {
        Context applicationContext = VMApp.currentApp.getApplicationContext();
        DatabaseHelper instance = DatabaseHelper.getInstance(applicationContext);
        long currentUsuarioId = instance.userId;
        if(currentUsuarioId == 0) {
            currentUsuarioId = instance.resolveUserId();
            if(currentUsuarioId == 0) {
                ArrayList<CompanyProfile> usuarios = instance.listUsuarios();
                if(usuarios.size() == 0) {
                    return instance.loadPerfil(0);
                } else {
                    currentUsuarioId = usuarios.get(0).userId;
                }
            }
        }

        // Looks up that user's profile id. From here on, currentUsuarioId is reused to hold a
        // profile id.
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor usuariosMeta = db.query("usuarios",
                new String[] { "idperfil" }, "idusuario=?",
                new String[] {String.valueOf(currentUsuarioId)},  null, null, null, null);
        long idperfil = 0;

        if(usuariosMeta != null) {
            if(usuariosMeta.moveToFirst()) {
                idperfil = usuariosMeta.getLong(0);
            }
            usuariosMeta.close();
        }

        // A missing or zero profile falls back to the first listed profile, or to 0 when there is
        // none. For example, user 7 whose idperfil is 3 loads profile 3.
        if(idperfil != 0) {
            currentUsuarioId = idperfil;
        } else {
            ArrayList<Company2> perfils = instance.listPerfis();
            if(perfils.size() == 0) {
                currentUsuarioId = 0;
            } else {
                currentUsuarioId = perfils.get(0).id;
            }
        }
        return instance.loadPerfil(currentUsuarioId);
    }

    /**
     * Returns 0 when no profile could be loaded.
     */
    public static long getCurrentPerfilId() {
        Company2 perfil = getCurrentUsuario();
        return perfil == null ? 0 : perfil.id;
    }

    /**
     * Maps "1" to 1 and "2" to 2; any other value gives 7.
     */
    public static int getTipoBuscaCliente() {
        String value = SettingsCache.getSetting("tipo_busca_cliente", "1");
        return value.equals("1") ? 1 : value
                .equals("2") ? 2 : 7;
    }

    public static int getOrdenacaoItems() {
        String key = "ordenacao_items_relatorios";
        return SettingsCache.getInt(1, key);
    }


    public static String getNetPrinter() {
        // Gives an empty string when unset. The key is used exactly as written, trailing =
        // included.
        String setting = SettingsCache.getSetting("net_printer=", "");
        return setting;
    }

    public static int getFeedLines() {
        String key = "nro_linhas_avanco_fim_bluetooth";
        return SettingsCache.getInt(3, key);
    }

    /**
     * Splits the query on single spaces and paints every case-insensitive match of each term with
     * the given color. The search resumes after each match, so matches of one term never overlap,
     * though matches of different terms can. "Casa Azul" with "a" gets spans at 1, 3, 5 and 8. A
     * null or empty query returns the text without spans.
     */
    public static CharSequence highlightMatches(
            int yellowColor, String text, String substrings) {
        if (substrings == null || substrings.isEmpty()) return text;
        SpannableString spannable = new SpannableString(text);
        String [] split = substrings.split(" ");
        for(String substring : split) {
            // Consecutive spaces produce empty terms, which must be skipped: an empty term matches
            // at its own start position, so the loop would never advance.
            if(substring.isEmpty()) continue;

            int pos = TextUtils.indexOf(spannable.toString()
                    .toLowerCase(), substring.toLowerCase());

            while (pos >= 0) {
                BackgroundColorSpan span = new BackgroundColorSpan(yellowColor);
                spannable.setSpan(span, pos, pos +
                        substring.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                pos = TextUtils.indexOf(
                        spannable.toString().toLowerCase(), substring.toLowerCase(), pos + substring.length());
            }
        }
        return spannable;
    }

    public static String keepAlphanumeric(String value) {
        // ASCII only, so accented letters are removed as well.
        return value.replaceAll("[^A-Za-z0-9]","");
    }

    public static String keepDigits(String value) {
        return value.replaceAll("[^0-9]","");
    }

    public static String keepNumericChars(String value) {
        // Keeps digits, comma, dot and minus: "R$ -1.234,56" gives "-1.234,56".
        return value.replaceAll("[^0-9,.-]","");
    }

    public static boolean isSyncEnabled() {
        // Returns false when the flag was never stored.
        return SettingsRegistry.readFlag(30, false);
    }

    /**
     * Click listener for the converter-install dialog, holding the context it was built with.
     */
    private static class DialogClickHandler implements DialogInterface.OnClickListener {

        private final Context context;

        public DialogClickHandler (Context context) {
            this.context = context;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            final String appPackageName = "com.lannotro.conversor";
            try {
                // Tries the store app's market URI first and falls back to the web page if no app
                // handles it. The fallback call has no catch of its own.
                this.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                        "market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                this.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                        "https://play.google.com/store/apps/details?id="
                                + appPackageName)));
            }
        }
    }

    /**
     * Returns the order-screen intent while the untransmitted limit is not reached. Otherwise it
     * shows a dialog naming the limit and returns null, so callers must check for null before
     * starting the result.
     */
    public static Intent openPedidoOrLimit(Activity context) {
        boolean limitReached = Param2.isLimitReached();
        if(limitReached) {
            String title = context.getString(
                    R.string.title_transmitir_vendas);
            String message = String.format(context.getString(
                    R.string.o_m_ximo_de_s_pedidos_n_o_transmitido_foi_atingido_fa_a_transmiss_o_dos_pedidos_para_permitir_criar_novos_pedidos),
                    Param2.getMaxUntransmitted());
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    context);
            if(title!= null) {
                builder.setTitle(title);
            }
            builder.setMessage(message);
            builder.setPositiveButton(R.string.transmitir, new DialogActionListener(5));
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.create().show();
        } else {
            Intent pedido = createPedidoIntent(context);
            return pedido;

        }
        return null;
    }

    // Values that screens read or set under other names.
    public static final int color_range_geo_group = Color.parseColor("#ff2196f3");
    public static final int buildInfoColor = Color.GRAY;
    public static int DEFAULT_FLAGS;
    public static int FLAGS;
    public static int MESSAGE_LIMIT;
    public static int currentMode;
    public static int currentPdfSale;
    public static int debugLevel;
    public static int displayMode;
    public static int initState;
    public static int logLevel;
    public static int mode;
    public static int itemSortMode;
    public static int productSortMode;
    public static int processProgress;

    public static String formatMoney(double value) {
        return formatCurrency(value);
    }

    public static String parseKey(String text) {
        // Null becomes an empty string; other text loses its leading and trailing whitespace.
        return text == null ? "" : text.trim();
    }

    /** Whole days from one date to another, counting by calendar day. */
    public static long daysBetween(java.util.Date from, java.util.Date to) {
        // Shifts each instant by the zone offset in force at that instant before dividing by one
        // day. So 23:00 and 01:00 the next local morning differ by 1, though they are only two
        // hours apart. A to before from gives a negative count.
        long day = 24L * 60 * 60 * 1000;
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        long fromDay = (from.getTime() + zone.getOffset(from.getTime())) / day;
        long toDay = (to.getTime() + zone.getOffset(to.getTime())) / day;
        return toDay - fromDay;
    }

    public static int getColor(int colorId) {
        return getColor2(colorId);
    }

    // Preferences

    public static int getPreferenceIntFrom(Context context, String key) {
        return getPreferenceIntIn(context, key);
    }

    public static String getPreferenceString(Context context, String key) {
        return getPreferenceIn(context, key);
    }

    public static int getSortMode() {
        return SettingsCache.getInt(1, "ordenacao_vendas");
    }

    // Folders and files

    public static File getAppDir() {
        return VMApp.currentApp.getApplicationContext().getFilesDir();
    }

    /** Opens a file in the app that views its type; the subject and recipients go with it. */
    public static void openFile(File file, String mimeType, String subject, String[] to) {
        // The caller supplies the MIME type, and the read grant is set by name rather than by
        // adding 1.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(getFileUri(file), mimeType);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (to != null) {
            intent.putExtra(Intent.EXTRA_EMAIL, to);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            VMApp.currentApp.getApplicationContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(VMApp.currentApp.getApplicationContext(),
                    VMApp.currentApp.getString(R.string.nenhum_leitor_de_pdf_instalado_procure_e_instale_um_leitor_pelo_google_playstore),
                    Toast.LENGTH_LONG).show();
        }
    }

    // Sending and sharing

    private static void startChooser(Context context, Intent intent) {
        // Wraps the intent in the system chooser. A non-Activity context needs NEW_TASK to start
        // an activity, so the flag is added only in that case.
        Intent chooser = Intent.createChooser(intent, context.getString(R.string.compartilhar));
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            // Failure shows the generic error string instead of throwing.
            Toast.makeText(context, context.getString(R.string.erro), Toast.LENGTH_LONG).show();
        }
    }

    /** Shares a file of the given type, with its subject, recipients and text. */
    public static void shareFile(Activity activity, File file, String mimeType, String[] to, String subject) {
        // Goes through startChooser, so the user always picks the target app.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, getFileUri(file));
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startChooser(activity, intent);
    }

    /** Sends a file by e-mail: the subject, recipients and body text go with it. */
    public static void sendFile(Activity activity, File file, String subject, String[] to, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type steers the chooser toward mail apps.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_STREAM, getFileUri(file));
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startChooser(activity, intent);
    }

    public static void sendEmail(File file, String subject, String text, String[] to) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_STREAM, getFileUri(file));
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Uses the application context, so startChooser adds NEW_TASK.
        startChooser(VMApp.currentApp.getApplicationContext(), intent);
    }

    /** Shares a link (or text read as one) with a subject. */
    public static void shareLink(Activity activity, String link, String subject) {
        // No file is attached, so no URI grant is needed.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, link);
        startChooser(activity, intent);
    }

    // Messages

    public static void showInfo(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    // Log and background work

    public static void log(String tag, String message) {
        // Logs at debug level through android.util.Log.
        android.util.Log.d(tag, message);
    }




}
