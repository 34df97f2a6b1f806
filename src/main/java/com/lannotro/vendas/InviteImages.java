/*
 * Holds one shared, initially empty list of invite entries plus two fixed tables of invite
 * drawables; other code fills the list, and SyncInvitesRunnable walks it by index to update the
 * entries.
 */
package com.lannotro.vendas;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Singleton holding the invite entries that are updated from the online invite list.
 */

public final class InviteImages {

    public static InviteImages INSTANCE;
    static {
        // initialize singleton
        INSTANCE = new InviteImages();
    }

    /**
     * Raw list whose elements SyncInvitesRunnable casts to Range, so anything added here must be a
     * Range or that sync will fail with a ClassCastException.
     */
    public ArrayList inviteImages;

    public static final class InviteImageSets {

        /**
         * Nine drawable resource ids, one per invite, in order one to nine.
         */
        public int[] primaryImages = {
                R.drawable.convite1,
                R.drawable.convite2,
                R.drawable.convite3,
                R.drawable.convite4,
                R.drawable.convite5,
                R.drawable.convite6,
                R.drawable.convite7,
                R.drawable.convite8,
                R.drawable.convite9
        };

        /**
         * A second set of nine drawable ids, kept in the same order as primaryImages.
         */
        public int[] secondaryImages = {
                R.drawable.convite11,
                R.drawable.convite22,
                R.drawable.convite33,
                R.drawable.convite44,
                R.drawable.convite55,
                R.drawable.convite66,
                R.drawable.convite77,
                R.drawable.convite88,
                R.drawable.convite99
        };
    }

    public InviteImages() {
        new HashMap<>();
        inviteImages = new ArrayList<>();
    }

}
