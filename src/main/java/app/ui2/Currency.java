/*
 * Describes a currency by name, ISO code, symbol, smallest fraction and a crypto value, and keeps
 * the current currency in preferences. loadCurrent reads it back with fallbacks. saveCurrent
 * writes it out and also stores the code and name as settings 18 and 19, then clears SalesUtils'
 * cached formatting. findByCode looks codes up in a map filled once from HomeMenu, and flag
 * drawables are found by resource name and cached per code.
 */
package app.ui2;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import app.home.HomeMenu;
import app.db.SettingsRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public final class Currency {
    /**
     * Maps a currency code to its flag drawable id and is filled lazily by getFlagResource.
     */
    public static final HashMap flagCache = new HashMap();
    public final int fractionDigits;
    public final String name;
    public final String code;
    public final String symbol;
    public int crypto;
    public static final Currency brazilianReal = new Currency(100, "Brazilian Real", "BRL", "R$");
    public static final Currency usDollar = new Currency(100, "US Dollar", "USD", "$");
    public static final Currency argentinePeso = new Currency(100, "Argentine Peso", "ARS", "$");
    /**
     * Code-to-currency map in HomeMenu's load order; it stays null until the first findByCode call
     * builds it.
     */
    public static LinkedHashMap currencies;
    public static Currency loadCurrent() {
        // A missing name falls back to the localized 'sistema' string.
        String fullName = PdfShareUtils.getPreferenceWithDefault("fullname",
                VMApp.appInstance.getString(R.string.sistema));
        String isoCode = PdfShareUtils.getPreference("isocode");
        String localSymbol = PdfShareUtils.getPreference("local-symbol");
        String smallestFraction = PdfShareUtils.getPreference("smallest-fraction");
        int fraction;
        int cryptoValue;
        try {
            // A missing or non-numeric fraction falls back to 100, and the crypto value falls back
            // to 0 in the same way.
            fraction = Integer.parseInt(smallestFraction);
        } catch (Exception e) {
            fraction = 100;
        }

        Currency current = new Currency(fraction, fullName, isoCode, localSymbol);
        String cryptoText = PdfShareUtils.getPreference("cripto");

        try {
            cryptoValue = Integer.parseInt(cryptoText);
        } catch (Exception e) {
            cryptoValue = 0;
        }

        current.crypto = cryptoValue;
        // If the code is uninformed, save it.
        if (current.code.equals("")) {
            saveCurrent(current);
        }

        return current;
    }

    /**
     * Find a particular currency by the code.
     *
     * @param isoCode String
     * @return Currency
     */
    public static Currency findByCode(String isoCode) {
        // The map is built only once, so later changes to HomeMenu's list are not picked up.
        // menu.items must hold Currency objects, and a repeated code replaces the earlier value
        // but keeps its original position.
        if (currencies == null) {
            currencies = new LinkedHashMap();
            HomeMenu menu = new HomeMenu();
            menu.loadCurrencies();

            for (Currency currency : (ArrayList<Currency>) menu.items) {
                currencies.put(currency.code, currency);
            }
        }

        Currency found;
        // A code that is not in the map gives null.
        if (currencies.containsKey(isoCode)) {
            found = (Currency) currencies.get(isoCode);
        } else {
            found = null;
        }

        return found;
    }

    public static int getFlagResId(String isoCode) {
        // The drawable name is 'ic_flag_' plus the lower-cased code, so "BRL" looks for
        // ic_flag_brl. An id of 0 means no such drawable exists, and the no-flag image is used
        // instead; a null code throws.
        int resId = VMApp.appInstance.getResources()
                .getIdentifier("ic_flag_" + isoCode.toLowerCase(), "drawable", VMApp.appInstance.getPackageName());
        if (resId == 0) {
            resId = R.drawable.ic_flag_no_flag;
        }

        return resId;
    }


    /**
     * Save an existing currency.
     *
     * @param currency Currency
     */
    public static void saveCurrent(Currency currency) {
        // Each field goes under the same key that loadCurrent reads, and fraction and crypto are
        // turned into strings first.
        PdfShareUtils.runInBackground("isocode", currency.code);
        String currencyName = currency.name;
        PdfShareUtils.runInBackground("fullname", currencyName);
        PdfShareUtils.runInBackground("local-symbol", currency.symbol);
        PdfShareUtils.runInBackground("smallest-fraction", String.valueOf(currency.fractionDigits));
        PdfShareUtils.runInBackground("cripto", String.valueOf(currency.crypto));
        SettingsRegistry.saveValue(18, currency.code);
        // Also store the name of the currency.
        SettingsRegistry.saveValue(19, currencyName);
        // Clear the cached values so they are rebuilt.
        SalesUtils.decimalSymbols = null;
        SalesUtils.settings = null;
    }

    public Currency(int fractionDigits, String name, String code, String symbol) {
        this.name = name;
        this.code = code;
        this.fractionDigits = fractionDigits;
        this.symbol = symbol;
        // A null code makes this constructor throw, because the flag lookup lower-cases it.
        Currency.getFlagResId(code);
    }

    @Override
    public final String toString() {
        // A null or empty name falls back to the code.
        return name == null || name.isEmpty() ? code : name;
    }

    @Override
    public final int hashCode() {
        // The hash depends only on the code.
        return code.hashCode();
    }

    public final int getFlagResource() {
        // The first call for a code resolves and stores the id, and later calls read it from the
        // cache.
        if (!Currency.flagCache.containsKey(this.code)) {
            Currency.flagCache.put(this.code, Currency.getFlagResId(this.code));
        }

        return (Integer) Currency.flagCache.get(this.code);
    }

    static {
        new Currency(100, "US Dollars", "USD", "$");
    }
}
