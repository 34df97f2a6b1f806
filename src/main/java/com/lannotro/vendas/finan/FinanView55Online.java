/*
 * Builds the dashboard panel for the online version. Both constructors create eleven
 * OnlineClickListener fields (codes 0 to 10) and a SpreadsheetHandler bound to this view; only the
 * two-argument constructor inflates the layout and wires the show/hide, details and menu buttons.
 * refresh() points summaryHolder at the current CompanyProfile and posts a FinanceUiRunnable with
 * code 2 to the StorageQueue. While attached, the view subscribes to six ReportConfig events.
 * Count events push a Long into selectedItemA or selectedItemB and trigger a redraw, and
 * EVENT_ONLINE_REFRESH reruns refresh(). The static openReport runs a SyncDialog independently of
 * any instance.
 */
package com.lannotro.vendas.finan;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import app.adapter.ValueCallback;
import app.report.SpreadsheetHandler;

import com.android.billingclient.api.p_2;
import com.lannotro.vendas.R;

import app.finan.handlers.FinanMenuClickListener;
import app.finan.handlers.FinanceUiRunnable;
import app.finan.handlers.ListItemHolder;
import app.finan.handlers.OnlineClickListener;
import app.finan.handlers.OnlineClickListener2;

import java.util.Observable;

import app.sync.SyncDialog;
import app.sync.SyncTask;

import app.ui2.PdfShareUtils;
import app.ui2.SessionProvider;
import app.ui2.StorageQueue;

import app.db.CompanyProfile;
import app.db.Salesperson;
import app.db.EventSink;
import app.db.ReportConfig;

public class FinanView55Online extends FinanViewBase implements ValueCallback, EventSink {

    public static final int DEFAULT_STATE;
    /**
     * Receives the count from the FIRST_COUNT events in notify. While it is null those events
     * change nothing.
     */
    public ListItemHolder selectedItemA;
    /**
     * Receives the count from EVENT_SECOND_COUNT_CHANGED. While it is null that event changes
     * nothing.
     */
    public ListItemHolder selectedItemB;
    /**
     * These listeners are final, so both constructors must assign every one of them. Codes:
     * showHide 5, details 6, menu 7, refresh 8, filter 9, sort 10, updateA 0, updateB 1, export 2,
     * help 3, login 4.
     */
    public final OnlineClickListener showHideListener;
    public final OnlineClickListener detailsListener;
    public final OnlineClickListener menuListener;
    public final OnlineClickListener refreshListener;
    public final OnlineClickListener filterListener;
    public final OnlineClickListener sortListener;
    public final OnlineClickListener updateAListener;
    public final OnlineClickListener updateBListener;
    public final OnlineClickListener exportListener;
    public final OnlineClickListener helpListener;
    public final OnlineClickListener loginClickListener;
    /**
     * Built with this view as its argument. Its target is reassigned on every refresh.
     */
    public final SpreadsheetHandler summaryHolder;
    public LinearLayout containerLayout;

    static {
        DEFAULT_STATE = 0;
    }

    public FinanView55Online(Context context) {
        super(context);

        // OnlineClickListener2 is a separate class from the field listeners, so its codes 0 and 1
        // do not clash with theirs.
        final OnlineClickListener2 btnShowHideClickListener = new OnlineClickListener2(FinanView55Online.this, 0);

        final OnlineClickListener2 btnViewDetailsClickListener = new OnlineClickListener2(FinanView55Online.this, 1);

        showHideListener = new OnlineClickListener( FinanView55Online.this, 5);
        detailsListener = new OnlineClickListener( FinanView55Online.this, 6);
        menuListener = new OnlineClickListener( FinanView55Online.this, 7);
        refreshListener = new OnlineClickListener( FinanView55Online.this, 8);
        filterListener = new OnlineClickListener( FinanView55Online.this, 9);
        sortListener = new OnlineClickListener( FinanView55Online.this, 10);
        updateAListener = new OnlineClickListener( FinanView55Online.this, 0);
        updateBListener = new OnlineClickListener( FinanView55Online.this, 1);
        exportListener = new OnlineClickListener( FinanView55Online.this, 2);
        helpListener = new OnlineClickListener( FinanView55Online.this, 3);
        loginClickListener = new OnlineClickListener( FinanView55Online.this, 4);

        summaryHolder = new SpreadsheetHandler(this);
    }

    public FinanView55Online(Context context, AttributeSet attrs) {
        super(context, attrs);

        final OnlineClickListener2 btnShowHideClickListener = new OnlineClickListener2(FinanView55Online.this, 0);

        final OnlineClickListener2 btnViewDetailsClickListener = new OnlineClickListener2(FinanView55Online.this, 1);

        showHideListener = new OnlineClickListener( FinanView55Online.this, 5);
        detailsListener = new OnlineClickListener( FinanView55Online.this, 6);
        menuListener = new OnlineClickListener( FinanView55Online.this, 7);
        refreshListener = new OnlineClickListener( FinanView55Online.this, 8);
        filterListener = new OnlineClickListener( FinanView55Online.this, 9);
        sortListener = new OnlineClickListener( FinanView55Online.this, 10);
        updateAListener = new OnlineClickListener( FinanView55Online.this, 0);
        updateBListener = new OnlineClickListener( FinanView55Online.this, 1);
        exportListener = new OnlineClickListener( FinanView55Online.this, 2);
        helpListener = new OnlineClickListener( FinanView55Online.this, 3);
        loginClickListener = new OnlineClickListener( FinanView55Online.this, 4);

        summaryHolder = new SpreadsheetHandler(this);

        // Panel metadata inherited from FinanViewBase: viewId 55 and order 230.
        viewId = 55;
        title = context.getString(R.string.versao_online);
        iconRes = R.drawable.painel_integracao_site;
        order = 230;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.finan_view_55_online, this, true);

        View btnShowHide = findViewById(R.id.btnShowHide);
        View textViewDetails = findViewById(R.id.btnDetails);
        View btnMenu = findViewById(R.id.btnMenu);

        btnShowHide.setOnClickListener(btnShowHideClickListener);
        textViewDetails.setOnClickListener(btnViewDetailsClickListener);
        btnMenu.setOnClickListener(new FinanMenuClickListener(FinanView55Online.this));

        // When the current company profile has attachments, the show/hide button is GONE and takes
        // no layout space. Otherwise it is VISIBLE.
        btnShowHide.setVisibility(CompanyProfile.current().hasAttachments() ? View.GONE : View.VISIBLE);

        containerLayout = (LinearLayout) findViewById(R.id.ll_container);
    }

    /**
     * Needs an Activity context because of the cast. The dialog is set to close itself, uses the
     * SyncTask.FLAGS step and starts at once; no panel state is involved.
     */
    public static void openReport(Context context, SessionProvider sessionProvider) {
        final SyncDialog syncDialog = new SyncDialog((Activity) context, sessionProvider);
        syncDialog.autoClose = true;
        syncDialog.syncStep = SyncTask.FLAGS;
        syncDialog.execute();
    }

    @Override
    public final void refresh() {
        super.refresh();

        // Reassigned on each refresh, so the handler follows whichever CompanyProfile is current
        // at that moment rather than the one present at construction.
        summaryHolder.target = CompanyProfile.current();
        final Activity activity = (Activity) getContext();
        final p_2 perfTimer = p_2.d(getClass().getSimpleName());

        StorageQueue q = StorageQueue.getStorageQueue();
        // Code 2 selects this panel's work in the shared FinanceUiRunnable.
        q.post(new FinanceUiRunnable(FinanView55Online.this, 2, activity, perfTimer));
    }

    /**
     * Empty body, with no call to super, so no title update happens for this panel.
     */
    @Override
    public final void updateTitle() {

    }

    /**
     * Values delivered through ValueCallback are ignored.
     */
    @Override
    public final void onValue(Object value) {

    }

    // Opens the login flow when the current salesperson has no team yet
    public final boolean ensureLoggedIn() {
        // The login listener is invoked with a null view because there is no real click. The
        // method returns false when no team was found, true otherwise.
        if (!Salesperson.getCurrentOrDefault().hasTeam()) {
            loginClickListener.onClick(null);
            return (false);
        }

        return true;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each of these six subscriptions has a matching removeListener call in
        // onDetachedFromWindow. Keep the two lists in step.
        ReportConfig.getInstance().addListener(this, ReportConfig.EVENT_ONLINE_STATUS);
        ReportConfig.getInstance().addListener(this, ReportConfig.EVENT_ONLINE_PROGRESS);
        ReportConfig.getInstance().addListener(this, ReportConfig.EVENT_ONLINE_REFRESH);
        ReportConfig.getInstance().addListener(this, ReportConfig.EVENT_SECOND_COUNT_CHANGED);
        ReportConfig.getInstance().addListener(this, ReportConfig.EVENT_FIRST_COUNT_CHANGED);
        ReportConfig.getInstance().addListener(this, ReportConfig.EVENT_FIRST_COUNT_UPDATED);
    }

    @Override
    public final void onDetachedFromWindow() {
        ReportConfig.getInstance().removeListener(this, ReportConfig.EVENT_ONLINE_STATUS);
        ReportConfig.getInstance().removeListener(this, ReportConfig.EVENT_ONLINE_PROGRESS);
        ReportConfig.getInstance().removeListener(this, ReportConfig.EVENT_ONLINE_REFRESH);
        ReportConfig.getInstance().removeListener(this, ReportConfig.EVENT_SECOND_COUNT_CHANGED);
        ReportConfig.getInstance().removeListener(this, ReportConfig.EVENT_FIRST_COUNT_CHANGED);
        ReportConfig.getInstance().removeListener(this, ReportConfig.EVENT_FIRST_COUNT_UPDATED);
        super.onDetachedFromWindow();
    }

    @Override
    public final void notify(int eventId, Object... params) {

        // EVENT_FIRST_COUNT_UPDATED and EVENT_FIRST_COUNT_CHANGED are handled the same way.
        // params[0] must be a Long, or the cast throws. For example,
        // notify(EVENT_FIRST_COUNT_CHANGED, 12L) sets selectedItemA's count to 12, and
        // invalidate() schedules a redraw.
        if( eventId == ReportConfig.EVENT_FIRST_COUNT_UPDATED ) {
            int debugLevel = PdfShareUtils.debugLevel;
            if (selectedItemA != null && params.length > 0) {
                selectedItemA.setCount((Long) params[0]);
                invalidate();
            }
        }

        if (eventId == ReportConfig.EVENT_FIRST_COUNT_CHANGED) {
            int debugLevel = PdfShareUtils.debugLevel;
            if (selectedItemA != null && params.length > 0) {
                selectedItemA.setCount((Long) params[0]);
                invalidate();
            }
        }

        // Same rule for the second item: a non-empty params with a Long first element updates
        // selectedItemB.
        if (eventId == ReportConfig.EVENT_SECOND_COUNT_CHANGED) {
            int debugLevel = PdfShareUtils.debugLevel;
            if (selectedItemB != null && params.length > 0) {
                selectedItemB.setCount((Long) params[0]);
                invalidate();
            }
        }

        // EVENT_ONLINE_STATUS and EVENT_ONLINE_PROGRESS are subscribed to but have no branch in
        // this method.
        if( eventId == ReportConfig.EVENT_ONLINE_REFRESH )
            refresh();
    }

    @Override
    public final void update(Observable o, Object data) {
        // Refreshes only while visible and only for a null payload.
        if (!isVisibleNow())
            return;

        if (data != null)
            return;

        refresh();
    }
}
