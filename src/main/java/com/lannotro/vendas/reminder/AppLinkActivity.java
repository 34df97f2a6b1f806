/*
 * Screen opened from a link. It listens for ReportConfig event F to hide its progress bar and
 * removes that listener in onDestroy. When the link's last path segment equals "fwlink", ignoring
 * case, it builds the invite config. It then starts a TaskRunnable on a new thread with the link's
 * instaid query parameter.
 */
package com.lannotro.vendas.reminder;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMAppCompatActivity;

import app.finan.handlers.ActionClickListener2;

import app.ui4.InviteConfigs;
import app.ui4.TaskRunnable;

import app.db.EventSink;
import app.db.ReportConfig;

@Deprecated
public class AppLinkActivity extends VMAppCompatActivity implements EventSink {

    public @androidx.annotation.NonNull
    final ActionClickListener2 clickListener=new ActionClickListener2(this, 20);
    public ProgressBar progressBar;

    /**
     * Only EVENT_ID_F is handled; it hides the bar and leaves its space in the layout.
     */
    @Override
    public void notify (int eventID, Object ...args){
        if(eventID==ReportConfig.EVENT_ID_F)
            progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_link);
        ReportConfig.getInstance().addListener(this,ReportConfig.EVENT_ID_F);
        progressBar=(ProgressBar)findViewById(R.id.pbar);
        View viewById;
        (viewById=findViewById(R.id.btnVer)).setOnClickListener(clickListener);
        final Intent intent=getIntent();
        // Each early return leaves the screen shown with no task started.
        if(intent==null)
            return;
        if(TextUtils.isEmpty(intent.getAction()))
            return;
        final Uri data=intent.getData();
        if(data==null)
            return;
        // instaid is null when the link lacks that parameter and is passed on as it is.
        final String instaid=data.getQueryParameter("instaid");
        final String lastSegment=data.getLastPathSegment();
        if(lastSegment==null)
            return;
        final String key="fwlink";
        if(key.compareToIgnoreCase(lastSegment)==0){
            InviteConfigs.buildInviteConfig();
            final TaskRunnable task=new TaskRunnable(instaid,2);
            final Thread t=new Thread(task);
            t.start();
        }
    }

    @Override
    public void onDestroy (){
        // Unregisters the same listener that onCreate added.
        ReportConfig.getInstance().removeListener(this,ReportConfig.EVENT_ID_F);
        super.onDestroy();
    }
}
