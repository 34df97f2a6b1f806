package app.ui2;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Writes an amount of money in words, in Portuguese, as receipts and promissory notes print it:
 * 1234.5 gives "mil duzentos e trinta e quatro reais e cinquenta centavos".
 */
public final class ExtensoFormatter {
    private static final String[] UNITS = {"zero", "um", "dois", "três", "quatro", "cinco", "seis", "sete", "oito",
            "nove", "dez", "onze", "doze", "treze", "quatorze", "quinze", "dezesseis", "dezessete", "dezoito", "dezenove"};
    private static final String[] TENS = {"", "", "vinte", "trinta", "quarenta", "cinquenta", "sessenta", "setenta",
            "oitenta", "noventa"};
    private static final String[] HUNDREDS = {"", "cento", "duzentos", "trezentos", "quatrocentos", "quinhentos",
            "seiscentos", "setecentos", "oitocentos", "novecentos"};
    private static final String[][] SCALES = {{"", ""}, {"mil", "mil"}, {"milhão", "milhões"},
            {"bilhão", "bilhões"}, {"trilhão", "trilhões"}};

    private ExtensoFormatter() {
    }

    public static String toWords(double amount) {
        return bigDecimalToExtenso(BigDecimal.valueOf(amount));
    }

    public static String format(double amount) {
        return toWords(amount);
    }

    public static String bigDecimalToExtenso(BigDecimal amount) {
        BigDecimal value = amount.abs().setScale(2, RoundingMode.HALF_UP);
        long reais = value.longValue();
        int centavos = value.remainder(BigDecimal.ONE).movePointRight(2).intValue();
        StringBuilder text = new StringBuilder();
        if (reais > 0) {
            text.append(integerToWords(reais));
            // "um milhão de reais", "dois mil reais"
            text.append(reais % 1000000 == 0 ? " de" : "").append(reais == 1 ? " real" : " reais");
        }
        if (centavos > 0) {
            if (text.length() > 0) {
                text.append(" e ");
            }
            text.append(integerToWords(centavos)).append(centavos == 1 ? " centavo" : " centavos");
        }
        if (text.length() == 0) {
            text.append("zero reais");
        }
        return text.toString();
    }

    /** A whole number in words: 2021 gives "dois mil e vinte e um". */
    static String integerToWords(long number) {
        if (number == 0) {
            return UNITS[0];
        }
        StringBuilder text = new StringBuilder();
        int scale = 0;
        long rest = number;
        // The lowest group that is not zero; "e" joins it to the groups above when it is below a
        // hundred or a round hundred: "mil e cem", "um milhão e um", "dois milhões e mil".
        int lowest = 0;
        boolean joined = false;
        while (rest > 0) {
            int group = (int) (rest % 1000);
            if (group > 0) {
                String words = groupToWords(group);
                if (scale == 1 && group == 1) {
                    words = "";
                }
                String name = SCALES[scale][group == 1 ? 0 : 1];
                String part = (words + (name.isEmpty() ? "" : (words.isEmpty() ? "" : " ") + name)).trim();
                if (text.length() > 0) {
                    text.insert(0, part + (!joined && (lowest < 100 || lowest % 100 == 0) ? " e " : " "));
                    joined = true;
                } else {
                    text.append(part);
                    lowest = group;
                }
            }
            rest /= 1000;
            scale++;
        }
        return text.toString().trim();
    }

    private static String groupToWords(int group) {
        if (group == 100) {
            return "cem";
        }
        StringBuilder text = new StringBuilder();
        int hundreds = group / 100;
        int rest = group % 100;
        if (hundreds > 0) {
            text.append(HUNDREDS[hundreds]);
        }
        if (rest > 0) {
            if (text.length() > 0) {
                text.append(" e ");
            }
            if (rest < 20) {
                text.append(UNITS[rest]);
            } else {
                text.append(TENS[rest / 10]);
                if (rest % 10 > 0) {
                    text.append(" e ").append(UNITS[rest % 10]);
                }
            }
        }
        return text.toString();
    }
}
