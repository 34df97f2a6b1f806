/*
 * Routes events from the documents list screen back into HomeLstDoctosFragment. A chosen document
 * type opens the matching editor through the fragment's docoLauncher. An OK result from that
 * launch, or a new date range, reloads the list. A delivered list is handed to u2_2, and then the
 * default account group is reloaded.
 */
package app.report;

import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.widget.u2_2;

import app.adapter.ListCallback2;
import app.adapter.ValueCallback;
import app.finan.handlers.AccountGroups;
import app.ui4.DateRangeListener;

import com.lannotro.vendas.drawer.DoctoActivity;
import com.lannotro.vendas.drawer.DoctoAvulsoActivity;
import com.lannotro.vendas.drawer.HomeEntradaNFeFragment;
import com.lannotro.vendas.drawer.HomeLstDoctosFragment;

import java.util.ArrayList;
import java.util.Date;

public final class DoctoListActions implements ValueCallback, ActivityResultCallback, DateRangeListener, ListCallback2 {
    public final HomeLstDoctosFragment fragment;

    public DoctoListActions(HomeLstDoctosFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onActivityResult(Object result) {
        // -1 is Activity.RESULT_OK, so a cancelled or failed editor leaves the list as it is.
        if (((ActivityResult) result).mResultCode == -1) {
            this.fragment.reloadList();
        }
    }

    @Override
    public void onList(ArrayList list) {
        new u2_2(this.fragment, list).s();
        AccountGroups.reloadDefaultGroup();
    }

    @Override
    public void onValue(Object value) {
        String tipo = (String) value;
        Intent intent;
        // Codes not listed here launch nothing. AVE and AVS open the loose-document editor, NFE
        // the NFe entry screen, and PC, PF and EAV the general document editor. Each intent
        // carries the code as the tipo extra.
        switch (tipo) {
            case "AVE":
            case "AVS":
                intent = new Intent(this.fragment.getApplicationContext(), DoctoAvulsoActivity.class);
                intent.putExtra("tipo", tipo);
                this.fragment.docoLauncher.launch(intent);
                break;
            case "NFE":
                intent = new Intent(this.fragment, HomeEntradaNFeFragment.class);
                intent.putExtra("tipo", tipo);
                this.fragment.docoLauncher.launch(intent);
                break;
            case "PC":
            case "PF":
            case "EAV":
                intent = new Intent(this.fragment.getApplicationContext(), DoctoActivity.class);
                intent.putExtra("tipo", tipo);
                this.fragment.docoLauncher.launch(intent);
        }
    }

    /**
     * Copies the times into the fragment's existing Date objects instead of replacing them, so
     * every holder of those references sees the new range before the list reloads.
     */
    @Override
    public void onDateRangeChanged(Date startDate, Date endDate) {
        ((Date) this.fragment.startDate.value).setTime(startDate.getTime());
        ((Date) this.fragment.endDate.value).setTime(endDate.getTime());
        this.fragment.reloadList();
    }
}
