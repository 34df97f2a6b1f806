/*
 * Keeps a shared static instance whose item list starts empty, and builds invitation settings on
 * request. buildInviteConfig returns a new BoletoGenerator made with 25 and false, whose imageIds
 * and previewIds each hold nine drawable resources. Both arrays are new literals on every call, so
 * changes to one result do not reach the next.
 */
package app.ui4;

import app.report.BoletoGenerator;

import com.lannotro.vendas.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class InviteConfigs {
    public static final InviteConfigs instance;
    public ArrayList items;

    static {
        InviteConfigs configs = new InviteConfigs();
        new HashMap<>();
        configs.items = new ArrayList<>();
        instance = configs;
    }

    public static BoletoGenerator buildInviteConfig() {
        BoletoGenerator config = new BoletoGenerator(25, false);
        int[] ids = {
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
        // Both arrays have nine entries, so a position that is valid in one is valid in the other.
        config.imageIds = ids;
        int[] previewIds = {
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
        config.previewIds = previewIds;
        return config;
    }
}
