/*
 * Turns a posted notification from an allowed package into a stored record of a received payment.
 * run() reads the title and text from the notification extras and drops WhatsApp messages that
 * lack the marker words. It then takes the text before the first currency sign and parses an
 * amount from the text after it. The result goes into a DiscountRule, which the database helper
 * saves. parseAmount does the digit extraction for the R$ and $ cases; the euro cases parse
 * inline.
 */
package com.lannotro.services;

import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.finan.FinanView10NotifImportar;

import app.db.DatabaseHelper;
import app.db.DiscountRule;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.provider.AllowedPackages;

import app.util.AppUtils;

/**
 * Runs synchronously on whatever thread calls run(); it holds no state apart from the notification
 * it was built with.
 */
public final class NotificationImportTask implements Runnable {
    public final StatusBarNotification notification;
    public NotificationImportTask(final StatusBarNotification notification) {
        this.notification = notification;
    }
    @Override
    public final void run() {
        final StatusBarNotification sbn = notification;
        final List<String> packages = AllowedPackages.packages;
        final String packageName = sbn.getPackageName();
        final String appName, title, content;
        // The package name is lowercased before the lookup, so the allowed list must hold
        // lowercase names to match.
        if (AllowedPackages.packages.contains(packageName.toLowerCase())
        ) {
            final Bundle extras = sbn.getNotification().extras;
            { // map values
                if (extras != null) {
                    appName = extras.getString("appName", "");
                    title = extras.getString("android.title", "");
                    content = (title != null) ? extras.getString("android.text", "") : "";
                } else {
                    title = content = appName = "";
                }
                Log.i("appName", appName);
                Log.i("Package", packageName);
                Log.i("Title", title);
                Log.i("Text", content);
            }
            { // Ignora notifs do WhatsApp que nao tenham comprovante
                // The check is case-sensitive, so "comprovante" in lowercase does not keep a
                // WhatsApp notification.
                if (packageName.equals("com.whatsapp")
                        && !content.contains("COMPROVANTE")
                        && !content.contains("CONTATO")
                ) {
                    return;
                }
            }
            { // texto anterior ao valor
                // Holds the text before the first currency sign; it stays empty when there is no
                // R$, $ or € in the text.
                String telefoneComprovante = "";
                if (content.contains("R$")) {
                    telefoneComprovante = content.substring(0, content.indexOf("R$")).trim();
                } else if (content.contains("$")) {
                    telefoneComprovante = content.substring(0, content.indexOf("$")).trim();
                } else if (content.contains("€")) {
                    telefoneComprovante = content.substring(0, content.indexOf("€")).trim();
                }
                // The stored note keeps both the raw text and the parsed prefix, so a wrong parse
                // can be checked later.
                telefoneComprovante = " text: " + content + " parsed: " + telefoneComprovante;
                {
                    final DiscountRule r = new DiscountRule();
                    r.description = packageName;
                    r.name = title;
                    r.note = telefoneComprovante;
                    /* obtem valor do comprovante */
                    if (content.contains("R$ ")) { /* R$ 20,00 */
                        r.rate = parseAmount(content.substring(
                                content.indexOf("R$ ") + "R$ ".length()));
                        r.rate /= 100;
                    } else if (content.contains("R$")) { /* R$11,00 */
                        r.rate = parseAmount(content.substring(
                                content.indexOf("R$") + "R$".length()));
                        r.rate /= 100;
                    } else if (content.contains("$ ")) { /* $ 20,00 */
                        r.rate = parseAmount(content.substring(
                                content.indexOf("$ ") + "$ ".length()));
                        r.rate /= 100;
                    } else if (content.contains("$")) { /* $20,00 */
                        r.rate = parseAmount(content.substring(
                                content.indexOf("$") + "$".length()));
                        r.rate /= 100;
                    } else if (content.contains("€")) { /* tranferencia de 200 euros send... */
                        // Takes the text before "€" and, when "de" occurs early enough, skips "de"
                        // plus one space. Example: "valor de 200,50 € enviado" gives par2 "200,50
                        // ", digits 20050, and the decimal match gives 200.5.
                        final String par1 = content.substring(0, content.indexOf("€")),
                           par2 = (par1.lastIndexOf("de") < 0 || par1.lastIndexOf("de") + 3 > par1.length())
                                   ? par1 : par1.substring(par1.lastIndexOf("de") + 3);
                        r.rate = Double.parseDouble(par2.replaceAll("[^0-9]", ""));
                        // Divides only when a separator followed by exactly two digits ends the
                        // number, so "de 200 €" stays 200.0.
                        if (par2.matches("(?s).*[.,][0-9]{2}[^0-9]*")) r.rate /= 100;
                    } else if (content.toLowerCase().contains("euros")) {
                        final String
                                lowerContent = content.toLowerCase(),
                                par = lowerContent.substring(Math.max(0, lowerContent.indexOf("euros") - 6),
                                lowerContent.indexOf("euros"));
                        r.rate = Double.parseDouble(par.replaceAll("[^0-9]", ""));
                        if (par.matches("(?s).*[.,][0-9]{2}[^0-9]*")) r.rate /= 100;
                    } else {
                        // With no recognised currency the record is still saved, with a rate of
                        // zero.
                        r.rate = 0.0;
                    }
                    { // dispara insert no banco
                        final DatabaseHelper db = DatabaseHelper.getInstance(VMApp.instance.getApplicationContext());
                        // Called before every save, each time a notification is handled.
                        FinanView10NotifImportar.ensureTable(db);
                        db.saveNotifImportada(r);
                    }
                }
            }
            {
                int mode = AppUtils.mode;
                packageName.equals("com.nu.production");
                packageName.equals("com.lannotro.vendas");
            }
        }
    }

    /**
     * Finds the first run that starts with a digit and continues through digits, dots and commas,
     * then removes the separators. Example: "11,00 recebido" gives "11,00", which gives 1100.0.
     * When the text has no digit it returns 0.0.
     */
    private static double parseAmount(final String s) {
        final Matcher m = Pattern.compile("[0-9][0-9.,]*").matcher(s);
        if (!m.find()) {
            return 0.0;
        }
        return Double.parseDouble(m.group().replaceAll("[^0-9]", ""));
    }
}
