/*
 * Builds a grid of invite panels from the image and preview ids of the invite configuration, then
 * starts a background sync and waits for the invites event. onCreate registers the activity with
 * the ReportConfig singleton, fills the shared InviteConfigs item list, hands that list to a
 * RowAdapter2 and starts an InvitesSyncRunnable on a new thread. When ReportConfig delivers
 * EVENT_INVITES, notify hides the progress bar and refreshes the grid. onDestroy unregisters the
 * listener so the singleton stops calling back into a finished activity.
 */
package com.lannotro.vendas;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;

import app.adapter.RowAdapter2;

import app.report.BoletoGenerator;

import java.util.WeakHashMap;

import m0.a1_2;
import androidx.core.view.ViewCompat;

import app.ui4.InviteConfigs;
import app.ui4.InvitesSyncRunnable;
import app.ui4.TaggedClickListener;

import app.db.EventSink;
import app.db.PanelState;
import app.db.ReportConfig;

public class ConvitesActivity extends VMAppCompatActivity implements EventSink {
    public GridView gridView;
    public ProgressBar progressBar;
    public RowAdapter2 adapter;

    @Override
    public final void notify(int eventID, Object... data) {
        // Other event ids are ignored, since the listener is registered for EVENT_INVITES alone.
        if(ReportConfig.EVENT_INVITES == eventID) {
            this.progressBar.setVisibility(View.INVISIBLE);
            this.adapter.notifyDataSetChanged();
        }
    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convites);
        ReportConfig factory = ReportConfig.getInstance();
        // The listener is registered here, before the sync thread is started at the end of
        // onCreate.
        factory.addListener(this, ReportConfig.EVENT_INVITES);
        this.progressBar = findViewById(R.id.pbar);
        this.gridView = findViewById(R.id.lv);
        View panel = findViewById(R.id.btnEnviar);
        TaggedClickListener onClick = new TaggedClickListener(this, 2);
        panel.setOnClickListener(onClick);
        this.adapter = new RowAdapter2(this, 0, 4);
        this.adapter.context = this;
        gridView.setAdapter(adapter);
        GridView target = this.gridView;
        WeakHashMap viewMap = a1_2.a;
        ViewCompat.setNestedScrollingEnabled(target, true);

        BoletoGenerator builder = InviteConfigs.buildInviteConfig();
        InviteConfigs config = InviteConfigs.instance;
        // The shared item list is cleared first, so reopening the screen does not append a second
        // set of panels.
        config.items.clear();
        // At most nine panels are made, one per image id. With five image ids the list gets five
        // panels; with twelve it stops at nine.
        for(int i = 0; i < 9; i++) {
            PanelState panelItem = new PanelState();
            int[] codes = builder.imageIds;
            if(i < codes.length) {
                panelItem.iconOn = codes[i];
                panelItem.iconOff = builder.previewIds[i];

                InviteConfigs configa = InviteConfigs.instance;
                configa.items.add(panelItem);
            }
        }
        InviteConfigs.buildInviteConfig();
        InviteConfigs connfig2 = InviteConfigs.instance;

        adapter.addAll(connfig2.items);
        InviteConfigs.buildInviteConfig();
        // The sync runs off the main thread, and its result comes back through notify.
        new Thread(new InvitesSyncRunnable(1)).start();
    }

    @Override
    public final void onDestroy() {
        ReportConfig factory = ReportConfig.getInstance();
        factory.removeListener(this, ReportConfig.EVENT_INVITES);
        super.onDestroy();
    }

}
