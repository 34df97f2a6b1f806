/*
 * Static helpers that join up to three values into text, put two length entries in a map, read a
 * list element by position, and delete the account rows of one settlement. The three-part joins
 * and every StringBuilder-taking method go through build, so they share its rule: a StringBuilder
 * first argument is appended to in place and its whole content returned, while any other value
 * starts a new builder. The two-part joins and surround use plain string concatenation, so a
 * builder passed to them is read as text and left unchanged.
 */
package app.engine;

import java.util.List;
import java.util.Map;

import app.db.DatabaseHelper;

/**
 * Small text, list and map helpers. The three-part joins append to a StringBuilder when they get
 * one, and always return the joined text.
 */
public final class StringUtils {
    /**
     * Private so the class is never instantiated; all its members are static.
     */
    private StringUtils() {
    }

    /**
     * Example: build(new StringBuilder("id="), 4, ";") returns "id=4;" and the caller's builder
     * now holds "id=4;" as well, so a second call with the same builder, 5 and ";" returns
     * "id=4;5;". A null first value starts the text with "null", and null second or third values
     * are appended as "null".
     */
    private static String build(Object first, Object second, Object third) {
        StringBuilder builder = first instanceof StringBuilder ? (StringBuilder) first
                : new StringBuilder(String.valueOf(first));
        return builder.append(second).append(third).toString();
    }

    public static String concat(Object first, Object second, Object third) {
        return build(first, second, third);
    }

    public static String concat(Object first, Object second) {
        // A StringBuilder first is read through String.valueOf, so its text is copied and the
        // builder is not appended to, unlike in build; null on either side becomes "null".
        return String.valueOf(first) + second;
    }

    /** A number and the message that it follows: concat(7, "Size: ") gives "Size: 7". */
    public static String concat(int value, String prefix) {
        return prefix + value;
    }

    public static String concatThree(Object first, Object second, Object third) {
        return build(first, second, third);
    }

    public static String concatSafe(Object first, Object second, Object third) {
        return build(first, second, third);
    }

    public static String join(Object first, Object separator, Object second) {
        return build(first, separator, second);
    }

    public static String joinWith(Object first, Object separator, Object second) {
        return build(first, separator, second);
    }

    public static String joinWithSeparator(Object first, Object separator, Object second) {
        return build(first, separator, second);
    }

    public static String joinPath(Object path, Object child) {
        return String.valueOf(path) + child;
    }

    public static String appendSuffix(Object text, Object suffix) {
        return String.valueOf(text) + suffix;
    }

    public static String appendPercent(Object text, Object percent) {
        return String.valueOf(text) + percent;
    }

    public static String withPrefix(Object prefix, Object text) {
        return String.valueOf(prefix) + text;
    }

    public static String surround(Object text, Object open, Object close) {
        // open goes first, then text, then close: surround("x", "[", "]") gives "[x]".
        return String.valueOf(open) + text + close;
    }

    /**
     * A null builder is not a StringBuilder, so build starts new text that begins with "null"
     * instead of failing.
     */
    public static String append(StringBuilder builder, Object first, Object second) {
        return build(builder, first, second);
    }

    public static String appendAlias(StringBuilder builder, Object column, Object alias) {
        return build(builder, column, alias);
    }

    public static String appendAll(StringBuilder builder, Object first, Object second) {
        return build(builder, first, second);
    }

    public static String appendPath(StringBuilder builder, Object base, Object path) {
        return build(builder, base, path);
    }

    public static String appendText(StringBuilder builder, Object first, Object second) {
        return build(builder, first, second);
    }

    public static String appendAndBuild(StringBuilder builder, Object first, Object second) {
        return build(builder, first, second);
    }

    public static String appendPairAndBuild(StringBuilder builder, Object first, Object second) {
        return build(builder, first, second);
    }

    public static String normalize(StringBuilder builder, Object first, Object second) {
        return build(builder, first, second);
    }

    public static String asString(Object value) {
        return String.valueOf(value);
    }

    /** Puts two column lengths: putMaxLengths(10, map, "a", 255, "b") maps a to 10 and b to 255. */
    public static void putMaxLengths(int firstLength, Map map, String firstKey, int secondLength, String secondKey) {
        // A key already in the map is overwritten, and if both keys are equal the second length is
        // the one kept.
        map.put(firstKey, firstLength);
        map.put(secondKey, secondLength);
    }

    public static void putPair(int firstLength, Map map, String firstKey, int secondLength, String secondKey) {
        putMaxLengths(firstLength, map, firstKey, secondLength, secondKey);
    }

    public static void putLengthLimits(int firstLength, Map map, String firstKey, int secondLength, String secondKey) {
        putMaxLengths(firstLength, map, firstKey, secondLength, secondKey);
    }

    /**
     * Counts from the end: n of 1 gives the last element and n equal to the size gives the first;
     * n of 0, a negative n or an n above the size throws IndexOutOfBoundsException, and on an
     * empty list any n throws.
     */
    public static <T> T elementFromEnd(int n, List<T> list) {
        return list.get(list.size() - n);
    }

    /**
     * Same lookup as elementFromEnd; the list is only read, never extended.
     */
    public static <T> T getOrCreateAt(int n, List<T> list) {
        return list.get(list.size() - n);
    }

    /**
     * Same lookup as elementFromEnd; the list is only read.
     */
    public static <T> T getOrAddList(int n, List<T> list) {
        return list.get(list.size() - n);
    }

    /** The n-th element counted from the start: 1 is the first. */
    public static <T> T elementAt(int n, List<T> list) {
        // An n of 0 or below, or above the size, throws IndexOutOfBoundsException.
        return list.get(n - 1);
    }

    /** Removes the account entry that a payment (settlement) made. */
    public static void revertPayment(long settlementId, DatabaseHelper helper) {
        // Every row of contas_lanc whose idbaixa equals the id is deleted, not only one; the id
        // goes in as a bound argument, and the row count that delete returns is dropped, so no
        // match passes silently.
        helper.getWritableDatabase().delete("contas_lanc", "idbaixa=?", new String[]{String.valueOf(settlementId)});
    }
}
