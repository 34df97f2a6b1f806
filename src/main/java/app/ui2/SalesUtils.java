/*
 * Static helpers shared by the app's screens. They read API replies held in org.json and Jackson
 * objects, returning defaults instead of throwing, and build map, navigation and pending intents.
 * They also format dates, money and colored date labels, compute calendar ranges and day counts,
 * check mod-11 digits and copy shared files into app storage. The class keeps static state:
 * decimal symbols and currency settings cached by the first createDecimalFormat call, and one
 * report-field map that isPedidoFieldEnabled and isBluetoothFieldEnabled reload whenever the other
 * setting was loaded last. Licence and seller replies flow from JSON through the getters here and
 * updateLicense or applySiteLicense into DatabaseHelper, and many methods need VMApp.currentApp to
 * be set.
 */
package app.ui2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.core.graphics.drawable.IconCompat;
import androidx.fragment.app.FragmentActivity;

import app.adapter.ValueCallback;
import org.hashids.Hashids;
import app.db.Adjustment;
import app.db.Brand;
import app.db.Category2;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.License;
import app.db.PendingRecord;
import app.db.Product;
import app.db.Salesperson;
import app.db.SettingsCache;
import app.db.SiteAccess;
import app.db.Wallet;
import app.dialog.DialogHolder;
import app.sql.SqlUtils;
import app.util.ConditionList;
import app.util.SqlBuilder;
import app.license.billing.LicenseBillingManager;
import app.report.BackgroundTask;
import app.report.OrderUtils;
import app.permission.PermissionUtils;
import app.sync2.ApiClient;
import app.sync2.HashSetHolder;

import com.fasterxml.jackson.databind.JsonNode;
import com.lannotro.map.MapsActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dao.Conta;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class SalesUtils {
    // Check-digit weights
    public static final int[] weights11 = new int[] { 11, 10, 9, 8, 7, 6, 5, 4, 3, 2 };
    /**
     * Thirteen weights used by isValidCnpj: the twelve base digits take the last twelve, and the
     * thirteen digits that include the first check digit take all of them.
     */
    public static final int[] weights12 = new int[] { 6, 5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2 };

    /**
     * Shared by every DecimalFormat that createDecimalFormat returns; built once on first use and
     * reused until set back to null, so a later change of locale or currency is not picked up.
     */
    public static DecimalFormatSymbols decimalSymbols;
    /**
     * Loaded by createDecimalFormat while still null; an empty code keeps the locale's own
     * currency symbol.
     */
    public static Currency settings;
    /**
     * Field switches of whichever report setting was loaded last, keyed by ConditionList.keyOf,
     * including the defaults that loadReportFields adds.
     */
    public static JSONObject reportFields;
    /**
     * Name of the setting reportFields came from; the two field checks compare it to decide
     * whether to reload.
     */
    private static String reportFieldsSetting;

    /**
     * Builds, without starting, an intent for MapsActivity carrying the coordinates, record id and
     * title, with SALVA_LOCALIZACAO always true; the caller starts it.
     */
    public static Intent createMapsIntent(Activity activity, long z, String str, double d, double d2) {
        Intent intent = new Intent(activity, MapsActivity.class);
        intent.putExtra("GPS_LAT", d);
        intent.putExtra("GPS_LNG", d2);
        intent.putExtra("ID", z);
        intent.putExtra("TITULO", str);
        intent.putExtra("SALVA_LOCALIZACAO", true);
        return intent;
    }

    /**
     * A missing key, a value that is not a boolean and a null reply object all give false, since
     * the NullPointerException is caught too.
     */
    public static boolean optBooleanField(JSONObject jSONObject) {
        try {
            return jSONObject.getBoolean(ApiClient.OK_VALUE);
        } catch (Exception unused) {
            return false;
        }
    }

    /**
     * Any failure gives a new empty JSONObject, so callers can read from the result without null
     * checks.
     */
    public static JSONObject optJsonObject(JSONObject jSONObject) {
        try {
            return jSONObject.getJSONObject(ApiClient.OBJECT_KEY);
        } catch (Exception unused) {
            return new JSONObject();
        }
    }

    /**
     * Same key as optJsonObject; when it holds an object rather than an array, getJSONArray throws
     * and an empty array comes back.
     */
    public static JSONArray optJsonArray(JSONObject jSONObject) {
        try {
            return jSONObject.getJSONArray(ApiClient.OBJECT_KEY);
        } catch (Exception unused) {
            return new JSONArray();
        }
    }

    /**
     * optString already supplies the empty default for a missing key; the catch covers a null
     * reply object.
     */
    public static String optStringOrEmpty(JSONObject jSONObject) {
        try {
            return jSONObject.optString(ApiClient.MSG_KEY, "");
        } catch (Exception unused) {
            return "";
        }
    }

    public static String formatCurrentTime() {
        Calendar instance = Calendar.getInstance();
        // Calendar fields 11 and 12 are HOUR_OF_DAY and MINUTE, so this is the 24-hour time, each
        // part passed through PdfShareUtils.padWithChar with '0' and 2 before the colon joins
        // them.
        return PdfShareUtils.padWithChar('0', 2, String.valueOf(instance.get(11))) + ":" + PdfShareUtils.padWithChar('0', 2, String.valueOf(instance.get(12)));
    }

    public static void openStreetView(Activity activity, double latitude, double longitude) {
        try {
            // Locale.US keeps %f printing a dot as decimal separator; under a locale such as pt-BR
            // it would print a comma and break the coordinate pair. %f prints six decimals.
            Uri uri = Uri.parse(String.format(Locale.US, "google.streetview:cbll=%f,%f&cbp=0,bearing,0,1,0", latitude, longitude));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException unused) {
            // When no installed app handles the URI, the user gets a long toast instead of a
            // crash; the other map helpers below do the same.
            Toast.makeText(activity, R.string.google_map_nao_instalado_no_aparelho, Toast.LENGTH_LONG).show();
        }
    }

    public static void openGoogleNavigation(Activity activity, double latitude, double longitude) {
        try {
            Uri uri = Uri.parse(String.format(Locale.US, "google.navigation:q=%f,%f", latitude, longitude));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // setPackage limits the intent to the Google Maps app, so without it installed
            // startActivity throws ActivityNotFoundException instead of offering another app.
            intent.setPackage("com.google.android.apps.maps");
            activity.startActivity(intent);
        } catch (ActivityNotFoundException unused) {
            Toast.makeText(activity, R.string.google_map_nao_instalado_no_aparelho, Toast.LENGTH_LONG).show();
        }
    }

    public static void openMapAddress(Activity activity, String address, double latitude, double d2) {
        try {
            // The geo URI centres on the point at zoom 15 and labels it with the address;
            // Uri.encode escapes spaces, commas and ampersands in the address so they do not split
            // the query.
            Uri uri = Uri.parse(String.format(Locale.US, "geo:%f,%f?q=%s@%f,%f&z=15", latitude, d2, Uri.encode(address), latitude, d2));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException unused) {
            Toast.makeText(activity, R.string.google_map_nao_instalado_no_aparelho, Toast.LENGTH_LONG).show();
        }
    }

    public static void openWaze(Activity activity, double latitude, double longitude) {
        try {
            // No package is set, so any app that handles the waze scheme may open it.
            Uri uri = Uri.parse(String.format(Locale.US, "waze://?ll=%f,%f&navigate=yes", latitude, longitude));
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException unused) {
            Toast.makeText(activity, R.string.waze_nao_instalado_no_aparelho, Toast.LENGTH_LONG).show();
        }
    }

    // When there are fewer digits than weights, the weights are read shifted by one
    public static int weightedDigitSum(int[] weights, char[] digits, int digitCount) {
        // Recursion base: zero digits sum to zero, so an empty array gives 0.
        if (digitCount <= 0) {
            return 0;
        }
        int index = digitCount - 1;
        // With weights12 (13 entries) and 12 base digits, 13 > 12 so weightIndex is digitCount and
        // digits 0 to 11 pair with weights[1..12], namely 5,4,3,2,9,8,7,6,5,4,3,2; with 13 digits
        // the lengths match and pairing starts at weights[0], which is 6.
        int weightIndex = weights.length <= digits.length ? index : digitCount;
        // The recursive call adds the earlier digits first, so one call nests digitCount deep;
        // Character.getNumericValue gives 0 to 9 for decimal digits.
        return weightedDigitSum(weights, digits, index) + (Character.getNumericValue(digits[index]) * weights[weightIndex]);
    }

    /**
     * setCancelable(false) means back and outside taps do not dismiss it; only the continue button
     * runs the callback, through DialogClickListener built with 1, and cancel just closes.
     */
    public static void showConfirmDialog(Context context, String str, String str2, ValueCallback callback) {
        new AlertDialog.Builder(context).setTitle(str).setMessage(str2).setCancelable(false).setPositiveButton(R.string.continuar, new DialogClickListener(callback, 1)).setNegativeButton(android.R.string.cancel, null).show();
    }

    /**
     * Same pattern as showConfirmDialog with the fixed transmit texts and DialogClickListener
     * built with 0; the no button only dismisses.
     */
    public static void showTransmitConfirm(FragmentActivity activity, ValueCallback callback) {
        new AlertDialog.Builder(activity).setTitle(VMApp.currentApp.getString(R.string.transmitir)).setMessage(VMApp.currentApp.getString(R.string.confirma_a_transmissao)).setCancelable(false).setPositiveButton(android.R.string.yes, new DialogClickListener(callback, 0)).setNegativeButton(android.R.string.no, null).show();
    }

    /**
     * Resolves the color through the application context, so it works before any activity exists
     * but needs VMApp.currentApp.
     */
    public static int getColorCompat(int i) {
        return VMApp.currentApp.getApplicationContext().getColor(i);
    }

    /**
     * Each call builds a new DecimalFormat from the pattern but hands it the same cached
     * decimalSymbols instance as every earlier call.
     */
    public static DecimalFormat createDecimalFormat(String pattern) {
        DecimalFormat decimalFormat = new DecimalFormat(pattern);
        if (decimalSymbols == null) {
            decimalSymbols = DecimalFormatSymbols.getInstance();
            if (settings == null) {
                settings = Currency.loadCurrent();
            }
            // Only a non-empty currency code replaces the locale's currency symbol with the
            // configured one.
            if (!settings.code.equals("")) {
                decimalSymbols.setCurrencySymbol(settings.symbol);
            }
            if (decimalSymbols != null) {
                Locale defaultLocale = Locale.getDefault();
                Locale spanish = new Locale("es");
                // For Spanish in any country the separators are forced to comma decimal and dot
                // grouping, so 1234.5 with pattern #,##0.00 prints 1.234,50.
                if (defaultLocale.getLanguage().equals(spanish.getLanguage())) {
                    decimalSymbols.setDecimalSeparator(',');
                    decimalSymbols.setMonetaryDecimalSeparator(',');
                    decimalSymbols.setGroupingSeparator('.');
                }
            }
        }
        decimalFormat.setDecimalFormatSymbols(decimalSymbols);
        return decimalFormat;
    }

    /**
     * Requests a pinned launcher shortcut that relaunches the given activity's class with
     * ACTION_MAIN and the optional extras; i is the icon drawable, shortcutId the id and str the
     * label. An empty label or a null context returns without any message.
     */
    public static void addShortcut(Context context, Activity activity, int i, String shortcutId, String str, Bundle bundle) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        if (context == null) {
            return;
        }
        // Launchers that cannot pin shortcuts get a message instead of a request.
        if (!PermissionUtils.isPinShortcutSupported(context)) {
            PdfShareUtils.showMessage(activity, VMApp.currentApp.getString(R.string.nao_suportado_neste_launcher));
            return;
        }
        try {
            Intent intent = new Intent(context, activity.getClass());
            // Intent.setAction returns the same intent, so newTask and intent are one object.
            Intent newTask = intent.setAction(Intent.ACTION_MAIN);
            if (bundle != null) {
                newTask.putExtras(bundle);
            }
            // The holder carries the context, id, intent array, label and icon into
            // PermissionUtils.requestPinShortcut.
            DialogHolder h = new DialogHolder(0);
            h.dialog = context;
            h.extra = shortcutId;
            h.picker = new Intent[]{newTask};
            h.view = str;
            h.tag = IconCompat.createWithResource(context.getResources(), context.getPackageName(), i);
            // The two IllegalArgumentExceptions below are caught by the surrounding catch and end,
            // like any other failure in the request, in the generic R.string.erro message.
            if (!TextUtils.isEmpty((CharSequence) h.view)) {
                Intent[] intentArr = (Intent[]) h.picker;
                if (intentArr != null && intentArr.length != 0) {
                    PermissionUtils.requestPinShortcut(context, h);
                    return;
                }
                throw new IllegalArgumentException("Shortcut must have an intent");
            }
            throw new IllegalArgumentException("Shortcut must have a non-empty label");
        } catch (Exception unused) {
            android.support.v4.media.session.SharedHelpers.s(context, R.string.erro);
        }
    }

    /**
     * Wraps addShortcut with the accounts icon and one long extra, j under key str3, which the
     * relaunched screen can read back from its intent; str is the shortcut id and str2 the label,
     * and an empty label does nothing.
     */
    public static void addContasShortcut(Context context, Activity activity, String str, String str2, String str3, long j) {
        if (TextUtils.isEmpty(str2)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putLong(str3, j);
        addShortcut(context, activity, R.drawable.shortcut_contas, str, str2, bundle);
    }

    /**
     * Returns the default locale with country UK mapped to GB and then LG to ES; a country of
     * exactly "en" gives Locale.US, and any other locale comes back unchanged.
     */
    public static Locale getAppLocale() {
        Locale locale = Locale.getDefault();
        if (locale.getCountry().equals("UK")) {
            locale = new Locale(locale.getLanguage(), "GB");
        }
        if (locale.getCountry().equals("LG")) {
            locale = new Locale(locale.getLanguage(), "ES");
        }
        return locale.getCountry().equals("en") ? Locale.US : locale;
    }

    /**
     * Caps the search view at two thirds of the screen width minus 50 pixels, in integer
     * arithmetic: 1080 px gives 720 - 50 = 670.
     */
    public static void adjustSearchViewWidth(SearchView searchView) {
        Activity activity;
        Context context = searchView.getContext();
        // Unwraps ContextWrapper layers until an Activity appears; reaching a context that is not
        // a wrapper ends the search, and then the width is left alone.
        while (true) {
            if (!(context instanceof ContextWrapper)) {
                activity = null;
                break;
            } else if (context instanceof Activity) {
                activity = (Activity) context;
                break;
            } else {
                context = ((ContextWrapper) context).getBaseContext();
            }
        }
        if (activity == null) {
            return;
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        searchView.setMaxWidth(((displayMetrics.widthPixels * 2) / 3) - 50);
    }

    /**
     * A new SimpleDateFormat is built on each call from the R.string.dd_mm_yyyy pattern, so the
     * pattern can follow the app language.
     */
    public static String formatDate(Date date) {
        return new SimpleDateFormat(VMApp.currentApp.getString(R.string.dd_mm_yyyy), Locale.getDefault()).format(date);
    }

    /**
     * Builds a label of up to three parts: a relative-day tag for end, start's day and month when
     * they differ from end's, and end's day and month. The tag gets a colored background and the
     * start part a strikethrough, so a moved date shows the old one crossed out before the new
     * one.
     */
    public static SpannableString formatDateRange(DateValue start, DateValue end) {
        ArrayList<String> strings = new ArrayList<>();
        Calendar calendar = end.toCalendar();
        // Going by the branches below, daysFromToday is negative for future days: -1 takes
        // R.string.amanha, 0 R.string.hoje and 1 R.string.ontem.
        long daysFromToday = DateValue.daysFromToday(calendar);

        String str = "";
        // Further ahead, the tag is the capitalised short weekday (EEE) only when isWithinNextWeek
        // holds; otherwise, and for any day more than one back, it stays empty.
        if (daysFromToday < -1) {
            str = (DateValue.isWithinNextWeek(calendar)) ? PdfShareUtils.capitalize(DateFormat.format("EEE", (Date) end.value).toString()) : str;
        } else if (daysFromToday == -1) {
            str = VMApp.currentApp.getString(R.string.amanha);
        } else if (daysFromToday == 0) {
            str = VMApp.currentApp.getString(R.string.hoje);
        } else if (daysFromToday == 1) {
            str = VMApp.currentApp.getString(R.string.ontem);
        }

        // Non-empty parts carry their own spaces so the pieces stay apart when joined; the span
        // offsets below depend on these lengths.
        strings.add((str.length() == 0) ? "" : SqlBuilder.concat(" ", str, " "));
        strings.add(start.formatDayMonth().equals(end.formatDayMonth()) ? "" : (" " + start.formatDayMonth() + " "));
        strings.add(" " + end.formatDayMonth());

        SpannableString spannableString = new SpannableString(strings.get(0) + strings.get(1) + strings.get(2));
        // The tag color follows start, not end: a start of today gives white on #4D8AC9, any other
        // start black on #FFC77A.
        if (strings.get(0).length() > 0) {
            String string = strings.get(0);
            long daysFromToday2 = DateValue.daysFromToday(start.toCalendar());

            if (daysFromToday2 == 0) {
                spannableString.setSpan(new BackgroundColorSpan(Color.parseColor("#4D8AC9")), 0, string.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, string.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                spannableString.setSpan(new BackgroundColorSpan(Color.parseColor("#FFC77A")), 0, string.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, string.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }

        if (strings.get(1).length() > 0) {
            // The strike runs from the end of the tag to one character before the end of the start
            // part, leaving its trailing space unstruck: a 6-character tag followed by a
            // 7-character start part strikes offsets 6 up to 11.
            spannableString.setSpan(new StrikethroughSpan(), strings.get(0).length(), strings.get(0).length() + strings.get(1).length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    /**
     * A past day returns just its day and month. Today or later returns formatDateRange from the
     * date to nextBusinessDay of that date, so a weekday shows alone and a weekend day shows
     * crossed out before the following Monday.
     */
    public static SpannableString formatDateLabel(DateValue date) {
        Calendar calendar = Calendar.getInstance();
        SqlBuilder.setTimeAndField((Date) date.value, calendar, 11, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        // calendar2 is today at 00:00:00.000; a date whose day start lies before it is in the
        // past.
        Calendar calendar2 = Calendar.getInstance();
        calendar2.set(Calendar.HOUR_OF_DAY, 0);
        calendar2.set(Calendar.MINUTE, 0);
        calendar2.set(Calendar.SECOND, 0);
        calendar2.set(Calendar.MILLISECOND, 0);

        if (calendar2.after(calendar)) {
            return new SpannableString(date.formatDayMonth());
        }
        Calendar calendar3 = Calendar.getInstance();
        SqlBuilder.setTimeAndField((Date) date.value, calendar3, 11, 0);
        calendar3.set(Calendar.MINUTE, 0);
        calendar3.set(Calendar.SECOND, 0);
        return formatDateRange(date, nextBusinessDay(calendar3));
    }

    /**
     * Copies the time to midnight, milliseconds kept, and moves a weekend forward:
     * Calendar.SATURDAY is 7 and gains two days, Calendar.SUNDAY is 1 and gains one, both landing
     * on Monday. Monday to Friday come back unchanged.
     */
    public static DateValue nextBusinessDay(Calendar calendar) {
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(calendar.getTimeInMillis());
        calendar2.set(Calendar.HOUR_OF_DAY, 0);
        calendar2.set(Calendar.MINUTE, 0);
        calendar2.set(Calendar.SECOND, 0);
        if (calendar2.get(Calendar.DAY_OF_WEEK) == 7) {
            calendar2.add(Calendar.DAY_OF_MONTH, 2);
        }
        // Runs after the Saturday shift, which lands on Monday, so at most one of the two shifts
        // applies.
        if (calendar2.get(Calendar.DAY_OF_WEEK) == 1) {
            calendar2.add(Calendar.DAY_OF_MONTH, 1);
        }
        DateValue dateValue = new DateValue(2);
        dateValue.setMillis(calendar2.getTimeInMillis());
        return dateValue;
    }

    /**
     * Shifts a new DateValue(2) by i days; a negative i moves back.
     */
    public static DateValue dateAddDays(int i) {
        DateValue dateValue = new DateValue(2);
        dateValue.addDays(i);
        return dateValue;
    }

    /**
     * Last day of the current month at the current time of day; Calendar field 5 is DAY_OF_MONTH.
     */
    public static DateValue endOfMonth() {
        Calendar instance = Calendar.getInstance();
        instance.set(5, Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH));
        DateValue dateValue = new DateValue(2);
        dateValue.setMillis(instance.getTimeInMillis());
        return dateValue;
    }

    /**
     * Field 2 is MONTH, where 11 means December, so the result is the 31st of December of this
     * year at the current time.
     */
    public static DateValue endOfYear() {
        Calendar instance = Calendar.getInstance();
        instance.set(2, 11);
        instance.set(5, instance.getActualMaximum(5));
        DateValue dateValue = new DateValue(2);
        dateValue.setMillis(instance.getTimeInMillis());
        return dateValue;
    }

    /**
     * Day 1 of the current month with the time of day unchanged.
     */
    public static DateValue startOfMonth() {
        Calendar instance = Calendar.getInstance();
        instance.set(5, Calendar.getInstance().getActualMinimum(Calendar.DAY_OF_MONTH));
        DateValue dateValue = new DateValue(2);
        dateValue.setMillis(instance.getTimeInMillis());
        return dateValue;
    }

    /**
     * Unlike startOfMonth, clears fields 11 to 14 (hour, minute, second, millisecond), so the
     * result is exactly midnight on day 1 of the given calendar's month.
     */
    public static DateValue startOfMonthOf(Calendar calendar) {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(calendar.getTimeInMillis());
        instance.set(11, 0);
        instance.set(12, 0);
        instance.set(13, 0);
        instance.set(14, 0);
        instance.set(5, instance.getActualMinimum(5));
        DateValue dateValue = new DateValue(2);
        dateValue.setMillis(instance.getTimeInMillis());
        return dateValue;
    }

    /**
     * Midnight at the start of the last day of the given month, so times later that same day
     * compare as after it.
     */
    public static DateValue endOfMonthOf(Calendar calendar) {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(calendar.getTimeInMillis());
        instance.set(11, 0);
        instance.set(12, 0);
        instance.set(13, 0);
        instance.set(14, 0);
        instance.set(5, instance.getActualMaximum(5));
        DateValue dateValue = new DateValue(2);
        dateValue.setMillis(instance.getTimeInMillis());
        return dateValue;
    }

    /**
     * Day 1 of the previous month at the current time; in January Calendar.add rolls back to
     * December of the year before.
     */
    public static DateValue startOfPreviousMonth() {
        Calendar instance = Calendar.getInstance();
        instance.set(5, instance.getActualMinimum(5));
        instance.add(2, -1);
        DateValue dateValue = new DateValue(2);
        dateValue.setMillis(instance.getTimeInMillis());
        return dateValue;
    }

    /**
     * Day 1 of this month minus one day, so the first of a month becomes the last day of the month
     * before, 28, 29, 30 or 31 as the calendar has it; time of day unchanged.
     */
    public static DateValue lastDayOfPreviousMonth() {
        Calendar instance = Calendar.getInstance();
        instance.set(5, instance.getActualMinimum(5));
        instance.add(5, -1);
        DateValue dateValue = new DateValue(2);
        dateValue.setMillis(instance.getTimeInMillis());
        return dateValue;
    }

    /**
     * i months back from day 1 of this month: 0 gives this month, 12 the same month a year
     * earlier, and a negative i moves forward.
     */
    public static DateValue startOfMonthsAgo(int i) {
        Calendar instance = Calendar.getInstance();
        instance.set(5, instance.getActualMinimum(5));
        instance.add(2, i * -1);
        DateValue dateValue = new DateValue(2);
        dateValue.setMillis(instance.getTimeInMillis());
        return dateValue;
    }

    /**
     * getActualMinimum(DAY_OF_WEEK) is 1, Calendar.SUNDAY, so this picks the Sunday of the current
     * week; which Sunday that is depends on the first day of the week in the default locale's
     * calendar.
     */
    public static DateValue startOfWeek() {
        Calendar p = SqlBuilder.calendarWith(11, 0, 12, 0);
        p.set(Calendar.SECOND, 0);
        p.set(Calendar.MILLISECOND, 0);
        p.set(Calendar.DAY_OF_WEEK, p.getActualMinimum(Calendar.DAY_OF_WEEK));
        DateValue dateValue = new DateValue(2);
        dateValue.setMillis(p.getTimeInMillis());
        return dateValue;
    }

    /**
     * The Sunday found as in startOfWeek, moved back one day to the Saturday just before it.
     */
    public static DateValue previousWeekStart() {
        Calendar p = SqlBuilder.calendarWith(11, 0, 12, 0);
        p.set(Calendar.SECOND, 0);
        p.set(Calendar.MILLISECOND, 0);
        p.set(Calendar.DAY_OF_WEEK, p.getActualMinimum(Calendar.DAY_OF_WEEK));
        DateValue dateValue = new DateValue(2);
        dateValue.setMillis(p.getTimeInMillis());
        dateValue.addDays(-1);
        return dateValue;
    }

    /**
     * getActualMaximum(DAY_OF_WEEK) is 7, Calendar.SATURDAY, so this is the Saturday of the
     * current week, placed by the locale's week start as well.
     */
    public static DateValue endOfWeek() {
        Calendar p = SqlBuilder.calendarWith(11, 0, 12, 0);
        p.set(Calendar.SECOND, 0);
        p.set(Calendar.MILLISECOND, 0);
        p.set(Calendar.DAY_OF_WEEK, p.getActualMaximum(Calendar.DAY_OF_WEEK));
        DateValue dateValue = new DateValue(2);
        dateValue.setMillis(p.getTimeInMillis());
        return dateValue;
    }

    /**
     * Six days before endOfWeek; with weeks that start on Sunday this is the same day as
     * startOfWeek.
     */
    public static DateValue lastWeekRangeStart() {
        Calendar calendar = endOfWeek().toCalendar();
        DateValue dateValue = new DateValue(2);
        dateValue.setMillis(calendar.getTimeInMillis());
        dateValue.addDays(-6);
        return dateValue;
    }

    /**
     * Six days before previousWeekStart's Saturday, which with Sunday weeks is the Sunday of the
     * previous week.
     */
    public static DateValue lastSevenDaysStart() {
        Calendar calendar = previousWeekStart().toCalendar();
        DateValue dateValue = new DateValue(2);
        dateValue.setMillis(calendar.getTimeInMillis());
        dateValue.addDays(-6);
        return dateValue;
    }

    public static DateValue defaultStartDate() {
        Calendar p = SqlBuilder.calendarWith(6, 1, 2, 1);
        DateValue dateValue = new DateValue(2);
        dateValue.setMillis(p.getTimeInMillis());
        return dateValue;
    }

    /**
     * Picks black or white text for a background: (0.299 R + 0.587 G + 0.114 B) / 255 is its
     * brightness, and 1 minus that below 0.5 means light. Yellow (255,255,0) has brightness 0.886
     * and gets black, -16777216 or 0xFF000000; navy (0,0,128) has 0.057 and gets white, -1.
     */
    public static int contrastColor(int color) {
        return 1.0d - ((((double) Color.blue(color)) * 0.114d) + ((((double) Color.green(color)) * 0.587d) + (((double) Color.red(color)) * 0.299d)))/255.0 < 0.5 ? -16777216 : -1;
    }

    /**
     * Copies a content or file URI into PdfShareUtils.getSharedDir() under the source's display
     * name and returns that file; a null URI or another scheme gives null, and so does any failure
     * while opening or copying.
     */
    public static File copyUriToCache(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        File file = null;
        try {
            if ("content".equals(scheme) || "file".equals(scheme)) {
                InputStream inputStream = context.getContentResolver().openInputStream(uri);
                file = new File(PdfShareUtils.getSharedDir(), localFileName(getFileName(context, uri)));
                // An earlier file of the same name is removed first; a failed delete is only
                // logged and the write is still tried.
                if (file.exists() && !file.delete()) {
                    Log.v("", "");
                }
                PdfShareUtils.writeStream(inputStream, file);
            }
            return file;
        } catch (Exception e) {
            e.getMessage();
            int i = PdfShareUtils.blueColor;
            return null;
        }
    }

    /**
     * Keeps only the last path component of a display name, so a/b/report.pdf becomes report.pdf
     * and the copy lands directly in the shared directory; empty, . and .. become unknown.
     */
    private static String localFileName(String name) {
        String baseName = new File(name).getName();
        if (baseName.isEmpty() || ".".equals(baseName) || "..".equals(baseName)) {
            return "unknown";
        }
        return baseName;
    }

    /**
     * For content URIs, the _display_name column of the provider's first row, falling back to the
     * URI's last path segment when the query gives nothing or is refused; for file URIs, the name
     * part of the path. Any other case yields unknown, so the result is never null.
     */
    public static String getFileName(Context context, Uri uri) {
        String result = null;
        if ("content".equals(uri.getScheme())) {
            try {
                Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            int columnIndex = cursor.getColumnIndex("_display_name");
                            if (columnIndex != -1) {
                                result = cursor.getString(columnIndex);
                            }
                        }
                    } catch (Throwable th) {
                        // The cursor is closed before the error is rethrown; errors other than
                        // SecurityException reach the caller.
                        try {
                            cursor.close();
                        } catch (Throwable th2) {
                            th.addSuppressed(th2);
                        }
                        throw th;
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            if (result == null) {
                result = uri.getLastPathSegment();
            }
        } else if ("file".equals(uri.getScheme())) {
            String path = uri.getPath();
            if (path != null) {
                result = new File(path).getName();
            }
        }
        return result == null ? "unknown" : result;
    }

    /**
     * Counts calendar days from date to date2, both included, skipping those whose DAY_OF_WEEK (1
     * Sunday to 7 Saturday) is in excludedWeekdays: a Monday to the following Sunday with [1, 7]
     * gives 5.
     */
    public static long countDaysExcludingWeekdays(Date date, Date date2, List<Integer> excludedWeekdays) {
        Calendar startDate = Calendar.getInstance();
        SqlBuilder.setTimeAndField(date, startDate, 11, 0);
        startDate.set(Calendar.MINUTE, 0);
        startDate.set(Calendar.SECOND, 0);
        startDate.set(Calendar.MILLISECOND, 0);

        Calendar endDate = Calendar.getInstance();
        SqlBuilder.setTimeAndField(date2, endDate, 11, 0);
        endDate.set(Calendar.MINUTE, 0);
        endDate.set(Calendar.SECOND, 0);
        endDate.set(Calendar.MILLISECOND, 0);

        int dayCount = 0;
        // A do-while, so the start day is always tested: with date2 before date the result is 1,
        // or 0 when that day is excluded.
        do {
            if (excludedWeekdays.indexOf(startDate.get(Calendar.DAY_OF_WEEK)) == -1) {
                dayCount++;
            }
            startDate.add(Calendar.DAY_OF_MONTH, 1);
        } while (startDate.getTimeInMillis() <= endDate.getTimeInMillis());

        return dayCount;
    }

    /**
     * Whole days from date to date2, stepping one calendar day at a time so daylight-saving
     * changes do not shift the count: Monday to Wednesday gives 2, and a date2 on or before date
     * gives 0. The loop runs once per day of distance.
     */
    public static long countDaysBetween(Date date, Date date2) {
        Calendar startDate = Calendar.getInstance();
        startDate.setTime(date);
        startDate.set(Calendar.HOUR_OF_DAY, 0);
        startDate.set(Calendar.MINUTE, 0);
        startDate.set(Calendar.SECOND, 0);
        startDate.set(Calendar.MILLISECOND, 0);

        Calendar endDate = Calendar.getInstance();
        endDate.setTime(date2);
        endDate.set(Calendar.HOUR_OF_DAY, 0);
        endDate.set(Calendar.MINUTE, 0);
        endDate.set(Calendar.SECOND, 0);
        endDate.set(Calendar.MILLISECOND, 0);

        long daysBetween;
        daysBetween = 0;

        while (startDate.before(endDate)) {
            startDate.add(Calendar.DAY_OF_MONTH, 1);
            daysBetween++;
        }

        return daysBetween;
    }

    /**
     * True when at least one given position is on in the order report; no positions gives false.
     */
    public static boolean anyFieldEnabled(int... positions) {
        boolean anyEnabled = false;
        for (int position : positions) {
            // Once a field is found on, !anyEnabled is false and && skips the isPedidoFieldEnabled
            // call, so the remaining positions are not read.
            if (!anyEnabled && !isPedidoFieldEnabled(position)) {
                anyEnabled = false;
            } else {
                anyEnabled = true;
            }
        }
        return anyEnabled;
    }

    /**
     * A key missing from reportFields reads as false through optBoolean, though loadReportFields
     * fills in every key it knows.
     */
    public static boolean isPedidoFieldEnabled(int position) {
        // reportFields is shared with isBluetoothFieldEnabled. It is reloaded whenever the other
        // setting was the last one loaded.
        if (reportFields == null || !"campos_relatorio_pedidos".equals(reportFieldsSetting)) {
            loadReportFields("campos_relatorio_pedidos");
        }
        return reportFields.optBoolean(ConditionList.keyOf(position));
    }

    /**
     * Alternating calls between this and isPedidoFieldEnabled parse the stored setting again on
     * every switch.
     */
    public static boolean isBluetoothFieldEnabled(int position) {
        if (reportFields == null || !"campos_relatorio_bluetooth_2".equals(reportFieldsSetting)) {
            loadReportFields("campos_relatorio_bluetooth_2");
        }
        return reportFields.optBoolean(ConditionList.keyOf(position));
    }

    /**
     * Returns the field's text, or empty when the node or field is missing or the field is JSON
     * null, whose asText is the word null; a real string "null" also becomes empty.
     */
    public static String getTextField(String str, JsonNode jsonNode) {
        if (jsonNode == null) {
            return "";
        }
        return jsonNode.get(str) == null ? "" : jsonNode.get(str).asText().equals("null") ? "" : jsonNode.get(str).asText();
    }

    /**
     * Compares the first four bytes with the ZIP local file header signature 50 4B 03 04; a file
     * shorter than four bytes leaves zeros in the buffer and gives false, and a missing file
     * throws.
     */
    public static boolean isZipFile(File file) throws IOException {
        byte[] buffer = new byte[4];
        try (FileInputStream fis = new FileInputStream(file)) {
            fis.read(buffer, 0, 4);
        }
        return buffer[0] == 0x50 && buffer[1] == 0x4B && buffer[2] == 0x03 && buffer[3] == 0x04;
    }

    /**
     * A missing node or field gives 0, and Jackson's asDouble also gives 0 for text it cannot
     * parse.
     */
    public static double getDoubleField(String str, JsonNode jsonNode) {
        return jsonNode == null ? 0.0d : jsonNode.get(str) == null ? 0.0d : jsonNode.get(str).asDouble();
    }

    /**
     * org.json getDouble also accepts numeric strings such as "12.5"; a missing key, a null value
     * or other text throws and gives 0.
     */
    public static double getDoubleOrZero(JSONObject jSONObject, String str) {
        if (jSONObject == null) {
            return 0.0d;
        }
        try {
            return jSONObject.getDouble(str);
        } catch (Exception unused) {
            return 0.0d;
        }
    }

    /**
     * Same defaults as getDoubleField, read as an int.
     */
    public static int getIntField(String str, JsonNode jsonNode) {
        return jsonNode == null ? 0 : jsonNode.get(str) == null ? 0 : jsonNode.get(str).asInt();
    }

    public static int getIntOrZero(JSONObject jSONObject, String str) {
        if (jSONObject == null) {
            return 0;
        }
        try {
            return jSONObject.getInt(str);
        } catch (Exception unused) {
            return 0;
        }
    }

    /**
     * getString turns other values into text, so 5 gives "5", and JSON null arrives as the word
     * null, mapped here to empty. Only JSONException is caught, which a missing key raises.
     */
    public static String getStringOrEmpty(JSONObject jSONObject, String str) {
        if (jSONObject == null) {
            return "";
        }
        try {
            String string = jSONObject.getString(str);
            return string.equals("null") ? "" : string;
        } catch (JSONException unused) {
            return "";
        }
    }

    /**
     * Null or empty text is returned as it is. sqlEscapeString doubles inner single quotes and
     * wraps the text in quotes, so O'Neil becomes 'O''Neil'; OrderUtils.substringTrimmed is then
     * applied with 1 and 1.
     */
    public static String escapeSqlString(String str) {
        return TextUtils.isEmpty(str) ? str : OrderUtils.substringTrimmed(DatabaseUtils.sqlEscapeString(str), 1, 1);
    }

    /**
     * Days from today to the licence end: the current salesperson's purchaseHistory date when the
     * licence is extended, otherwise the licence's quotaTwo date. Negative once that date has
     * passed.
     */
    public static long daysUntilLicenseExpiry() {
        if (License.isExtended()) {
            return daysBetween(DateValue.todayDate(), (Date) Salesperson.getCurrentOrDefault().purchaseHistory.value);
        }
        return daysBetween(DateValue.todayDate(), (Date) License.getInstance().quotaTwo.value);
    }

    /**
     * Both dates are cut to local midnight first, so only the calendar day counts: 23:00 on one
     * day to 01:00 the next gives 1.
     */
    public static long daysBetween(Date firstDate, Date secondDate) {
        Calendar firstCalendar = Calendar.getInstance();
        firstCalendar.setTime(firstDate);
        firstCalendar.set(Calendar.HOUR_OF_DAY, 0);
        firstCalendar.set(Calendar.MINUTE, 0);
        firstCalendar.set(Calendar.SECOND, 0);
        firstCalendar.set(Calendar.MILLISECOND, 0);

        Calendar secondCalendar = Calendar.getInstance();
        secondCalendar.setTime(secondDate);
        secondCalendar.set(Calendar.HOUR_OF_DAY, 0);
        secondCalendar.set(Calendar.MINUTE, 0);
        secondCalendar.set(Calendar.SECOND, 0);
        secondCalendar.set(Calendar.MILLISECOND, 0);

        // The quotient is rounded to the nearest whole day, so a 23- or 25-hour day still counts
        // as one. The result is negative when secondDate is earlier.
        return Math.round((secondCalendar.getTimeInMillis() - firstCalendar.getTimeInMillis()) / 86400000.0d);
    }

    /**
     * Parses the stored JSON of setting str, an empty object when unset, into reportFields and
     * adds a default for each key it lacks; stored keys keep their values. The defaults stay in
     * memory only, as nothing here writes them back.
     */
    public static void loadReportFields(String str) {
        try {
            // Text that is not valid JSON throws here, before either field changes, so whatever
            // setting was loaded before stays loaded.
            reportFields = new JSONObject(SettingsCache.getSetting(str, "{}"));
            reportFieldsSetting = str;
            int[] position_array_relatorio_pedidos_values = SqlUtils.values(61);
            for (int v : position_array_relatorio_pedidos_values) {
                if (!reportFields.has(ConditionList.keyOf(v))) {
                    // For the Bluetooth receipt, positions whose SqlUtils.ordinal is listed below
                    // default to off and all others to on; for any other setting every missing
                    // field defaults to on.
                    if ("campos_relatorio_bluetooth_2".equals(str)) {
                        switch (SqlUtils.ordinal(v)) {
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                            case 10:
                            case 11:
                            case 12:
                            case 16:
                            case 31:
                            case 32:
                            case 33:
                            case 38:
                            case 39:
                            case 41:
                            case 50:
                                reportFields.put(ConditionList.keyOf(v), false);
                                break;
                            default:
                                reportFields.put(ConditionList.keyOf(v), true);
                                break;
                        }
                    } else {
                        reportFields.put(ConditionList.keyOf(v), true);
                    }
                    // OBS_INTERNA_ITEM defaults to off in every setting, overriding the choice
                    // above.
                    if (ConditionList.keyOf(v).equals("OBS_INTERNA_ITEM")) {
                        reportFields.put(ConditionList.keyOf(v), false);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Recomputes two mod-11 check digits over the first range characters and compares the whole
     * string; str needs at least range characters or substring throws. For 11222333000181 with
     * weights12 and 12 the base sum is 102, 102 % 11 = 3 and d1 = 8; with 8 appended the sum is
     * 120, 120 % 11 = 10 and d2 = 1, matching the final 81.
     */
    public static boolean validateCheckDigits(String str, int[] weights, int range) {
        String textToValidate = str.substring(0, range);
        char[] textDigits = textToValidate.toCharArray();
        int d1 = 11 - (weightedDigitSum(weights, textDigits, textDigits.length) % 11);
        // Remainders 0 and 1 give 11 and 10, which are not single digits, so both map to 0.
        if (d1 > 9) {
            d1 = 0;
        }
        // The second digit covers the base plus the first check digit, so the weights line up one
        // place further, as weightedDigitSum shows.
        char[] withFirstDigit = (textToValidate + d1).toCharArray();
        int d2 = 11 - (weightedDigitSum(weights, withFirstDigit, withFirstDigit.length) % 11);
        if (d2 > 9) {
            d2 = 0;
        }
        // Equality also fails when str is longer than range plus two characters.
        return str.equals(textToValidate + d1 + d2);
    }

    /**
     * Replaces everything from the last dot with str2, or appends str2 when there is no dot:
     * report.pdf with .zip gives report.zip, and a.b.c gives a.b followed by str2. 46 is the char
     * code of '.'.
     */
    public static String resolveResourceName(String str, String str2) {
        int lastIndexOf = str.lastIndexOf(46);
        if (lastIndexOf == -1) {
            return str.concat(str2);
        }
        return str.substring(0, lastIndexOf).concat(str2);
    }

    /**
     * Raw list of the brands' ids as Long, in list order, duplicates kept.
     */
    public static ArrayList toLongList(List<Brand> brandList) {
        ArrayList longList = new ArrayList();
        for (Brand item : brandList) {
            longList.add(Long.valueOf(item.idBrand));
        }
        return longList;
    }

    /**
     * Brand ids joined by commas with no spaces, such as 3,7,12; null gives an empty string.
     */
    public static String joinNumericIds(Collection<Brand> brandCollection) {
        if (brandCollection == null) {
            return "";
        }
        ArrayList numericIds = new ArrayList();
        for (Brand item : brandCollection) {
            numericIds.add(String.valueOf(item.idBrand));
        }
        return TextUtils.join(",", numericIds);
    }

    /**
     * Brand names joined by commas; a comma inside a name is not escaped, so the result cannot be
     * split back reliably.
     */
    public static String joinDescriptions(Collection<Brand> brandCollection) {
        if (brandCollection == null) {
            return "";
        }
        ArrayList descriptions = new ArrayList();
        for (Brand item : brandCollection) {
            descriptions.add(item.brandName);
        }
        return TextUtils.join(",", descriptions);
    }

    /**
     * Names from getNameOrDefault joined by commas; null gives an empty string.
     */
    public static String joinSellerNames(List<Salesperson> sellerList) {
        if (sellerList == null) {
            return "";
        }
        ArrayList sellerNames = new ArrayList();
        for (Salesperson seller : sellerList) {
            sellerNames.add(seller.getNameOrDefault());
        }
        return TextUtils.join(",", sellerNames);
    }

    /**
     * Chooses the product code text for priceType: empty type gives supplier reference or
     * reference, C reference, RF supplier reference, CF the note of the product-supplier record
     * for entityId, and CFRFCP that note, then supplier reference, then reference. Any other type
     * gives R.string.nao_definida.
     */
    public static String getPriceDescription(String priceType, long productId, long entityId) {
        String resultText;
        Product product = Product.findById(productId);
        if ("".equals(priceType)) {
            // Here a supplier reference of only spaces counts as empty because of trim, while the
            // CFRFCP branch tests with TextUtils.isEmpty and would return it.
            resultText = product.supplierReference.trim().length() > 0 ? product.supplierReference : product.reference;
            int i = PdfShareUtils.blueColor;
        } else if ("C".equals(priceType)) {
            resultText = product.reference;
            int i2 = PdfShareUtils.blueColor;
        } else if ("RF".equals(priceType)) {
            resultText = product.supplierReference;
            int i3 = PdfShareUtils.blueColor;
        } else if ("CF".equals(priceType)) {
            // In CF an empty note yields the generic error text rather than a fallback code.
            Adjustment adjust = DatabaseHelper.getDefaultInstance().loadProductSupplier(entityId, product.productId);
            if (!TextUtils.isEmpty(adjust.note)) {
                resultText = adjust.note;
                int i4 = PdfShareUtils.blueColor;
            } else {
                resultText = VMApp.currentApp.getString(R.string.erro);
                int i5 = PdfShareUtils.blueColor;
            }
        } else if ("CFRFCP".equals(priceType)) {
            Adjustment adjust = DatabaseHelper.getDefaultInstance().loadProductSupplier(entityId, product.productId);
            if (!TextUtils.isEmpty(adjust.note)) {
                resultText = adjust.note;
                int i6 = PdfShareUtils.blueColor;
            } else if (!TextUtils.isEmpty(product.supplierReference)) {
                resultText = product.supplierReference;
                int i7 = PdfShareUtils.blueColor;
            } else {
                resultText = product.reference;
                int i8 = PdfShareUtils.blueColor;
            }
        } else {
            resultText = VMApp.currentApp.getString(R.string.nao_definida);
            int i9 = PdfShareUtils.blueColor;
        }
        return resultText;
    }

    /**
     * Category references through String.valueOf, joined by commas; null gives an empty string.
     */
    public static String joinCodes(Collection<Category2> category2Collection) {
        if (category2Collection == null) {
            return "";
        }
        ArrayList codes = new ArrayList();
        for (Category2 item : category2Collection) {
            codes.add(String.valueOf(item.reference));
        }
        return TextUtils.join(",", codes);
    }

    public static String joinNames(Collection<Category2> category2Collection) {
        if (category2Collection == null) {
            return "";
        }
        ArrayList names = new ArrayList();
        for (Category2 item : category2Collection) {
            names.add(item.description);
        }
        return TextUtils.join(",", names);
    }

    /**
     * Conta ids joined by commas; the list must not be null.
     */
    public static String joinContaIds(ArrayList<Conta> contaList) {
        ArrayList ids = new ArrayList();
        for (Conta conta : contaList) {
            ids.add(String.valueOf(conta.id));
        }
        return TextUtils.join(",", ids);
    }

    /**
     * Strips everything but digits, comma, dot and minus, so R$ 1.234,56 becomes 1.234,56, which a
     * pt-BR locale parses as 1234.56. Blank or missing text gives 0.
     */
    public static double getLocalizedDouble(JSONObject jSONObject, String str, Locale locale) {
        String stringOrEmpty = getStringOrEmpty(jSONObject, str);
        if (stringOrEmpty.trim().equals("")) {
            return 0.0d;
        }
        try {
            NumberFormat instance = NumberFormat.getInstance(locale);
            int i = PdfShareUtils.blueColor;
            // NumberFormat.parse reads the longest number at the start and ignores the rest; it
            // throws only when nothing can be read, and only then is Locale.US tried, with 0 when
            // that fails as well.
            return instance.parse(stringOrEmpty.replaceAll("[^0-9,.-]", "")).doubleValue();
        } catch (Exception unused) {
            try {
                NumberFormat instance2 = NumberFormat.getInstance(Locale.US);
                int i2 = PdfShareUtils.blueColor;
                return instance2.parse(stringOrEmpty.replaceAll("[^0-9,.-]", "")).doubleValue();
            } catch (Exception unused2) {
                return 0.0d;
            }
        }
    }

    /**
     * Maps option from values1 to the entry at the same index in values2, so B in [A, B] with [x,
     * y] gives y. Not found, indexOf gives -1 and get throws, so values2[0] comes back, as it does
     * for an index past the end of values2; an empty values2 throws from the catch.
     */
    public static String translateOption(String option, String[] values1, String[] values2) {
        try {
            return (String) new ArrayList(Arrays.asList(values2)).get(new ArrayList(Arrays.asList(values1)).indexOf(option));
        } catch (Exception unused) {
            return values2[0];
        }
    }

    /**
     * Builds diagnostic text from the permission title (N/D when SiteAccess has no entry for str),
     * the current seller, its access record and the company ids, and logs it in every case. When
     * SiteAccess.checkPermission(str) fails, the text goes into the blocked-access alert; returns
     * true when blocked.
     */
    public static boolean checkAccessBlocked(Activity activity, String str) {
        String separator = Constants.separator;
        String header = "".concat(separator).concat(separator)
                .concat(new StringBuilder().append(activity.getString(R.string.permissao))
                        .append(SiteAccess.formatStrikethrough().permissions.containsKey(str) ? ((PendingRecord) SiteAccess.formatStrikethrough().permissions.get(str)).title : "N/D").toString())
                .concat(separator)
                .concat(activity.getString(R.string.vendedor1));
        Locale locale = Locale.US;
        String withSeller = header.concat(Salesperson.getCurrentOrDefault().reference + " " + Salesperson.getCurrentOrDefault().getNameOrDefault() + " (" + Salesperson.getCurrentOrDefault().teamId + ")")
                .concat(separator)
                .concat(activity.getString(R.string.acesso));
        Salesperson seller = Salesperson.getCurrentOrDefault();
        SiteAccess.formatStrikethrough();
        // A missing access record is replaced by a new SiteAccess, so its default id, web id and
        // description appear in the text instead of a null error.
        SiteAccess access = DatabaseHelper.getDefaultInstance().loadAcesso(seller.accessId);
        long idAccess = (access == null ? new SiteAccess() : access).idAccess;
        Salesperson seller2 = Salesperson.getCurrentOrDefault();
        SiteAccess.formatStrikethrough();
        SiteAccess access2 = DatabaseHelper.getDefaultInstance().loadAcesso(seller2.accessId);
        int webId = (access2 == null ? new SiteAccess() : access2).webId;
        Salesperson seller3 = Salesperson.getCurrentOrDefault();
        SiteAccess.formatStrikethrough();
        SiteAccess access3 = DatabaseHelper.getDefaultInstance().loadAcesso(seller3.accessId);
        String details = withSeller.concat(idAccess + " (" + webId + ") " + (access3 == null ? new SiteAccess() : access3).description)
                .concat(separator)
                .concat(activity.getString(R.string.representada) + separator)
                .concat(CompanyProfile.current().userId + " (idag:" + CompanyProfile.current().agentId + " ,idat:" + CompanyProfile.current().attachmentCount + ")");
        Log.i("negadoIfGerente", details);
        boolean blocked = !SiteAccess.checkPermission(str);
        if (blocked) {
            PdfShareUtils.showAlert(activity, activity.getString(R.string.acesso_bloqueado_titulo), activity.getString(R.string.acesso_bloqueado_site) + details);
        }
        return blocked;
    }

    /**
     * Posts androidx.fragment.app.FragmentTasks with the context, field and flag after 500 ms; new
     * Handler() binds to the calling thread's Looper, so this must run on a thread that has one,
     * normally the main thread.
     */
    public static void showKeyboardDelayed(Context context, EditText editText, boolean z) {
        new Handler().postDelayed(new androidx.fragment.app.FragmentTasks(context, editText, z), 500L);
    }

    public static long getLongOrZero(JSONObject jSONObject, String str) {
        if (jSONObject == null) {
            return 0L;
        }
        try {
            return jSONObject.getLong(str);
        } catch (Exception unused) {
            return 0L;
        }
    }

    /**
     * Copies the server's licence reply into the License singleton, saves it and posts
     * BackgroundTask(9); returns email, licence type and end date joined with no separator.
     */
    public static String updateLicense(JSONObject jSONObject) {
        License license = License.getInstance();
        DateValue validUntil = new DateValue(getStringOrEmpty(jSONObject, "dt_valido_ate"));
        license.createdAt = jSONObject.optLong("id", 0L);
        license.extraTwo = getStringOrEmpty(jSONObject, "nome");
        license.extra = getStringOrEmpty(jSONObject, "email");
        license.lockState = getStringOrEmpty(jSONObject, "nro_licenca");
        license.lockLabel = getStringOrEmpty(jSONObject, "uid");
        license.ownerLabel = getStringOrEmpty(jSONObject, "token");
        long time = ((Date) validUntil.value).getTime();
        // quota is the licence's own quotaTwo object, so setMillis changes the licence itself
        // before it is saved.
        DateValue quota = license.quotaTwo;
        quota.setMillis(time);
        license.licenseType = jSONObject.optString("tipo_lic", "F");
        license.phone = getStringOrEmpty(jSONObject, "bloqueio");
        license.extended = jSONObject.optString("versao_online", "N");
        // A reply without vencido counts as expired because the default is S, and that forces type
        // F.
        if (jSONObject.optString("vencido", "S").equals("S")) {
            license.licenseType = "F";
        }
        DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext()).saveLicense(license);
        PdfShareUtils.postRunnable(new BackgroundTask(9));
        return license.extra + license.licenseType + quota.toDisplayString();
    }

    /**
     * Applies the site's licence and seller reply: stores the licence type and end date, then
     * saves the seller parsed from the same JSON after mapping its server ids to local records,
     * and finally starts a billing resync for a store purchase.
     */
    public static void applySiteLicense(JSONObject jSONObject) {
        DateValue validUntil = new DateValue(getStringOrEmpty(jSONObject, "dt_valido_ate"));
        String licenseType = jSONObject.optString("tipo_lic", "F");
        // As in updateLicense, a missing vencido counts as expired and the effective type becomes
        // F.
        boolean expired = jSONObject.optString("vencido", "S").equals("S");
        DatabaseHelper db = DatabaseHelper.getDefaultInstance();
        License license = License.getInstance();
        // userLevel is set before saveLicense, so the saved licence carries the purchase origin
        // that is tested at the end.
        license.userLevel = jSONObject.optInt("origem_compra", 0);
        String effectiveType = !expired ? licenseType : "F";
        License.setLicenseType(((Date) validUntil.value).getTime(), effectiveType);
        db.saveLicense(license);
        Object[] args = new Object[3];
        Salesperson seller = parseSeller(jSONObject);
        args[0] = seller.walletId;
        args[1] = seller.webWalletId;
        args[2] = "SiteSyncLicence.validaLicenca";
        Log.i("controle", String.format("setDadosLicFromWS_SITE: %d, %d, %s)", args));
        long teamId = seller.teamId;
        // The seller is matched by the server id in teamId; when found, its local salespersonId is
        // copied so the saved seller carries the existing local id, otherwise it keeps whatever id
        // parseSeller left.
        Salesperson existing = DatabaseHelper.getDefaultInstance().findVendedor(teamId);
        if (existing == null) {
            Log.i("controle",
                    "O vendedor do site n\u00e3o existe no app. possivel que o backup dos dados seja mais velho que o backup restaurado no app.");
        }
        if (existing != null) {
            seller.salespersonId = existing.salespersonId;
        }
        seller.companyId = CompanyProfile.current().profileId;
        int webAccessId = seller.webAccessId;
        // A web id of 0 means not set and is skipped; a web id without a local match leaves the
        // local access or wallet id as it was.
        if (webAccessId != 0) {
            SiteAccess access = db.loadAccessByWebId(webAccessId);
            if (access != null) {
                seller.accessId = access.idAccess;
            }
        }
        int webWalletId = seller.webWalletId;
        if (webWalletId != 0) {
            Wallet wallet = db.findWalletByWebId(webWalletId);
            if (wallet != null) {
                seller.walletId = wallet.id;
            }
        }
        db.saveVendedor(seller);
        // Purchase origin 1 (origem_compra) is a licence bought in the store.
        if (1L == License.getInstance().userLevel) {
            LicenseBillingManager billing = LicenseBillingManager.getInstance();
            int i = PdfShareUtils.blueColor;
            // needsResync is set before the billing client call that receives the manager.
            billing.needsResync = true;
            ((com.android.billingclient.api.c_2) billing.billingClient).e(billing);
        }
    }

    /**
     * Hashids encoding of the current time in milliseconds, a short text id; two calls in the same
     * millisecond give the same id, since Hashids with the default salt encodes deterministically.
     */
    public static String generateTimestampId() {
        Hashids encoder = new Hashids();
        // The list always has exactly one element and currentTimeMillis is non-negative on a clock
        // past the epoch, so neither the empty nor the negative branch runs.
        List<Long> list = Arrays.asList(new Long[]{System.currentTimeMillis()});
        String encoded;
        if (list.isEmpty()) {
            encoded = "";
        } else {
            for (Long value : list) {
                if (value < 0L) {
                    throw new RuntimeException("Encoding supports numbers between 0 and 9223372036854775807");
                }
            }
            encoded = encoder.encode(list.get(0));
        }
        return encoded;
    }

    public static PendingIntent activityPendingIntent(Context context, int requestCode, Intent intent) {
        // 67108864 is PendingIntent.FLAG_IMMUTABLE, added on API 31 and later where a mutability
        // flag is required, and 0x8000000 is FLAG_UPDATE_CURRENT, so reusing a request code
        // replaces the earlier intent's extras.
        return PendingIntent.getActivity(context, requestCode, intent, (Build.VERSION.SDK_INT >= 31 ? 67108864 : 0) | 0x8000000);
    }

    public static PendingIntent broadcastPendingIntent(Context context, int requestCode, Intent intent, int flags) {
        // Only FLAG_IMMUTABLE on API 31 and later is added to the caller's flags; update or cancel
        // behaviour is the caller's choice.
        return PendingIntent.getBroadcast(context, requestCode, intent, flags | (Build.VERSION.SDK_INT >= 31 ? 67108864 : 0));
    }

    /**
     * Builds a new, unsaved Salesperson from the server's seller JSON, with empty strings and
     * zeros for missing fields.
     */
    public static Salesperson parseSeller(JSONObject jSONObject) {
        Salesperson seller = new Salesperson();
        // dh_cadastro feeds salesHistory and dt_valido_ate feeds purchaseHistory, both read
        // through DateValue's string constructor.
        DateValue dateValue = new DateValue(getStringOrEmpty(jSONObject, "dh_cadastro"));
        DateValue dateValue2 = new DateValue(getStringOrEmpty(jSONObject, "dt_valido_ate"));
        seller.teamId = getIntOrZero(jSONObject, "id");
        seller.name = getStringOrEmpty(jSONObject, "nome");
        seller.tradeName = getStringOrEmpty(jSONObject, "nome_fantasia");
        seller.email = getStringOrEmpty(jSONObject, "email");
        seller.contactEmail = getStringOrEmpty(jSONObject, "email_contato");
        seller.landlinePhone = getStringOrEmpty(jSONObject, "fone");
        seller.secondaryPhone = getStringOrEmpty(jSONObject, "fone2");
        seller.licenseNumber = getStringOrEmpty(jSONObject, "nro_licenca");
        seller.documentNumber = getStringOrEmpty(jSONObject, "uid");
        seller.phone = getStringOrEmpty(jSONObject, "token");
        seller.salesHistory.setMillis(((Date) dateValue.value).getTime());
        seller.purchaseHistory.setMillis(((Date) dateValue2.value).getTime());
        seller.licenseKind = jSONObject.optString("tipo_lic", "F");
        seller.role = jSONObject.optString("tipo", "V");
        seller.revision = getStringOrEmpty(jSONObject, "_rev");
        seller.onlineVersion = getStringOrEmpty(jSONObject, "versao_online");
        // String.valueOf of an int is never empty, so syncCode is always the server id as text,
        // "0" when id is missing.
        String valueOf = String.valueOf(seller.teamId);
        if (!valueOf.isEmpty()) {
            seller.syncCode = valueOf;
        }
        seller.autoRelease = getStringOrEmpty(jSONObject, "bloqueio");
        seller.webAccessId = getIntOrZero(jSONObject, "idacesso");
        seller.webWalletId = getIntOrZero(jSONObject, "idcarteira");
        seller.groupComposition = getStringOrEmpty(jSONObject, "grupo_comp");
        seller.sequence = getIntOrZero(jSONObject, "idag");
        seller.reference = getStringOrEmpty(jSONObject, "sidusuario");
        seller.active = PdfShareUtils.firstNonEmpty(getStringOrEmpty(jSONObject, "ativo"), "S");
        seller.hasSpecialPrivilege = getStringOrEmpty(jSONObject, "padrao");
        // Unlike updateLicense and applySiteLicense, the default here is N, so only an explicit S
        // forces type F.
        if (jSONObject.optString("vencido", "N").equals("S")) {
            seller.licenseKind = "F";
        }
        return seller;
    }

    /**
     * True only for 14 letters or digits, after dropping everything else, whose check digits
     * match: 11.222.333/0001-81 becomes 11222333000181 and passes. Null gives false.
     */
    public static boolean isValidCnpj(String str) {
        if (str == null) {
            return false;
        }
        int i = PdfShareUtils.blueColor;
        String replaceAll = str.replaceAll("[^A-Za-z0-9]", "");
        // The length test runs first, so validateCheckDigits always gets at least the 12
        // characters its substring needs.
        return replaceAll.length() == 14 && validateCheckDigits(replaceAll, weights12, 12);
    }

    // The same operations under the names that callers use.

    public static boolean isSuccess(JSONObject answer) {
        // True when the reply's ApiClient.OK_VALUE flag is true; any failure reads as false.
        return optBooleanField(answer);
    }

    public static String errorMessage(JSONObject answer) {
        return optStringOrEmpty(answer);
    }

    public static String getString(JSONObject object, String key) {
        return getStringOrEmpty(object, key);
    }

    public static long getLong(JSONObject object, String key) {
        return getLongOrZero(object, key);
    }

    /** Whether a field of the Bluetooth receipt is switched on. */
    public static boolean isOptionEnabled(int position) {
        // Shares reportFields with the order-report check, so calls here can reload it.
        return isBluetoothFieldEnabled(position);
    }

    public static String trim(String text) {
        // Null becomes empty, so callers can keep calling string methods on the result.
        return text == null ? "" : text.trim();
    }

    /** Search text for SQL: quotes doubled, in upper case. */
    public static String escapeAndUppercase(String text) {
        // Doubling single quotes keeps one from closing an SQL literal; toUpperCase uses the
        // default locale, so under Turkish a lowercase i becomes a dotted capital İ.
        return text == null ? "" : text.replace("'", "''").toUpperCase();
    }
}
