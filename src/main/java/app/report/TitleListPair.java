/*
 * Holds two untyped lists to be passed around as one value.
 */
package app.report;

import java.util.ArrayList;

public final class TitleListPair {
            public ArrayList firstList;
            public ArrayList secondList;
        }
