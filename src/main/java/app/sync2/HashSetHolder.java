/*
 * Holds one static raw HashSet, plus an items field that stays null until assigned.
 */
package app.sync2;

import java.util.HashSet;

public final class HashSetHolder {
	public static final HashSet SHARED_SET = new HashSet();
	public HashSet items;
}
